/*
 * Builds the shopping cart screen from rows stored locally in the shop_cart table. It lets the
 * user pick a receiver through the address screen, then passes the selected items, that receiver
 * and a remark to the order screen. onCreate sets up the views, opens a writable database and then
 * loads the rows into a ShopCartAdapter. The receiver fields name, phone and address stay null
 * until onActivityResult fills them, and the pay button does not continue while name is null.
 * Network replies arrive in handleJson01, selected by the shared task name.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.db.DataBase;
import com.cyvevel.db.NEWS_DBHelper;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.ShopCartAdapter;
import com.cyvevel.yilinli.bean.ShopCarRespVO;
import com.cyvevel.yilinli.bean.ShopItemVO;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCartActivity extends BaseActivity {
	private ShopCartAdapter shopCartAdapter;
	private ListView shop_cart_list_view;
	private Button shop_cart_pay_but;
	private TextView shop_total_sign_tv;
	private TextView shop_total_tv;
	private TextView shop_total_sign_tv1;
	private TextView shop_total_tv1;
	private TextView shop_receive_name_tv;
	private TextView shop_receive_phone_tv;
	private TextView shop_receive_address_tv;
	private CheckBox select_address_cb;
	private View list_header_ll;
	private View list_footer_ll;
	private StringBuilder shop_info;
	private String member_id;
	List<ShopCarRespVO.ShopCarVO> shopCarVOList;
	private List<ShopItemVO> listData;
	private ShopItemVO shopItemVO;
	private String name;
	private String phone;
	private String address;
	/**
	 * Passed when the address screen is launched and matched in onActivityResult, so only that
	 * screen's reply is accepted.
	 */
	public static final int REQUEST_CODE_FOR_START_ADDRESS = 111;
	private List<ShopItemVO> shopItemVOList;
	private NEWS_DBHelper newsHelper;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_cart_layout);
		initTitileView();
		// initView must run before selectShopCarData, which sets the adapter on the list view
		// found there. The database must also be open before the query.
		initView();
		DataBase helper = new DataBase(
				this);
		db = helper.getWritableDatabase();
		selectShopCarData();
	}

	private void selectShopCarData() {
		newsHelper = new NEWS_DBHelper(db);

		// Reads every row of shop_cart with no filter, and cursor2List turns the cursor into
		// ShopItemVO objects for the adapter.
		Cursor cursor = newsHelper.queryNews("select * from shop_cart", null);
		List<ShopItemVO> cursor2List = newsHelper.cursor2List(cursor);
		Log.e("=====cursor2Listcursor2Listcursor2List========", "cursor2List"+cursor2List.toString());
		shopCartAdapter = new ShopCartAdapter(this, cursor2List);
		shop_cart_list_view.setAdapter(shopCartAdapter);
	}

	private void shopCarReq() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();

		requestParam.add("memberId", ProjectApplication.save.userId);

		// handleJson01 looks for this name before parsing the reply as a ShopCarRespVO.
		taskListener.setTaskName("shopCarReq");

		new HttpRequest("http://api.example:8095/api/api/supermarket/shopcar.json",
				requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		Log.e("+++card+++", "====" + json);
		if (taskListener.getTaskName().equals("shopCarReq")) {
			try {
				ShopCarRespVO shopCarRespVO = (ShopCarRespVO) GsonJsonParser.parseStringToObject(
						json, ShopCarRespVO.class);
				Log.e("+++shopCarRespVO+++++", "shopCarRespVO"
						+ shopCarRespVO.toString());
				// On success the server list is stored in shopCarVOList and the title and views
				// are set up again. A reply Gson cannot parse only prints a stack trace.
				if (shopCarRespVO.stateVO.code == Common.SUCCESS) {
					shopCarVOList = shopCarRespVO.shopCarVOList;
					Log.e("====strstrstrstrstrstr====", "==========" + shop_info);
					initTitileView();
					initView();
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("购物车");
		member_id = ProjectApplication.save.userId;
	}

	@Override
	public void initView() {
		super.initView();

		shop_total_sign_tv = (TextView) findViewById(R.id.shop_total_sign_tv);
		shop_total_tv = (TextView) findViewById(R.id.shop_total_tv);
		shop_total_sign_tv1 = (TextView) findViewById(R.id.shop_total_sign_tv1);
		shop_total_tv1 = (TextView) findViewById(R.id.shop_total_tv1);
		shop_total_sign_tv.setVisibility(View.GONE);
		shop_total_tv.setVisibility(View.GONE);
		shop_total_sign_tv1.setVisibility(View.GONE);
		shop_total_tv1.setVisibility(View.GONE);
		shop_cart_pay_but = (Button) findViewById(R.id.shop_cart_pay_but);
		shopItemVOList = new ArrayList<ShopItemVO>();

		shop_cart_list_view = (ListView) findViewById(R.id.shop_cart_listview);
		list_header_ll = LayoutInflater.from(this).inflate(
				R.layout.shop_cart_header_layout, null);
		list_footer_ll = LayoutInflater.from(this).inflate(
				R.layout.shop_cart_footer_layout, null);
		shop_receive_name_tv = (TextView) list_header_ll
				.findViewById(R.id.shop_receive_name_tv);
		shop_receive_phone_tv = (TextView) list_header_ll
				.findViewById(R.id.shop_receive_phone_tv);
		shop_receive_address_tv = (TextView) list_header_ll
				.findViewById(R.id.shop_receive_address_tv);
		select_address_cb = (CheckBox) list_header_ll
				.findViewById(R.id.select_address_cb);
		select_address_cb.setVisibility(View.GONE);

		EditText text = (EditText) list_footer_ll
				.findViewById(R.id.shop_cart_remark_et);

		Log.e("=======nijia", "==========" + shopItemVOList.toString());
		// Header and footer are added here, before selectShopCarData calls setAdapter, because
		// older ListView versions reject addHeaderView once an adapter is set.
		shop_cart_list_view.addHeaderView(list_header_ll);
		shop_cart_list_view.addFooterView(list_footer_ll);
		shop_cart_pay_but.setOnClickListener(this);
		list_header_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(ShopCartActivity.this,
						MineAddressActivity.class);

				// The address screen's reply is read in onActivityResult under
				// REQUEST_CODE_FOR_START_ADDRESS.
				startActivityForResult(intent, REQUEST_CODE_FOR_START_ADDRESS);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent leaves the previous receiver in place. Otherwise the three extras, each
		// possibly null, replace the fields and are shown with fixed labels.
		if(data!=null && requestCode==REQUEST_CODE_FOR_START_ADDRESS) {
		address = data.getStringExtra("address");
		phone = data.getStringExtra("phone");
		name = data.getStringExtra("name");
		shop_receive_name_tv.setText("姓名: " + name);
		shop_receive_phone_tv.setText("电话: " + phone);
		shop_receive_address_tv.setText("地址: " + address);
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.shop_cart_pay_but:
			// This local name shadows the receiver field. After the loop it holds the last
			// selected item's name, so it stays null when nothing is selected; with two items
			// picked, it holds the second item's name.
			String name = null;
			List<ShopItemVO> getSelect = shopCartAdapter.GetSelect();
			for (int i = 0; i < getSelect.size(); i++) {
				 name = getSelect.get(i).name;
				Log.e("==getSelectgetSelectgetSelectgetSelect===", "=======" + name);
				Log.e("==getSelectgetSelectgetSelectgetSelect===", "=======" + getSelect.get(i).shopItemId);
			}
			if(name==null) {
				ToastUtils.showToastShortNew(getApplicationContext(), "请选择商品");
			}else if (this.name==null) {
				ToastUtils.showToastShortNew(getApplicationContext(), "请选择个人信息");

			}else {
				Intent intent = new Intent(this, ShopCartOrderActivity.class);
				// The cast succeeds only if the list object returned by GetSelect implements
				// Serializable.
				intent.putExtra("shopCarVOList", (Serializable) getSelect);
				intent.putExtra("name", this.name);
				intent.putExtra("phone", this.phone);
				intent.putExtra("address", this.address);
				// The remark is read from the footer EditText when the button is tapped, not from
				// the local variable found in initView.
				intent.putExtra("remark", ((EditText) list_footer_ll.findViewById(R.id.shop_cart_remark_et)).getText().toString());
				startActivity(intent);
			}
			
			break;
		case R.id.title_left_but:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds an order submission from the receiver fields, shop_info, the village id and a fixed
	 * description, tagged "OrderUp".
	 */
	private void requestData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("ownerId", ProjectApplication.save.village_id);
		requestParam.add("shop_info", shop_info.toString());
		requestParam.add("mobile", phone);
		requestParam.add("address", address);
		requestParam.add("name", name);
		requestParam.add("description", "1111111");

		taskListener.setTaskName("OrderUp");

		new HttpRequest("http://api.example:8095/api/api/supermarket/ordersubmit.json",
				requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
}
