/*
 * Shows the page named by the "address" extra in a WebView with JavaScript on, titled by the
 * "title" extra. A loading dialog covers each page from start to finish, and back steps through
 * the WebView's history before closing the screen.
 */
package com.cyvevel.yilinli.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvevel.yilinli.R;

/**
 * 网页显示，extras: address 网址，title 标题
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity_layout);
		initTitileView();
		String address = getIntent().getStringExtra("address");
		if (!address.startsWith("http://") && !address.startsWith("https://")) {
			address = "http://" + address;
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showLoadngDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismissLoadingDialog();
			}
		});
		webView.loadUrl(address);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText(getIntent().getStringExtra("title"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_but) {
			// The title's back button goes through onBackPressed, so it also steps back through
			// the page history first.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
