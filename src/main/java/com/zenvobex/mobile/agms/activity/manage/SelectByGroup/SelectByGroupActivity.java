/*
 * Shows a list of people, grouped by department, to pick from, with a department popup and a text
 * search to narrow it. The caller's Intent supplies the full list, a mode and any preselected ids.
 * mDatasAll keeps the full list and mDatas holds the filtered rows. mDatas and ids are the same
 * list objects the adapter reads, so they are changed in place and then followed by
 * notifyDataSetChanged. In "select" mode a tap toggles a row, a select-all box acts on the shown
 * rows, and the done button returns ids and names; in "singleSelect" mode one tap returns that
 * row.
 */
package com.zenvobex.mobile.agms.activity.manage.SelectByGroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.adapter.CategoryListAdapter;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.adapter.TypeAdapter;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.ClearEditText;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 描述: 按组织选择列表展示
 */
public class SelectByGroupActivity extends BaseActivity implements
        AdapterView.OnItemClickListener{
    protected View view;
    private Context mContext = this;
    private CategoryListAdapter categoryAdapter = null;
    private ListView mListView;
    private ClearEditText etSearch;
    private ArrayList<ModelSelectByGroup> mDatasAll = new ArrayList<>();// 全部数据
    private ArrayList<ModelSelectByGroup> mDatas = new ArrayList<>();// ListView中展示的数据
    /**
     * Selected ids, handed to CategoryListAdapter as its selection list, so any addition or
     * removal here shows on the next redraw.
     */
    private ArrayList<String> ids = new ArrayList();
    private String serName = "contacts.ser";
    /**
     * Title text that means no department filter; it is also the first entry of the department
     * popup.
     */
    private String ALL = "全部";
    private ImageView mIvLeft;
    private TextView mTvTitle;
    private String mode;//选择模式
    private PopupWindow popupWindow;
    /**
     * Entries of the department popup, filled once by generalDepartments.
     */
    private ArrayList<String> departments = new ArrayList<>();
    private TypeAdapter typeAdapter;
    private TextView tvRight;
    private LinearLayout layoutCheck;
    private CheckBox checkBox;

    @Override
    public void preData() {
        // Registered before the layout is built so onChange can receive the select-all messages
        // posted from onItemClick; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activituy_select_tabhost);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every String posted on the default bus, on the main thread; only the two select-all
     * messages change the box and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(String msg) {
        if ("selectAll".equals(msg)) {
            checkBox.setChecked(true);
            checkBox.setBackgroundResource(R.mipmap.checkbox_selected);
        } else if ("unselectAll".equals(msg)) {
            checkBox.setChecked(false);
            checkBox.setBackgroundResource(R.mipmap.checkbox_unselected);
        }
    }

    private void initView() {
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        layoutCheck = (LinearLayout) findViewById(R.id.layout_check);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        mTvTitle.setText(ALL);

        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.adrr_listview);
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        // mDatas and ids are passed by reference, so the list draws whatever in-place changes are
        // later made to them.
        categoryAdapter = new CategoryListAdapter(mContext, mDatas, ids);
        // Category 1 turns on the department section headers in the adapter.
        categoryAdapter.setCategory(1);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(categoryAdapter);

        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupwindow();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters using the department in the title and the new search text.
                searchDatas();
            }
        });

        // Runs after the adapter exists because it calls notifyDataSetChanged on it, and before
        // the mode check below because it sets mode and ids.
        dealIntent();
        if ("select".equals(mode)) {
            // Compares counts only: with 3 preselected ids and 3 rows the box starts checked.
            if (ids.size() == mDatas.size()) {
                checkBox.setChecked(ids.size() == mDatas.size());
                checkBox.setBackgroundResource(R.mipmap.checkbox_selected);
            }
            layoutCheck.setVisibility(View.VISIBLE);
            layoutCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box state is flipped by hand here, and generalSelectDatas then reads it
                    // to decide whether to add or remove the shown rows.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        checkBox.setBackgroundResource(R.mipmap.checkbox_unselected);
                    } else {
                        checkBox.setChecked(true);
                        checkBox.setBackgroundResource(R.mipmap.checkbox_selected);
                    }
                    generalSelectDatas();
                    categoryAdapter.notifyDataSetChanged();
                }
            });
            tvRight.setText("完成");
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Returns the ArrayList of ids, with names from generalNames in the same
                    // order.
                    intent.putExtra("ids", ids);
                    intent.putExtra("names", generalNames());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void dealIntent() {
        if (getIntent() != null) {
            mDatasAll = (ArrayList<ModelSelectByGroup>) getIntent().getSerializableExtra("INTENT_KEY");
            // The adapter's list receives the references from the full list, while mDatasAll stays
            // the unfiltered source for searchDatas and generalNames.
            mDatas.addAll((ArrayList<ModelSelectByGroup>) mDatasAll.clone());
            categoryAdapter.notifyDataSetChanged();
            mode = getIntent().getStringExtra("mode");
            if ("select".equals(mode)) {
                // 保持与适配器共用同一个列表
                ArrayList<String> selectedIds = (ArrayList<String>) getIntent().getSerializableExtra("ids");
                // A missing or empty extra leaves the selection empty.
                if (selectedIds != null && selectedIds.size() != 0) {
                    ids.addAll(selectedIds);
                }
            } else if ("singleSelect".equals(mode)) {
                // Single-select mode receives its preselected value as one String under a
                // different key, "id".
                String id = getIntent().getStringExtra("id");
                if (!StringTool.isEmpty(id)) {
                    ids.add(id);
                }
            }
        }
    }

    // 处理全选的逻辑
    private void generalSelectDatas() {
        // Acts only on the rows now shown: if X and Y are shown and Z is selected but filtered
        // out, unchecking removes X and Y and leaves Z selected.
        if (checkBox.isChecked()) {
            for (ModelSelectByGroup bean : mDatas) {
                // The contains check keeps duplicates out of ids.
                if (!ids.contains(bean.getId())) {
                    ids.add(bean.getId());
                }
            }
        } else {
            for (ModelSelectByGroup bean : mDatas) {
                if (ids.contains(bean.getId())) {
                    ids.remove(bean.getId());
                }
            }
        }
    }

    /**
     * Names follow the order of ids, each found by scanning the full list, so selections hidden by
     * the filter still get names; an id that matches no model adds nothing.
     */
    private ArrayList<String> generalNames() {
        ArrayList<String> names = new ArrayList<>();
        for (String selectedId : ids) {
            for (ModelSelectByGroup model : mDatasAll) {
                if (model.getId().equals(selectedId)) {
                    names.add(model.getName());
                }
            }
        }
        return names;
    }

    private void searchDatas() {
        // The title also works as the department filter: it shows either ALL or the department
        // picked in the popup.
        String key = mTvTitle.getText().toString();
        String searchKey = etSearch.getText().toString();
        // Cleared in place because the adapter holds this same list object.
        mDatas.clear();
        // With no department chosen, only the search text is matched, as a case-sensitive
        // substring of the name or the department.
        if (ALL.equals(key) || key.equals("")) {
            if (StringTool.isEmpty(searchKey)) {
                mDatas.addAll((ArrayList<ModelSelectByGroup>) mDatasAll.clone());
            } else {
                for (ModelSelectByGroup modelUserBase : mDatasAll) {
                    if (modelUserBase.getName().contains(searchKey) || modelUserBase.getDepartment().contains(searchKey)) {
                        mDatas.add((ModelSelectByGroup) modelUserBase.clone());
                    }
                }
            }
        } else {
            for (ModelSelectByGroup modelUserBase : mDatasAll) {
                // The department key is matched as a substring of the name or the department, not
                // by equality, so a name that contains that text also passes.
                if (modelUserBase.getName().contains(key) || modelUserBase.getDepartment().contains(key)) {
                    if (StringTool.isEmpty(searchKey)) {
                        mDatas.add((ModelSelectByGroup) modelUserBase.clone());
                    } else {
                        if (modelUserBase.getName().contains(searchKey) || modelUserBase.getDepartment().contains(searchKey)) {
                            mDatas.add((ModelSelectByGroup) modelUserBase.clone());
                        }
                    }
                }
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDatas, since that is the list the adapter draws.
        ModelSelectByGroup modelUserBase = mDatas.get(position);
        // Modes other than these two ignore taps.
        if ("select".equals(mode)) {
            String userId = modelUserBase.getId();
            if (ids.contains(userId)) {
                ids.remove(userId);
            } else {
                ids.add(userId);
            }
            categoryAdapter.notifyDataSetChanged();
            // This posts to this activity's own subscriber so the select-all box follows
            // single-row toggles: it is checked when every shown row is selected.
            boolean allShownSelected = true;
            for (ModelSelectByGroup shown : mDatas) {
                // Example: with rows A and B shown and only A in ids, the result is false and
                // unselectAll is posted.
                allShownSelected &= ids.contains(shown.getId());
            }
            EventBus.getDefault().post(allShownSelected ? "selectAll" : "unselectAll");
        } else if("singleSelect".equals(mode)) {
            // Here "ids" carries a single id String rather than the list returned in select mode,
            // and "names" carries a single name.
            Intent intent = new Intent();
            intent.putExtra("ids", modelUserBase.getId());
            intent.putExtra("names", modelUserBase.getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void showPopupwindow() {
        // The popup and its department list are built on the first open and reused on every later
        // open.
        if (popupWindow == null) {
            generalDepartments();
            typeAdapter = new TypeAdapter(this, departments);
            View view = getLayoutInflater().inflate(R.layout.popupwindow_done, null);
            popupWindow = new PopupWindow(view, ScreenUtil.dip2px(100f), ScreenUtil.dip2px(555f));
            popupWindow.setFocusable(true);
            // A non-null background together with outside-touchable lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            ListView listView = (ListView) view.findViewById(R.id.lv_done_type);
            listView.setAdapter(typeAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    popupWindow.dismiss();
                    String key = departments.get(position);
                    // The title is set before the search box is cleared because setText("") fires
                    // the watcher, which filters by the title; the searchDatas call below then
                    // repeats the same filter.
                    ViewUtil.setText(mTvTitle, key);
                    etSearch.setText("");
                    searchDatas();
                }
            });
            popupWindow.setContentView(view);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            // Highlights the first entry, ALL, when the popup is first built.
            typeAdapter.setSelectPosition(0);
            typeAdapter.notifyDataSetChanged();
        }
        int[] location = new int[2];
        mTvTitle.getLocationOnScreen(location);
        int y = location[1];
        // Centers the popup horizontally: on a 1080px screen with a 300px popup, x = (1080 - 300)
        // / 2 = 390. The y value places it 12dp below the bottom edge of the title.
        popupWindow.showAtLocation(mTvTitle, Gravity.NO_GRAVITY, (ScreenUtil.getWidth() - popupWindow.getWidth()) / 2, y + mTvTitle.getHeight() + ScreenUtil.dip2px(12f));
    }

    private void generalDepartments() {
        // Fills the list only once: ALL first, then each distinct department in the order it first
        // appears in the full list.
        if (CollectionUtils.isEmpty(departments)) {
            departments.add(ALL);
            for (ModelSelectByGroup model : mDatasAll) {
                if (!departments.contains(model.getDepartment())) {
                    departments.add(model.getDepartment());
                }
            }
        }
    }
}
