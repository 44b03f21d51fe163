/*
 * Shows a site picker with the same two-pane layout as the grid picker: anchors on the left and a
 * two-column list of areas on the right. preData requests the "SITE" area tree, requestSuccess
 * passes it to convertData, and convertData builds both lists. It treats children marked "SITE" as
 * leaves: they never become anchors and their own children are not listed. selectList filters by
 * name and keeps only site rows, and tapping a site row stores it and closes the activity.
 */
package com.zenvobex.mobile.agms.activity.area.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.area.adapter.AnchorAdapter;
import com.zenvobex.mobile.agms.activity.area.adapter.SiteAdapter;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelArea;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectSiteFragment extends BaseFragment implements
        LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface,
        AnchorAdapter.ClickAnchor, SiteAdapter.ClickSite {

    /**
     * Inflated once and handed back on every later onCreateView call, so the lists keep their
     * data.
     */
    private View mView;
    private RecyclerView recyclerViewAnchor;
    private RecyclerView recyclerViewData;

    ModelArea modelArea;
    ArrayList<ModelAreaBase> anchorList = new ArrayList<>();
    ArrayList<ModelAreaBase> dataList = new ArrayList<>();
    /**
     * Begins as an alias of dataList; selectList later points it at a filtered copy that the span
     * lookup and scroll search read.
     */
    ArrayList<ModelAreaBase> shownList = dataList;

    AnchorAdapter mAnchorAdapter;
    SiteAdapter mSiteAdapter;

    /**
     * Position of the highlighted anchor, kept in step with the "1"/"0" isSelect flags.
     */
    int anchorSelect = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            initView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        // Detached from any earlier container so the caller can attach the same view again.
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView(LayoutInflater inflater, ViewGroup container){
        mView = inflater.inflate(R.layout.frag_select_grid, container,false);
        recyclerViewAnchor = (RecyclerView) mView.findViewById(R.id.rv_anchor);
        recyclerViewData = (RecyclerView) mView.findViewById(R.id.rv_data);
        preView();
    }

    private void preView(){
        // 创建并设置Adapter
        mAnchorAdapter = new AnchorAdapter(mActivity, anchorList);
        mAnchorAdapter.setOnItemClickLitener(this);
        recyclerViewAnchor.setHasFixedSize(true);
        recyclerViewAnchor.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerViewAnchor.setAdapter(mAnchorAdapter);
        // 创建并设置Adapter
        mSiteAdapter = new SiteAdapter(mActivity, dataList);
        mSiteAdapter.setOnItemClickLitener(this);
        recyclerViewData.setHasFixedSize(true);
        // Two columns; the lookup below gives levels 1 to 3 both.
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 一级至三级区域占满整行，其余每行两个
                ModelAreaBase bean = shownList.get(position);
                // Levels "1" to "3" take a full row, one level deeper than the grid picker. Other
                // entries sit two per row. This lookup reads the list the adapter shows.
                if("1".equals(bean.getLevel()) || "2".equals(bean.getLevel()) || "3".equals(bean.getLevel())){
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        recyclerViewData.setLayoutManager(layoutManager);
        recyclerViewData.setAdapter(mSiteAdapter);
    }

    @Override
    public void preData() {
        AirPresenter airPresenter = new AirPresenter(this);
        // Results come back through requestSuccess; loading and error callbacks do nothing here.
        airPresenter.getAreaList("", "SITE", "", "");
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {

    }

    @Override
    public void requestSuccess(Object object) {
        if (object instanceof ModelArea) {
            this.modelArea = (ModelArea) object;
            convertData();
        }
    }

    public void selectList(String key){
        ArrayList<ModelAreaBase> list = new ArrayList<>();
        if(!StringTool.isEmpty(key)){
            for (ModelAreaBase model : dataList) {
                // With a key, a row must both contain the key (case-sensitive) and be marked
                // "SITE", so area headings drop out of search results. With an empty key, every
                // row returns, headings included.
                if(model.getName().contains(key) && "SITE".equals(model.getIsMonitor())){
                    list.add(model);
                }
            }
        }else {
            list.addAll(dataList);
        }
        // The lookup and the scroll search read shownList, so it is swapped at the same time as
        // the adapter's list.
        shownList = list;
        mSiteAdapter.setList(shownList);
    }

    /**
     * For example, root R with children A (not a site, children a1, a2) and S (a site) gives
     * anchors [R, A] and rows [R, A, a1, a2, S]. Lists are cleared first, so each response
     * rebuilds them from scratch.
     */
    private void convertData(){
        anchorList.clear();
        dataList.clear();
        if (modelArea != null){
            // The root is flagged as selected to agree with anchorSelect starting at 0.
            modelArea.setIsSelect("1");
            anchorList.add(modelArea);
            if(!CollectionUtils.isEmpty(modelArea.getChildren())){
                for (ModelAreaBase bean : modelArea.getChildren()) {
                    // Site children are left out of the anchors, so anchors only name area
                    // headings.
                    if("SITE".equals(bean.getIsMonitor())){
                        continue;
                    }else {
                        anchorList.add(bean);
                    }
                }
            }
            mAnchorAdapter.notifyDataSetChanged();
            dataList.add(modelArea);
            if(!CollectionUtils.isEmpty(modelArea.getChildren())){
                for (ModelArea bean : modelArea.getChildren()) {
                    // A site child is added alone; only non-site children bring their own children
                    // into the rows.
                    if("SITE".equals(bean.getIsMonitor())){
                        dataList.add(bean);
                    }else {
                        dataList.add(bean);
                        if(!CollectionUtils.isEmpty(bean.getChildren())){
                            dataList.addAll(bean.getChildren());
                        }
                    }
                }
            }
            mSiteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestError(String msg) {

    }

    @Override
    public void onAnchorClick(int position) {
        // Switching anchors moves the "1" flag from the old anchor to the new one. The list
        // scrolls even when the same anchor is tapped again, using offset 0 to put the matching
        // row at the top.
        if(anchorSelect != position){
            anchorList.get(anchorSelect).setIsSelect("0");
            anchorList.get(position).setIsSelect("1");
            anchorSelect = position;
            mAnchorAdapter.notifyDataSetChanged();
        }
        ((LinearLayoutManager) recyclerViewData.getLayoutManager()).scrollToPositionWithOffset(getPositionScroll(), 0);
    }

    /**
     * 滚动到对应标题位置
     */
    private int getPositionScroll() {
        int position = 0;
        // Looks up the first shown row whose name equals the selected anchor's name. If there is
        // no match it returns 0.
        String name = anchorList.get(anchorSelect).getName();
        int size = shownList.size();
        for (int i = 0; i < size; i++) {
            ModelAreaBase bean = shownList.get(i);
            if (name.equals(bean.getName())) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onSiteClick(ModelAreaBase area) {
        // The chosen site is stored app-wide before the activity closes. The "switchMonitor" event
        // then tells subscribers on the default EventBus to pick up the new area.
        MainApplication.setModelAreaBase(area);
        mActivity.finish();
        EModel eModel = new EModel();
        eModel.setType("switchMonitor");
        EventBus.getDefault().post(eModel);
    }

}
