/*
 * Lists the monitoring sites of the current area, with a site-type chooser in the title and a
 * local text search. onCreate runs initTitle, initView and then initData. initData uses
 * airPresenter and modelAreaBase from preData, so preData must already have run. requestSuccess
 * handles both replies: site data fills the full list modelSiteDatas and the shown list
 * modelSiteDataList, and any other non-empty list is taken as site types. Typing filters the full
 * list into the shown list, picking a type asks the server for that type's sites again, and
 * tapping a row opens DetailActivity for that site.
 */
package com.zenvobex.mobile.agms.activity.list;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.activity.list.adapter.SiteListAdapter;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.FactorSelectAdapter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.agms.model.ModelSiteData;
import com.zenvobex.mobile.agms.utils.CharacterParser;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.bean.ModelBase;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SiteListActivity extends BaseActivity implements View.OnClickListener, BaseNetworkInterface, SiteListAdapter.ClickSite {
    private ImageView iv_collect;
    private TextView tv_titleName;
    private RelativeLayout rl_title;
    private ClearEditText et_search;
    private PopupWindow popupWindowFactor;
    private FactorSelectAdapter factorSelectAdapter;
    private GridView gridView;
    private int selectPos;
    /**
     * After the types load, index 0 is the "all sites" entry with an empty id, and popup positions
     * map one to one onto this list.
     */
    private ArrayList<ModelBase> sites = new ArrayList<>();
    private ModelBase siteNodel = new ModelAreaBase();
    private AirPresenter airPresenter;
    private ModelAreaBase modelAreaBase;
    /**
     * true means search mode, where the search box replaces the title and the search icon.
     * iv_close leaves search mode before it will finish the activity.
     */
    private Boolean isSecach = false;
    private CharacterParser characterParser;
    /**
     * modelSiteDataList is what the adapter shows, and modelSiteDatas is the full, unfiltered
     * server result. The adapter keeps the shown list's reference, so after initView both lists
     * are only changed in place.
     */
    private List<ModelSiteData> modelSiteDataList = new ArrayList<>();
    private List<ModelSiteData> modelSiteDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SiteListAdapter siteListAdapter;
    /**
     * keyword is never reassigned in this class, so site requests always send an empty keyword and
     * text search happens only on the device.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_list);
        initTitle();
        initView();
        initData();
    }

    private void initTitle() {
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_titleName.setOnClickListener(this);
        ImageView iv_earlywarning = (ImageView) findViewById(R.id.iv_earlywarning);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        iv_close.setVisibility(View.VISIBLE);
        iv_earlywarning.setVisibility(View.GONE);
        iv_close.setOnClickListener(this);
        iv_earlywarning.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_close.setImageResource(R.mipmap.back_white);
        iv_collect.setImageResource(R.mipmap.search);
        // Filtering runs after every edit, so clearing the box restores the full list at once.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据输入框中的值来过滤数据并更新列表
                filterData(s.toString());
            }
        });
    }

    /**
     * The name can match anywhere, but the CharacterParser spelling must match from its start, and
     * both checks ignore case. For example, "park" matches the name "North Park" because "NORTH
     * PARK" contains "PARK". Empty text copies the full list back.
     */
    private void filterData(String text) {
        if (StringTool.isEmpty(text)) {
            modelSiteDataList.clear();
            modelSiteDataList.addAll(modelSiteDatas);
        } else {
            modelSiteDataList.clear();
            for (ModelSiteData modelSiteData : modelSiteDatas) {
                String name = modelSiteData.getName();
                String upperCase = name.toUpperCase();
                String selling = characterParser.getSelling(name);
                String s = selling.toUpperCase();
                if (upperCase.contains(text.toUpperCase()) || s.startsWith(text.toUpperCase())) {
                    modelSiteDataList.add(modelSiteData);
                }
            }
        }
        siteListAdapter.notifyDataSetChanged();
    }

    private void initView() {
        characterParser = CharacterParser.getInstance();
        // The shown list is created before the adapter so that the adapter and this field share
        // one list object.
        modelSiteDataList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        siteListAdapter = new SiteListAdapter(this, modelSiteDataList);
        siteListAdapter.setOnItemClickLitener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(siteListAdapter);
    }

    /**
     * Both replies arrive at requestSuccess and are told apart by their element type. An empty
     * type id asks for the sites of every type.
     */
    private void initData() {
        airPresenter.getSiteType();
        airPresenter.getSiteListByGrid(modelAreaBase.getId(), "",keyword);
    }

    @Override
    public void preData() {
        modelAreaBase = MainApplication.getModelAreaBase();
        airPresenter = new AirPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The first back tap in search mode only closes the search UI. The search text and
                // the filtered list stay as they were.
                if (isSecach) {
                    isSecach = false;
                    et_search.setVisibility(View.GONE);
                    tv_titleName.setVisibility(View.VISIBLE);
                    iv_collect.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.tv_titleName:
                showSiteTypePopupWindow(tv_titleName);
                break;
            case R.id.iv_collect:
                if (!isSecach) {
                    isSecach = true;
                    et_search.setVisibility(View.VISIBLE);
                    tv_titleName.setVisibility(View.GONE);
                    iv_collect.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {

    }

    @Override
    public void requestSuccess(Object object) {
        if (object instanceof List) {
            if (!CollectionUtils.isEmpty((Collection) object)) {
                if (((List) object).get(0) instanceof ModelSiteData) {
                    List<ModelSiteData> newSiteDatas = (List<ModelSiteData>) object;
                    // New site data replaces both lists. The shown list takes the whole result,
                    // even if search text is still in the box, until the text is edited again.
                    if (!CollectionUtils.isEmpty(modelSiteDatas)) {
                        modelSiteDatas.clear();
                        modelSiteDataList.clear();
                    }
                    modelSiteDatas.addAll(newSiteDatas);
                    modelSiteDataList.addAll(newSiteDatas);
                    siteListAdapter.notifyDataSetChanged();
                } else {
                    // Any other non-empty list is read as site types. For example, types [A, B]
                    // become [all sites, A, B], and the title shows "all sites".
                    sites.clear();
                    ModelBase all = new ModelBase();
                    all.setId("");
                    all.setName("全部站点");
                    sites.add(0, all);
                    sites.addAll((ArrayList<ModelBase>) object);
                    siteNodel = sites.get(0);
                    ViewUtil.setText(tv_titleName, sites.get(0).getName());
                }
            } else {
                // An empty reply, from either request, clears the site lists, and the adapter is
                // only notified if there was something to clear.
                if (!CollectionUtils.isEmpty(modelSiteDatas)) {
                    modelSiteDatas.clear();
                    modelSiteDataList.clear();
                    siteListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void requestError(String msg) {

    }

    /***
     * 点击选择站点类型
     */
    private void showSiteTypePopupWindow(TextView tv_titleName) {
        // No popup opens until the site types have loaded.
        if (!CollectionUtils.isEmpty(sites)) {
            ArrayList<ModelFactor> data = new ArrayList<>();
            for (int i = 0; i < sites.size(); i++) {
                ModelFactor factor = new ModelFactor();
                factor.setName(sites.get(i).getName());
                // The factor id is the list index, not the site's own id. Selection is matched
                // back by position.
                factor.setId("" + i);
                data.add(factor);
            }
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_factors_pop, null);
            gridView = (GridView) contentView.findViewById(R.id.gv_view);
            //按标题选中当前类型

            for (int i = 0; i < sites.size(); i++) {
                if (tv_titleName.getText().toString().equals(sites.get(i).getName())) {
                    factorSelectAdapter = new FactorSelectAdapter(this, data, i);
                }
            }
            gridView.setAdapter(factorSelectAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ViewUtil.setText(tv_titleName, sites.get(position).getName());
                    selectPos = NumberUtil.parseInteger(sites.get(position).getId());
                    ModelBase siteNodel = sites.get(position);
                    // This asks again for the area's sites, limited to the chosen type's id. The
                    // all-sites entry sends an empty id.
                    airPresenter.getSiteListByGrid(modelAreaBase.getId(), siteNodel.getId(),keyword);
                    popupWindowFactor.dismiss();
                }
            });
            popupWindowFactor = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindowFactor.setTouchable(true);
            // A background drawable is set so the focusable popup can be dismissed by touching
            // outside it.
            popupWindowFactor.setBackgroundDrawable(new BitmapDrawable());
            // 设置好参数之后再show
            popupWindowFactor.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves every touch to the popup's normal handling.
                    return false;
                }
            });
            // Below API 24 the popup drops down under the title bar. From API 24 it is placed at x
            // = 20dp and y = title top + title height. For example, a title at y = 60 with height
            // 120 gives y = 180.
            if (Build.VERSION.SDK_INT < 24) {
                popupWindowFactor.showAsDropDown(rl_title);
            } else {
                int[] location = new int[2];
                rl_title.getLocationOnScreen(location);
                popupWindowFactor.showAtLocation(rl_title,
                        Gravity.NO_GRAVITY, ScreenUtil.dip2px(20), location[1] + rl_title.getHeight());
            }
        }
    }

    @Override
    public void onSiteClick(int position) {
        // Opens the detail only for a non-null row in a non-empty shown list. The position indexes
        // the filtered list, not the full one.
        if (!CollectionUtils.isEmpty(modelSiteDataList) && modelSiteDataList.get(position) != null) {
            Intent intent = new Intent(this, DetailActivity.class);
            // This local object shadows the field, so the activity's own area stays unchanged.
            // Only the id, name and monitor flag are copied into it.
            ModelAreaBase modelAreaBase = new ModelAreaBase();
            modelAreaBase.setId(modelSiteDataList.get(position).getId());
            modelAreaBase.setName(modelSiteDataList.get(position).getName());
            modelAreaBase.setIsMonitor(modelSiteDataList.get(position).getIsMonitor());
            intent.putExtra("model", modelAreaBase);
            startActivity(intent);
        }
    }
}
