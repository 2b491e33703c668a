/*
 * Shows the villages of one city, lets the user filter them by text and saves the chosen village
 * as the current one. onCreate reads the city from the launching Intent and requests its villages.
 * handleJson01 gives each village pinyin keys and a distance from the stored device position,
 * sorts the list and shows it. A row click writes the village into ProjectApplication.save and
 * then either moves on to another screen or, for a logged-in user, requests the verify state. The
 * shared taskListener name tells handleJson01 which of the two responses it is reading.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.VillageAdapter;
import com.cyvevel.yilinli.bean.VerifyStateBean;
import com.cyvevel.yilinli.bean.VillageBean;
import com.cyvevel.yilinli.utils.PinYin;
import com.cyvevel.yilinli.utils.VillageComparator;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CityVillageListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Pull-to-refresh and load-more are both turned off in initView, so onRefresh and onLoadMore
	 * never do any work.
	 */
	private XListView villageListView;
	private EditText searchEditText;
	private String cityname, cityid;

	/**
	 * Full result from the server, and the source that getSearch filters.
	 */
	private List<VillageBean.Village> village_list = new ArrayList<VillageBean.Village>();
	/**
	 * The rows the adapter shows: either village_list itself or a filtered copy. When they are the
	 * same object, sorting list also reorders village_list.
	 */
	private List<VillageBean.Village> list = new ArrayList<VillageBean.Village>();
	private VillageAdapter villageAdapter;
	private RelativeLayout erroRelativeLayout;
	/**
	 * Read from the Intent extra "type". A value of 1 sends the user to HomeSelectVillageActivity
	 * after a selection instead of MainActivity.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_list_layout);
		initView();
		initTitileView();
		Intent intent = getIntent();
		if (intent != null) {
			cityid = intent.getStringExtra("cityid");
			cityname = intent.getStringExtra("cityname");
			type = intent.getIntExtra("type", 0);
		}
		// The adapter starts with the empty list and is filled later by handleJson01.
		villageAdapter = new VillageAdapter(CityVillageListActivity.this, list);
		villageListView.setAdapter(villageAdapter);
		requestVillage(cityid);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("小区列表");
		// On first launch the back button is disabled and hidden, so the user has to pick a
		// village.
		if (ProjectApplication.save.isFirstOpen(this)) {
			title_left_but.setClickable(false);
			title_left_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		super.initView();
		villageListView = (XListView) findViewById(R.id.village_listview);
		searchEditText = (EditText) findViewById(R.id.village_search);
		erroRelativeLayout = (RelativeLayout) findViewById(R.id.village_error_rl);

		villageListView.setOnItemClickListener(this);
		villageListView.setXListViewListener(this);
		villageListView.setPullRefreshEnable(false);
		villageListView.setPullLoadEnable(false);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence input, int arg1, int arg2,
					int arg3) {
				// Clearing the search box restores the full list; otherwise getSearch builds a new
				// filtered list. Either way the result is re-sorted and the empty-state layout is
				// shown when nothing matches.
				if (input.length() == 0) {
					list = village_list;
				} else {
					list = getSearch(input);
				}
				Collections.sort(list, new VillageComparator());
				villageAdapter.RefreshData(list);
				if (list.size() == 0) {
					erroRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					erroRelativeLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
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

	/**
	 * The task name "cityid" set here is what sends the response into the first branch of
	 * handleJson01.
	 */
	private void requestVillage(String city_id) {
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("cityId", city_id);
		taskListener.setTaskName("cityid");
		new HttpRequest("http://api.neighborhood.example:8095/api/api/public/list.json",
				requestParam, taskListener)
				.sendGetRequest(this);
	}

	private void requestUserVerifyState() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// Uses the village id that onItemClick has just saved.
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("memberId", ProjectApplication.save.userId);
		taskListener.setTaskName("verifystate");
		new HttpRequest("http://api.neighborhood.example:8095/api/api/member/verifysubdistrict.json",
				requestParam, taskListener)
				.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			// Both requests share one taskListener, so its current name decides which branch
			// parses this JSON.
			if (taskListener.getTaskName().equals("cityid")) {
				VillageBean villageBean = (VillageBean) GsonJsonParser
						.parseStringToObject(json, VillageBean.class);
				if (villageBean.stateVO.code == Common.SUCCESS) {
					village_list = villageBean.subdistrictVOList;
					
					for (int i = 0; i < village_list.size(); i++) {
						VillageBean.Village village = village_list.get(i);
						// The full pinyin and the pinyin initials let getSearch match Latin input
						// against Chinese names.
						village.pinyin = PinYin.getPingYin(village.name);
						village.firstPinyin = PinYin.getPinYinHeadChar(village.name);

						// A distance is computed only when both coordinates are present and the
						// longitude has no comma. Otherwise it is 0.0. For example, latitude
						// "36.7" with longitude "119.1" gets the metres from the stored device
						// position, while longitude "119.1,119.2" gets 0.0.
						if (!TextUtils.isEmpty(village_list.get(i).latitude) && !TextUtils.isEmpty(village_list.get(i).longitude)&&!village_list.get(i).longitude.contains(",")) {
							Double lat = Double.parseDouble(village_list.get(i).latitude);
							Double lon = Double.parseDouble(village_list.get(i).longitude);
							Double dis = getDistance(ProjectApplication.mlatitude, ProjectApplication.mlontitude, lat, lon);
							village.distance = dis;
						}else{
							village.distance = 0.0;
						}
					}
					list = village_list;
					Collections.sort(list, new VillageComparator());
					if (list.size() == 0) {
						erroRelativeLayout.setVisibility(View.VISIBLE);
					} else {
						erroRelativeLayout.setVisibility(View.GONE);
					}
					villageAdapter.RefreshData(list);
					// Sets the adapter again after RefreshData.
					villageListView.setAdapter(villageAdapter);
				} else {
					ToastUtils.showToastShortNew(this,
							villageBean.stateVO.msg);
				}
				// The loading dialog is closed only in this branch, or in the catch below.
				dismissLoadingDialog();
			} else if (taskListener.getTaskName().equals("verifystate")) {
				VerifyStateBean verStateBean = (VerifyStateBean) GsonJsonParser
						.parseStringToObject(json, VerifyStateBean.class);
				if (verStateBean.stateVO.code == Common.SUCCESS) {
					ProjectApplication.save.status = verStateBean.status;
					JSONObject jo = new JSONObject(json);
					// The field is compared with the text "null", so JSON null skips copying the
					// address parts into info2 to info5.
					if (!"null".equals(jo.getString("identityVerifyVO"))) {
						JSONObject ja = jo.getJSONObject("identityVerifyVO");
						ProjectApplication.save.info2 = ja.getString("issueNo");
						ProjectApplication.save.info3 = ja
								.getString("buildingNo");
						ProjectApplication.save.info4 = ja.getString("unitNo");
						ProjectApplication.save.info5 = ja.getString("roomNo");
					}
					ProjectApplication.save
							.saveUser(CityVillageListActivity.this);
					if (type == 1) {
						Intent intent = new Intent(this,
								HomeSelectVillageActivity.class);
						startActivity(intent);
					}
					// The screen closes only when verification succeeds; on an error code it stays
					// open.
					finish();
				} else {
					ToastUtils.showToastShortNew(this, "出错啦");
				}
			}
		} catch (Exception e) {
			dismissLoadingDialog();
			e.printStackTrace();
			Log.d("playking", String.valueOf(e.getMessage()));
			ToastUtils.showToastShortNew(this, "出错啦");
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		ProjectApplication.save.city_id = cityid;
		ProjectApplication.save.city_name = cityname;
		// The position is shifted down by one before indexing list, so clicked row 1 maps to list
		// element 0.
		ProjectApplication.save.village_id = list.get(position - 1).subdistrictId;
		ProjectApplication.save.village_name = list.get(position - 1).name;
		ProjectApplication.save.info1 = list.get(position - 1).name;
		ProjectApplication.save.isopen = list.get(position - 1).isOpen;

		ProjectApplication.save.propertyPhone = list.get(position - 1).phone;
		Log.d("playking",ProjectApplication.save.propertyPhone+"==物业电话===");
		
		ProjectApplication.save.saveUser(CityVillageListActivity.this);
		// There are three paths. On first open, the flag is saved and MainActivity opens. When
		// logged out, the type decides the next screen. When logged in, the old address parts are
		// cleared and saved, and then requestUserVerifyState runs; its handler fills them again
		// and finishes.
		if (ProjectApplication.save.isFirstOpen(this)) {
			ProjectApplication.save.saveFirstOpen(this);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else if (!ProjectApplication.save.isLogin(this)) {
			if (type == 1) {
				Intent intent = new Intent(this,
						HomeSelectVillageActivity.class);
				startActivity(intent);
			} else {
				Intent intentVillage = new Intent(this, MainActivity.class);
				startActivity(intentVillage);
			}
			finish();
		} else {
			ProjectApplication.save.info2="";
			ProjectApplication.save.info3="";
			ProjectApplication.save.info4="";
			ProjectApplication.save.info5="";
			ProjectApplication.save.saveUser(CityVillageListActivity.this);
			requestUserVerifyState();
		}

	}

	/**
	 * A village matches when the input appears in its name, its pinyin or its pinyin initials. The
	 * match is case-sensitive.
	 */
	private List<VillageBean.Village> getSearch(CharSequence input) {
		List<VillageBean.Village> searchLists = new ArrayList<VillageBean.Village>();
		for (int i = 0; i < village_list.size(); i++) {
			VillageBean.Village village = village_list.get(i);

			if (village.name.contains(input) || village.pinyin.contains(input)
					|| village.firstPinyin.contains(input)) {
				searchLists.add(village);
			}

		}
		return searchLists;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * 根据经纬度计算两点间距离，返回值单位为米
	 */
	private double getDistance(double lat1, double lng1, double lat2, double lng2) 
	{  
		// Location.distanceBetween writes the distance in metres into results[0] as a float, which
		// is widened to double here.
		float[] results = new float[1];  
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);  
		return results[0];  
	}  
}
