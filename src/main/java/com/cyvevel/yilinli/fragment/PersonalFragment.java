/*
 * Runs the personal-center screen: it shows the user's name, verification state, avatar and
 * default address, and opens the account-related screens from click handlers. onResume sends users
 * who are not logged in to the login screen and, for logged-in users, requests the default
 * address. The avatar is changed in a chain of steps. The camera or a picture picker returns a
 * file path in onActivityResult, uploadImage posts that file, and handleJson01 takes the returned
 * picture URL and calls updateUser. The reply to updateUser then stores and shows the new photo
 * URL. All requests share one taskListener whose task name is set just before each send, and
 * handleJson01 dispatches on whichever name was set last.
 */
package com.cyvevel.yilinli.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.activity.HomeSelectVillageActivity;
import com.cyvevel.yilinli.activity.LoginActivity;
import com.cyvevel.yilinli.activity.MainActivity;
import com.cyvevel.yilinli.activity.MineAddressActivity;
import com.cyvevel.yilinli.activity.MineCollectActivity;
import com.cyvevel.yilinli.activity.MineVoucheActivity;
import com.cyvevel.yilinli.activity.PersonalFeesActivity;
import com.cyvevel.yilinli.activity.PersonalInfoActivity;
import com.cyvevel.yilinli.activity.PersonalRepairActivity;
import com.cyvevel.yilinli.activity.SettingActivity;
import com.cyvevel.yilinli.activity.ShopOrder;
import com.cyvevel.yilinli.bean.AddressListBean;
import com.cyvevel.yilinli.bean.UploadImageBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {

	private View personal_view;
	private RelativeLayout personal_info_rl;
	private RelativeLayout personal_points_rl;
	private RelativeLayout personal_vouche_rl;
	private RelativeLayout personal_order_rl;
	private RelativeLayout personal_address_rl;
	private RelativeLayout personal_payment_rl;
	private RelativeLayout personal_property_rl;
	private RelativeLayout personal_message_rl;
	private RelativeLayout personal_collect_rl;
	private RelativeLayout personal_edit_content;
	private TextView nameTextView;
	private Button valBtn;
	private Uri photoUri;
	private ImageView photoImageView;
	private TextView myAddressTextView;
	private AddressListBean addressListBean;
	/**
	 * The three request codes are matched in onActivityResult. The login screen uses the literal
	 * code 2222 instead of a constant.
	 */
	public static  final  int REQUEST_CODE_FOR_START_CAMERA = 6666;
	public static final int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;
	public static final int REQUEST_CODE_FOR_START_ADDRESS = 111;

	/**
	 * Set by startCamera as the file the camera writes into. Once set it stays non-null, which
	 * lets onActivityResult proceed even when the returned intent is null.
	 */
	private File tempFile;
	/**
	 * The local file path of the picked or captured image, later passed to uploadImage.
	 */
	private String tempPath = null;
	/**
	 * Holds the server URL of the uploaded picture before it is sent to updateUser.
	 */
	private String imagepath = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		personal_view = inflater.inflate(R.layout.personal_fragment_layout, null);
		initTitleView(personal_view);
		initView();
		return personal_view;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void initTitleView(View view) {
		super.initTitleView(view);
		fragment_content_tv.setText("个人中心");
		fragment_left_img.setVisibility(View.GONE);
		fragment_right_img.setVisibility(View.VISIBLE);
		fragment_right_img.setImageResource(R.drawable.person_setting);
		fragment_select_village_img.setVisibility(View.GONE);
		// The fragment itself is the click listener for the title text, so those clicks arrive in
		// onClick.
		fragment_content_tv.setOnClickListener(this);
	}

	@Override
	public void initView() {
		personal_vouche_rl=(RelativeLayout)personal_view.findViewById(R.id.personal_vouche_rl);
		personal_points_rl=(RelativeLayout)personal_view.findViewById(R.id.personal_points_rl);
		personal_info_rl=(RelativeLayout)personal_view.findViewById(R.id.personal_info_rl);
		personal_edit_content=(RelativeLayout)personal_view.findViewById(R.id.personal_edit_content);
		personal_payment_rl=(RelativeLayout)personal_view.findViewById(R.id.personal_payment_rl);
		personal_property_rl=(RelativeLayout)personal_view.findViewById(R.id.personal_property_rl);
		personal_message_rl=(RelativeLayout)personal_view.findViewById(R.id.personal_message_rl);
		personal_collect_rl=(RelativeLayout)personal_view.findViewById(R.id.personal_collect_rl);
		personal_order_rl=(RelativeLayout)personal_view.findViewById(R.id.personal_order_rl);
		personal_address_rl= (RelativeLayout) personal_view.findViewById(R.id.personal_address_rl);
		valBtn = (Button)personal_view.findViewById(R.id.personal_attesta_but);
		nameTextView = (TextView)personal_view.findViewById(R.id.personal_username_tv);
		photoImageView=(ImageView)personal_view.findViewById(R.id.personal_head_img);
		myAddressTextView=(TextView)personal_view.findViewById(R.id.presonal_address_content_tv);
		// Every row, the verify button and the avatar route their clicks into the single onClick
		// switch.
		valBtn.setOnClickListener(this);
		personal_edit_content.setOnClickListener(this);
		personal_payment_rl.setOnClickListener(this);
		personal_property_rl.setOnClickListener(this);
		personal_info_rl.setOnClickListener(this);
		personal_message_rl.setOnClickListener(this);
		personal_collect_rl.setOnClickListener(this);
		personal_order_rl.setOnClickListener(this);
		personal_address_rl.setOnClickListener(this);
		personal_points_rl.setOnClickListener(this);
		personal_vouche_rl.setOnClickListener(this);
		photoImageView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A user who is not logged in is sent to the login screen with type 2 and code 2222.
		// onActivityResult then switches the main activity to its first tab.
		if(!ProjectApplication.save.isLogin(getActivity())){
			Intent intentLogin =new Intent(getActivity(),LoginActivity.class);
			intentLogin.putExtra("type",2);
			startActivityForResult(intentLogin,2222);
		}
		//查询默认地址
		if(ProjectApplication.save.isLogin(getActivity())) {
			selectDefaultAdd();
		}
		// loadUser refreshes the saved fields before userName, status and photoUrl are read below.
		ProjectApplication.save.loadUser(getActivity());
		// A name stored as the literal text "null" is treated like an empty one and leaves the
		// text view unchanged.
		if (!TextUtils.isEmpty(ProjectApplication.save.userName)&&!"null".equals(ProjectApplication.save.userName)) {
			nameTextView.setText(ProjectApplication.save.userName);
		}
		// The verify button is shown only when a status is known. Status "2" gets one background,
		// and every other status gets the other.
		if (!TextUtils.isEmpty(ProjectApplication.save.status)) {
			valBtn.setVisibility(View.VISIBLE);
			if("2".equals(ProjectApplication.save.status)) {
				valBtn.setBackgroundResource(R.drawable.personal_attestation_but);
			}else {
				valBtn.setBackgroundResource(R.drawable.personal_attestation_but_no);
			}
		}
		// The stored photo URL is shown, with the default head image as the placeholder.
		ImageDisplay.display(photoImageView,ProjectApplication.save.photoUrl, ProjectApplication.CACHE_DIR, R.drawable.personal_head_img);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Clicks from the picture dialog's three buttons are handled in the same switch as the
		// page rows.
		switch (v.getId()) {
	
		case R.id.dialog_get_pic_btn_start_camera:
			startCamera();
			// Each picture choice launches its activity first and then closes the dialog.
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_select:
			selectPictrue();
			dialogForPic.cancel();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForPic.cancel();
			break;
		case R.id.personal_info_rl:
			Util.openActivityR2L(getActivity(), PersonalInfoActivity.class);
			break;
		case R.id.personal_order_rl:
			Util.openActivityR2L(getActivity(), ShopOrder.class);
			break;
		case R.id.personal_edit_content:
			Util.openActivityR2L(getActivity(), PersonalInfoActivity.class);
			break;
		case R.id.personal_attesta_but://验证按钮
			if(!TextUtils.isEmpty(ProjectApplication.save.status)){
				// Only status "0" or "3" opens village selection. Any other status makes the
				// button do nothing.
				if("0".equals(ProjectApplication.save.status)||"3".equals(ProjectApplication.save.status)) {
					Util.openActivityR2L(getActivity(), HomeSelectVillageActivity.class);
				}
			}
			break;
		case R.id.personal_head_img://更改头像
			showDialogForPic("拍照", "手机相册", "取消");
			break;
		case R.id.personal_address_rl://地址管理
			// Address management is opened with type 1 through plain startActivity, so no result
			// comes back here.
			Intent intent = new Intent(getActivity(),MineAddressActivity.class);
			intent.putExtra("type",1);
			startActivity(intent);
			break;
		case R.id.personal_points_rl://积分
			ToastUtils.showToastShortNew(getActivity(), "敬请期待");
			break;
		case R.id.personal_vouche_rl:
			Util.openActivityR2L(getActivity(), MineVoucheActivity.class);
			break;
		case R.id.personal_payment_rl:
			Util.openActivityR2L(getActivity(), PersonalFeesActivity.class);
			break;
		case R.id.personal_property_rl:
			Util.openActivityR2L(getActivity(), PersonalRepairActivity.class);
			break;
		case R.id.personal_message_rl:
			ToastUtils.showToastShortNew(getActivity(), "敬请期待");
			break;
		case R.id.personal_collect_rl:
			Util.openActivityR2L(getActivity(), MineCollectActivity.class);
			break;
		// The right title button, shown with the settings icon in initTitleView, opens the
		// settings screen.
		case R.id.fragment_title_right_but:
			Util.openActivityR2L(getActivity(), SettingActivity.class);
			break;
		}
	}
	/**
	 * 启动相机
	 */
	private void startCamera() {
		try {
			String status = Environment.getExternalStorageState();
			// The camera is used only when external storage is mounted; otherwise a toast is
			// shown.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File dataDir = Environment.getExternalStorageDirectory();
				// mkdirs creates DCIM/Camera if it is missing, so the camera has a folder to write
				// into.
				File myDir = new File(dataDir, "/DCIM/Camera");
				myDir.mkdirs();
				String mDirectoryName = dataDir.toString() + "/DCIM/Camera";
				// The pattern uses hh, the 12-hour clock, so captures at 2 AM and 2 PM both give
				// hour "02" in the file name.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hhmmss",
						Locale.SIMPLIFIED_CHINESE);
				tempFile = new File(mDirectoryName, sdf.format(new Date())
						+ ".jpg");
				// Any existing file with the same name is removed before the camera writes a new
				// one.
				if (tempFile.isFile()) {
					tempFile.delete();
				}

				Uri imageFile = Uri.fromFile(tempFile);

				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the image into tempFile, so onActivityResult
				// reads the path from tempFile rather than from the returned intent.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent,
						REQUEST_CODE_FOR_START_CAMERA);
			} else {
				ToastUtils.showToastShortNew(getActivity(), "no sd card");
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(getActivity(), "设备启动失败!");
		}
	}

	/**
	 * 选择多媒体文件
	 */
	private void selectPictrue() {
		try {
			// Asks any app that offers openable image content to return one picture. The result
			// arrives under REQUEST_CODE_FOR_SELECT_PICTURE.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(getActivity(), "图片文件查看程序启动失败!");
		}
	} 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is handled only when an intent came back or a camera file was prepared earlier.
		if (data != null || tempFile != null) {
			// The camera branch requires RESULT_OK, while the gallery branch checks only that data
			// is present.
			if (requestCode == REQUEST_CODE_FOR_START_CAMERA && resultCode == Activity.RESULT_OK) {
				/* 相机 */
                if(tempFile==null){
                	ToastUtils.showToastShortNew(getActivity(), "操作失败");
				}else{
					tempPath=tempFile.getPath();
					uploadImage(tempPath);
				}
			}else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {
				/* 相册 */
				if (data == null) {
					ToastUtils.showToastShortNew(getActivity(), "操作失败");
					return;
				}
				photoUri = data.getData();


				// For a content URI, getPath returns the URI path, not a file path. For example, a
				// path ending in a numeric id fails the extension test below and is looked up in
				// MediaStore.
				tempPath = photoUri.getPath();
				if (tempPath == null) {
					ToastUtils.showToastShortNew(getActivity(), "操作失败");
					return;
				}

				// A path ending in .jpg, .png or .jpeg, or starting with /mnt/, is used directly
				// as a file path. Any other path is resolved through the MediaStore DATA column.
				if(!tempPath.endsWith(".jpg")&&!tempPath.endsWith(".png")&&!tempPath.endsWith(".jpeg")&&!tempPath.startsWith("/mnt/")){

					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = getActivity().managedQuery(photoUri,proj,null,null,null);
					if (actualimagecursor == null) {
						ToastUtils.showToastShortNew(getActivity(), "操作失败");
						return;
					}
					int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A missing DATA column or an empty cursor ends the attempt with a failure
					// toast.
					if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
						ToastUtils.showToastShortNew(getActivity(), "操作失败");
						return;
					}
					tempPath = actualimagecursor.getString(actual_image_column_index);
				}
				uploadImage(tempPath);
			}else if(requestCode==2222){

				// When the user returns from the login screen started in onResume, the host is
				// switched to tab 0. The cast requires the host activity to be MainActivity.
				Log.d("playking","sssssssssssssssssssss");
				((MainActivity)getActivity()).changeTab(0);


			}
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 */
	private void uploadImage(String path) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();

		// The file at path is sent as the part "uploadeFile" with a generic binary content type.
		// fileType is always "jpg", even for a picked png.
		requestParam.add("uploadeFile", path,
				"application/octet-stream", path);
		requestParam.add("fileType", "jpg");
		// The upload is a POST, and its reply is recognized in handleJson01 by the "uploadimage"
		// task name.
		taskListener.setTaskName("uploadimage");
		String url = "http://api.example:8095/api/api/upload/uploadfile.json";
		new HttpRequest(url, requestParam, taskListener)
				.sendPostRequest(getActivity());
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
		// Dispatches on the last task name set. A successful "uploadimage" reply starts
		// updateUser, which changes the name to "updateUser" for the next reply.
		if ("updateUser".equals(taskListener.getTaskName())) {
			
			try {
				JSONObject jo = new JSONObject(json);
				if (jo.getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					ToastUtils.showToastShortNew(getActivity(), "更新成功");
					// picUrl is read from the top level of the reply, saved with the user data,
					// and shown at once in the avatar view.
					ProjectApplication.save.photoUrl = jo.getString("picUrl");
					ProjectApplication.save.saveUser(getActivity());
					ImageDisplay.display(photoImageView,ProjectApplication.save.photoUrl, ProjectApplication.CACHE_DIR, R.drawable.personal_head_img);
				}else {
					ToastUtils.showToastShortNew(getActivity(), "更新失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(getActivity(), "更新失败");
			}

		}else if ("uploadimage".equals(taskListener.getTaskName())) {
			// A parse failure here is caught by the outer catch, which only prints the stack
			// trace.
			UploadImageBean uploadImageBean = (UploadImageBean) GsonJsonParser.parseStringToObject(json, UploadImageBean.class);
			if (uploadImageBean.stateVO.code == Common.SUCCESS) {
				imagepath = uploadImageBean.pictureVO.pictureUrl;
				updateUser(imagepath);
			}else {
				ToastUtils.showToastShortNew(getActivity(), "图片上传失败");
			}


		}else if ("listaddress".equals(taskListener.getTaskName())) {
			try {
				JSONObject jo =new JSONObject(json);
				if(jo.getJSONObject("stateVO").getInt("code")==Common.SUCCESS){
					// The default address comes from the "addressVO" object, and its parts are
					// joined without separators.
					if(jo.getJSONObject("addressVO")!=null){
						AddressListBean.AddressBean addressBean = (AddressListBean.AddressBean) GsonJsonParser.parseStringToObject(jo.getJSONObject("addressVO").toString(),AddressListBean.AddressBean.class);
						String province="";
						String city="";
						String district="";
						String address="";
						// Any part that is empty or contains the text "null" becomes "". For
						// example, a city of "null" with the other parts present shows province,
						// district and address joined together.
						if(!TextUtils.isEmpty(addressBean.provinceName)&&!addressBean.provinceName.contains("null")){
							province=addressBean.provinceName;
						}
						if(!TextUtils.isEmpty(addressBean.cityName)&&!addressBean.cityName.contains("null")){
							city=addressBean.cityName;
						}
						if(!TextUtils.isEmpty(addressBean.districtName)&&!addressBean.districtName.contains("null")){
							district=addressBean.districtName;
						}
						if(!TextUtils.isEmpty(addressBean.address)&&!addressBean.address.contains("null")){
							address=addressBean.address;
						}
						myAddressTextView.setText(province+city+district+address);
					}
		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
    	}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改信息 头像
	 */
	private void updateUser(String picUrl) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The member is identified by session id and mobile number, and picUrl is the server URL
		// returned by the upload.
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("mobile", ProjectApplication.save.tel);
		requestParam.add("picUrl", picUrl);
		taskListener.setTaskName("updateUser");
		new HttpRequest("http://api.example:8095/api/api/member/edit.json", requestParam, taskListener).sendGetRequest(getActivity());
	}
	
	/**
	 * Requests the logged-in member's default address. onResume calls it only after checking the
	 * login, and its reply fills myAddressTextView through the "listaddress" branch.
	 */
	private void selectDefaultAdd(){
		HttpRequestParamManager requestParamManager =new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("memberId", ProjectApplication.save.userId);
		taskListener.setTaskName("listaddress");
		new HttpRequest("http://api.example:8095/api/api/address/defaultaddress.json",requestParamManager,taskListener).sendGetRequest(getActivity());
	}

}
