/*
 * Shows a web page in a WebView and lets the page call into the activity through a JavaScript
 * bridge named "android". preData takes the URL from the "url" extra or builds a default
 * statistics URL; preView loads it. Page navigation stays on the server's host, and back steps
 * through WebView history before closing.
 */
package com.zenvobex.mobile.agms.activity.manage;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zenvobex.mobile.agms.R;
import com.zenvobex.mobile.agms.app.MainApplication;
import com.zenvobex.mobile.app.ActivityLifeManager;
import com.zenvobex.mobile.base.BaseActivity;
import com.zenvobex.mobile.constant.ServerUrl;
import com.zenvobex.mobile.utils.StringTool;

public class CountWebActivity extends BaseActivity{

	private View ivLeft;
	private WebView webView = null;
	private String url;
	private ImageView ivClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_count_web);
		setStatusBar(R.color.main_color);
		initView();
		preView();
	}

	private void initView() {

		webView = (WebView) findViewById(R.id.webview);
	}
	
	@Override
	public void preData() {
		if(getIntent() != null){
			url = getIntent().getStringExtra("url");
		}
		if (StringTool.isEmpty(url)){
			// The default page is the statistics view for the application's current grid code.
			url = ServerUrl.BASE_URL + "/agms-h5/#/stageOne/statistics?gridCode=" + MainApplication.getGridCode();
		}
	}

	//复写WebViewClient类
	@SuppressLint("JavascriptInterface")
	private void preView() {
		ivClose = findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Closed in onPageFinished.
		showProgress();
		//设置WebView属性，运行执行js脚本
		webView.getSettings().setJavaScriptEnabled(true);
		//加载需要显示的网页
		webView.loadUrl(url);
		// The page can call goPage, which opens another instance of this activity on a URL,
		// closePage, which closes this one, and closeAllPage, which closes every activity tracked
		// by ActivityLifeManager.
		webView.addJavascriptInterface(this, "android");
		webView.getSettings().setDomStorageEnabled(true);
		WebViewClient webViewClient = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the server's own pages load here, where a page reaches the app through the
				// bridge; a link or redirect to another site is not followed.
				if (TextUtils.equals(Uri.parse(url).getAuthority(), Uri.parse(ServerUrl.BASE_URL).getAuthority())) {
					webView.loadUrl(url);
				}
				// Returning true means the WebView never navigates by itself; matching URLs are
				// loaded explicitly.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgress();
			}
		};
		webView.setWebViewClient(webViewClient);
		webView.setVisibility(View.VISIBLE);
	}

	@JavascriptInterface
	public void goPage(String url){
		goActivity(CountWebActivity.class, "url", url);
	}

	@JavascriptInterface
	public void closePage(){
		finish();
	}

	@JavascriptInterface
	public void closeAllPage(){
		ActivityLifeManager.getInstance().finishAllActivity();
	}

	//设置回退
	//覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and only closes the screen when there is none left.
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
			webView.goBack(); //goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

}
