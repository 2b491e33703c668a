/*
 * Address-management list that loads the member's addresses on every resume and shows them through
 * a MineAddressAdapter. Unless it is opened with type extra 1, tapping a row returns that address
 * to the caller as a result. Both requests report to the inherited taskListener, and the task name
 * set just before sending ("list" or "delete") is how handleJson01 tells the responses apart. A
 * successful delete sends a new list request, so the list is redrawn from the server.
 * showDeleteDialog asks for confirmation before a delete is sent.
 */
package com.cyvevel.yilinli.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.MineAddressAdapter;
import com.cyvevel.yilinli.bean.AddressListBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineAddressActivity extends BaseActivity {
	private Button add_but;
	private ListView address_list_view;
	/**
	 * Backs the adapter, and the row index from a click is looked up here. A successful non-empty
	 * list response replaces it with the server's list.
	 */
	private List<AddressListBean.AddressBean> address_list = new ArrayList<AddressListBean.AddressBean>();
	private int xDown = 0;
	private int xUp = ProjectApplication.SCREEN_WIDTH;
	/**
	 * pageNo is never changed in this class, so only the first page of 20 is requested.
	 */
	private int pageNo = 1;
	MineAddressAdapter addressAdapter;
	private String address_id;
	private RelativeLayout noDataLayout;
	/**
	 * Read from the launching intent. Value 1 means browse only, so tapping a row highlights it
	 * but returns nothing.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_address_layout);
		Intent intent = getIntent();
		if (getIntent() != null) {
			type = intent.getIntExtra("type", 0);
		}
		// A user who is not logged in is sent to login with type 1, and this screen finishes. The
		// title and view setup below still run in this call.
		if (!ProjectApplication.save.isLogin(this)) {
			Intent intent2 = new Intent(this, LoginActivity.class);
			intent2.putExtra("type", 1);
			startActivity(intent2);
			finish();
		}
		initTitileView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume makes an address added in AddressAddActivity show up on return.
		requestAddressList();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("地址管理");
		title_right_but.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
		title_left_but.setOnClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		add_but = (Button) findViewById(R.id.address_add_but);
		noDataLayout = (RelativeLayout) findViewById(R.id.mine_address_error_rl);
		address_list_view = (ListView) findViewById(R.id.address_list_view);
		addressAdapter = new MineAddressAdapter(this, address_list);
		address_list_view.setAdapter(addressAdapter);
		address_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// selectid marks the tapped row so the adapter can draw it as selected after
				// notifyDataSetChanged.
				addressAdapter.selectid = position;
				addressAdapter.notifyDataSetChanged();
				if(type!=1){
					String province = "";
					// Each part is used only if it is non-empty and does not contain the text
					// "null"; otherwise it becomes an empty string. For example, province "P",
					// city "null", district "D" and address "A" give "PDA".
					if (!TextUtils.isEmpty(address_list.get(position).provinceName)
							&& !address_list.get(position).provinceName.contains("null")) {
						province = address_list.get(position).provinceName;
					}
					String city = "";
					if (!TextUtils.isEmpty(address_list.get(position).cityName)
							&& !address_list.get(position).cityName.contains("null")) {
						city = address_list.get(position).cityName;
					}
					String district = "";
					if (!TextUtils.isEmpty(address_list.get(position).districtName)
							&& !address_list.get(position).districtName.contains("null")) {
						district = address_list.get(position).districtName;
					}
					String address = "";
					if (!TextUtils.isEmpty(address_list.get(position).address)
							&& !address_list.get(position).address.contains("null")) {
						address = address_list.get(position).address;
					}
					Intent it = new Intent();
					it.putExtra("address", province + city + district + address);
					// Phone and name are dropped only when they equal "null" exactly, unlike the
					// address parts above, which are dropped when they contain it.
					it.putExtra("phone", !TextUtils.isEmpty(address_list.get(position).telephone)
							&& !"null".equals(address_list.get(position).telephone) ? address_list.get(position).telephone : "");
					it.putExtra("name", !TextUtils.isEmpty(address_list.get(position).name)
							&& !"null".equals(address_list.get(position).name) ? address_list.get(position).name : "");
					// The caller receives RESULT_OK with "address", "phone" and "name" extras, and
					// this screen closes.
					MineAddressActivity.this.setResult(RESULT_OK, it);
					finish();
				}
				
			}
		});
		add_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address_add_but:
			Util.openActivityR2L(MineAddressActivity.this, AddressAddActivity.class);
			break;
		case R.id.title_left_but:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestAddressList() {
		showLoadngDialog();
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("memberId", ProjectApplication.save.userId);
		requestParamManager.add("pageNo", String.valueOf(pageNo));
		// Up to 20 records are asked for per page.
		requestParamManager.add("recordNum", "20");
		// The task name must be set before sending, because handleJson01 branches on it when the
		// response arrives.
		taskListener.setTaskName("list");
		new HttpRequest("http://api.example:8095/api/api/address/list.json", requestParamManager, taskListener)
				.sendGetRequest(this);
	}

	// 删除地址
	private void requestDeleteAddress(String addressId) {
		showLoadngDialog();
		HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
		requestParamManager.add("memberId", ProjectApplication.save.userId);
		requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
		requestParamManager.add("addressId", addressId);
		taskListener.setTaskName("delete");
		new HttpRequest("http://api.example:8095/api/api/address/delete.json", requestParamManager, taskListener)
				.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (taskListener.getTaskName().equals("list")) {
			try {
				AddressListBean addressListBean = (AddressListBean) GsonJsonParser
						.parseStringToObject(json, AddressListBean.class);
				// On a success code, a non-empty list replaces the rows. An empty or missing list
				// clears the adapter and shows the no-data layout.
				if (addressListBean.stateVO.code == Common.SUCCESS) {
					if (addressListBean != null) {
						if (addressListBean.addressVOList != null && addressListBean.addressVOList.size() > 0) {
							address_list = addressListBean.addressVOList;
							addressAdapter.refreshData(address_list);
							if (address_list == null || address_list.size() == 0) {
								noDataLayout.setVisibility(View.VISIBLE);
							} else {
								noDataLayout.setVisibility(View.GONE);
							}
						} else {
							addressAdapter.refreshData(new ArrayList<AddressListBean.AddressBean>());
							// The adapter is attached again after being emptied, which rebinds the
							// list view to the cleared data.
							address_list_view.setAdapter(addressAdapter);
							noDataLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					addressAdapter.refreshData(new ArrayList<AddressListBean.AddressBean>());
					address_list_view.setAdapter(addressAdapter);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} else if (taskListener.getTaskName().equals("delete")) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// The delete response is read as raw JSON, and only stateVO.code is checked. On
				// success the list is fetched again; any other code or a parse error shows the
				// delete-failed toast.
				if (jsonObject.getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					requestAddressList();
				} else {
					ToastUtils.showToastShortNew(this, "删除失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(this, "删除失败");
			}
		}
	}

	/**
	 * Builds a translucent dialog with no title. The button with id cancel only dismisses it, and
	 * the button with id ok dismisses it and then requests deletion of the final addressId that
	 * the listener captured.
	 */
	public void showDeleteDialog(Context context, String pTitle, String pMsg,
			final String addressId) {
		
		
		final Dialog lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		TextView titleText = ((TextView) lDialog.findViewById(R.id.dialog_title));
		titleText.setText(pTitle);
		TextView contentText = ((TextView) lDialog.findViewById(R.id.dialog_message));
		contentText.setText(pMsg);
		Button okButton = ((Button) lDialog.findViewById(R.id.cancel));
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
		Button cancelButton = ((Button) lDialog.findViewById(R.id.ok));
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lDialog.dismiss();
				requestDeleteAddress(addressId);
			}
		});
		lDialog.show();
	}
}
