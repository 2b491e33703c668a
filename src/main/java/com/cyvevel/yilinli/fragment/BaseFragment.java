/*
 * Gives the tab fragments a title bar, a picture dialog that slides in from the bottom, and one
 * TaskListener that checks each HTTP reply before passing it on. Subclasses call initTitleView
 * with their inflated view, override onClick to handle the title buttons and the dialog's three
 * buttons, and override handleJson01 to read replies. The listener calls handleJson01 only with
 * text that parses as a JSON object and reports every other outcome itself. The empty methods here
 * exist to be overridden.
 */
package com.cyvevel.yilinli.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.galrario.struct.http.ExceptionHanlder;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the tab fragments: fragment title bar, picture dialog and the shared TaskListener
 * (the same handling as BaseActivity's).
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	public TextView fragment_content_tv;
	public ImageView fragment_left_img;
	public ImageView fragment_right_img;
	public ImageView fragment_select_village_img;
	public Dialog dialogForPic;

	/**
	 * Must run on the inflated view before the title fields are used; both title buttons are
	 * routed to this fragment's onClick.
	 */
	public void initTitleView(View view) {
		fragment_content_tv = (TextView) view.findViewById(R.id.fragment_title_content_tv);
		fragment_left_img = (ImageView) view.findViewById(R.id.fragment_title_left_img);
		fragment_right_img = (ImageView) view.findViewById(R.id.fragment_title_right_img);
		fragment_select_village_img = (ImageView) view.findViewById(R.id.fragment_select_village_img);
		view.findViewById(R.id.fragment_title_left_but).setOnClickListener(this);
		view.findViewById(R.id.fragment_title_right_but).setOnClickListener(this);
	}

	public void initView() {
	}

	public void initUmengShare() {
	}

	@Override
	public void onClick(View v) {
	}

	protected void handleJson01(String json) {
	}

	protected TaskListener taskListener = new TaskListener() {
		@Override
		public String getName() {
			// getName returns null, so the listener has no name of its own.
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
			// The reply may come back after the tab is gone.
			if (getActivity() == null || !isAdded()) {
				return;
			}
			// A missing result shows a fixed message and never reaches handleJson01.
			if (result == null) {
				ExceptionHanlder.showMsg(getActivity(), "返回数为null！");
			} else if (result.code == ExceptionHanlder.RESPONSE_OK) {
				String json = (String) result.obj;
				if (Common.IsDebug) {
					System.out.println(json);
				}
				try {
					// The object is built only as a check: text that is not a JSON object is shown
					// raw instead of being handed on, and json + "" turns a null body into the
					// text "null".
					new JSONObject(json);
					handleJson01(json);
				} catch (JSONException e) {
					ExceptionHanlder.showMsg(getActivity(), json + "");
					e.printStackTrace();
				}
			} else {
				// Any other result code is handled by ExceptionHanlder.
				ExceptionHanlder.handleTaskResult(getActivity(), result.code);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
		}
	};

	//图片选择弹出框
	public void showDialogForPic(String camera, String album, String cancle) {
		// The dialog is built once and then reused, so the labels passed on later calls are
		// ignored.
		if (dialogForPic == null) {
			View popViewForPic = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_get_pic_layout, null);
			Button dialog_camera_but = (Button) popViewForPic.findViewById(R.id.dialog_get_pic_btn_start_camera);
			Button dialog_album_but = (Button) popViewForPic.findViewById(R.id.dialog_get_pic_btn_select);
			Button dialog_cancle_but = (Button) popViewForPic.findViewById(R.id.dialog_get_pic_btn_cancel);
			dialog_album_but.setOnClickListener(this);
			dialog_cancle_but.setOnClickListener(this);
			dialog_camera_but.setOnClickListener(this);
			dialog_camera_but.setText(camera);
			dialog_album_but.setText(album);
			dialog_cancle_but.setText(cancle);
			dialogForPic = new Dialog(getActivity(), R.style.CustomDialog);
			dialogForPic.setCanceledOnTouchOutside(true);
			dialogForPic.setContentView(popViewForPic);
			// Full width and aligned to the bottom of the screen, with the slide animation set on
			// the window.
			Window window = dialogForPic.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			WindowManager.LayoutParams wml = window.getAttributes();
			wml.width = LayoutParams.MATCH_PARENT;
			wml.height = LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;
		}
		dialogForPic.show();
	}
}
