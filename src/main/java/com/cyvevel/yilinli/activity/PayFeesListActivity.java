/*
 * Fetches one page of bills for the current user, village and payment-type id and lists them
 * through BusinessPaymentAdapter. It shows a no-data layout when the server reports a non-success
 * code or the JSON fails to parse. The request is tagged "requestLists" on the shared
 * taskListener, and handleJson01 processes a response only when that tag matches. Tapping a row
 * copies that bill's fields into extras for PayFeesDetailActivity. The page number is 1 and the
 * page size is 20, and both are sent unchanged.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.BusinessPaymentAdapter;
import com.cyvevel.yilinli.bean.BusinessBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PayFeesListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{
	
	private ListView fees_listview;
	private Button title_left_but;
	private TextView title_content_tv;
	private int selectType=1;
	/**
	 * Sent as the pageNo and recordNum query parameters.
	 */
	private int pageNum=1;
	private int pageSize=20;
	private String type="2";
	private RelativeLayout noDataLayout;
	private BusinessPaymentAdapter adapter;
	/**
	 * Indexed by onItemClick; replaced wholesale by the list parsed from a successful response.
	 */
	private List<BusinessBean.Payment> lists=new ArrayList<BusinessBean.Payment>();
	private BusinessBean bean;
	private String businessPaymentTypeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_fees_list_activity);
		initTitile();
		initView();
		// Runs after initView because initView reads businessPaymentTypeId from the intent, and
		// the request sends that value.
		requestLists();
	}

	private void initTitile() {
		// Binds its own title views by the title_text_* ids instead of calling the base
		// initTitileView; title_left_img is an inherited field assigned here.
		title_content_tv=(TextView) findViewById(R.id.title_text_content_tv);
		title_left_but=(Button) findViewById(R.id.title_text_left_but);
		title_left_img=(ImageView) findViewById(R.id.title_text_left_img);
		title_content_tv.setText("账单列表");
		title_left_but.setOnClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		fees_listview = (ListView) findViewById(R.id.pay_fees_list_view);
		noDataLayout=(RelativeLayout) findViewById(R.id.pay_fees_error_rl);
		fees_listview.setOnItemClickListener(this);
		// Stays null if the caller set no such extra, and is then sent as given.
		businessPaymentTypeId=getIntent().getStringExtra("businessPaymentTypeId");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_text_left_but:
			finish();
			break;
		case R.id.title_text_right_tv:
			Util.openActivityR2L(this, PersonalFeesActivity.class);
			break;
		default:
			break;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,long id) {
		Intent intent = new Intent(PayFeesListActivity.this, PayFeesDetailActivity.class);
		// The position matches lists because the adapter is built from that same list in
		// handleJson01.
		intent.putExtra("money", lists.get(position).amount);
		intent.putExtra("vaildate", lists.get(position).endDate);
		intent.putExtra("name", lists.get(position).ownerName);
		intent.putExtra("orderNO", lists.get(position).payNo);
		intent.putExtra("addr", lists.get(position).address);
		intent.putExtra("tel", lists.get(position).mobile);
		startActivity(intent);		
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	private void requestLists(){
		showLoadngDialog();
		HttpRequestParamManager param = new HttpRequestParamManager();
		// Loads the saved user before village_id, userId and sessionId are read for the
		// parameters.
		ProjectApplication.save.loadUser(this);
		param.add("subdistrictId",ProjectApplication.save.village_id);
		param.add("memberId",ProjectApplication.save.userId);
		param.add("pageNo",pageNum+"");
		param.add("recordNum", pageSize+"");
		param.add("sessionId", ProjectApplication.save.sessionId);
		param.add("type",type);
		param.add("businessPaymentTypeId",businessPaymentTypeId);
		// The tag must be set before sending, since handleJson01 checks it to decide whether to
		// parse the response.
		taskListener.setTaskName("requestLists");
		HttpRequest hr = new HttpRequest("http://appapi.example:8095/api/api/businesspayment/paylist.json", param,
				taskListener);
		hr.sendGetRequest(this);
	}
	@Override
	protected void handleJson01(String responds) {
		super.handleJson01(responds);
		dismissLoadingDialog();
		Log.d("king", responds);
		if (taskListener.getTaskName().equals("requestLists")) {
			try {
				bean = (BusinessBean) GsonJsonParser.parseStringToObject(responds,BusinessBean.class);
				// Only a state code equal to Common.SUCCESS fills the list; any other code shows
				// the no-data layout.
				if(bean.stateVO.code==Common.SUCCESS){
					lists=bean.businessPaymentVOList;
					// A new adapter is created for each successful response rather than refreshing
					// an existing one.
					adapter=new BusinessPaymentAdapter(this, lists);
					fees_listview.setAdapter(adapter);
					noDataLayout.setVisibility(View.GONE);
				}else{
					noDataLayout.setVisibility(View.VISIBLE);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
				// A parse failure is treated the same as a failure code: the no-data layout is
				// shown.
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
