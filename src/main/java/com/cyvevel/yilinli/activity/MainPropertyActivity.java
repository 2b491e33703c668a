/*
 * Property-services screen that shows the user's bound community, room and property phone from the
 * shared ProjectApplication.save state, and routes taps on each service entry to other screens.
 * onCreate builds the title and views once, while onResume refills the display every time the
 * screen comes forward, so changes made elsewhere appear on return. The fee, repair and advice
 * entries go through the same checks: not logged in opens LoginActivity for result code 2222;
 * status "0" or "3" opens HomeSelectVillageActivity; isopen "1" opens the target; anything else
 * shows a toast.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

/**
 * 物业服务界面
 * 
 * */
public class MainPropertyActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView villageTextview, roomTextView, phoneTextView;
	private ImageView toVertifyImageView;
	private RelativeLayout vertifyLayout, noVertifyLayout, toVertifyLayout,
			moneyLayout, repairLayout, noticeLayout, adviceLayout,phoneLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there looks up views
		// in it.
		setContentView(R.layout.perporty_main_layout);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("物业服务");
		// The right-hand title image is hidden because this screen has no action for it.
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		vertifyLayout = (RelativeLayout) findViewById(R.id.property_data_rl);
		noVertifyLayout = (RelativeLayout) findViewById(R.id.property_no_data_rl);
		toVertifyLayout = (RelativeLayout) findViewById(R.id.property_edit_content);
		moneyLayout = (RelativeLayout) findViewById(R.id.property_money_rl);
		repairLayout = (RelativeLayout) findViewById(R.id.property_repair_rl);
		noticeLayout = (RelativeLayout) findViewById(R.id.property_notice_rl);
		adviceLayout = (RelativeLayout) findViewById(R.id.personal_order_rl);
		phoneLayout = (RelativeLayout) findViewById(R.id.perporty_tel_rl);
		villageTextview = (TextView) findViewById(R.id.property_main_village_tv);
		roomTextView = (TextView) findViewById(R.id.property_main_room_tv);
		phoneTextView = (TextView) findViewById(R.id.property_main_phone_tv);
		toVertifyImageView = (ImageView) findViewById(R.id.property_main_room_more_img);
		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by view id, so a new entry needs both a listener here and a case there.
		vertifyLayout.setOnClickListener(this);
		noVertifyLayout.setOnClickListener(this);
		toVertifyLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		repairLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		adviceLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		toVertifyImageView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The phone text is only replaced when a number is saved, so otherwise the layout's own
		// text stays; the call entry later reads this text view rather than the saved field.
		if (!TextUtils.isEmpty(ProjectApplication.save.propertyPhone)) {
			phoneTextView.setText(ProjectApplication.save.propertyPhone);
		}
		// If any one of info1 to info5 is empty, the unbound layout is shown in place of the room
		// details.
		if (TextUtils.isEmpty(ProjectApplication.save.info1)
				|| TextUtils.isEmpty(ProjectApplication.save.info2)
				|| TextUtils.isEmpty(ProjectApplication.save.info3)
				|| TextUtils.isEmpty(ProjectApplication.save.info4)
				|| TextUtils.isEmpty(ProjectApplication.save.info5)) {
			noVertifyLayout.setVisibility(View.VISIBLE);
			vertifyLayout.setVisibility(View.GONE);
		} else {
			noVertifyLayout.setVisibility(View.GONE);
			vertifyLayout.setVisibility(View.VISIBLE);
			String village_name = ProjectApplication.save.village_name;
			if (!TextUtils.isEmpty(village_name)) {
				villageTextview.setText(village_name);
			}
			// The room label is built from info3, info4 and info5. For example, "5", "2" and "301"
			// give "5号楼2单元301号".
			roomTextView.setText(ProjectApplication.save.info3 + "号楼"
					+ ProjectApplication.save.info4 + "单元"
					+ ProjectApplication.save.info5 + "号");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the edit area and the arrow image lead to community selection, or to login if the
		// user is not logged in.
		case R.id.property_edit_content:
			// 编辑小区
			if (ProjectApplication.save.isLogin(this)) {
				Util.openActivityR2L(this, HomeSelectVillageActivity.class);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				// Login is opened with request code 2222 in every branch of this method.
				startActivityForResult(intentLogin, 2222);
			}
			break;
		case R.id.property_main_room_more_img:
			if (ProjectApplication.save.isLogin(this)) {
				Util.openActivityR2L(this, HomeSelectVillageActivity.class);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivityForResult(intentLogin, 2222);
			}
			break;
		case R.id.property_money_rl:
			if (ProjectApplication.save.isLogin(this)) {
				// Status "0" or "3" sends the user to pick a community before the fee list can be
				// used, and the isopen check runs only after that.
				if (ProjectApplication.save.status.equals("0") || ProjectApplication.save.status.equals("3")) {
					Util.openActivityR2L(this, HomeSelectVillageActivity.class);
				} else {
					if (ProjectApplication.save.isopen.equals("1")) {
						Util.openActivityR2L(this, FeesListsActivity.class);
					} else {
						ToastUtils.showToastShortNew(this,"该小区暂未开放");
					}
				}
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivityForResult(intentLogin, 2222);
			}
			break;
		case R.id.property_repair_rl:// 维修
			if (ProjectApplication.save.isLogin(this)) {
				if (ProjectApplication.save.status.equals("0") || ProjectApplication.save.status.equals("3")) {
					Util.openActivityR2L(this, HomeSelectVillageActivity.class);
				} else {
					if (ProjectApplication.save.isopen.equals("1")) {
						Intent intent = new Intent(this,AdviceAcitvtivity.class);
						// Repair and advice open the same AdviceAcitvtivity, which is told apart
						// only by the "type" extra: 0 here and 1 for advice.
						intent.putExtra("type", 0);
						startActivity(intent);
					} else {
						ToastUtils.showToastShortNew(this,"该小区暂未开放");
					}
				}
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivityForResult(intentLogin, 2222);
			}
			break;
		case R.id.property_notice_rl:// 通知
			// Notices open without a login or status check.
			Util.openActivityR2L(this, NotificationActivity.class);
			break;
		case R.id.personal_order_rl://指导建议
			if (ProjectApplication.save.isLogin(this)) {
				if (ProjectApplication.save.status.equals("0") || ProjectApplication.save.status.equals("3")) {
					Util.openActivityR2L(this, HomeSelectVillageActivity.class);
				} else {
					if (ProjectApplication.save.isopen.equals("1")) {
						Intent intent = new Intent(this,AdviceAcitvtivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					} else {
						ToastUtils.showToastShortNew(this,"该小区暂未开放");
					}
				}
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivityForResult(intentLogin, 2222);
			}
				break;
			case R.id.perporty_tel_rl://电话
				// The check uses the displayed text, which onResume fills from propertyPhone, so
				// an empty value shows a toast and opens no dialog.
				if (TextUtils.isEmpty(phoneTextView.getText())) {
					ToastUtils.showToastShortNew(this, "暂未提供电话");
				} else {
					// The same number string is passed as both of the last two arguments.
					showDialogForCall(this, "拨打电话", phoneTextView
							.getText().toString(), phoneTextView.getText()
							.toString());
				}
			
			break;
		case R.id.title_left_but:
			finish();
			break;

		default:
			break;
		}
	}
}
