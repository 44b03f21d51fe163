/*
 * Fragment that compares one monitoring factor across three periods: the current one, the same
 * period last year and the previous month, each as a time label, a value and a line-chart series.
 * Shared state in `factorId`, `dateType` and `currTime` drives every request. All paths, whether
 * first display, refresh, factor pick, month/year switch or date pick, end in `getCompareData`. If
 * no factor is chosen yet, `getCompareData` first asks the presenter for the factor list.
 * `requestSuccess` then picks the first factor and asks again, and the compare result fills the
 * labels, the axis view and the chart.
 */
package com.zenvobex.mobile.agms.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.list.custom.SiteDetailLineChartView;
import com.zenvobex.mobile.agms.activity.list.custom.SiteDetailLineView;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.FactorSelectAdapter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelCompareDataDto;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.bean.ModelValue;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.LogUtil;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.DateDialog;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
* @description: 同期对比
*/
@SuppressLint("ValidFragment")
public class CompareFragment extends BaseFragment implements
        LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface,
        View.OnClickListener, ActionSheet.ActionSheetListener {

    private View mView;
    private TextView tvPullFactor;
    private LinearLayout layoutFactor;
    private TextView tvPullDateType;
    private LinearLayout layoutDateType;
    private TextView tvPullDateTime;
    private LinearLayout layoutDateTime;
    /**
     * Only "MONTH" or "YEAR" (set in onOtherButtonClick); it picks the time format, the
     * date-dialog type code and whether the last-month series counts toward the axis maximum.
     */
    private String dateType = "MONTH";

    private TextView tvCurrTimeValue;
    private TextView tvLastYearValue;
    private TextView tvLastMonthValue;
    private TextView tvCurrTime;
    private TextView tvLastYear;
    private TextView tvLastMonth;
    private TextView tvCurrTime1;
    private TextView tvLastYear1;
    private TextView tvLastMonth1;

    private TextView tvFactor;
    private SiteDetailLineChartView siteDetail;

    private FrameLayout layoutColorView;
    private ArrayList<ModelValue> currDatas;
    private ArrayList<ModelValue> lastYearDatas;
    private ArrayList<ModelValue> lastMonthDatas;

    /**
     * Replaced by the presenter's list in requestSuccess; while empty, tapping the factor selector
     * requests the list instead of opening the popup.
     */
    private ArrayList<ModelFactor> factors = new ArrayList<ModelFactor>();
    private AirPresenter mAirPresenter;
    private PopupWindow popupWindowFactor;
    private GridView gridView;
    private FactorSelectAdapter factorSelectAdapter;
    /**
     * While empty, getCompareData requests the factor list instead of compare data.
     */
    private String factorId;
    private ModelCompareDataDto modelCompareDataDto = new ModelCompareDataDto();
    private ReFreshListener freshListener;
    /**
     * Sent as the time argument of the compare request; set from the current clock in
     * initCurrTimeView or from the date dialog.
     */
    private String currTime;
    /**
     * Largest value across the plotted series, handed to SiteDetailLineView; it starts from 0, so
     * series with only negative values leave it at 0.
     */
    private double max = 0;
    /**
     * Passed as the type argument of the factor-list request; stays null when the no-argument
     * constructor is used.
     */
    private String mType;

    public CompareFragment() {

    }

    public CompareFragment(String type) {
        mType = type;
    }

    @Override
    public void preData() {
        // getChieflyPercentInfo also creates the presenter lazily if this has not run.
        mAirPresenter = new AirPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and initialised only once; on later calls the cached view is
        // detached from its old parent first, because Android refuses to add a view that already
        // has a parent.
        if (mView == null) {
            initView(inflater, container);
            preView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void preView() {
        initCurrTimeView();
    }

    /**
     * Resets currTime to the present in the format for dateType, either a year and two-digit month
     * joined by a dash, or the year alone. It then reloads, so switching month/year discards any
     * date picked before.
     */
    private void initCurrTimeView() {
        setCurrTimeType();
        Date curDate = new Date();
        SimpleDateFormat formatter;
        if ("MONTH".equals(dateType)) {
            formatter = new SimpleDateFormat("yyyy-MM");
        } else {
            formatter = new SimpleDateFormat("yyyy");
        }
        currTime = formatter.format(curDate);
        ViewUtil.setText(tvPullDateTime, currTime);
        getCompareData();
    }

    private void setCurrTimeType() {
        if ("MONTH".equals(dateType)) {
            ViewUtil.setText(tvPullDateType, "月");
        } else {
            ViewUtil.setText(tvPullDateType, "年");
        }
    }

    private void getChieflyPercentInfo() {
        if (mAirPresenter == null) {
            mAirPresenter = new AirPresenter(this);
        }
        // The two middle arguments are sent as empty strings; the monitor id and type come from
        // the application.
        mAirPresenter.getChieflyPercent(MainApplication.getMonitorId(), "",
                "", MainApplication.getMonitorType());

    }

    /**
     * Binds the views; the three selector layouts route taps to onClick, and the "1" time labels
     * repeat the text of their partners in setDataView.
     */
    private void initView(LayoutInflater inflater, ViewGroup parent) {
        mView = inflater.inflate(R.layout.frag_compare, parent,
                false);
        tvPullFactor = (TextView) mView.findViewById(R.id.tv_pull_factor);
        layoutFactor = (LinearLayout) mView.findViewById(R.id.layout_factor);
        layoutFactor.setOnClickListener(this);

        tvPullDateType = (TextView) mView.findViewById(R.id.tv_pull_date_type);
        layoutDateType = (LinearLayout) mView
                .findViewById(R.id.layout_date_type);
        layoutDateType.setOnClickListener(this);

        tvPullDateTime = (TextView) mView.findViewById(R.id.tv_pull_date_time);
        layoutDateTime = (LinearLayout) mView
                .findViewById(R.id.layout_date_time);
        layoutDateTime.setOnClickListener(this);

        tvCurrTime = (TextView) mView.findViewById(R.id.tv_curr_time);
        tvLastYear = (TextView) mView.findViewById(R.id.tv_last_year);
        tvLastMonth = (TextView) mView.findViewById(R.id.tv_last_month);

        tvCurrTime1 = (TextView) mView.findViewById(R.id.tv_curr_time_1);
        tvLastYear1 = (TextView) mView.findViewById(R.id.tv_last_year_1);
        tvLastMonth1 = (TextView) mView.findViewById(R.id.tv_last_month_1);

        tvFactor = (TextView) mView.findViewById(R.id.tv_factor);
        tvCurrTimeValue = (TextView) mView
                .findViewById(R.id.tv_curr_time_value);
        tvLastYearValue = (TextView) mView
                .findViewById(R.id.tv_last_year_value);
        tvLastMonthValue = (TextView) mView
                .findViewById(R.id.tv_last_month_value);

        layoutColorView = (FrameLayout) mView
                .findViewById(R.id.layout_coordinates);
        siteDetail = (SiteDetailLineChartView) mView
                .findViewById(R.id.view_site_custom);
    }

    /**
     * 下拉列表联网
     */
    private void getFactorListInfo() {
        // The result arrives in requestSuccess as a List of ModelFactor.
        mAirPresenter.getFactorList(MainApplication.getMonitorId(), mType, "");
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // The listener stays stored after the call, so later finished loads also notify it.
        if (freshListener != null) {
            freshListener.onRefreshFinish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void requestSuccess(Object result) {
        // Dispatch by result type: a non-empty list whose first element is a ModelFactor is the
        // factor list, and an empty list is ignored. Auto-selecting the first factor makes
        // factorId non-empty, so the following getCompareData asks for compare data rather than
        // the factor list again.
        if (result instanceof List) {
            if (!CollectionUtils.isEmpty((Collection<?>) result)) {
                if (((List<?>) result).get(0) instanceof ModelFactor) {
                    factors.clear();
                    factors = (ArrayList<ModelFactor>) result;
                    factorId = factors.get(0).getId();
                    ViewUtil.setText(tvPullFactor, factors.get(0).getName());
                    getCompareData();
                }
            }
        } else if (result instanceof ModelCompareDataDto) {
            // Any other result type reaches neither branch and is ignored.
            modelCompareDataDto = (ModelCompareDataDto) result;
            setDataView();
        }

    }

    // 设置模型比较数据
    private void setDataView() {
        // For each of the three periods, missing data blanks its labels and substitutes an empty
        // list, so getMax and the chart always receive non-null lists.
        if (modelCompareDataDto != null) {
            ViewUtil.setText(tvFactor, modelCompareDataDto.getFactorName());
            if (modelCompareDataDto.getCurrData() != null) {
                ViewUtil.setText(tvCurrTime, modelCompareDataDto.getCurrData()
                        .getTime());
                ViewUtil.setText(tvCurrTime1, modelCompareDataDto.getCurrData()
                        .getTime());
                ViewUtil.setText(tvCurrTimeValue, modelCompareDataDto
                        .getCurrData().getValue());
                currDatas = modelCompareDataDto.getCurrData().getDatas();
            } else {
                ViewUtil.setText(tvCurrTime, "");
                ViewUtil.setText(tvCurrTime1, "");
                ViewUtil.setText(tvCurrTimeValue, "");
                currDatas = new ArrayList<ModelValue>();
            }
            if (modelCompareDataDto.getLastYearData() != null) {
                ViewUtil.setText(tvLastYear, modelCompareDataDto
                        .getLastYearData().getTime());
                ViewUtil.setText(tvLastYear1, modelCompareDataDto
                        .getLastYearData().getTime());
                ViewUtil.setText(tvLastYearValue, modelCompareDataDto
                        .getLastYearData().getValue());
                lastYearDatas = modelCompareDataDto.getLastYearData()
                        .getDatas();
            } else {
                ViewUtil.setText(tvLastYear, "");
                ViewUtil.setText(tvLastYear1, "");
                ViewUtil.setText(tvLastYearValue, "");
                lastYearDatas = new ArrayList<ModelValue>();
            }
            if (modelCompareDataDto.getLastMonthData() != null) {
                ViewUtil.setText(tvLastMonth, modelCompareDataDto
                        .getLastMonthData().getTime());
                ViewUtil.setText(tvLastMonth1, modelCompareDataDto
                        .getLastMonthData().getTime());
                ViewUtil.setText(tvLastMonthValue, modelCompareDataDto
                        .getLastMonthData().getValue());
                lastMonthDatas = modelCompareDataDto.getLastMonthData()
                        .getDatas();
            } else {
                ViewUtil.setText(tvLastMonth, "");
                ViewUtil.setText(tvLastMonth1, "");
                ViewUtil.setText(tvLastMonthValue, "");
                lastMonthDatas = new ArrayList<ModelValue>();
            }
            if (!CollectionUtils.isEmpty(currDatas)) {
                LogUtil.e(currDatas.get(0).getTime() + "  "
                        + currDatas.get(0).getValue());
            }
            // Example: current values "12" and "30", last year "25", last month "40". MONTH gives
            // max 40, and YEAR gives 30, because the last-month series is skipped there even
            // though it is still passed to the chart.
            max = 0;
            getMax(currDatas);
            getMax(lastYearDatas);

            if (!"YEAR".equals(dateType)) {
                getMax(lastMonthDatas);
            }
            // The axis view is rebuilt for each result with the new max; clearing first keeps old
            // axis views from stacking.
            layoutColorView.removeAllViews();
            SiteDetailLineView siteDetailLineView = new SiteDetailLineView(mActivity, max);
            // measure(0, 0) measures with unspecified width and height.
            siteDetailLineView.measure(0, 0);
            layoutColorView.addView(siteDetailLineView);
            siteDetail.setData(currDatas, lastYearDatas, lastMonthDatas);
        }
    }


    /**
     * Raises max to any parsed value above it; earlier calls' results carry over, so the caller
     * must reset max before the first call.
     */
    private void getMax(ArrayList<ModelValue> datas) {
        if (!CollectionUtils.isEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                String dataValue = datas.get(i).getValue();
                Double value = NumberUtil.parseDouble(dataValue);
                if (max < value) {
                    max = value;
                }
            }
        }
    }

    @Override
    public void requestError(String message) {

    }

    /**
     * Re-requests with the current factor, type and time; loaddingFinish reports completion to the
     * stored listener.
     */
    public void refresh(ReFreshListener freshListener) {
        this.freshListener = freshListener;
        getCompareData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_factor: // 监测因子
                if (!CollectionUtils.isEmpty(factors)) {
                    showPopupWindow(factors, layoutFactor);
                } else {
                    // When the list arrives, requestSuccess selects the first factor and loads its
                    // data; the popup is not opened.
                    getFactorListInfo();
                }
                break;
            case R.id.layout_date_type: // 选择数据类型 月or年
                showTimeSheet();
                break;
            case R.id.layout_date_time:
                // Type code 4 is passed to DateDialog for MONTH and 5 for YEAR.
                int type = 4;
                if (!"MONTH".equals(dateType)) {
                    type = 5;
                }
                DateDialog dateDialog = new DateDialog(mActivity, "请选择时间",
                        type, new DateDialog.InterfaceDateDialog() {

                    @Override
                    public void getTime(String time) {
                        // Rejects picks after the current year, or after the current month within
                        // the current year. Example: current month 3 of year Y, "Y-05" is refused
                        // with a toast while "Y-02" is accepted; Date years count from 1900 and
                        // months from 0, hence the adjustments.
                        Date date = new Date(System.currentTimeMillis());
                        int currYear = date.getYear() + 1900;
                        int currMonth = date.getMonth() + 1;
                        // Strings shorter than four characters skip the checks and the label
                        // update but still become currTime and trigger a reload.
                        if (time.length() >= 4) {
                            if (NumberUtil.parseInteger(
                                    time.substring(0, 4)).intValue() > currYear) {
                                showToast("不能超越当前时间");
                                return;
                            }
                            // The month check runs only for strings longer than five characters,
                            // reading the month from characters 5–6.
                            if (time.length() > 5) {
                                if (NumberUtil.parseInteger(time.substring(0, 4))
                                        .intValue() == currYear &&
                                        NumberUtil.parseInteger(time.substring(5, 7))
                                                .intValue() > currMonth) {
                                    showToast("不能超越当前时间");
                                    return;
                                }
                            }

                            ViewUtil.setText(tvPullDateTime, time);
                        }
                        currTime = time;
                        getCompareData();

                    }

                });
                dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dateDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * 时间选择弹出框
     */
    private void showTimeSheet() {
        // Index 0 is month data and 1 is year data, handled in onOtherButtonClick; cancelling
        // changes nothing, as onDismiss is empty.
        ActionSheet.createBuilder(mActivity, fragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("月数据", "年数据")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Any choice, even the current one, resets the time to now and reloads through
        // initCurrTimeView.
        switch (index) {
            case 0:
                dateType = "MONTH";
                ViewUtil.setText(tvPullDateType, "月");

                break;
            case 1:
                dateType = "YEAR";
                ViewUtil.setText(tvPullDateType, "年");

                break;
        }
        initCurrTimeView();
    }

    /**
     * 监测因子列表弹出框
     */
    private void showPopupWindow(final List<ModelFactor> datas,
                                 View dropdownView) {
        // The popup and its grid are rebuilt on each tap.
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.layout_factors_pop, null);
        gridView = (GridView) view.findViewById(R.id.gv_view);

        // The adapter gets the index of the factor whose name equals the current label, so that
        // entry shows as selected; the last match wins.
        for (int i = 0; i < datas.size(); i++) {
            if (tvPullFactor.getText().toString().equals(datas.get(i).getName())) {
                factorSelectAdapter = new FactorSelectAdapter(mActivity, datas, i);
            }
        }
        gridView.setAdapter(factorSelectAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Picking a factor updates the label and factorId, closes the popup and reloads
                // with the new factor.
                ViewUtil.setText(tvPullFactor, datas.get(position).getName());
                tvPullFactor.setTextColor(getResources().getColor(
                        R.color.needed_color));
                factorId = datas.get(position).getId();
                popupWindowFactor.dismiss();
                getCompareData();
            }
        });
        popupWindowFactor = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowFactor.setTouchable(true);
        // A background drawable is set, which PopupWindow needs on older Android versions so
        // outside touches and the back key dismiss it.
        popupWindowFactor.setBackgroundDrawable(new BitmapDrawable());
        popupWindowFactor.setTouchInterceptor(new View.OnTouchListener() {

            // Returning false leaves touches to the popup's normal handling.
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        int[] location = new int[2];
        dropdownView.getLocationOnScreen(location);
        // An anchor in the lower half of the screen puts the popup 150 dp above it, otherwise 30
        // dp below, always 20 dp from the left. Example: screen height 1920 px, anchor top 1200 >
        // 960 and density 3 give y = 1200 − 450 = 750.
        if (location[1] > ScreenUtil.getHeight() / 2) {
            popupWindowFactor.showAtLocation(dropdownView, Gravity.NO_GRAVITY,
                    ScreenUtil.dip2px(20), (location[1] - ScreenUtil.dip2px(150)));
        } else {
            popupWindowFactor.showAtLocation(dropdownView, Gravity.NO_GRAVITY,
                    ScreenUtil.dip2px(20), (location[1] + ScreenUtil.dip2px(30)));
        }

    }

    /**
     * 同期对比数据，未选因子时先加载因子列表
     */
    private void getCompareData() {
        // The request carries the monitor id, the area's monitor flag, the factor, dateType and
        // currTime; the answer arrives in requestSuccess as a ModelCompareDataDto.
        if (!StringTool.isEmpty(factorId)) {
            mAirPresenter.getCompareData(MainApplication.getMonitorId(),
                    MainApplication.getModelAreaBase().getIsMonitor(), factorId, dateType, currTime);

        } else {
            getFactorListInfo();

        }
    }

}
