/*
 * Prompts the user to update and, on confirmation, downloads an APK and launches the system
 * installer for it. showUpdataDialog fills showDownloadDialog with fixed text. Its "现在更新" button
 * calls downLoadApk, which runs the download on a new thread while a horizontal progress dialog
 * tracks listener callbacks. The completion callback passes the file to installApk. If download
 * throws, the Handler given to the constructor receives a Message with what = 2.
 */
package com.galrario.struct.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.galrario.struct.task.OnDownloadListener;

import java.io.File;

public class UpdateManager {
	private Context xContext;
	private Handler handler;

	/**
	 * The context is used to build dialogs and start the installer activity. The handler only
	 * receives download-failure messages.
	 */
	public UpdateManager(Context context, Handler hand) {
		this.xContext = context;
		this.handler = hand;
	}

	public void showDownloadDialog(String pTitle, String pMsg, final String url) {
		final Dialog lDialog = new Dialog(xContext, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must contain dialog_title, dialog_message, cancel and ok, or findViewById
		// returns null and the casts and setText calls fail.
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		TextView messageText = (TextView) lDialog.findViewById(R.id.dialog_message);
		messageText.setText(pMsg);
		Button no = (Button) lDialog.findViewById(R.id.cancel);
		Button yes = (Button) lDialog.findViewById(R.id.ok);
		yes.setText("现在更新");
		no.setText("稍后再说");

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();

			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is closed before downloading so that only the progress dialog remains
				// visible.
				lDialog.dismiss();

				downLoadApk(url);

			}
		});
		lDialog.show();
	}

	public void showUpdataDialog(String url) {

		showDownloadDialog("版本升级", "检测到最新版本，是否升级？", url);
	}

	@SuppressLint("NewApi")
	public void downLoadApk(final String url) {
		final ProgressDialog pd;
		pd = new ProgressDialog(xContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		// Not cancelable, so the dialog closes only through onDownloadComplete or the catch block.
		pd.setCancelable(false);

		// Max and progress are both divided by 1024, so the numbers shown are KB. For example,
		// totalSize 2,097,152 gives max 2048.
		pd.setProgressNumberFormat("%dKB/%dKB");
		pd.show();
		new Thread() {
			@Override
			public void run() {

				try {
					DownLoadUtils down = new DownLoadUtils();
					OnDownloadListener li = new OnDownloadListener() {
						@Override
						public void onDownloadUpdate(int size) {
							// Sizes of 0 or below are ignored. Others are scaled to KB to match
							// the max set in onDownloadConnect.
							if (size > 0) {
								int t = size / 1024;
								pd.setProgress(t);

							}
						}

						@Override
						public void onDownloadError(Exception e) {
							Log.d("king", "出错啦");
						}

						@Override
						public void onDownloadConnect(int totalSize) {
							int t = totalSize / 1024;
							pd.setMax(t);
						}

						@Override
						public void onDownloadComplete(Object result) {
							// The result is cast to File, and the installer is started before the
							// progress dialog is dismissed.
							installApk((File) result);
							pd.dismiss();
						}
					};
					down.SetOnDownloadListener(li);
					// The APK is written as update.apk inside the directory returned by
					// SDCardHelper.getSDPath.
					String path = SDCardHelper.getSDPath(xContext) + "/" + "update.apk";
					Log.i("debug", path);
					down.download(url, path);
				} catch (Exception e) {
					// Reached only by exceptions thrown out of the download call itself. It closes
					// the dialog and notifies the handler with what = 2.
					pd.dismiss();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();

				}
			}

		}.start();

	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		xContext.startActivity(intent);

	}

}
