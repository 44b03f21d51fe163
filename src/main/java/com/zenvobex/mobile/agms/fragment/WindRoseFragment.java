/*
 * Shows a wind rose for the current monitor. Readings for the chosen period are fetched through
 * AirPresenter and arrive in requestSuccess. parseData sorts them into six wind-speed bands and
 * eight compass directions, then turns them into stacked, rescaled slice lists for RoseWindView
 * and a horizontal detail list. The period tabs, onClick and refresh each set timeType and call
 * clearTvState before fetching, because parseData only appends to the band lists it keeps in
 * fields. The view is inflated and the first request sent only once. loaddingFinish reports
 * completion to the listener handed to refresh.
 */
package com.zenvobex.mobile.agms.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.WindRoseDetailAdapter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelWindRose;
import com.zenvobex.mobile.agms.network.ReFreshListener;
import com.zenvobex.mobile.agms.view.RoseWindView;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.PieData;

/**
 * 风玫瑰的碎片
 */

public class WindRoseFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable,View.OnClickListener,BaseNetworkInterface
{
    //挂载在上面的布局
    private View mView;
    private RoseWindView roseWindView;
    private AirPresenter mAirPresenter;

    private TextView tv_60min;//目前时间是小时
    private TextView tv_24hour;//目前时间是天
    private TextView tv_7days;//目前时间是一周
    private TextView tv_30days;//目前时间是一个月
    /**
     * One of HOUR, DAY, WEEK or MONTH; it is sent with each request, passed to the detail adapter
     * and decides which tab clearTvState highlights.
     */
    private String timeType="HOUR";//默认时间类型是小时
    /**
     * Set by refresh and never cleared, so every later finished load also calls onRefreshFinish.
     */
    private ReFreshListener freshListener;
    private RecyclerView mWindDetailRecyclerView;
    private WindRoseDetailAdapter mWindRoseDetAdapter;
    /**
     * Replaced by each accepted result; its size is the divisor for every percentage computed in
     * parseData.
     */
    private List<ModelWindRose> modelWindRoseList=new ArrayList<>();//风玫瑰数据集合
    //风速数据
    private List<PieData> mData1=new ArrayList<>();
    /**
     * Slice lists, one per band, from slowest (mData1) to fastest (mData6). A band with readings
     * gets eight entries in compass order N, NE, E, SE, S, SW, W, NW; a band without readings
     * stays empty.
     */
    private List<PieData> mData2=new ArrayList<>();
    private List<PieData> mData3=new ArrayList<>();
    private List<PieData> mData4=new ArrayList<>();
    private List<PieData> mData5=new ArrayList<>();
    private List<PieData> mData6=new ArrayList<>();
    //风速数据
    private List<ModelWindRose> mModel1=new ArrayList<>();
    /**
     * Readings sorted into the same six speed bands; parseData fills them and clearTvState empties
     * them.
     */
    private List<ModelWindRose> mModel2=new ArrayList<>();
    private List<ModelWindRose> mModel3=new ArrayList<>();
    private List<ModelWindRose> mModel4=new ArrayList<>();
    private List<ModelWindRose> mModel5=new ArrayList<>();
    private List<ModelWindRose> mModel6=new ArrayList<>();

    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the first fetch happen only while no view is cached; later calls reuse
        // mView and keep its data.
        if(mView==null){
            initView(inflater, container);
            getWindRoseListInfo();        //获取风玫瑰数据接口
        }
        // A reused view may still be attached to its earlier container, and a view cannot have two
        // parents, so it is detached before being returned.
        ViewGroup parent = (ViewGroup)mView.getParent();
        if (parent != null){
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * 获取风玫瑰数据接口
     */
    private void getWindRoseListInfo(){
        // The presenter gets this fragment as its callback, so results come back through
        // requestSuccess, requestError and loaddingFinish; it is created once and reused by
        // onClick.
        if (mAirPresenter == null) {
            mAirPresenter = new AirPresenter(this);
        }
        mAirPresenter.getWindRoseList(MainApplication.getMonitorId(), "text1", timeType,MainApplication.getMonitorType());
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_wind_rose, container, false);
        tv_60min=(TextView)mView.findViewById(R.id.tv_60min);
        tv_60min.setOnClickListener(this);
        tv_24hour=(TextView)mView.findViewById(R.id.tv_24hour);
        tv_24hour.setOnClickListener(this);
        tv_7days=(TextView)mView.findViewById(R.id.tv_7days);
        tv_7days.setOnClickListener(this);
        tv_30days=(TextView)mView.findViewById(R.id.tv_30days);
        tv_30days.setOnClickListener(this);
        mWindDetailRecyclerView=(RecyclerView)mView.findViewById(R.id.rl_recyclerview_windr);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mWindDetailRecyclerView.setLayoutManager(linearLayoutManager);
        roseWindView=(RoseWindView)mView.findViewById(R.id.roseWindView);

    }
    //刷新风玫瑰界面
    public void refresh(ReFreshListener refreshListener){
        this.freshListener=refreshListener;
        // Clearing before fetching empties the band lists; otherwise the new result would be
        // appended to the old slices.
        clearTvState();
        getWindRoseListInfo();
    }
    //解析数据 显示在风玫瑰界面上
    private void parseData(List<ModelWindRose> modelWindRoseList){
        // getResources below needs an attached fragment, so a result that arrives after detaching
        // is dropped.
        if(isAdded()==false){
            return;
        }
        // Bands are below 2, 2 to under 4, 4 to under 6, 6 to under 8, 8 to under 10, and 10 or
        // more; for example ws 4.0 goes to mModel3 and 9.99 to mModel5.
        for(int i=0;i<modelWindRoseList.size();i++){//根据风速值 分类
            Double ws = NumberUtil.parseDouble(modelWindRoseList.get(i).getWs());
            if(2-ws>0){
                mModel1.add(modelWindRoseList.get(i));
            }else if((2-ws)<=0&&(4-ws)>0){
                mModel2.add(modelWindRoseList.get(i));
            }else if((4-ws)<=0&&(6-ws)>0){
                mModel3.add(modelWindRoseList.get(i));
            }else if((6-ws)<=0&&(8-ws)>0){
                mModel4.add(modelWindRoseList.get(i));
            }else if((8-ws)<=0&&(10-ws)>0){
                mModel5.add(modelWindRoseList.get(i));
            }else if((10-ws)<=0){
                mModel6.add(modelWindRoseList.get(i));
            }
        }

        int num;
        int N=0;
        int NW=0;
        int W=0;
        int SW=0;
        int S=0;
        int SE=0;
        int E=0;
        int NE=0;

        // Running percentage per direction. Unlike the counters above, these are not reset between
        // bands, so each band's slice holds the share of that band plus all slower ones.
        int Np=0;
        int NWp=0;
        int Wp=0;
        int SWp=0;
        int Sp=0;
        int SEp=0;
        int Ep=0;
        int NEp=0;

        double MaxPercent=0;




        // num counts all readings, not just one band. requestSuccess only passes a non-empty list,
        // so the divisions below never divide by zero.
        num=modelWindRoseList.size();
        List<ModelWindRose> mList = new ArrayList<>();
        List<PieData> mPieData=new ArrayList<>();

        int color=0;
        // Bands are handled slowest first so the running totals grow from inner to outer bands.
        for(int band=1;band<7;band++){
            if(band==1){
                mList=mModel1;
                mPieData=mData1;
                color=getResources().getColor(R.color.c_wind1);
            }
            if(band==2){
                mList=mModel2;
                mPieData=mData2;
                color=getResources().getColor(R.color.c_wind2);
            }
            if(band==3){
                mList=mModel3;
                mPieData=mData3;
                color=getResources().getColor(R.color.c_wind3);
            }
            if(band==4){
                mList=mModel4;
                mPieData=mData4;
                color=getResources().getColor(R.color.c_wind4);
            }
            if(band==5){
                mList=mModel5;
                mPieData=mData5;
                color=getResources().getColor(R.color.c_wind5);
            }
            if(band==6){
                mList=mModel6;
                mPieData=mData6;
                color=getResources().getColor(R.color.black);
            }

            // When band 2 has no readings, a placeholder is added to mModel2. Its direction ends
            // as "0.0", which matches no direction, so it adds no counts. It does make band 2
            // always produce its eight slices, the only ones that carry direction labels.
            if(band==2&&CollectionUtils.isEmpty(mList)){
                ModelWindRose mr=new ModelWindRose();
                mr.setTime("");
                mr.setWd("N");
                mr.setWd("0.0");
                mList.add(mr);
            }

            // An empty band adds no slices and leaves the running totals unchanged.
            if(CollectionUtils.isEmpty(mList)){
            }else {
                for(int i=0;i<mList.size();i++){
                    if("N".equals(mList.get(i).getWd())){
                        N++;
                    }

                    if("NW".equals(mList.get(i).getWd())){
                        NW++;
                    }

                    if("W".equals(mList.get(i).getWd())){
                        W++;
                    }

                    if("SW".equals(mList.get(i).getWd())){
                        SW++;
                    }

                    if("S".equals(mList.get(i).getWd())){
                        S++;
                    }

                    if("SE".equals(mList.get(i).getWd())){
                        SE++;
                    }

                    if("E".equals(mList.get(i).getWd())){
                        E++;
                    }

                    if("NE".equals(mList.get(i).getWd())){
                        NE++;
                    }
                }
                String Nname="";
                String NWname="";
                String Wname="";
                String SWname="";
                String Sname="";
                String SEname="";
                String Ename="";
                String NEname="";

                // Only band 2's slices are labelled; every other band's slices keep empty names.
                if(band==2){
                    Nname="N";
                    NWname="NW";
                    Wname="W";
                    SWname="SW";
                    Sname="S";
                    SEname="SE";
                    Ename="E";
                    NEname="NE";
                }


                // Integer division truncates, then the result is added to the total so far. With
                // num = 10, two N readings in band 1 give Np = 20, and one more in band 2 gives 20
                // + 10 = 30 for band 2's N slice. One reading out of 3 gives 33, not 33.3.
                Np=Np+((N*100)/num);
                mPieData.add(new PieData(Nname,Np,color));
                // Each counter is reset once its slice is added, so the next band counts only its
                // own readings.
                N=0;

                NEp=NEp+((NE*100)/num);
                mPieData.add(new PieData(NEname,NEp,color));
                NE=0;

                Ep=Ep+((E*100)/num);
                mPieData.add(new PieData(Ename,Ep,color));
                E=0;

                SEp=SEp+((SE*100)/num);
                mPieData.add(new PieData(SEname,SEp,color));
                SE=0;

                Sp=Sp+((S*100)/num);
                mPieData.add(new PieData(Sname,Sp,color));
                S=0;

                SWp=SWp+((SW*100)/num);
                mPieData.add(new PieData(SWname,SWp,color));
                SW=0;

                Wp=Wp+((W*100)/num);
                mPieData.add(new PieData(Wname,Wp,color));
                W=0;

                NWp=NWp+((NW*100)/num);
                mPieData.add(new PieData(NWname,NWp,color));
                NW=0;


            }
        }



        //计算比例，算出其中最大比例
        List<PieData> tempList=new ArrayList<>();
        // Searches from band 6 down for the first non-empty slice list. Because the totals are
        // cumulative, the fastest non-empty band holds the largest value in each direction. Band 2
        // always has slices, so the loop stops at i == 2 at the latest.
        for(int i=6;i>0;) {
            if (i == 6) {
                tempList = mData6;
                if (CollectionUtils.isEmpty(tempList) == false) {
                    break;
                }
            }
            if (i == 5) {
                tempList = mData5;
                if (CollectionUtils.isEmpty(tempList) == false) {
                    break;
                }
            }
            if (i == 4) {
                tempList = mData4;
                if (CollectionUtils.isEmpty(tempList) == false) {
                    break;
                }
            }
            if (i == 3) {
                tempList = mData3;
                if (CollectionUtils.isEmpty(tempList) == false) {
                    break;
                }
            }
            if (i == 2) {
                tempList = mData2;
                if (CollectionUtils.isEmpty(tempList) == false) {
                    break;
                }
            }
            if (i == 1) {
                tempList = mData1;
                if (CollectionUtils.isEmpty(tempList) == false) {
                    break;
                }
            }
            i--;
        }


        // Takes the largest of that band's eight cumulative values; this sets the scale for the
        // whole chart.
        for(int i=0;i<tempList.size();i++){
            double per=tempList.get(i).getPercentage();
            if(per>MaxPercent){
                MaxPercent=per;
            }
        }
        Log.i("TAG", "===MAX===" + MaxPercent);
        // Scale factor that maps the largest cumulative percentage to 90. For example, a maximum
        // of 45 gives bei = 2.0, and every slice in every band is multiplied by 2. With every
        // slice at 0 there is nothing to scale.
        double bei = MaxPercent == 0 ? 0 : (100/MaxPercent)*0.9;//计算放大比例：百分比最大值是0.9
        //重新赋值，放大百分比
        List<PieData> mDatas=new ArrayList<>();
        // Every slice in all six bands is multiplied by the same factor, so the order between
        // bands is kept. For example, cumulative 20 and 30 with bei 2.0 become 40 and 60.
        for (int i=1;i<7;i++){
            if (i==1){
                mDatas=mData1;
            }else if (i==2){
                mDatas=mData2;
            }else if (i==3){
                mDatas=mData3;
            }else if (i==4){
                mDatas=mData4;
            }else if (i==5){
                mDatas=mData5;
            }else if (i==6){
                mDatas=mData6;
            }
            for (int j=0;j<mDatas.size();j++){
                mDatas.get(j).setPercentage(mDatas.get(j).getPercentage()*bei);//放大百分比
            }
        }

        // The adapter gets the full unbanded reading list and the period, and a new adapter is
        // made for each result.
        mWindRoseDetAdapter=new WindRoseDetailAdapter(mActivity,modelWindRoseList,timeType);
        mWindDetailRecyclerView.setAdapter(mWindRoseDetAdapter);
        // The chart receives the six scaled lists slowest first, then redraws.
        roseWindView.setData(mData1,mData2,mData3,mData4,mData5,mData6);
        roseWindView.refreshChart();
    }


    @Override
    public void onClick(View view) {
        // Each tab stores its period, resets state and fetches through mAirPresenter directly. The
        // tabs exist only once onCreateView has inflated the view, and it creates the presenter
        // right after, so mAirPresenter is already set.
        switch (view.getId()){
            case R.id.tv_24hour:
                timeType="DAY";
                clearTvState();
                mAirPresenter.getWindRoseList(MainApplication.getMonitorId(), "text1", timeType,MainApplication.getMonitorType());
                break;
            case R.id.tv_30days:
                timeType="MONTH";
                clearTvState();
                mAirPresenter.getWindRoseList(MainApplication.getMonitorId(), "text1", timeType,MainApplication.getMonitorType());
                break;
            case R.id.tv_60min:
                timeType="HOUR";
                clearTvState();
                mAirPresenter.getWindRoseList(MainApplication.getMonitorId(), "text1", timeType,MainApplication.getMonitorType());
                break;
            case R.id.tv_7days:
                timeType="WEEK";
                clearTvState();
                mAirPresenter.getWindRoseList(MainApplication.getMonitorId(), "text1", timeType,MainApplication.getMonitorType());
                break;
        }
    }
    //初始化风玫瑰视图上的时间数据
    private void clearTvState(){
        // All four tabs are first drawn unselected; the one matching timeType is highlighted
        // below.
        tv_24hour.setTextColor(Color.WHITE);
        tv_24hour.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
        tv_60min.setTextColor(Color.WHITE);
        tv_60min.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
        tv_7days.setTextColor(Color.WHITE);
        tv_7days.setBackgroundResource(R.drawable.bgd_tv_halfwhite);
        tv_30days.setTextColor(Color.WHITE);
        tv_30days.setBackgroundResource(R.drawable.bgd_tv_halfwhite);


        // The band lists are cleared before the isAdded check, so even a detached fragment starts
        // the next result from empty lists.
        mData1.clear();
        mData2.clear();
        mData3.clear();
        mData4.clear();
        mData5.clear();
        mData6.clear();

        mModel1.clear();
        mModel2.clear();
        mModel3.clear();
        mModel4.clear();
        mModel5.clear();
        mModel6.clear();
        // getResources needs an attached fragment, so highlighting is skipped when it is not
        // attached.
        if(isAdded()==false){
            return;
        }
        if ("HOUR".equals(timeType)) {
            tv_60min.setTextColor(getResources().getColor(R.color.needed_color));
            tv_60min.setBackgroundResource(R.drawable.bgd_tv_white);
        }
        if ("DAY".equals(timeType)) {
            tv_24hour.setTextColor(getResources().getColor(R.color.needed_color));
            tv_24hour.setBackgroundResource(R.drawable.bgd_tv_white);
        }
        if ("WEEK".equals(timeType)) {
            tv_7days.setTextColor(getResources().getColor(R.color.needed_color));
            tv_7days.setBackgroundResource(R.drawable.bgd_tv_white);
        }
        if ("MONTH".equals(timeType)) {
            tv_30days.setTextColor(getResources().getColor(R.color.needed_color));
            tv_30days.setBackgroundResource(R.drawable.bgd_tv_white);
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Null until refresh has been called; before that, finished loads notify no one.
        if (freshListener != null) {
            freshListener.onRefreshFinish();
        }
    }
    //请求成功之后  获取风玫瑰的数据 然后解析
    @Override
    public void requestSuccess(Object object) {
        // An empty list (no readings) is left alone. Otherwise only element 0 is type-checked
        // before the result is treated as a list of ModelWindRose.
        if(!CollectionUtils.isEmpty((List) object) && ((List) object).get(0) instanceof ModelWindRose){
            // This list is also what the detail adapter shows, unbanded, after parseData.
            modelWindRoseList = (List<ModelWindRose>)object;
            parseData(modelWindRoseList);
        }
    }

    @Override
    public void requestError(String msg) {
    }
}
