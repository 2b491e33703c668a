/*
 * Runs the settings screen. Its rows open the version, feedback and about screens, a button logs
 * out, and a toggle reads and writes a push setting on the server. onCreate loads the toggle's
 * current value with getData, and each toggle change sends the new value through changeSelect.
 * Both requests share taskListener, and handleJson01 reads its task name to decide which reply it
 * is parsing, so the name always reflects the request sent last.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
	private RelativeLayout about_rl;
	private RelativeLayout app_vision_rl;
	private RelativeLayout advice_rl;
	private ToggleButton toggleButton;
	private Button logoutButton;
	/**
	 * Sent as "value" by changeSelect: "1" when the toggle is checked, "0" when not. Only the
	 * toggle listener changes it.
	 */
	private String type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		initTitileView();
		initView();
		// Runs after initView, because the reply handler sets toggleButton, which must already be
		// found.
		getData();
	}
	
	private void getData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
				
		requestParam.add("sessionId",ProjectApplication.save.sessionId);
		requestParam.add("memberId",ProjectApplication.save.userId);
		
		// handleJson01 matches this name to read "stateVO.code" and the "value" field of the
		// reply.
		taskListener.setTaskName("getData");
		
		new
		HttpRequest("http://api.example:8095/api/api/member/getAccentAppPush.json", requestParam, 
				taskListener).sendGetRequest(this);
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("设置");
		title_right_img.setVisibility(View.GONE);
	}
	
	@Override
	public void initView() {
		super.initView();
		about_rl = (RelativeLayout) findViewById(R.id.setting_about_rl);
		app_vision_rl = (RelativeLayout) findViewById(R.id.setting_version_rl);
		advice_rl = (RelativeLayout) findViewById(R.id.setting_advice_rl);
		toggleButton = (ToggleButton) findViewById(R.id.setting_toggle_btn);
		logoutButton = (Button) findViewById(R.id.setting_login_logout);
		about_rl.setOnClickListener(this);
		app_vision_rl.setOnClickListener(this);
		advice_rl.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		// Fires on user taps and also on setChecked calls that change the state, so a loaded value
		// that differs from the current state is sent straight back through changeSelect.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if (isChecked) {
					type = "1";
				}else {
					type = "0";
				}
				changeSelect();
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setting_version_rl:
			Util.openActivityR2L(this, UpdateActivity.class);
			break;
		
		case R.id.setting_advice_rl:
			Util.openActivityR2L(this, SettingAdviceActivity.class);
			break;
		
		case R.id.setting_about_rl:
			Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
			intent.putExtra("address", "http://web.example/support/app/about.html");
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		
		case R.id.setting_login_logout:
			ProjectApplication.save.logout(this);
			logoutButton.setVisibility(View.GONE);
			finish();
			break;
		case R.id.title_left_but:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		
		// Checked on each resume, so the button reflects a login or logout done on another screen.
		if(ProjectApplication.save.isLogin(this)) {
			logoutButton.setVisibility(View.VISIBLE);
		}else {
			logoutButton.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
	private void changeSelect() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
				
		requestParam.add("sessionId",ProjectApplication.save.sessionId);
		requestParam.add("memberId",ProjectApplication.save.userId);
		requestParam.add("value",type);
		
		taskListener.setTaskName("submitdata");
		
		new
		HttpRequest("http://api.example:8095/api/api/member/updateAccentAppPush.json", requestParam, 
				taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		Log.d("playking", String.valueOf(json));
		if (json!=null) {
			// The two replies are shaped differently: the update reply carries "code" at the top
			// level, while the load reply nests it under "stateVO".
			if (taskListener.getTaskName().equals("submitdata")) {
				try {
					JSONObject jo = new JSONObject(json);
					// A missing or non-numeric "code" throws and lands in the catch below, which
					// shows the same toast as a non-success code.
					if (jo.getInt("code") ==Common.SUCCESS) {
						
					}else {
						ToastUtils.showToastShortNew(SettingActivity.this, "提交数据出错啦");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToastShortNew(SettingActivity.this, "提交数据出错啦");
				}
			}else if (taskListener.getTaskName().equals("getData")) {
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.getJSONObject("stateVO").getInt("code") ==Common.SUCCESS) {
						String value = jo.getString("value");
						// Only the exact string "1" checks the toggle, and any other value
						// unchecks it. A missing "value" key throws JSONException, which is caught
						// and leaves the toggle unchanged.
						if ("1".equals(value)) {
							toggleButton.setChecked(true);
						}else {
							toggleButton.setChecked(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			ToastUtils.showToastShortNew(SettingActivity.this, "出错啦");
		}
	}
}
