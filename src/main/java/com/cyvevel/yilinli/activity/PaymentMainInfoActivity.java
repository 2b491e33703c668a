/*
 * Shows a bill's header (name, phone and address from the intent) together with its itemised
 * detail fetched by the "id" extra. The screen title also comes from the "title" extra. A loading
 * dialog is shown before the request and dismissed at the start of handleJson01. A successful
 * response refreshes the prebuilt adapter with the detailList entries. An empty response, a
 * non-success code, or any parsing exception opens a non-cancelable dialog whose only button
 * finishes the activity.
 */
package com.cyvevel.yilinli.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.PaymentInfoAdapter;
import com.cyvevel.yilinli.bean.PaymentInfoBean;
import com.cyvevel.yilinli.view.RoundImageView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账单明细
 * 
 */
public class PaymentMainInfoActivity extends BaseActivity implements View.OnClickListener {
	/** 用户名称 */
	private TextView nameTextView, addrTextView, phoneTextView;
	/** 头像 */
	private RoundImageView photoImageView;
	/** 列表 */
	private ListView listView;
	/** 适配器 */
	private PaymentInfoAdapter adapter;
	/** 数据 */
	private List<PaymentInfoBean> lists = new ArrayList<PaymentInfoBean>();
	private String name, phone, addr, title,id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_main_info_layout);

		// Extras are read before initTitileView because the title text comes from the "title"
		// extra.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		addr = intent.getStringExtra("address");
		title = intent.getStringExtra("title");
		id = intent.getStringExtra("id");

		initTitileView();
		initView();

		// Placed after initView, which binds these text views; a missing extra leaves its view
		// empty.
		nameTextView.setText(name);
		phoneTextView.setText(phone);
		addrTextView.setText(addr);
		// Created with an empty list before the request, so handleJson01 can refresh it.
		adapter = new PaymentInfoAdapter(this, lists);
		listView.setAdapter(adapter);
		// Dismissed at the start of handleJson01, before the response is checked, so it closes on
		// both success and failure.
		showLoadngDialog();
		getdata();
	}

	@Override
	public void initTitileView() {

		super.initTitileView();
		// Uses the title passed by the caller; title is already set because onCreate reads the
		// extras first.
		title_content_tv.setText(title);
		title_right_img.setVisibility(View.GONE);
		title_right_but.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		photoImageView = (RoundImageView) findViewById(R.id.payment_main_head_img);
		nameTextView = (TextView) findViewById(R.id.payment_main_person_name);
		phoneTextView = (TextView) findViewById(R.id.payment_main_person_phone);
		addrTextView = (TextView) findViewById(R.id.payment_main_person_addr);
		listView = (ListView) findViewById(R.id.payment_main_info_listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_but:
			finish();
			break;
		}
		// The local case runs first, then the base handler also receives the click.
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getdata(){
		HttpRequestParamManager param = new HttpRequestParamManager();
		param.add("id",id);
		// Uses the sessionId currently held by ProjectApplication.save; no loadUser call precedes
		// it.
		param.add("sessionId", ProjectApplication.save.sessionId);
		// handleJson01 in this class does not check the task name, so any response routed to it is
		// parsed as bill detail.
		taskListener.setTaskName("getdata");
		HttpRequest hr = new HttpRequest(
				"http://appapi.example:8095/api/api/businesspayment/detail.json", param, taskListener);
		hr.sendGetRequest(this);
	}
	@Override
	protected void handleJson01(String responds) {
		super.handleJson01(responds);
		dismissLoadingDialog();
		if(!TextUtils.isEmpty(responds)){
			try{
				// A missing stateVO, code or detailList key throws JSONException, which leads to
				// the dialog below.
				JSONObject jo = new JSONObject(responds);
				JSONObject stateVO = jo.getJSONObject("stateVO");
				int code = stateVO.getInt("code");
				if(code==Common.SUCCESS){
					Gson gson = new Gson();
					// The TypeToken gives Gson the element type, so the detailList array becomes a
					// List<PaymentInfoBean> that replaces the field lists.
					lists = gson.fromJson(jo.getJSONArray("detailList").toString(),new TypeToken<List<PaymentInfoBean>>(){}.getType());
					adapter.RefreshData(lists);
				}else{
					showMyDialog();
				}
			}catch(Exception e){
				e.printStackTrace();
				showMyDialog();
			}
		}else{
			showMyDialog();
		}
	}
	private void showMyDialog(){
		// Because the dialog cannot be cancelled, confirming it, which finishes the activity, is
		// the only way to leave.
		new AlertDialog.Builder(this).setTitle("暂无详情").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}
}
