/*
 * Shows selected photos full-screen in a pager, starting at the page given in the Intent, with an
 * "n/total" counter above them. Each photo is an ImageView kept at the same index in views as its
 * entry in selectMedia. Tapping a photo closes the screen. When "isNeedDel" is set, a delete
 * button removes the current photo from both lists, rebuilds the pager, and returns the remaining
 * list as the result, closing the screen once the list is empty.
 */
package com.zenvobex.mobile.agms.activity.pat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.base.BaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewpagerActivity extends BaseActivity implements View.OnClickListener{
	private ViewPager pager;
	private MyAdapter adapter;
	/**
	 * Holds one ImageView per entry in selectMedia, at the same index; delete removes from both
	 * lists so they stay aligned.
	 */
	private List<View> views;
	private Context mContext = this;
	private Button btDel;
	private RelativeLayout photo_relativeLayout;
	private TextView  tvPageNum;
	private List<LocalMedia> selectMedia;
	private int position;
	private boolean isNeedDel =false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.publish_photo_viewpager);
		setStatusBar(R.color.main_color);
		// This must run before anything below reads selectMedia, position or isNeedDel.
		preData();
		photo_relativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// ARGB colour: semi-transparent black behind the counter and button.
		photo_relativeLayout.setBackgroundColor(0x70000000);

		tvPageNum=(TextView)findViewById(R.id.tvPageNum);
		tvPageNum.setTextColor(getResources().getColor(R.color.white));
		// Always starts as "1/N"; a nonzero start page corrects it through the listener once
		// setCurrentItem runs.
		tvPageNum.setText((1) + "/" + selectMedia.size());

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		views = new ArrayList<View>();
		for (int i = 0; i < selectMedia.size(); i++) {
			initListViews(i);
		}

		adapter = new MyAdapter();
		pager.setAdapter(adapter);
		// The listener is attached before this call, so starting at 2 of 5 photos fires
		// onPageSelected and the label becomes "3/5".
		pager.setCurrentItem(position);
		btDel= (Button) findViewById(R.id.photo_bt_del);
		btDel.setOnClickListener(this);
		if (isNeedDel){
			btDel.setVisibility(View.VISIBLE);
		}else	{
			btDel.setVisibility(View.GONE);
		}
	}
	@Override
	public void preData() {
		if (getIntent() != null) {
			selectMedia = (List<LocalMedia>) getIntent().getSerializableExtra("selectMedia");
			position=getIntent().getIntExtra("position",0);
			isNeedDel = getIntent().getBooleanExtra("isNeedDel", false);
		}
	}
	/***
	 * 页卡切换监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {

			// Page indexes start at 0, so the label adds one.
			position = arg0;
			tvPageNum.setText((position + 1) + "/" + selectMedia.size());
		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};
	private void initListViews(int position) {
		ImageView img = new ImageView(this);// 构造ImageView对象
		img.setBackgroundColor(0xff000000);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Glide.with(mContext).load(selectMedia.get(position).getPath()).into(img);
		img.setOnClickListener(new View.OnClickListener() { // 添加点击事件
			public void onClick(View v) {
				finish();
			}
		});
		views.add(img);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photo_bt_del:
				// The same index is removed from selectMedia and from views; with POSITION_NONE
				// the pager then rebuilds every page, and the counter reads the page the pager
				// lands on afterwards.
				int pos =pager.getCurrentItem();
				// The caller gets the remaining photos back as "selectMedia".
				selectMedia.remove(pos);
				views.remove(pos);
				adapter.notifyDataSetChanged();
				tvPageNum.setText((pager.getCurrentItem() + 1) + "/" + selectMedia.size());
				// Set on every delete, so leaving with the back key still returns the trimmed
				// list.
				setResult(RESULT_OK, new Intent().putExtra("selectMedia", (Serializable) selectMedia));
				if (selectMedia.isEmpty()) {
					finish();
				}
				break;
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Must equal views.size(), since instantiateItem indexes views.
			return selectMedia.size();
		}

		@Override
		public int getItemPosition(Object object) {	//重写该方法，实现数据更新
			// Marks every page as gone on notifyDataSetChanged, so deleted views are dropped and
			// the rest are re-added at their new indexes.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key is the View itself, as instantiateItem returns it.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
	}
}
