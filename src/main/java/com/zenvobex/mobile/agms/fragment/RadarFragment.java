/*
 * Draws a radar chart of six pollutant values for the monitor whose id and type come from
 * MainApplication, over either the last 24 hours or the last 30 days. The first onCreateView
 * builds the view and requests data for dateType. The two period buttons change dateType and
 * request again, and refresh lets a host request again and be told when the request ends.
 * AirPresenter answers through requestSuccess, which passes the response's list to ParseData to
 * draw. radarDatas holds the series now on the chart, so each redraw removes it before adding the
 * new one.
 */
package com.zenvobex.mobile.agms.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelFactorPercent;
import com.zenvobex.mobile.agms.model.ModelFactorPercentDto;
import com.zenvobex.mobile.agms.model.RadarData;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.agms.view.RadarView;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadarFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, View.OnClickListener, BaseNetworkInterface {

    private RadarView mRadarView;
    private TextView tv_declare,tv_radar_unit;
    private TextView tv_chartext;
    private View mView;
    private ImageView iv_declare;
    private AirPresenter mAirPresenter;
    private ModelFactorPercentDto mFactorPercentDto;
    /**
     * Replaced by each response's list; ParseData draws only its first element.
     */
    private List<ModelFactorPercent> mFactorList = new ArrayList<ModelFactorPercent>();
    /**
     * The series now on the chart, or null when there is none; removing it before adding a new one
     * keeps series from piling up.
     */
    private RadarData radarDatas;
    /**
     * Set by refresh and never cleared, so after the first refresh every later request, period
     * switches included, also notifies it.
     */
    private ReFreshListener freshListener;
    /**
     * DAY or MONTH; kept between requests so refresh uses the period last chosen.
     */
    private String dateType ="DAY";
    private TextView tv_24hour,tv_30days;//24小时、30天
    private LinearLayout rl_pull;

    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Build and first load happen once; later calls reuse the view, detached from any previous
        // parent because a view can have only one.
        if (null == mView) {
            initView(inflater, container);
            getChieflyPercentInfo();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void getChieflyPercentInfo() {
        // Created lazily so the request works whichever of refresh and onCreateView runs first.
        if (mAirPresenter == null) {
            mAirPresenter = new AirPresenter(this);
        }
        //dateType为DAY表示24小时, MONTH表示30天
        mAirPresenter.getChieflyPercent(MainApplication.getMonitorId(), dateType, "",MainApplication.getMonitorType());
    }

    public void refresh(ReFreshListener freshListener) {
        // Stored before the request so loaddingFinish can reach it when this request ends.
        this.freshListener = freshListener;
        getChieflyPercentInfo();
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_radar, container, false);
        mRadarView = (RadarView) mView.findViewById(R.id.radarView);
        mRadarView.setEmptyHint("");
        tv_24hour = (TextView) mView.findViewById(R.id.tv_24hour);
        tv_24hour.setOnClickListener(this);
        tv_30days = (TextView) mView.findViewById(R.id.tv_30days);
        tv_30days.setOnClickListener(this);
        tv_chartext = (TextView) mView.findViewById(R.id.tv_chartv);
        tv_chartext.setText(getResourcesString(R.string.primary_pollutant));
        rl_pull = (LinearLayout) mView.findViewById(R.id.rl_aqi);
        // The AQI row and the declare views are not used by this chart, so they are hidden while
        // the unit label is shown.
        rl_pull.setVisibility(View.GONE);
        tv_declare = (TextView) mView.findViewById(R.id.tv_declare);
        tv_declare.setVisibility(View.INVISIBLE);
        iv_declare = (ImageView)mView.findViewById(R.id.iv_declare);
        iv_declare.setVisibility(View.INVISIBLE);
        tv_radar_unit = (TextView)mView.findViewById(R.id.tv_radar_unit);
        tv_radar_unit.setVisibility(View.VISIBLE);
    }

    /**
     * 解析数据并绘制雷达图
     *
     * @param mFactorList
     */
    private void ParseData(List<ModelFactorPercent> mFactorList) {
        // Labels are rebuilt in their fixed order on every call, so a swap made on an earlier call
        // does not carry over.
        List<String> vertexTexts = new ArrayList<String>();
        // The order of these labels must match the order of the values pm25 to co below, because
        // labels and values are paired by index.
        Collections.addAll(vertexTexts, "PM2.5", "O3", "PM10", "SO2", "NO2", "CO");
        mRadarView.setVertexText(vertexTexts);
        mRadarView.setVertexTextColor(Color.WHITE);

        mRadarView.setRadarLineColor(Color.WHITE);
        //设置比例尺数据
        List<Float> dataList = new ArrayList<Float>();
        if (!CollectionUtils.isEmpty(mFactorList)) {

            // An empty string counts as 0; a non-empty string that is not a number makes
            // Float.parseFloat throw NumberFormatException.
            float pm25 = StringTool.isEmpty(mFactorList.get(0).getNumPM25()) ? 0 : Float.parseFloat(mFactorList.get(0).getNumPM25());
            float o3 = StringTool.isEmpty(mFactorList.get(0).getNumO3()) ? 0 : Float.parseFloat(mFactorList.get(0).getNumO3());
            float pm10 = StringTool.isEmpty(mFactorList.get(0).getNumPM10()) ? 0 : Float.parseFloat(mFactorList.get(0).getNumPM10());
            float so2 = StringTool.isEmpty(mFactorList.get(0).getNumSO2()) ? 0 : Float.parseFloat(mFactorList.get(0).getNumSO2());
            float no2 = StringTool.isEmpty(mFactorList.get(0).getNumNO2()) ? 0 : Float.parseFloat(mFactorList.get(0).getNumNO2());
            float co = StringTool.isEmpty(mFactorList.get(0).getNumCO()) ? 0 : Float.parseFloat(mFactorList.get(0).getNumCO());

            Collections.addAll(dataList, pm25, o3, pm10, so2, no2, co);
        }
        if (!CollectionUtils.isEmpty(dataList)) {
            // When PM2.5 is 0, the first non-zero value and its label move into slot 0 and a 0
            // takes their old place; example: values 0, 12, 30, 5, 0, 1 become 12, 0, 30, 5, 0, 1,
            // with the PM2.5 and O3 labels swapped. If all six are 0, nothing moves.
            if (dataList.get(0) == 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i) != 0) {
                        //交换数据
                        float tmp = dataList.get(i);
                        dataList.set(i, (float) 0);
                        dataList.set(0, tmp);
                        //交换名称
                        String tmpText = vertexTexts.get(i);
                        vertexTexts.set(i, vertexTexts.get(0));
                        vertexTexts.set(0, tmpText);
                        break;

                    }
                }
            }

            // Takes the previous series off so the chart shows only the new one.
            if (radarDatas != null) {
                mRadarView.removeRadarData(radarDatas);
            }

            float maxValue = 0;
            radarDatas = new RadarData(dataList);
            if (!CollectionUtils.isEmpty(dataList)) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i) > maxValue) {
                        maxValue = dataList.get(i);
                    }
                }
            }
            // The scale runs 20 percent past the largest value; example: with a largest value of
            // 30 the scale is 36, so that point sits at five sixths of the radius.
            mRadarView.setMaxValue(maxValue + maxValue / 5);
            mRadarView.addData(radarDatas);
        } else if (radarDatas != null) {
            // An empty answer takes the last period's figures off the chart.
            mRadarView.removeRadarData(radarDatas);
            radarDatas = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_24hour:
                dateType = "DAY";
                // The chosen button gets the highlight color and white background while the other
                // is dimmed; the request uses the presenter made on the first onCreateView, which
                // runs before any button can be tapped.
                tv_24hour.setTextColor(getResources().getColor(R.color.needed_color));
                tv_24hour.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_30days.setTextColor(Color.WHITE);
                tv_30days.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                ViewUtil.setText(tv_radar_unit,"单位:小时");
                mAirPresenter.getChieflyPercent(MainApplication.getMonitorId(),dateType,"",MainApplication.getMonitorType());
                break;
            case R.id.tv_30days:
                dateType = "MONTH";
                tv_30days.setTextColor(getResources().getColor(R.color.needed_color));
                tv_30days.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_24hour.setTextColor(Color.WHITE);
                tv_24hour.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                ViewUtil.setText(tv_radar_unit,"单位:日");
                mAirPresenter.getChieflyPercent(MainApplication.getMonitorId(),dateType,"",MainApplication.getMonitorType());
                break;
        }

    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Until refresh has been called there is no one to tell.
        if (freshListener != null) {
            freshListener.onRefreshFinish();
        }
    }

    @Override
    public void requestSuccess(Object dataCollection) {
        // Other response types are ignored; ParseData draws from the DTO's list, and an empty list
        // adds no new series.
        if (dataCollection instanceof ModelFactorPercentDto) {
            mFactorPercentDto = (ModelFactorPercentDto) dataCollection;
            mFactorList = mFactorPercentDto.getDatas();
            ParseData(mFactorList);
        }
    }

    /**
     * A failure leaves the chart showing whatever series it already had.
     */
    @Override
    public void requestError(String error) {
    }

}
