/*
 * Shows a list of service categories for the user's saved subdistrict. onCreate sets up the title
 * and the list, then sends one GET request behind a loading dialog. The reply arrives in
 * handleJson01, which closes the dialog and parses it into a LifeServiceBean. On a success code it
 * sorts the top-level categories, and each category's nested categoryVOList, with MyComparator,
 * then binds the result through LifeServiceAdapter. Any other code shows the error layout and the
 * server's message instead.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.LifeServiceAdapter;
import com.cyvevel.yilinli.bean.LifeServiceBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.MyComparator;
import com.galrario.struct.util.ToastUtils;

import java.util.Collections;

public class LifeServiceActivity extends BaseActivity implements XListView.IXListViewListener {
	XListView life_listview;
	LifeServiceAdapter  serviceAdapter;
	private RelativeLayout error_rl;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitileView and initView look up their views, or
		// findViewById returns null.
		setContentView(R.layout.life_service_layout);  
		initTitileView();
		initView();
		requestLifeServiceData();
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("便民服务");
		title_right_img.setVisibility(View.GONE);
	}
	
	@Override
	public void initView() {
		super.initView();
		life_listview = (XListView) findViewById(R.id.life_service_list);
		error_rl = (RelativeLayout) findViewById(R.id.error_rl);
		life_listview.setXListViewListener(this);
		// Both pull gestures are turned off; the listener is still registered, but its onRefresh
		// and onLoadMore callbacks below are empty.
		life_listview.setPullLoadEnable(false);
		life_listview.setPullRefreshEnable(false);
	}
	private void requestLifeServiceData() {
		showLoadngDialog();
		// The stored user is reloaded first so that village_id, read on the next lines, holds the
		// saved subdistrict.
		ProjectApplication.save.loadUser(LifeServiceActivity.this);
		HttpRequestParamManager  requestParam = new HttpRequestParamManager();
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		HttpRequest request = new HttpRequest("http://service.example:8095/api/api/category/list.json", requestParam, taskListener);
		request.sendGetRequest(LifeServiceActivity.this);
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		try {
			LifeServiceBean lifeservicebean = (LifeServiceBean) GsonJsonParser.parseStringToObject(json, LifeServiceBean.class);
			if(lifeservicebean.stateVO.code == Common.SUCCESS){
				// Both levels are sorted before the adapter is built, so parent rows and each
				// parent's children all appear in comparator order.
				Collections.sort(lifeservicebean.categoryVOList, new MyComparator());
				for(int i=0;i<lifeservicebean.categoryVOList.size();i++){
					Collections.sort(lifeservicebean.categoryVOList.get(i).categoryVOList, new MyComparator());
				}
				serviceAdapter = new LifeServiceAdapter(LifeServiceActivity.this, lifeservicebean.categoryVOList);
				life_listview.setAdapter(serviceAdapter);
			} else{
				error_rl.setVisibility(View.VISIBLE);
				ToastUtils.showToastShortNew(LifeServiceActivity.this, lifeservicebean.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_left_but:
				finish();
				break;
			default:
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
}
