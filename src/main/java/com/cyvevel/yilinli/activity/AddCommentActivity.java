/*
 * Screen where the user types a comment and sends it to the comment endpoint. The launching intent
 * supplies the target id ("cateId") and an int "type". The title bar's right button checks the
 * text and calls uploadComment. uploadComment tags the shared taskListener so that handleJson01
 * can recognise the reply. On a success code the activity finishes with a result code chosen by
 * type.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText commenText;

	private String cateId;

	private String comment;

	/**
	 * Expected to be 0 or 1. It picks both the commentType sent ("1" or "2") and the result code
	 * set on success. Any other value sends no commentType, and a success reply then only shows
	 * the toast without finishing.
	 */
	private int type = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_layout);
		initTitileView();
		initView();
		// These extras are read after the views are bound; they are only used once the send button
		// is pressed.
		cateId = getIntent().getStringExtra("cateId");
		type = getIntent().getIntExtra("type", 0);

	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_right_img.setVisibility(View.GONE);
		title_right_but.setText("发送");
		title_content_tv.setText("讨论内容");
		title_right_but.setTextColor(getResources().getColor(R.color.comment_color));
	}

	@Override
	public void initView() {
		commenText = (EditText) findViewById(R.id.add_comment_ed);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			finish();
			break;
		case R.id.title_right_but:
			comment = commenText.getText().toString();
			if (TextUtils.isEmpty(comment)) {
				ToastUtils.showToastShortNew(AddCommentActivity.this,
						"评论内容不能为空");
			} else {
				uploadComment(comment);
			}
			break;
		default:
			break;
		}
	}
	private void uploadComment(String content){
		ProjectApplication.save.loadUser(this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("commentId",cateId);
		if (type==0){
			requestParam.add("commentType","1");
		}else if (type==1){
			requestParam.add("commentType","2");
		}
		requestParam.add("commentContent",content);
		requestParam.add("memberId",ProjectApplication.save.userId);
		requestParam.add("sessionId",ProjectApplication.save.sessionId);
		// handleJson01 only acts when the listener still carries this name, so the name must be
		// set before the request goes out.
		taskListener.setTaskName("addcomment");
		HttpRequest request = new HttpRequest(Common.URL+"/public/comment.json",requestParam,taskListener);
		request.sendGetRequest(AddCommentActivity.this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (taskListener.getTaskName().equals("addcomment")){
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A reply without stateVO or code throws JSONException, which the catch below
				// turns into the failure toast.
				int code = jsonObject.getJSONObject("stateVO").getInt("code");
				if (code == Common.SUCCESS){
					ToastUtils.showToastShortNew(this,"提交评论成功");
					// Type 0 returns Common.SUCCESS to the caller and type 1 returns 10086, so the
					// caller can tell which comment type was posted.
					if (type==0){
						setResult(Common.SUCCESS);
						finish();
					}else if (type ==1){
						Log.d("king","111111111111") ;
						setResult(10086);
						finish();
					}
				} else {
					ToastUtils.showToastShortNew(this,"提交评论失败");
				}
			}catch (JSONException e){
				ToastUtils.showToastShortNew(this,"提交评论失败");
				e.printStackTrace();
			}
			Log.d("king",json);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
