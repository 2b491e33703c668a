/*
 * Splash screen that shows the loading layout and, after 2000 ms, opens HelpActivity on first
 * launch or MainActivity otherwise, then finishes itself so back never returns to it.
 */
package com.cyvevel.yilinli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.util.Util;

public class LoadingActivity extends Activity { 
	ImageView loading_img;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; the framework throws if the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_layout);
		initView();
	}
	public void initView() {
		loading_img = (ImageView) findViewById(R.id.loading_img);
		Handler loading = new Handler();
		// The Handler is created on the main thread, so the delayed run() executes on the UI
		// thread and may start activities directly.
		loading.postDelayed(new splashhandler(), 2000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	class splashhandler implements Runnable {   //延时后用来跳转的任务
		public void run() {
			if (ProjectApplication.save.isFirstOpen(LoadingActivity.this)) {
				Util.openActivityR2L(LoadingActivity.this, HelpActivity.class);
			} else {
				Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
				startActivity(intent); 
			}
			LoadingActivity.this.finish();
		}
	}
}
