/*
 * Fetches an event-rate series for the current grid over the last 30 days and draws it as a line
 * chart beside a separate y-axis view scaled to the largest value. preData creates the presenter,
 * which the first onCreateView relies on when it registers with EventBus, builds the views and
 * makes the first request; a "switchMonitor" event repeats the request. requestSuccess keeps the
 * list only when it holds ModelEventRate items, and setDataView turns each into a two-character
 * label and a value, finds the maximum, rounds it up to a multiple of 5 and rebuilds the axis
 * view.
 */
package com.zenvobex.mobile.agms.fragment.manage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.list.custom.SiteDetailLineChartView;
import com.zenvobex.mobile.agms.activity.list.custom.SiteDetailLineView;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.model.ModelEventRate;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.agms.utils.TimeUtil;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.bean.ModelValue;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class EventRateFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, BaseNetworkInterface, View.OnClickListener {
    private AirPresenter mAirPresenter;

    private FrameLayout layoutColorView;//颜色view
    private SiteDetailLineChartView siteDetail;

    private View mView;
    private String mType;
    private String dateType = "MONTH";

    private String currTime;
    private ArrayList<ModelEventRate> eventRates = new ArrayList<>();
    /**
     * Shared by getMax and trimMax: reset for each data set, raised to the peak, then rounded up.
     */
    private double max = 0;//最大值

    @Override
    public void preData() {
        mAirPresenter = new AirPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Built once and reused on later calls; the EventBus registration is tied to that first
        // build and undone in onDestroy.
        if (mView == null) {
            EventBus.getDefault().register(this);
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
        getEventRateInfo();
    }

    /**
     * 接收到分发到事件
     *
     * @param eModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EModel eModel) {
        switch (eModel.getType()) {
            case "switchMonitor":
                getEventRateInfo();
                break;
            default:
                break;
        }
    }

    private void initCurrTimeView() {
        Date date = new Date();
        SimpleDateFormat formatter;
        // "MONTH" formats the current date as yyyy-MM, any other value as yyyy.
        if ("MONTH".equals(dateType)) {
            formatter = new SimpleDateFormat("yyyy-MM");
        } else {
            formatter = new SimpleDateFormat("yyyy");
        }
        currTime = formatter.format(date);
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_event_rate, container, false);
        layoutColorView = mView.findViewById(R.id.layout_coordinates);
        siteDetail = mView.findViewById(R.id.view_site_custom);

    }

    /**
     * Set only through refresh() and null until then, which is why loaddingFinish checks it.
     */
    private ReFreshListener freshListener;

    private void getEventRateInfo() {
        mAirPresenter.getEventRate("1", MainApplication.getGridCode(), "" + TimeUtil.getDateBefore(new Date(), 30).getTime(), "" + TimeUtil.getCurrentTime());
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        if (freshListener != null)
            freshListener.onRefreshFinish();
    }

    @Override
    public void requestSuccess(Object object) {
        if (object instanceof List) {
            eventRates.clear();
            // Only a non-empty list whose first element is ModelEventRate is kept, otherwise the
            // cleared list is drawn; the cast also needs the result to be an ArrayList.
            if (!CollectionUtils.isEmpty((Collection) object) && ((List) object).get(0) instanceof ModelEventRate) {
                eventRates = (ArrayList<ModelEventRate>) object;
            }
            setDataView(eventRates);
        }

    }

    private void setDataView(ArrayList<ModelEventRate> eventRates) {
        ArrayList<ModelValue> entries = new ArrayList<>();
        if (eventRates != null) {
            for (ModelEventRate rate : eventRates) {
                ModelValue entry = new ModelValue();
                // Characters 8 and 9 of dataTimeStr become the label, for example the day in a
                // yyyy-MM-dd string; a shorter string throws StringIndexOutOfBoundsException.
                entry.setTime(rate.getDataTimeStr().substring(8, 10));
                entry.setValue("" + rate.getValue());
                entries.add(entry);
            }
            // Reset first so a peak from an earlier data set does not carry over.
            max = 0;
            getMax(entries);
            /**修整max值 不为5的倍数 则+1**/
            layoutColorView.removeAllViews();
            max = trimMax();
            // The old axis view was removed above so only one is shown; the new one is measured
            // before being added.
            SiteDetailLineView siteDetailLineView = new SiteDetailLineView(mActivity, max);
            siteDetailLineView.measure(0, 0);
            layoutColorView.addView(siteDetailLineView);
            siteDetail.setData(entries, entries, entries);
        }
    }

    private void getMax(ArrayList<ModelValue> entries) {
        if (!CollectionUtils.isEmpty(entries)) {
            for (int i = 0; i < entries.size(); i++) {
                String value = entries.get(i).getValue();
                Double dValue = NumberUtil.parseDouble(value);
                if (max < dValue) {
                    max = dValue;
                }
            }
        }
    }

    /**
     * Rounds max up to the next multiple of 5 by recursion on the field: 12 becomes 13, 14, then
     * 15, and 12.4 is first raised to 13. Zero and exact multiples come back unchanged, and max is
     * never negative since getMax starts from 0.
     */
    private double trimMax() {
        if (max % 5 != 0 && max != 0) {
            // 小数先向上取整，否则永远到不了5的倍数
            max = max % 1 != 0 ? Math.ceil(max) : max + 1;
            trimMax();
        }
        return max;
    }

    @Override
    public void requestError(String msg) {
    }

    /**
     * Only stores the listener; it does not start a request.
     */
    public void refresh(ReFreshListener freshListener) {
        this.freshListener = freshListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made on the first onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
