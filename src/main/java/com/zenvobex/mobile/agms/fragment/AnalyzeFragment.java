/*
 * Hosts five chart fragments in one pull-to-refresh page and refreshes them together. onCreateView
 * builds the view once and adds the children in a single child-fragment transaction. Later calls
 * return the same view after detaching it from any old parent. Each child's refresh receives this
 * fragment as the listener, and onRefreshFinish stops the spinner. preData registers with EventBus
 * and onDestroy unregisters. A switchMonitor event refreshes all five children, whereas a swipe
 * refreshes four and leaves the compare chart out.
 */
package com.zenvobex.mobile.agms.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.constant.Constant;
import com.zenvobex.mobile.agms.model.EModel;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**分析、统计*/

public class AnalyzeFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable,ReFreshListener {
	private VariationTrendFragment mVarFragment;
	private RadarFragment mRadarFragment;
	private FactorPercentFragment mPercentFragment;
	private CompareFragment mCompareFragment;
	private WindRoseFragment mWindRoseFragment;
	private View mView;
	private FrameLayout mVarFramLayout;
	private FrameLayout mRadFramLayout;
	private FrameLayout mFactroPerFramLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Mode string passed to the VariationTrendFragment constructor in setDefaultFragment.
	 */
	private String mTypeTrend="TREND";
	private String mTypeChange="CHANGE";


	@Override
	public void preData() {
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);

		// The view is cached across onCreateView calls, so the children and the listener are set
		// up once per fragment instance.
		if(mView==null){
			initView(inflater, container);
			setListener();
		}
		// A cached view may still be attached to the previous container, and a view can have only
		// one parent, so returning it without removing it would throw.
		ViewGroup parent = (ViewGroup)mView.getParent();
		if(parent != null){
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread, so the children can touch their views during refresh.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EModel eModel) {
		switch (eModel.getType()) {
			case Constant.EVENT_SWITCH_MONITOR:
				if(mVarFragment!=null){
					mVarFragment.refresh(this);
				}
				if(mRadarFragment!=null){
					mRadarFragment.refresh(this);
				}
				if(mPercentFragment!=null){
					mPercentFragment.refresh(this);
				}
				if(mWindRoseFragment!=null){
					mWindRoseFragment.refresh(this);
				}
				if(mCompareFragment!=null){
					mCompareFragment.refresh(this);
				}
				break;
		}
	}


	private void setListener() {
		swipeRefreshLayout.setColorSchemeResources(R.color.c_03, R.color.green,R.color.orange,R.color.red);
		swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
		// Places the spinner from offset 0 down to 100 pixels, and true scales it in as it
		// appears.
		swipeRefreshLayout.setProgressViewOffset(true, 0, 0);
		swipeRefreshLayout.setProgressViewEndTarget(true, 100);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(mVarFragment!=null){
					mVarFragment.refresh(AnalyzeFragment.this);
				}
				if(mRadarFragment!=null){
					mRadarFragment.refresh(AnalyzeFragment.this);
				}
				if(mPercentFragment!=null){
					mPercentFragment.refresh(AnalyzeFragment.this);
				}
				if(mWindRoseFragment!=null){
					mWindRoseFragment.refresh(AnalyzeFragment.this);
				}
			}
		});
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.frag_analyze,container,false);
		mVarFramLayout = (FrameLayout) mView.findViewById(R.id.fram_layout);
		// The container gets a distinct id before the transaction, and the replace calls target
		// the new ids; the other three containers are used by their layout ids.
		mVarFramLayout.setId(R.id.id_framlayout_analyze);
		mRadFramLayout = (FrameLayout) mView.findViewById(R.id.fram_radar);
		mRadFramLayout.setId(R.id.id_framlayout_radar);
		mFactroPerFramLayout = (FrameLayout)mView.findViewById(R.id.fram_factorpercent);
		swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeLayout);
		setDefaultFragment();
	}


	private void setDefaultFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		mRadarFragment = new RadarFragment();
		mVarFragment = new VariationTrendFragment(mTypeTrend);
		mWindRoseFragment = new WindRoseFragment();
		mPercentFragment = new FactorPercentFragment();
		mCompareFragment = new CompareFragment("AQI");
		transaction.replace(R.id.id_framlayout_analyze, mVarFragment);
		transaction.replace(R.id.id_framlayout_radar, mRadarFragment);
		transaction.replace(R.id.fram_factorpercent,mPercentFragment);
		transaction.replace(R.id.fram_windrose,mWindRoseFragment);
		transaction.replace(R.id.fram_compare,mCompareFragment);
		// commit is asynchronous, so the child fragments are attached only after onCreateView has
		// returned.
		transaction.commit();
	}

	@Override
	public void onRefreshFinish() {
		// One call stops the spinner, with no count of how many refreshed children have finished.
		swipeRefreshLayout.setRefreshing(false);
	}
}
