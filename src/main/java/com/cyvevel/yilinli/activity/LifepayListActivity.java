/*
 * Hub screen for paying utility fees: three entries, a banner sized to the screen width, and a
 * title button that opens PersonalFeesActivity. The water entry checks login and account status
 * first. A logged-out user goes to LoginActivity with type 1, and a logged-in user whose status is
 * not "2" goes to village selection. Everyone else goes to ParkingFeesListsActivity with type
 * "shuifei". The gas and electricity entries each open WebViewActivity on a payment page, then
 * close this screen.
 */
package com.cyvevel.yilinli.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.util.Util;

public class LifepayListActivity extends BaseActivity implements View.OnClickListener {

	public RelativeLayout waterLayout;
	public RelativeLayout gasLayout;
	public RelativeLayout eleLayout;
	public ImageView banner;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifepay_fees_lists_layout);
		
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		
		title_content_tv.setText("生活缴费");
		title_right_img.setVisibility(View.VISIBLE);
		title_right_img.setImageResource(R.drawable.fees_left_icon);
	}


	@Override
	public void initView() {
		super.initView();
		waterLayout = (RelativeLayout) findViewById(R.id.lifepay_shuifei);
		gasLayout = (RelativeLayout) findViewById(R.id.lifepay_ranqi);
		eleLayout = (RelativeLayout) findViewById(R.id.lifepay_dianfei);
		banner = (ImageView) findViewById(R.id.lifepay_banner);
		
		waterLayout.setOnClickListener(this);
		gasLayout.setOnClickListener(this);
		eleLayout.setOnClickListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm); 
		// The cast requires the banner's parent to be a LinearLayout; a different parent type
		// throws ClassCastException here.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner.getLayoutParams(); 
		linearParams.width = dm.widthPixels;
		// The height is 31% of the screen width, truncated: a 1080-pixel-wide screen gives 1080 ×
		// 0.31 = 334.8, so 334 pixels.
		linearParams.height = (int) (dm.widthPixels * 0.31);
		banner.setLayoutParams(linearParams); 
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_but:
				finish();
				break;
			case R.id.title_right_but:
				Util.openActivityR2L(LifepayListActivity.this,	PersonalFeesActivity.class);
				break;
			case R.id.lifepay_shuifei:
				if (ProjectApplication.save.isLogin(LifepayListActivity.this)) {
					// The status string is the one LoginActivity copies from the member data at
					// login; only the exact value "2" opens the fee list.
					if (ProjectApplication.save.status.equals("2")) {
						Intent intent = new Intent(LifepayListActivity.this, ParkingFeesListsActivity.class);
						intent.putExtra("type", "shuifei");
						startActivity(intent);
					} else {
						Util.openActivityR2L(LifepayListActivity.this,	HomeSelectVillageActivity.class);
					}
				} else {
					Intent intent = new Intent(LifepayListActivity.this, LoginActivity.class);
					// LoginActivity reads this int in onResume, and it only tests for 2, so type 1
					// gets its default close and back behaviour.
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				break;
			case R.id.lifepay_ranqi:
				Intent intentRanqi = new Intent(LifepayListActivity.this, WebViewActivity.class);
				intentRanqi.putExtra("address",
						"http://pay.example:8095/api/api/ccb/pay?type=ranqi");
				intentRanqi.putExtra("title", "建行支付");
				startActivity(intentRanqi);
				// This screen finishes after launching the payment page, so pressing back there
				// does not return here.
				finish();
				break;
			case R.id.lifepay_dianfei:
				Intent intentDian = new Intent(LifepayListActivity.this, WebViewActivity.class);
				intentDian.putExtra("address",
						"http://pay.example:8095/api/api/ccb/pay?type=dian");
				intentDian.putExtra("title", "建行支付");
				startActivity(intentDian);
				finish();
				break;
		}
		// The base handler runs after the switch, so each entry's own action starts first.
		super.onClick(v);
	}
}
