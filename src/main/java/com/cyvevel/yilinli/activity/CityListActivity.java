/*
 * Shows the cities fetched from the server, sorted by their first letter, and uses the Baidu
 * location client to offer the device's current city as a shortcut. onCreate sends the city
 * request and starts locating at the same time; the city reply comes back later through
 * taskListener to handleJson01, which replaces cityList and notifies the adapter. The location
 * callback writes the coordinates and address parts into static fields of ProjectApplication, and
 * onClick matches the stored city name against cityList. Picking a city either way opens
 * CityVillageListActivity with its id and name and closes this screen.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.CityBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市列表：定位当前城市，选择城市后进入该城市的小区列表
 */
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView city_current_tv;
	/**
	 * CityAdapter reads cityList at each call rather than keeping its own copy, so it sees the new
	 * list handleJson01 assigns once notifyDataSetChanged runs.
	 */
	private CityAdapter cityAdapter = new CityAdapter();
	private List<CityBean.City> cityList = new ArrayList<CityBean.City>();
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_layout);
		initTitileView();
		initView();
		requestCity();
		startLocation();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("选择城市");
		// When isFirstOpen reports true, the back button is disabled and its icon hidden, so the
		// user has to choose a city to leave this screen.
		if (ProjectApplication.save.isFirstOpen(this)) {
			title_left_but.setClickable(false);
			title_left_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void initView() {
		city_current_tv = (TextView) findViewById(R.id.city_current_tv);
		// The current-city label is routed to this activity's onClick, which searches cityList for
		// the located city.
		city_current_tv.setOnClickListener(this);
		ListView city_list = (ListView) findViewById(R.id.city_list);
		city_list.setAdapter(cityAdapter);
		city_list.setOnItemClickListener(this);
	}

	private void startLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// These static fields are shared app-wide, and cityLBS is what onClick later
					// matches against cityList, not the label text.
					ProjectApplication.mlatitude = location.getLatitude();
					ProjectApplication.mlontitude = location.getLongitude();
					ProjectApplication.provinceLBS = location.getProvince();
					ProjectApplication.cityLBS = location.getCity();
					ProjectApplication.countyLBS = location.getDistrict();
					ProjectApplication.addressLBS = location.getAddrStr();
					city_current_tv.setText(location.getCity());
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		// High accuracy mode with gcj02 coordinates, and address resolution turned on so getCity,
		// getProvince and the other address getters return values.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void requestCity() {
		showLoadngDialog();
		// This screen sends only one kind of request, so handleJson01 never checks the task name.
		taskListener.setTaskName("citylist");
		new HttpRequest("http://api.neighborhood.example:8095/api/api/public/citylist.json",
				new HttpRequestParamManager(), taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		try {
			CityBean cityBean = (CityBean) GsonJsonParser.parseStringToObject(json, CityBean.class);
			if (cityBean.stateVO.code == Common.SUCCESS) {
				cityList = cityBean.cityVOList;
				// Sorts by the uppercase first letter only, and the sort is stable, so cities with
				// the same letter keep the server's order; for initials "s", "B" and empty the
				// keys are "S", "B", "#", and "#" sorts first because its character code is below
				// the letters.
				Collections.sort(cityList, new Comparator<CityBean.City>() {
					@Override
					public int compare(CityBean.City a, CityBean.City b) {
						return initial(a).compareTo(initial(b));
					}
				});
				cityAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToastShortNew(this, cityBean.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
			ToastUtils.showToastShortNew(this, "出错啦");
		}
	}

	private String initial(CityBean.City city) {
		// Null or empty initials map to "#", otherwise the first character uppercased, for example
		// "xian" gives "X".
		return TextUtils.isEmpty(city.initial) ? "#" : city.initial.substring(0, 1).toUpperCase();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_but:
			finish();
			break;
		case R.id.city_current_tv:
			// An empty cityLBS means no location has arrived yet, so the tap only shows a toast.
			String lbs = ProjectApplication.cityLBS;
			if (TextUtils.isEmpty(lbs)) {
				ToastUtils.showToastShortNew(this, "正在定位");
				break;
			}
			// The prefix test runs in both directions, so a located name that is a list name plus
			// extra characters matches, and the reverse does too; the first match in sorted order
			// wins.
			for (CityBean.City city : cityList) {
				if (lbs.startsWith(city.name) || city.name.startsWith(lbs)) {
					openVillage(city);
					// Returning here skips the "not opened" toast that follows the loop.
					return;
				}
			}
			ToastUtils.showToastShortNew(this, "当前城市暂未开通");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openVillage(cityList.get(position));
	}

	private void openVillage(CityBean.City city) {
		Intent intent = new Intent(this, CityVillageListActivity.class);
		intent.putExtra("cityid", city.cityId);
		intent.putExtra("cityname", city.name);
		// Passes this screen's own "type" extra on unchanged, or 0 when it is absent.
		intent.putExtra("type", getIntent().getIntExtra("type", 0));
		startActivity(intent);
		// Finishing here means back from the village list does not return to the city list.
		finish();
	}

	@Override
	protected void onDestroy() {
		// The client is created in onCreate, so it is always set here and is stopped before the
		// activity goes away.
		mLocationClient.stop();
		super.onDestroy();
	}

	class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.city_list_item_layout, parent, false);
			}
			// A letter header shows only on the first row of each group: for initials B, B, S the
			// letter is visible on rows 0 and 2 and hidden on row 1.
			String letter = initial(cityList.get(position));
			TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
			alpha.setText(letter);
			// 每组首行显示字母
			alpha.setVisibility(position == 0 || !letter.equals(initial(cityList.get(position - 1))) ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.name)).setText(cityList.get(position).name);
			return convertView;
		}
	}
}
