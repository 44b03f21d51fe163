/*
 * Screen for resetting a password with a verification code: the user requests a code for an
 * account name, then submits the code with a new password entered twice. Requests go through
 * PasswordPresenter, which reports back through the PwdNetInterface methods here. A 60-second
 * TimeCount disables the code button and shows the seconds left. It is started after each request
 * and set back to its finished state when a request fails. The account name arrives as an intent
 * extra and is kept in a field that the submit branch reads.
 */
package com.zenvobex.mobile.agms.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.activity.user.presenter.PasswordPresenter;
import com.zenvobex.mobile.agms.network.PwdNetInterface;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.StringTool;

/**
 * desc:忘记密码
 */
public class ForgetPasActivity extends BaseActivity implements View.OnClickListener, PwdNetInterface {
    private EditText et_phone;//帐号
    private EditText et_code;//验证码
    private EditText et_new_password;//新的密码
    private EditText repeat_password;//再次输入密码
    private TextView tv_get_code;//获取验证码
    private Button button;//提交
    private TimeCount time;
    private PasswordPresenter presenter;
    /**
     * Set from the intent extra in preData and replaced with the phone field's text each time a
     * code is requested; submit reads this field, not the text box.
     */
    private String name;//用户名
    private Boolean isVerify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setStatusBar(R.color.main_color);
        initTitle();
        initView();
    }


    private void initView() {
        // 60000 ms total with a 1000 ms interval gives about sixty ticks, each showing the whole
        // seconds left.
        time = new TimeCount(60000, 1000);
        et_phone = (EditText) findViewById(R.id.et_phone);
        // Relies on preData having already filled name; if the extra was absent, the field starts
        // empty.
        et_phone.setText(name);
        et_code = (EditText) findViewById(R.id.et_code);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        repeat_password = (EditText) findViewById(R.id.repeat_password);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        button = (Button) findViewById(R.id.button);
        tv_get_code.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    private void initTitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("忘记密码");
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void preData() {
        name = getIntent().getStringExtra("name");
        presenter = new PasswordPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button: {
                //忘记密码
                String code = et_code.getText().toString();
                String password = et_new_password.getText().toString();
                String repeatPassword = repeat_password.getText().toString();
                // Checks run in order and stop at the first failure, so each tap shows only one
                // toast.
                if (StringTool.isEmpty(name)) {
                    showToast("请输入用户名");
                    return;
                }
                if (StringTool.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                if (StringTool.isEmpty(password)) {
                    showToast("请输入新密码");
                    return;
                }
                if (StringTool.isEmpty(repeatPassword)) {
                    showToast("请重复输入新密码");
                    return;
                }
                // Exact comparison: passwords that differ only in case or spaces are rejected.
                if (!password.equals(repeatPassword)) {
                    showToast("两次密码输入不一致");
                    return;
                }
                // Sends the name stored when a code was last requested (or the intent value),
                // together with the typed code and new password.
                presenter.forgetPwd(name, password, code);
                time.start();
                break;
            }
            case R.id.iv_left: {
                finish();
                break;
            }
            case R.id.tv_get_code: {
                //获取验证码
                name = et_phone.getText().toString();
                if (StringTool.isEmpty(name)) {
                    showToast("请输入用户名");
                    return;
                }
                presenter.getPhoneCode(name, "forgetPwd");
                // Started right after queuing the request, so the button is disabled from the
                // first tick, before any reply arrives.
                time.start();
                break;
            }
        }
    }

    @Override
    public void loadding() {
        showProgress();
    }

    @Override
    public void loaddingFinish() {
        dismissProgress();
    }

    @Override
    public void requestSuccess(Object object) {
    }

    @Override
    public void requestError(String s) {
        dismissProgress();
        // The request never reached the server: say so, and let the user ask again at once.
        showToast("网络连接失败");
        // cancel alone would leave the label frozen at its last count; calling onFinish directly
        // restores the text and clickability.
        time.cancel();
        time.onFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no tick touches the views after the activity is gone.
        time.cancel();
    }

    @Override
    public void requestForgetPsw(Object object) {
        if (object != null) {
            // The presenter must pass a Boolean here, since any other type throws
            // ClassCastException; a null object shows no toast and keeps the screen open.
            Boolean isSuccess = (Boolean) object;
            if (isSuccess) {
                showToast("修改成功");
                finish();
            } else {
                showToast("修改失败");
            }
        }
    }

    @Override
    public void requestChangePsw(Object object) {
    }

    @Override
    public void requestCode(Object object) {
        if (object != null) {
            showToast("验证码发送成功!");
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { //计时完毕时触发
            tv_get_code.setText("获取验证码");
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { //计时过程显示
            // Integer division drops the remainder: with 59400 ms left the label shows 59.
            tv_get_code.setText("获取验证码(" + millisUntilFinished / 1000 + ")");
            tv_get_code.setClickable(false);
        }
    }
}
