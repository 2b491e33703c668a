/*
 * Shows the property fees owed for the current village as expandable groups, and turns the total
 * into a payment order. Each onResume requests the fee list again. handleJson01 fills the owner
 * name, phone, address, groups and total when the list is non-empty; otherwise it shows a blocking
 * dialog that leads to PersonalFeesActivity. Clicking a child item opens PaymentMainInfoActivity
 * for that item. The submit button sends totalAmount and, on success, passes the order number and
 * amount to ToOrderActivity. The shared taskListener name ("getbussiness" or "submitdata") tells
 * the handler which response it is reading.
 */
package com.cyvevel.yilinli.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.FeesListAdapter;
import com.cyvevel.yilinli.bean.FeesMianBean;
import com.cyvevel.yilinli.bean.FeesTypeLIstBean;
import com.cyvevel.yilinli.view.list.XExpandableListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.LoadingProgressDialog;
import com.galrario.struct.util.TimeUtil;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeesListsActivity extends BaseActivity implements XExpandableListView.IXListViewListener{
	private XExpandableListView fees_listView;
	private RelativeLayout addrLayout;
	private TextView submit,addrTextView;
	private RelativeLayout fee_error_rl;
	private TextView nameTextView,phoneTextView,moneyTextView;
	/**
	 * Replaced by each successful fee-list parse. The child click handler and submitData read its
	 * owner fields and totalAmount.
	 */
	private FeesMianBean feeBean=new FeesMianBean();
	List<FeesTypeLIstBean> feedlists=new ArrayList<FeesTypeLIstBean>();
	FeesListAdapter feesAdapter;
	private String addr,refreshTime;
	private LoadingProgressDialog loadingDialog;
	private LinearLayout bottomLayout;
	
	/**
	 * Blocks repeated submits. It becomes true on the first submit click and is reset only when a
	 * fee-list response arrives, even if the amount was empty.
	 */
	private Boolean isCommit=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fees_lists_layout);
		initTitileView();
		initView();
		// When the user is not logged in, LoginActivity opens with type 1. finish() does not end
		// onCreate, so the rest of the setup still runs.
		if (!ProjectApplication.save.isLogin(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}
		feesAdapter=new FeesListAdapter(this, feedlists);
		fees_listView.setAdapter(feesAdapter);
		fees_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int groupPosition, int childPosition, long arg4) {
				Intent intent=new Intent(FeesListsActivity.this, PaymentMainInfoActivity.class);
				intent.putExtra("name", feeBean.ownerVO.ownerName);
				intent.putExtra("phone", feeBean.ownerVO.ownerMobile);
				intent.putExtra("address", addr);
				// The group title comes from feeBean and the id from feedlists. They match because
				// feedlists is refilled from feeBean.paymentVO2List.
				intent.putExtra("title", feeBean.paymentVO2List.get(groupPosition).name);
				intent.putExtra("id", feedlists.get(groupPosition).businessPaymentVOList.get(childPosition).businessPaymentId);
				startActivity(intent);
				return false;
			}
		});
		
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("物业缴费");
		title_right_img.setVisibility(View.VISIBLE);
		title_right_img.setImageResource(R.drawable.fees_left_icon);
	}
	
	@Override
	public void initView() {
		super.initView();
		fees_listView=(XExpandableListView)findViewById(R.id.fees_lists_listView);
		submit=(TextView)findViewById(R.id.fees_lists_submit);
		moneyTextView= (TextView)findViewById(R.id.fees_lists_money);
		nameTextView=(TextView)findViewById(R.id.fee_list_person_name);
		phoneTextView= (TextView)findViewById(R.id.fee_list_person_phone);
		addrTextView=(TextView)findViewById(R.id.payment_rubbish_person_addr);
		fee_error_rl=(RelativeLayout) findViewById(R.id.fee_list_error_rl);
		addrLayout=(RelativeLayout)findViewById(R.id.fee_list_addr_layout);
		bottomLayout=(LinearLayout)findViewById(R.id.fees_list_bottom_layout);
		
		fees_listView.setXListViewListener(this);
		fees_listView.setPullLoadEnable(false);
		fees_listView.setPullRefreshEnable(false);
		
		refreshTime = TimeUtil.timeToCurrentTime(System.currentTimeMillis());
		fees_listView.setRefreshTime(refreshTime);

		
		submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fees_lists_submit:
			if(isCommit){
				ToastUtils.showToastShortNew(this, "请勿重复提交");
				break;
			}else{
				isCommit=true;
			}
			if(TextUtils.isEmpty(feeBean.totalAmount)){
				ToastUtils.showToastShortNew(this, "缴费错误");
			}else{
				// This uses its own loading dialog, separate from the base showLoadngDialog used
				// by onResume. handleJson01 closes both.
				showLoadng();
				submitData();
			}
			break;
		case R.id.title_left_but:
			finish();
			break;
		case R.id.title_right_but:
			Util.openActivityR2L(this, PersonalFeesActivity.class);
			break;		
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume means the list reloads when the user returns from a payment
		// screen.
		showLoadngDialog();
		requestData();
	}
	private void requestData(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		taskListener.setTaskName("getbussiness");
		new HttpRequest("http://api.neighborhood.example:8095/api/api/businesspayment/typelistV4.json",
				requestParam, taskListener)
				.sendGetRequest(this);
	}
	private void submitData(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		
		requestParam.add("amount", feeBean.totalAmount);
		taskListener.setTaskName("submitdata");
		new HttpRequest("http://api.neighborhood.example:8095/api/api/trade/wuyetradeV2.json",
				requestParam, taskListener)
				.sendGetRequest(this);
	}
	 @Override
	protected void handleJson01(String json) {
		 super.handleJson01(json);
		 dismissLoadingDialog();
		 dismissLoading();
		 Log.d("playking", json);
		 // An empty response is reported by task. A failed fee list shows the blocking dialog, and
		 // a failed order shows a toast.
		 if (TextUtils.isEmpty(json)) {
				if ("getbussiness".equals(taskListener.getTaskName())) {
					showMyDialog();
				}else if("submitdata".equals(taskListener.getTaskName())) {
					ToastUtils.showToastShortNew(FeesListsActivity.this, "缴费出错了");
				}else {
					ToastUtils.showToastShortNew(this, "出错了");
			}
		} else {
			if ("getbussiness".equals(taskListener.getTaskName())) {
				isCommit=false;
				try {
					feeBean=(FeesMianBean) GsonJsonParser.parseStringToObject(json, FeesMianBean.class);
					if (feeBean.stateVO.code==Common.SUCCESS) {
						fees_listView.stopRefresh();
						fees_listView.stopLoadMore();
						if(feeBean.paymentVO2List!=null&&feeBean.paymentVO2List.size()>0){
							addrLayout.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							fee_error_rl.setVisibility(View.GONE);
							// The list is cleared before addAll, so each reload replaces the
							// groups instead of adding to them.
							feedlists.clear();
							fee_error_rl.setVisibility(View.GONE);
							feedlists.addAll(feeBean.paymentVO2List);
							feesAdapter.refreshData(feedlists);
							nameTextView.setText(feeBean.ownerVO.ownerName);
							phoneTextView.setText(feeBean.ownerVO.ownerMobile);
							// The address is plain concatenation. For example, issueNo "1",
							// buildingNo "2", unitNo "3" and roomNo "401" give the prefix, the
							// village name, "1", "2", the building suffix, "3", the unit suffix
							// and "401".
							addr="潍坊市"+ProjectApplication.save.village_name
									+feeBean.ownerVO.issueNo
									+feeBean.ownerVO.buildingNo
									+"号楼"
									+feeBean.ownerVO.unitNo
									+"单元"
									+feeBean.ownerVO.roomNo;
							addrTextView.setText(addr);
							// Every group is expanded so all fee items are visible without
							// tapping.
							for (int i = 0; i < feesAdapter.getGroupCount(); i++) {
								fees_listView.expandGroup(i);
							}
							// Without a totalAmount, only the label is shown, with no figure.
							moneyTextView.setText(TextUtils.isEmpty(feeBean.totalAmount)?"合计金额:":"合计金额:"+feeBean.totalAmount+"元");
						}else {
							showMyDialog();
						}
					}else {
						fees_listView.stopRefresh();
						fees_listView.stopLoadMore();
						showMyDialog();
					}
				} catch (GsonJsonParser.GosnParseException e) {
					e.printStackTrace();
					showMyDialog();
				}
				
			}else if("submitdata".equals(taskListener.getTaskName())) {
				try {
					JSONObject jo=new JSONObject(json);
					if (jo.getJSONObject("stateVO").getInt("code")==Common.SUCCESS) {
						String amount=jo.getString("amount");
						String orderNO=jo.getString("parentPayNo");
						Intent intent = new Intent(FeesListsActivity.this,
								ToOrderActivity.class);
						intent.putExtra("orderNO", orderNO);
						// A non-numeric amount throws here, and the catch shows the order-failure
						// toast.
						intent.putExtra("amount", Float.parseFloat(amount));
						intent.putExtra("paytype", "2");
						startActivity(intent);
						finish();
					}else {
						ToastUtils.showToastShortNew(this, "生成缴费订单失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToastShortNew(this, "生成缴费订单失败");
				}
				
			}
		}
	}
	
	@Override
	public void onRefresh() {
		requestData();
	}
	@Override
	public void onLoadMore() {
		
	}
	private void showMyDialog() {
		// The dialog cannot be cancelled, so its only exit is OK, which opens PersonalFeesActivity
		// and closes this screen.
		new AlertDialog.Builder(this)
				.setTitle("暂无缴费")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
							Util.openActivityR2L(FeesListsActivity.this, PersonalFeesActivity.class);
							finish();
					}
				}).show();
	}
	protected void showLoadng() {
		// A new dialog is created on each call, and dismissLoading closes only the latest one.
		loadingDialog = new LoadingProgressDialog(this, true);
		loadingDialog.show();
	}

	protected void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
