/*
 * Lets a user complete a profile after login, with a nickname field and an avatar taken by the
 * camera or picked from the gallery. Picking a picture resolves a local file path, shows a preview
 * bounded to 800x800 and starts a POST upload at once. Submit sends a GET edit request with the
 * session, the mobile number, the nickname and, once the upload has ended, the returned picture
 * path. Both requests share one taskListener whose task name is switched before each send, and
 * handleJson01 and onFinishTask branch on that name. uploadState is 0 before any upload, 1 while
 * one runs and 2 after it ends, and submit is refused while it is 1.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.galrario.struct.task.TaskResult;
import com.galrario.struct.util.ImageUtil;
import com.galrario.struct.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPerfectActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public final static int REQUEST_CODE_FOR_START_CAMERA = 6666;
    public final static int REQUEST_CODE_FOR_SELECT_PICTURE = 8888;

    private RelativeLayout head_img_rl;
    private TextView login_cancle;
    private RoundImageView head_img;
    private Button submit_but;
    private EditText nickEditText;
    /**
     * Local path of the chosen image; it feeds both the preview decoder and the upload.
     */
    private String tempPath = null;
    /**
     * File the camera is told to write to; it stays set after a camera launch, so the entry check
     * in onActivityResult also passes for later results that carry no intent.
     */
    private File tempFile;
    private Uri photoUri;
    private String phone;
    private String nick;
    /**
     * Set to 1 by uploadImage just before sending, and to 2 when the upload task finishes, whether
     * it succeeded or not.
     */
    private int uploadState = 0;    //头像上传状态
    /**
     * Stays empty when the upload fails, so updateUser then leaves the picUrl parameter out.
     */
    private String picUrl = "";     //头像上传完成返回的url
    private String head_pic_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_perfect_layout);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Sent unchanged as the mobile parameter of the profile update.
        phone = getIntent().getStringExtra("phone");
        head_img_rl = (RelativeLayout) findViewById(R.id.head_img_rl);
        head_img = (RoundImageView) findViewById(R.id.login_perfect_head_img);
        submit_but = (Button) findViewById(R.id.login_perfect_submit_but);
        login_cancle = (TextView) findViewById(R.id.login_cancle);
        nickEditText = (EditText) findViewById(R.id.editText1);

        // The activity handles these clicks itself; onClick also receives the buttons of
        // dialogForPic, which showDialogForPic opens.
        head_img_rl.setOnClickListener(this);
        login_cancle.setOnClickListener(this);
        submit_but.setOnClickListener(this);

        // The literal text "null" counts as no nickname, so it is not put into the field.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("nick")) && !"null".equals(getIntent().getStringExtra("nick"))){
            nickEditText.setText(getIntent().getStringExtra("nick"));
        }
        // The caller's avatar URL is shown as the starting picture, cached under the application
        // cache directory.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("avatarUrl")) && !"".equals(getIntent().getStringExtra("avatarUrl"))) {
            ImageDisplay.display(head_img, getIntent().getStringExtra("avatarUrl"), ProjectApplication.CACHE_DIR, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each dialog option launches its picker first and then dismisses dialogForPic.
            case R.id.dialog_get_pic_btn_start_camera:// 相机
                startCamera();
                dialogForPic.dismiss();
                break;
            case R.id.dialog_get_pic_btn_select:// 相册
                selectPictrue();
                dialogForPic.dismiss();
                break;
            case R.id.dialog_get_pic_btn_cancel:// 取消
                dialogForPic.dismiss();
                break;
            case R.id.login_cancle:
                finish();
                break;
            case R.id.head_img_rl:
                showDialogForPic("拍照", "相册", "取消");
                break;
            case R.id.login_perfect_submit_but:
                // The nickname is read only at submit; handleJson01 later stores this same value
                // as the saved user name.
                nick = nickEditText.getText().toString();
                updateUser();
                break;
        }
    }

    private void startCamera() { // 开启照相机
        try {
            String status = Environment.getExternalStorageState();
            // Without mounted external storage the camera is not launched and only a toast
            // appears.
            if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
                File dataDir = Environment.getExternalStorageDirectory();// 获取根目录
                File myDir = new File(dataDir, "/DCIM/Camera");// 创建子文件夹
                myDir.mkdirs();
                String mDirectoryName = dataDir.toString() + "/DCIM/Camera";// 设定文件路径
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd-hhmmss", Locale.SIMPLIFIED_CHINESE);
                // The name is the current time to the second with a 12-hour hour field, so a clash
                // reuses the name and the older file is deleted first.
                tempFile = new File(mDirectoryName, sdf.format(new Date())
                        + ".jpg");
                if (tempFile.isFile()) {	// 文件是否存在
                    tempFile.delete();
                }
                // With EXTRA_OUTPUT the camera writes the full image to this file, so the result
                // is read from tempFile rather than from the returned intent.
                Uri imageFile = Uri.fromFile(tempFile);
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
                startActivityForResult(cameraIntent,
                        REQUEST_CODE_FOR_START_CAMERA);// 开启相机
            } else {
                ToastUtils.showToastShortNew(this,"no sd card");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastShortNew(this,"设备启动失败!");
        }
    }

    private void selectPictrue() { // 选择图像
        try {
            // Any app that can return an openable image may answer; the result comes back as a URI
            // in the intent data.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastShortNew(this,"图片文件查看程序启动失败!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when either a result intent exists or a camera file was set earlier; a cancelled
        // gallery pick after a camera launch still enters and ends at the data-null toast below.
        if (data != null || tempFile != null) {
            Bitmap tempBitmap;
            // The camera branch needs RESULT_OK; the gallery branch relies on the intent being
            // non-null instead.
            if (requestCode == REQUEST_CODE_FOR_START_CAMERA && resultCode == RESULT_OK) { // 照相返回的数据
                if (tempFile == null) {
                    ToastUtils.showToastShortNew(this,"操作失败");
                } else {
                    tempPath = tempFile.getPath();
                    // Only the preview is scaled; the upload reads the full file from the path.
                    tempBitmap = ImageUtil.getSizedBitmap(800,800,tempPath);
                    uploadImage(tempPath);
                    head_img.setImageBitmap(tempBitmap);
                }
            }else if (requestCode == REQUEST_CODE_FOR_SELECT_PICTURE) {
                if (data == null) {
                    ToastUtils.showToastShortNew(this,"操作失败");
                } else {
                    photoUri = data.getData();
                    tempPath = photoUri.getPath();
                    if (tempPath == null) {
                        ToastUtils.showToastShortNew(this,"操作失败");
                    }else {
                        // Paths ending in .jpg, .png or .jpeg, or starting with /mnt/, are used as
                        // they are; any other URI path is resolved to a file path through the
                        // media store DATA column.
                        if (!tempPath.endsWith(".jpg")
                                && !tempPath.endsWith(".png")
                                && !tempPath.endsWith(".jpeg")
                                && !tempPath.startsWith("/mnt/")) {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // managedQuery leaves the cursor's lifecycle to the activity.
                            Cursor actualimagecursor = managedQuery(photoUri,
                                    proj, null, null, null);
                            if (actualimagecursor == null) {
                                ToastUtils.showToastShortNew(this,"操作失败");
                                return;
                            } else {
                                int actual_image_column_index = actualimagecursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA);
                                // A missing column or an empty cursor aborts with a toast, with no
                                // preview and no upload.
                                if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst()) {
                                    ToastUtils.showToastShortNew(this,"操作失败");
                                    return;
                                }
                                tempPath = actualimagecursor
                                        .getString(actual_image_column_index);
                            }
                        }
                        tempBitmap = ImageUtil.getSizedBitmap(800,800,tempPath);
                        uploadImage(tempPath);
                        head_img.setImageBitmap(tempBitmap);
                    }
                }
            }
        }
    }

    private void updateUser(){
        // While an upload is running, submit is refused.
        if(uploadState == 1){
            ToastUtils.showToastShortNew(this,"正在上传头像,请稍候再提交");
            return;
        }
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("sessionId",ProjectApplication.save.sessionId);
        if(!TextUtils.isEmpty(nick)){
            requestParam.add("nick",nick);
        }
        // picUrl is sent only after the upload has ended with a returned path; after a failed
        // upload the profile is sent without it.
        if (uploadState == 2 && !TextUtils.isEmpty(picUrl)) {
            requestParam.add("picUrl", picUrl);
        }
        requestParam.add("mobile",phone);
        // The shared listener now carries this name, so handleJson01 reads the next response as
        // the profile update.
        taskListener.setTaskName("updateUser");
        HttpRequest httpRequest = new HttpRequest("http://api.app.example:8095/api/api/member/edit.json",requestParam,taskListener);
        httpRequest.sendGetRequest(this);
    }

    @Override
    protected boolean onFinishTask(TaskResult taskResult) {
        // the upload has ended, also when it failed: the profile can then be sent without it
        if ("loginuploadimage".equals(taskListener.getTaskName())) {
            uploadState = 2;
        }
        return super.onFinishTask(taskResult);
    }

    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        if(taskListener.getTaskName().equals("updateUser")){
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject stateVoJsonObject = jsonObject.getJSONObject("stateVO");
                // Success means stateVO.code equals Common.SUCCESS; any other code or a parse
                // error only shows a failure toast and keeps the screen open.
                if (stateVoJsonObject.getInt("code") == Common.SUCCESS) {
                    ToastUtils.showToastShortNew(this,"操作成功");
                    if (uploadState == 2 && !TextUtils.isEmpty(picUrl)) {
                        // The stored photo URL is the image host prefix joined with the relative
                        // path the upload returned.
                        ProjectApplication.save.photoUrl = (TextUtils.isEmpty(picUrl) ? "": "http://img.app.example/"+picUrl);
                    }
                    if(!TextUtils.isEmpty(nick)){
                        ProjectApplication.save.userName = (TextUtils.isEmpty(nick) ? "" : nick);
                    }
                    // Both changed fields are persisted together before the screen closes.
                    ProjectApplication.save.saveUser(LoginPerfectActivity.this);
                    finish();
                } else {
                    ToastUtils.showToastShortNew(this,"操作失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToastShortNew(this,"操作失败");
            }
        }else if("loginuploadimage".equals(taskListener.getTaskName())){
            // Set before parsing, so a parse error or a failed code still lets submit through.
            uploadState = 2 ;
            try {
                UploadImageBean uploadImageBean = (UploadImageBean) GsonJsonParser.parseStringToObject(json, UploadImageBean.class);
                if(uploadImageBean.stateVO.code == Common.SUCCESS){
                    // picUrl is taken only from a successful response; on failure it keeps its
                    // earlier value.
                    picUrl = uploadImageBean.pictureVO.pictureUrl;
                }else{
                    ToastUtils.showToastShortNew(this,"图片上传失败");
                }
            } catch (GsonJsonParser.GosnParseException e) {
                e.printStackTrace();
                ToastUtils.showToastShortNew(this,"图片上传失败");
            }
        }
    }

    private void uploadImage(String path){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        // The file goes as an octet-stream part read from the local path; fileType is sent as jpg
        // whatever the picked extension.
        requestParam.add("uploadeFile",path,"application/octet-stream",path);
        requestParam.add("fileType","jpg");
        // Set before the request goes out, so submit is blocked from this moment.
        uploadState = 1;
        taskListener.setTaskName("loginuploadimage");
        HttpRequest httpRequest = new HttpRequest("http://api.app.example:8095/api/api/upload/uploadfile.json",requestParam,taskListener);
        httpRequest.sendPostRequest(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
