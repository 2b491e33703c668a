/*
 * Shows a special-topic list by attaching an inflated header to a ListView and backing the list
 * with a ShopSpecialAdapter, which is given only this activity.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.ShopSpecialAdapter;

public class ShopSpecialActivity extends BaseActivity {

	private View header_view;
	ShopSpecialAdapter specialAdapter;
	private ListView speical_list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_special_layout);
		initTitileView();
		initView();

	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("专题列表");
	}

	@Override
	public void initView() {
		super.initView();
		header_view = LayoutInflater.from(this).inflate(R.layout.shop_list_header_layout, null);
		speical_list_view = (ListView) findViewById(R.id.shop_special_list);
		// The header is added before setAdapter, as older ListView versions require.
		speical_list_view.addHeaderView(header_view);

		specialAdapter = new ShopSpecialAdapter(this);
		speical_list_view.setAdapter(specialAdapter);
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title bar's back button closes the screen; other ids are passed up to
		// BaseActivity.onClick only.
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
