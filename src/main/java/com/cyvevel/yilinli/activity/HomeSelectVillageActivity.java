/*
 * Guides the user through picking a phase, building, unit and room for the village held in
 * ProjectApplication.save, then submits those choices with the owner's phone for verification.
 * Each level's options come from a GET request and are shown in a freshly built list dialog. The
 * task name stored in taskListener is the shared state: every request sets it before sending, and
 * both handleJson01 and onItemClick branch on it to decide which list and which field a response
 * or tap belongs to. The label texts "几期", "楼号", "单元号" and "门牌号" mean "not chosen yet". Choosing a
 * room triggers an owner lookup that fills ownerId and owner_phone, which submit requires. A
 * successful verification saves the address, and onResume uses it to restore the screen.
 */
package com.cyvevel.yilinli.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.FloorInfoBean;
import com.cyvevel.yilinli.bean.IdentityVerificaBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 楼号选择。
 */
public class HomeSelectVillageActivity extends BaseActivity implements OnItemClickListener {

	/**
	 * The four chosen values, sent as query parameters by the request methods; onClick re-reads
	 * them from the labels before each request, and onItemClick sets them on a tap.
	 */
	private String home;
	private String unit;
	private String floor;
	private String period;
	/**
	 * Filled only by a successful "ownername" response and sent as mobile in commitInfo; it stays
	 * null until that response arrives.
	 */
	private String owner_phone;
	private ImageView selectCity;
	private TextView period_number_tv;
	private TextView floor_number_tv;
	private TextView unit_number_tv;
	private TextView village_name_tv;
	private TextView home_number_tv;
	Button submit_but;

	private SpinnerAdapter spinnerAdapter;

	/**
	 * Each list holds the last server response for its level; onItemClick indexes them by the
	 * tapped position, so each must be the same list the adapter is showing.
	 */
	private List<String> periodinfolist = new ArrayList<String>();
	private List<String> floorinfolist = new ArrayList<String>();
	private List<String> unitinfolist = new ArrayList<String>();
	private List<String> homeinfolist = new ArrayList<String>();
	private List<String> ownerinfolist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_select_village_layout);
		// Loads the saved user before initView, because initView reads village_name from it.
		ProjectApplication.save.loadUser(this);
		initTitileView();
		initView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("楼号选择");
		// A placeholder adapter exists before any dialog opens, so refreshData in handleJson01 has
		// a target, for example when onResume's owner lookup answers first.
		spinnerAdapter = new SpinnerAdapter(new ArrayList<String>());
	}

	@Override
	public void initView() {
		super.initView();
		village_name_tv = (TextView) findViewById(R.id.village_name_tv);
		period_number_tv = (TextView) findViewById(R.id.period_number_tv);
		floor_number_tv = (TextView) findViewById(R.id.floor_number_tv);
		unit_number_tv = (TextView) findViewById(R.id.unit_number_tv);
		home_number_tv = (TextView) findViewById(R.id.home_number_tv);
		submit_but = (Button) findViewById(R.id.select_village_submit_but);
		selectCity = (ImageView) findViewById(R.id.home_select_icon);

		village_name_tv.setText(ProjectApplication.save.village_name);

		period_number_tv.setOnClickListener(this);
		floor_number_tv.setOnClickListener(this);
		unit_number_tv.setOnClickListener(this);
		home_number_tv.setOnClickListener(this);
		submit_but.setOnClickListener(this);
		selectCity.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicking a level resets the labels of the levels below it to placeholders: period resets
		// building, unit and room; building resets unit and room; unit resets room.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.home_select_icon:
			Intent intent = new Intent(HomeSelectVillageActivity.this, CityListActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.mv_close_r2l, R.anim.mv_open_r2l);
			// The city list replaces this screen instead of stacking on it.
			finish();
			break;
		case R.id.period_number_tv:
			// The dialog must exist before setAdapter, since showDialogForInfo creates
			// spinner_list_view; the adapter starts on the previous list and is swapped when the
			// response arrives.
			showDialogForInfo();
			requestPeriodNumber();
			spinnerAdapter = new SpinnerAdapter(periodinfolist);
			spinner_list_view.setAdapter(spinnerAdapter);
			taskListener.setTaskName("periodNumber");

			floor_number_tv.setText("楼号");
			unit_number_tv.setText("单元号");
			home_number_tv.setText("门牌号");
			break;
		case R.id.floor_number_tv:

			// The label, not the field, is the source of truth because it may hold a tapped value
			// or one restored in onResume.
			if (!"几期".equals(period_number_tv.getText().toString())) {
				period = period_number_tv.getText().toString();

				unit_number_tv.setText("单元号");
				home_number_tv.setText("门牌号");
				requestFloorNumber();
				showDialogForInfo();
				spinnerAdapter = new SpinnerAdapter(floorinfolist);
				spinner_list_view.setAdapter(spinnerAdapter);
				taskListener.setTaskName("floorNumber");

			} else {
				ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择期数");
			}

			break;
		case R.id.unit_number_tv:
			// The room label is reset even when the checks below fail and nothing is requested.
			home_number_tv.setText("门牌号");

			if (!"几期".equals(period_number_tv.getText().toString())) {
				period = period_number_tv.getText().toString();
				if (!"楼号".equals(floor_number_tv.getText().toString())) {
					floor = floor_number_tv.getText().toString();
					requestUnitNumber();
					showDialogForInfo();
					spinnerAdapter = new SpinnerAdapter(unitinfolist);
					spinner_list_view.setAdapter(spinnerAdapter);
					taskListener.setTaskName("unitNumber");
				} else {
					ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择楼号");
				}
			} else {
				ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择期数");
			}

			break;
		case R.id.home_number_tv:

			if (!"几期".equals(period_number_tv.getText().toString())) {
				period = period_number_tv.getText().toString();
				if (!"楼号".equals(floor_number_tv.getText().toString())) {
					floor = floor_number_tv.getText().toString();
					if (!"单元号".equals(unit_number_tv.getText().toString())) {
						unit = unit_number_tv.getText().toString();
						requestHomeNumber();
						showDialogForInfo();
						spinnerAdapter = new SpinnerAdapter(homeinfolist);
						spinner_list_view.setAdapter(spinnerAdapter);
						taskListener.setTaskName("homeNumber");
					} else {
						ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择单元号");
					}
				} else {
					ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择楼号");
				}
			} else {
				ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择期数");
			}

			break;
		case R.id.select_village_submit_but:
			// Checks the four labels in order and shows only the first missing one; ownerId must
			// already be set by the owner lookup.
			period = period_number_tv.getText().toString();
			floor = floor_number_tv.getText().toString();
			unit = unit_number_tv.getText().toString();
			home = home_number_tv.getText().toString();
			if (TextUtils.isEmpty(period) || "几期".equals(period)) {
				ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择几期");
			} else if (TextUtils.isEmpty(floor) || "楼号".equals(floor)) {
				ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择几号楼");
			} else if (TextUtils.isEmpty(unit) || "单元号".equals(unit)) {
				ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择几单元");
			} else if (TextUtils.isEmpty(home) || "门牌号".equals(home)) {
				ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "请选择房间号");
			} else if (TextUtils.isEmpty(ProjectApplication.save.ownerId)) {
				ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "获取所选住户信息失败");
			} else {
				commitInfo();
			}
			break;
		case R.id.title_left_but:
			finish();
			break;
		}
	}

	/**
	 * 提交业主信息，验证。
	 * */
	private void commitInfo() {
		// Sets the task name "commitInfo" so handleJson01 parses the reply as an
		// IdentityVerificaBean.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("mobile", owner_phone);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("issueNo", period);
		requestParam.add("buildingNo", floor);
		requestParam.add("unitNo", unit);
		requestParam.add("roomNo", home);
		taskListener.setTaskName("commitInfo");
		new HttpRequest("http://api.community.example:8095/api/api/member/verify.json?", requestParam, taskListener)
		.sendGetRequest(HomeSelectVillageActivity.this);
	}

	/**
	 * 请求期号
	 * 
	 * */
	private void requestPeriodNumber() {
		// Phase options need only the session and village; each deeper lookup adds one more chosen
		// field as a filter.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		taskListener.setTaskName("periodNumber");
		new HttpRequest("http://api.community.example:8095/api/api/ownerrelate/issueno.json?", requestParam, taskListener)
		.sendGetRequest(HomeSelectVillageActivity.this);
	}

	/**
	 * 请求楼号
	 * */
	private void requestFloorNumber() {
		// Building options are filtered by phase.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("issueNo", period);
		taskListener.setTaskName("floorNumber");
		new HttpRequest("http://api.community.example:8095/api/api/ownerrelate/buildingno.json?", requestParam, taskListener).sendGetRequest(HomeSelectVillageActivity.this);
	}

	/**
	 * 请求单元号
	 * */
	private void requestUnitNumber() {
		// Unit options are filtered by phase and building.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("issueNo", period);
		requestParam.add("buildingNo", floor);
		taskListener.setTaskName("unitNumber");
		new HttpRequest("http://api.community.example:8095/api/api/ownerrelate/unitno.json?", requestParam, taskListener)
		.sendGetRequest(HomeSelectVillageActivity.this);
	}

	/**
	 * 请求门牌号
	 * */
	private void requestHomeNumber() {
		// Room options are filtered by phase, building and unit.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("issueNo", period);
		requestParam.add("buildingNo", floor);
		requestParam.add("unitNo", unit);
		taskListener.setTaskName("homeNumber");
		new HttpRequest("http://api.community.example:8095/api/api/ownerrelate/roomno.json?", requestParam, taskListener).sendGetRequest(HomeSelectVillageActivity.this);
	}

	/**
	 * 请求业主姓名，电话。
	 * */
	private void requestOwnerInfo() {
		// Looks up the owner of the fully chosen room; on success handleJson01 stores ownerId and
		// owner_phone for submit.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("issueNo", period);
		requestParam.add("buildingNo", floor);
		requestParam.add("unitNo", unit);
		requestParam.add("roomNo", home);
		taskListener.setTaskName("ownername");
		new HttpRequest("http://api.community.example:8095/api/api/ownerrelate/ownername.json?", requestParam, taskListener).sendGetRequest(HomeSelectVillageActivity.this);
	}

	/**
	 * Dispatches on the task name current when the response arrives; a parse failure only prints
	 * the stack trace, so lists and saved values stay unchanged.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			if (taskListener.getTaskName().equals("periodNumber")) {
				FloorInfoBean periodInfoBean = (FloorInfoBean) GsonJsonParser.parseStringToObject(json, FloorInfoBean.class);
				// The same list reference goes to the field and the adapter, so tapped positions
				// line up with the rows shown.
				periodinfolist = periodInfoBean.stringVOList;
				spinnerAdapter.refreshData(periodinfolist);
			} else if (taskListener.getTaskName().equals("floorNumber")) {
				FloorInfoBean floorInfoBean = (FloorInfoBean) GsonJsonParser.parseStringToObject(json, FloorInfoBean.class);
				floorinfolist = floorInfoBean.stringVOList;
				spinnerAdapter.refreshData(floorinfolist);
			} else if (taskListener.getTaskName().equals("unitNumber")) {
				FloorInfoBean unitInfoBean = (FloorInfoBean) GsonJsonParser.parseStringToObject(json, FloorInfoBean.class);
				unitinfolist = unitInfoBean.stringVOList;
				spinnerAdapter.refreshData(unitinfolist);
			} else if (taskListener.getTaskName().equals("homeNumber")) {
				FloorInfoBean homeInfoBean = (FloorInfoBean) GsonJsonParser.parseStringToObject(json, FloorInfoBean.class);
				homeinfolist = homeInfoBean.stringVOList;
				spinnerAdapter.refreshData(homeinfolist);
			} else if (taskListener.getTaskName().equals("ownername")) {
				FloorInfoBean ownerInfoBean = (FloorInfoBean) GsonJsonParser.parseStringToObject(json, FloorInfoBean.class);
				// Only a success state code stores the owner data; otherwise the server's message
				// is shown and ownerId keeps its old value.
				if (ownerInfoBean.stateVO.code == Common.SUCCESS) {
					ownerinfolist = ownerInfoBean.stringVOList;
					spinnerAdapter.refreshData(ownerinfolist);
					owner_phone = ownerInfoBean.mobile;
					ProjectApplication.save.ownerId = ownerInfoBean.ownerId;
				} else {
					ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, ownerInfoBean.stateVO.msg);
				}
			} else if (taskListener.getTaskName().equals("commitInfo")) {
				Log.d("playking", json);
				IdentityVerificaBean ideVerificaBean = (IdentityVerificaBean) GsonJsonParser.parseStringToObject(json, IdentityVerificaBean.class);
				// Only state code 4 is handled as success here; any other code just shows the
				// server message.
				if (ideVerificaBean.stateVO.code == 4) {
					String status = ideVerificaBean.identityVerifyVO.status;
					String ownerName = ideVerificaBean.identityVerifyVO.ownerName;
					String ownerMobile = ideVerificaBean.identityVerifyVO.ownerMobile;
					ProjectApplication.save.ownerName = ownerName;
					ProjectApplication.save.ownerMobile = ownerMobile;
					ProjectApplication.save.status = status;
					ProjectApplication.save.saveUser(HomeSelectVillageActivity.this);
					ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, "认证成功");
					// info1 to info5 record the verified address; onResume reads info2 to info5 to
					// restore the labels on the next visit.
					ProjectApplication.save.info1 = ProjectApplication.save.village_name;
					ProjectApplication.save.info2 = period;
					ProjectApplication.save.info3 = floor;
					ProjectApplication.save.info4 = unit;
					ProjectApplication.save.info5 = home;
					ProjectApplication.save.saveUserNotice(HomeSelectVillageActivity.this);
					finish();
				} else {
					ToastUtils.showToastShortNew(HomeSelectVillageActivity.this, ideVerificaBean.stateVO.msg);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilt on every showDialogForInfo call; onItemClick dismisses whichever dialog was built
	 * last.
	 */
	public View popViewForFloorInfo;
	public ListView spinner_list_view;
	public Dialog dialogForFloorInfo;

	/**
	 * The tapped position indexes the list named by the current task; a room tap also starts the
	 * owner lookup, which changes the task name to "ownername".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (taskListener.getTaskName().equals("periodNumber")) {
			period = periodinfolist.get(position);
			period_number_tv.setText(period);
			dialogForFloorInfo.dismiss();
		} else if (taskListener.getTaskName().equals("floorNumber")) {
			floor = floorinfolist.get(position);
			floor_number_tv.setText(floor);
			dialogForFloorInfo.dismiss();
		} else if (taskListener.getTaskName().equals("unitNumber")) {
			unit = unitinfolist.get(position);
			unit_number_tv.setText(unit);
			dialogForFloorInfo.dismiss();
		} else if (taskListener.getTaskName().equals("homeNumber")) {
			home = homeinfolist.get(position);
			home_number_tv.setText(home);
			dialogForFloorInfo.dismiss();
			requestOwnerInfo();
		}
	}

	public void showDialogForInfo() {

		// Builds a new view, list and dialog on each call; the list reports taps to this
		// activity's onItemClick.
		popViewForFloorInfo = LayoutInflater.from(HomeSelectVillageActivity.this).inflate(R.layout.spinner_list_layout, null);
		spinner_list_view = (ListView) popViewForFloorInfo.findViewById(R.id.spinner_list_view);
		spinner_list_view.setOnItemClickListener(HomeSelectVillageActivity.this);
		dialogForFloorInfo = new Dialog(HomeSelectVillageActivity.this, R.style.CustomDialog);
		dialogForFloorInfo.setCanceledOnTouchOutside(true);
		dialogForFloorInfo.setContentView(popViewForFloorInfo);
		Window window = dialogForFloorInfo.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Changes gravity on the window's attribute object so the dialog is centered.
		wl.gravity = Gravity.CENTER;
		dialogForFloorInfo.show();
	}
	/**
	 * Shows a list of strings by reference; getItem returns the position, so callers read the
	 * string from their own list.
	 */
	public class SpinnerAdapter extends BaseAdapter {

		List<String> infolist;

		public SpinnerAdapter(List<String> infolist) {
			super();
			this.infolist = infolist;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so a response without stringVOList shows an empty
			// dialog instead of failing.
			return infolist != null ? infolist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView.
			convertView = LayoutInflater.from(HomeSelectVillageActivity.this).inflate(R.layout.spinner_item_layout, null);
			TextView textview = (TextView) convertView.findViewById(R.id.spinner_item_tv);
			textview.setText(infolist.get(position));
			return convertView;
		}

		/**
		 * Swaps in the new list and tells the ListView to redraw.
		 */
		public void refreshData(List<String> lists) {
			infolist = lists;
			notifyDataSetChanged();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the screen only when all four saved parts are present, then looks up the owner
		// again so ownerId and owner_phone are ready for submit.
		if (!TextUtils.isEmpty(ProjectApplication.save.info2)
				&& !TextUtils.isEmpty(ProjectApplication.save.info3)
				&& !TextUtils.isEmpty(ProjectApplication.save.info4)
				&& !TextUtils.isEmpty(ProjectApplication.save.info5)) {
			period_number_tv.setText(ProjectApplication.save.info2);
			floor_number_tv.setText(ProjectApplication.save.info3);
			unit_number_tv.setText(ProjectApplication.save.info4);
			home_number_tv.setText(ProjectApplication.save.info5);
			period = ProjectApplication.save.info2;
			floor = ProjectApplication.save.info3;
			unit = ProjectApplication.save.info4;
			home = ProjectApplication.save.info5;
			requestOwnerInfo();
		}

	}
}
