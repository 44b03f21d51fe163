/*
 * Collects an inspection entry and submits it. The entry holds photos, a location picked on a map
 * with its grid, and text, plus an optional event title, type, level and assisting person. The
 * entry goes in as a new event when the switch is on, or as an inspection record when it is off.
 * On start the presenter is asked for the type, department and level lists, and the interface
 * callbacks fill the lists that are later handed to picker screens; picker results come back
 * through onActivityResult by request code. Submitting validates the form, then uploads the photos
 * one at a time, and only after the last upload addEvent builds the model and calls the presenter.
 * A true Boolean reply clears the picture cache, closes the screen and posts a refresh string on
 * EventBus.
 */
package com.zenvobex.mobile.agms.activity.manage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.ModelSelectByGroup;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.SelectByGroupActivity;
import com.zenvobex.mobile.agms.activity.pat.PhotoViewpagerActivity;
import com.zenvobex.mobile.agms.activity.pat.SelectListActivity;
import com.zenvobex.mobile.agms.activity.pat.SelectMapLocActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.GridAdapter;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.agms.model.ModelBaseUser;
import com.zenvobex.mobile.agms.model.ModelInspectionContent;
import com.zenvobex.mobile.agms.model.ModelResponseImage;
import com.zenvobex.mobile.agms.model.SelectModel;
import com.zenvobex.mobile.agms.network.PatNetInterface;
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
import com.kyleduo.switchbutton.SwitchButton;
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
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AddRecodeActivity extends BaseActivity implements View.OnClickListener, BaseNetworkInterface, PatNetInterface {
    private ClearEditText etContent;
    private TextView tvTitle, tvRight, tvLoc, tvType, tvLevel, tvAssist;
    private EditText etTitle;
    private ImageView ivLeft;
    private MyGridView gv;
    private GridAdapter adapter;
    /**
     * Rebuilt from scratch in addEvent on each submit, so no value carries over from an earlier
     * attempt.
     */
    private ModelInspectionContent modelAddInfo = new ModelInspectionContent();//新增事件
    private FunctionConfig config;
    /**
     * One list instance shared with the grid adapter and the picker config; resultCallback clears
     * and refills it rather than replacing it.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private LinearLayout llEvent, llLoc, llType, llLevel, llAssist;
    /**
     * Stay 0 until a location result arrives; addEvent sends them as text, so an unset value goes
     * out as "0.0".
     */
    private double latitude = 0, longitude = 0;
    private AirPresenter airPresenter;
    private String gridName;
    /**
     * assistUserId becomes the "无需协办" placeholder id once the assist list loads, and is then
     * replaced by the ids returned from the assist picker; addEvent derives assistId, assistName
     * and assistUserName from it.
     */
    private String fileName, fileId, inspectionRecordId, gridId, locName, assistUserName, assistUserId,
            assistName, assistId, levelName, levelId, typeId;
    private SwitchButton sbNewEvent;
    private ModelAreaBase modelGrid = new ModelAreaBase();

    @Override
    public void preData() {
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_add_inspcetion_record);
        setStatusBar(R.color.main_color);
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            // Submit refuses with a toast while this id is empty.
            inspectionRecordId = getIntent().getStringExtra("INTENT_KEY");
        }
        airPresenter = new AirPresenter(this);
        airPresenter.setPatNetInterface(this);
        // The dialog shown here is closed in loaddingFinish.
        showProgress();
        airPresenter.getEventTypeList();
        airPresenter.getDepartmentList(true);
        airPresenter.getEventLevelList();
    }

    private void initView() {
        ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        sbNewEvent = findViewById(R.id.sb_new_event);
        sbNewEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // llEvent is assigned a few lines below; that is fine because this callback only
                // runs on a later toggle.
                llEvent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        llEvent = findViewById(R.id.ll_event);
        // Hidden to match the unchecked switch, so by default a submit sends a plain record.
        llEvent.setVisibility(View.GONE);
        llLevel = findViewById(R.id.ll_level);
        llLevel.setOnClickListener(this);
        tvLevel = findViewById(R.id.tv_level);
        llType = findViewById(R.id.ll_type);
        llType.setOnClickListener(this);
        tvType = findViewById(R.id.tv_type);

        llAssist = findViewById(R.id.ll_assist);
        llAssist.setOnClickListener(this);
        tvAssist = findViewById(R.id.tv_assist);


        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);

        llLoc = findViewById(R.id.ll_loc);
        llLoc.setOnClickListener(this);
        tvLoc = findViewById(R.id.tv_loc);
        selectImage();

        ViewUtil.setText(tvTitle, "新增记录");
        etTitle.setHint("请输入事件标题");
        etContent.setHint("请输入处置内容...(最多150字)");
    }

    private void selectImage() {
        gv = findViewById(R.id.gv);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this, selectMedia);
        gv.setAdapter(adapter);
        // Opens the picker as soon as the screen is built, before any tap.
        selectPicture();
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at an index equal to the photo count (one past the last photo) reopens the
                // picker; a lower index opens the viewer at that photo with the whole list.
                if (position == selectMedia.size()) {
                    selectPicture();
                } else {
                    Intent intent = new Intent(mContext, PhotoViewpagerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("selectMedia", (Serializable) selectMedia);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // For tv_right, the checks run in order; the first that fails shows its toast and stops
        // the submit.
        switch (v.getId()) {
            case R.id.tv_right:
                if (StringTool.isEmpty(inspectionRecordId)) {
                    showToast("巡查ID为空");
                    return;
                }
                if (StringTool.isEmpty(etContent.getText().toString())) {
                    showToast("请输入内容");
                    return;
                }
                if (StringTool.containEmoji(etContent.getText().toString())) {
                    showToast("不支持表情");
                    return;
                }


                // Rebuilt from the current selection on each submit; at least one photo is
                // required.
                listUploadPath.clear();
                for (int i = 0; i < selectMedia.size(); i++) {
                    listUploadPath.add(selectMedia.get(i).getPath());
                }
                if (listUploadPath.size() == 0) {
                    showToast("照片为空哦");
                    return;
                }

                if (StringTool.isEmpty(tvLoc.getText().toString())) {
                    showToast("请选择详细位置");
                    return;
                }

                // Passes if either a grid id or an address came back from the map picker, e.g. an
                // address with no grid.
                if (StringTool.isEmpty(gridId) && StringTool.isEmpty(locName)) {
                    showToast("请选择详细位置");
                    return;
                }
                // Title, type and level are required only for a new event; the assist choice is
                // always optional.
                if (sbNewEvent.isChecked()) {
                    if (StringTool.isEmpty(etTitle.getText().toString())) {
                        showToast("请输入事件标题");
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
                }

                uploadFunction();
                break;
            case R.id.ll_loc:
                // Each picker gets its own request code (2 location, 3 type, 4 assist, 5 level),
                // matched in onActivityResult.
                Intent mapIntent = new Intent(this, SelectMapLocActivity.class);
                mapIntent.putExtra("INTENT_KEY", true);
                mapIntent.putExtra("modelGrid", modelGrid);
                startActivityForResult(mapIntent, 2);
                break;
            case R.id.ll_type:
                //选择事件类型
                Intent typeIntent = new Intent(this, SelectListActivity.class);
                // typeList is filled by requestEventType; if that reply has not arrived yet the
                // picker gets an empty list.
                typeIntent.putExtra("INTENT_KEY", (Serializable) typeList);
                typeIntent.putExtra("id", typeId);
                startActivityForResult(typeIntent, 3);
                break;
            case R.id.ll_assist://选择协办
                Intent assistIntent = new Intent(this, SelectByGroupActivity.class);
                assistIntent.putExtra("INTENT_KEY", (Serializable) assistList);
                // Single-select mode, with the current assistUserId passed as "id".
                assistIntent.putExtra("mode", "singleSelect");
                assistIntent.putExtra("id", assistUserId);
                startActivityForResult(assistIntent, 4);
                break;
            case R.id.ll_level://选择等级
                Intent levelIntent = new Intent(this, SelectListActivity.class);
                levelIntent.putExtra("INTENT_KEY", (Serializable) levelList);
                levelIntent.putExtra("id", levelId);
                startActivityForResult(levelIntent, 5);
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one without data leaves every field unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2://选择位置
                    locName = data.getStringExtra("locName");
                    // The returned grid replaces modelGrid, so the next map pick is started with
                    // it; tvLoc shows the address and grid name on two lines.
                    modelGrid = (ModelAreaBase) data.getSerializableExtra("modelGrid");
                    gridName = modelGrid.getName();
                    gridId = modelGrid.getId();
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    tvLoc.setText(locName + "\n" + gridName);
                    break;
                case 3://选择污染类型
                    SelectModel typeModel = (SelectModel) data.getSerializableExtra("selectModel");
                    tvType.setText(typeModel.getName());
                    typeId = typeModel.getId();
                    break;
                case 4://选择协办
                    String names = data.getStringExtra("names");
                    tvAssist.setText(names.toString());
                    // The "ids" string becomes the user id that addEvent looks up among the
                    // departments.
                    assistUserId = data.getStringExtra("ids");
                    break;
                case 5://选择等级
                    SelectModel levelModel = (SelectModel) data.getSerializableExtra("selectModel");
                    levelId = levelModel.getId();
                    tvLevel.setText(levelModel.getName());
                    break;
            }
        }
    }

    /**
     * 添加事件
     */
    private void addEvent() {
        modelAddInfo = new ModelInspectionContent();
        fileId = "";
        // Joins the uploaded ids with commas, e.g. ["a","b","c"] gives "a,b,c"; listFileId is
        // filled in upload order, which follows the photo order.
        for (String file : listFileId) {
            if (!StringTool.isEmpty(fileId)) {
                fileId = fileId + "," + file;
            } else fileId = file;
        }
        modelAddInfo.setInspectionRecordId(inspectionRecordId);
        modelAddInfo.setPictureIds(fileId);
        //位置
        modelAddInfo.setUserId(BaseApplication.getInstance().getCurrUser().getId());
        modelAddInfo.setGridId(gridId);
        modelAddInfo.setAddress(locName);
        modelAddInfo.setLongitude("" + longitude);
        modelAddInfo.setLatitude("" + latitude);
        //协办
        if ("无需协办".equals(tvAssist.getText())) {
            assistId = "";
            assistName = "";
            assistUserId = "";
            assistUserName = "";
        } else {
            for (SelectModel entity : assistRequestList) {
                if (!CollectionUtils.isEmpty(entity.getUsers())) {
                    for (ModelBaseUser user : entity.getUsers()) {
                        if (user.getUserId().equals(assistUserId)) {
                            assistName = entity.getName();
                            assistId = entity.getId();
                            assistUserName = user.getName();
                            break;
                        }
                    }
                }
            }
        }
        modelAddInfo.setDepartmentId(assistId);
        modelAddInfo.setDepartmentName(assistName);
        modelAddInfo.setDepartmentUserId(assistUserId);
        modelAddInfo.setDepartmentUserName(assistUserName);
        //事件
        modelAddInfo.setIncidentName(etTitle.getText().toString());//标题名称
        modelAddInfo.setIncidentDescription(etContent.getText().toString());
        modelAddInfo.setIncidentSourceId("9");//来源
        modelAddInfo.setIncidentTypeId(typeId);//污染类型id
        modelAddInfo.setIncidentRankId(levelId);//等级id

        // The same model goes to either call; only a record also copies the content into the
        // problem description. Both replies arrive in requestSuccess.
        if (sbNewEvent.isChecked()) {//新增事件
            airPresenter.addEvent(modelAddInfo);
        } else {//新增记录
            modelAddInfo.setProblemDescription(etContent.getText().toString());
            airPresenter.addInspectionRecord(modelAddInfo);
        }
    }

    @Override
    public void loadding() {

    }

    @Override
    public void loaddingFinish() {
        // Dismisses only a dialog that is showing, so repeated calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }
    }

    @Override
    public void requestSuccess(Object object) {
        // A List reply leads to no action here.
        if (object instanceof List) {
            if (!CollectionUtils.isEmpty((List) object)) {
            }
        } else if (object instanceof Boolean) {
            Boolean addSuccess = (Boolean) object;
            if (addSuccess) {
                showToast("提交成功");

                // Clears the AGMS/Pictures/Cache folder on external storage, then closes and posts
                // "refreshPatList" for subscribers; a false reply leaves the screen open without a
                // toast.
                FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/AGMS/Pictures/Cache"));
                finish();
                EventBus.getDefault().post("refreshPatList");
            }
        }
    }

    @Override
    public void requestError(String error) {

    }


    /**
     * 打开相册
     */
    private void selectPicture() {
        // A fresh config is built on each call so it carries the current selectMedia.
        setPhotoConfig();
        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(mContext, resultCallback);
    }

    /**
     * 配置照片Config
     */
    private void setPhotoConfig() {
        config = new FunctionConfig();
        //功能选项
        config.setType(1);
        //是否压缩
        config.setCompress(false);
        // Up to 9 photos in multi-select mode with the camera shown; no compression, preview or
        // crop here, since uploadFile compresses each photo before upload.
        config.setMaxSelectNum(9);
        config.setSelectMode(1);//多选
        config.setShowCamera(true);
        config.setEnablePreview(false);
        config.setEnableCrop(false);
        config.setCheckNumMode(false);
        config.setSelectMedia(selectMedia);
        config.setCompressFlag(1);
        config.setCompleteColor(getResources().getColor(R.color.white));
    }

    /**
     * 开始上传
     */
    private void uploadFunction() {
        // Starting at the number of ids already received lets a retry resume. E.g. with 3 photos
        // where the first upload succeeded and the second failed, listFileId holds 1 id, so
        // uploading restarts at index 1. If every photo is already uploaded, it goes straight to
        // addEvent.
        showProgress();
        uploadIndex = listFileId.size();
        if (uploadIndex == listUploadPath.size()) {
            addEvent();
        } else {
            uploadFile(uploadIndex);
        }
    }

    /**
     * Shared by uploadFunction and the upload callback; uploadFile's parameter of the same name
     * shadows it.
     */
    private int uploadIndex;

    /**
     * 开始上传单个图片(首先压缩文件)
     *
     * @param uploadIndex uploadIndex
     */
    private void uploadFile(int uploadIndex) {
        // An index past the list ends with a toast. A compression that returns an empty path or
        // throws shows a toast and closes the dialog, which stops the chain of uploads.
        if (!CollectionUtils.isEmpty(listUploadPath) && listUploadPath.size() != uploadIndex) {
            String path = listUploadPath.get(uploadIndex);
            String compressPath;
            try {
                compressPath = ImageUtils.compressFile(path, this);
                if (!StringTool.isEmpty(compressPath)) {
                    upload(compressPath);
                } else {
                    showToast("图片文件有误");
                    if (progressDialog != null) {
                        dismissProgress();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                showToast("图片文件有误");
                if (progressDialog != null) {
                    dismissProgress();
                }
            }
        } else {
            showToast("照片为空");
        }
    }

    /**
     * 文件上传
     *
     * @param path path
     */
    private void upload(String path) {

        if (!StringTool.isEmpty(path)) {

            File file = null;
            try {
                file = new File(path);
                fileName = file.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // OkHttp runs this callback off the main thread, so UI work and changes to listFileId
            // are posted with runOnUiThread.
            OkHttpClient client = new OkHttpClient();
            Request request = FileUploadUtil.getForRequest(file, this);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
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
                    String res = response.body().string();
                    if (!StringTool.isEmpty(res)) {
                        ModelResponseImage modelResponse = ModelResponseImage.read(res);
                        // An error answer (not JSON, or without a stored file) fails as a lost
                        // connection does.
                        if (modelResponse == null) {
                            onFailure(call, new IOException("no stored file"));
                            return;
                        }
                        // The first entry of the reply is taken as the stored file's id.
                        fileId = modelResponse.getData().getEntries().get(0).getID();


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("上传成功" + fileId);
                                //上传完成后调下一张
                                listFileId.add(fileId);
                                // E.g. with 3 paths, after the second success listFileId has 2
                                // ids, not 3, so uploadIndex goes from 1 to 2; after the third,
                                // addEvent runs.
                                if (listFileId.size() != listUploadPath.size()) {
                                    //递归调用
                                    uploadIndex++;
                                    uploadFile(uploadIndex);
                                } else {
                                    addEvent();
                                }
                            }
                        });

                    } else {
                        // An empty body counts as a failed upload.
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

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Replaces the selection with the picker's result and refreshes the grid. An invalid
            // file only warns and the selection is kept. Clearing listFileId makes the next submit
            // upload the new set from scratch.
            selectMedia.clear();
            selectMedia.addAll(resultList);
            if (ImageUtils.fileInvalid(selectMedia)) {
                showToast("图片文件有误");
            }
            adapter.setList(selectMedia);
            listFileId.clear();
        }
    };
    private ArrayList<String> listUploadPath = new ArrayList<>();
    private ArrayList<String> listFileId = new ArrayList<>();
    /**
     * Departments with their users from requestAssist; addEvent resolves the chosen user's
     * department and names from it.
     */
    private List<SelectModel> assistRequestList = new ArrayList<>();
    /**
     * Flat rows, one per user, handed to the assist picker.
     */
    private List<ModelSelectByGroup> assistList = new ArrayList<>();

    private List<SelectModel> typeList = new ArrayList<>();
    private List<SelectModel> levelList = new ArrayList<>();


    @Override
    public void requestEventType(Object object) {
        if (!CollectionUtils.isEmpty((List) object)) {
            // Appended without clearing first.
            typeList.addAll((List) object);
        }
    }

    @Override
    public void requestAssist(Object object) {//协办列表
        // An empty reply changes nothing, and assistUserId stays unset.
        if (!CollectionUtils.isEmpty((List) object)) {
            // Only the department list is cleared; rows are appended to assistList.
            assistRequestList.clear();
            assistRequestList.addAll((List<SelectModel>) object);
            for (SelectModel entity : assistRequestList) {
                // A department without users gives no row.
                if (CollectionUtils.isEmpty(entity.getUsers())) {
                    continue;
                }
                for (ModelBaseUser user : entity.getUsers()) {
                    ModelSelectByGroup assist = new ModelSelectByGroup();
                    assist.setDepartment(entity.getName());
                    if (!CollectionUtils.isEmpty(entity.getUsers())) {
                        assist.setName(user.getName());
                    }
                    assist.setId(user.getUserId());
                    assistList.add(assist);
                }
            }
            // The placeholder is put at index 0, marked selected, and made the current choice.
            // E.g. department A with 2 users and B with none give 3 rows: placeholder, A/user1,
            // A/user2.
            ModelSelectByGroup assistModel = new ModelSelectByGroup();
            assistModel.setSelect(true);
            assistModel.setDepartment("无需协办");
            assistModel.setName("无需协办");
            assistModel.setId("无需协办");
            assistList.add(0, assistModel);
            assistUserId = assistList.get(0).getId();
        }
    }

    @Override
    public void requestEventLevel(Object object) {
        if (!CollectionUtils.isEmpty((List) object)) {
            levelList.addAll((List<SelectModel>) object);
        }
    }
}
