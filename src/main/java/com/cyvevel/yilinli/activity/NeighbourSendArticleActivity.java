/*
 * Lets the user write a forum post for the board whose id comes in the "id" extra, attach photos
 * from the camera or the gallery, and submit it. Each chosen photo is shown at once in front of
 * the add button and uploaded straight away; a successful upload appends its returned URL to
 * pictureUrls, a comma-separated string sent with the post. Upload and post replies both reach
 * handleJson01, which tells them apart by the task name set just before each request. A successful
 * post sets result 10010 and finishes.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.UploadImageBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ImageUtil;
import com.galrario.struct.util.ToastUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * 左邻右舍发帖，extra: id 版块ID
 */
public class NeighbourSendArticleActivity extends BaseActivity {

	/**
	 * Request codes let onActivityResult tell the gallery and the camera replies apart.
	 */
	public static final int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;
	public static final int REQUEST_CODE_FOR_START_CAMERA = 6666;

	private EditText content_et;
	private LinearLayout imgLayout;
	/**
	 * Set just before the camera starts and read when it returns, because the camera writes its
	 * photo to this file through EXTRA_OUTPUT.
	 */
	private File tempFile;
	/**
	 * Grows as uploads succeed, for example "u1" then "u1,u2", and is sent as is with the post.
	 */
	private String pictureUrls = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbour_send_article_layout);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("发帖");
	}

	@Override
	public void initView() {
		content_et = (EditText) findViewById(R.id.repair_detial_et);
		imgLayout = (LinearLayout) findViewById(R.id.neighbour_send_img_layout);
		findViewById(R.id.repair_detail_img4).setOnClickListener(this);
		findViewById(R.id.repair_submit_but).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_but:
			finish();
			break;
		case R.id.repair_detail_img4:
			showDialogForPic("拍照", "手机相册", "取消");
			break;
		case R.id.dialog_get_pic_btn_start_camera:
			dialogForPic.cancel();
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			dir.mkdirs();
			// The photo is named by the current time in milliseconds under DCIM/Camera on external
			// storage; mkdirs creates the folder if it is missing.
			tempFile = new File(dir, System.currentTimeMillis() + ".jpg");
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(cameraIntent, REQUEST_CODE_FOR_START_CAMERA);
			break;
		case R.id.dialog_get_pic_btn_select:
			dialogForPic.cancel();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.cancel();
			break;
		case R.id.repair_submit_but:
			// The emptiness check uses the trimmed text, but the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(content_et.getText().toString().trim())) {
				ToastUtils.showToastShortNew(this, "请输入要发送的内容");
				return;
			}
			showLoadngDialog();
			HttpRequestParamManager requestParam = new HttpRequestParamManager();
			requestParam.add("sessionId", ProjectApplication.save.sessionId);
			requestParam.add("memberId", ProjectApplication.save.userId);
			requestParam.add("forumBoardId", getIntent().getStringExtra("id"));
			requestParam.add("content", content_et.getText().toString());
			requestParam.add("pictureUrls", pictureUrls);
			// The listener holds a single task name, so any reply is routed by whichever name was
			// set last, the upload or the post.
			taskListener.setTaskName("sendarticle");
			new HttpRequest("http://appapi.community.example:8095/api/api/forum/save.json", requestParam, taskListener)
					.sendGetRequest(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker does nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {
			path = tempFile.getPath();
		} else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// For a "file" URI the path is used directly; otherwise the MediaStore DATA column is
			// queried, and if the query returns no cursor the URI's own path is kept.
			path = uri.getPath();
			// 不是文件时查询媒体库得到路径
			if (!"file".equals(uri.getScheme())) {
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					// An empty cursor leaves the path null, which ends in the failure toast below.
					path = cursor.moveToFirst() ? cursor.getString(0) : null;
					cursor.close();
				}
			}
		}
		if (path == null) {
			ToastUtils.showToastShortNew(this, "操作失败");
			return;
		}
		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageBitmap(ImageUtil.getSizedBitmap(800, 800, path));
		View add = findViewById(R.id.repair_detail_img4);
		// Inserting at the add button's index keeps it last after each thumbnail, and copying its
		// layout params gives every thumbnail the same size.
		imgLayout.addView(img, imgLayout.indexOfChild(add), new LinearLayout.LayoutParams((LinearLayout.LayoutParams) add.getLayoutParams()));
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The path is passed both as the value and as the file name argument, and the file type is
		// always "jpg", even for gallery images.
		requestParam.add("uploadeFile", path, "application/octet-stream", path);
		requestParam.add("fileType", "jpg");
		taskListener.setTaskName("uploadimage");
		new HttpRequest("http://api.example:8095/api/api/upload/uploadfile.json", requestParam, taskListener)
				.sendPostRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		try {
			if ("uploadimage".equals(taskListener.getTaskName())) {
				UploadImageBean bean = (UploadImageBean) GsonJsonParser.parseStringToObject(json, UploadImageBean.class);
				if (bean.stateVO.code == Common.SUCCESS) {
					// Adds a comma only when earlier URLs exist, so the first upload gives "u1"
					// and the second "u1,u2".
					pictureUrls += (pictureUrls.length() == 0 ? "" : ",") + bean.pictureVO.pictureUrl;
				} else {
					ToastUtils.showToastShortNew(this, "图片上传失败");
				}
			} else if ("sendarticle".equals(taskListener.getTaskName())) {
				// The post reply is read as plain JSON and only its stateVO code is checked.
				if (new JSONObject(json).getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					ToastUtils.showToastShortNew(this, "发送成功");
					setResult(10010);
					finish();
				} else {
					ToastUtils.showToastShortNew(this, "发送失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(this, "发送出错啦");
		}
	}
}
