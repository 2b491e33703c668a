/*
 * Shows the itemised detail of the bill whose id arrives as the "id" extra. It requests the
 * detail, fills the list with the detailList entries, and shows the total amount followed by 元. An
 * empty response, a non-success code, or any exception while parsing opens a non-cancelable dialog
 * whose only button finishes the activity. The adapter is created with an empty list before the
 * request, so it already exists when handleJson01 calls RefreshData.
 */
package com.cyvevel.yilinli.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
public class PaymentInfoActivity extends BaseActivity implements View.OnClickListener
{
	/** 金额 */
	private TextView moneyTextView;
	/** 列表 */
	private ListView listView;
	/** 适配器 */
	private PaymentInfoAdapter adapter;
	/** 数据 */
	private List<PaymentInfoBean> lists = new ArrayList<PaymentInfoBean>();
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_info_layout);
		
		initTitileView();
		initView();

		// Read after initView and before getdata, which sends it as the id parameter.
		id = getIntent().getStringExtra("id");
		
		// Must exist before the response arrives, since handleJson01 refreshes this adapter
		// instead of creating one.
		adapter = new PaymentInfoAdapter(this, lists);
		listView.setAdapter(adapter);
		
		getdata();
	}

	private void getdata(){
		HttpRequestParamManager param = new HttpRequestParamManager();
		param.add("id",id);
		// Reads sessionId from ProjectApplication.save without calling loadUser first, so it uses
		// whatever value the save object currently holds.
		param.add("sessionId", ProjectApplication.save.sessionId);
		taskListener.setTaskName("getdata");
		HttpRequest hr = new HttpRequest(
				"http://appapi.example:8095/api/api/businesspayment/detail.json", param, taskListener);
		hr.sendGetRequest(this);
	}
	
	@Override
	public void initTitileView() {

		super.initTitileView();
		title_content_tv.setText("账单详情");
		title_right_img.setVisibility(View.GONE);
		title_right_but.setVisibility(View.GONE);
	}

	@Override
	public void initView() 
	{
		super.initView();
		
		moneyTextView = (TextView) findViewById(R.id.payment_username_tv);
		listView = (ListView) findViewById(R.id.payment_info_listview);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.title_left_but:
				finish();
				break;
		}
		// Local cases are handled first, and then the base handler also sees the click.
		super.onClick(v);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	@Override
	protected void handleJson01(String responds) {
		super.handleJson01(responds);
		if(!TextUtils.isEmpty(responds)){
			try{
				// A missing stateVO, code, detailList or amount key throws JSONException, which
				// the catch below turns into the dialog.
				JSONObject jo = new JSONObject(responds);
				JSONObject stateVO = jo.getJSONObject("stateVO");
				int code = stateVO.getInt("code");
				if(code==Common.SUCCESS){
					Gson gson = new Gson();
					// The TypeToken carries the generic element type, so Gson builds a
					// List<PaymentInfoBean> from the array's JSON text; the field lists is
					// replaced.
					lists = gson.fromJson(jo.getJSONArray("detailList").toString(),new TypeToken<List<PaymentInfoBean>>(){}.getType());
					adapter.RefreshData(lists);
					// The amount is shown as returned with 元 appended, e.g. "35.5" becomes
					// "35.5元".
					String amount = jo.getString("amount");
					moneyTextView.setText(amount+"元");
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
		// setCancelable(false) stops back or an outside tap from dismissing the dialog, so the
		// button that finishes the activity is the only way out.
		new AlertDialog.Builder(this).setTitle("暂无详情").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}
}
