/*
 * Screen for filing a new event: the user enters a title and content, picks photos, a map location
 * with its grid, an event type, a level and optionally an assisting department user, then submits.
 * On start it asks AirPresenter for the type, department and level lists, which come back through
 * the PatNetInterface callbacks and fill the lists handed to the picker screens; each picker
 * answers through onActivityResult under its own request code. Submitting validates the form, then
 * uploads the chosen photos one at a time over OkHttp, collecting the returned file ids in
 * listFileId. Once every photo has an id, addEvent builds a ModelInspectionContent and sends it
 * through the presenter, and a true result clears the photo cache, closes the screen and posts a
 * refresh message on EventBus.
 */
package com.zenvobex.mobile.agms.activity.pat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.ModelSelectByGroup;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.SelectByGroupActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.GridAdapter;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.agms.model.ModelBaseUser;
import com.zenvobex.mobile.agms.model.ModelInspectionContent;
import com.zenvobex.mobile.agms.model.ModelResponseImage;
import com.zenvobex.mobile.agms.model.SelectModel;
import com.zenvobex.mobile.agms.network.PatNetInterface;
import com.zenvobex.mobile.agms.utils.DialogUtils;
import com.zenvobex.mobile.agms.utils.FileUploadUtil;
import com.zenvobex.mobile.agms.utils.ImageUtils;
import com.zenvobex.mobile.agms.view.MyGridView;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.base.BaseApplication;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.FileUtil;
import com.zenvobex.mobile.utils.LogUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.zenvobex.mobile.view.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AddEventActivity extends BaseActivity implements View.OnClickListener, BaseNetworkInterface, PatNetInterface {
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private LinearLayout llLevel;
    private LinearLayout llType;
    private ClearEditText etTitle;
    private ClearEditText etContent;
    private LinearLayout llAssist;
    private LinearLayout llLoc;

    private TextView tvType;
    private TextView tvLevel;
    private TextView tvAssist;
    private TextView tvLoc;
    /**
     * Replaced by a new object on every addEvent call, so no field from an earlier attempt is
     * carried over.
     */
    private ModelInspectionContent modelPatInfo = new ModelInspectionContent();
    private AirPresenter airPresenter;
    private FunctionConfig config;
    private GridAdapter adapter;
    /*记录选中的图片信息*/
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private MyGridView gv;
    /**
     * Stay 0 until the map picker returns; addEvent sends them as strings, e.g. 0 becomes "0.0".
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Department list as delivered, each with its users; addEvent searches it to turn assistUserId
     * back into department and user names.
     */
    private List<SelectModel> assistRequestList = new ArrayList<>();
    /**
     * One row per user labelled with its department, with the no-assistance row at index 0; this
     * is the list handed to SelectByGroupActivity.
     */
    private List<ModelSelectByGroup> assistList = new ArrayList<>();
    private List<SelectModel> typeList = new ArrayList<>();
    private List<SelectModel> levelList = new ArrayList<>();
    /**
     * Assistance target fields; assistUserId is also sent to the picker as the current choice and
     * replaced by the picker's result, while the other three are filled in addEvent.
     */
    private String assistId;
    private String assistName;
    private String assistUserId;
    private String assistUserName;
    /**
     * Set only from the map picker result; submitting needs either gridId or locName to be
     * non-empty.
     */
    private String locName;
    private String gridId;
    private String gridName;
    private String typeId;
    private String levelId;
    private String levelName;
    /**
     * Sent to the map picker as the current grid and replaced by the grid it returns.
     */
    private ModelAreaBase modelGrid = new ModelAreaBase();
    /**
     * Optional inspection record id from the launching Intent; it switches the map picker flag and
     * links the event to that record.
     */
    private String inspectionId;
    /**
     * Holds the latest uploaded file id during uploads and, inside addEvent, the comma-joined list
     * of all ids.
     */
    private String fileId;
    private String fileName;

    @Override
    public void preData() {
        // The layout must be set before initView looks up views.
        setContentView(R.layout.activity_pat_add_event);
        setStatusBar(R.color.main_color);
        initData();
        initView();
    }


    private void initData() {
        if (getIntent() != null) {
            // The extra may be absent, leaving inspectionId null.
            inspectionId = getIntent().getStringExtra("INTENT_KEY");
        }
        airPresenter = new AirPresenter(this);
        // The list results come back through this activity's PatNetInterface methods, so it is
        // registered before the requests below start; the progress dialog shown here is closed
        // through loaddingFinish.
        airPresenter.setPatNetInterface(this);
        showProgress();
        airPresenter.getEventTypeList();
        airPresenter.getDepartmentList(true);
        airPresenter.getEventLevelList();
    }

    private void initView() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);

        llLevel = (LinearLayout) findViewById(R.id.ll_level);
        llLevel.setOnClickListener(this);
        tvLevel = (TextView) findViewById(R.id.tv_level);

        llType = (LinearLayout) findViewById(R.id.ll_type);
        llType.setOnClickListener(this);
        tvType = (TextView) findViewById(R.id.tv_type);

        llAssist = (LinearLayout) findViewById(R.id.ll_assist);
        llAssist.setOnClickListener(this);
        tvAssist = (TextView) findViewById(R.id.tv_assist);

        etTitle = (ClearEditText) findViewById(R.id.et_title);

        etContent = (ClearEditText) findViewById(R.id.et_content);
        llLoc = (LinearLayout) findViewById(R.id.ll_loc);
        llLoc.setOnClickListener(this);
        tvLoc = (TextView) findViewById(R.id.tv_loc);


        // Wires the photo grid, which is backed by the same selectMedia list that the picker
        // callback refills.
        selectImage();

        ViewUtil.setText(tvTitle, "新增事件");
        etTitle.setHint("请输入事件标题...");
        etContent.setHint("请输入事件内容...(最多150字)");
    }

    private void selectImage() {
        gv = (MyGridView) findViewById(R.id.gv);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this, selectMedia);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener()  {// 点击事件

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                /*当点击的位置等于 selectMedia.size() 时，既是点击加号时
                * 开启自定义相册选择*/
                if (position == selectMedia.size()) {
                    selectPicture();
                } else {
                    /*否则点击跳转预览图片*/
                    Intent intent = new Intent(mContext, PhotoViewpagerActivity.class);
                    // Preview opens at the tapped photo with the whole selection; request code 1
                    // has no case in onActivityResult, so coming back from the preview changes
                    // nothing here.
                    intent.putExtra("position", position);
                    intent.putExtra("selectMedia", (Serializable) selectMedia);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each picker gets its option list and the current selection id, and answers through
        // onActivityResult under its own request code: 2 location, 3 type, 4 assist, 5 level.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_assist:
                Intent assistIntent = new Intent(this, SelectByGroupActivity.class);
                assistIntent.putExtra("INTENT_KEY", (Serializable) assistList);
                assistIntent.putExtra("mode", "singleSelect");
                assistIntent.putExtra("id", assistUserId);
                startActivityForResult(assistIntent, 4);

                break;
            case R.id.ll_level:
                Intent levelIntent = new Intent(this, SelectListActivity.class);
                levelIntent.putExtra("INTENT_KEY", (Serializable) levelList);
                levelIntent.putExtra("id", levelId);

                startActivityForResult(levelIntent, 5);
                break;
            case R.id.ll_type:
                Intent typeIntent = new Intent(this, SelectListActivity.class);
                typeIntent.putExtra("INTENT_KEY", (Serializable) typeList);
                typeIntent.putExtra("id", typeId);

                startActivityForResult(typeIntent, 3);
                break;
            case R.id.ll_loc:
                Intent locIntent = new Intent(this, SelectMapLocActivity.class);
                // True tells the map picker that this event belongs to an inspection record.
                locIntent.putExtra("INTENT_KEY", StringTool.isEmpty(inspectionId) ? false : true);
                locIntent.putExtra("modelGrid", modelGrid);

                startActivityForResult(locIntent, 2);
                break;
            case R.id.tv_right:
                // Checks run in screen order and stop at the first failure with a toast; nothing
                // is uploaded unless every check passes.
                if (StringTool.isEmpty(etTitle.getText().toString())) {
                    showToast("请输入事件标题");
                    return;
                }
                if (StringTool.isEmpty(etContent.getText().toString())) {
                    showToast("请输入事件内容");
                    return;
                }
                // The emoji check applies only to the content, not to the title.
                if (StringTool.containEmoji(etContent.getText().toString())) {
                    showToast("不支持表情");
                    return;
                }
                // The path list is rebuilt from the current selection on every submit, so photo
                // changes between attempts are picked up.
                listUploadPath.clear();
                for (int i = 0; i < selectMedia.size(); i++) {
                    listUploadPath.add(selectMedia.get(i).getPath());
                }
                if (listUploadPath.size() == 0) {
                    showToast("照片为空哦");
                    return;
                }
                if (StringTool.isEmpty(tvLoc.getText().toString())) {
                    showToast("请选择网格");
                    return;
                }
                // The location needs both a non-empty label and either a grid id or an address.
                if (StringTool.isEmpty(gridId) && StringTool.isEmpty(locName)) {
                    showToast("请选择网格");
                    return;
                }
                if (StringTool.isEmpty(tvType.getText().toString())) {
                    showToast("请选择污染类型");
                    return;
                }
                if (StringTool.isEmpty(tvLevel.getText().toString())) {
                    showToast("请选择事件级别");
                    return;

                }
                // Uploads resume from listFileId.size(), so pressing submit again after a failed
                // upload skips photos that were already stored.
                uploadFunction();

                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // Confirm dialog about handing the event to the assisting department; confirm runs the
        // same upload path as submit, cancel only closes it.
        DialogUtils.getConfirmDialog(this, "温馨提示", "该报警（事件）将转交协办部门，协办完成后会更新完成状态。", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadFunction();

                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves every field as it was.
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 2:
                // Address and grid come back together; the label shows the address on the first
                // line and the grid name on the second.
                locName = data.getStringExtra("locName");
                modelGrid = (ModelAreaBase) data.getSerializableExtra("modelGrid");
                gridName = modelGrid.getName();
                gridId = modelGrid.getId();


                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);


                tvLoc.setText(locName + "\n" + gridName);
                break;
            case 3:
                SelectModel typeModel = (SelectModel) data.getSerializableExtra("selectModel");
                tvType.setText(typeModel.getName());
                typeId = typeModel.getId();
                break;
            case 4:
                // The picker's ids string becomes assistUserId, which addEvent later matches
                // against the department users.
                tvAssist.setText(data.getStringExtra("names").toString());
                assistUserId = data.getStringExtra("ids");

                break;
            case 5:
                SelectModel levelModel = (SelectModel) data.getSerializableExtra("selectModel");
                levelId = levelModel.getId();
                tvLevel.setText(levelModel.getName());

                break;
        }
    }

    @Override
    public void loadding() {

    }

    private void addEvent() {
        // Called only once every selected photo has an uploaded id, from uploadFunction or from
        // the last upload callback.
        modelPatInfo = new ModelInspectionContent();

        // The no-assistance choice is recognised by the label text and clears all four fields to
        // empty strings; otherwise names and ids come from the department whose user list holds
        // assistUserId.
        if ("无需协办".equals(tvAssist.getText())) {
            assistId = "";
            assistName = "";
            assistUserId = "";
            assistUserName = "";
        } else {
            for (SelectModel item : assistRequestList) {
                if (!CollectionUtils.isEmpty(item.getUsers())) {
                    for (ModelBaseUser model : item.getUsers()) {
                        if (model.getUserId().equals(assistUserId)) {
                            assistName = item.getName();
                            assistId = item.getId();
                            assistUserName = model.getName();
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

        // Reset first because fileId still holds the last uploaded id; the loop then joins ids
        // with commas, e.g. [a, b, c] gives "a,b,c".
        fileId = "";
        for (String entity : listFileId) {
            if (!StringTool.isEmpty(fileId)) {
                fileId += "," + entity;
            } else {
                fileId = entity;
            }
        }

        modelPatInfo.setPictureIds(fileId);
        // The reporting user is the one currently logged in, read from BaseApplication.
        modelPatInfo.setUserId(BaseApplication.getInstance().getCurrUser().getId());
        modelPatInfo.setGridId(gridId);
        modelPatInfo.setAddress(locName);
        modelPatInfo.setLongitude("" + longitude);
        modelPatInfo.setLatitude("" + latitude);


        modelPatInfo.setIncidentName(etTitle.getText().toString());
        modelPatInfo.setIncidentDescription(etContent.getText().toString());
        modelPatInfo.setIncidentSourceId("9");
        modelPatInfo.setIncidentTypeId(typeId);
        modelPatInfo.setIncidentRankId(levelId);

        // The inspection link is set only when this screen was opened with an id.
        if (!StringTool.isEmpty(inspectionId)) {
            modelPatInfo.setInspectionRecordId(inspectionId);
        }
        airPresenter.addEvent(modelPatInfo);
    }

    @Override
    public void loaddingFinish() {
        // Dismisses only a dialog that exists and is showing, so calls without an open dialog do
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }
    }

    @Override
    public void requestSuccess(Object object) {
        if (object instanceof List) {
            if (!CollectionUtils.isEmpty((Collection) object)) {

            }
        } else if (object instanceof Boolean) {
            // Only a Boolean result, which comes from addEvent, leads to any action; a false value
            // leaves the screen and its form open.
            Boolean addSuccess = (Boolean) object;
            if (addSuccess) {
                /*删除缓存文件*/
                FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/AGMS/Pictures/Cache"));
                showToast("提交成功");
                // The screen finishes first, then the refreshPatList string is posted so
                // subscribers can reload their lists.
                finish();
                EventBus.getDefault().post("refreshPatList");
            }
        }
    }

    @Override
    public void requestError(String s) {
    }

    private void selectPicture() {
        // A new config is built on each open so the picker starts with the current selectMedia
        // marked as chosen.
        setPhotoConfig();

        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(mContext, resultCallback);
    }

    /* 图片选择结果回调*/
    private PictureConfig.OnSelectResultCallback resultCallback =
            new PictureConfig.OnSelectResultCallback() {
                @Override
                public void onSelectSuccess(List<LocalMedia> resultList) {
                    // The picker returns the whole selection, so the list is replaced in place
                    // rather than appended, keeping the same list object the grid adapter holds.
                    selectMedia.clear();
                    selectMedia.addAll(resultList);
                    // An invalid file is only reported with a toast; it stays in the selection.
                    if (ImageUtils.fileInvalid(selectMedia)) {
                        showToast("图片文件有误");
                    }
                    adapter.setList(selectMedia);
                    // Earlier upload ids no longer match the new photo set, so clearing them makes
                    // the next submit upload every photo again.
                    listFileId.clear();
                }
            };

    private void setPhotoConfig() {
        //图片选择
        config = new FunctionConfig();
        // Images only, up to 9, multi-select with camera, no preview or crop; compression is off
        // here because uploadFile compresses each photo before sending.
        config.setType(1);//仅仅是图片
        config.setCompress(false);//禁止压缩
        config.setMaxSelectNum(9);//最大图片数
        config.setSelectMode(1);//多选模式
        config.setShowCamera(true);//显示相机
        config.setEnablePreview(false);//禁止预览
        config.setEnableCrop(false);//禁止裁剪
        config.setCheckNumMode(false);
        config.setSelectMedia(selectMedia);//已选择的素材
        config.setCompressFlag(1);//设置对指定图片进行压缩 1指定
        config.setCompleteColor(getResources().getColor(R.color.white));//设置完成按钮的背景颜色

    }

    /**
     * Position of the photo being uploaded; each run starts it at listFileId.size().
     */
    private int uploadIndex;
    private ArrayList<String> listUploadPath = new ArrayList<>();//拿到所有选择的图片路径

    /**
     * Starts at the first photo without an id, e.g. 2 ids and 3 paths uploads index 2; when the
     * counts already match, e.g. after addEvent failed, it submits straight away without
     * uploading.
     */
    private void uploadFunction() {
        showProgress();
        uploadIndex = listFileId.size();
        if (uploadIndex == listUploadPath.size()) {
            addEvent();
        } else {
            uploadFile(uploadIndex);
        }
    }

    /**
     * 已上传图片的文件id
     */
    private ArrayList<String> listFileId = new ArrayList<>();


    /**
     * Compresses the photo at index and passes the compressed file to upload; an empty list, an
     * index equal to the list size, a blank compressed path or any exception ends the chain with a
     * toast.
     */
    private void uploadFile(int index) {
        if (!CollectionUtils.isEmpty(listUploadPath)) {
            if (listUploadPath.size() == index) {
                showToast("照片为空");
                return;
            }
            String path = listUploadPath.get(index);
            try {
                String filePath = ImageUtils.compressFile(path, this);
                if (!StringTool.isEmpty(filePath)) {
                    upload(filePath);
                } else {
                    showToast("图片文件有误");

                    if (progressDialog != null) {
                        dismissProgress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("图片文件有误");
                LogUtil.e("trycatch异常---");

                if (progressDialog != null) {
                    dismissProgress();
                }
            }
        } else {
            showToast("照片为空");
        }
    }


    // 上传文件
    private void upload(String path) {
        // A blank path sends no request, so the upload chain stops here.
        if (!StringTool.isEmpty(path)) {
            File file = null;
            try {
                file = new File(path);
                fileName = file.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // OkHttp runs the callbacks off the main thread, so every toast, dialog and listFileId
            // change below goes through runOnUiThread.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            //调用方法，得到一个request对象
            Request request = FileUploadUtil.getForRequest(file, this);
            //得到Call对象，准备用异步发送请求
            Call call = mOkHttpClient.newCall(request);
            //异步请求
            call.enqueue(new okhttp3.Callback() {


                @Override
                public void onFailure(Call call, IOException e) {
                    //请求失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("上传失败");
                            dismissProgress();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read on the callback thread; an empty body is treated as a
                    // failed upload.
                    String body = response.body().string();
                    if (!StringTool.isEmpty(body)) {
                        try {
                            ModelResponseImage modelResponseImage = new Gson().fromJson(body, ModelResponseImage.class);
                            // An error answer without a stored file fails as a lost connection does.
                            if (!ModelResponseImage.holdsFile(modelResponseImage)) {
                                onFailure(call, new IOException("no stored file"));
                                return;
                            }
                            // The first entry's id is taken as the stored file's id.
                            fileId = modelResponseImage.getData().getEntries().get(0).getID();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("上传成功" + fileId);
                                    // Each success appends one id and either submits, once every
                                    // path has an id, or uploads the next index, so photos go up
                                    // strictly one after another in list order.
                                    listFileId.add(fileId);
                                    if (listFileId.size() == listUploadPath.size()) {
                                        //全部图片上传完成后提交事件
                                        addEvent();
                                    } else {
                                        uploadIndex++;
                                        uploadFile(uploadIndex);
                                    }
                                }
                            });
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON gives the same failure toast; ids already in
                            // listFileId are kept, so a later submit resumes at this photo.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("上传失败");
                                    dismissProgress();
                                }
                            });
                            return;
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("上传失败");
                                dismissProgress();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void requestEventType(Object object) {
        // Appends the delivered types to the list passed to the type picker; an empty result
        // leaves it unchanged.
        if (!CollectionUtils.isEmpty((Collection<SelectModel>) object)) {
            typeList.addAll((Collection<SelectModel>) object);
        }
    }

    @Override
    public void requestAssist(Object object) {
        // Each department is expanded into one row per user labelled with the department name.
        if (!CollectionUtils.isEmpty((Collection<SelectModel>) object)) {
            assistRequestList.clear();

            assistRequestList.addAll((Collection<SelectModel>) object);
            for (SelectModel item : assistRequestList) {
                // A department without users gives no row.
                if (CollectionUtils.isEmpty(item.getUsers())) {
                    continue;
                }
                for (ModelBaseUser model : item.getUsers()) {
                    ModelSelectByGroup entity = new ModelSelectByGroup();
                    entity.setDepartment(item.getName());
                    if (!CollectionUtils.isEmpty(item.getUsers())) {
                        entity.setName(model.getName());
                    }
                    entity.setId(model.getUserId());
                    assistList.add(entity);
                }
            }
            // A no-assistance row is put first, marked selected, and its id becomes assistUserId,
            // so the picker opens with it chosen.
            ModelSelectByGroup entity = new ModelSelectByGroup();
            entity.setSelect(true);
            entity.setDepartment("无需协办");
            entity.setName("无需协办");
            entity.setId("无需协办");
            assistList.add(0, entity);
            assistUserId = assistList.get(0).getId();
        }
    }

    @Override
    public void requestEventLevel(Object object) {
        // Appends the delivered levels to the list passed to the level picker; an empty result
        // leaves it unchanged.
        if (!CollectionUtils.isEmpty((Collection<SelectModel>) object)) {
            levelList.addAll((Collection<SelectModel>) object);
        }
    }
}
