/*
 * Lets the signed-in user edit nickname, phone, signature, gender, birthday and avatar, with the
 * form prefilled from the shared ProjectApplication.save profile. Clicks are routed through
 * onClick to a gender dialog, a date picker, and camera or gallery intents. A chosen image comes
 * back through onActivityResult and is uploaded at once, and the path the server returns is kept
 * in imagepath. Submitting validates the form and sends an edit request, and handleJson01 tells
 * the two responses apart by the task name set on the shared taskListener before each request. A
 * confirmed edit writes the values back into the shared profile, persists it and closes the
 * screen.
 */
package com.cyvevel.yilinli.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.UploadImageBean;
import com.cyvevel.yilinli.view.RoundImageView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 个人资料 */
public class PersonalInfoActivity extends BaseActivity {
	public static final int REQUEST_CODE_FOR_START_ADDRESS = 111;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a camera capture from a gallery pick.
	 */
	public static final int REQUEST_CODE_FOR_START_CAMERA = 6666;
	public static final int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;
	private DatePickerDialog datPickerDialog;
	private RelativeLayout nickname_rl, signature_rl, sex_rl, birthday_rl,
			birthday_rl1;
	private EditText nickname_tv, signature_tv;
	private TextView info2, phone_tv, info3, birthday_tv, sex_tv, info4, info5;
	private Button submit;
	private RoundImageView faceImg;
	/**
	 * Seeds the date picker's initial year, month and day; it holds today unless a stored birthday
	 * parses.
	 */
	Calendar canCalendar;
	private Dialog dialogForGener;
	/**
	 * Snapshot of the form values taken in updateUser; handleJson01 copies them into the shared
	 * profile only after the server confirms the edit.
	 */
	private String nick, phone, sign, birthday, sex;
	private View popViewForGener;
	private RelativeLayout boy_rl, girl_rl;
	/**
	 * Target file handed to the camera app; after a capture, onActivityResult uploads the file at
	 * this path.
	 */
	private File tempFile;
	private String tempPath = null;
	private String repairtempFilePath;
	/**
	 * Server-relative path of the last uploaded avatar; it stays empty until an upload succeeds,
	 * is sent as picUrl, and is prefixed with the image host for display.
	 */
	private String imagepath = "";

	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_layout);
		initTitileView();
		initView();
		// Makes sure the camera folder exists on external storage before a capture file is named
		// in it.
		File dir = Environment.getExternalStorageDirectory();
		File dir2 = new File(dir, "/DCIM/Camera");
		dir2.mkdirs();
		String mDirectoryName = dir.toString() + "/DCIM/Camera";
		SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd-hhmmss",
				Locale.SIMPLIFIED_CHINESE);
		// After the activity is recreated, for example while the camera app was in front, the
		// saved capture file name and uploaded image path are restored so the pending result and
		// the upload are not lost.
		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState
						.getString("repairtempFilePath")))
			repairtempFilePath = savedInstanceState
					.getString("repairtempFilePath");
		else
			repairtempFilePath = mDirectoryName + sdf4.format(new Date())
					+ ".jpg";
		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState
						.getString("repair_send_imagepath")))
			imagepath = savedInstanceState.getString("repair_send_imagepath");
		else
			imagepath = "";
		tempFile = new File(mDirectoryName, repairtempFilePath);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("编辑资料");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-empty values are stored; onCreate treats a missing key as a fresh start.
		if (!TextUtils.isEmpty(repairtempFilePath))
			outState.putString("repairtempFilePath", repairtempFilePath);
		if (!TextUtils.isEmpty(imagepath))
			outState.putString("repair_send_imagepath", imagepath);
	}

	@Override
	public void initView() {
		super.initView();
		nickname_rl = (RelativeLayout) findViewById(R.id.info_nickname_rl);
		signature_rl = (RelativeLayout) findViewById(R.id.info_signature_rl);
		sex_rl = (RelativeLayout) findViewById(R.id.info_sex_rl);
		birthday_rl = (RelativeLayout) findViewById(R.id.info_birthday_rl);
		birthday_rl1 = (RelativeLayout) findViewById(R.id.info_birthday_rl1);
		submit = (Button) findViewById(R.id.personal_info_submit);
		info2 = (TextView) findViewById(R.id.info2);

		nickname_tv = (EditText) findViewById(R.id.info_nickname_tv);
		phone_tv = (TextView) findViewById(R.id.info_phone_tv);
		signature_tv = (EditText) findViewById(R.id.info_signature_tv);
		sex_tv = (TextView) findViewById(R.id.info_sex_tv);
		birthday_tv = (TextView) findViewById(R.id.info_birthday_tv);
		faceImg = (RoundImageView) findViewById(R.id.personal_info_head_img);

		nickname_rl.setOnClickListener(this);
		submit.setOnClickListener(this);
		faceImg.setOnClickListener(this);
		signature_rl.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		birthday_rl.setOnClickListener(this);
		birthday_rl1.setOnClickListener(this);
		// Stored profile fields can be null, empty or the literal text "null"; all three show as
		// an empty field.
		nickname_tv.setText(ProjectApplication.save.userName == null
				|| "".equals(ProjectApplication.save.userName)
				|| "null".equals(ProjectApplication.save.userName)? "":ProjectApplication.save.userName);
		phone_tv.setText(ProjectApplication.save.tel == null
				|| "".equals(ProjectApplication.save.tel)
				|| "null".equals(ProjectApplication.save.tel)? "":ProjectApplication.save.tel);
		signature_tv.setText(ProjectApplication.save.sign == null
				|| "".equals(ProjectApplication.save.sign)
				|| "null".equals(ProjectApplication.save.sign)? "":ProjectApplication.save.sign);
		// Gender codes are "0" for the private label, "1" for male and "2" for female; a code that
		// is absent or empty counts as "0".
		String sex = ProjectApplication.save.sex == null
				|| "".equals(ProjectApplication.save.sex)
				|| "null".equals(ProjectApplication.save.sex) ? "0"
					: ProjectApplication.save.sex;
		ImageDisplay.display(faceImg, ProjectApplication.save.photoUrl,
				ProjectApplication.CACHE_DIR,
				R.drawable.personal_info_head_img);
	
		// The private label is set first, so any code other than the three keeps it.
		sex_tv.setText("保密");
		if ("0".equals(sex)) {
			sex_tv.setText("保密");
		} else if ("1".equals(sex)) {
			sex_tv.setText("男");
		} else if ("2".equals(sex)) {
			sex_tv.setText("女");
		}
		birthday_tv.setText(ProjectApplication.save.birthday == null
				|| "".equals(ProjectApplication.save.birthday)
				|| "null".equals(ProjectApplication.save.birthday)? "":ProjectApplication.save.birthday);
		canCalendar = Calendar.getInstance();
		// A stored birthday is split on '-' into year, month and day. The month text is one-based,
		// so a month of 7 becomes Calendar month 6. Malformed text is logged and the calendar
		// stays on today.
		if (!TextUtils.isEmpty(birthday_tv.getText())
				&& birthday_tv.getText().toString().contains("-")) {
			try {
				int year = Integer.parseInt(birthday_tv.getText().toString()
						.split("-")[0]);
				int monthOfyear = Integer.parseInt(birthday_tv.getText()
						.toString().split("-")[1]);
				int day = Integer.parseInt(birthday_tv.getText().toString()
						.split("-")[2]);
				canCalendar.set(year, monthOfyear - 1, day);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		datPickerDialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so one is added back. The result has
						// no zero padding; for example, month index 0 gives "-1-", which
						// checkBirthday and the initView split still parse.
						birthday = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						// A date that is not before the current moment is refused with a toast,
						// and the field is cleared.
						if(checkBirthday(birthday)){
							ToastUtils.showToastShortNew(PersonalInfoActivity.this,
									"所选 日期不能大于今天日期,请重新选择");
							birthday_tv.setText("");
						}else{
							birthday_tv.setText(birthday);
						}
					}

				}, canCalendar.get(Calendar.YEAR),
				canCalendar.get(Calendar.MONTH),
				canCalendar.get(Calendar.DATE));
		datPickerDialog.setTitle("");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Handles both the page's own views and the rows and buttons inside the dialogs, because
		// all of them register this activity as their listener.
		switch (v.getId()) {
		case R.id.select_gener_man:
			// The chosen gender row turns white and the other turns grey, matching the colouring
			// set when the dialog is first built.
			boy_rl.setBackgroundColor(getResources().getColor(R.color.white));
			girl_rl.setBackgroundColor(getResources().getColor(R.color.grey));
			dialogForGener.dismiss();
			sex_tv.setText("男");
			break;
		case R.id.select_gener_woman:
			boy_rl.setBackgroundColor(getResources().getColor(R.color.grey));
			girl_rl.setBackgroundColor(getResources().getColor(R.color.white));
			dialogForGener.dismiss();
			sex_tv.setText("女");
			break;
		// Each picture-dialog button closes the dialog after starting its action.
		case R.id.dialog_get_pic_btn_start_camera:
			startCamera();
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_select:
			selectPictrue();
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.cancel();
			break;
		case R.id.personal_info_head_img:
			showDialogForPic("拍照", "手机相册", "取消");
			break;
		case R.id.info_birthday_rl:
			datPickerDialog.show();
			break;
		case R.id.info_sex_rl:
			showDialogForGener();
			break;
		case R.id.info_birthday_rl1:
			Util.openActivityR2L(this, HomeSelectVillageActivity.class);
			break;
		case R.id.personal_info_submit:
			updateUser();
			break;
		case R.id.title_left_but:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the form, maps the gender label back to its code, and requires a nickname and a phone
	 * before sending the edit with the session id as a GET request. A non-empty birthday must also
	 * not be in the future; an empty birthday skips that check and is sent empty. The avatar path
	 * is sent only when an upload on this screen has produced one.
	 */
	private void updateUser() {
		nick = nickname_tv.getText().toString();
		phone = phone_tv.getText().toString();
		sign = signature_tv.getText().toString();
		birthday = birthday_tv.getText().toString();
		String gender = sex_tv.getText().toString();
		if(!TextUtils.isEmpty(birthday)){
			if(checkBirthday(birthday)){
				ToastUtils.showToastShortNew(this,
						"所选 日期不能大于今天日期,请重新选择");
			}else{
				// sex_tv only ever holds one of the three labels set in initView and onClick, so
				// one branch always assigns sex.
				if ("保密".equals(gender)) {
					sex = "0";
				} else if ("男".equals(gender)) {
					sex = "1";
				} else if ("女".equals(gender)) {
					sex = "2";
				}
				if (TextUtils.isEmpty(nick)) {
					ToastUtils.showToastShortNew(this, "昵称不能为空");
				} else if (TextUtils.isEmpty(phone)) {
					ToastUtils.showToastShortNew(this, "手机不能为空");
				} else {
					HttpRequestParamManager requestParam = new HttpRequestParamManager();
					requestParam.add("sessionId",
							ProjectApplication.save.sessionId);
					requestParam.add("nick", nick);
					requestParam.add("mobile", phone);
					requestParam.add("remarks", sign);
					requestParam.add("sex", sex);
					if (!TextUtils.isEmpty(imagepath))
						requestParam.add("picUrl", imagepath);
					requestParam.add("birthday", birthday);
					// The task name must be set before the request, because handleJson01 picks its
					// branch from the name that is current when the response arrives.
					taskListener.setTaskName("updateUser");
					new HttpRequest(
							"http://appapi.community-app.example:8095/api/api/member/edit.json",
							requestParam, taskListener)
							.sendGetRequest(PersonalInfoActivity.this);
				}
			}
		}else{
			if ("保密".equals(gender)) {
				sex = "0";
			} else if ("男".equals(gender)) {
				sex = "1";
			} else if ("女".equals(gender)) {
				sex = "2";
			}
			if (TextUtils.isEmpty(nick)) {
				ToastUtils.showToastShortNew(this, "昵称不能为空");
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToastShortNew(this, "手机不能为空");
			} else {
				HttpRequestParamManager requestParam = new HttpRequestParamManager();
				requestParam.add("sessionId",
						ProjectApplication.save.sessionId);
				requestParam.add("nick", nick);
				requestParam.add("mobile", phone);
				requestParam.add("remarks", sign);
				requestParam.add("sex", sex);
				if (!TextUtils.isEmpty(imagepath))
					requestParam.add("picUrl", imagepath);
				requestParam.add("birthday", birthday);
				taskListener.setTaskName("updateUser");
				new HttpRequest(
						"http://appapi.community-app.example:8095/api/api/member/edit.json",
						requestParam, taskListener)
						.sendGetRequest(PersonalInfoActivity.this);
			}
		}
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// The edit response carries a stateVO whose code is compared with Common.SUCCESS; a
		// missing key or malformed JSON shows the failure toast.
		if (taskListener.getTaskName().equals("updateUser")) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONObject stateVO = jsonObj.getJSONObject("stateVO");
				if (stateVO.getInt("code") == Common.SUCCESS) {
					ToastUtils.showToastShortNew(this, "操作成功");
					
					// Only now are the submitted values copied into the shared profile, with empty
					// values replaced by the same defaults initView treats as empty. saveUser
					// persists them before the screen closes.
					ProjectApplication.save.userName=TextUtils.isEmpty(nick)?"":nick;
					ProjectApplication.save.tel=TextUtils.isEmpty(phone)?"":phone;
					ProjectApplication.save.sign=TextUtils.isEmpty(sign)?"":sign;
					ProjectApplication.save.sex=TextUtils.isEmpty(sex)?"0":sex;
					ProjectApplication.save.birthday=TextUtils.isEmpty(birthday)?"":birthday;
					// The avatar URL changes only when an image was uploaded on this screen, so an
					// untouched avatar keeps its stored URL.
					if(!TextUtils.isEmpty(imagepath))
						ProjectApplication.save.photoUrl="http://img.community-app.example/"+imagepath;
					
					ProjectApplication.save.saveUser(this);
					finish();
				} else {
					ToastUtils.showToastShortNew(this, "操作失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(this, "操作失败");
			}

		} else if ("uploadimage".equals(taskListener.getTaskName())) {
			try {
				UploadImageBean uploadImageBean = (UploadImageBean) GsonJsonParser
						.parseStringToObject(json, UploadImageBean.class);
				if (uploadImageBean.stateVO.code == Common.SUCCESS) {
					imagepath = uploadImageBean.pictureVO.pictureUrl;
					ImageDisplay.display(faceImg, "http://img.community-app.example/"+ imagepath,
							ProjectApplication.CACHE_DIR,
							R.drawable.personal_info_head_img);
				} else {
					ToastUtils.showToastShortNew(this, "图片上传失败");
				}
			} catch (GsonJsonParser.GosnParseException e) {
				ToastUtils.showToastShortNew(this, "图片上传失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the gender dialog once and reuses it. The first highlight follows the stored profile
	 * code, not the current label, and later taps recolour the rows directly in onClick.
	 */
	private void showDialogForGener() {
		if (dialogForGener == null) {
			popViewForGener = LayoutInflater.from(this).inflate(
					R.layout.dialog_edit_sex_layout, null);
			boy_rl = (RelativeLayout) popViewForGener
					.findViewById(R.id.select_gener_man);
			girl_rl = (RelativeLayout) popViewForGener
					.findViewById(R.id.select_gener_woman);
			boy_rl.setOnClickListener(this);
			girl_rl.setOnClickListener(this);
			// With code "0" or no code, neither row is recoloured and the layout's own colours
			// remain.
			if("2".equals(ProjectApplication.save.sex)){
				boy_rl.setBackgroundColor(getResources().getColor(R.color.grey));
				girl_rl.setBackgroundColor(getResources().getColor(R.color.white));
			}else if("1".equals(ProjectApplication.save.sex)){
				boy_rl.setBackgroundColor(getResources().getColor(R.color.white));
				girl_rl.setBackgroundColor(getResources().getColor(R.color.grey));
			}
			dialogForGener = new Dialog(this, R.style.CustomDialog);
			dialogForGener.setCanceledOnTouchOutside(true);
			dialogForGener.setContentView(popViewForGener);
			Window window = dialogForGener.getWindow();
			window.getAttributes().gravity = Gravity.CENTER;
		}
		dialogForGener.show();
	}
	/**
	 * Returns true when the date is not before the current moment. The parsed date is midnight of
	 * that day, so today passes and only future days are refused. Text that fails to parse returns
	 * false and is let through.
	 */
	private Boolean checkBirthday(String Ltime){

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Boolean b = false;
		try {
			Date date = sdf.parse(Ltime);
			Date nowDate = new Date();
			if (date.before(nowDate)){
				b = false;
			}else{
				b = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	@SuppressLint("SimpleDateFormat")
	private void startCamera() {
		try {
			String storageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(storageState)) {
				File dir = Environment.getExternalStorageDirectory();
				File dir2 = new File(dir, "/DCIM/Camera");
				dir2.mkdirs();
				String mDirectoryName = dir.toString() + "/DCIM/Camera";
				SimpleDateFormat sdf4 = new SimpleDateFormat(
						"yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
				// Here repairtempFilePath holds just the file name. onSaveInstanceState keeps it,
				// so onCreate can rebuild the same tempFile after recreation.
				repairtempFilePath = sdf4.format(new Date()) + ".jpg";
				tempFile = new File(mDirectoryName, repairtempFilePath);
				if (tempFile.isFile())
					tempFile.delete();
				Uri imageFile = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent,
						REQUEST_CODE_FOR_START_CAMERA);
			} else {
				ToastUtils.showToastShortNew(PersonalInfoActivity.this,
						"no sd card");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(PersonalInfoActivity.this, "设备启动失败!");
		}
	}

	/**
	 * Opens any app that can return an openable image; its result arrives under
	 * REQUEST_CODE_FOR_SELECT_PICTURE.
	 */
	private void selectPictrue() {
		try {
			Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			albumIntent.setType("image/*");
			albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(albumIntent,
					REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(PersonalInfoActivity.this,
					"图片文件查看程序启动失败!");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early when there is nothing to read. Cancelled or failed requests are dropped
		// without a message.
		if (data == null && tempFile == null)
			return;
		if (RESULT_OK != resultCode) {
			// startActivityForResult fail!
			return;
		}
		if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {
			if (tempFile == null) {
				ToastUtils.showToastShortNew(this, "操作失败");
			} else {
				// The camera writes straight into tempFile, so that file's path is uploaded and
				// the returned intent is not used.
				tempPath = tempFile.getPath();
				uploadImage(tempPath);
			}
		} else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {
			if (data == null) {
				ToastUtils.showToastShortNew(this, "操作失败");
				return;
			}
			photoUri = data.getData();
			tempPath = photoUri.getPath();
			if (tempPath == null) {
				ToastUtils.showToastShortNew(this, "操作失败");
				return;
			}
			// A content URI's path is not a file path. Unless it already ends like an image file
			// or starts with /mnt/, the MediaStore DATA column is queried for the real file path.
			if (!tempPath.endsWith(".jpg") && !tempPath.endsWith(".png")
					&& !tempPath.endsWith(".jpeg")
					&& !tempPath.startsWith("/mnt/")) {
				// getpath error!
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(photoUri, proj, null,
						null, null);
				if (actualimagecursor == null) {
					ToastUtils.showToastShortNew(PersonalInfoActivity.this,
							"操作失败");
					return;
				}
				int actual_image_column_index = actualimagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// A missing DATA column or an empty cursor leaves no path to upload, so the pick
				// is abandoned with a toast.
				if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
					ToastUtils.showToastShortNew(PersonalInfoActivity.this,
							"操作失败");
					return;
				}
				tempPath = actualimagecursor
						.getString(actual_image_column_index);
			}
			uploadImage(tempPath);
		}
	}

	/**
	 * Adds the file at the given path to a POST request under the part name uploadeFile, with
	 * fileType set to jpg. The response is handled in the upload branch of handleJson01.
	 */
	private void uploadImage(String tempFilePath) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("uploadeFile", tempFilePath,
				"application/octet-stream", tempFilePath);
		requestParam.add("fileType", "jpg");
		taskListener.setTaskName("uploadimage");
		new HttpRequest("http://appapi.community-app.example:8095/api/api/upload/uploadfile.json",
				requestParam, taskListener).sendPostRequest(this);
	}
}
