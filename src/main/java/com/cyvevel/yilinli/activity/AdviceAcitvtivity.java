/*
 * Runs a form screen that submits either a repair request (intent extra type 0) or an advice
 * message (type 1) to a remote API. On start it loads the user and asks for the member's default
 * address. Each picked or photographed image, and each held-to-record voice clip, is uploaded as
 * soon as it exists. The returned URLs collect in fields that the final submit sends with the
 * text, the contact details and, for repairs, a chosen visit window. Every request here sets the
 * shared taskListener's task name just before it is sent, and handleJson01 branches on that name
 * to read the reply. Voice goes from AudioRecord through a writer thread into a raw PCM file, then
 * to MP3 on a second thread before its upload.
 */
package com.cyvevel.yilinli.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.AddressListBean;
import com.cyvevel.yilinli.bean.UploadImageBean;
import com.cyvevel.yilinli.utils.WeekToDay;
import com.cyvevel.yilinli.view.address.CityPicker;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ImageUtil;
import com.galrario.struct.util.SDCardHelper;
import com.galrario.struct.util.ScreenInfo;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;
import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Relies on BaseActivity for title_content_tv, title_right_img, dialogForPic, the loading dialog
 * and taskListener, none of which are declared in this class.
 */
public class AdviceAcitvtivity extends BaseActivity {

	private EditText send_repair_content_et;

	private LinearLayout sendImgViewLayout;

	private Button submit_but;

	private ScreenInfo info;

	// 两个选择图片和拍照
	public static final int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;
	public static final int REQUEST_CODE_FOR_START_CAMERA = 6666;
	/**
	 * Request code for MineAddressActivity, whose result carries the address, phone and name
	 * extras.
	 */
	public static final int REQUEST_CODE_FOR_START_ADDRESS = 111;

	private CityPicker cityPicker;

	private ImageView add_repair_img1, add_repair_img2, add_repair_img3,
			add_repair_img4;
	private RelativeLayout repair_address_rl, time_rl;
	private String repair_tempPath = null;
	/**
	 * Target of the current camera capture; startCamera points it at a new timestamped file each
	 * time, and onActivityResult reads its path when the camera returns.
	 */
	private File repairtempFile;

	private Uri photoUri;

	private String repair_imagepath = "";

	/**
	 * Holds only a bare file name after startCamera and is kept in the saved state, so onCreate
	 * can rebuild repairtempFile under DCIM/Camera after recreation.
	 */
	private String repairtempFilePath;

	/**
	 * URLs of uploaded images, each followed by the ~&# separator; submit trims only the final
	 * one.
	 */
	private String repair_send_imagepath = "";

	private String content;
	private String repair_phone;
	private TextView repair_name_tv;
	private String repair_address;
	private TextView repair_address_tv;
	private String repair_name;
	private AddressListBean addressListBean;
	/**
	 * URL of the uploaded MP3; empty while no voice clip is attached, and cleared again by the
	 * delete button.
	 */
	private String repair_voicepath = "";
	private TextView repair_phone_tv;
	private View popViewForCity;
	private Dialog dialogForCity;
	/**
	 * weekdate and time hold the day and period confirmed in the picker dialog; weekdate stays
	 * null until a choice is confirmed, and sendRepair skips the service time in that case.
	 */
	private String weekdate;
	private TextView time_tv;
	private String time;
	private TextView dialog_sure_but;
	private TextView dialog_cancle_but;
	private Button del_but;
	/**
	 * 0 means repair and 1 means advice; it drives the title, the time row, the request type sent
	 * and where a successful submit leads.
	 */
	private int type = 0;
	private Button record_but;
	AudioRecord mRecorder;
	boolean isRecording = false;//设置正在录制的状态

	private String FileName;//完整的音频文件路径和名字
	private String mp3FileName;//完整的音频文件路径和名字
	private MediaPlayer mPlayer = null;
	/**用来存放录音pcm数据块的数组**/
	private short[] mBuffer;

	/**
	 * initView must run before the type branch touches time_rl and the text field.
	 * WeekToDay.getWeekDate runs here, before the time picker later reads WeekToDay's week and
	 * period lists. Any type other than 0 or 1 keeps the visible time row and the layout's own
	 * title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repairs_layout);
		info = new ScreenInfo(this);
		type = getIntent().getIntExtra("type", 0);
		initTitileView();
		initView();
		WeekToDay.getWeekDate();
		time_rl.setVisibility(View.VISIBLE);

		initRecorder();

		if (type == 0) {
			title_content_tv.setText("在线报修");
			send_repair_content_et.setHint("请填写报修详情");
			time_rl.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			title_content_tv.setText("咨询建议");
			send_repair_content_et.setHint("请填写具体内容");
			time_rl.setVisibility(View.GONE);
		}

		File dataDir = Environment.getExternalStorageDirectory();
		File myDir = new File(dataDir, "/DCIM/Camera");
		myDir.mkdirs();

		String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss",
				Locale.SIMPLIFIED_CHINESE);

		// Each saved value is restored only when the bundle holds a non-empty string; otherwise
		// the photo path gets a fresh timestamp name and the image URL list starts empty.
		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState
						.getString("repairtempFilePath"))) {
			repairtempFilePath = savedInstanceState
					.getString("repairtempFilePath");
		} else {
			repairtempFilePath = mDirectoryName + sdf.format(new Date())
					+ ".jpg";
		}

		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState
						.getString("repair_send_imagepath"))) {
			repair_send_imagepath = savedInstanceState
					.getString("repair_send_imagepath");
		} else {
			repair_send_imagepath = "";
		}

		// Restored contact values go into the fields only, not into the text views; the views are
		// filled by the default-address reply or by the address screen.
		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState.getString("phone"))) {
			repair_phone = savedInstanceState.getString("phone");
		}

		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState.getString("address"))) {
			repair_address = savedInstanceState.getString("address");
		}

		if (savedInstanceState != null
				&& !TextUtils.isEmpty(savedInstanceState.getString("name"))) {
			repair_name = savedInstanceState.getString("name");
		}

		repairtempFile = new File(mDirectoryName, repairtempFilePath);
		ProjectApplication.save.loadUser(this);
		// The reply arrives in handleJson01 under the listaddress task name.
		requestAddress();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the values on screen into the fields before saving. The two paths are stored only
		// when non-empty, which matches the emptiness checks onCreate makes when reading them
		// back.
		repair_phone = repair_phone_tv.getText().toString();
		repair_name = repair_name_tv.getText().toString();
		repair_address = repair_address_tv.getText().toString();
		if (!TextUtils.isEmpty(repairtempFilePath)) {
			outState.putString("repairtempFilePath", repairtempFilePath);
		}
		if (!TextUtils.isEmpty(repair_send_imagepath)) {
			outState.putString("repair_send_imagepath", repair_send_imagepath);
		}
		outState.putString("phone", repair_phone);
		outState.putString("address", repair_address);
		outState.putString("name", repair_name);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_right_img.setVisibility(View.GONE);
	}

	/**
	 * Only img4 gets a click listener, and it opens the photo source dialog; img1 to img3 are
	 * display slots that addImageView reveals. The record button takes a touch listener rather
	 * than a click listener, so that press and release can be told apart.
	 */
	@Override
	public void initView() {
		super.initView();
		send_repair_content_et = (EditText) findViewById(R.id.repair_detial_et);
		sendImgViewLayout = (LinearLayout) findViewById(R.id.repaire_send_img_layout);
		add_repair_img4 = (ImageView) findViewById(R.id.repair_detail_img4);
		add_repair_img1 = (ImageView) findViewById(R.id.repair_detail_img1);
		add_repair_img2 = (ImageView) findViewById(R.id.repair_detail_img2);
		add_repair_img3 = (ImageView) findViewById(R.id.repair_detail_img3);
		record_but = (Button) findViewById(R.id.repair_record_but);
		submit_but = (Button) findViewById(R.id.repair_submit_but);
		repair_address_rl = (RelativeLayout) findViewById(R.id.repair_address_rl);
		time_rl = (RelativeLayout) findViewById(R.id.select_time_rl);
		repair_address_tv = (TextView) findViewById(R.id.repair_address_tv);
		repair_phone_tv = (TextView) findViewById(R.id.repair_call_tv);
		repair_name_tv = (TextView) findViewById(R.id.repair_name_tv);
		time_tv = (TextView) findViewById(R.id.repair_time_tv);
		del_but = (Button) findViewById(R.id.repair_del);
		add_repair_img4.setOnClickListener(this);
		submit_but.setOnClickListener(this);
		repair_address_rl.setOnClickListener(this);
		del_but.setOnClickListener(this);
		time_rl.setOnClickListener(this);
		record_but.setOnTouchListener(new MyClickListener());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Handles this screen's views and the buttons of both dialogs. The picker dialog reuses
		// the title_left_tv and title_right_tv ids, so those two cases act on dialogForCity.
		switch (v.getId()) {
		case R.id.dialog_get_pic_btn_start_camera:
			// 启动相机
			startCamera();
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_select:
			// 选择图片
			selectPictrue();
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.cancel();
			break;
		case R.id.title_left_but:
			finish();
			break;
		case R.id.title_left_tv:
			dialogForCity.dismiss();
			break;
		case R.id.title_right_tv:
			// The two picker wheels are reused for the visit: the province wheel yields the day
			// text and the city wheel yields the period text.
			weekdate = cityPicker.getProviceName();
			time = cityPicker.getCityName();
			time_tv.setText("上门时间:" + weekdate + "  " + time);
			dialogForCity.dismiss();
			break;
		case R.id.repair_detail_img4:
			showDialogForPic("拍照", "手机相册", "取消");
			break;
		case R.id.select_time_rl:
			// Sets two wheels and loads the day and period lists into CityPicker's statics before
			// the dialog inflates a new CityPicker.
			CityPicker.wheel_count = 2;
			CityPicker.getaddressinfo(this, WeekToDay.week_date_list,
					WeekToDay.time_period_list);
			showdialogForCity();
			break;
		case R.id.repair_submit_but:
			// Reads the latest values from the views, since the fields may hold older ones.
			content = send_repair_content_et.getText().toString();
			repair_phone = repair_phone_tv.getText().toString();
			repair_name = repair_name_tv.getText().toString();
			repair_address = repair_address_tv.getText().toString();
			if (TextUtils.isEmpty(send_repair_content_et.getText().toString())) {
				ToastUtils.showToastShortNew(this, "请输入要发送的内容");
				return;
			}
			// Trims the separator left by the last upload, so a~&#b~&# becomes a~&#b before it is
			// sent.
			if (repair_send_imagepath.endsWith("~&#")) {
				repair_send_imagepath = repair_send_imagepath.substring(0,
						repair_send_imagepath.length() - 3);
			}
			// Name, phone and address must all be non-empty. The description is checked first, so
			// an empty description is the message the user sees first.
			if (TextUtils.isEmpty(repair_address) || TextUtils.isEmpty(repair_phone) || TextUtils.isEmpty(repair_name)) {
				ToastUtils.showToastShortNew(this, "请输入地址信息");
				return;
			}else{
				sendRepair(content, repair_phone, repair_address,
						repair_send_imagepath, repair_voicepath, repair_name);
			}
			break;
			
		case R.id.repair_del:
			// Resets the voice attachment by clearing the uploaded URL and deleting the raw and
			// MP3 files. It also hides the delete button and restores the idle label and
			// full-width layout that the touch listener keys on. The delete button is only shown
			// after a recording ends, so both file names are set by then.
			repair_voicepath = "";
			File file = new File(FileName);
			if (file.exists()) {
				file.delete();
				FileName = "";
			}
			File mp3Ffile = new File(mp3FileName);
			if (mp3Ffile.exists()) {
				mp3Ffile.delete();
				mp3FileName = "";
			}
			del_but.setVisibility(View.GONE);
			record_but.setText("长按添加语音描述");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			record_but.setLayoutParams(params);
			
			break;
			
		case R.id.repair_address_rl:
			Intent intent = new Intent(this, MineAddressActivity.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_START_ADDRESS);
			break;
		}
	}

	/**
	 * 启动相机
	 */
	private void startCamera() {

		// Needs mounted external storage. The camera app writes the photo to a file Uri under
		// DCIM/Camera, named by date and 12-hour time, so a capture at 3:15 pm gets a name ending
		// in -031500.jpg.
		try {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File dataDir = Environment.getExternalStorageDirectory();
				File myDir = new File(dataDir, "/DCIM/Camera");
				myDir.mkdirs();

				String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss",
						Locale.SIMPLIFIED_CHINESE);
				repairtempFilePath = sdf.format(new Date()) + ".jpg";
				repairtempFile = new File(mDirectoryName, repairtempFilePath);

				// Deletes any file already at that name, so the camera writes to a new file.
				if (repairtempFile.isFile()) {
					repairtempFile.delete();
				}

				Uri imageFile = Uri.fromFile(repairtempFile);
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent,
						REQUEST_CODE_FOR_START_CAMERA);
			} else {
				ToastUtils.showToastShortNew(this, "no sd card");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(this, "设备启动失败!");
		}

	}

	/**
	 * 选择图片
	 */
	private void selectPictrue() {

		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(this, "图片文件查看程序启动失败!");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera, gallery or address screen leaves
		// everything as it was.
		if (RESULT_OK == resultCode) {

			if (requestCode == REQUEST_CODE_FOR_START_ADDRESS) {
				// The address screen's values replace both the fields and the shown text.
				repair_address = data.getStringExtra("address");
				repair_phone = data.getStringExtra("phone");
				repair_name = data.getStringExtra("name");
				repair_address_tv.setText(repair_address);
				repair_phone_tv.setText(repair_phone);
				repair_name_tv.setText(repair_name);
			} else if (requestCode == REQUEST_CODE_FOR_START_CAMERA) {

				if (repairtempFile == null) {
					ToastUtils.showToastShortNew(this, "操作失败");
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
					// The camera wrote to repairtempFile, so its path is used directly; the intent
					// data is not read for this request code.
					repair_tempPath = repairtempFile.getPath();
					addImageView(repair_tempPath);
				}
			} else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {

				if (data == null) {
					ToastUtils.showToastShortNew(this, "操作失败");
					return;
				} else {
					photoUri = data.getData();
					repair_imagepath = photoUri.getPath();

					if (repair_imagepath == null) {
						ToastUtils.showToastShortNew(this, "操作失败");
						return;
					}

					// 如果不是文件,使用contentResolver查询
					if (!repair_imagepath.endsWith(".jpg")
							&& !repair_imagepath.endsWith(".png")
							&& !repair_imagepath.endsWith(".jpeg")
							&& !repair_imagepath.startsWith("/mnt/")) {

						// Reached only when the path has no jpg, png or jpeg ending and is not
						// under /mnt/. Such a path is resolved through the MediaStore DATA column
						// of the cursor's first row.
						String[] proj = { MediaStore.Images.Media.DATA };

						Cursor actualimagecursor = this.managedQuery(photoUri,
								proj, null, null, null);

						if (actualimagecursor == null) {
							ToastUtils.showToastShortNew(this, "操作失败");
							return;
						}

						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

						actualimagecursor.moveToFirst();

						repair_imagepath = actualimagecursor
								.getString(actual_image_column_index);
					}

					addImageView(repair_imagepath);

				}
			}

		}
	}

	/**
	 * Inflates a new picker view on each call, so cityPicker always refers to the one in the open
	 * dialog. The dialog spans the full width and half the screen height, sits at the bottom, and
	 * closes when the user taps outside it.
	 */
	public void showdialogForCity() {
		popViewForCity = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_city_layout, null);
		cityPicker = (CityPicker) popViewForCity
				.findViewById(R.id.dialog_select_citypicker);
		dialog_sure_but = (TextView) popViewForCity
				.findViewById(R.id.title_right_tv);
		dialog_cancle_but = (TextView) popViewForCity
				.findViewById(R.id.title_left_tv);
		dialog_cancle_but.setOnClickListener(this);
		dialog_sure_but.setOnClickListener(this);

		dialogForCity = new Dialog(this, R.style.CustomDialog);
		dialogForCity.setCanceledOnTouchOutside(true);
		dialogForCity.setContentView(popViewForCity);

		Window window = dialogForCity.getWindow();
		window.setWindowAnimations(R.style.AnimationBottonInBottomOut);

		WindowManager.LayoutParams wml = window.getAttributes();
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		wml.height = ProjectApplication.SCREEN_HEIGHT / 2;
		wml.gravity = Gravity.BOTTOM;

		dialogForCity.show();
	}

	/**
	 * Starts the upload before showing the preview; the upload's URL is appended later in
	 * handleJson01. The preview goes into the first hidden slot among img1 to img3. Once all three
	 * are visible, each later image replaces the bitmap of img4, which is also the add button.
	 */
	@SuppressWarnings("deprecation")
	private void addImageView(String addImagePath) {
		// 调用上传
		uploadImage(addImagePath);

		ScreenInfo ss = new ScreenInfo(this);
		int width = ss.getWidth();
		Bitmap tempBitmap = ImageUtil.getSizedBitmap(800, 800, addImagePath);
		if (add_repair_img1.getVisibility() == View.GONE) {
			add_repair_img1.setImageBitmap(tempBitmap);
			add_repair_img1.setVisibility(View.VISIBLE);
		} else if (add_repair_img2.getVisibility() == View.GONE) {
			add_repair_img2.setImageBitmap(tempBitmap);
			add_repair_img2.setVisibility(View.VISIBLE);
		} else if (add_repair_img3.getVisibility() == View.GONE) {
			add_repair_img3.setImageBitmap(tempBitmap);
			add_repair_img3.setVisibility(View.VISIBLE);
		} else {
			add_repair_img4.setImageBitmap(tempBitmap);
		}
	}

	/**
	 * Every reply passes through here. taskListener's name is whatever the most recently started
	 * request set, and that name picks the branch. The loading dialog is dismissed for every
	 * reply.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();

		if ("sendrepair".equals(taskListener.getTaskName())) {
			try {
				// Submit is enabled again before parsing, so a reply that fails to parse still
				// lets the user retry.
				submit_but.setEnabled(true);
				JSONObject jo = new JSONObject(json);
				int code = jo.getJSONObject("stateVO").getInt("code");
				if (code == Common.SUCCESS) {
					ToastUtils.showToastShortNew(this, "提交成功");
					// The screen finishes after any success. For advice (type 1),
					// PersonalRepairActivity also gets from=1.
					if (type == 0) {
						Util.openActivityR2L(this, PersonalRepairActivity.class);
					} else if (type == 1) {
						Intent intent = new Intent(this,
								PersonalRepairActivity.class);
						intent.putExtra("from", 1);
						startActivity(intent);
					}
					finish();
				} else {
					ToastUtils.showToastShortNew(this, "提交失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(this, "提交出错啦");
			}
		} else if ("uploadimage".equals(taskListener.getTaskName())) {
			try {
				UploadImageBean uploadImageBean = (UploadImageBean) GsonJsonParser
						.parseStringToObject(json, UploadImageBean.class);
				// A successful upload appends its URL and the separator. A failure shows a toast
				// and appends nothing, while the preview stays on screen.
				if (uploadImageBean.stateVO.code == Common.SUCCESS) {
					repair_send_imagepath += uploadImageBean.pictureVO.pictureUrl
							+ "~&#";
				} else {
					ToastUtils.showToastShortNew(this, "图片上传失败");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("uploadaudo".equals(taskListener.getTaskName())) {
			try {
				UploadImageBean mUploadImageBean = (UploadImageBean) GsonJsonParser
						.parseStringToObject(json, UploadImageBean.class);
				if (mUploadImageBean.stateVO.code == Common.SUCCESS) {
					// Only one voice URL is kept, so a new upload overwrites the previous one.
					repair_voicepath = mUploadImageBean.pictureVO.pictureUrl;
				} else {
					ToastUtils.showToastShortNew(this, "录音上传失败");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(this, "录音上传失败");
				return;
			}

		} else if ("listaddress".equals(taskListener.getTaskName())) {
			try {
				JSONObject jo = new JSONObject(json);
				String province = "";
				String city = "";
				String district = "";
				String address = "";
				String name = "";
				String telephone = "";
				// The views are filled only on a success code. A missing addressVO makes
				// org.json's getJSONObject throw, which ends in the catch. Each address part is
				// skipped when it is empty or contains the text null, and the rest are joined with
				// no separator. For example, a provinceName of "null", cityName A and address B
				// show as AB.
				if (jo.getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					if (jo.getJSONObject("addressVO") != null) {
						AddressListBean.AddressBean address_Bean = (AddressListBean.AddressBean) GsonJsonParser
								.parseStringToObject(jo
										.getJSONObject("addressVO").toString(),
										AddressListBean.AddressBean.class);
						if (!TextUtils.isEmpty(address_Bean.provinceName)
								&& !address_Bean.provinceName.contains("null")) {
							province = address_Bean.provinceName;
						}
						if (!TextUtils.isEmpty(address_Bean.cityName)
								&& !address_Bean.cityName.contains("null")) {
							city = address_Bean.cityName;
						}
						if (!TextUtils.isEmpty(address_Bean.districtName)
								&& !address_Bean.districtName.contains("null")) {
							district = address_Bean.districtName;
						}

						if (!TextUtils.isEmpty(address_Bean.address)
								&& !address_Bean.address.contains("null")) {
							address = address_Bean.address;
						}
						repair_address_tv.setText(province + city + district
								+ address);
						
						// Name and telephone are dropped only when exactly equal to the text null,
						// while address parts are dropped on any containing match.
						if (!TextUtils.isEmpty(address_Bean.name)
								&& !"null".equals(address_Bean.name)) {
							name = address_Bean.name;
						}
						repair_name_tv.setText(name);
						
						if (!TextUtils.isEmpty(address_Bean.telephone)
								&& !"null".equals(address_Bean.telephone)) {
							telephone = address_Bean.telephone;
						}
						repair_phone_tv.setText(telephone);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Disables submit until handleJson01 sees the sendrepair reply. All values go as GET
	 * parameters, with request type 1 for repairs and 2 otherwise.
	 */
	private void sendRepair(String content, String phone, String address,
			String imgURL, String voiceurl, String name) {
		submit_but.setEnabled(false);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("mobile", phone);
		requestParam.add("address", address);
		requestParam.add("memberName", name);
		requestParam.add("ownerId", ProjectApplication.save.ownerId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("description", content);
		requestParam.add("pictureUrl", imgURL);
		requestParam.add("voiceUrl", voiceurl);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		if (type == 0) {
			requestParam.add("type", "1");
			// Service times are sent only for repairs, and only once a day has been confirmed in
			// the picker.
			if (weekdate != null) {
				String today = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date());
				String day = weekdate.substring(weekdate.length() - 5); // "星期x MM-dd": a day before today's falls in the next year
				// When today is in December and a January day is picked, its MM-dd text sorts
				// lower than today's, so one is added to the current year. The trailing space
				// joins the date to the time.
				String date = (Integer.parseInt(today.substring(0, 4)) + (day.compareTo(today.substring(5)) < 0 ? 1 : 0)) + "-" + day + " ";
				// The period is split by position: characters 0 to 4 are the start and everything
				// from index 6 is the end, so 08:00-10:00 yields 08:00 and 10:00.
				requestParam.add("startServiceTime", date + time.substring(0, 5));
				requestParam.add("endServiceTime", date + time.substring(6));
			}
		} else {
			requestParam.add("type", "2");
		}
		taskListener.setTaskName("sendrepair");
		HttpRequest request = new HttpRequest(
				"http://api.example:8095/api/api/repair/submit_v2.json", requestParam,
				taskListener);
		request.sendGetRequest(this);
	}

	/**
	 * 图片上传
	 * 
	 * @param path
	 */
	private void uploadImage(String path) {
		// Shows the loading dialog, which handleJson01 dismisses on the reply. The file is POSTed
		// in the uploadeFile field with fileType jpg, whatever the picked image's format.
		showLoadngDialog();
		File file = new File(path);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("uploadeFile", path, "application/octet-stream", path);
		requestParam.add("fileType", "jpg");

		taskListener.setTaskName("uploadimage");
		HttpRequest request = new HttpRequest(
				"http://api.example:8095/api/api/upload/uploadfile.json", requestParam,
				taskListener);
		request.sendPostRequest(this);
	}
	
	/**
	 * Uses the same endpoint and field as uploadImage, but with fileType mp3 and no loading
	 * dialog.
	 */
	private void uploadAudio(String path) {
		// 封装请求参数
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("uploadeFile", path, "application/octet-stream", path);
		requestParam.add("fileType", "mp3");

		taskListener.setTaskName("uploadaudo");
		HttpRequest request = new HttpRequest(
				"http://api.example:8095/api/api/upload/uploadfile.json", requestParam,
				taskListener);
		request.sendPostRequest(this);
	}

	// 查询默认地址
	private void requestAddress() {
		// Needs ProjectApplication.save loaded first for sessionId and memberId; onCreate loads it
		// just before calling this.
		showLoadngDialog();
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("memberId", ProjectApplication.save.userId);
		taskListener.setTaskName("listaddress");
		HttpRequest httpRequest = new HttpRequest(
				"http://api.example:8095/api/api/address/defaultaddress.json", requestParamManager,
				taskListener);
		httpRequest.sendGetRequest(this);
	}

	/**
	 * Sets up 16000 Hz mono 16-bit PCM from the microphone. One recorder is created and reused for
	 * every take, and onDestroy releases it.
	 */
	public void initRecorder() {

		int bufferSize = AudioRecord.getMinBufferSize(16000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);//计算最小缓冲区
		mBuffer = new short[bufferSize];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);//创建AudioRecorder对象
	}

	/**
	 * Creates the file if needed. A worker thread then reads from mRecorder and writes each sample
	 * with writeShort, which is big-endian, until isRecording turns false. The stream is flushed
	 * and closed in the finally block even after an IOException.
	 */
	private void startBufferedWrite(final File file) {
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 开辟一个新的线程来实现文件的写入
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
					while (isRecording) {

						// read returns the number of shorts it filled, so only that many are
						// written; a negative error code writes nothing.
						int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
						for (int i = 0; i < readSize; i++) {
							output.writeShort(mBuffer[i]);
						}
					}
				}catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Frees the recorder created in initRecorder when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRecorder!=null) {
			mRecorder.release();
		}
	}

	/**
	 * The button's label serves as the state. On press, the idle label starts recording; on
	 * release, the recording label stops it; on press, the play label plays the MP3. Returning
	 * false leaves the event to the button's own handling.
	 */
	class MyClickListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if ("长按添加语音描述".equals(record_but.getText())) {
						if (SDCardHelper.isSDCardAvailable()) {
							FileName = Environment.getExternalStorageDirectory()
									.getAbsolutePath();
							// Both files have fixed names under AppFiles, so each new take
							// overwrites the previous raw and MP3 files.
							mp3FileName = FileName + "/AppFiles/sound.mp3";
							FileName = FileName + "/AppFiles/audo.raw";
							File file = new File(FileName);
							File mp3file = new File(mp3FileName);
							file.getParentFile().mkdirs();
							if (!file.exists()) {
								try {
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (mp3file.exists()) {
								try {
									mp3file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							ToastUtils.showToastShortNew(AdviceAcitvtivity.this, "开始录音");
							record_but.setBackgroundResource(R.drawable.submit_but);
							record_but.setText("松开手结束录音");
							// The flag must be true before the writer thread starts, or its loop
							// would end at once.
							isRecording = true;//设置录制状态
							mRecorder.startRecording();//开始录制
							startBufferedWrite(new File(FileName));
						} else {
							ToastUtils.showToastShortNew(AdviceAcitvtivity.this, "SD卡不可用");
						}
					} else if ("播放语音".equals(record_but.getText())) {
						// A new MediaPlayer is made on each press. The MP3 exists only after
						// conversion, so a missing file is reported as a recording that was too
						// short.
						mPlayer = new MediaPlayer();
						File mp3File = new File(mp3FileName);
						if (!mp3File.exists()) {
							ToastUtils.showToastShortNew(AdviceAcitvtivity.this, "录音时间太短");
							break;

						}
						try {
							mPlayer.setDataSource(mp3FileName);
							mPlayer.prepare();
							mPlayer.start();
						} catch (Exception e) {
							ToastUtils.showToastShortNew(AdviceAcitvtivity.this, "播放失败");
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					if ("松开手结束录音".equals(record_but.getText())) {
						ToastUtils.showToastShortNew(AdviceAcitvtivity.this, "录音结束");
						// 结束写入线程的循环
						isRecording = false;
						if (mRecorder!=null) {
							mRecorder.stop();
						}
						// Switches to the play state and narrows the button to the screen width
						// minus 180 pixels, which leaves room for the delete button.
						record_but.setBackgroundResource(R.drawable.repair_sound_but);
						record_but.setText("播放语音");
						del_but.setVisibility(View.VISIBLE);
						int width = info.getWidth();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								width - 180, RelativeLayout.LayoutParams.WRAP_CONTENT);
						record_but.setLayoutParams(params);
						File file = new File(FileName);
						if (file.exists()) {
							// Converts only when the raw file exists. FLameUtils is built with 1,
							// 16000 and 96, where the first two match the recorder's single
							// channel and sample rate. The conversion runs on its own thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									FLameUtils fLameUtils = new FLameUtils(1, 16000, 96);
									fLameUtils.raw2mp3(FileName, mp3FileName);
									// sent from the main thread, like every other request, so the shared task name stays its own
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											uploadAudio(mp3FileName);
										}
									});
								}
							}).start();
						}
					}
					break;
			}
			return false;
		}
	}

	/**
	 * Adds nothing to the base class's resume handling.
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}
}
