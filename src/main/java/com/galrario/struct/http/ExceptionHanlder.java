/*
 * Maps numeric result codes to short Chinese toast messages. handle covers the login and
 * registration codes 1001 to 1005 and the empty-JSON code -100. handleTaskResult covers task codes
 * -1 to -4 and 5 to 7, and sends the last three through showToastShortNew. Codes without a case,
 * such as RESPONSE_OK, show nothing. showMsg only writes to the log under an empty tag and shows
 * nothing to the user.
 */
package com.galrario.struct.http;

import android.content.Context;
import android.util.Log;

import com.galrario.struct.util.ToastUtils;

public class ExceptionHanlder {

	public static final int RESPONSE_OK = 0;
	public static final int TS_EXCPETION_NOTICE = 5000; //用户通知


	/** 系统错误 */
	public static final int SYSTEM_ERROR = -1;
	/** session过期 */
	public static final int SESSION_OVERDUE = -2;
	/** 权限不足 */
	public static final int client_error = -3;
	/** session null */
	public static final int session_null = -4;

	/** 传过来的JSON数据 空 */
	public static final int TS_EXCEPTION_JSON_DATA_NULL = -100;

	//自己定义的错误码
	//1001=请输入正确的手机号
	//1002=手机号已经存在
	//1003=用户名或密码不能为空)
	//1004=用户不存在
	//1005=用户名或密码错误)
	public static final int DROLO_PHONE_NUMBER_ERROR = 1001;
	public static final int DROLO_PHONE_NUMBER_EXIT = 1002;
	public static final int USERNAME_OR_PASSWORD_NULL = 1003;
	public static final int USERNAME_NO_EXIT = 1004;
	public static final int  USERNAME_OR_PASSWORD_ERROR = 1005;

	/**
	 * For example, handle(ctx, 1004) shows the user-not-found toast, while handle(ctx, -2) shows
	 * nothing because SESSION_OVERDUE has no case here.
	 */
	public static void handle(Context context, int errorCode) {
		switch (errorCode) {

			case DROLO_PHONE_NUMBER_ERROR:
				ToastUtils.showToastShort(context,"请输入正确的手机号");
				break;
			case DROLO_PHONE_NUMBER_EXIT:
				ToastUtils.showToastShort(context,"手机号已经存在");
				break;
			case USERNAME_OR_PASSWORD_NULL:
				ToastUtils.showToastShort(context,"用户名或密码不能为空)");
				break;
			case USERNAME_NO_EXIT:
				ToastUtils.showToastShort(context,"用户不存在");
				break;
			case USERNAME_OR_PASSWORD_ERROR:
				ToastUtils.showToastShort(context,"用户名或密码错误)");
				break;
			case TS_EXCEPTION_JSON_DATA_NULL:
				ToastUtils.showToastShort(context, "数据加载失败，请重试...");
				break;

		}
	}

	public static void showMsg(Context context, String msg) {
		Log.i("", msg);
	}


	/**
	 * Matches literal codes, not the constants above: -1 and -4 both show the server-busy text, -2
	 * reports a cancelled task, -3 reports missing permission, and 5 to 7 share the network
	 * message.
	 */
	public static void handleTaskResult(Context context, int resultCode) {
		switch (resultCode) {
			case -1:
				ToastUtils.showToastShort(context, "亲，服务器忙不过来了，请稍后再试！");
				break;
			case -2:
				ToastUtils.showToastShort(context, "任务被取消");
				break;
			case -3:
				ToastUtils.showToastShort(context, "权限不足");
				break;
			case -4:
				ToastUtils.showToastShort(context, "亲，服务器忙不过来了，请稍后再试！");
				break;

			case 5:
				ToastUtils.showToastShortNew(context, "您的网络堵车了，请检查后再试！");
				break;
			case 6:
				ToastUtils.showToastShortNew(context, "您的网络堵车了，请检查后再试！");
				break;
			case 7:
				ToastUtils.showToastShortNew(context, "您的网络堵车了，请检查后再试！");
				break;
		}
	}
}
