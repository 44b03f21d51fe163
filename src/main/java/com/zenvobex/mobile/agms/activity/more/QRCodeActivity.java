/*
 * Static screen that sets its layout, status bar and title and closes when the back icon is
 * tapped.
 */
package com.zenvobex.mobile.agms.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.base.BaseActivity;

/**
 * Shows the app's QR code, for others to scan and install the app.
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Left empty: nothing is read from the starting intent.
     */
    @Override
    public void preData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qr_code);
        setStatusBar(R.color.main_color);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("二维码");
        ImageView ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other id falls through with
        // no effect.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
