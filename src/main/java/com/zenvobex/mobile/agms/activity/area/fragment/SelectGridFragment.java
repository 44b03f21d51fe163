/*
 * Shows a picker of grid areas, with a short anchor list on the left and a two-column list of all
 * areas on the right. preData asks AirPresenter for the area tree, and requestSuccess hands it to
 * convertData, which fills both lists. selectList narrows the right-hand list by name. Tapping an
 * anchor scrolls the right-hand list to the row with the same name. Tapping a grid row either goes
 * to an outside listener or stores the area and closes the activity, depending on whether setData
 * gave a type.
 */
package com.zenvobex.mobile.agms.activity.area.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.area.adapter.AnchorAdapter;
import com.zenvobex.mobile.agms.activity.area.adapter.GridAdapter;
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

public class SelectGridFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable,
        BaseNetworkInterface, AnchorAdapter.ClickAnchor, GridAdapter.ClickGrid {

    /**
     * Kept across onCreateView calls so the layout is inflated once and the same view tree,
     * adapters and data are handed back each time.
     */
    private View mView;
    private RecyclerView recyclerViewAnchor;
    private RecyclerView recyclerViewData;

    ModelArea modelArea;
    ArrayList<ModelAreaBase> anchorList = new ArrayList<>();
    ArrayList<ModelAreaBase> dataList = new ArrayList<>();
    /**
     * Starts as the same object as dataList, so rows added by convertData are seen by the span
     * lookup and the scroll search until selectList swaps in a filtered copy.
     */
    ArrayList<ModelAreaBase> shownList = dataList;

    private AnchorAdapter mAnchorAdapter;
    private GridAdapter mGridAdapter;

    /**
     * Index into anchorList of the highlighted anchor; it starts at 0, matching convertData
     * marking the root as selected.
     */
    int anchorSelect = 0;
    private ClickGrid mClickGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            initView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        // A reused view may still be attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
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
        mGridAdapter = new GridAdapter(mActivity, dataList);
        mGridAdapter.setOnItemClickLitener(this);
        recyclerViewData.setHasFixedSize(true);
        // Two spans per row; the lookup below decides which rows take both.
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 一级、二级区域占满整行，其余每行两个
                ModelAreaBase bean = shownList.get(position);
                // Levels "1" and "2" take both spans, so each one starts its own row above its
                // children. This lookup reads the list the adapter shows, filtered or not.
                if("1".equals(bean.getLevel()) || "2".equals(bean.getLevel())){
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        recyclerViewData.setLayoutManager(layoutManager);
        recyclerViewData.setAdapter(mGridAdapter);
    }

    @Override
    public void preData() {
        // The "GRID" argument picks which area tree is fetched; the answer arrives through
        // requestSuccess or requestError.
        AirPresenter airPresenter = new AirPresenter(this);
        airPresenter.getAreaList("", "GRID", "", "");
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {

    }

    @Override
    public void requestSuccess(Object object) {
        // Only a ModelArea result is used; any other object leaves both lists as they were.
        if (object instanceof ModelArea) {
            this.modelArea = (ModelArea) object;
            convertData();
        }
    }

    /**
     * Matching is a case-sensitive substring test: key "Park" keeps "North Park" but not "park".
     * An empty key shows a copy of the full list. Each call builds a new list, so dataList itself
     * is never trimmed.
     */
    public void selectList(String key){
        ArrayList<ModelAreaBase> list = new ArrayList<>();
        if(!StringTool.isEmpty(key)){
            for (ModelAreaBase model : dataList) {
                if(model.getName().contains(key)){
                    list.add(model);
                }
            }
        }else {
            list.addAll(dataList);
        }
        // shownList is replaced together with the adapter's list, so the span lookup and
        // getPositionScroll index the same rows the adapter shows.
        shownList = list;
        mGridAdapter.setList(shownList);
    }

    /**
     * Flattens the tree two levels deep. For example, root R with children A (a1, a2) and B (b1)
     * gives anchors [R, A, B] and rows [R, A, a1, a2, B, b1]. Both lists are cleared first, so a
     * repeated response replaces the rows instead of adding to them.
     */
    private void convertData(){
        anchorList.clear();
        dataList.clear();
        if (modelArea != null){
            modelArea.setIsSelect("1");
            anchorList.add(modelArea);
            if(!CollectionUtils.isEmpty(modelArea.getChildren())){
                for (ModelAreaBase bean : modelArea.getChildren()) {
                    anchorList.add(bean);
                }
            }
            // The anchor list is refreshed as soon as it is complete, before the rows are built.
            mAnchorAdapter.notifyDataSetChanged();
            dataList.add(modelArea);
            if(!CollectionUtils.isEmpty(modelArea.getChildren())){
                for (ModelArea bean : modelArea.getChildren()) {
                    dataList.add(bean);
                    if(!CollectionUtils.isEmpty(bean.getChildren())){
                        dataList.addAll(bean.getChildren());
                    }
                }
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestError(String msg) {

    }

    @Override
    public void onAnchorClick(int position) {
        // Re-tapping the selected anchor skips the highlight change but still scrolls. The cast
        // below holds because GridLayoutManager extends LinearLayoutManager, and offset 0 puts the
        // matched row at the top: in the example above, tapping B scrolls to row 4.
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
        // Matches by name, not identity, so the first shown entry with the same name wins.
        // If there is no match the result is 0, the top of the list.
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
    public void onGridClick(ModelAreaBase area) {
        // A non-empty type from setData sends the click to mClickGrid, which must then have been
        // set. Otherwise the area is stored app-wide, the host activity is closed, and a
        // "switchMonitor" event is posted on the default EventBus.
        if(!TextUtils.isEmpty(type)){
            mClickGrid.onGridClick(area);
        }else {
            MainApplication.setModelAreaBase(area);
            mActivity.finish();
            EModel eModel = new EModel();
            eModel.setType("switchMonitor");
            EventBus.getDefault().post(eModel);
        }
    }

    public void setOnItemClickLitener(ClickGrid mClickGrid) {
        this.mClickGrid = mClickGrid;
    }

    /**
     * Set only through setData; while it is null or empty, onGridClick takes the store-and-close
     * path.
     */
    private String type;

    public void setData(String type) {
        this.type = type;
    }

    /**
     * Callback used by onGridClick when a type has been set.
     */
    public interface ClickGrid {
        void onGridClick(ModelAreaBase area);
    }

}
