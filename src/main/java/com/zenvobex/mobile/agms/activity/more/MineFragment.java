/*
 * Builds the personal-centre tab. It shows the current user's name and routes taps to About,
 * change password, QR code, logout and an update check. onCreateView inflates the layout once and
 * keeps it in mView, so later calls return the same views with their listeners already set. The
 * update check registers a PgyUpdateManager listener that either offers the new version in a
 * dialog or shows a toast that the app is already up to date.
 */
package com.zenvobex.mobile.agms.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.user.LoginActivity;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.base.BaseFragment;
import com.zenvobex.mobile.utils.ViewUtil;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class MineFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Cached root view. Once it is non-null, initView is not run again for this fragment instance.
   */
  private View mView;
  private Button btnLogout;
  private RelativeLayout changePassword;
  private TextView tvTitle;
  private ImageView ivLeft;
  private RelativeLayout layoutAbout;
  private LinearLayout layoutUpdate;
  private TextView accountIdentity;

  @Override
  public void preData() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (mView == null) {
      initView(inflater, container);
    }
    // A View can have only one parent, and returning one that is still attached would make the
    // container's add fail. The cached view is therefore detached from its previous parent first.
    ViewGroup parent = (ViewGroup) mView.getParent();
    if (parent != null) {
      parent.removeView(mView);
    }
    return mView;
  }

  private void initView(LayoutInflater inflater, ViewGroup container) {
    mView = inflater.inflate(R.layout.frag_mine, container, false);
    accountIdentity=mView.findViewById(R.id.account_identity);
    layoutAbout = mView.findViewById(R.id.about_relayout);
    changePassword = mView.findViewById(R.id.rl_change_password);
    mView.findViewById(R.id.rl_qr_code).setOnClickListener(this);
    layoutAbout.setOnClickListener(this);
    changePassword.setOnClickListener(this);
    tvTitle = mView.findViewById(R.id.tv_title);
    tvTitle.setText("个人中心");
    ivLeft = mView.findViewById(R.id.iv_left);
    ivLeft.setOnClickListener(this);
    btnLogout = mView.findViewById(R.id.btn_logout);
    btnLogout.setOnClickListener(this);
    // The user name is read once, at inflation, so a change of user while this view is cached is
    // not reflected.
    ViewUtil.setText(accountIdentity,MainApplication.getInstance().getCurrUser().getUserName());
    layoutUpdate = mView.findViewById(R.id.layout_update);
    layoutUpdate.setOnClickListener(this);
  }

  /**
   * An if-else chain on the view id is used here, whereas the activities use a switch. Each
   * registered view maps to exactly one branch.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_left) {
      mActivity.finish();
    } else if (id == R.id.about_relayout) {
      goActivity(AboutActivity.class);
    } else if (id == R.id.btn_logout) {
      // Logout matches ChangePasActivity's success path: it blanks the stored password, writes the
      // user back through setCurrUser, then opens the login screen and finishes the host.
      MainApplication.getInstance().getCurrUser().setPassword("");
      MainApplication.getInstance().setCurrUser(MainApplication.getInstance().getCurrUser());
      goActivityAndFinish(LoginActivity.class);
    } else if (id == R.id.rl_change_password) {
      goActivity(ChangePasActivity.class);
    }else if (id==R.id.rl_qr_code){
       goActivity(QRCodeActivity.class);
    }else if (id==R.id.layout_update){
      updateAPP();

    }
  }

  /**
   * Every tap registers a new listener. The dialog is built on mActivity, so the fragment must
   * still be attached when the callback arrives.
   */
  private void updateAPP() {
    PgyUpdateManager.register(mActivity, new UpdateManagerListener() {

      @Override
      public void onUpdateAvailable(String result) {
          // The callback's string result is turned into an AppBean, which supplies the version
          // name, the release notes and the download URL used by the buttons below.
          final AppBean appBean = getAppBeanFromString(result);
          new AlertDialog.Builder(mActivity)
                  .setTitle("新版本：V"+appBean.getVersionName())
                  .setMessage(appBean.getReleaseNote())
                  .setNegativeButton(
                          "稍后再说",
                          new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                              }
                          }).setPositiveButton(
                  "确定",
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          // Confirming starts the download from the bean's URL. Declining only
                          // dismisses the dialog and records nothing, so the next check offers the
                          // same version again.
                          startDownloadTask(
                                  mActivity,
                                  appBean.getDownloadURL());
                      }
                  }).show();

      }

      @Override
      public void onNoUpdateAvailable() {
          showToast("已是最新版");
      }
  });

  }
}
