/*
 * Form for creating or editing a delivery address. When the launching intent carries an
 * AddressBean under "address", its fields prefill the form and its addressId is sent, so the save
 * edits that record; otherwise a new address is added. Province, city and district can be set
 * three ways: by the prefilled bean, by the bottom city picker dialog, or by the location client
 * started from the location icon. Whichever runs last wins. Submit checks the fields,
 * requestAddAddress sends them as a GET request, and handleJson01 reports the outcome and finishes
 * on success.
 */
package com.cyvevel.yilinli.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.AddressListBean;
import com.cyvevel.yilinli.bean.AddressListBean.AddressBean;
import com.cyvevel.yilinli.view.address.CityPicker;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;

public class AddressAddActivity extends BaseActivity {

    /**
     * These title fields hide BaseActivity's fields of the same names. initTitile binds them to
     * the text-style title bar ids instead.
     */
    private TextView title_content_tv;
    private Button title_left_but;
    private TextView title_right_tv;
    private EditText consignee_name_tv;
    private EditText consignee_phone_tv;
    private LinearLayout select_contact_tv;
    private TextView city_tv;
    private EditText address_detail_et;
    private ToggleButton nomal_address_sv;
    private Button submitButton;
    /**
     * Sent as the isDefault parameter. It holds "1" or "0" from the toggle, or the bean's value
     * when editing. It starts as "1", so a new address is sent as default unless the toggle
     * reports a change.
     */
    private String isDefault = "1";
    /**
     * Non-null only when editing. It decides the title text, the prefill, and whether the toasts
     * say edit or add.
     */
    private AddressBean addressItem;
    private String addressid;

    private TextView dialog_cancle_but, dialog_sure_but;
    /**
     * 选择城市的view对象
     */
    private CityPicker cityPicker;

    /**
     * 城市选择弹窗的布局
     */
    private View popViewForCity;

    /**
     * Rebuilt on every tap of the city field. The dialog's cancel and confirm clicks reach onClick
     * only while it exists.
     */
    private Dialog dialogForCity;

    /**
     * Province, city and district names are concatenated into city_tv and sent as separate
     * parameters. Only cityname is required before saving.
     */
    private String provicename;

    private String cityname;

    private String counyname;

    /**
     * Snapshot of the form taken when submit is pressed; requestAddAddress reads these fields
     * rather than the widgets.
     */
    private String name, tel, address;

    private ImageView location_img;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_add_layout);
        Intent intent = getIntent();
        // Extras are absent when adding. addressItem must be set before initTitile and initView,
        // since both branch on it.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            addressItem = (AddressBean) bundle.getSerializable("address");
        }
        initTitile();
        initView();
        // The client is created and configured here but only started when the location icon is
        // tapped. onStop stops it again.
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        InitLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    private MyLocationListener mMyLocationListener;

    /**
     * Each fix it receives overwrites the province, city and district names, replacing any picker
     * choice or prefilled value. Only the address names are taken, not the coordinates.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            if (location != null) {
                provicename = location.getProvince();
                cityname = location.getCity();
                counyname = location.getDistrict();
                city_tv.setText(provicename + cityname + counyname);
            }
        }
    }

    private LocationClient mLocationClient;

    // 设置相关参数
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
        int span = 500;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为500ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * title_left_img is not declared in this class, so the assignment fills the inherited field.
     * The right text view is hidden because saving is done by the submit button.
     */
    public void initTitile() {
        title_content_tv = (TextView) findViewById(R.id.title_text_content_tv);
        title_left_but = (Button) findViewById(R.id.title_text_left_but);
        title_left_img = (ImageView) findViewById(R.id.title_text_left_img);
        title_right_tv = (TextView) findViewById(R.id.title_text_right_tv);
        if (addressItem != null) {
            title_content_tv.setText("编辑地址");
        } else {
            title_content_tv.setText("新增地址");
        }
        title_right_tv.setVisibility(View.GONE);
        // The back click goes to onClick, where the title_text_left_but case finishes the
        // activity.
        title_left_but.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        consignee_name_tv = (EditText) findViewById(R.id.consignee_name_tv);
        consignee_phone_tv = (EditText) findViewById(R.id.consignee_phone_tv);
        select_contact_tv = (LinearLayout) findViewById(R.id.select_contact_tv);
        city_tv = (TextView) findViewById(R.id.city_tv);
        location_img = (ImageView) findViewById(R.id.localtion_address_img);
        address_detail_et = (EditText) findViewById(R.id.address_detail_et);
        nomal_address_sv = (ToggleButton) findViewById(R.id.set_nomal_address_sv);
        submitButton = (Button) findViewById(R.id.add_address_submit);

        // Registered before the prefill below. setChecked there fires this listener only when it
        // actually changes the checked state; otherwise isDefault keeps the bean's value.
        nomal_address_sv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isDefault = "1";
                } else {
                    isDefault = "0";
                }
            }
        });
        if (addressItem != null) {
            // Server fields may be null or the literal text "null", and both show as empty.
            // Example: provinceName "null" leaves provicename "", so city_tv shows only the city
            // and district names.
            consignee_name_tv.setText(!TextUtils.isEmpty(addressItem.name) && !"null".equals(addressItem.name) ? addressItem.name : "");
            consignee_phone_tv.setText(!TextUtils.isEmpty(addressItem.telephone) && !"null".equals(addressItem.telephone) ? addressItem.telephone : "");
            provicename = !TextUtils.isEmpty(addressItem.provinceName) && !"null".equals(addressItem.provinceName) ? addressItem.provinceName : "";
            cityname = !TextUtils.isEmpty(addressItem.cityName) && !"null".equals(addressItem.cityName) ? addressItem.cityName : "";
            counyname = !TextUtils.isEmpty(addressItem.districtName) && !"null".equals(addressItem.districtName) ? addressItem.districtName : "";
            city_tv.setText(provicename + cityname + counyname);
            address_detail_et.setText(!TextUtils.isEmpty(addressItem.address) && !"null".equals(addressItem.address) ? addressItem.address : "");
            isDefault = addressItem.isDefault;
            if ("1".equals(isDefault)) {
                nomal_address_sv.setChecked(true);
            } else {
                nomal_address_sv.setChecked(false);
            }
        }

        city_tv.setOnClickListener(this);
        location_img.setOnClickListener(this);
        select_contact_tv.setOnClickListener(this);
        submitButton.setOnClickListener(this);


    }

    /**
     * 保存收货地址
     */
    private void requestAddAddress() {
        showLoadngDialog();
        HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
        requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
        requestParamManager.add("memberId", ProjectApplication.save.userId);
        requestParamManager.add("addressId", addressid);
        requestParamManager.add("address", address);
        requestParamManager.add("cityName", cityname);
        requestParamManager.add("provinceName", provicename);
        requestParamManager.add("districtName", counyname);
        requestParamManager.add("isDefault", isDefault);
        // Only an edited address with a non-empty id adds the bean's addressId, so the server
        // updates that record.
        if (addressItem != null && !TextUtils.isEmpty(addressItem.addressId))
            requestParamManager.add("addressId", addressItem.addressId);
        requestParamManager.add("latitude", String.valueOf(ProjectApplication.mlatitude));
        requestParamManager.add("longitude", String.valueOf(ProjectApplication.mlontitude));
        requestParamManager.add("mobile", tel);
        requestParamManager.add("name", name.replaceAll(" ", "").trim());
        // handleJson01 checks for this exact name, so it must match the check there.
        taskListener.setTaskName("addaddress");
        HttpRequest httpRequest = new HttpRequest(Common.URL + "/address/save.json", requestParamManager, taskListener);
        httpRequest.sendGetRequest(AddressAddActivity.this);
    }

    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        // Only replies tagged "addaddress" are handled here. A parse failure and a non-success
        // code both show the failure toast. The toast's wording depends on whether the bean has an
        // addressId.
        if (taskListener.getTaskName().equals("addaddress")) {
            try {
                AddressListBean vo = (AddressListBean) GsonJsonParser.parseStringToObject(json,
                        AddressListBean.class);
                if (vo != null && vo.stateVO.code == Common.SUCCESS) {
                    if (addressItem != null && !TextUtils.isEmpty(addressItem.addressId)) {
                        ToastUtils.showToastShortNew(AddressAddActivity.this, "编辑成功");
                    } else {
                        ToastUtils.showToastShortNew(AddressAddActivity.this, "添加成功");
                    }
                    // The activity finishes only on success, so after a failure the form stays
                    // filled for another try.
                    finish();
                } else {
                    if (addressItem != null && !TextUtils.isEmpty(addressItem.addressId)) {
                        ToastUtils.showToastShortNew(AddressAddActivity.this, "编辑失败");
                    } else {
                        ToastUtils.showToastShortNew(AddressAddActivity.this, "添加失败");
                    }
                }
            } catch (GsonJsonParser.GosnParseException e) {
                e.printStackTrace();
                if (addressItem != null && !TextUtils.isEmpty(addressItem.addressId)) {
                    ToastUtils.showToastShortNew(AddressAddActivity.this, "编辑失败");
                } else {
                    ToastUtils.showToastShortNew(AddressAddActivity.this, "添加失败");
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Opens the system contact picker. Request code 1 is matched in onActivityResult to
            // fill the name and phone.
            case R.id.select_contact_tv:
                Intent i = new Intent();
                i.setAction(Intent.ACTION_PICK);//操作类型：选择数据
                i.setData(ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, 1);//调用系统通讯录
                break;
            case R.id.city_tv:
                // The static CityPicker settings are set before showdialogForCity inflates the
                // layout that creates the picker.
                CityPicker.wheel_count = 3;
                CityPicker.getaddressinfo(AddressAddActivity.this, new ArrayList<String>(), new ArrayList<String>());
                showdialogForCity();
                break;

            case R.id.localtion_address_img:
                // Results arrive in MyLocationListener and fill the city text.
                mLocationClient.start();
                break;
            case R.id.add_address_submit:
                name = consignee_name_tv.getText().toString();
                tel = consignee_phone_tv.getText().toString();
                address = address_detail_et.getText().toString();
                // Checks run in order and only the first failure is shown: a name that is blank
                // once spaces are removed, an empty phone, or a phone that is not 11 characters
                // starting with "1". Then a missing city or an empty detail address. Example:
                // "13800000000" passes, while "2380000000" fails both the prefix and the length
                // check.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.replaceAll(" ", "").trim())) {
                    ToastUtils.showToastShortNew(AddressAddActivity.this, "请填写收货人名称");
                } else if (TextUtils.isEmpty(tel)) {
                    ToastUtils.showToastShortNew(AddressAddActivity.this, "请填写收货人电话");
                } else if (!(tel.startsWith("1") && tel.length() == 11)) {
                    ToastUtils.showToastShortNew(AddressAddActivity.this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(cityname)) {
                    ToastUtils.showToastShortNew(AddressAddActivity.this, "请填写收货人城市");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToastShortNew(AddressAddActivity.this, "请填写详细地址");
                } else {
                    requestAddAddress();
                }
                break;
            // Cancel in the city dialog. This id and title_right_tv come from the dialog's layout,
            // whose two buttons route clicks here.
            case R.id.title_left_tv:// 左边按钮
                dialogForCity.dismiss();
                break;
            case R.id.title_right_tv:// 右边按钮
                // Copies the picker's current choice. cityPicker is set by showdialogForCity,
                // which also creates the buttons that lead here.
                provicename = cityPicker.getProviceName();
                cityname = cityPicker.getCityName();
                // 区
                counyname = cityPicker.getCounyName();
                city_tv.setText(provicename + cityname + counyname);
                dialogForCity.dismiss();
                break;
            case R.id.title_text_left_but:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            String phoneNumber = null;
                            String username = null;
                            Uri contactData = data.getData();//获取选中的联系人
                            if (contactData != null) {
                                // managedQuery leaves the cursor's lifetime to the activity, which
                                // is why only the phone cursor is closed below.
                                Cursor c = this.managedQuery(contactData, null, null, null, null);
                                if (c.moveToFirst()) {
                                    String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));//获取联系人姓名
                                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));//是否存有联系人电话
                                    String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                                    // HAS_PHONE_NUMBER comes back as "1" or "0" and is turned into
                                    // "true" or "false" for parseBoolean.
                                    if (hasPhone.equalsIgnoreCase("1")) {
                                        hasPhone = "true";
                                    } else {
                                        hasPhone = "false";
                                    }
                                    if (Boolean.parseBoolean(hasPhone)) { //存储联系人电话
                                        // Reads every phone row for the contact id. The loop keeps
                                        // the last row, so a contact with several numbers fills
                                        // the form with the last number returned.
                                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                                        while (phones.moveToNext()) {
                                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));//获取联系人电话
                                            username = contactName;
                                            setTitle(phoneNumber);
                                        }
                                        phones.close();
                                    }
                                }
                                // If the contact has no phone rows, both values are still null and
                                // the two fields are emptied.
                                consignee_name_tv.setText(username);
                                consignee_phone_tv.setText(phoneNumber);
                                super.onActivityResult(requestCode, resultCode, data);
                                return;
                            }
                        }
                        // A missing intent or URI returns without calling the superclass.
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new picker dialog on every call and wires its confirm and cancel views to this
     * activity's onClick. The dialog shows at the bottom, at full width and half the screen
     * height. For a SCREEN_HEIGHT of 1920 px, the dialog is 960 px tall.
     */
    public void showdialogForCity() {
        popViewForCity = LayoutInflater.from(AddressAddActivity.this).inflate(
                R.layout.dialog_select_city_layout, null);
        // 省市区
        cityPicker = (CityPicker) popViewForCity
                .findViewById(R.id.dialog_select_citypicker);

        // 右边确定按钮
        dialog_sure_but = (TextView) popViewForCity
                .findViewById(R.id.title_right_tv);
        // 左边取消
        dialog_cancle_but = (TextView) popViewForCity
                .findViewById(R.id.title_left_tv);
        dialog_cancle_but.setOnClickListener(this);
        dialog_sure_but.setOnClickListener(this);
        // 用自定义的样式来填充dialog
        dialogForCity = new Dialog(this, R.style.CustomDialog);
        // 点击Dialog外部消失
        dialogForCity.setCanceledOnTouchOutside(true);
        // 自定界面
        dialogForCity.setContentView(popViewForCity);
        // 获取Dialog所在的窗体
        Window dialogWindow = dialogForCity.getWindow();
        // 动画
        dialogWindow.setWindowAnimations(R.style.AnimationBottonInBottomOut);
        // Dialog的全部属性
        WindowManager.LayoutParams wml = dialogWindow.getAttributes();
        wml.width = WindowManager.LayoutParams.MATCH_PARENT;
        wml.height = ProjectApplication.SCREEN_HEIGHT / 2;
        // 居底
        wml.gravity = Gravity.BOTTOM;
        dialogForCity.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
