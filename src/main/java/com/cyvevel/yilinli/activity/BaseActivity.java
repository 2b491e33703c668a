/*
 * Provides the shared base for the app's screens: a title bar bound from the layout, a loading
 * indicator, one listener for HTTP task results, and two bottom-anchored dialogs, one for choosing
 * a picture source and one for placing a phone call. Subclasses call setContentView, then
 * initTitileView and initView, and send their requests with taskListener. Each finished task first
 * runs onFinishTask. A reply with code RESPONSE_OK that parses as a JSON object then reaches the
 * subclass through handleJson01. The saved user is reloaded on every resume.
 */
package com.cyvevel.yilinli.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.ExceptionHanlder;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements View.OnClickListener {

	public RelativeLayout topLayout;
	public TextView title_content_tv;
	public ImageView title_left_img;
	public ImageView title_right_img;
	/**
	 * A layout rather than a Dialog, so showing and hiding it only toggles its visibility. It
	 * stays null when the layout has no title_loding_pb, and both toggle methods check for that.
	 */
	public LinearLayout loadingDialog;
	public ViewPager shop_detail_viewpage;
	public Button title_left_but;
	public Button title_right_but;
	public TextView shop_detail_introduce_tv;

	/**
	 * Set only by the six-argument showDialogForCall and read by SetCallNum when the call button
	 * is pressed. The four-argument form leaves values from any earlier call in place.
	 */
	private String categoryDetailId;
	private int type;

	UMSocialService mController;
	// 图片选择弹出框及其组件
	public Dialog dialogForPic;
	public View popViewForPic;
	public Button dialog_camera_but;
	public Button dialog_album_but;
	public Button dialog_cancle_but;

	// 联系弹出框
	private Dialog dialogForCall;
	private View popViewForCall;

	// 初始化top标题试图
	public void initTitileView() {
		// Must run after setContentView, because every lookup searches the current content view.
		// The calls on title_right_img and the two title buttons need those ids in the layout,
		// while the other fields may simply stay null.
		topLayout = (RelativeLayout) findViewById(R.id.title_top_title);
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_right_img = (ImageView) findViewById(R.id.title_right_img);
		shop_detail_viewpage = (ViewPager) findViewById(R.id.shop_detail_viewpage);
		title_left_but = (Button) findViewById(R.id.title_left_but);
		title_right_but = (Button) findViewById(R.id.title_right_but);
		shop_detail_introduce_tv = (TextView) findViewById(R.id.shop_detail_introduce_tv);
		loadingDialog = (LinearLayout) findViewById(R.id.title_loding_pb);
		title_right_img.setVisibility(View.GONE);
		// Both title buttons report to this activity's onClick, which is empty here. Each subclass
		// therefore decides by view id what they do; BusinessTransactActivity, for example,
		// finishes on the left button.
		title_left_but.setOnClickListener(this);
		title_right_but.setOnClickListener(this);
	}

	public void initView() {
	};

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Setting ORs the flag in and clearing ANDs with the inverted mask, so all other window
		// flags are left unchanged. The change takes effect only once the attributes are written
		// back below.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 任务完成后调用，返回true时不再继续处理结果
	 * 
	 * @param taskResult
	 * @return 是否已处理
	 */
	protected boolean onFinishTask(TaskResult taskResult) {
		// Returning false lets taskListener go on to its default handling. A subclass that handles
		// the result itself returns true, and it must then hide the indicator itself if it does
		// not call super.
		dismissLoadingDialog();
		return false;
	}

	/**
	 * 处理json 处理json的方法
	 * 
	 * @param json
	 */
	protected void handleJson01(String json) {
	}

	protected void showLoadngDialog() {
		if (loadingDialog != null) {
			loadingDialog.setVisibility(View.VISIBLE);
		}
	}

	protected void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.setVisibility(View.GONE);
		}
	}

	/**
	 * One listener instance serves every request an activity sends. Subclasses that send more than
	 * one kind of request tell the replies apart by a task name set before each send, as
	 * BusinessTransactDetailActivity does.
	 */
	protected TaskListener taskListener = new TaskListener() {
		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(GenericTask task) {
		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// onFinishTask may consume the result. Otherwise a null result shows a message,
			// RESPONSE_OK goes on to JSON handling, and any other code is passed to
			// ExceptionHanlder.handleTaskResult.
			if (!onFinishTask(result)) {
				if (result == null) {
					ExceptionHanlder.showMsg(BaseActivity.this, "返回数为null！");
				} else if (result.code == ExceptionHanlder.RESPONSE_OK) {
					String json = (String) result.obj;
					if (Common.IsDebug) {
						System.out.println(json);
					}
					try {
						@SuppressWarnings("unused")
						JSONObject obj = new JSONObject(json);
						handleJson01(json);
					} catch (JSONException e) {
						ExceptionHanlder.showMsg(BaseActivity.this, json + "");
						e.printStackTrace();
					}
				} else {
					// The indicator is hidden again here in case a subclass override of
					// onFinishTask does not call super.
					dismissLoadingDialog();
					ExceptionHanlder.handleTaskResult(BaseActivity.this,result.code);
				}
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
		}
	};

	@Override
	protected void onResume() {
		// Runs before super.onResume so the saved session and ids are fresh on each return to the
		// screen. Activities that send a request from onCreate load the user themselves, because
		// onCreate runs before onResume.
		ProjectApplication.save.loadUser(BaseActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	//图片选择弹出框
	public void showDialogForPic(String camera,String album,String cancle) {
		// The dialog is built and wired on the first call only. Later calls show that same dialog,
		// so texts passed to them are not applied.
		if (dialogForPic == null) {
			popViewForPic = LayoutInflater.from(this).inflate(R.layout.dialog_get_pic_layout, null);
			dialog_camera_but = (Button) popViewForPic.findViewById(R.id.dialog_get_pic_btn_start_camera);
			dialog_album_but = (Button) popViewForPic.findViewById(R.id.dialog_get_pic_btn_select);
			dialog_cancle_but = (Button) popViewForPic.findViewById(R.id.dialog_get_pic_btn_cancel);
			dialog_album_but.setOnClickListener(this);
			dialog_cancle_but.setOnClickListener(this);
			dialog_camera_but.setOnClickListener(this);
			dialog_album_but.setText(album);
			dialog_cancle_but.setText(cancle);
			dialogForPic = new Dialog(this, R.style.CustomDialog);
			dialogForPic.setCanceledOnTouchOutside(true);
			dialogForPic.setContentView(popViewForPic);
			Window window = dialogForPic.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			// 获取对话框窗口的属性
			WindowManager.LayoutParams wml = window.getAttributes();
			// Stretches the window to full width and pins it to the bottom, matching the
			// bottom-in, bottom-out animation set above.
			wml.width = LayoutParams.MATCH_PARENT;
			wml.height = LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;
		}
		dialogForPic.show();
	}
	
	//联系对话框
	public void showDialogForCall(final Context context,String pTitle,String pMsg,final String phonenumber) {
		// Both buttons, and a cancel by touching outside, set dialogForCall back to null, so the
		// next call rebuilds it with the new title, message and number.
		if(dialogForCall == null) {
			popViewForCall = LayoutInflater.from(this).inflate(R.layout.r_okcanceldialogview, null);
			((TextView) popViewForCall.findViewById(R.id.dialog_title)).setText(pTitle);
			((TextView) popViewForCall.findViewById(R.id.dialog_message)).setText(pMsg); 
			((Button)popViewForCall.findViewById(R.id.ok)).setText("呼叫");
					((Button)popViewForCall.findViewById(R.id.cancel)).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogForCall.dismiss();
							dialogForCall = null;
						}
					});
					((Button)popViewForCall.findViewById(R.id.ok)).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogForCall.dismiss();
							dialogForCall = null;
							// An empty number just closes the dialog. Otherwise the call count is
							// reported through SetCallNum before ACTION_CALL is started on the
							// given context.
							if (!TextUtils.isEmpty(phonenumber)) {
								SetCallNum(context);
								Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phonenumber));
								context.startActivity(callIntent);
							}

						}
					});
			dialogForCall = new Dialog(this, R.style.CustomDialog);
			dialogForCall.setCanceledOnTouchOutside(true);
			dialogForCall.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogForCall = null;
				}
			});
			dialogForCall.setContentView(popViewForCall);
			Window window = dialogForCall.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			// 获取对话框窗口的属性
			WindowManager.LayoutParams wml = window.getAttributes();
			wml.width = LayoutParams.MATCH_PARENT;
			wml.height = LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;
		}
		dialogForCall.show();
	}
	
	public void showDialogForCall(final Context context, String pTitle,String pMsg, final String phonenumber,String id,int type) {
		// The dialog is shown first and the id and type are stored afterwards. This still works
		// because both are read only when the call button is tapped later.
		showDialogForCall(context, pTitle, pMsg, phonenumber);
		categoryDetailId = id;
		this.type = type;
	}

	private void SetCallNum(Context context) {
		// Type 1 casts the context to HairdressingActivity and type 2 to
		// HairdressingDetailActivity, so the context passed to showDialogForCall must be that
		// activity. Any other type, or an empty id, records nothing.
		if (!TextUtils.isEmpty(categoryDetailId)) {
			if(type == 1){
				((HairdressingActivity)context).addCallNum(categoryDetailId);
			}
			else if(type == 2){
				((HairdressingDetailActivity)context).addCallNum(categoryDetailId);
			}
		}
	}
}
