/*
 * Lets the signed-in user change their password. onClick either toggles the visibility of the
 * three password fields or validates the form. If the form is valid, initData sends the MD5 of the
 * old and new passwords with the current user's id through PasswordPresenter. The presenter
 * reports back through the PwdNetInterface callbacks: loadding and loaddingFinish drive the
 * progress dialog, and requestChangePsw handles the result. The presenter is created in preData
 * and must exist before the confirm button is pressed.
 */
package com.zenvobex.mobile.agms.activity.more;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.user.LoginActivity;
import com.zenvobex.mobile.agms.activity.user.presenter.PasswordPresenter;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.agms.network.PwdNetInterface;
import com.zenvobex.mobile.agms.utils.Md5Util;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.StringTool;

public class ChangePasActivity extends BaseActivity implements View.OnClickListener,PwdNetInterface {


    private EditText old_password;

    private EditText new_password;
   private ImageView new_password_iv;
   private ImageView old_password_iv;
    private ImageView new_password_iv_sure;

    private EditText new_password_et_sure;
    private Button sure;
    /**
     * Each visibility flag is true while its field is masked, so the first tap on an eye icon
     * reveals that field's text.
     */
    private boolean newPassword = true;
    private boolean oldPassword = true;
    private boolean newPasswordSure = true;
    private PasswordPresenter presenter;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_change_activity);
      initView();
      initTitle();


   }

   private void initTitle() {
      TextView tvTitle = (TextView) findViewById(R.id.tv_title);
      tvTitle.setText("修改密码");
      ImageView ivLeft = (ImageView) findViewById(R.id.iv_left);
      ivLeft.setOnClickListener(this);
   }

   private void initView() {



      old_password =   findViewById(R.id.old_password_et);

      new_password = findViewById(R.id.new_password_et);
      new_password_et_sure = findViewById(R.id.new_password_et_sure);
      new_password_iv = findViewById(R.id.new_password_iv);
      old_password_iv=findViewById(R.id.old_password_iv);
      new_password_iv_sure = findViewById(R.id.new_password_iv_sure);

      sure = (Button) findViewById(R.id.sure);
      old_password_iv.setOnClickListener(this);
      new_password_iv.setOnClickListener(this);
      new_password_iv_sure.setOnClickListener(this);
      sure.setOnClickListener(this);
   }

   @Override
   public void preData() {
     // Passing this activity as the PwdNetInterface is what routes the presenter's results back to
     // requestChangePsw and the loading callbacks below.
     presenter=new PasswordPresenter(this);
   }

   @Override
   public void onClick(View view) {
      // The three eye-icon cases share one pattern: flip the flag, swap the icon and swap the
      // transformation method, so two taps return a field to its masked state.
      switch (view.getId()){
         case R.id.iv_left:
            finish();
            break;
         case R.id.old_password_iv:
            //old_password:睁眼闭眼间切换
            if (oldPassword) {
               old_password_iv.setImageResource(R.mipmap.visible);
               oldPassword = false;
               //设置文本框中的内容为可见的
               old_password
                       .setTransformationMethod(HideReturnsTransformationMethod
                               .getInstance());

            } else {
               old_password_iv.setImageResource(R.mipmap.invisible);
               oldPassword= true;
               //设置文本框中的内容为隐藏的
               old_password
                       .setTransformationMethod(PasswordTransformationMethod
                               .getInstance());

            }

            break;
         case R.id.new_password_iv:
            //new_password:睁眼闭眼间切换
            if (newPassword) {
               new_password_iv.setImageResource(R.mipmap.visible);
               newPassword = false;
               //设置文本框中的内容为可见的
               new_password
                       .setTransformationMethod(HideReturnsTransformationMethod
                               .getInstance());
            } else {
               newPassword = true;
               new_password_iv.setImageResource(R.mipmap.invisible);
               //设置文本框中的内容为隐藏的
               new_password
                       .setTransformationMethod(PasswordTransformationMethod
                               .getInstance());
            }

            break;

         case R.id.new_password_iv_sure:
            //new_password_et_sure:睁眼闭眼间切换
            if (newPasswordSure) {
               new_password_iv_sure.setImageResource(R.mipmap.visible);
               newPasswordSure = false;
               //设置文本框中的内容为可见的
               new_password_et_sure
                       .setTransformationMethod(HideReturnsTransformationMethod
                               .getInstance());

            } else {
               newPasswordSure = true;
               new_password_iv_sure.setImageResource(R.mipmap.invisible);
               //设置文本框中的内容为隐藏的
               new_password_et_sure
                       .setTransformationMethod(PasswordTransformationMethod
                               .getInstance());

            }

            break;

         // The checks run in order and stop at the first failure. For example, old "a", new "b"
         // and confirm "c" passes the three empty checks and stops at the mismatch toast. Values
         // are trimmed first, so " abc " and "abc" count as equal.
         case R.id.sure:
          String  password=old_password.getText().toString().trim();
            String  passwordNew=new_password.getText().toString().trim();
            String  passwordRe=new_password_et_sure.getText().toString().trim();

            if (StringTool.isEmpty(password)){
              showToast("请输入原密码");
            }else if (StringTool.isEmpty(passwordNew)){
               showToast("请输入新密码");
            }else if (StringTool.isEmpty(passwordRe)){
               showToast("请再次输入新密码");
            }else if (!passwordRe.equals(passwordNew)){
               showToast("新密码两个输入不同");
            }else {
               // Only the old and new passwords are hashed; the confirmation has already been
               // compared in plain text and is not sent.
               initData(Md5Util.md5(password), Md5Util.md5(passwordNew));
            }

            break;
      }
   }

   /**
    * The user id comes from MainApplication's current user, which must be set when this screen is
    * used.
    */
   private void initData(String oldPass, String newPass) {
    presenter.changePassword(MainApplication.getInstance().getCurrUser().getId(),oldPass,newPass);
   }

   @Override public void loadding() {
      showProgress();
   }

   @Override public void loaddingFinish() {
    dismissProgress();
   }

   @Override public void requestSuccess(Object object) {

   }

   /**
    * On error the progress dialog is only dismissed, so the entered text stays in the fields for
    * another try.
    */
   @Override public void requestError(String responseString) {
      dismissProgress();
   }

   @Override public void requestForgetPsw(Object object) {

   }

   /**
    * A null result is ignored. Otherwise the result is cast to Boolean, and true means the server
    * accepted the change.
    */
   @Override public void requestChangePsw(Object object) {
      if (object!=null){
         Boolean isSuccess= (Boolean) object;
         if (isSuccess) {
            showToast("修改成功");
            // The stored password is blanked and the user is written back through setCurrUser
            // before this screen is replaced by the login screen.
            MainApplication.getInstance().getCurrUser().setPassword("");
            MainApplication.getInstance().setCurrUser(MainApplication.getInstance().getCurrUser());
            goActivityAndFinish(LoginActivity.class);
         }else {
         showToast("修改失败");
         }
      }
   }

   @Override public void requestCode(Object object) {

   }
}
