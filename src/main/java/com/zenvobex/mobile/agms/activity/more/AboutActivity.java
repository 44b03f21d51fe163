/*
 * Shows a static About screen: onCreate inflates the layout, colours the status bar and calls
 * init, which sets the title, wires the back arrow and fills the version label. The version is
 * read from MainApplication.mVersionName each time the screen is created.
 */
package com.zenvobex.mobile.agms.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.utils.ViewUtil;

public  class AboutActivity extends BaseActivity implements View.OnClickListener {

     private TextView tvTitle;
     private ImageView ivLeft;
  @Override
  public void preData() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_about);
     setStatusBar(R.color.main_color);
    init();
  }

  private void init() {
    tvTitle=findViewById(R.id.tv_title);
    tvTitle.setText("关于");
    ivLeft=findViewById(R.id.iv_left);
    ivLeft.setOnClickListener(this);

    TextView textView=findViewById(R.id.tv_version);
      // The label is built by prefixing "V", so a version name of 1.2 is shown as V1.2.
      ViewUtil.setText(textView,"版本：V"+MainApplication.mVersionName);
  }


  /**
   * Only the back arrow is registered with this listener, so the single case closes the screen.
   */
  @Override public void onClick(View v) {
    switch (v.getId()){
      case R.id.iv_left:
        finish();
        break;
    }
  }
}
