/*
 * Shows one alarm and lets the user submit how it was handled. On first view creation it asks the
 * presenter for three things at once: the alarm detail, the department/user list and the
 * event-type list. Their answers arrive through requestSuccess, requestAssist and
 * requestEventType, which fill the lists the pickers use. verify checks the form, then the photos
 * are compressed and uploaded one at a time over OkHttp, and each returned file ID is collected in
 * listFileId. addEvent then builds the disposal model and passes it to dealAlarm, and a true
 * Boolean reply deletes the picture cache, closes the activity and posts a refresh event.
 */
package com.zenvobex.mobile.agms.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.DetailActivity;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.ModelSelectByGroup;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.SelectByGroupActivity;
import com.zenvobex.mobile.agms.activity.pat.PhotoViewpagerActivity;
import com.zenvobex.mobile.agms.activity.pat.SelectListActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.GridAdapter;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.agms.model.ModelBaseUser;
import com.zenvobex.mobile.agms.model.ModelPatInfo;
import com.zenvobex.mobile.agms.model.ModelResponseImage;
import com.zenvobex.mobile.agms.model.SelectModel;
import com.zenvobex.mobile.agms.network.PatNetInterface;
import com.zenvobex.mobile.agms.utils.FileUploadUtil;
import com.zenvobex.mobile.agms.utils.ImageUtils;
import com.zenvobex.mobile.agms.view.MyGridView;
import com.zenvobex.mobile.base.BaseApplication;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.FileUtil;
import com.zenvobex.mobile.utils.LogUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.ClearEditText;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 开始解决报警的页面
 */

@SuppressLint("ValidFragment")
public class PatAlarmDetailFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, View.OnClickListener, BaseNetworkInterface, PatNetInterface {

    /**
     * Left empty; all loading starts from onCreateView instead.
     */
    @Override
    public void preData() {

    }

    private ClearEditText et;
    private LinearLayout llType;
    private TextView tvType, tvAssist;
    private CheckBox cb1, cb2;
    private TextView tvContent, tvAnalysis;
    private LinearLayout llAssist;
    private ModelPatInfo modelPatInfo;
    private GridAdapter selectPicAdapter;
    private MyGridView gv;
    private FunctionConfig config;
    private String fileId, fileName;
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Starts as "POLLUTE" and is switched only by cb1. verify reads it to decide whether a
     * pollution type is required, and addEvent reads it to choose the type ID it sends.
     */
    private String alarmType = "POLLUTE";
    /**
     * The inflated root is kept, so a later onCreateView returns the same view without inflating
     * it or sending the requests again.
     */
    private View mView;   //避免重新加载fragment
    /**
     * The alarm detail from the server, null until it arrives. addEvent takes the alarm ID from it
     * and the analysis link takes the site from it.
     */
    private ModelPatInfo requestModelPatInfo;
    private AirPresenter airPresenter;
    /**
     * typeId comes from the type picker (request code 3). assistUserId is first set by
     * requestAssist to the no-assistance row and is then replaced by the assist picker (request
     * code 2). The other three values are filled in by addEvent.
     */
    private String typeId, assistId, assistName, assistUserId, assistUserName;
    private List<SelectModel> typeList = new ArrayList<>(), assistRequestList = new ArrayList<>();
    private List<ModelSelectByGroup> assistList = new ArrayList<>();

    /**
     * Position in listUploadPath of the photo now uploading. uploadFunction starts it at
     * listFileId.size(), so photos that already have an ID are not sent again.
     */
    private int uploadIndex;
    /**
     * A new selection replaces the whole photo list. listFileId is cleared because its IDs belong
     * to the old paths, so the next submit uploads every photo again. The invalid-file toast only
     * warns, and the list is still shown.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectMedia.clear();
            selectMedia.addAll(resultList);
            if (ImageUtils.fileInvalid(selectMedia)) {
                showToast("图片文件有误");
            }
            selectPicAdapter.setList(selectMedia);
            listFileId.clear();
        }
    };

    /**
     * listUploadPath is rebuilt from selectMedia on each verify. listFileId gains one ID per
     * successful upload, in the same order, so equal sizes mean every photo is on the server.
     */
    private ArrayList<String> listUploadPath = new ArrayList<>();
    private ArrayList<String> listFileId = new ArrayList<>();

    private boolean isDetail;
    private String alarmId;

    /**
     * isDetail must not be null, because it is unboxed into a boolean field. When it is true,
     * refreshData hides the ll_detail section.
     */
    public PatAlarmDetailFragment(String alarmId, Boolean isDetail) {
        this.isDetail = isDetail;
        this.alarmId = alarmId;
    }

    /**
     * Leaves alarmId null and isDetail false.
     */
    public PatAlarmDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first creation inflates the view and requests data; later calls reuse mView.
        if (mView == null) {
            initData();
            initView(inflater, container);
            requestData();
        }
        // A reused view may still be attached to its old parent. Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * All three requests run together under one progress dialog, which loaddingFinish dismisses.
     * Their replies come back through separate callbacks in any order.
     */
    private void requestData() {
        showProgress();
        airPresenter.getAlarmDetail(alarmId);
        airPresenter.getDepartmentList(true);
        airPresenter.getEventTypeList();
    }

    //初始化数据
    private void initData() {
        // The presenter gets this fragment both as its BaseNetworkInterface and as its
        // PatNetInterface, so both sets of callbacks land here.
        airPresenter = new AirPresenter(this);
        airPresenter.setPatNetInterface(this);

    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_pat_alarm_detail, container, false);
        tvContent = (TextView) mView.findViewById(R.id.tv_content);
        tvAnalysis = (TextView) mView.findViewById(R.id.tv_analysis);
        tvAnalysis.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAnalysis.setOnClickListener(this);
        et = (ClearEditText) mView.findViewById(R.id.et);
        llType = (LinearLayout) mView.findViewById(R.id.ll_type);
        llType.setOnClickListener(this);
        tvType = (TextView) mView.findViewById(R.id.tv_type);
        cb1 = (CheckBox) mView.findViewById(R.id.cb1);
        cb2 = (CheckBox) mView.findViewById(R.id.cb2);
        // A click on one box also toggles the other, so boxes that start in opposite states stay
        // opposite.
        cb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb2.toggle();
            }
        });
        cb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb1.toggle();
            }
        });
        // Only cb1's state is read. Checked means POLLUTE and shows the type row; unchecked means
        // EQUIPMENT and hides it.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarmType = isChecked ? "POLLUTE" : "EQUIPMENT";
                llType.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // This must come after inflation, since selectImage looks up the grid inside mView.
        selectImage();//选择拍照
        llAssist = (LinearLayout) mView.findViewById(R.id.ll_assist);
        llAssist.setOnClickListener(this);
        tvAssist = (TextView) mView.findViewById(R.id.tv_assist);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_analysis://跳转监测领域
                // This reads site info from the loaded alarm detail, so until that request has
                // succeeded the link does nothing.
                if (requestModelPatInfo == null) {
                    break;
                }
                Intent intent = new Intent(mActivity, DetailActivity.class);
                ModelAreaBase modelAreaBase = new ModelAreaBase();
                modelAreaBase.setName(requestModelPatInfo.getSiteName());
                modelAreaBase.setId(requestModelPatInfo.getSiteId());
                modelAreaBase.setIsMonitor("SITE");
                intent.putExtra("model", modelAreaBase);
                startActivity(intent);
                break;
            // Sends the loaded types and the current typeId to the picker; the choice comes back
            // under request code 3.
            case R.id.ll_type:
                intent = new Intent(mActivity, SelectListActivity.class);
                intent.putExtra("INTENT_KEY", (Serializable) typeList);
                intent.putExtra("id", typeId);
                startActivityForResult(intent, 3);
                break;
            // Opens a single-select picker over the flattened user rows built in requestAssist,
            // marking the current assistUserId; the result comes back under request code 2.
            case R.id.ll_assist:
                Intent intentAssist = new Intent(mActivity, SelectByGroupActivity.class);
                intentAssist.putExtra("INTENT_KEY", (Serializable) assistList);
                intentAssist.putExtra("mode", "singleSelect");
                intentAssist.putExtra("id", assistUserId);
                startActivityForResult(intentAssist, 2);
                break;
        }
    }

    /**
     * 字段验证
     */
    public void verify() {
        // The checks run in order: empty text, emoji, no photos, then pollution without a type.
        // Only the first failure is shown, and nothing is sent.
        if (StringTool.isEmpty(et.getText().toString())) {
            showToast("请输入处理内容");
        } else if (StringTool.containEmoji(et.getText().toString())) {
            showToast("不支持表情");
        } else {
            listUploadPath.clear();
            for (int i = 0; i < selectMedia.size(); i++) {
                listUploadPath.add(selectMedia.get(i).getPath());
            }
            if (listUploadPath.size() == 0) {
                showToast("照片为空哦");
            } else if ("POLLUTE".equals(alarmType) && StringTool.isEmpty(tvType.getText().toString())) {
                showToast("请选择污染类型");
            } else {
                uploadFunction();
            }

        }
    }

    /**
     * Called only after every photo has an ID. requestModelPatInfo must already be loaded, since
     * the alarm ID is read from it.
     */
    public void addEvent() {
        modelPatInfo = new ModelPatInfo();
        // The decision uses the assist label on screen: the no-assistance text sends all four
        // department and user fields as empty strings.
        if ("无需协办".equals(tvAssist.getText().toString())) {
            assistId = "";
            assistName = "";
            assistUserId = "";
            assistUserName = "";
        } else {
            // Otherwise each department's users are searched for the chosen assistUserId, and the
            // matching department's ID and name and the user's name are copied.
            for (SelectModel model : assistRequestList) {
                if (!CollectionUtils.isEmpty(model.getUsers())) {
                    for (ModelBaseUser user : model.getUsers()) {
                        if (user.getUserId().equals(assistUserId)) {
                            assistName = model.getName();
                            assistId = model.getId();
                            assistUserName = user.getName();
                            break;
                        }
                    }
                }
            }
        }
        modelPatInfo.setDepartmentId(assistId);
        modelPatInfo.setDepartmentName(assistName);
        modelPatInfo.setDepartmentUserId(assistUserId);
        modelPatInfo.setDepartmentUserName(assistUserName);
        // Joins the IDs in upload order with commas, e.g. ["a","b","c"] gives "a,b,c". An empty
        // list leaves "".
        fileId = "";
        for (String id : listFileId) {
            if (!StringTool.isEmpty(fileId)) {
                fileId = fileId + "," + id;
            } else {
                fileId = id;
            }
        }
        modelPatInfo.setPictureIds(fileId);
        modelPatInfo.setUserId(BaseApplication.getInstance().getCurrUser().getId());
        modelPatInfo.setAlarmId(requestModelPatInfo.getId());
        // Equipment alarms always send the fixed type ID "0", even if a type was picked earlier;
        // pollution alarms send the picked typeId.
        modelPatInfo.setTypeId("EQUIPMENT".equals(alarmType) ? "0" : typeId);
        modelPatInfo.setDisposalContent(et.getText().toString());
        airPresenter.dealAlarm(modelPatInfo);//处理报警
    }

    private void selectImage() {
        gv = (MyGridView) mView.findViewById(R.id.gv);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        selectPicAdapter = new GridAdapter(mActivity, selectMedia);
        gv.setAdapter(selectPicAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index equal to the photo count opens the picker. For example, with 2 photos,
                // indexes 0 and 1 open the viewer at that photo, and index 2 opens the picker.
                if (position == selectMedia.size()) {
                    selectPicture();
                } else {
                    Intent intent = new Intent(mActivity, PhotoViewpagerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("selectMedia", (Serializable) selectMedia);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    //返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied only when the result is OK and carries data, so cancelling keeps the previous
        // choices.
        if (resultCode == mActivity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 2:
                    // The names are only displayed; the ids become assistUserId, which addEvent
                    // later looks up in assistRequestList.
                    tvAssist.setText(data.getStringExtra("names").toString());
                    assistUserId = data.getStringExtra("ids");
                    break;
                case 3:
                    // The type picker returns the whole chosen SelectModel; its name fills the row
                    // and its ID is sent by addEvent.
                    SelectModel model = (SelectModel) data.getSerializableExtra("selectModel");
                    tvType.setText(model.getName());
                    typeId = model.getId();
                    break;
            }
        }

    }

    /**
     * 选择图片
     **/
    private void selectPicture() {
        // The config is rebuilt on each open so it carries the current selectMedia as the
        // preselected set, with at most 9 images.
        setPhotoConfig();
        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(mActivity, resultCallback);
    }

    /***
     * 拍照参数
     */
    private void setPhotoConfig() {
        config = new FunctionConfig();
        config.setType(1);                                  //  选择类型
        config.setCompress(false);                          //  是否压缩
        config.setMaxSelectNum(9);                          //  可选择图片的数量
        config.setSelectMode(1);                            //  选择模式
        config.setShowCamera(true);
        config.setEnablePreview(false);
        config.setEnableCrop(false);
        config.setCheckNumMode(false);
        config.setSelectMedia(selectMedia);                 //  已选图片集合
        config.setCompressFlag(1);                          //  压缩方式
        config.setCompleteColor(getResources().getColor(R.color.white));        //  完成按钮颜色
    }

    /**
     * Resumes after an earlier failure. For example, with 3 paths and 1 ID already held,
     * uploadIndex is 1 and paths 1 and 2 are uploaded. If every path already has an ID, it goes
     * straight to addEvent.
     */
    private void uploadFunction() {
        showProgress();
        uploadIndex = listFileId.size();
        if (uploadIndex == listUploadPath.size()) {//上传完成
            addEvent();
        } else {
            uploadFile(uploadIndex);
        }
    }

    /**
     * A blank compressed path or an exception shows a toast and dismisses the progress dialog.
     * That ends the upload chain without submitting.
     */
    private void uploadFile(int uploadIndex) {
        if (!CollectionUtils.isEmpty(listUploadPath) && (listUploadPath.size() != uploadIndex)) {
            String filePath = listUploadPath.get(uploadIndex);
            try{
                String path = ImageUtils.compressFile(filePath,mActivity);
                if (!StringTool.isEmpty( path)) {
                    upload(path);
                } else {
                    showToast("图片文件有误");
                    if(progressDialog!= null){
                        dismissProgress();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                showToast("图片文件有误");
                if(progressDialog!= null){
                    dismissProgress();
                }
            }

        } else {
            showToast("照片为空");
        }
    }

    /**
     * 上传照片
     */
    private void upload(String filePath) {
        if (!StringTool.isEmpty(filePath)) {
            File file = null;
            try {
                file = new File(filePath);
                fileName = file.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // enqueue runs the request off the main thread. The callbacks therefore switch to the
            // UI thread before touching toasts, the dialog or listFileId.
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = FileUploadUtil.getForRequest(file, mActivity);
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("上传失败");
                            dismissProgress();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ModelResponseImage modelResponseImage = ModelResponseImage.read(response.body().string());
                    // An error answer (not JSON, or without a stored file) fails as a lost
                    // connection does.
                    if (modelResponseImage == null) {
                        onFailure(call, new IOException("no stored file"));
                        return;
                    }
                    // Only the first stored entry's ID is kept for this photo.
                    fileId = modelResponseImage.getData().getEntries().get(0).getID();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("上传成功" + fileId);
                            listFileId.add(fileId);
                            // Photos go up one at a time. Each successful response starts the next
                            // upload, and the event is submitted only once the number of IDs
                            // equals the number of paths. A failed upload stops the chain and
                            // dismisses the progress dialog.
                            if (listFileId.size() != listUploadPath.size()) {
                                uploadIndex = uploadIndex + 1;
                                uploadFile(uploadIndex);
                            } else {
                                addEvent();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Dismisses only a dialog that is actually showing, since the replies may finish after it
        // has been closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }
    }

    @Override
    public void requestSuccess(Object object) {
        // A Boolean reply is treated as the submission outcome; false does nothing and leaves the
        // screen open.
        if (object instanceof Boolean) {
            Boolean result = (Boolean) object;
            if (result) {
                showToast("提交成功");

                // Clears the cached pictures folder under external storage before leaving.
                FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AGMS/Pictures/Cache"));

                mActivity.finish();
                // Sends a plain string event on EventBus so that subscribed screens can reload
                // their list.
                EventBus.getDefault().post("refreshPatList");
            }
        } else if (object instanceof List && !CollectionUtils.isEmpty((List<ModelPatInfo>) object) && ((List) object).get(0) instanceof ModelPatInfo) {
            requestModelPatInfo = ((List<ModelPatInfo>) object).get(0);
            refreshData(requestModelPatInfo);
        }
    }

    @Override
    public void requestError(String errorMessage) {

    }


    @Override
    public void requestAssist(Object object) {
        // Flattens departments into one row per user, labelled with the department name. A
        // selected no-assistance row is then put first, and its ID becomes assistUserId, making it
        // the default choice.
        if (!CollectionUtils.isEmpty((List<SelectModel>) object)) {
            assistRequestList.clear();
            assistRequestList.addAll((List<SelectModel>) object);
            for (SelectModel model : assistRequestList) {
                // A department without users gives no row.
                if (CollectionUtils.isEmpty(model.getUsers())) {
                    continue;
                }
                for(ModelBaseUser user : model.getUsers()) {
                    ModelSelectByGroup m = new ModelSelectByGroup();
                    m.setDepartment(model.getName());
                    if (!CollectionUtils.isEmpty(model.getUsers())) {
                        m.setName(user.getName());
                    }
                    m.setId(user.getUserId());
                    assistList.add(m);
                }
            }
            ModelSelectByGroup model = new ModelSelectByGroup();
            model.setSelect(true);
            model.setDepartment("无需协办");
            model.setName("无需协办");
            model.setId("无需协办");
            assistList.add(0, model);
            assistUserId = assistList.get(0).getId();
        }

    }

    @Override
    public void requestEventLevel(Object object) {

    }

    @Override
    public void requestEventType(Object object) {
        // Adds the event types to the list that the type picker receives.
        if (!CollectionUtils.isEmpty((List<SelectModel>) object)) {
            typeList.addAll((List<SelectModel>) object);
        }
    }

    /**
     * Shows the processed description and hides ll_detail when the fragment was created with
     * isDetail true.
     */
    private void refreshData(ModelPatInfo model) {
        requestModelPatInfo = model;
        ViewUtil.setText(tvContent, StringTool.processString(model.getDescription()));
        mView.findViewById(R.id.ll_detail).setVisibility(isDetail ? View.GONE : View.VISIBLE);
    }
}
