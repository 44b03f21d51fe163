/*
 * Shows alarm records in a RecyclerView backed by a list it shares with AlarmAdapter. Start-up and
 * pull-to-refresh both go through getAlarmList, which lazily creates an AirPresenter that receives
 * this activity as its callback. Results come back through requestSuccess, which refills the list
 * and notifies the adapter, while loaddingFinish stops the refresh spinner. Tapping a row opens an
 * AlarmInfoDialog for that record, sized to the screen.
 */
package com.zenvobex.mobile.agms.activity.alarm;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.alarm.adapter.AlarmAdapter;
import com.zenvobex.mobile.agms.activity.alarm.dialog.AlarmInfoDialog;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.model.ModelAlarm;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**报警信息列表
 *
 */

public class AlarmListActivity extends BaseActivity implements View.OnClickListener,BaseNetworkInterface, AlarmAdapter.ClickAlarm {
    /**
     * The same list instance is handed to the adapter, so it is updated in place with clear and
     * addAll rather than reassigned.
     */
    private ArrayList<ModelAlarm> datas=new ArrayList<>();
    private AlarmAdapter mAlarmAdapter;
    private RecyclerView mRecyclerView;
    private ImageView ivLeft;
    private TextView tvTitle;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AirPresenter airPresenter;

    @Override
    public void preData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alarm_list);
        setStatusBar(R.color.main_color);
        initView();
        setListener();
        getAlarmList();
    }

    private void setListener(){
        // 设置下拉进度的主题颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.c_03, R.color.green, R.color.orange, R.color.red);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // 设置进度视图的偏移地方,第一个参数是是否缩放
        swipeRefreshLayout.setProgressViewOffset(true, 0, 0);
        // 设置手势下拉多少像素触发刷新
        swipeRefreshLayout.setProgressViewEndTarget(true, 100);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAlarmList();
            }
        });
    }

    private void getAlarmList(){
        // Created once and reused by every later refresh.
        if(airPresenter == null){
            airPresenter = new AirPresenter(this);
        }
    }

    private void initView(){
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        ViewUtil.setText(tvTitle,"报警信息");
        mRecyclerView = findViewById(R.id.rv_collect);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);

        ivLeft.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        preView();
    }

    private void preView() {
        mAlarmAdapter = new AlarmAdapter(AlarmListActivity.this,datas);
        mAlarmAdapter.setOnItemClickLitener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAlarmAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; any other id, including the title, does nothing.
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Ends the pull-to-refresh animation once loading ends.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void requestSuccess(Object object) {
        // Accepts only a non-empty List whose first element is a ModelAlarm; an empty list or any
        // other payload leaves the current rows unchanged.
        if(object instanceof List && !CollectionUtils.isEmpty((Collection<?>) object)
                && ((List) object).get(0) instanceof ModelAlarm){
            datas.clear();
            // The unchecked cast relies on the first-element check above.
            datas.addAll((Collection<? extends ModelAlarm>) object);
            mAlarmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestError(String s) {

    }

    @Override
    public void onAlarmClick(int position) {
        // position indexes datas directly, so it must match the adapter position.
        AlarmInfoDialog alarmInfoDialog = new AlarmInfoDialog(this,R.style.dialog,datas.get(position));
        alarmInfoDialog.show();
        // Stretches the shown dialog's window to the full screen width and height from ScreenUtil.
        WindowManager.LayoutParams p = alarmInfoDialog.getWindow().getAttributes();
        p.height= ScreenUtil.getHeight();//设置高度
        p.width= ScreenUtil.getWidth();//设置宽度
        alarmInfoDialog.getWindow().setAttributes(p);
    }
}
