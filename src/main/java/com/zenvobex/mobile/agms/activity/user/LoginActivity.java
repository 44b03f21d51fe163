/*
 * Login screen: it checks for an app update, pre-fills the stored account, and sends the entered
 * name and password through LoginPresenter. Results come back through the BaseNetworkInterface
 * callbacks, where requestSuccess handles two steps by payload type: a ModelUserInfo from login
 * and a ModelAreaBase from AirPresenter's default-area request. After login the user is saved in
 * MainApplication. The screen then opens MainTabActivity either at once or after loading a default
 * area, depending on the stored monitor id and type.
 */
package com.zenvobex.mobile.agms.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.MainTabActivity;
import com.zenvobex.mobile.agms.activity.presenter.AirPresenter;
import com.zenvobex.mobile.agms.activity.user.presenter.LoginPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.model.ModelAreaBase;
import com.zenvobex.mobile.agms.model.ModelUserInfo;
import com.zenvobex.mobile.app.ActivityLifeManager;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.network.BaseNetworkInterface;
import com.zenvobex.mobile.utils.StringTool;
import com.zenvobex.mobile.utils.ViewUtil;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements BaseNetworkInterface{

	private Button mButton;
	private EditText etUserName, etPwd;
	/**
	 * Blocks repeat taps while a login is in flight; set on submit and cleared only in
	 * loaddingFinish.
	 */
	private boolean isLogining = false;
	private LoginPresenter loginPresenter;
	private AirPresenter mAirPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);

		setStatusBar(R.color.needed_color);

        findView();
		//关闭其他所有activity
		ActivityLifeManager.getInstance().finishAllActivityExcept(this);

        // 检测版本
        updateAPP();
	}

	@Override
	public void preData() {

	}

	private void updateAPP(){
		PgyUpdateManager.register(this,
				new UpdateManagerListener() {

					@Override
					public void onUpdateAvailable(final String result) {
						// 将新版本信息封装到AppBean中
						final AppBean appBean = getAppBeanFromString(result);

						// The dialog shows the version name and release note from the update
						// result; only the positive button starts downloading from its URL.
						new AlertDialog.Builder(LoginActivity.this)
								.setTitle("新版本："+"V"+appBean.getVersionName())
								.setMessage(appBean.getReleaseNote())
								.setNegativeButton("稍后再说",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										startDownloadTask(
												LoginActivity.this,
												appBean.getDownloadURL());
									}
								}).show();


					}

					@Override
					public void onNoUpdateAvailable() {

					}
				});
	}

	private void findView(){
		etUserName = (EditText) findViewById(R.id.edit_use);
		etPwd = (EditText) findViewById(R.id.edit_password);
		mButton = (Button) findViewById(R.id.button);
		ViewUtil.setText((TextView) findViewById(R.id.tv_version), MainApplication.mVersionName);//显示版本号
		loginPresenter = new LoginPresenter(this);
		mAirPresenter = new AirPresenter(this);
		// Both fields are pre-filled from the user saved at the last successful login, including
		// the password copied onto it in requestSuccess.
		ViewUtil.setEdit(etUserName, MainApplication.getInstance().getCurrUser().getUserName());
		ViewUtil.setEdit(etPwd, MainApplication.getInstance().getCurrUser().getPassword());
		findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = etUserName.getText().toString();
				if (TextUtils.isEmpty(userName)){
					showToast("请输入账号");
				}else {
					// Passes the typed account as the name extra, which ForgetPasActivity reads in
					// preData.
					goActivity(ForgetPasActivity.class, "name", userName);
				}
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!isLogining){
					String name = etUserName.getText().toString();
					if(StringTool.isEmpty(name)){
						showToast("请输入用户名");
						return;
					}
					String pwd = etPwd.getText().toString();
					if(StringTool.isEmpty(pwd)){
						showToast("请输入密码");
						return;
					}
					showProgress();
					isLogining = true;
					// Logging in as a different account resets the stored area to an empty
					// ModelAreaBase, so the previous user's area is not carried over.
					if(!name.equals(MainApplication.getInstance().getCurrUser().getUserName())){
						MainApplication.setModelAreaBase(new ModelAreaBase());
					}
					loginPresenter.login(name, pwd);
				}
			}
		});
	}

	@Override
	public void loadding() {

	}

	@Override
	public void loaddingFinish() {
		// Ending a request clears the in-flight flag, which lets the button submit again.
		isLogining = false;
		dismissProgress();
	}

	@Override
	public void requestSuccess(Object object) {
		if(object instanceof ModelUserInfo){
			//登录回调
			ModelUserInfo modelUser = (ModelUserInfo)object;
			if(modelUser != null){
				// The typed password and trimmed name are copied onto the response model before it
				// is saved as the current user, which is what the fields are pre-filled from on
				// the next start.
				modelUser.setPassword(etPwd.getText().toString());
				String name = etUserName.getText().toString().trim();
				modelUser.setUserName(name);
				MainApplication.getInstance().setCurrUser(modelUser);
				// Goes straight to the main screen only when the monitor id is non-empty and its
				// type is not SITE; for example, an empty id or type SITE first requests the GRID
				// default area with an empty id.
				if (!StringTool.isEmpty(MainApplication.getMonitorId()) && !"SITE".equals(MainApplication.getMonitorType())) {
					goActivityAndFinish(MainTabActivity.class);
				}else {
					mAirPresenter.getDefaultArea("", "GRID");
				}
			}
		}else if(object instanceof ModelAreaBase){
			//获取默认管理范围
			if(object != null){
				MainApplication.setModelAreaBase((ModelAreaBase)object);
			}
			// After the area is stored, this second step ends the same way as the direct path.
			goActivityAndFinish(MainTabActivity.class);
		}
	}

	@Override
	public void requestError(String s) {
		// Every request error, including a failed default-area load, shows the same login-failure
		// toast.
		showToast("登录失败");
	}
}
