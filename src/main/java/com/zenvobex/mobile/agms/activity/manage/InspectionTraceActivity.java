/*
 * Runs one patrol session on a map, from start to submission. On open it restores a cached session
 * or asks the presenter to create a record; the record id returned in requestSuccess becomes the
 * trace entity name, and the trace client, a one-second clock timer and a ten-second cache timer
 * start. While the session runs, a self-rescheduling runnable asks for the distance of each
 * start/stop interval in times, adds the results and shows distance and speed, while a separate
 * location client feeds the nearby-event badge. Ending asks for a summary, stops the trace, pages
 * through the processed history track, keeps only the points inside the recorded intervals and
 * submits the record again; the second ModelInspection response clears the cache and closes the
 * page. Progress survives restarts through the serialized "modelInspectionDetail" and "startTime"
 * entries.
 */
package com.zenvobex.mobile.agms.activity.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPoint;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelInspection;
import com.zenvobex.mobile.agms.model.ModelTraceTime;
import com.zenvobex.mobile.agms.model.ModelTrack;
import com.zenvobex.mobile.agms.trace.BitmapUtil;
import com.zenvobex.mobile.agms.trace.CommonTraceUtil;
import com.zenvobex.mobile.agms.trace.MapUtil;
import com.zenvobex.mobile.agms.trace.MsgView;
import com.zenvobex.mobile.agms.trace.TraceUtil;
import com.zenvobex.mobile.agms.trace.TrackReceiver;
import com.zenvobex.mobile.agms.trace.model.CurrentLocation;
import com.zenvobex.mobile.agms.utils.IntentWrapper;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.cache.SerialUtil;
import com.zenvobex.mobile.cache.SharedUtil;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.NumberUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 巡查轨迹
 */
public class InspectionTraceActivity extends BaseActivity implements View.OnClickListener, SensorEventListener, BaseNetworkInterface {

    /**
     * Obtained in onCreate; used for the partial wake lock in registerReceiver and for the
     * battery-optimization check in onResume.
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Created once in registerReceiver with the shared wake lock and registered on the application
     * context.
     */
    private TrackReceiver trackReceiver = null;
    /**
     * Receives latest-point and distance callbacks; it is handed to traceUtil.getCurrentLocation
     * along with one interval's bounds.
     */
    private OnTrackListener trackListener = null;

    // 地图工具
    private MapUtil mapUtil = null;

    // 轨迹服务
    private TraceUtil traceUtil = null;
    /**
     * Application context, used for both registering and unregistering trackReceiver so that the
     * two calls match.
     */
    private MainApplication trackApp = null;

    // 轨迹点集合
    private List<LatLng> trackPoints;

    // 第一次定位标识
    private boolean firstLocate = true;
    private OnEntityListener entityListener = null;
    private OnTraceListener traceListener = null;
    /**
     * The runnable posted most recently; stopRealTimeLoc removes only this reference from
     * realTimeHandler.
     */
    private RealTimeLocRunnable realTimeLocRunnable = null;
    /**
     * Created on the main thread at construction, so the refresh runnables posted to it run on the
     * main thread.
     */
    private RealTimeHandler realTimeHandler = new RealTimeHandler();
    //巡查开始时间
    private long startTime = 0;
    /**
     * Gates both timer messages: while false (paused) the clock stops counting and the periodic
     * cache writes stop, so inspectionDuration excludes paused time.
     */
    private boolean isTime = true;
    /**
     * 请求查询历史轨迹网络回调接口
     */
    private OnTrackListener mTrackListener = null;
    /**
     * Speed in km/h, formatted to two decimals by onDistanceCallback, cached with the session and
     * restored on resume.
     */
    private String speedFormat = "0.00";
    /**
     * Distance in kilometres, formatted to two decimals by onDistanceCallback; it follows the same
     * cache path as speedFormat.
     */
    private String distanceFormat = "0.00";
    /**
     * One ModelTraceTime per running period: setStartTime appends it with a start, and cacheData
     * keeps moving the stop of the latest entry forward; judgePointStatus and the distance chain
     * both depend on it.
     */
    private List<ModelTraceTime> times = new ArrayList<>();

    /**
     * Holds the string flags "is_trace_started" and "is_gather_started", which the trace callbacks
     * write and onClick and onStart read.
     */
    private SharedUtil instance;
    private AirPresenter presenter;
    private ImageView iv_left;
    private TextView tvAddReport;
    private TextView tvNeedDeal;
    private ImageView ivStart, ivEnd;
    private TextView tvTime, tvDistance, tvSpeed;
    private LinearLayout ll_end_trace;
    /**
     * Nearby-event badge: hidden when the count is 0, shows the number up to 99 and "99+" above
     * that.
     */
    private MsgView mv_number;
    private RelativeLayout rl_data;

    private MapView map;
    // 定位相关
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Heading in whole degrees from the orientation sensor; it is passed with every marker update.
     */
    private int mCurrentDirection = 0;

    /**
     * Filled across every history page, then trimmed by handlerTrackList and submitted as the
     * record's track.
     */
    private ArrayList<ModelTrack> modelTrackList = new ArrayList<>();
    /**
     * Reused for every page; queryHistoryTrack sets all of its fields again on each call.
     */
    private HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest();
    /**
     * 1-based page number for the history query; it advances while the reported total exceeds
     * pageIndex times 5000.
     */
    private int pageIndex = 1;

    private SensorManager mSensorManager;
    /**
     * Previous orientation reading; onSensorChanged compares each new reading against it.
     */
    private Double lastX = 0.0;
    /**
     * True until the summary is submitted; it decides whether a ModelInspection response starts
     * tracing or finishes the page.
     */
    private boolean isFirst = true;
    /** 是否开始巡查 */
    private boolean isStart = true;
    private boolean isStartTrace = false;
    /**
     * Running seconds counted by upDataTime; also the divisor for average speed and the duration
     * that is cached.
     */
    private int inspectionDuration = 0;
    /**
     * minute and second keep the last split of inspectionDuration; below 60 s upDataTime reuses
     * minute as it stands.
     */
    int minute = 0;
    int second = 0;
    private String gridCode;
    private ModelInspection modelInspectionDetail;
    /**
     * java.util.Timer rejects a second schedule of the same TimerTask, so taskRun and taskStop may
     * be started only once per instance, either from requestSuccess or from the resume button in
     * showDataDialog.
     */
    Timer timerRun = new Timer();
    /**
     * Timer threads must not touch views, so the task only posts message 1 to handler, which runs
     * on the main thread.
     */
    TimerTask taskRun = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * First fires after 2 s and then every 10 s, posting message 2 so that cacheData runs on the
     * main thread.
     */
    Timer timerStop = new Timer();
    TimerTask taskStop = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    };
    /**
     * The summary text, kept in a field because submit runs only after the asynchronous history
     * pages finish.
     */
    String record;
    /**
     * Built on the main thread during construction; message 1 advances the clock and message 2
     * writes the cache, and both are skipped while isTime is false.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (isTime) {
                    upDataTime();
                }
            } else if (msg.what == 2) {
                if (isTime) {
                    cacheData();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Writes the same snapshot as cacheData under the same keys, and zeroes indexTrackDistance so
     * the next refresh pass starts a fresh distance chain instead of waiting on one in flight.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (modelInspectionDetail != null) {
            indexTrackDistance = 0;
            modelInspectionDetail.setDistance(distanceFormat);
            modelInspectionDetail.setSpeed(speedFormat);
            modelInspectionDetail.setInspectionDuration(inspectionDuration + "");
            modelInspectionDetail.setTimes(times);
            SerialUtil.saveObjectByName("modelInspectionDetail", modelInspectionDetail);
            SerialUtil.saveObjectByName("startTime", startTime);
        }
    }

    /**
     * initView must run before initTrace, because mapUtil is bound to the map view found there;
     * initTrace also builds the listeners before any trace call can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspect_trace);
        initView();
        initLocation();
        BitmapUtil.init();
        initTrace();
        trackApp = (MainApplication) getApplicationContext();
        powerManager = (PowerManager) trackApp.getSystemService(Context.POWER_SERVICE);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        IntentWrapper.whiteListMatters(this, "轨迹跟踪服务");
    }

    /**
     * Restores any cached session before deciding how to start. If GPS is off, the rest of the
     * start-up waits for onActivityResult; otherwise a cached session prompts resume-or-discard,
     * and no cache means a new record request.
     */
    @Override
    public void preData() {
        // Null when nothing was cached or when the last session ended, since finishing saves null
        // under this key.
        modelInspectionDetail = (ModelInspection) SerialUtil.readObjectByName("modelInspectionDetail");
        if (SerialUtil.readObjectByName("startTime") != null) {
            startTime = (long) SerialUtil.readObjectByName("startTime");
        }
        if (modelInspectionDetail != null) {
            // The cached duration is a plain number of seconds, because cacheData stores
            // inspectionDuration + "".
            inspectionDuration = NumberUtil.parseInteger(modelInspectionDetail.getInspectionDuration());
            distanceFormat = modelInspectionDetail.getDistance();
            speedFormat = modelInspectionDetail.getSpeed();
        }

        presenter = new AirPresenter(this);
        instance = SharedUtil.getInstance();
        if (!CommonTraceUtil.checkGPSIsOpen(this)) {
            openGPSSettings();
        } else {
            if (modelInspectionDetail != null) {
                showDataDialog();
            } else {
                // New session: counters reset and startTime is taken in seconds, for example
                // 12,345 ms becomes 12 s. The empty record id asks the server to create a record,
                // and the response arrives in requestSuccess.
                inspectionDuration = 0;
                speedFormat = "0.00";
                distanceFormat = "0.00";
                startTime = (new Date().getTime()) / 1000;
                SerialUtil.saveObjectByName("startTime", startTime);
                gridCode = MainApplication.getInspectionModelAreaBase().getGridCode();
                modelInspectionDetail = new ModelInspection();
                modelInspectionDetail.setUserId(MainApplication.getInstance().getCurrUser().getId());
                modelInspectionDetail.setGridCode(gridCode);
                modelInspectionDetail.setInspectionRecordId("");
                modelInspectionDetail.setTimes(times);
                presenter.getAddInspectionRecord(modelInspectionDetail);
            }
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {

    }

    /**
     * Handles two kinds of result: a ModelInspection from getAddInspectionRecord, and any other
     * object cast to Integer as the nearby-event count. A null result is ignored.
     */
    @Override
    public void requestSuccess(Object object) {
        if (object != null) {
            if (object instanceof ModelInspection) {
                // This local shadows the field: the field keeps the session built on the device
                // and only copies the new record id from the response.
                ModelInspection modelInspectionDetail = (ModelInspection) object;
                if (isFirst) {
                    // Fallback for when no start time was set or cached; in the normal new-session
                    // path preData has already set it.
                    if (startTime == 0) {
                        startTime = (new Date().getTime()) / 1000;
                        SerialUtil.saveObjectByName("startTime", startTime);
                    }
                    // Opens the first running interval before tracing starts, so points gathered
                    // from now on fall inside an entry of times.
                    setStartTime();
                    this.modelInspectionDetail.setInspectionRecordId(modelInspectionDetail.getInspectionRecordId());
                    // The record id becomes the trace entity name, so queryHistoryTrack and the
                    // distance requests read back the points of exactly this record.
                    traceUtil.entityName = modelInspectionDetail.getInspectionRecordId();
                    traceUtil.initTrace();
                    // Gather every 5 s and pack with getPackInterval, which gives 5 s before the
                    // first valid point and 10 s after it.
                    traceUtil.mClient.setInterval(5, getPackInterval());
                    traceUtil.mClient.startTrace(traceUtil.mTrace, traceListener);
                    timerRun.schedule(taskRun, 1000, 1000);
                    timerStop.schedule(taskStop, 2000, 10 * 1000);
                } else {
                    traceUtil.mClient.stopTrace(traceUtil.mTrace, traceListener);
                    SerialUtil.saveObjectByName("modelInspectionDetail", null);
                    finish();
                }
            } else {
                Integer number = (Integer) object;
                if (number == 0) {
                    mv_number.setVisibility(View.GONE);
                } else {
                    mv_number.setVisibility(View.VISIBLE);
                    // For example, 7 shows "7" and 150 shows "99+".
                    if (number > 99) {
                        mv_number.setText("99+");
                    } else {
                        mv_number.setText(number + "");
                    }
                }
            }
        }
    }

    @Override
    public void requestError(String err) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow is blocked just like the hardware back key; leaving goes through
            // ending the patrol.
            case R.id.iv_left:
                showToast("请先结束巡查");
                break;
            case R.id.iv_start_pause:// 开始/暂停
                if (traceUtil.mClient != null) {
                    // Pause: freezes the clock and cache timer, stops gathering while the trace
                    // service stays up, records traceEndTime as the end of the history query and
                    // closes the current interval through cacheData.
                    if (isStart) {
                        isTime = false;
                        isStart = false;
                        ll_end_trace.setVisibility(View.VISIBLE);
                        ivStart.setImageResource(R.mipmap.start_inspect);

                        traceUtil.mClient.stopGather(traceListener);
                        traceEndTime = (new Date().getTime()) / 1000;
                        cacheData();
                    } else {
                        setStartTime();
                        isStartTrace = true;
                        isTime = true;
                        isStart = true;
                        ll_end_trace.setVisibility(View.GONE);
                        ivStart.setImageResource(R.mipmap.pause_inspect);
                        if (!Boolean.parseBoolean(instance.getData("is_trace_started"))) {
                            traceUtil.mClient.startTrace(traceUtil.mTrace, traceListener);
                        }
                        traceUtil.mClient.startGather(traceListener);
                    }
                }
                break;
            case R.id.iv_end_trace://结束巡查
                showDialog();
                break;
            case R.id.tv_add_report:
                // The report and nearby-event pages both receive the current record id under
                // "INTENT_KEY".
                goActivity(AddRecodeActivity.class, "INTENT_KEY", modelInspectionDetail.getInspectionRecordId());
                break;
            case R.id.tv_need_deal:
                goActivity(NearEventActivity.class, "INTENT_KEY", modelInspectionDetail.getInspectionRecordId());
                break;
            default:
                break;
        }
    }

    /**
     * Appends an interval whose start is now in seconds; its stop is filled in later by cacheData.
     * If times was replaced by null from a restored session, a fresh list is created here.
     */
    private void setStartTime() {
        traceStartTime = (new Date().getTime()) / 1000;
        if (times == null) {
            times = new ArrayList<>();
        }
        ModelTraceTime model = new ModelTraceTime();
        model.setStartTime(new Date().getTime() / 1000);
        times.add(model);
    }

    /**
     * Summary dialog that cannot be cancelled. Submitting empty text only shows a toast and leaves
     * the dialog open; otherwise tracing stops, isFirst turns false and the history query begins,
     * and submit runs after its last page.
     */
    private void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_view, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
        Button bt_submit = (Button) view.findViewById(R.id.bt_submit);
        EditText ed_record = view.findViewById(R.id.ed_record);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record = ed_record.getText().toString();
                if (StringTool.isEmpty(record)) {
                    showToast("请输入巡查小结");
                    return;
                }
                traceUtil.mClient.stopTrace(traceUtil.mTrace, traceListener);
                dialog.dismiss();
                isFirst = false;
                queryHistoryTrack();
            }
        });
    }

    /**
     * Turns the displayed values into unit-bearing text: tvTime "07:05" becomes "07分05秒", and
     * distance and speed gain "公里" and "km/h". Any text that does not split into exactly two parts
     * on ":" falls back to "00分00秒".
     */
    private void submit(String record) {
        modelInspectionDetail.setDistance(tvDistance.getText().toString() + "公里");
        String[] split = tvTime.getText().toString().split(":");
        if (split != null && split.length == 2) {
            modelInspectionDetail.setInspectionDuration(split[0] + "分" + split[1] + "秒");
        } else {
            modelInspectionDetail.setInspectionDuration("00分00秒");
        }
        modelInspectionDetail.setSpeed(tvSpeed.getText().toString() + "km/h");
        modelInspectionDetail.setInspectionSummary(record);
        modelInspectionDetail.setTrack(modelTrackList);

        presenter.getAddInspectionRecord(modelInspectionDetail);
    }

    /**
     * Called once a second while running. For example, 125 s gives minute 2 and second 5, shown as
     * "02:05"; 42 s gives "00:42" with minute still at 0. Minutes above 99 print in full, so 6000
     * s gives "100:00".
     */
    private void upDataTime() {
        inspectionDuration++;
        if (inspectionDuration >= 60) {
            minute = inspectionDuration / 60;
            second = inspectionDuration % 60;
            if (minute < 10) {
                if (second < 10) {
                    ViewUtil.setText(tvTime, "0" + minute + ":0" + second);
                } else {
                    ViewUtil.setText(tvTime, "0" + minute + ":" + second);
                }
            } else {
                if (second < 10) {
                    ViewUtil.setText(tvTime, minute + ":0" + second);
                } else {
                    ViewUtil.setText(tvTime, minute + ":" + second);
                }
            }
        } else {
            if (inspectionDuration < 10) {
                ViewUtil.setText(tvTime, "0" + minute + ":0" + inspectionDuration);
            } else {
                ViewUtil.setText(tvTime, "0" + minute + ":" + inspectionDuration);
            }
        }
    }

    /**
     * ========================= 本地缓存
     */
    private void cacheData(){
        // The latest interval's stop is set to now; this runs every 10 s while running and once on
        // pause, so the open interval's stop trails real time by at most about 10 s.
        if (!CollectionUtils.isEmpty(times)){
            ModelTraceTime model = times.get(times.size() - 1);
            model.setStopTime(new Date().getTime() / 1000);
        }

        // Null until preData or a dialog builds the session; the cache is then written under the
        // keys that preData reads back.
        if (modelInspectionDetail != null){
            modelInspectionDetail.setDistance(distanceFormat);
            modelInspectionDetail.setSpeed(speedFormat);
            modelInspectionDetail.setInspectionDuration(inspectionDuration+"");
            modelInspectionDetail.setTimes(times);
            SerialUtil.saveObjectByName("modelInspectionDetail", modelInspectionDetail);
            SerialUtil.saveObjectByName("startTime", startTime);
        }
    }


    /**
     * Not passing the back key to super keeps the page open, so the patrol can only end through
     * the summary dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showToast("请先结束巡查");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化OnTraceListener
     */
    private void initListener() {

        /**
         * 轨迹监听器（用于接收纠偏后实时位置回调）
         */
        trackListener = new OnTrackListener() {

            @Override
            public void onLatestPointCallback(LatestPointResponse response) {
                try {
                    // A non-zero status means the query failed; the point is ignored.
                    if (0 != response.getStatus()) {
                        return;
                    }

                    LatestPoint point = response.getLatestPoint();
                    if (null == point
                            || CommonTraceUtil.isZeroPoint(point.getLocation().getLatitude(), point.getLocation().getLongitude())) {
                        return;
                    }

                    LatLng currentLatLng = MapUtil.convertTrace2Map(point.getLocation());
                    if (null == currentLatLng) {
                        return;
                    }

                    // The first valid point only clears firstLocate, so later pack intervals
                    // become 10 s; from the second point on, CurrentLocation is updated.
                    if (firstLocate) {
                        firstLocate = false;
                        showToast("起点获取中，请稍后...");
                    } else {
                        // 当前点
                        CurrentLocation.locTime = point.getLocTime();
                        CurrentLocation.latitude = currentLatLng.latitude;
                        CurrentLocation.longitude = currentLatLng.longitude;
                        // Re-anchors startTime once per session, on the first point after
                        // start-up. With a cached 1000 and now 1050, the gap 50 is over 20, so
                        // startTime becomes 1020; with now 1010 it becomes 1010. The history query
                        // therefore begins no later than 20 s after the cached start.
                        if (!modelInspectionDetail.isValidTime()) {
                            long curr = (new Date().getTime()) / 1000;

                            startTime = curr;
                            if (SerialUtil.readObjectByName("startTime") != null) {
                                long temp = (long) SerialUtil.readObjectByName("startTime");
                                if (curr - temp > 20) {
                                    startTime = temp + 20;
                                }
                            }
                            modelInspectionDetail.setValidTime(true);
                            SerialUtil.saveObjectByName("startTime", startTime);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Each response adds one interval's metres to totalDistance. While intervals remain,
            // it advances indexTrackDistance and requests the next one; for example, with 3
            // intervals it requests indexes 0, 1 and 2 and computes the totals after the third.
            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
                super.onDistanceCallback(distanceResponse);
                // On failure the chain ends with the index at 0, so the next refresh pass starts
                // again from zero with totalDistance cleared.
                if (0 != distanceResponse.getStatus()) {
                    indexTrackDistance = 0;
                    return;
                }
                double distance = distanceResponse.getDistance();
                totalDistance += distance;
                if (!CollectionUtils.isEmpty(modelInspectionDetail.getTimes()) && indexTrackDistance < modelInspectionDetail.getTimes().size() - 1){
                    indexTrackDistance ++;
                    getTrackDistance();
                    return;
                }
                // Speed is metres per counted second; a duration of 0 keeps it at 0.
                double speed = 0;
                if (inspectionDuration != 0){
                    speed = totalDistance/(inspectionDuration);
                }

                // For example, 1500 m over 600 s gives 2.5 m/s; times 3.6 that shows "9.00" km/h,
                // and the distance shows "1.50" km.
                distanceFormat = NumberUtil.format((totalDistance/1000)+"", 2);
                speedFormat = NumberUtil.format((speed*3.6)+"", 2);

                ViewUtil.setText(tvDistance, distanceFormat);
                ViewUtil.setText(tvSpeed, speedFormat);

                indexTrackDistance = 0;
            }
        };

        /**
         * Entity监听器（用于接收实时定位回调）
         *
         */
        entityListener = new OnEntityListener() {

            // 实时定位回调
            @Override
            public void onReceiveLocation(TraceLocation location) {
                // Live position: skips failed or (0,0) fixes, records the converted position and
                // time in CurrentLocation, then moves the marker with the current heading and
                // centres the map on it.
                try {
                    if (0 != location.getStatus()
                            || CommonTraceUtil.isZeroPoint(location.getLatitude(), location.getLongitude())) {
                        return;
                    }

                    LatLng currentLatLng = MapUtil.convertTraceLocation2Map(location);
                    if (null == currentLatLng) {
                        return;
                    }

                    CurrentLocation.locTime = CommonTraceUtil.toTimeStamp(location.getTime());
                    CurrentLocation.latitude = currentLatLng.latitude;
                    CurrentLocation.longitude = currentLatLng.longitude;


                    if (null != mapUtil) {
                        mapUtil.updateMapLocation(currentLatLng, mCurrentDirection);
                        mapUtil.animateMapStatus(currentLatLng);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * 轨迹服务监听器（用于接收服务启动/停止/更新状态消息通知）
         *
         */
        traceListener = new OnTraceListener() {

            // 绑定服务回调接口
            @Override
            public void onBindServiceCallback(int errorNo, String message) {

            }

            // 开启服务回调接口
            @Override
            public void onStartTraceCallback(int status, String message) {
                // Status 0 or any status of at least 10003 counts as started. The receiver is
                // registered and gathering starts only after this, so gathering always follows the
                // trace start.
                if (0 == status || 10003 <= status) {
                    instance.saveData("is_trace_started", "true");
                    registerReceiver();
                    traceUtil.mClient.startGather(traceListener);
                }
            }

            // 停止服务回调接口
            @Override
            public void onStopTraceCallback(int status, String message) {
                // Status 0 or 11004 counts as stopped: both flags are cleared, the receiver is
                // removed, and firstLocate returns to true so a restart packs at 5 s again.
                if (0 == status || 11004 == status) {
                    instance.saveData("is_trace_started", "false");
                    instance.saveData("is_gather_started", "false");
                    unregisterPowerReceiver();
                    firstLocate = true;
                }
            }

            // 开启采集回调接口
            @Override
            public void onStartGatherCallback(int status, String message) {
                // Status 0 or 12003 counts as gathering: the refresh runnable is restarted at the
                // current pack interval.
                if (0 == status || 12003 == status) {
                    instance.saveData("is_gather_started", "true");
                    stopRealTimeLoc();
                    startRealTimeLoc(getPackInterval());
                }
            }

            // 停止采集回调接口
            @Override
            public void onStopGatherCallback(int status, String message) {
                // After gathering stops, the refresh keeps running at a fixed 5 s, unless the page
                // is gone (onDestroy stops gathering too).
                if (0 == status || 13003 == status) {
                    instance.saveData("is_gather_started", "false");
                    firstLocate = true;
                    stopRealTimeLoc();
                    if (!isDestroyed()) {
                        startRealTimeLoc(5);
                    }
                }
            }

            // 推送消息回调接口
            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {

            }

            @Override
            public void onInitBOSCallback(int i, String s) {

            }
        };


        /**
         * 查询历史轨迹网络请求回调接口
         *
         */
        this.mTrackListener = new OnTrackListener() {
            // For each page, every point except those at exactly (0,0) becomes a ModelTrack with
            // its time and a status from judgePointStatus, using the next point's time (0 for the
            // page's last point); points with status 2 lie outside all intervals and are dropped.
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                try {

                    int total = response.getTotal();

                    if (0 == response.getStatus() && 0 != total) {
                        List<TrackPoint> points = response.getTrackPoints();
                        if (!CollectionUtils.isEmpty(points)) {
                            int size = points.size();
                            for (int i = 0; i < size; i++) {
                                TrackPoint point = points.get(i);
                                long nextTime = 0;
                                if (i != size - 1) {
                                    TrackPoint pointNext = points.get(i + 1);
                                    nextTime = pointNext.getLocTime();
                                }


                                if (point.getLocation().getLatitude() == 0 && point.getLocation().getLongitude() == 0) {
                                    continue;
                                }
                                ModelTrack modelTrack = new ModelTrack();
                                modelTrack.setLongitude(point.getLocation().getLongitude());
                                modelTrack.setLatitude(point.getLocation().getLatitude());
                                long currTime = point.getLocTime();

                                modelTrack.setTime(currTime);

                                int status = judgePointStatus(currTime, nextTime);

                                modelTrack.setStatus(status);
                                if (status != 2) {
                                    modelTrackList.add(modelTrack);
                                }
                            }
                        }
                    }

                    // The 5000 here must match setPageSize in queryHistoryTrack. With total 12000,
                    // pages 1, 2 and 3 are fetched, because 12000 > 5000 and 12000 > 10000 but not
                    // 12000 > 15000; after the last page the list is trimmed and submitted.
                    if (total > pageIndex * 5000) {
                        pageIndex += 1;
                        historyTrackRequest.setPageIndex(pageIndex);
                        queryHistoryTrack();
                    } else {
                        handlerTrackList();
                        submit(record);
                    }

                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Metres summed over one interval chain; RealTimeLocRunnable zeroes it before each new chain.
     */
    double totalDistance;
    /**
     * Index into modelInspectionDetail.getTimes() of the interval being requested; it is 0 both
     * when no chain is running and while the first interval's request is pending.
     */
    int indexTrackDistance;

    //首点与第二点相距超过50米时去掉首点
    private void handlerTrackList() {
        // Lists of two points or fewer are left alone. For example, if the first two points are 80
        // m apart the first is removed, and at 30 m it stays.
        if (CollectionUtils.isEmpty(modelTrackList) || modelTrackList.size()<=2)return;
        ModelTrack trackA = modelTrackList.get(0);
        ModelTrack trackB = modelTrackList.get(1);
        LatLng a = new LatLng(trackA.getLatitude(), trackA.getLongitude());
        LatLng b = new LatLng(trackB.getLatitude(), trackB.getLongitude());

        if (getDistanceTwoPoint(a, b) > 50){
            modelTrackList.remove(trackA);
        }
    }

    // 两点间球面距离(单位:m)
    public double getDistanceTwoPoint(LatLng lat_a, LatLng lat_b) {
        // Spherical law of cosines: 0.017453292519943295 is π/180 and turns degrees into radians,
        // and the kilometre result is scaled to metres. For example, 0.001° of latitude on one
        // meridian is about 0.1112 km, or 111.2 m.
        double lat1 = 0.017453292519943295 * lat_a.latitude;
        double lat2 = 0.017453292519943295 * lat_b.latitude;
        double lon1 = 0.017453292519943295 * lat_a.longitude;
        double lon2 = 0.017453292519943295 * lat_b.longitude;
        double R = 6371.0;// 地球半径(单位:km)
        double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)) * R;
        return 1000.0 * d;
    }

    /**
     *
     * @param currTime 当前轨迹点的时间（unix时间）
     * @param nextTime 下一个轨迹的时间
     * @return 返回的状态，0代表到点，1代表到点和出勤点之间的点，2代表出勤点之前和签退点之后的数据，签退到点后
     */
    private int judgePointStatus(long currTime, long nextTime) {
        // The first interval in times whose half-open range [start, stop) contains currTime
        // decides the result. With the interval 100–200, a point at 150 with the next at 160 gives
        // 1; a point at 195 with the next at 205, or the last point, gives 0; a point at 250
        // matches no interval and gives 2.
        if (!CollectionUtils.isEmpty(times)) {
            for (ModelTraceTime model : times) {
                if (currTime >= model.getStartTime() && currTime < model.getStopTime()) {
                    if (nextTime == 0) {
                        return 0;
                    }
                    if (nextTime < model.getStopTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        }
        return 2;
    }


    private long traceStartTime;
    /**
     * Set when the user pauses, and used as the end of the history query range.
     */
    private long traceEndTime;
    /**
     * Rebuilt on every page: denoised with a radius threshold of 100, processed, bd09ll output,
     * entity set to the record id, range from startTime to traceEndTime. Ascending order matters
     * because judgePointStatus treats the following point as the later one.
     */
    private void queryHistoryTrack() {
        traceUtil.initRequest(historyTrackRequest);
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        processOption.setRadiusThreshold(100);
        historyTrackRequest.setProcessOption(processOption);
        historyTrackRequest.setProcessed(true);
        historyTrackRequest.setSortType(SortType.asc);
        historyTrackRequest.setCoordTypeOutput(CoordType.bd09ll);
        historyTrackRequest.setEntityName(traceUtil.entityName);
        historyTrackRequest.setStartTime(startTime);
        historyTrackRequest.setEndTime(traceEndTime);
        historyTrackRequest.setPageIndex(pageIndex);
        historyTrackRequest.setPageSize(5000);
        traceUtil.mClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
    }

    private void getTrackDistance(){
        // Without a session or intervals no request is sent, so indexTrackDistance stays where it
        // is and the chain does not start.
        if (modelInspectionDetail == null || CollectionUtils.isEmpty(modelInspectionDetail.getTimes()))return;
        ModelTraceTime model = modelInspectionDetail.getTimes().get(indexTrackDistance);
        traceUtil.getCurrentLocation(entityListener, trackListener, model.getStartTime(), model.getStopTime());
    }

    /**
     * Used both as the pack interval and as the refresh period in seconds.
     */
    private int getPackInterval() {
        return firstLocate ? 5 : 10;
    }

    /**
     * 开始实时定位
     *
     * @param interval
     */
    public void startRealTimeLoc(int interval) {
        // Posts immediately, then the runnable reschedules itself; only the newest runnable is
        // kept for removal.
        this.realTimeLocRunnable = new RealTimeLocRunnable(interval);
        realTimeHandler.post(realTimeLocRunnable);
    }

    /**
     * 停止实时定位
     */
    public void stopRealTimeLoc() {
        // Removes the pending refresh and also stops the trace client's own real-time location.
        if (null != realTimeHandler && null != realTimeLocRunnable) {
            realTimeHandler.removeCallbacks(realTimeLocRunnable);
        }

        traceUtil.mClient.stopRealTimeLoc();
    }

    /**
     * 实时定位任务
     *
     */
    class RealTimeLocRunnable implements Runnable {
        /**
         * Seconds between passes; run posts itself again after interval × 1000 ms, so 10 means
         * 10,000 ms.
         */
        private int interval = 0;

        public RealTimeLocRunnable(int interval) {
            this.interval = interval;
        }

        /**
         * Starts a pass only while no segment chain is in progress (indexTrackDistance == 0). It
         * zeroes the running total and requests the first segment. It schedules itself again after
         * interval seconds either way, so a chain still running only skips this pass.
         */
        @Override
        public void run() {
            if (indexTrackDistance == 0) {
                indexTrackDistance = 0;
                totalDistance = 0;
                getTrackDistance();
            }
            realTimeHandler.postDelayed(this, interval * 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both flags true means tracing and gathering survived the stop, so the refresh uses the
        // pack interval; otherwise it runs every 5 s.
        if (Boolean.parseBoolean(instance.getData("is_trace_started"))
                && Boolean.parseBoolean(instance.getData("is_gather_started"))) {
            startRealTimeLoc(getPackInterval());
        } else {
            startRealTimeLoc(5);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mapUtil) {
            mapUtil.onResume();
        }
        // Orientation readings at UI rate feed onSensorChanged; onStop unregisters them.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        // From API 23 on, the system prompt to exempt the app from battery optimization opens on
        // every resume until the exemption is granted; a failure to open it is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = trackApp.getPackageName();
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            if (!isIgnoring) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mapUtil) {
            mapUtil.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The refresh stops while the page is hidden, and onStart starts it again.
        if (null != mapUtil && null != traceUtil.mClient) {
            stopRealTimeLoc();
        }
        mSensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tracing is stopped as well as gathering when the page is destroyed, in the order
        // gathering first, then trace.
        if ((null != mapUtil && null != traceUtil.mClient)) {
            stopRealTimeLoc();

            trackPoints.clear();
            trackPoints = null;

            mapUtil.clear();

            traceUtil.mClient.stopGather(traceListener);
            traceUtil.mClient.stopTrace(traceUtil.mTrace, traceListener);
        }
        // The clock and the progress cache, and the fixes for the nearby count, end with the page.
        timerRun.cancel();
        timerStop.cancel();
        mLocClient.stop();
    }


    /**
     * 初始化Trace工具类
     */
    private void initTrace() {
        // initListener must come first: the trace, entity and track listeners it builds are passed
        // to every trace-client call below and later.
        initListener();
        mapUtil = MapUtil.getInstance();
        traceUtil = TraceUtil.getInstance();
        traceUtil.init(this);
        mapUtil.init((MapView) findViewById(R.id.map));
        // mCurrentDirection is still 0 here, so the map starts with heading 0.
        mapUtil.setCenter(mCurrentDirection);

        trackPoints = new ArrayList<LatLng>();
    }

    /**
     * 初始化百度定位
     */
    private void initLocation() {
        // Location client with GPS on, bd09ll coordinates, a 500 ms scan span and addresses; each
        // fix goes to myListener, which refreshes the nearby-event count.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(500);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // Every clickable view shares onClick, which dispatches on the view id.
        iv_left = (ImageView) findViewById(R.id.iv_left);
        ivStart = findViewById(R.id.iv_start_pause);
        ivEnd = findViewById(R.id.iv_end_trace);
        tvDistance = findViewById(R.id.tv_distance_trace);
        tvAddReport = findViewById(R.id.tv_add_report);
        tvNeedDeal = findViewById(R.id.tv_need_deal);
        tvTime = findViewById(R.id.tv_time_trace);
        tvSpeed = findViewById(R.id.tv_speed_trace);
        ll_end_trace = findViewById(R.id.ll_end_trace);
        mv_number = (MsgView) findViewById(R.id.mv_number);

        iv_left.setOnClickListener(this);
        ivStart.setOnClickListener(this);
        ivEnd.setOnClickListener(this);
        tvAddReport.setOnClickListener(this);
        tvNeedDeal.setOnClickListener(this);

        rl_data = (RelativeLayout) findViewById(R.id.rl_data);
        map = (MapView) findViewById(R.id.map);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Each fix sends the user id and the position to getNearEventCount, with longitude before
         * latitude, both as strings; requestSuccess treats the non-ModelInspection result as this
         * count.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 按当前位置查询附近事件数
            double locationLatitude = location.getLatitude();
            double locationLongitude = location.getLongitude();
            presenter.getNearEventCount(MainApplication.getInstance().getCurrUser().getId(),
                    locationLongitude+"", locationLatitude+"");
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * SensorEventListener接口的方法，实时获取方向变化
     *
     * @param sensorEvent
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // 获取当前方向
        double x = sensorEvent.values[SensorManager.DATA_X];

        // 方向变化超过1度更新方向并且位置不为(0,0)
        if (Math.abs(x - lastX) > 1.0) {
            // The heading is truncated to whole degrees, so a reading of 123.7 becomes 123.
            mCurrentDirection = (int) x;
            // The marker is redrawn only once a real position is known, meaning CurrentLocation is
            // not (0,0).
            if (!CommonTraceUtil.isZeroPoint(CurrentLocation.latitude, CurrentLocation.longitude) && null != mapUtil) {
                mapUtil.updateMapLocation(new LatLng(CurrentLocation.latitude, CurrentLocation.longitude), mCurrentDirection);
            }
        }

        // lastX moves on every reading, so the threshold compares successive readings: a slow
        // drift of 10.0, 10.8, 11.6, 12.4 never passes it.
        lastX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Adds no message handling; it only carries the posted refresh runnables.
     */
    static class RealTimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Does nothing if the flag on traceUtil shows the receiver is already registered. It creates
     * the partial wake lock and the receiver once, then listens for screen off/on, user present
     * and the trace GPS status action.
     */
    private void registerReceiver() {
        if (traceUtil.isRegisterReceiver) {
            return;
        }

        if (null == wakeLock) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
        }

        if (null == trackReceiver) {
            trackReceiver = new TrackReceiver(wakeLock);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        trackApp.registerReceiver(trackReceiver, filter);
        traceUtil.isRegisterReceiver = true;
    }

    /**
     * Mirrors registerReceiver: the same application context and receiver are used, and the flag
     * is cleared afterward.
     */
    private void unregisterPowerReceiver() {
        if (!traceUtil.isRegisterReceiver) {
            return;
        }

        if (null != trackReceiver) {
            trackApp.unregisterReceiver(trackReceiver);
        }

        traceUtil.isRegisterReceiver = false;
    }

    /**
     * Request code that onActivityResult checks for on the return from location settings.
     */
    private int GPS_REQUEST_CODE = 10;

    /**
     * The dialog cannot be dismissed: cancel closes the page, and "设置" opens the location settings
     * for a result.
     */
    private void openGPSSettings() {
        new AlertDialog.Builder(this)
                .setTitle("请打开定位功能")
                .setMessage("当前应用需要打开定位功能。请点击设置-定位服务-打开定位功能。")
                // 取消则关闭页面
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        }
                )
                .setPositiveButton("设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, GPS_REQUEST_CODE);

                                dismissProgress();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * 跳转到gps设置，返回的时候，再执行onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return, if GPS is now on, the same start-up as preData runs; if it is still off, the
        // dialog reopens, and this repeats until GPS is enabled or the page is closed. The
        // new-session steps here, in preData and in the discard button of showDataDialog are the
        // same and must change together.
        if (requestCode == GPS_REQUEST_CODE) {
            if (CommonTraceUtil.checkGPSIsOpen(this)) {
                //后续操作
                if (modelInspectionDetail != null) {
                    showDataDialog();
                } else {
                    inspectionDuration = 0;
                    speedFormat = "0.00";
                    distanceFormat = "0.00";
                    startTime = (new Date().getTime()) / 1000;
                    SerialUtil.saveObjectByName("startTime", startTime);
                    gridCode = MainApplication.getInspectionModelAreaBase().getGridCode();
                    modelInspectionDetail = new ModelInspection();
                    modelInspectionDetail.setUserId(MainApplication.getInstance().getCurrUser().getId());
                    modelInspectionDetail.setGridCode(gridCode);
                    modelInspectionDetail.setInspectionRecordId("");
                    modelInspectionDetail.setTimes(times);
                    presenter.getAddInspectionRecord(modelInspectionDetail);
                }
            } else {
                openGPSSettings();
            }
        }
    }


    /**
     * Resume-or-discard prompt for a cached session; it cannot be cancelled, so exactly one of the
     * two buttons decides.
     */
    private void showDataDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_data_view, null);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(false);
        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
        Button bt_submit = (Button) view.findViewById(R.id.bt_submit);
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard: the cached session is replaced by a new one and a new record is
                // requested, whose response starts tracing in requestSuccess.
                dialog.dismiss();
                modelInspectionDetail = null;
                inspectionDuration = 0;
                speedFormat = "0.00";
                distanceFormat = "0.00";
                startTime = (new Date().getTime()) / 1000;
                SerialUtil.saveObjectByName("startTime", startTime);
                gridCode = MainApplication.getInspectionModelAreaBase().getGridCode();
                modelInspectionDetail = new ModelInspection();
                modelInspectionDetail.setUserId(MainApplication.getInstance().getCurrUser().getId());
                modelInspectionDetail.setGridCode(gridCode);
                modelInspectionDetail.setInspectionRecordId("");
                modelInspectionDetail.setTimes(times);
                presenter.getAddInspectionRecord(modelInspectionDetail);
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume: the cached record id becomes the entity name again, so the track
                // continues under the same record without a create request.
                dialog.dismiss();

                traceUtil.entityName = modelInspectionDetail.getInspectionRecordId();
                inspectionDuration = NumberUtil.parseInteger(modelInspectionDetail.getInspectionDuration());
                distanceFormat = modelInspectionDetail.getDistance();
                speedFormat = modelInspectionDetail.getSpeed();
                times = modelInspectionDetail.getTimes();
                // Restores the clock from the cached duration: 425 s gives minute 7 and second 5,
                // and the first tick shows "07:06".
                minute = inspectionDuration / 60;
                second = inspectionDuration % 60;

                startTime = (long) SerialUtil.readObjectByName("startTime");

                ViewUtil.setText(tvDistance, distanceFormat);
                ViewUtil.setText(tvSpeed, speedFormat);

                if (startTime == 0) {
                    startTime = (new Date().getTime()) / 1000;
                    SerialUtil.saveObjectByName("startTime", startTime);
                }
                // Same start sequence as the isFirst branch of requestSuccess: open a new
                // interval, start tracing, then schedule the two timers.
                setStartTime();
                traceUtil.initTrace();
                traceUtil.mClient.setInterval(5, getPackInterval());
                traceUtil.mClient.startTrace(traceUtil.mTrace, traceListener);
                timerRun.schedule(taskRun, 1000, 1000);
                timerStop.schedule(taskStop, 2000, 10 * 1000);
            }
        });
    }
}
