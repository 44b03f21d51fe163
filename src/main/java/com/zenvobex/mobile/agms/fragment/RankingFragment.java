/*
 * Shows a ranked list of grid, site or city pollution values and lets the user change the factor,
 * time period, sort order, site type and city scope. Each choice is kept in a field, and
 * getRankList sends all of them through AirPresenter. Replies come back through requestSuccess,
 * which tells rank, factor and site-type lists apart by the class of their first element. No rank
 * request goes out until the factor list has arrived and set factorId, so the calls made during
 * view creation only prepare state. A switchMonitor event on EventBus reloads the list for the
 * newly chosen monitor.
 */
package com.zenvobex.mobile.agms.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.activity.area.AreaSelectActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.activity.rank.CityRankActivity;
import com.zenvobex.mobile.agms.adapter.FactorSelectAdapter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.fragment.adapter.RankAdapter;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelFactor;
import com.zenvobex.mobile.agms.model.ModelRank;
import com.zenvobex.mobile.agms.utils.PopupWindowHelper;
import com.zenvobex.mobile.agms.utils.TimeUtils;
import com.zenvobex.mobile.agms.view.select_time.TimePickerPop;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.bean.ModelBase;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
@SuppressWarnings("unchecked")
public class RankingFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, RankAdapter.ClickRank, BaseNetworkInterface, View.OnClickListener {
    private View mView;
    private RecyclerView mRecyclerView;
    private RankAdapter mRankAdapter;
    private TextView tvGrid;
    private TextView tvSite;
    private TextView tvLevel;
    private TextView tvFactor;
    private TextView tvPollutant;
    //GRID:网格  SITE:监测点  CITY:城市
    private String type = "GRID";

    private String gridLevel = "";
    private String factorName = "AQI";
    /**
     * Stays null until the factor list arrives, and getRankList sends nothing while it is empty.
     */
    private String factorId;
    /**
     * Either "ASC" or "DESC", toggled by the sort layout and mirrored by setSortView.
     */
    private String sort = "ASC";
    /**
     * Set from the picked site entry's id and handed to choseDatas after each rank reply.
     */
    private int selectPos;
    /**
     * Period granularity sent with each request: HOUR, DAY, WEEK, MONTH, QUARTER or YEAR, the
     * cases setTimeView formats.
     */
    private String dateType = "HOUR";
    /**
     * time is the period string sent to the server and showTime is the label text; setTimeView
     * writes both from timeSecond.
     */
    private String time = "";
    private String showTime = "";
    private TextView tvTimeSelect;
    private TextView tvFactorSelect;
    private ImageView ivSortUp;
    private ImageView ivSortDown;
    private LinearLayout layoutSort;
    FactorSelectAdapter factorSelectAdapter;
    PopupWindow popupWindowFactor;
    TimePickerPop timePickerPop;
    /**
     * Set by the constructor. "CITY" makes preView switch type to CITY and show the city title
     * bar; any other value keeps the grid/site bar.
     */
    private String pageType = "GRID";
    private LinearLayout layoutTitleRankGrid;
    private LinearLayout layoutTitleRankCity;
    private ImageView ivLeft;
    private TextView tvRankProvince;
    private TextView tvRank74;
    private TextView tvRank338;


    public RankingFragment() {
    }

    /**
     * Used to choose between the grid/site page and the city page; the no-argument constructor
     * keeps the default "GRID".
     */
    public RankingFragment(String pageType) {
        super();
        this.pageType = pageType;
    }

    /**
     * Creates the presenter and subscribes to EventBus; the subscription is balanced by the
     * unregister in onDestroy.
     */
    @Override
    public void preData() {
        airPresenter = new AirPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across calls, so recreating the view keeps its state and does
        // not send the setup requests again.
        if (mView == null) {
            initView(inflater, container);
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Binds widgets and listeners, then runs setup in an order that matters. preView needs the
     * recycler and title bars, setTimeView needs tvTimeSelect, and the factor and site-type
     * requests come last so their replies find the views ready.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_ranking, container, false);
        tvGrid = (TextView) mView.findViewById(R.id.tv_grid);
        tvGrid.setOnClickListener(this);
        tvSite = (TextView) mView.findViewById(R.id.tv_site);
        tvSite.setOnClickListener(this);
        tvLevel = (TextView) mView.findViewById(R.id.tv_level);
        tvLevel.setOnClickListener(this);
        // The site-type selector only applies in SITE mode, so it starts hidden under the default
        // GRID type.
        tvLevel.setVisibility(View.GONE);
        tvFactor = (TextView) mView.findViewById(R.id.tv_factor);
        tvPollutant = (TextView) mView.findViewById(R.id.tv_pollutant);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_rank);
        tvTimeSelect = (TextView) mView.findViewById(R.id.tv_time_select);
        tvTimeSelect.setOnClickListener(this);
        tvFactorSelect = (TextView) mView.findViewById(R.id.tv_factor_select);
        tvFactorSelect.setOnClickListener(this);
        ivSortUp = (ImageView) mView.findViewById(R.id.iv_sort_up);
        ivSortDown = (ImageView) mView.findViewById(R.id.iv_sort_down);
        layoutSort = (LinearLayout) mView.findViewById(R.id.layout_sort);
        layoutSort.setOnClickListener(this);
        layoutTitleRankGrid = (LinearLayout) mView.findViewById(R.id.layout_title_rank_grid);
        layoutTitleRankGrid.setOnClickListener(this);
        layoutTitleRankCity = (LinearLayout) mView.findViewById(R.id.layout_title_rank_city);
        layoutTitleRankCity.setOnClickListener(this);
        ivLeft = (ImageView) mView.findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        tvRankProvince = (TextView) mView.findViewById(R.id.tv_rank_province);
        tvRankProvince.setOnClickListener(this);
        tvRank74 = (TextView) mView.findViewById(R.id.tv_rank_74);
        tvRank74.setOnClickListener(this);
        tvRank338 = (TextView) mView.findViewById(R.id.tv_rank_338);
        tvRank338.setOnClickListener(this);
        // Bound before preView because setTitle writes the monitor name into it.
        tvTitleName = (TextView) mView.findViewById(R.id.tv_titleName);
        tvTitleName.setOnClickListener(this);
        tvCityRank = (TextView) mView.findViewById(R.id.tv_city_rank);
        tvCityRank.setOnClickListener(this);
        preView();
        setTimeView();
        // Its reply sets factorId and triggers the first rank request that actually runs.
        getFactorList();
        getSiteType();
    }

    private TextView tvTitleName;
    private TextView tvCityRank;

    private void getFactorList() {
        airPresenter.getFactorList(MainApplication.getMonitorId(), "RANK", "");
    }

    private void getSiteType() {
        airPresenter.getSiteType();
    }

    /**
     * The adapter is given the type before a CITY page switches it; choseDatas later pushes the
     * current type through setMonitorType.
     */
    private void preView() {
        setTitle();
        mRankAdapter = new RankAdapter(mActivity, type, factorName, datas);
        mRankAdapter.setOnItemClickLitener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mRankAdapter);
        if ("CITY".equals(pageType)) {
            type = "CITY";
            layoutTitleRankCity.setVisibility(View.VISIBLE);
            layoutTitleRankGrid.setVisibility(View.GONE);
        } else {
            layoutTitleRankCity.setVisibility(View.GONE);
            layoutTitleRankGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends one rank request built from all current selections, as long as a factor is known.
     */
    private void getRankList() {
        if (!StringTool.isEmpty(factorId)) {
            if ("GRID".equals(type)) {
                // Grid ranking sends an empty site type, while site and city rankings send the
                // selected one.
                airPresenter.getRankList(MainApplication.getMonitorId(), type, cityType, "", gridLevel, factorId, sort, dateType, time);
            } else {
                airPresenter.getRankList(MainApplication.getMonitorId(), type, cityType, siteType, gridLevel, factorId, sort, dateType, time);
            }
            if (mRankAdapter != null) {
                mRankAdapter.setFactor(factorName);
            }
            // The factor label, pollutant column and sort arrows update as soon as the request is
            // sent, before any reply.
            setTypeView();
            setSortView();
        }
    }

    /**
     * The pollutant column is shown only when AQI is the ranked factor.
     */
    private void setTypeView() {
        ViewUtil.setText(tvFactor, factorName);
        if ("AQI".equals(factorName)) {
            tvPollutant.setVisibility(View.VISIBLE);
        } else {
            tvPollutant.setVisibility(View.GONE);
        }
    }

    GridView gridView;

    /**
     * Shows the site-type chooser, but only once the site list has arrived. Each site is wrapped
     * in a ModelFactor whose id is its list index, so FactorSelectAdapter can show site names.
     */
    private void showSiteTypePopupWindow(final View parent) {
        if (!CollectionUtils.isEmpty(sites)) {
            final ArrayList<ModelFactor> data = new ArrayList<>();
            for (int i = 0; i < sites.size(); i++) {
                ModelFactor factor = new ModelFactor();
                factor.setName(sites.get(i).getName());
                factor.setId(i + "");
                data.add(factor);
            }
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_factors_pop, null);
            gridView = (GridView) contentView.findViewById(R.id.gv_view);
            for (int i = 0; i < sites.size(); i++) {
                // Preselects the entry whose name matches the current label; initially that is the
                // "全部站点" entry at index 0.
                if (tvLevel.getText().toString().equals(sites.get(i).getName())) {
                    factorSelectAdapter = new FactorSelectAdapter(mActivity, data, i);
                }
            }
            gridView.setAdapter(factorSelectAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ViewUtil.setText(tvLevel, sites.get(position).getName());
                    tvLevel.setTextColor(getResources().getColor(R.color.needed_color));
                    // The picked site's id is used both as the request's siteType and, parsed to a
                    // number, as selectPos.
                    selectPos = NumberUtil.parseInteger(sites.get(position).getId());
                    siteType = sites.get(position).getId();
                    // Refreshes the adapter with the existing rows first; getRankList then asks
                    // for the rows of the new site type.
                    choseDatas(position);
                    getRankList();
                    popupWindowFactor.dismiss();
                }
            });
            // Created focusable. The background drawable is set so the popup can be dismissed by a
            // touch outside it.
            popupWindowFactor = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindowFactor.setTouchable(true);
            popupWindowFactor.setBackgroundDrawable(new BitmapDrawable());
            popupWindowFactor.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves every touch to the popup's normal handling.
                    return false;
                }
            });
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Opens upward when the anchor is in the lower half of the screen. For example, with a
            // 1920-pixel screen and the anchor at y=1200, it opens 150dp above the anchor instead
            // of 30dp below.
            if (location[1] > ScreenUtil.getHeight() / 2) {
                popupWindowFactor.showAtLocation(parent, Gravity.NO_GRAVITY, ScreenUtil.dip2px(20), location[1] - ScreenUtil.dip2px(150));
            } else {
                popupWindowFactor.showAtLocation(parent, Gravity.NO_GRAVITY, ScreenUtil.dip2px(20), location[1] + ScreenUtil.dip2px(30));
            }

        }

    }

    /**
     * Shows the factor chooser above its anchor, preselecting the factor whose name matches the
     * current label, and reloads the ranking on a pick.
     */
    private void showFactorPopupWindow(final List<ModelFactor> datas, View parent) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_factors_pop, null);
        gridView = (GridView) contentView.findViewById(R.id.gv_view);
        for (int i = 0; i < datas.size(); i++) {
            if (tvFactorSelect.getText().toString().equals(datas.get(i).getName())) {
                factorSelectAdapter = new FactorSelectAdapter(mActivity, datas, i);
            }
        }
        gridView.setAdapter(factorSelectAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name and id are taken from the same list entry, so the label and the request
                // always describe the same factor.
                factorName = datas.get(position).getName();
                factorId = datas.get(position).getId();
                ViewUtil.setText(tvFactorSelect, factorName);
                getRankList();
                popupWindowFactor.dismiss();
            }
        });
        popupWindowFactor = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowFactor.setTouchable(true);
        popupWindowFactor.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindowFactor.setBackgroundDrawable(new BitmapDrawable());
        // Half the factor count, rounded up, is used as the row count for the upward offset. For
        // example, 5 factors give 3 rows, so the popup opens 3 × 52dp above the anchor.
        int items = (datas.size() + 1) / 2;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindowFactor.showAtLocation(parent, Gravity.NO_GRAVITY, ScreenUtil.dip2px(20), location[1] - items * ScreenUtil.dip2px(52));

    }

    /**
     * Instant from which setTimeView formats the period; it starts at creation time and is
     * replaced by the picker's value.
     */
    long timeSecond = System.currentTimeMillis();

    /**
     * Each branch changes one selection field and then reloads the ranking, or opens another
     * screen or picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                mActivity.finish();
                break;
            //排序
            case R.id.layout_sort:
                // Flips between ascending and descending and re-requests the list in the new
                // order.
                if ("ASC".equals(sort)) {
                    sort = "DESC";
                } else {
                    sort = "ASC";
                }
                getRankList();
                break;
            //市排名
            case R.id.tv_city_rank:
                goActivity(CityRankActivity.class);
                break;
            //考核因子
            case R.id.tv_factor_select:
                if (!CollectionUtils.isEmpty(factors)) {
                    showFactorPopupWindow(factors, tvFactorSelect);
                }
                break;
            case R.id.tv_grid:
                // Only a real change of mode resets the buttons and reloads; tapping the active
                // mode does nothing.
                if (!"GRID".equals(type)) {
                    type = "GRID";
                    tvLevel.setVisibility(View.GONE);
                    setBtnBg();
                    getRankList();
                }
                break;
            case R.id.tv_level:
                showSiteTypePopupWindow(tvLevel);
                break;
            //全部
            case R.id.tv_rank_338:
                // Each city-scope button sets cityType, repaints all three buttons through
                // clearBg, then reloads.
                cityType = "ALL";
                clearBg();
                getRankList();
                break;
            //74城市
            case R.id.tv_rank_74:
                cityType = "IS74";
                clearBg();
                getRankList();
                break;
            //本省
            case R.id.tv_rank_province:
                cityType = "PROVINCE";
                clearBg();
                getRankList();
                break;
            case R.id.tv_site:
                if (!"SITE".equals(type)) {
                    type = "SITE";
                    tvLevel.setVisibility(View.VISIBLE);
                    setBtnBg();
                    getRankList();
                }
                break;
            //时间选择
            case R.id.tv_time_select:
                // A new picker is built on each tap. Its callback stores the picked values only
                // when judgeTime accepts them.
                timePickerPop = new TimePickerPop(mActivity, tvTimeSelect, true, mActivity);
                timePickerPop.setCallback(new TimePickerPop.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        timePickerPop.dismiss();
                    }

                    @Override
                    public void onSure(String type, int year, int quarter, int month, int week, final int day, int hour, int
                            minute, final long time, final PopupWindowHelper helper) {
                        // judgeTime branches on the picked type; dateType takes it only when accepted.
                        if (!judgeTime(type, year, quarter, week, time)) {
                            dateType = type;
                            // The picked instant, week and quarter are stored before setTimeView,
                            // which formats from these fields.
                            timeSecond = time;
                            showweek = week;
                            showquarter = quarter;
                            setTimeView();
                            helper.dismiss(mActivity);
                        }
                    }
                });
                break;
            case R.id.tv_titleName:
                goActivity(AreaSelectActivity.class);
                break;
        }
    }

    /**
     * 判断所选时间是否超过当前时间，超过时提示并返回 true
     */
    private boolean judgeTime(String dateType, int year, int quarter, int week, long time) {

        // Starts as rejected, and each branch clears it only when the picked period is not later
        // than now.
        boolean result = true;
        Calendar calendar = Calendar.getInstance();
        int currWeek = TimeUtils.getWeekOfYear(new Date());
        // Date.getMonth is zero-based, so months 0–2 give quarter 1 and months 9–11 give quarter
        // 4.
        int currQuarter = new Date(System.currentTimeMillis()).getMonth() / 3 + 1;
        int currYear = calendar.get(Calendar.YEAR) - 1900 - 70;
        if (currYear < year) {
            showToast("不能超越当前时间");
        } else {
            // Week and quarter picks are compared by year first; an earlier year is accepted
            // whatever the week or quarter.
            if ("WEEK".equals(dateType)) {
                if (currYear == year) {
                    if (currWeek < week) {
                        showToast("不能超越当前时间");
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else if ("QUARTER".equals(dateType)) {
                if (currYear == year) {
                    if (currQuarter < quarter) {
                        showToast("不能超越当前时间");
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                // Other period types carry a full instant, so it is compared directly with the
                // current clock.
                if (time > System.currentTimeMillis()) {
                    showToast("不能超越当前时间");
                } else {
                    result = false;
                }

            }
        }
        return result;
    }

    /**
     * Resets all three city-scope buttons to the unselected look, then highlights the one for
     * cityType. Any value other than PROVINCE or IS74 highlights the "all cities" button.
     */
    private void clearBg() {
        tvRankProvince.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
        tvRankProvince.setTextColor(getResources().getColor(R.color.white));
        tvRank74.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
        tvRank74.setTextColor(getResources().getColor(R.color.white));
        tvRank338.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
        tvRank338.setTextColor(getResources().getColor(R.color.white));
        if ("PROVINCE".equals(cityType)) {
            tvRankProvince.setBackgroundResource(R.drawable.bgd_tv_white);
            tvRankProvince.setTextColor(getResources().getColor(R.color.needed_color));
        } else if ("IS74".equals(cityType)) {
            tvRank74.setBackgroundResource(R.drawable.bgd_tv_white);
            tvRank74.setTextColor(getResources().getColor(R.color.needed_color));
        } else {
            tvRank338.setBackgroundResource(R.drawable.bgd_tv_white);
            tvRank338.setTextColor(getResources().getColor(R.color.needed_color));
        }
    }

    /**
     * The adapter was given this same datas list, so it only needs the new maximum and mode before
     * redrawing.
     */
    private void choseDatas(int pos) {
        mRankAdapter.setMaxValue(getMaxValue());
        mRankAdapter.setMonitorType(type);
        mRankAdapter.notifyDataSetChanged();
    }

    /**
     * ASC shows the down arrow as selected; DESC shows the up arrow as selected.
     */
    private void setSortView() {
        if ("ASC".equals(sort)) {
            ivSortUp.setImageResource(R.drawable.ic_arrow_up_unselect);
            ivSortDown.setImageResource(R.drawable.ic_arrow_down_select);
        } else {
            ivSortUp.setImageResource(R.drawable.ic_arrow_up_select);
            ivSortDown.setImageResource(R.drawable.ic_arrow_down_unselect);
        }
    }

    /**
     * Highlights the grid or site button for the current type; under CITY both stay unselected.
     */
    private void setBtnBg() {
        tvGrid.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
        tvGrid.setTextColor(getResources().getColor(R.color.white));
        tvSite.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
        tvSite.setTextColor(getResources().getColor(R.color.white));
        switch (type) {
            case "GRID":
                tvGrid.setBackgroundResource(R.drawable.bgd_tv_white);
                tvGrid.setTextColor(getResources().getColor(R.color.needed_color));
                break;
            case "SITE":
                tvSite.setBackgroundResource(R.drawable.bgd_tv_white);
                tvSite.setTextColor(getResources().getColor(R.color.needed_color));
                break;
        }
    }

    /**
     * Week and quarter numbers from the picker, which setTimeView appends to the year.
     */
    int showweek = 0;
    int showquarter = 0;

    /**
     * Turns dateType, timeSecond, showweek and showquarter into the request string and the label,
     * then reloads.
     */
    private void setTimeView() {
        String strTime = "";
        switch (dateType) {
            case "HOUR":
                SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH");
                showTime = hourFormat.format(timeSecond);
                time = hourFormat.format(timeSecond);
                strTime = "小时排名：";
                break;
            case "DAY":
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                showTime = dayFormat.format(timeSecond);
                time = dayFormat.format(timeSecond);
                strTime = "日排名：";
                break;
            case "WEEK":
                SimpleDateFormat weekYearFormat = new SimpleDateFormat("yyyy");
                showTime = weekYearFormat.format(timeSecond);
                time = weekYearFormat.format(timeSecond);
                String newWeek;
                // Request weeks are padded to two digits, while the label keeps the plain number.
                // For example, week 7 gives time "yyyy-07" and showTime "yyyy-7周".
                if (showweek < 10) {
                    newWeek = "-0" + showweek;
                } else {
                    newWeek = "-" + showweek;
                }
                time = time + newWeek;
                showTime = showTime + "-" + showweek + "周";
                strTime = "周排名：";
                break;
            case "MONTH":
                SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
                showTime = monthFormat.format(timeSecond);
                time = monthFormat.format(timeSecond);
                strTime = "月排名：";
                break;
            case "QUARTER":
                SimpleDateFormat quarterYearFormat = new SimpleDateFormat("yyyy");
                showTime = quarterYearFormat.format(timeSecond);
                time = quarterYearFormat.format(timeSecond);
                // A "0" is always put before the quarter, so quarter 2 gives "yyyy-02".
                time = time + "-" + 0 + showquarter;
                showTime = showTime + "-" + showquarter + "季度";
                strTime = "季度排名：";
                break;
            case "YEAR":
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                showTime = yearFormat.format(timeSecond);
                time = yearFormat.format(timeSecond);
                strTime = "年排名：";
                break;
        }
        // 首次进入时，整点后 30 分钟内取上一小时的数据
        if (isFirstTimeCom) {
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
            int minute = NumberUtil.parseInteger(minuteFormat.format(timeSecond));
            SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH");
            if (minute <= 30) {
                timeSecond = timeSecond - 60 * 60 * 1000;
                showTime = hourFormat.format(timeSecond);
                time = hourFormat.format(timeSecond);
            }
            isFirstTimeCom = false;
        }
        strTime = strTime + showTime;
        ViewUtil.setText(tvTimeSelect, strTime);
        // Issues the request, which does nothing until the factor list has set factorId.
        getRankList();
    }

    /**
     * datas is the list shared with the adapter, so it is cleared and refilled in place rather
     * than replaced. datasAll holds a second copy of the same reply.
     */
    private ArrayList<ModelRank> datas = new ArrayList<>();
    private ArrayList<ModelRank> datasAll = new ArrayList<>();

    /**
     * Opens the detail screen for the tapped grid or site row, passing that ModelRank as the
     * "model" extra. City rows do not open anything.
     */
    @Override
    public void onAnchorClick(int position) {
        if (!"CITY".equals(type) && !CollectionUtils.isEmpty(datas) && (datas.get(position) != null)) {
            Intent intent = new Intent(mActivity, DetailActivity.class);
            intent.putExtra("model", datas.get(position));
            startActivity(intent);
        }
    }

    private AirPresenter airPresenter;

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {

    }

    /**
     * Cleared by the first setTimeView call, so the one-hour rollback happens only once.
     */
    boolean isFirstTimeCom = true;
    ArrayList<ModelFactor> factors = new ArrayList<>();
    /**
     * City scope sent with each request: PROVINCE, IS74 or ALL, matching the three scope buttons.
     */
    private String cityType = "PROVINCE";
    /**
     * An empty value is the id of the "全部站点" entry placed first in sites.
     */
    private String siteType = "";

    ArrayList<ModelBase> sites = new ArrayList<>();

    /**
     * The three kinds of list reply are told apart only by the class of their first element. A
     * non-list reply is ignored.
     */
    @Override
    public void requestSuccess(Object model) {
        if (model instanceof List) {
            if (!CollectionUtils.isEmpty((List) model)) {
                if (((List) model).get(0) instanceof ModelRank) {
                    datas.clear();
                    datas.addAll((Collection<? extends ModelRank>) model);
                    datasAll.clear();
                    datasAll.addAll((Collection<? extends ModelRank>) model);
                    // Warns when no row has a usable value, then pushes the new maximum to the
                    // adapter.
                    checkDatas();
                    choseDatas(selectPos);
                } else if (((List) model).get(0) instanceof ModelFactor) {
                    // The reply list becomes factors, and its first entry becomes the default
                    // factor, which sends the first rank request.
                    factors = (ArrayList) model;
                    ModelFactor firstFactor = factors.get(0);
                    factorName = firstFactor.getName();
                    factorId = firstFactor.getId();
                    ViewUtil.setText(tvFactorSelect, factorName);
                    getRankList();

                } else if (((List) model).get(0) instanceof ModelBase) {
                    sites.clear();
                    // A placeholder "全部站点" entry with an empty id goes at index 0, ahead of the
                    // server's site types, and becomes the initial selection.
                    ModelBase base = new ModelBase();
                    base.setId("");
                    base.setName("全部站点");
                    sites.addAll((ArrayList) model);
                    sites.add(0, base);
                    siteType = sites.get(0).getId();
                    ViewUtil.setText(tvLevel, sites.get(0).getName());
                }
            } else {
                // An empty list is handled as an empty ranking, whichever request produced it, so
                // the old rows are cleared and the no-data toast is shown.
                datas.clear();
                datasAll.clear();
                checkDatas();
                choseDatas(selectPos);
            }

        }
    }

    /**
     * Counts rows whose value is neither empty nor "--", and shows the no-data toast when that
     * count is zero.
     */
    private void checkDatas() {
        int i = 0;
        if (!CollectionUtils.isEmpty(datas)) {
            for (ModelRank rank : datas) {
                if (!StringTool.isEmpty(rank.getValue()) && !"--".equals(rank.getValue())) {
                    i++;
                }
            }
        }
        if (i == 0) {
            showToast("当前时间暂无排名数据");
        }
    }

    /**
     * Returns the largest parsed value, starting from 0. For example, values 12, 35.5 and 8 give
     * 35.5, and an empty list gives 0.
     */
    private double getMaxValue() {
        double res = 0d;
        if (!CollectionUtils.isEmpty(datas)) {
            for (ModelRank rank : datas) {
                if (NumberUtil.parseDouble(rank.getValue()) > res) {
                    res = NumberUtil.parseDouble(rank.getValue());
                }
            }
        }
        return res;
    }

    @Override
    public void requestError(String error) {

    }


    /**
     * Unregisters from EventBus to balance the registration in preData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can touch views directly. "switchMonitor" refreshes the
     * title and reloads with the new monitor id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        switch (eModel.getType()) {
            case "switchMonitor":
                setTitle();
                getRankList();
                break;
        }
    }

    /**
     * Shows the currently selected monitor's name, which the title tap lets the user change
     * through AreaSelectActivity.
     */
    private void setTitle() {
        ViewUtil.setText(tvTitleName, MainApplication.getMonitorName());
    }
}
