/*
 * Logs a user in with a phone number and an SMS code. The send-code button checks the phone field,
 * starts a 60-second countdown on the button and requests a code. The login button checks the
 * phone, the code and the agreement box, then sends the login request. Both requests share the
 * inherited taskListener: taskName is set before each send, and handleJson01 branches on it. A
 * successful login copies the member data into ProjectApplication.save, persists it and sets
 * result 2222. It opens LoginPerfectActivity when the avatar or nickname is missing. The type
 * extra, read in onResume, decides how close and back behave.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity  extends BaseActivity {
	private EditText phone_et;
	private EditText auth_cord_et;
	private CheckBox agreement_cb;
	private TextView agreement_link_tv;
	private Button login_but;
	private Button send_auth_cord_but;
	private TextView closeTextView;
	private String phone_number;
	private String auth_code;
	private String refrrer_phone_number;
	
	Timer timer;
	TimerTask timertask;
	private String auth_code_requst;
	/**
	 * Stays 0 unless the launching intent carries an int "type" extra; only the value 2 changes
	 * behaviour, in the close button and the back key.
	 */
	private int type = 0;

	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initView();
	}
	
	/**
	 * Left empty, and onCreate never calls it; this screen uses its own close view instead of the
	 * shared title bar.
	 */
	@Override
	public void initTitileView() {
		
	}
	
	@Override
	public void initView() {
		super.initView();
		phone_et = (EditText)findViewById(R.id.login_phone_et);
		auth_cord_et = (EditText)findViewById(R.id.login_auth_cord_et);
		agreement_cb = (CheckBox)findViewById(R.id.login_select_agreement_cb);
		agreement_link_tv = (TextView)findViewById(R.id.login_agreement_link_tv);
		send_auth_cord_but = (Button)findViewById(R.id.login_auth_cord_but);
		closeTextView = (TextView) findViewById(R.id.login_close);
		login_but = (Button)findViewById(R.id.login_but);
		
		// All four views share this activity as listener, so their clicks go through the single
		// onClick switch below.
		closeTextView.setOnClickListener(this);
		login_but.setOnClickListener(this);
		send_auth_cord_but.setOnClickListener(this);
		agreement_link_tv.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.login_close:
				// With type 2 the caller gets result code 2222 and the extra state=close;
				// otherwise the screen finishes with no result set.
				if (type == 2){
					 Intent  intent = new Intent();
					 intent.putExtra("state", "close"); 
					 setResult(2222,intent);
					finish();
				} else {
					finish();
				}
				break;
			case R.id.login_auth_cord_but:
				phone_number = phone_et.getText().toString();
				if (TextUtils.isEmpty(phone_number)) {
					ToastUtils.showToastShortNew(LoginActivity.this, "手机号不能为空");
				} else {
					// The countdown starts before the request is sent and does not depend on its
					// outcome, so the button stays disabled for the full countdown even if the
					// request fails.
					startTimer();
					authCodeRequest();
					auth_cord_et.requestFocus();
				}
				break;
			case R.id.login_but:
				phone_number = phone_et.getText().toString();
				auth_code = auth_cord_et.getText().toString();
				// Checks run in order (phone, code, agreement); the first one that fails shows its
				// toast, and no request is sent.
				if (TextUtils.isEmpty(phone_number)) {
					ToastUtils.showToastShortNew(LoginActivity.this, "手机号不能为空");
				} else if (TextUtils.isEmpty(auth_code)) {
					ToastUtils.showToastShortNew(LoginActivity.this, "验证码不能为空");
				} else if (!agreement_cb.isChecked()) {
					ToastUtils.showToastShortNew(LoginActivity.this, "请同意注册协议");
				} else {
					loginRequest();
				}
				break;
			case R.id.login_agreement_link_tv:
				Intent intent = new Intent(LoginActivity.this, WebViewActivity.class); 
		        intent.putExtra("address",  "http://www.site.example/support/app/agree.html");  
		     	intent.putExtra("title",  "注册协议");  
		        startActivity(intent);
				break;
			default:
				break;
		}
	}
	private void authCodeRequest() {
		HttpRequestParamManager  requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("mobile", phone_number);
		requestParamManager.add("type", "regist");
		// The name must be set before sending, because handleJson01 reads it from the shared
		// listener to choose how to parse the reply.
		taskListener.taskName = "authcode";
		HttpRequest  authCodeRequest = new HttpRequest("http://service.example:8095/api/api/member/mobilevalidate.json", requestParamManager, taskListener);
		authCodeRequest.sendGetRequest(LoginActivity.this);
	}
	private void loginRequest(){
		HttpRequestParamManager  requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("mobile", phone_number);
		requestParamManager.add("validateCode", auth_code);
		requestParamManager.add("referrer", refrrer_phone_number);
		requestParamManager.add("iphoneToken", "");
		requestParamManager.add("version", ProjectApplication.appversion);
		requestParamManager.add("userAgent", "");
		requestParamManager.add("subdistrictId", ProjectApplication.save.village_id);
		requestParamManager.add("clientType", "member");
		requestParamManager.add("platform", "android");
		// Sent as width "x" height; for example, 1080 and 1920 give "1080x1920".
		requestParamManager.add("screenSize", ProjectApplication.SCREEN_WIDTH + "x" +  ProjectApplication.SCREEN_HEIGHT);
		if(!TextUtils.isEmpty(refrrer_phone_number)){
			requestParamManager.add("referrer", refrrer_phone_number); 
		}
		// When no token id is stored, an empty string is sent instead.
		requestParamManager.add("androidId", TextUtils.isEmpty(ProjectApplication.save.token_id)?"":ProjectApplication.save.token_id);
		taskListener.taskName = "login";
		HttpRequest loginRequest =  new HttpRequest("http://service.example:8095/api/api/member/login_v2.json", requestParamManager, taskListener);
		loginRequest.sendGetRequest(LoginActivity.this); 
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if(taskListener.getTaskName().equals("authcode")){
			try {
				JSONObject jo = new JSONObject(json);
				// The reply needs both keys and a success code to keep the code. A missing key,
				// another code or malformed JSON each ends in the same failure toast.
				if (jo.has("stateVO") && jo.has("validateCode")) {
					JSONObject statevo = jo.getJSONObject("stateVO");
					if (statevo.has("code") && statevo.getInt("code") == Common.SUCCESS) {
						auth_code_requst = jo.getString("validateCode");
					} else {
						ToastUtils.showToastShortNew(LoginActivity.this,"获取验证码失败");
					} 
				} else {
					ToastUtils.showToastShortNew(LoginActivity.this,"获取验证码失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(LoginActivity.this, "获取验证码失败");
			}
		} else if(taskListener.getTaskName().equals("login")){
			
			try {
				JSONObject jo = new JSONObject(json);
				if (jo.has("stateVO")) {
					JSONObject statevo = jo.getJSONObject("stateVO");
					// A missing code key makes getInt throw, which is caught below and shown as a
					// login failure.
					if (statevo.getInt("code") == Common.SUCCESS) {
						// All memberVO reads come before any save field is written, so a missing
						// member key aborts through the catch and leaves save untouched. Keys read
						// later, such as sessionId or clientId, can fail after some fields are
						// already set in memory but before saveUser.
						JSONObject memberVO = jo.getJSONObject("memberVO");
						String picUrl = memberVO.getString("avatarUrl");
						String nick = memberVO.getString("nick");
						String point = memberVO.getString("points");
						String tel = memberVO.getString("mobile");
						String  sign = memberVO.getString("remarks");
						String  sex = memberVO.getString("sex");
						String  birthday = memberVO.getString("birthday");
						
						ProjectApplication.save.sessionId = jo.getString("sessionId");
						ProjectApplication.save.userId = memberVO.getString("memberId");  
						ProjectApplication.save.photoUrl = TextUtils.isEmpty(picUrl) ? "" : picUrl; 
						ProjectApplication.save.sex = TextUtils.isEmpty(sex) ? "" : sex;
						ProjectApplication.save.birthday = TextUtils.isEmpty(birthday) ? "" : birthday;
						ProjectApplication.save.userName = TextUtils.isEmpty(nick) ? "" : nick; 
						ProjectApplication.save.tel = TextUtils.isEmpty(tel) ? "" : tel;
						ProjectApplication.save.sign = TextUtils.isEmpty(sign) ? "" : sign;
						ProjectApplication.save.points = TextUtils.isEmpty(point) ? "" : point;
						ProjectApplication.save.status = memberVO.getString("status"); 
						
						ProjectApplication.save.clientId = jo.getString("clientId");
						ProjectApplication.save.ownerId = jo.getString("ownerId");
						// getString returns the text "null" for a JSON null; in that case the
						// address fields are skipped. An absent key instead throws and ends as a
						// login failure.
						if (!"null".equals(jo.getString("identityverifyVO")) && jo.getString("identityverifyVO")!=null) {
							JSONObject identityverifyVO = jo.getJSONObject("identityverifyVO");
							ProjectApplication.save.info1 = jo.getString("subdistrictName");
							ProjectApplication.save.info2 = identityverifyVO.getString("issueNo");
							ProjectApplication.save.info3 = identityverifyVO.getString("buildingNo");
							ProjectApplication.save.info4 = identityverifyVO.getString("unitNo");
							ProjectApplication.save.info5 = identityverifyVO.getString("roomNo");
						}
						// The data is persisted only after every field is assigned; result 2222
						// then tells the caller that login succeeded.
						ProjectApplication.save.saveUser(this);
						setResult(2222);
						// The profile counts as incomplete when the avatar or nickname is empty or
						// the literal text "null". Those users continue to LoginPerfectActivity
						// with the current values and phone; either way this screen finishes.
						if(TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(nick) ||"null".equals(picUrl) || "null".equals(nick)) {
							Intent intent = new Intent(LoginActivity.this,LoginPerfectActivity.class);
							intent.putExtra("avatarUrl", memberVO.getString("avatarUrl"));
							intent.putExtra("nick", memberVO.getString("nick")); 
							intent.putExtra("phone", phone_number); 
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					} else {
						ToastUtils.showToastShortNew(LoginActivity.this, statevo.getString("msg"));
					}
				} else {
					ToastUtils.showToastShortNew(LoginActivity.this, "登录失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(LoginActivity.this, "登录失败");
			}
		}
	
	}
	
	/**
	 * TimerTask runs on the timer's own thread, so it posts message 1 to timerHandler, which
	 * updates the button on the main thread. The first tick comes after 1000 ms, then one every
	 * 1000 ms.
	 */
	private void startTimer(){ 
		timertask = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};
		timer = new Timer();
		timer.schedule(timertask, 1000, 1000);
		send_auth_cord_but.setEnabled(false);
		send_auth_cord_but.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_login_code_send));
	}
	
	/**
	 * Seconds left in the countdown, shared across ticks and reset to 60 when the timer is
	 * cancelled.
	 */
	private int recLen = 60;
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Trace: the first tick takes 60 to 59 and shows "(59)". The 60th tick reaches 0.
				// The 61st tick cancels the timer, resets the count to 60 and re-enables the
				// button, about 61 seconds after the start.
				if (recLen > 0) {  
					recLen--;
					send_auth_cord_but.setEnabled(false);
					send_auth_cord_but.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_login_code_send));
					send_auth_cord_but.setText("(" + recLen + ")重新获取"); 
				} else { 
					if( timer != null &&  timertask != null){
						timertask.cancel();
						timer.cancel();
						recLen = 60;
					}
					send_auth_cord_but.setText("获取验证码");
					send_auth_cord_but.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_login_code));
					send_auth_cord_but.setEnabled(true);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With type 2, back opens MainActivity with the int extra state=3 before closing;
			// finish runs in both cases, so the screen closes whatever the return value.
			if (type == 2) {
				Intent logIntent = new Intent(
						LoginActivity.this,
						MainActivity.class);
				logIntent.putExtra("state", 3);
				startActivity(logIntent);
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The type is read on every resume rather than once in onCreate; until the first resume it
		// keeps its default of 0.
		type = getIntent().getIntExtra("type", 0);
	}
}
