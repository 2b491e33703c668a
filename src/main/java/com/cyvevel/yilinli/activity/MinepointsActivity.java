/*
 * Shows a points screen whose record list is filled with ten locally built entries each time
 * getData runs. The entries are appended to lists, and the whole list is passed to
 * MinePointsAdapter. onCreate has to build the views and the adapter before the first getData
 * call, because getData uses both the adapter and loadMore. The load-more text calls getData again
 * and is hidden once the list holds more than twenty entries. The rules text opens
 * WebViewActivity, while the shop and record rows only show a toast.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.MinePointsAdapter;
import com.cyvevel.yilinli.bean.MyPointsBean;
import com.cyvevel.yilinli.view.MyListView;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MinepointsActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout pointsshopLayout,recordLayout;
	private TextView pointsTextView,roleTextView,loadMore; 
	private MyListView listView;
	private ScrollView sv;
	private MinePointsAdapter adapter;
	/**
	 * Backing list for the adapter. Every getData call appends to it and nothing clears it, so the
	 * adapter always receives the full accumulated list.
	 */
	private List<MyPointsBean> lists = new ArrayList<MyPointsBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_points_layout);
		initTitileView();
		initView();
		// The adapter is created after initView and before getData, since getData dereferences
		// both adapter and loadMore.
		adapter = new MinePointsAdapter(lists, this);
		listView.setAdapter(adapter);
		getData();
	}
	


	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我的积分");
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		pointsshopLayout = (LinearLayout)findViewById(R.id.mine_points_layout);
		recordLayout = (LinearLayout)findViewById(R.id.mine_points_record_layout);
		pointsTextView = (TextView)findViewById(R.id.mine_points_num);
		roleTextView = (TextView)findViewById(R.id.mine_points_rule);
		loadMore = (TextView)findViewById(R.id.mine_points_loadmore);
		listView = (MyListView)findViewById(R.id.mine_points_list_view);
		listView.setFocusable(false);
		recordLayout.setOnClickListener(this);
		pointsshopLayout.setOnClickListener(this);
		roleTextView.setOnClickListener(this);
		loadMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			finish();
			break;
		case R.id.mine_points_layout:
			ToastUtils.showToastShortNew(this, "敬请期待");
			break;
		case R.id.mine_points_record_layout:
			ToastUtils.showToastShortNew(this, "敬请期待");
			break;
		case R.id.mine_points_rule:
			Intent intent = new Intent(MinepointsActivity.this,WebViewActivity.class);
			intent.putExtra("address", "http://weixin.community.example/weixin/mobile/profile/rule");
			intent.putExtra("title", "积分规则");
			startActivity(intent);
			break;
		case R.id.mine_points_loadmore:
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取积分列表
	 */
	private void getData(){
		// Each bean's title, time and points are built from the loop index 0 to 9, so repeated
		// calls add entries with the same values.
		for (int i = 0; i < 10; i++) {
			MyPointsBean bean = new MyPointsBean();
			bean.title="登录奖励"+i;
			bean.time="2015-11-"+i+" 21:00";
			bean.points=""+i;
			lists.add(bean);
		}
		adapter.RefreshData(lists);
		// With ten entries per call, the list holds 10 after onCreate, then 20 after the first tap
		// (still not over 20, so it stays visible), then 30 after the second tap, which hides the
		// load-more text.
		if(lists.size()>20){
			loadMore.setVisibility(View.GONE);
		}else{
			loadMore.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
