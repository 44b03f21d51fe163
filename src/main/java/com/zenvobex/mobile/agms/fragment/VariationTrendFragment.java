/*
 * Shows the history of one measured factor for the current monitor as a chart, with controls for
 * choosing the factor and the time span. On first view creation it asks AirPresenter for the
 * factor list. requestSuccess then takes the first factor, picks a date type and asks for that
 * factor's history, whose datas go to the two chart views. Clicks and the factor popup change
 * factorId, mDateType or mType and request again, and every response returns through
 * requestSuccess, told apart by its type. refresh reloads the history and loaddingFinish reports
 * back to the caller's listener.
 */
package com.zenvobex.mobile.agms.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.FactorSelectAdapter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.agms.model.ModelFactorHistoryDto;
import com.zenvobex.mobile.agms.model.ModelValueWithWind;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.agms.view.VariationTrendView;
import com.zenvobex.mobile.agms.view.VariationTrendViewY;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class VariationTrendFragment extends BaseFragment implements View.OnClickListener, BaseNetworkInterface {

    FactorSelectAdapter factorSelectAdapter;
    PopupWindow popupWindowFactor;
    GridView gridView;
    private ImageView iv_pull;
    private VariationTrendView mLineHistory;
    private VariationTrendViewY mLineHistoryY;
    private HorizontalScrollView hsv_horizon;
    private TextView tv_24hour, tv_30days, tv_chartext, tv_declare, tv_pull_aqi, tv_unit, tv_trend, tv_change_rule;
    private LinearLayout rl_pull;
    /**
     * Span sent with history requests: "DAY", "WEEK" or "MONTH". It stays null until the first
     * factor list arrives or a span button is clicked.
     */
    private String mDateType;
    private String mFactorType;
    private AirPresenter mAirPresenter;
    private View mView;
    /**
     * Id of the factor whose history is shown; history requests are skipped while it is empty.
     */
    private String factorId;
    /**
     * Factors from the last list response, offered in the popup; each list response replaces this
     * object.
     */
    private ArrayList<ModelFactor> factors = new ArrayList<>();
    private ModelFactorHistoryDto mModelFactorHistoryDto;
    /**
     * Set by refresh and kept afterwards, so it is also told whenever loaddingFinish runs later.
     */
    private ReFreshListener freshListener;
    /**
     * Screen mode. "TREND" and "CHANGE" turn the first span button into seven days and show the
     * analysis toggle; any other value uses daily data.
     */
    private String mType;
    private RelativeLayout rl_analyze;
    /**
     * Lets only the first TREND or CHANGE factor list set the span to WEEK, so later lists, such
     * as after toggling modes, keep the span the user chose.
     */
    private boolean firstToAna = true;

    /**
     * Used when the system re-creates the fragment; mType is then read back from the arguments in
     * onCreateView.
     */
    public VariationTrendFragment() {
    }

    public VariationTrendFragment(String type) {
        mType = type;
        // The type is kept in the arguments as well, which the system hands back when it
        // re-creates the fragment through the constructor without arguments.
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        setArguments(arguments);
    }

    @Override
    public void preData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept, so the factor list is only requested on the first call;
        // later calls return the same view.
        if (mView == null) {
            if (mType == null && getArguments() != null) {
                mType = getArguments().getString("type");
            }
            initView(inflater, container);
            getFactorListInfo();
        }
        // A kept view may still be attached to the container of an earlier call, and a view that
        // has a parent cannot be added to another one, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Creates the presenter on first use with this fragment as its callback; the answer arrives in
     * requestSuccess as a list of ModelFactor.
     */
    private void getFactorListInfo() {
        if (mAirPresenter == null) {
            mAirPresenter = new AirPresenter(this);
        }
        mAirPresenter.getFactorList(MainApplication.getMonitorId(), mType, "");
    }

    /**
     * Nothing is sent before the factor list has arrived or a factor is picked; the answer arrives
     * in requestSuccess as a ModelFactorHistoryDto.
     */
    private void getFactorHistory() {
        if (!StringTool.isEmpty(factorId)) {
            mAirPresenter.getFactorHistory(MainApplication.getMonitorId(), mType, mDateType, factorId, "", MainApplication.getMonitorType());
        }
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_variation, container, false);
        tv_24hour = (TextView) mView.findViewById(R.id.tv_24hour);
        tv_unit = (TextView) mView.findViewById(R.id.tv_unit);
        tv_24hour.setOnClickListener(this);
        tv_30days = (TextView) mView.findViewById(R.id.tv_30days);
        tv_30days.setOnClickListener(this);
        tv_trend = (TextView) mView.findViewById(R.id.tv_trend);
        tv_trend.setOnClickListener(this);
        tv_change_rule = (TextView) mView.findViewById(R.id.tv_change_rule);
        tv_change_rule.setOnClickListener(this);
        rl_pull = (LinearLayout) mView.findViewById(R.id.rl_aqi);
        rl_pull.setOnClickListener(this);
        tv_chartext = (TextView) mView.findViewById(R.id.tv_chartv);
        tv_declare = (TextView) mView.findViewById(R.id.tv_declare);
        tv_pull_aqi = (TextView) mView.findViewById(R.id.tv_pull_aqi);
        tv_pull_aqi.setTextColor(getResources().getColor(R.color.needed_color));
        iv_pull = (ImageView) mView.findViewById(R.id.iv_pull);
        hsv_horizon = (HorizontalScrollView) mView.findViewById(R.id.hsv_horizon);
        mLineHistory = (VariationTrendView) mView.findViewById(R.id.linehisotry);
        mLineHistoryY = (VariationTrendViewY) mView.findViewById(R.id.linehisotry1);
        rl_analyze = (RelativeLayout) mView.findViewById(R.id.rl_analyze_datachange);

        // In TREND and CHANGE the first span button reads seven days, which onClick maps to WEEK.
        if ("TREND".equals(mType) || "CHANGE".equals(mType)) {
            ViewUtil.setText(tv_24hour, getResourcesString(R.string.seven_day));
            ViewUtil.setText(tv_chartext, getResourcesString(R.string.variation_trend));
            rl_analyze.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both chart views receive the same list; requestSuccess passes an empty list when a response
     * has no data, which clears them.
     */
    private void lineHistoryUpdata(List<ModelValueWithWind> mValueWithWind) {
        mLineHistory.setData(getContext(), true, mValueWithWind, hsv_horizon, mDateType);
        mLineHistoryY.setData(getContext(), mValueWithWind);
    }

    /** Shows the factor's unit beside its name, or hides it when the factor has none. */
    private void setUnit(ModelFactor factor) {
        if (!StringTool.isEmpty(factor.getUnit())) {
            ViewUtil.setText(tv_unit, factor.getUnit());
            tv_unit.setVisibility(View.VISIBLE);
        } else {
            tv_unit.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the factor grid afresh each time it opens. Choosing an entry shows its name and unit,
     * stores its id, requests its history and closes the popup.
     */
    private void showPopupWindow(final List<ModelFactor> datas, View parent) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_factors_pop, null);
        gridView = (GridView) contentView.findViewById(R.id.gv_view);
        // The adapter gets the index of the entry whose name equals the shown one; with duplicate
        // names the last match wins.
        for (int i = 0; i < datas.size(); i++) {
            if (tv_pull_aqi.getText().toString().equals(datas.get(i).getName())) {
                factorSelectAdapter = new FactorSelectAdapter(mActivity, datas, i);
            }
        }
        gridView.setAdapter(factorSelectAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewUtil.setText(tv_pull_aqi, datas.get(position).getName());
                setUnit(datas.get(position));
                tv_pull_aqi.setTextColor(getResources().getColor(R.color.needed_color));
                factorId = datas.get(position).getId();
                getFactorHistory();
                popupWindowFactor.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes input while open.
        popupWindowFactor = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindowFactor.setTouchable(true);
        popupWindowFactor.setBackgroundDrawable(new BitmapDrawable());
        popupWindowFactor.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch to the popup's normal handling.
                return false;
            }
        });
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Open above the anchor when it sits in the lower half of the screen, otherwise below it
        if (location[1] > ScreenUtil.getHeight() / 2) {
            // For example, on a 1920-pixel-high screen an anchor at y=1200 is past 960, so the
            // popup goes dip2px(150) above it; at y=400 it goes dip2px(30) below.
            popupWindowFactor.showAtLocation(parent, Gravity.NO_GRAVITY, ScreenUtil.dip2px(20), location[1] - ScreenUtil.dip2px(150));
        } else {
            popupWindowFactor.showAtLocation(parent, Gravity.NO_GRAVITY, ScreenUtil.dip2px(20), location[1] + ScreenUtil.dip2px(30));
        }
    }

    /**
     * Stores the listener for loaddingFinish, then reloads the current factor with the current
     * span and mode; no request is made if no factor is known yet.
     */
    public void refresh(ReFreshListener refreshListener) {
        this.freshListener = refreshListener;
        getFactorHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_aqi:
                // The popup opens only once a non-empty factor list has arrived.
                if (!CollectionUtils.isEmpty(factors)) {
                    showPopupWindow(factors, rl_pull);
                }
                break;
            case R.id.tv_24hour:
                // In TREND and CHANGE this button was relabeled seven days in initView, so it maps
                // to WEEK instead of DAY.
                if ("CHANGE".equals(mType) || "TREND".equals(mType)) {
                    mDateType = "WEEK";
                } else {
                    mDateType = "DAY";
                }
                getFactorHistory();
                tv_24hour.setTextColor(getResources().getColor(R.color.needed_color));
                tv_24hour.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_30days.setTextColor(Color.WHITE);
                tv_30days.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                ViewUtil.setText(tv_declare, "小时极大值");
                break;

            case R.id.tv_30days:
                mDateType = "MONTH";
                getFactorHistory();
                tv_30days.setTextColor(getResources().getColor(R.color.needed_color));
                tv_30days.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_24hour.setTextColor(Color.WHITE);
                tv_24hour.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                // Only CHANGE over a month labels daily maxima; every other combination labels
                // hourly maxima, matching the choice in requestSuccess and tv_change_rule.
                if ("CHANGE".equals(mType)) {
                    ViewUtil.setText(tv_declare, "日极大值");
                } else {
                    ViewUtil.setText(tv_declare, "小时极大值");
                }
                break;

            case R.id.tv_change_rule:
                tv_change_rule.setTextColor(getResources().getColor(R.color.needed_color));
                tv_change_rule.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_trend.setTextColor(Color.WHITE);
                tv_trend.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                // Switching mode reloads the factor list; its response resets the factor to the
                // first entry and requests history, keeping mDateType once firstToAna has been
                // cleared.
                mType = "CHANGE";
                mAirPresenter.getFactorList(MainApplication.getMonitorId(), mType, "");
                if ("MONTH".equals(mDateType)) {
                    ViewUtil.setText(tv_declare, "日极大值");
                } else {
                    ViewUtil.setText(tv_declare, "小时极大值");
                }
                break;
            case R.id.tv_trend:
                tv_trend.setTextColor(getResources().getColor(R.color.needed_color));
                tv_trend.setBackgroundResource(R.drawable.bgd_tv_white);
                tv_change_rule.setTextColor(Color.WHITE);
                tv_change_rule.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
                mType = "TREND";
                // Unlike CHANGE, TREND labels hourly maxima for every span.
                mAirPresenter.getFactorList(MainApplication.getMonitorId(), mType, "");
                ViewUtil.setText(tv_declare, "小时极大值");
                break;
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // The listener set by refresh is told each time a load finishes; before any refresh call
        // nothing is notified.
        if (freshListener != null) {
            freshListener.onRefreshFinish();
        }
    }

    @Override
    public void requestError(String info) {

    }

    @Override
    public void requestSuccess(Object object) {
        // History answer: its datas feed the charts.
        if (object instanceof ModelFactorHistoryDto) {
            mModelFactorHistoryDto = (ModelFactorHistoryDto) object;
            if (!CollectionUtils.isEmpty(mModelFactorHistoryDto.getDatas())) {
                lineHistoryUpdata(mModelFactorHistoryDto.getDatas());
            } else {
                // An empty or missing data list still clears both charts before the toast tells
                // the user the data is missing.
                lineHistoryUpdata(new ArrayList<ModelValueWithWind>());
                Toast.makeText(mActivity, "当前数据缺失", Toast.LENGTH_SHORT).show();
            }
        } else if (object instanceof List && !CollectionUtils.isEmpty((List<?>) object) && ((List<?>) object).get(0) instanceof ModelFactor) {
            factors.clear();
            // The received object must be an ArrayList or this cast throws; the clear above
            // empties the previous list object before it is replaced.
            factors = (ArrayList<ModelFactor>) object;
            // After every list answer, including one after a mode switch, the first factor becomes
            // the selection.
            factorId = factors.get(0).getId();
            ViewUtil.setText(tv_pull_aqi, factors.get(0).getName());
            setUnit(factors.get(0));
            // The label mirrors the span buttons: hourly maxima, except daily maxima for CHANGE
            // over MONTH.
            if ("CHANGE".equals(mType) || "TREND".equals(mType)) {
                ViewUtil.setText(tv_declare, "小时极大值");
                if ("CHANGE".equals(mType)) {
                    if ("MONTH".equals(mDateType)) {
                        ViewUtil.setText(tv_declare, "日极大值");
                    }
                }
                // Only the first list in these modes forces WEEK; for example, after MONTH was
                // clicked, switching TREND to CHANGE keeps MONTH.
                if (firstToAna) {
                    mDateType = "WEEK";
                    firstToAna = false;
                }
            } else {
                // Other modes always reset to DAY on every list answer.
                mDateType = "DAY";
            }
            // factorId was just set, so this request is always sent.
            getFactorHistory();
        }
    }
}
