/*
 * Fetches event counts per category for the current grid over the last 30 days and draws them as a
 * pie chart with a coloured legend list. The first onCreateView registers with EventBus, creates
 * the presenter, builds the legend adapter and requests data; a "switchMonitor" event requests it
 * again. requestSuccess takes the returned list and shows or hides the chart, and setPieChartView
 * fills in each item's percentage, builds the slices and hands the same list to the legend
 * adapter. Chart and legend pick colours from one palette by list position.
 */
package com.zenvobex.mobile.agms.fragment.manage;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelEventPie;
import com.zenvobex.mobile.agms.utils.TimeUtil;
import com.zenvobex.mobile.agms.utils.adapter.CommonAdapter;
import com.zenvobex.mobile.agms.utils.adapter.CommonViewHolder;
import com.zenvobex.mobile.agms.view.FullyLinearLayoutManager;
import com.zenvobex.mobile.agms.view.chart.ChartData;
import com.zenvobex.mobile.agms.view.chart.PieChart;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class EventPieFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, View.OnClickListener {
    private AirPresenter mAirPresenter;

    private View mView;
    private RecyclerView rvPie;
    private PieChart pieChart;
    private CommonAdapter pieAdapter;
    private List<ModelEventPie> pieList = new ArrayList<>();
    /**
     * Thirty hex colours without the leading '#', which is added before parsing; index i colours
     * both slice i and legend row i.
     */
    private String[] color = {"5766C1", "00BAE5", "FF7ECF", "FFC62E", "3B5867", "00C95D", "008BE9"
            , "8B572A", "009688", "FF3058", "FF9300", "F5DF00", "BFD552", "ADC336", "D78DF3"
            , "8F70DD", "FD7EC3", "87D756", "00C1AF", "00C5ED", "449FF3", "2C8DE1", "9397F3"
            , "7074DD", "B97032", "6AC738", "00D160", "00BB50", "02F908", "FBCD8F"};
    private String id;

    public EventPieFragment() {

    }

    public EventPieFragment(String id) {
        this.id = id;
    }

    @Override
    public void preData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            initData();
            initView(inflater, container);
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initData() {
        EventBus.getDefault().register(this);
        mAirPresenter = new AirPresenter(this);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_event_pie, container, false);
        rvPie = mView.findViewById(R.id.rv_pie);

        // The row colour comes from the item's index in the pieList field, which requestSuccess
        // points at the same list later passed to notifyList, so legend rows match slices. The
        // percent shown was set by setPieChartView before the adapter was notified.
        pieAdapter = new CommonAdapter<ModelEventPie>(mActivity, pieList, R.layout.item_pie_list) {
            @Override
            public void convert(CommonViewHolder holder, ModelEventPie item) {
                holder.setText(R.id.tv_name, item.getName() + " " + NumberUtil.format(item.getPercent()) + "%");
                ImageView ivColor = holder.getView(R.id.iv_color);
                ivColor.setBackgroundColor(Color.parseColor("#" + color[pieList.indexOf(item)]));
            }
        };
        rvPie.setLayoutManager(new FullyLinearLayoutManager(mActivity));
        rvPie.setAdapter(pieAdapter);
        pieChart = mView.findViewById(R.id.pie_chart);
        getDatas();
    }

    private void getDatas() {
        // The window runs from 30 days before now up to now; the start goes as epoch milliseconds,
        // and both bounds as strings.
        mAirPresenter.getEventPie(MainApplication.getGridCode(), "" + TimeUtil.getDateBefore(new Date(), 30).getTime(), "" + TimeUtil.getCurrentTime());
    }

    /**
     * 接收到分发到事件
     *
     * @param eModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        // Switching on the type string means a null type throws NullPointerException; other types
        // are ignored.
        switch (eModel.getType()) {
            case "switchMonitor":
                getDatas();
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
        // The old list is emptied, then the field refers to the returned object itself; a result
        // that is not a List fails the cast.
        pieList.clear();
        pieList = (List<ModelEventPie>) object;
        if (!CollectionUtils.isEmpty(pieList)) {
            pieChart.setVisibility(View.VISIBLE);
            rvPie.setVisibility(View.VISIBLE);
            setPieChartView(pieList, pieChart, "标题");
        } else {
            // INVISIBLE keeps the layout space; the legend adapter is not notified here, so it
            // keeps the rows it last held.
            pieChart.setVisibility(View.INVISIBLE);
            rvPie.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void requestError(String msg) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
    private void setPieChartView(List<ModelEventPie> list, PieChart pieChart, String dataTime){
        if (!CollectionUtils.isEmpty(list)) {
            // The centre text is the number of categories, not the sum of their counts.
            String totalNum = "" + list.size();
            if (StringTool.isEmpty(totalNum)) {
                pieChart.setAboutChart("--");
            } else {
                pieChart.setAboutChart(totalNum);

                ArrayList<ChartData> chartDatas = new ArrayList<>();
                int numTotal = 0;
                try {
                    for (ModelEventPie modelPie : list) {
                        // The first pass sums all counts so the second can turn each count into a
                        // share.
                        numTotal += modelPie.getCount();
                    }
                    float percent;
                    for (int i = 0; i < list.size(); i++) {
                        // Each share is a percentage of the total count. For example, counts 3 and
                        // 1 give 75.0 and 25.0. When numTotal is 0, every share is 0.
                        percent = numTotal == 0 ? 0 : list.get(i).getCount() * 100f / numTotal;
                        list.get(i).setPercent("" + percent);
                        // A zero-count category keeps its legend row and a 0 percent but gets no
                        // slice; the slice colour still uses i, so colours stay matched with the
                        // legend.
                        if (list.get(i).getCount() != 0) {
                            chartDatas.add(new ChartData("", percent, Color.WHITE, Color.parseColor("#" + color[i])));
                        }
                    }
                    pieAdapter.notifyList(list);
                    // With every count 0 no slice was added, so one full red slice fills the
                    // chart.
                    if (numTotal == 0) {
                        chartDatas.add(new ChartData("", 100, Color.WHITE, getResources().getColor(R.color.red)));
                    }
                    pieChart.setCenterCircleColor(0x20389AE2);
                    pieChart.setChartData(chartDatas);
                    pieChart.setAboutTextSize(ScreenUtil.dip2px(0));
                    // 22 / 2f gives 11 dp for the lower text.
                    pieChart.setDownTextSize(ScreenUtil.dip2px(22 / 2f));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }
}
