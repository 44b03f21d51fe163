/*
 * Draws rows of name and department from a list it shares with its caller, and shows a check mark
 * on rows whose id is in a shared selection list. When category is 1 it also puts a department
 * header above the first row of each run of equal departments. Both lists are read at draw time,
 * so the caller changes them in place and then calls notifyDataSetChanged.
 */
package com.zenvobex.mobile.agms.activity.manage.SelectByGroup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.ModelSelectByGroup;
import com.zenvobex.mobile.utils.StringTool;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter{
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<ModelSelectByGroup> mDatas;
	/**
	 * Selected ids; a row shows its check mark when its id is contained here.
	 */
	ArrayList<String> selects;
	/**
	 * Set to 1 to turn on section headers; any other value hides them.
	 */
	Integer category;
	public CategoryListAdapter(Context context,
							   ArrayList<ModelSelectByGroup> datas, ArrayList<String> select ) {
		this.mContext = context;
		this.mDatas = datas;
		this.selects = select;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return mDatas == null ? 0:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id, so the same person can get a different id after
		// filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adrr_inter_item, null);
			holder = new ViewHolder();
					holder.tv_catalog = (TextView) convertView
							.findViewById(R.id.tv_catalog_item);
					holder.mName = (TextView) convertView
							.findViewById(R.id.adrr_name_textview);
					holder.mRole = (TextView) convertView
							.findViewById(R.id.adrr_role_textview);
			holder.mSelect = (ImageView) convertView.findViewById(R.id.iv_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may have had its name, role or header hidden for an earlier item, so
			// visibility is reset before the row is bound again.
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.mName.setVisibility(View.VISIBLE);
			holder.mRole.setVisibility(View.VISIBLE);
			holder.mSelect.setVisibility(View.GONE);
		}

		ModelSelectByGroup modelUserBase = mDatas.get(position);
		String name = modelUserBase.getName();
		String depart = modelUserBase.getDepartment();
		// An empty name or department hides that text view instead of showing blank text.
		if (!StringTool.isEmpty(name)) {
			holder.mName.setText(name);
		} else {
			holder.mName.setVisibility(View.GONE);
		}
		if (!StringTool.isEmpty(depart)) {
			holder.mRole.setText(depart);
		} else {
			holder.mRole.setVisibility(View.GONE);
		}
		String id = modelUserBase.getId();
		// Membership is checked against the shared list on every bind, so a toggle shows after
		// notifyDataSetChanged.
		if (selects.contains(id)) {
			holder.mSelect.setVisibility(View.VISIBLE);
		} else {
			holder.mSelect.setVisibility(View.GONE);
		}
		if (category == 1) {
			// Headers depend on order: departments A, A, B, A give headers at positions 0, 2 and
			// 3, so a department gets one header only when its rows are adjacent.
			if (isFirstSectionPosition(position)) {
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText(depart);
			} else {
				holder.tv_catalog.setVisibility(View.GONE);
			}
		} else {
			holder.tv_catalog.setVisibility(View.GONE);
		}

		return convertView;
	}

	public Integer getCategory() {
		return category;
	}
	public void setCategory(Integer category) {
		this.category = category;
	}
	/**
	 * 判断位置是否为所在部门分组的第一项
	 */
	private boolean isFirstSectionPosition(int position) {
		boolean flag = true;
		// Position 0 always starts a section.
		if (position != 0) {
			String preDep = mDatas.get(
					(position - 1)).getDepartment();
			String currentDep = mDatas.get(
					(position)).getDepartment();
			// A row may have no department (getView then hides it), so null compares safely here.
			if(!TextUtils.equals(preDep, currentDep))
                flag=true;
            else
                flag=false;
		}
		return flag;
	}
	
	
	static class ViewHolder {
		TextView tv_catalog;// 每个分组第一项显示的部门标题
		TextView mName, mRole;
		ImageView mSelect;// 是否选中
	}

}
