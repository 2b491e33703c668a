/*
 * Lists the business payment types offered to the current owner's subdistrict and opens a detail
 * screen for the tapped entry. onCreate binds the title and list, then sends one GET request. Its
 * reply returns through the inherited taskListener to handleJson01, which parses it and replaces
 * the list adapter. The right title button opens the history screen. Pull-to-refresh and load-more
 * only stop their indicators and never fetch again.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.BusinessAdapter;
import com.cyvevel.yilinli.bean.Business;
import com.cyvevel.yilinli.bean.BusinessBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.Util;

import java.util.List;

/**
 * 业务办理列表
 * 
 */
public class BusinessTransactActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView business_list_view;
	private BusinessAdapter busiAdapter;
	private List<Business> businesslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_transact_layout);
		initTitileView();
		initView();
		requestBusniessData();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("业务办理");
		title_right_but.setText("历史业务");
		title_right_but.setTextSize(12);
		title_right_but.setTextColor(Color.RED);
	}

	@Override
	public void initView() {
		super.initView();
		business_list_view = (XListView) findViewById(R.id.business_list_view);
		
		business_list_view.setOnItemClickListener(this);
		business_list_view.setXListViewListener(this);
	    business_list_view.setPullLoadEnable(true);//设置有上下啦
	    business_list_view.setPullRefreshEnable(true);
	}

	private void requestBusniessData() {
		// The user is loaded here because this runs from onCreate, before BaseActivity.onResume
		// has loaded it. The session and ids added below are read from that saved state.
		ProjectApplication.save.loadUser(BusinessTransactActivity.this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("ownerId", ProjectApplication.save.ownerId);
		requestParam.add("type", "1");
		HttpRequest request = new HttpRequest("http://appapi.example:8095/api/api/businesspayment/typelist.json",
				requestParam, taskListener);
		request.sendGetRequest(BusinessTransactActivity.this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		Log.d("king", json);
		try {
			// A parse failure is only printed, and any earlier list and adapter stay in place. On
			// success the whole list is replaced, not appended to.
			BusinessBean businessbean = (BusinessBean) GsonJsonParser.parseStringToObject(json,BusinessBean.class);
			businesslist = businessbean.businessPaymentTypeVOList;
			busiAdapter = new BusinessAdapter(BusinessTransactActivity.this, businesslist);
			business_list_view.setAdapter(busiAdapter);
		} catch (com.galrario.struct.parserjson.GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			finish();
			break;
		case R.id.title_right_but:
			// 历史业务
			Util.openActivityR2L(BusinessTransactActivity.this,PersonalBusinessActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(BusinessTransactActivity.this,BusinessTransactDetailActivity.class);
		// The list index is position minus one, so tapping position 1 reads businesslist item 0.
		// Money is sent as a String because the detail screen reads it with getStringExtra. The
		// valid field is sent under the key end, which the detail screen reads as its day count.
		intent.putExtra("id", businesslist.get(position - 1).businessPaymentTypeId);
		intent.putExtra("money", String.valueOf(businesslist.get(position - 1).money));
		intent.putExtra("vaildate", businesslist.get(position - 1).validStartDate);
		intent.putExtra("end", businesslist.get(position - 1).valid);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Only stops the indicator; the data stays as last loaded.
		business_list_view.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		business_list_view.stopLoadMore();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
