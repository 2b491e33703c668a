/*
 * Shows four fixed fee categories in a list and routes taps on them. Tapping the property-fee
 * entry opens PaymentPropertyActivity and tapping the rubbish-clearing entry opens
 * PaymentRubbishActivity; the water and parking entries only show a "coming soon" toast. onCreate
 * builds the list and hands it to FeesAdapter. handleJson01 can replace that list with payment
 * types parsed from a server response. onItemClick reads whichever list businesslist holds at that
 * moment, so the row that was tapped and the entry it acts on always come from the same list. The
 * title bar's right button opens PersonalFeesActivity.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.FeesAdapter;
import com.cyvevel.yilinli.bean.Business;
import com.cyvevel.yilinli.bean.BusinessBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PayFeesActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView fees_listview;
	private FeesAdapter feesAdapter;
	/**
	 * Backing list shared by the adapter and onItemClick; a row position is used directly as an
	 * index into it.
	 */
	private List<Business> businesslist = new ArrayList<Business>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_fees_activity);
		initTitile();
		// initView must run before the list is filled, because it assigns fees_listview, and
		// setAdapter below would otherwise be called on null.
		initView();

		Business business1 = new Business();
		business1.name = "水费";
		business1.description = "点击进行水费缴纳";

		Business business2 = new Business();
		business2.name = "物业费";
		business2.description = "点击进行物业费缴纳";

		Business business3 = new Business();
		business3.name = "停车费";
		business3.description = "点击进行停车费缴纳";

		Business business4 = new Business();
		business4.name = "垃圾清理费";
		business4.description = "点击进行垃圾清理费缴纳";

		businesslist.add(business1);
		businesslist.add(business2);
		businesslist.add(business3);
		businesslist.add(business4);

		feesAdapter = new FeesAdapter(this, businesslist);
		fees_listview.setAdapter(feesAdapter);
	}

	/**
	 * Calls the base title setup first so that title_content_tv and title_right_img are bound
	 * before they are set here.
	 */
	private void initTitile() {
		super.initTitileView();
		title_content_tv.setText("物业缴费");
		title_right_img.setImageResource(R.drawable.fees_left_icon);
		title_right_img.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		super.initView();
		fees_listview = (ListView) findViewById(R.id.pay_fees_list_view);
		fees_listview.setOnItemClickListener(this);
	}

	/**
	 * 请求获取缴费数据数据
	 */
	private void requestBusniessData() {
		// Loads the saved user before reading sessionId and village_id so that the request carries
		// current values; the response reaches handleJson01 through taskListener.
		showLoadngDialog();
		ProjectApplication.save.loadUser(this);
		HttpRequestParamManager param = new HttpRequestParamManager();
		param.add("sessionId", ProjectApplication.save.sessionId);
		param.add("subdistrictId", ProjectApplication.save.village_id);
		param.add("type", "2");
		HttpRequest hr = new HttpRequest("http://appapi.example:8095/api/api/businesspayment/typelist.json", param,
				taskListener);
		hr.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String responds) {
		super.handleJson01(responds);
		dismissLoadingDialog();
		try {
			BusinessBean businessBean = (BusinessBean) GsonJsonParser.parseStringToObject(
					responds, BusinessBean.class);

			// Replaces the field reference rather than the contents, so later taps index the
			// server list; server entries trigger navigation only if their names exactly match one
			// of the four literals in onItemClick.
			businesslist = businessBean.businessPaymentTypeVOList;

			feesAdapter.RefreshData(businesslist);

		} catch (GsonJsonParser.GosnParseException e) {
			// On a parse failure the error is only logged, and businesslist and the adapter keep
			// their previous contents.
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
			Util.openActivityR2L(this, PersonalFeesActivity.class);
			break;
		default:
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// Names are matched by exact string equality; an entry whose name is none of the four does
		// nothing when tapped.
		Business business = businesslist.get(position);
		if ("水费".equals(business.name)) {
			ToastUtils.showToastShortNew(this, "敬请期待");
		} else if ("物业费".equals(business.name)) {
			Util.openActivity(this, PaymentPropertyActivity.class);
		} else if ("停车费".equals(business.name)) {
			ToastUtils.showToastShortNew(this, "敬请期待");
		} else if ("垃圾清理费".equals(business.name)) {
			Util.openActivity(this, PaymentRubbishActivity.class);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
