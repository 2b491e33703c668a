/*
 * Collects a feedback message and a contact number, checks them in onClick, and posts them through
 * submitData with the saved session and member id. The reply arrives in handleJson01, which acts
 * only when the shared task name is "submitData". On a success code it clears both fields and
 * closes the screen.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 意见反馈
 */
public class SettingAdviceActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView contentTextView;
	private TextView phoneTextView;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_send_advice);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("意见建议");
		title_right_img.setVisibility(View.GONE);
		title_right_but.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		 contentTextView = (TextView) findViewById(R.id.setting_advice_content);
		 phoneTextView = (TextView) findViewById(R.id.setting_phone_content);
		 submitButton = (Button) findViewById(R.id.setting_submit_but);
		 submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_submit_but:
			// Checks run in order and stop at the first failure: empty message, then empty
			// contact, then message length. A failed check returns before super.onClick.
			if (TextUtils.isEmpty(contentTextView.getText())) {
				ToastUtils.showToastShortNew(this, "意见建议内容不能为空");
				return;
			}
			if (TextUtils.isEmpty(phoneTextView.getText())) {
				ToastUtils.showToastShortNew(this, "意见建议内容不能为空");
				return;
			}
			// Counts the characters of the raw text: 500 passes, 501 is rejected.
			if (contentTextView.getText().length()>500) {
				ToastUtils.showToastShortNew(this, "意见建议最多输入500字");
				return;
			}
			submitData(contentTextView.getText().toString(), phoneTextView.getText().toString());
			break;
		// After finish() control falls through to default and then to super.onClick below, as for
		// a submit that passed the checks.
		case R.id.title_left_but:
			finish();
		default:
			break;
		}
		super.onClick(v);
	}
	
	private void submitData(String content,String phone) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("content", content);
		requestParam.add("contact", phone);
		
		taskListener.setTaskName("submitData");
		
		// Unlike the other requests in these screens, this one is sent as POST.
		new HttpRequest("http://api.example:8095/api/api/suggest/submit.json",
				requestParam, taskListener).sendPostRequest(this);
	}
	
	@Override
	protected void handleJson01(String json) {
		// The name check runs before super.handleJson01, so this screen's handling happens first.
		if ("submitData".equals(taskListener.getTaskName())) {
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject joStateVO = jo.getJSONObject("stateVO");
				// Only stateVO.code decides success. A reply without stateVO throws JSONException
				// and gets the same error toast as a failure code.
				if (joStateVO.getInt("code") ==Common.SUCCESS) {
					ToastUtils.showToastShortNew(this, "反馈成功啦");
					contentTextView.setText("");
					phoneTextView.setText("");
					finish();
				}else {
					ToastUtils.showToastShortNew(this, "反馈出错啦");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(this, "反馈出错啦");
			}
		}
		super.handleJson01(json);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
