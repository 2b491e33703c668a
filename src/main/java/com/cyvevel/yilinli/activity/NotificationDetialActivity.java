/*
 * Loads one announcement, picked by the "notificationID" extra and requested together with the
 * member id, then fills in its title, time, content and optional image. onCreate sends the only
 * request this screen makes without setting a task name. handleJson01 checks the stateVO code
 * first and then parses just the announcementVO part into a CollectBean.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.CollectBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import org.json.JSONObject;

/**
 * 通知详情，extra: notificationID
 */
public class NotificationDetialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notiac_detial_layout);
		initTitileView();
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("announcementId", getIntent().getStringExtra("notificationID"));
		requestParam.add("memberId", ProjectApplication.save.userId);
		new HttpRequest("http://appapi.community.example:8095/api/api/announcement/detail.json", requestParam, taskListener)
				.sendGetRequest(this);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("通知详情");
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		try {
			JSONObject jo = new JSONObject(json);
			// The status is read from the raw JSON, so a failed reply never has to fit
			// CollectBean.
			if (jo.getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
				CollectBean notice = (CollectBean) GsonJsonParser.parseStringToObject(
						jo.getJSONObject("announcementVO").toString(), CollectBean.class);
				((TextView) findViewById(R.id.notiac_detail_title_tv)).setText(notice.title);
				((TextView) findViewById(R.id.notiac_detail_time_tv)).setText(notice.publishTime);
				((TextView) findViewById(R.id.notiac_detail_content_tv)).setText(notice.content);
				// The image view stays hidden unless a picture URL is present.
				if (!TextUtils.isEmpty(notice.pictureUrl)) {
					ImageView img = (ImageView) findViewById(R.id.notiac_detail_img);
					img.setVisibility(View.VISIBLE);
					// Values starting with "http", which covers https too, are used as is;
					// anything else is treated as a relative path and put after the image host,
					// for example "a/b.jpg" becomes the host plus "a/b.jpg".
					String url = notice.pictureUrl.startsWith("http") ? notice.pictureUrl : "http://img.community.example/" + notice.pictureUrl;
					ImageDisplay.displayLarge(img, url, ProjectApplication.CACHE_DIR, R.drawable.activity_nomal_img);
				}
			} else {
				// optString falls back to "出错啦" when the failure reply has no msg.
				ToastUtils.showToastShortNew(this, jo.getJSONObject("stateVO").optString("msg", "出错啦"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(this, "出错啦");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_but) {
			finish();
		}
	}
}
