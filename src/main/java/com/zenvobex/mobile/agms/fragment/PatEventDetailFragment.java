/*
 * Shows one reported event's details and lets the user record how it was handled: which person
 * assists, a disposal text and photos. On first view creation it asks the presenter for the event
 * detail and the department list; both answers come back through requestSuccess, told apart by
 * element type. On submit, the chosen photos are compressed and uploaded one at a time with
 * OkHttp, and each returned file id is appended to listFileId. After the last upload, addEvent
 * joins those ids and sends the disposal through the presenter. listFileId also marks where a
 * later submit resumes after a failed upload, and picking a new set of photos empties it.
 */
package com.zenvobex.mobile.agms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.event.adapter.RecordPicAdapter;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.ModelSelectByGroup;
import com.zenvobex.mobile.agms.activity.manage.SelectByGroup.SelectByGroupActivity;
import com.zenvobex.mobile.agms.activity.pat.PhotoViewpagerActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.adapter.GridAdapter;
import com.zenvobex.mobile.agms.adapter.SpaceItemRight;
import com.zenvobex.mobile.agms.model.ModelBaseUser;
import com.zenvobex.mobile.agms.model.ModelPatInfo;
import com.zenvobex.mobile.agms.model.ModelResponseImage;
import com.zenvobex.mobile.agms.model.SelectModel;
import com.zenvobex.mobile.agms.utils.FileUploadUtil;
import com.zenvobex.mobile.agms.utils.ImageUtils;
import com.zenvobex.mobile.agms.utils.adapter.CommonAdapter;
import com.zenvobex.mobile.agms.utils.adapter.CommonViewHolder;
import com.zenvobex.mobile.agms.view.MyGridView;
import com.zenvobex.mobile.base.BaseApplication;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.CollectionUtils;
import com.zenvobex.mobile.utils.FileUtil;
import com.zenvobex.mobile.utils.LogUtil;
import com.zenvobex.mobile.utils.ScreenUtil;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.view.ClearEditText;
import com.zenvobex.mobile.view.viewpager.LazyFragmentPagerAdapter;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes its arguments through a constructor instead of a Bundle, which is why the fragment lint
 * check is suppressed here.
 */
@SuppressLint("ValidFragment")
public class PatEventDetailFragment extends BaseFragment implements LazyFragmentPagerAdapter.Laziable, View.OnClickListener, BaseNetworkInterface {
    private View mView;
    private RecyclerView rvDetail;
    private RecyclerView rvPic;
    private CommonAdapter detailAdapter;
    private RecordPicAdapter picAdapter;
    /**
     * Label rows of the detail list; the adapter shows each row's name as the key and its
     * getUserId value as the text.
     */
    private List<ModelBaseUser> detailList = new ArrayList<>();
    private LinearLayout llAssist, llDetail;
    private AirPresenter airPresenter;
    private MyGridView gv;
    private GridAdapter selectPicAdapter;
    private FunctionConfig config;
    private TextView tvAssist;
    /**
     * One list instance shared by the grid adapter, the picker config and the photo viewer intent;
     * it is changed in place with clear and addAll so the adapter keeps the same reference.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Departments with their users as returned by the presenter; addEvent searches it to find the
     * department of the chosen assistant.
     */
    private List<SelectModel> assistRequestList = new ArrayList<>();
    /**
     * Flattened department/user rows handed to the selector screen, with the no-assist entry kept
     * at index 0.
     */
    private List<ModelSelectByGroup> assistList = new ArrayList<>();
    private String assistId, assistName, assistUserName, assistUserId, fileId, fileName;
    private ModelPatInfo modelPatInfo;
    private String evenId;
    private String inspectionId;
    /**
     * When true, llDetail is hidden, leaving only the read-only event details.
     */
    private boolean isDetail = false;
    private ClearEditText et;
    /**
     * Index into listUploadPath of the picture being uploaded.
     */
    private int uploadIndex;

    @SuppressLint("ValidFragment")
    public PatEventDetailFragment(String evenId, Boolean isDetail,String inspectionId) {
        this.evenId = evenId;
        this.isDetail = isDetail;
        this.inspectionId = inspectionId;
    }

    /**
     * Used when the system recreates the fragment; evenId and inspectionId then stay null and
     * isDetail stays false.
     */
    public PatEventDetailFragment() {
    }

    @Override
    public void preData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built and the requests are sent only once; later calls, for example when a
        // pager recreates the page, reuse the cached view.
        if (mView == null) {
            initData();
            initView(inflater, container);
            requestData();
        }
        // A View can have only one parent, so it is detached from its old container before being
        // returned again; otherwise adding it would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    /**
     * Both calls are asynchronous; the detail arrives as a list of ModelPatInfo and the
     * departments as a list of SelectModel.
     */
    private void requestData() {
        showProgress();
        airPresenter.getEventDetail(evenId);
        airPresenter.getDepartmentList(false);
    }

    /**
     * The presenter reports back to this fragment through BaseNetworkInterface; the placeholder
     * rows let the labels show before the detail arrives.
     */
    private void initData() {
        airPresenter = new AirPresenter(this);
        detailList.add(new ModelBaseUser("事件名称"));
        detailList.add(new ModelBaseUser("事件内容"));
        detailList.add(new ModelBaseUser("事件等级"));
        detailList.add(new ModelBaseUser("污染类型"));
        detailList.add(new ModelBaseUser("所在位置"));
        detailList.add(new ModelBaseUser("上报人员"));
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.frag_pat_event_detail, container, false);
        rvDetail = (RecyclerView) mView.findViewById(R.id.rv_detail);
        rvDetail.setLayoutManager(new LinearLayoutManager(mActivity));
        detailAdapter = new CommonAdapter<ModelBaseUser>(mActivity, detailList, R.layout.item_key_value) {
            @Override
            public void convert(CommonViewHolder holder, ModelBaseUser item) {
                holder.setText(R.id.tv_key, item.getName());
                // processString is applied because the placeholder rows carry no value until
                // refreshData fills them.
                holder.setText(R.id.tv_value, StringTool.processString(item.getUserId()));
            }
        };
        rvDetail.setAdapter(detailAdapter);
        detailAdapter.notifyList(detailList);

        rvPic = (RecyclerView) mView.findViewById(R.id.rv_pic);
        et = (ClearEditText) mView.findViewById(R.id.et);

        // Horizontal strip for pictures already attached to the event, with an 8 dp gap after each
        // item.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPic.setHasFixedSize(true);
        rvPic.setLayoutManager(linearLayoutManager);
        rvPic.addItemDecoration(new SpaceItemRight(ScreenUtil.dip2px(8.0F)));
        // Must run after mView is inflated, since it looks up the grid inside it.
        selectImage();
        llAssist = (LinearLayout) mView.findViewById(R.id.ll_assist);
        llAssist.setOnClickListener(this);
        tvAssist = (TextView) mView.findViewById(R.id.tv_assist);
        llDetail = (LinearLayout) mView.findViewById(R.id.ll_detail);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Request code 2 is the assistant selector; the current assistUserId is passed so the
            // selector can mark the present choice.
            case R.id.ll_assist:
                intent = new Intent(mActivity, SelectByGroupActivity.class);
                intent.putExtra("INTENT_KEY", (Serializable) assistList);
                intent.putExtra("mode", "singleSelect");
                intent.putExtra("id", assistUserId);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: text present, no emoji, at least one photo; only then does uploading
     * start.
     */
    public void verify() {
        if (StringTool.isEmpty(et.getText().toString())) {
            showToast("请输入处理内容");
        } else if (StringTool.containEmoji(et.getText().toString())) {
            showToast("不支持表情");
        } else {
            // Paths are rebuilt from the current selection on each submit, so they always match
            // what the grid shows.
            listUploadPath.clear();
            for (int i = 0; i < selectMedia.size(); i++) {
                listUploadPath.add(selectMedia.get(i).getPath());
            }
            if (listUploadPath.size() == 0) {
                showToast("照片为空哦");
            } else {
                uploadFunction();
            }
        }
    }

    public void addEvent() {
        modelPatInfo = new ModelPatInfo();
        // The selector's no-assist label clears all four assistant fields so the request carries
        // empty strings.
        if ("无需协办".equals(tvAssist.getText().toString())) {
            assistId = "";
            assistName = "";
            assistUserId = "";
            assistUserName = "";
        } else {
            // Looks up the department of the chosen user id; break leaves only the inner loop, so
            // if the id appears under several departments the later department overwrites the
            // earlier match.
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
        // Joins the uploaded ids with commas, e.g. ids a, b, c give "a,b,c"; an empty listFileId
        // gives "".
        fileId = "";
        for (String str : listFileId) {
            if (!StringTool.isEmpty(fileId)) {
                fileId = fileId + "," + str;
            } else {
                fileId = str;
            }
        }
        modelPatInfo.setPictureIds(fileId);
        modelPatInfo.setUserId(BaseApplication.getInstance().getCurrUser().getId());
        modelPatInfo.setDisposalContent(et.getText().toString());
        modelPatInfo.setIncidentId(evenId);
        // The inspection record id is only sent when one was supplied.
        if (!StringTool.isEmpty(inspectionId)){
            modelPatInfo.setInspectionRecordId(inspectionId);
        }
        // The outcome comes back to requestSuccess as a Boolean.
        airPresenter.dealEvent(modelPatInfo);
    }

    private void selectImage() {
        gv = (MyGridView) mView.findViewById(R.id.gv);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        selectPicAdapter = new GridAdapter(mActivity, selectMedia);
        gv.setAdapter(selectPicAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cell after the last picture is the "add" button
                if (position == selectMedia.size()) {
                    selectPicture();
                } else {
                    Intent mIntent;
                    mIntent = new Intent(mActivity, PhotoViewpagerActivity.class);
                    // The viewer gets the whole selection and the tapped index; isNeedDel lets it
                    // remove pictures and return the rest.
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("selectMedia", (Serializable) selectMedia);
                    mIntent.putExtra("isNeedDel", true);
                    // Request code 1 is for the photo viewer, which hands back what is left.
                    startActivityForResult(mIntent, 1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 2:
                    // addEvent compares this text with the no-assist label, so the name returned
                    // here decides whether assistance is cleared.
                    tvAssist.setText(data.getStringExtra("names").toString());
                    assistUserId = data.getStringExtra("ids");
                    break;
                case 1:
                    // The returned list is copied before selectMedia is cleared, so the clear
                    // cannot empty the source even if both point to the same list.
                    List<LocalMedia> left = new ArrayList<>((List<LocalMedia>) data.getSerializableExtra("selectMedia"));
                    selectMedia.clear();
                    selectMedia.addAll(left);
                    selectPicAdapter.setList(selectMedia);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A fresh config is built and installed globally before each open, so it always carries the
     * current selection.
     */
    @SuppressWarnings("deprecation")
    private void selectPicture() {
        setPhotoConfig();
        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(mActivity, resultCallback);
    }


    /**
     * Compression is off in the picker because uploadFile compresses each file itself; up to 9
     * pictures, with the camera shown and preview and crop turned off.
     */
    private void setPhotoConfig() {
        config = new FunctionConfig();
        config.setType(1);
        config.setCompress(false);
        config.setMaxSelectNum(9);
        config.setSelectMode(1);
        config.setShowCamera(true);
        config.setEnablePreview(false);
        config.setEnableCrop(false);
        config.setCheckNumMode(false);
        // Passing the current selection lets the picker show it as already chosen.
        config.setSelectMedia(selectMedia);
        config.setCompressFlag(1);
        config.setCompleteColor(getResources().getColor(R.color.white));
    }

    // Uploads the pictures one after another, then submits the event
    private void uploadFunction() {
        showProgress();
        // Resumes after pictures uploaded by an earlier, failed attempt: with 3 paths and 1 id
        // already stored, uploading starts at index 1; with all 3 stored it goes straight to
        // addEvent.
        uploadIndex = listFileId.size();
        if (uploadIndex == listUploadPath.size()) {
            addEvent();
        } else {
            uploadFile(uploadIndex);
        }
    }

    /**
     * Compresses the picture at the given index and hands it to upload; on a compress error the
     * chain stops and the progress dialog is closed, and the next submit resumes at the same
     * index.
     */
    private void uploadFile(int uploadIndex) {
        String filePath;
        if (!CollectionUtils.isEmpty(listUploadPath) && listUploadPath.size() != uploadIndex) {
            filePath = listUploadPath.get(uploadIndex);
            try {
                String path = ImageUtils.compressFile(filePath, mActivity);
                if (!StringTool.isEmpty(path)) {
                    upload(path);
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
     * OkHttp runs the callbacks on a background thread, so each UI change and each change to
     * listFileId is posted to the main thread.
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
            OkHttpClient okHttpClient = new OkHttpClient();
            // FileUploadUtil builds the multipart request from the file.
            Request request = FileUploadUtil.getForRequest(file, mActivity);
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            showToast("上传失败");
                            dismissProgress();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is turned into a string a single time
                    // here.
                    ModelResponseImage model = ModelResponseImage.read(response.body().string());
                    // An error answer (not JSON, or without a stored file) fails as a lost
                    // connection does.
                    if (model == null) {
                        onFailure(call, new IOException("no stored file"));
                        return;
                    }
                    // Only the first entry's id is kept for each uploaded picture.
                    fileId = model.getData().getEntries().get(0).getID();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("上传成功" + fileId);
                            listFileId.add(fileId);
                            // With 3 paths: after the first success the size is 1, so index 1 is
                            // uploaded next; when the size reaches 3, the event is submitted.
                            if (listFileId.size() != listUploadPath.size()) {
                                uploadIndex++;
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

    /**
     * Closes the dialog only if it is still showing, since upload failures may already have closed
     * it.
     */
    @Override
    public void loaddingFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            dismissProgress();
        }
    }

    /**
     * Presenter results are told apart by type: a non-empty list of SelectModel, a non-empty list
     * of ModelPatInfo, or the Boolean from dealEvent; empty lists are ignored.
     */
    @Override
    public void requestSuccess(Object object) {
        if (object instanceof List) {
            if (!CollectionUtils.isEmpty((Collection<?>) object)){
                if (((List) object).get(0) instanceof SelectModel) {
                    assistRequestList.clear();
                    assistRequestList.addAll((Collection<? extends SelectModel>) object);
                    for (SelectModel model : assistRequestList) {
                        // A department without users gives no row.
                        if (CollectionUtils.isEmpty(model.getUsers())) {
                            continue;
                        }
                        for (ModelBaseUser user : model.getUsers()) {
                            ModelSelectByGroup selectItem = new ModelSelectByGroup();
                            selectItem.setDepartment(model.getName());
                            if (!CollectionUtils.isEmpty(model.getUsers())) {
                                selectItem.setName(user.getName());
                            }
                            selectItem.setId(user.getUserId());
                            assistList.add(selectItem);
                        }
                    }
                    // The no-assist entry goes first and starts selected, and assistUserId
                    // defaults to its id.
                    ModelSelectByGroup selectItem = new ModelSelectByGroup();
                    selectItem.setSelect(true);
                    selectItem.setDepartment("无需协办");
                    selectItem.setName("无需协办");
                    selectItem.setId("无需协办");
                    assistList.add(0, selectItem);
                    assistUserId = assistList.get(0).getId();
                } else if (((List) object).get(0) instanceof ModelPatInfo) {
                    // The detail arrives as a list, and only its first element is used.
                    modelPatInfo = (ModelPatInfo) ((List) object).get(0);
                    refreshData(modelPatInfo);
                }
            }
        } else if (object instanceof Boolean) {
            Boolean success = (Boolean) object;
            // On success it deletes the cache folder for pictures, closes the screen and posts the
            // "refreshPatList" event for subscribers; a false result does nothing.
            if (success) {
                showToast("提交成功");
                FileUtil.deleteFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AGMS/Pictures/Cache"));
                mActivity.finish();
                EventBus.getDefault().post("refreshPatList");
            }
        }
    }

    /**
     * Replaces the placeholder rows with the event's values, in the same order as initData.
     */
    private void refreshData(ModelPatInfo modelPatInfo) {
        detailList.clear();
        detailList.add(new ModelBaseUser("事件名称", modelPatInfo.getIncidentName()));
        detailList.add(new ModelBaseUser("事件内容", modelPatInfo.getIncidentDescription()));
        detailList.add(new ModelBaseUser("事件等级", modelPatInfo.getIncidentRankName()));
        detailList.add(new ModelBaseUser("污染类型", modelPatInfo.getIncidentTypeName()));
        detailList.add(new ModelBaseUser("所在位置", modelPatInfo.getAddress()));
        detailList.add(new ModelBaseUser("上报人员", modelPatInfo.getCommitMan()));
        detailAdapter.notifyList(detailList);
        // Stored picture ids are comma separated, e.g. "a,b" gives two items; with none the strip
        // is hidden.
        if (!StringTool.isEmpty(modelPatInfo.getPictureIds())) {
            String[] picIds = modelPatInfo.getPictureIds().split(",");
            picAdapter = new RecordPicAdapter(mActivity, Arrays.asList(picIds));
        } else {
            rvPic.setVisibility(View.GONE);
            picAdapter = new RecordPicAdapter(mActivity, new ArrayList());
        }
        rvPic.setAdapter(picAdapter);
        // The disposal area is shown only when the fragment is not in detail mode.
        llDetail.setVisibility(isDetail ? View.GONE : View.VISIBLE);
    }

    @Override
    public void requestError(String msg) {

    }

    /**
     * Local paths to upload, rebuilt by verify from the selection.
     */
    private ArrayList<String> listUploadPath = new ArrayList<>();
    /**
     * Server ids of pictures uploaded so far, in the same order as listUploadPath; its size is
     * where uploading resumes.
     */
    private ArrayList<String> listFileId = new ArrayList<>();

    /**
     * A new selection replaces the old one, and listFileId is cleared so the next submit uploads
     * every picture from the start.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectMedia.clear();
            selectMedia.addAll(resultList);
            // Invalid files only raise a warning; the selection is still kept and shown.
            if (ImageUtils.fileInvalid(selectMedia)) {
                showToast("图片文件有误");
            }
            selectPicAdapter.setList(selectMedia);
            listFileId.clear();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
