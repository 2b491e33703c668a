/*
 * Shows the installed version and asks the server for the latest one. When the reply reports a
 * newer version, the button label changes to "有版本可更新", and a click then downloads the package
 * through an UpdateManager. The button text serves as the state: onClick compares it to choose
 * between downloading and a toast. CheckUpdata runs in onCreate and creates the manager that the
 * download click uses.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.UpdateManager;
import com.galrario.struct.util.Util;

import org.json.JSONObject;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	private TextView versionTextView,infoTextView;
	private String version,content;
	private Button updateButton;
	UpdateManager manager;
	// 用来处理返回信息的Handler
	private Handler handler = new Handler() {

		// Drops every message, whatever its what value.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
		initTitileView();
		initView();
		versionTextView.setText("版本信息：V"+Util.getVersionName(this));
		CheckUpdata();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_right_but.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
		title_content_tv.setText("当前版本");
	}

	@Override
	public void initView() {
		super.initView();
		versionTextView = (TextView)findViewById(R.id.update_version_name);
		infoTextView = (TextView)findViewById(R.id.update_info);
		updateButton = (Button)findViewById(R.id.update_version_btn);
		updateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			this.finish();
			break;
		case R.id.update_version_btn:
			// Must match the exact label set in handleJson01; changing one string without the
			// other stops downloads.
			if("有版本可更新".equals(updateButton.getText())) {
				manager.downLoadApk("http://down.shop.example/app/app.php/Down/user_android.html");
			} else {
				ToastUtils.showToastShortNew(UpdateActivity.this, "当前已经是最新版本");
			}
			break;
		}

	}
	/**
	 * 检查更新
	 */
	private void CheckUpdata() {
		// 检查软件更新
		manager = new UpdateManager(this, handler);
		// The version request carries no parameters.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		taskListener.setTaskName("update");
		new HttpRequest("http://api.shop.example:8095/api/api/public/userVersionUpdate.json", requestParam, taskListener)
				.sendGetRequest(this);

	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);		
		if("update".equals(taskListener.getTaskName())) {
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject stateVO = jo.getJSONObject("stateVO");
				// Nothing changes on a non-success code, so the button keeps its layout label and
				// clicks only show the toast.
				if(stateVO.getInt("code") == Common.SUCCESS) {
					version = jo.getString("version");
					content = jo.getString("content");
					String vString = Util.getVersionName(UpdateActivity.this);
					// An update is offered only when the local version name is not "0" and
					// compareVersion returns a negative value against the server version; the
					// release notes are rendered from HTML.
					if(!"0".equals(vString) && Util.compareVersion(vString, version)<0){
						updateButton.setBackgroundResource(R.drawable.button_update_code_d);
						updateButton.setText("有版本可更新");
						infoTextView.setVisibility(View.VISIBLE);
						infoTextView.setText("系统更新:V"+version+"\n"+Html.fromHtml(content));
					} else {
						updateButton.setBackgroundResource(R.drawable.button_update_code);
						updateButton.setText("当前已是最新版本");
						infoTextView.setVisibility(View.GONE);
						infoTextView.setText("");
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
