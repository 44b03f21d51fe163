/*
 * Shows how much each of six pollutants contributes at the current monitor, over 24 hours or 30
 * days. In absolute mode it draws a stacked graph; in relative mode it draws a stacked area chart.
 * onCreateView builds the view once and sends the first request through the presenter, which
 * reports back to requestSuccess; that method hands the records to parseData. The fields type and
 * dateType hold the current selection: onClick changes them and requests again, and both parse
 * paths read them when the reply arrives. refresh lets a parent request again and hear through
 * loaddingFinish when loading ends.
 */
package com.zenvobex.mobile.agms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelFactorPercent;
import com.zenvobex.mobile.agms.model.ModelFactorPercentDto;
import com.zenvobex.mobile.agms.model.ModelFactorPercentFlo;
import com.zenvobex.mobile.agms.model.ModelPollutionPercent;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.agms.view.AreaCView;
import com.zenvobex.mobile.agms.view.AreaCViewY;
import com.zenvobex.mobile.agms.view.StackedGraphView;
import com.zenvobex.mobile.agms.view.StackedGraphViewY;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter and all four toggle views report back to this one instance, as network callback
 * and as click handler.
 */
public class FactorPercentFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, View.OnClickListener {


    /**
     * Created in getFactorPercentInfo with this fragment as callback target; onClick calls it
     * directly, so onCreateView must have run before any click.
     */
    private AirPresenter mAirPresenter;
    /**
     * Raw records from the latest successful reply, replaced on each reply.
     */
    private List<ModelFactorPercent> mFactorPercent;
    /**
     * Absolute-mode series, rebuilt as a new list on each reply, with one numeric entry per raw
     * record.
     */
    private List<ModelFactorPercentFlo> mFactorPercentUse;


    /**
     * Inflated on the first onCreateView only and kept, so its child views and charts keep their
     * data when onCreateView is called again.
     */
    private View mView;

    /**
     * The absolute graph has a body inside hsv_horizon and a separate Y view, and both get the
     * same list.
     */
    private StackedGraphView mLineHistory;
    private StackedGraphViewY mLineHistoryY;
    private HorizontalScrollView hsv_horizon;
    private TextView tv_24hour;
    private TextView tv_30days;
    private TextView tv_absolute;
    private TextView tv_relative;
    private TextView tv_chartext;
    private LinearLayout ll_Relative;
    private LinearLayout ll_Absolute;
    private ReFreshListener freshListener;
    /**
     * Relative area chart and its separate axis view.
     */
    private AreaCView mAreaCView;
    private AreaCViewY mAreaCViewY;


    //	面积所需数据
    //颗粒物百分比/所占坐标集合；
    private List<Integer> yPercent = new ArrayList<Integer>();
    private List<ModelFactorPercent> pollutionPercent = new ArrayList<ModelFactorPercent>();
    /**
     * One list per pollutant. Each point's Y is that pollutant's value plus every earlier one in
     * the order PM2.5, PM10, NO2, SO2, CO, O3, so the O3 list holds the full totals.
     */
    private List<ModelPollutionPercent> percentPM25L = new ArrayList<ModelPollutionPercent>();
    private List<ModelPollutionPercent> percentPM10L = new ArrayList<ModelPollutionPercent>();
    private List<ModelPollutionPercent> percentNO2L = new ArrayList<ModelPollutionPercent>();
    private List<ModelPollutionPercent> percentSO2L = new ArrayList<ModelPollutionPercent>();
    private List<ModelPollutionPercent> percentCOL = new ArrayList<ModelPollutionPercent>();
    private List<ModelPollutionPercent> percentO3L = new ArrayList<ModelPollutionPercent>();
    /**
     * Series handed to the area chart, ordered from the largest cumulative total (O3) down to
     * PM2.5 alone.
     */
    private List<List<ModelPollutionPercent>> percents = new ArrayList<List<ModelPollutionPercent>>();
    /**
     * "DAY" selects the 24-hour view with hour labels and "MONTH" the 30-day view with day labels.
     * It is sent with every request and read by getTime.
     */
    private String dateType = "DAY";
    /**
     * "ABSOLUTE" or "RELATIVE". It goes into the request and also picks which parse path runs on
     * the reply.
     */
    private String type = "ABSOLUTE";

    @Override
    public void preData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and starts a request; later calls reuse mView.
        if (mView == null) {
            initView(inflater, container);
            getFactorPercentInfo();
        }
        // A kept view may still belong to an earlier container, and Android throws when a child
        // that already has a parent is added again, so it is detached first.
        ViewGroup parentView = (ViewGroup) mView.getParent();
        if (parentView != null)
            parentView.removeView(mView);
        return mView;
    }

    /**
     * The request carries the current type and dateType. Its result comes back through
     * requestSuccess, and loaddingFinish signals the end of loading.
     */
    private void getFactorPercentInfo() {
        if (mAirPresenter == null)
            mAirPresenter = new AirPresenter(this);
        mAirPresenter.getPollutantPercent(MainApplication.getMonitorId(), type, dateType, "", MainApplication.getMonitorType());
    }

    /**
     * All four toggles are wired to onClick here, and the chart title is set once.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_factorpercent, container, false);

        mLineHistory = (StackedGraphView) mView.findViewById(R.id.linehisotry);
        mLineHistoryY = (StackedGraphViewY) mView.findViewById(R.id.linehisotry1);
        hsv_horizon = (HorizontalScrollView) mView.findViewById(R.id.hsv_horizon2);
        tv_24hour = (TextView) mView.findViewById(R.id.tv_24hour);
        tv_24hour.setOnClickListener(this);
        tv_30days = (TextView) mView.findViewById(R.id.tv_30days);
        tv_30days.setOnClickListener(this);
        tv_relative = (TextView) mView.findViewById(R.id.tv_relative);
        tv_relative.setOnClickListener(this);
        tv_absolute = (TextView) mView.findViewById(R.id.tv_absolute);
        tv_absolute.setOnClickListener(this);
        tv_chartext = (TextView) mView.findViewById(R.id.tv_chartv);
        mAreaCView = (AreaCView) mView.findViewById(R.id.areachart);
        mAreaCViewY = (AreaCViewY) mView.findViewById(R.id.areachartY);
        ll_Absolute = (LinearLayout) mView.findViewById(R.id.ll_absolute);
        ll_Relative = (LinearLayout) mView.findViewById(R.id.ll_relative);
        ViewUtil.setText(tv_chartext, getResourcesString(R.string.pollutant_contribution));
    }

    /**
     * The listener stays set after this call, so loading that starts from onClick also reaches it.
     */
    public void refresh(ReFreshListener refreshListener) {
        this.freshListener = refreshListener;
        getFactorPercentInfo();
    }


    /**
     * Both parts of the absolute graph get the same list so their points match; the body also gets
     * the scroll view and dateType.
     */
    private void lineHistoryUpdata(List<ModelFactorPercentFlo> factorPercents) {
        mLineHistory.setData(getContext(), false, factorPercents, hsv_horizon, dateType);
        mLineHistoryY.setData(getContext(), factorPercents);

    }

    /**
     * 解析出的数据封装成FLO，精度统一，并按日期类型只保留日或小时
     */
    private void parseData(List<ModelFactorPercent> mFactorPercent, String dateType) {
        // Branches on the field type at reply time, not on the type of the request being answered.
        // An empty reply redraws nothing, so the previous chart stays.
        if ("ABSOLUTE".equals(type)) {
            if (!CollectionUtils.isEmpty(mFactorPercent)) {
                mFactorPercentUse = new ArrayList<ModelFactorPercentFlo>();
                for (int i = 0; i < mFactorPercent.size(); i++) {
                    ModelFactorPercentFlo perUse = new ModelFactorPercentFlo();
                    perUse.setNumPM25(NumberUtil.parseDouble(mFactorPercent.get(i).getNumPM25()));
                    perUse.setNumPM10(NumberUtil.parseDouble(mFactorPercent.get(i).getNumPM10()));
                    perUse.setNumNO(NumberUtil.parseDouble(mFactorPercent.get(i).getNumNO2()));
                    perUse.setNumSO2(NumberUtil.parseDouble(mFactorPercent.get(i).getNumSO2()));
                    perUse.setNumC0(NumberUtil.parseDouble(mFactorPercent.get(i).getNumCO()));
                    perUse.setNumO3(NumberUtil.parseDouble(mFactorPercent.get(i).getNumO3()));
                    perUse.setAqi(mFactorPercent.get(i).getAqi());
                    // Expects a time such as "YYYY-MM-DD HH:mm". Splitting on the space and then
                    // on "-" or ":" gives DD as preTime[2] and HH as lasTime[0]. A value with no
                    // space throws at time[1].
                    String[] time = mFactorPercent.get(i).getTime().split(" ");
                    String[] preTime = time[0].split("-");
                    String[] lasTime = time[1].split(":");
                    // Reads the parameter dateType from the reply, not the field. If neither value
                    // matches, the time is left unset.
                    if ("MONTH".equals(dateType))
                        perUse.setTime(preTime[2]);
                    else if ("DAY".equals(dateType))
                        perUse.setTime(lasTime[0]);
                    mFactorPercentUse.add(perUse);
                }
                lineHistoryUpdata(mFactorPercentUse);
            }
        } else if ("RELATIVE".equals(type) && !CollectionUtils.isEmpty(mFactorPercent)) {
            parseRelativeData(mFactorPercent);
        }


    }

    //	占比数据返回
    private void parseRelativeData(List<ModelFactorPercent> pollutionPercent) {
        //		进行格式解析
        percentCOL.clear();
        // These lists are fields reused across replies, so they are cleared before the refill.
        percentNO2L.clear();
        percentO3L.clear();
        percentPM10L.clear();
        percentPM25L.clear();
        percentSO2L.clear();
        // The loop runs one step past the end: passes 0..size-1 add one point per record, and the
        // final pass adds padding. The caller guarantees a non-empty list, which the get(0) calls
        // below need.
        for (int i = 0; i <= pollutionPercent.size(); i++) {
            if (i == pollutionPercent.size()) {
                // Each series gets a Y=0 point at its first x in front and another at its last x
                // behind, so it starts and ends on the zero line.
                ModelPollutionPercent preO3 = new ModelPollutionPercent();
                preO3.setCoordinateY(0);
                preO3.setCoordinateX(percentO3L.get(0).getCoordinateX());
                percentO3L.add(0, preO3);
                ModelPollutionPercent LastO3 = new ModelPollutionPercent();
                LastO3.setCoordinateY(0);
                // After the leading point is inserted, index size is the last real record: with 3
                // records the series is [pad, r0, r1, r2], and the closing point takes r2's x.
                LastO3.setCoordinateX(percentO3L.get(pollutionPercent.size()).getCoordinateX());
                percentO3L.add(LastO3);

                ModelPollutionPercent preCO = new ModelPollutionPercent();
                preCO.setCoordinateY(0);
                preCO.setCoordinateX(percentCOL.get(0).getCoordinateX());
                percentCOL.add(0, preCO);
                ModelPollutionPercent LastCO = new ModelPollutionPercent();
                LastCO.setCoordinateY(0);
                LastCO.setCoordinateX(percentCOL.get(pollutionPercent.size()).getCoordinateX());
                percentCOL.add(LastCO);

                ModelPollutionPercent preSO2 = new ModelPollutionPercent();
                preSO2.setCoordinateY(0);
                preSO2.setCoordinateX(percentSO2L.get(0).getCoordinateX());
                percentSO2L.add(0, preSO2);
                ModelPollutionPercent LastSO2 = new ModelPollutionPercent();
                LastSO2.setCoordinateY(0);
                LastSO2.setCoordinateX(percentSO2L.get(pollutionPercent.size()).getCoordinateX());
                percentSO2L.add(LastSO2);


                ModelPollutionPercent preNO2 = new ModelPollutionPercent();
                preNO2.setCoordinateY(0);
                preNO2.setCoordinateX(percentNO2L.get(0).getCoordinateX());
                percentNO2L.add(0, preNO2);
                ModelPollutionPercent LastNO2 = new ModelPollutionPercent();
                LastNO2.setCoordinateY(0);
                LastNO2.setCoordinateX(percentNO2L.get(pollutionPercent.size()).getCoordinateX());
                percentNO2L.add(LastNO2);


                ModelPollutionPercent prePM10 = new ModelPollutionPercent();
                prePM10.setCoordinateY(0);
                prePM10.setCoordinateX(percentPM10L.get(0).getCoordinateX());
                percentPM10L.add(0, prePM10);
                ModelPollutionPercent LastPM10 = new ModelPollutionPercent();
                LastPM10.setCoordinateY(0);
                LastPM10.setCoordinateX(percentPM10L.get(pollutionPercent.size()).getCoordinateX());
                percentPM10L.add(LastPM10);


                // Only PM2.5 padding copies xText. Among the real points, only PM2.5 and O3 carry
                // xText, and the O3 padding gets none.
                ModelPollutionPercent prePM25 = new ModelPollutionPercent();
                prePM25.setCoordinateY(0);
                prePM25.setCoordinateX(percentPM25L.get(0).getCoordinateX());
                prePM25.setxText(percentPM25L.get(0).getxText());
                percentPM25L.add(0, prePM25);
                ModelPollutionPercent LastPM25 = new ModelPollutionPercent();
                LastPM25.setCoordinateY(0);
                LastPM25.setCoordinateX(percentPM25L.get(pollutionPercent.size()).getCoordinateX());
                LastPM25.setxText(percentPM25L.get(pollutionPercent.size()).getxText());
                percentPM25L.add(LastPM25);
            } else {
                ModelFactorPercent percent = pollutionPercent.get(i);
                ModelPollutionPercent percentPM25 = new ModelPollutionPercent();
                percentPM25.setCoordinateY(NumberUtil.parseDouble(percent.getNumPM25()));
                // X is the two-digit hour or day from getTime parsed as an integer, so "07" gives
                // 7. The same text becomes the PM2.5 label.
                percentPM25.setCoordinateX(NumberUtil.parseInteger(getTime(percent.getTime())));
                percentPM25.setxText(getTime(percent.getTime()));

                percentPM25L.add(percentPM25);


                ModelPollutionPercent percentPM10 = new ModelPollutionPercent();
                // Running sums: with PM2.5 30, PM10 20, NO2 10, SO2 5, CO 5 and O3 30, the six
                // series get Y values 30, 50, 60, 65, 70 and 100.
                percentPM10.setCoordinateY(NumberUtil.parseDouble(percent.getNumPM25()) + NumberUtil.parseDouble(percent.getNumPM10()));
                percentPM10.setCoordinateX(NumberUtil.parseInteger(getTime(percent.getTime())));
                percentPM10L.add(percentPM10);

                ModelPollutionPercent percentNO2 = new ModelPollutionPercent();
                percentNO2.setCoordinateY(NumberUtil.parseDouble(percent.getNumPM25()) + NumberUtil.parseDouble(percent.getNumPM10()) + NumberUtil.parseDouble(percent.getNumNO2()));
                percentNO2.setCoordinateX(NumberUtil.parseInteger(getTime(percent.getTime())));
                percentNO2L.add(percentNO2);

                ModelPollutionPercent percentSO2 = new ModelPollutionPercent();
                percentSO2.setCoordinateY(NumberUtil.parseDouble(percent.getNumPM25()) + NumberUtil.parseDouble(percent.getNumPM10()) + NumberUtil.parseDouble(percent.getNumNO2()) + NumberUtil.parseDouble(percent.getNumSO2()));
                percentSO2.setCoordinateX(NumberUtil.parseInteger(getTime(percent.getTime())));
                percentSO2L.add(percentSO2);

                ModelPollutionPercent percentCO = new ModelPollutionPercent();
                percentCO.setCoordinateY(NumberUtil.parseDouble(percent.getNumPM25()) + NumberUtil.parseDouble(percent.getNumPM10()) + NumberUtil.parseDouble(percent.getNumNO2()) + NumberUtil.parseDouble(percent.getNumSO2()) + NumberUtil.parseDouble(percent.getNumCO()));
                percentCO.setCoordinateX(NumberUtil.parseInteger(getTime(percent.getTime())));
                percentCOL.add(percentCO);

                ModelPollutionPercent percentO3 = new ModelPollutionPercent();
                percentO3.setCoordinateY(NumberUtil.parseDouble(percent.getNumPM25()) + NumberUtil.parseDouble(percent.getNumPM10()) + NumberUtil.parseDouble(percent.getNumNO2()) + NumberUtil.parseDouble(percent.getNumSO2()) + NumberUtil.parseDouble(percent.getNumCO()) + NumberUtil.parseDouble(percent.getNumO3()));
                percentO3.setCoordinateX(NumberUtil.parseInteger(getTime(percent.getTime())));
                percentO3.setxText(getTime(percent.getTime()));
                percentO3L.add(percentO3);
            }
        }
        for (int i = 0; i < 6; i++) {
            yPercent.add(i * 20);
        }
        // Cleared first so that repeated replies do not stack duplicate series.
        percents.clear();
        percents.add(percentO3L);
        percents.add(percentCOL);
        percents.add(percentSO2L);
        percents.add(percentNO2L);
        percents.add(percentPM10L);
        percents.add(percentPM25L);

        mAreaCView.setData(mActivity, false, percents, "DAY");
        // The axis view gets percents.get(0), the O3 list, whose Y values are the full totals.
        // invalidate asks the area chart to redraw with the new series.
        mAreaCViewY.setData(mActivity, percents.get(0));
        mAreaCView.invalidate();
    }

    /**
     * Uses fixed character positions: in "YYYY-MM-DD HH:mm", positions 11–13 give HH and 8–10 give
     * DD. Strings shorter than that throw StringIndexOutOfBoundsException. Reads the field
     * dateType, while the absolute path in parseData uses the reply's value.
     */
    public String getTime(String longTime) {
        String time;
        if ("DAY".equals(dateType)) {
            time = longTime.substring(11, 13);
        } else {
            time = longTime.substring(8, 10);
        }
        return time;
    }


    @Override
    public void loadding() {
    }

    @Override
    public void loaddingFinish() {
        // Only a listener given to refresh is told; before refresh is called the field is null and
        // nothing happens.
        if (freshListener != null) freshListener.onRefreshFinish();
    }

    @Override
    public void requestSuccess(Object object) {
        // Replies of any other type are ignored. The reply's own date type goes to parseData, but
        // only the absolute path uses it.
        if (object instanceof ModelFactorPercentDto) {
            ModelFactorPercentDto mfp = (ModelFactorPercentDto) object;
            mFactorPercent = mfp.getDatas();
            parseData(mFactorPercent, mfp.getDateType());
        }
    }

    @Override
    public void requestError(String responseDesc) {

    }

    @Override
    public void onClick(View v) {
        // Each toggle sets its field, highlights itself, dims its partner and requests again; the
        // chart changes only when the reply arrives.
        switch (v.getId()) {
            case R.id.tv_24hour:
                dateType = "DAY";
                tv_24hour.setTextColor(getResources().getColor(R.color.needed_color));
                tv_24hour.setBackgroundResource(R.drawable.bgd_tv_white);
                // 0xffffffff is opaque white in ARGB.
                tv_30days.setTextColor(0xffffffff);
                tv_30days.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                mAirPresenter.getPollutantPercent(MainApplication.getMonitorId(), type, dateType, "", MainApplication.getMonitorType());
                break;
            case R.id.tv_30days:
                dateType = "MONTH";
                tv_30days.setTextColor(getResources().getColor(R.color.needed_color));
                tv_30days.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_24hour.setTextColor(0xffffffff);
                tv_24hour.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                mAirPresenter.getPollutantPercent(MainApplication.getMonitorId(), type, dateType, "", MainApplication.getMonitorType());
                break;

            case R.id.tv_absolute:
                type = "ABSOLUTE";
                tv_absolute.setTextColor(getResources().getColor(R.color.needed_color));
                tv_absolute.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_relative.setTextColor(0xffffffff);
                tv_relative.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                mAirPresenter.getPollutantPercent(MainApplication.getMonitorId(), type, dateType, "", MainApplication.getMonitorType());
                // The layout swap happens at once, before new data comes back, so the newly shown
                // chart keeps whatever it last drew until the reply arrives.
                ll_Relative.setVisibility(View.GONE);
                ll_Absolute.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_relative:
                type = "RELATIVE";
                tv_relative.setTextColor(getResources().getColor(R.color.needed_color));
                tv_relative.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_absolute.setTextColor(0xffffffff);
                tv_absolute.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                mAirPresenter.getPollutantPercent(MainApplication.getMonitorId(), type, dateType, "", MainApplication.getMonitorType());
                ll_Absolute.setVisibility(View.GONE);
                ll_Relative.setVisibility(View.VISIBLE);
                break;
        }
    }


}
