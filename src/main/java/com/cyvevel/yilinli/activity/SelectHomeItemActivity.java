/*
 * Lists the "more" services for the current member, keyed by user id or by "homeuser" when no user
 * id is stored, and opens the screen each entry names. onCreate sends a request for the server
 * list, then fills the adapter from the HomeDao cache; on a successful reply, handleJson01 swaps
 * both the cache and the list for the server's entries. Rows of type "url" open a web view, rows
 * of type "activity" open a screen chosen by their activity value (often after login and community
 * status checks), and any other row shows a not-open toast. changeState asks the server to flip
 * one entry's isUsed flag and keeps its index so the reply can flip the local copy. Both requests
 * share taskListener, whose task name tells handleJson01 which reply arrived.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvevel.dao.HomeDao;
import com.cyvevel.db.DataBase;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.SelectHomeitemAdapter;
import com.cyvevel.yilinli.bean.HomeMenuBean;
import com.cyvevel.yilinli.bean.HomeMenuIitemBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectHomeItemActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private SelectHomeitemAdapter adapter;
	private List<HomeMenuIitemBean> lists = new ArrayList<HomeMenuIitemBean>();
	private DataBase db;
	private HomeDao dao;
	private RelativeLayout errorLayout;
	/**
	 * Index of the entry whose isUsed change is pending; changeState sets it and the changeState
	 * reply reads it.
	 */
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_homeitem_layout);
		initTitileView();
		initView();
		db = new DataBase(this);
		dao = new HomeDao(db);
		getData();
		// The cached list replaces the list the adapter was built with in initView and is handed
		// to it through refreshData.
		lists = dao.selectServiceList(
				TextUtils.isEmpty(ProjectApplication.save.userId)?"homeuser":ProjectApplication.save.userId, "more");
		adapter.refreshData(lists);
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("更多服务");
		title_right_img.setVisibility(View.GONE);
		title_right_but.setVisibility(View.GONE);
	}
	
	@Override
	public void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.select_home_item_list);
		errorLayout = (RelativeLayout) findViewById(R.id.select_home_item_error_rl);
		// The adapter starts with the empty initial list; onCreate and handleJson01 later hand it
		// new lists through refreshData.
		adapter = new SelectHomeitemAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The handler reads the field lists at click time, so it sees whichever list
				// onCreate or handleJson01 stored last.
				if("url".equals(lists.get(position).type)) {
					if (TextUtils.isEmpty(lists.get(position).url)) {
						ToastUtils.showToastShortNew(
								SelectHomeItemActivity.this, "暂未开放");
					} else {
						Intent intent = new Intent(SelectHomeItemActivity.this,
								WebViewActivity.class);
						String url = lists.get(position).url;
						// A ${mobile} placeholder in the url is replaced with the stored phone
						// number when there is one, e.g. "a?m=${mobile}" with tel "123" becomes
						// "a?m=123"; without a number the placeholder is passed on unchanged.
						if (!TextUtils.isEmpty(ProjectApplication.save.tel)) {
							url = url.replace("${mobile}",
									ProjectApplication.save.tel);
						}
						intent.putExtra("address", url);
						intent.putExtra("title", lists.get(position).name);
						startActivity(intent);
					}
				} else if ("activity".equals(lists.get(position).type)) {
					if ("announcement".equals(lists.get(position).activity)) {
						Util.openActivityR2L(SelectHomeItemActivity.this, NotificationActivity.class);
					} else if("more".equals(lists.get(position).activity)) {
						Util.openActivityR2L(SelectHomeItemActivity.this, SelectHomeItemActivity.class);
					} else if("category".equals(lists.get(position).activity)) {
						Util.openActivityR2L(SelectHomeItemActivity.this, LifeServiceActivity.class);
					} else if ("payment".equals(lists.get(position).activity)) {
						// 缴费
						if (ProjectApplication.save.isLogin(SelectHomeItemActivity.this)) {
							if (ProjectApplication.save.status.equals("0")
									|| ProjectApplication.save.status.equals("3")) {
								Util.openActivityR2L(SelectHomeItemActivity.this,
										HomeSelectVillageActivity.class);
							} else {
								if (ProjectApplication.save.isopen.equals("1")) {
									Intent intent = new Intent(SelectHomeItemActivity.this, FeesListsActivity.class);
									intent.putExtra("type", 0);
									startActivity(intent);
								} else {
									ToastUtils.showToastShortNew(SelectHomeItemActivity.this, "该小区暂未开放");
								}
							}
						} else {
							// The login redirects in this handler pass type 1 to LoginActivity and
							// leave this screen open.
							Intent intent = new Intent(SelectHomeItemActivity.this, LoginActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					} else if("vouchers".equals(lists.get(position).activity)) {
						if (ProjectApplication.save.isLogin(SelectHomeItemActivity.this)) {
							Util.openActivityR2L(SelectHomeItemActivity.this, MineVoucheActivity.class);
						} else {
							Intent intent = new Intent(SelectHomeItemActivity.this, LoginActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					} else if ("repair".equals(lists.get(position).activity)) {
						// 物业报修
						if (ProjectApplication.save.isLogin(SelectHomeItemActivity.this)) {
							if (ProjectApplication.save.status.equals("0")
									|| ProjectApplication.save.status.equals("3")) {
								Util.openActivityR2L(SelectHomeItemActivity.this, HomeSelectVillageActivity.class);
							} else {
								if (ProjectApplication.save.isopen.equals("1")) {
									Intent intent = new Intent(SelectHomeItemActivity.this, AdviceAcitvtivity.class);
									intent.putExtra("type", 0);
									startActivity(intent);
								} else {
									ToastUtils.showToastShortNew(SelectHomeItemActivity.this, "该小区暂未开放");
								}
							}
						} else {
							Intent intent = new Intent(SelectHomeItemActivity.this, LoginActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					} else if("myorder".equals(lists.get(position).activity)) {
						if (ProjectApplication.save.isLogin(SelectHomeItemActivity.this)) {
							Util.openActivityR2L(SelectHomeItemActivity.this, ShopOrder.class);
						} else {
							Intent intent = new Intent(SelectHomeItemActivity.this, LoginActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					} else if ("paymenthistory".equals(lists.get(position).activity)) {
						if (ProjectApplication.save.isLogin(SelectHomeItemActivity.this)) {
							Util.openActivityR2L(SelectHomeItemActivity.this, PersonalFeesActivity.class);
						} else {
							Intent intent = new Intent(SelectHomeItemActivity.this, LoginActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					} else if ("repairhistory".equals(lists.get(position).activity)) {
						if (ProjectApplication.save.isLogin(SelectHomeItemActivity.this)) {
							Util.openActivityR2L(SelectHomeItemActivity.this, PersonalRepairActivity.class);
						} else {
							Intent intent = new Intent(SelectHomeItemActivity.this, LoginActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					}  else if ("parking".equals(lists.get(position).activity)) {
						// 缴费
						if (ProjectApplication.save.isLogin(SelectHomeItemActivity.this)) {
							// Parking and life payment go ahead only when status is exactly "2";
							// any other status leads to community selection.
							if (!ProjectApplication.save.status.equals("2")) {
								Util.openActivityR2L(SelectHomeItemActivity.this,
										HomeSelectVillageActivity.class);
							} else {
								Intent intent = new Intent(SelectHomeItemActivity.this, ParkingFeesListsActivity.class);
								intent.putExtra("type", "tingche");
								startActivity(intent);
							}
						} else {
							Intent intent = new Intent(SelectHomeItemActivity.this, LoginActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					} else if ("lifePayment".equals(lists.get(position).activity)) {	// 生活缴费
						if (ProjectApplication.save.isLogin(SelectHomeItemActivity.this)) {
							if (!ProjectApplication.save.status.equals("2")) {
								Util.openActivityR2L(SelectHomeItemActivity.this,
										HomeSelectVillageActivity.class);
							} else {
								Util.openActivityR2L(SelectHomeItemActivity.this,
										LifepayListActivity.class);
							}
						} else {
							Intent intent = new Intent(SelectHomeItemActivity.this, LoginActivity.class);
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					}
				} else {
					// Rows whose type is neither "url" nor "activity" only show a toast, while an
					// "activity" row with an unmatched activity value does nothing.
					ToastUtils.showToastShortNew(SelectHomeItemActivity.this,"暂未开放");
				}
			}
		});
	}
	
	private void getData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		// The "requestData" task name makes handleJson01 parse the reply as a HomeMenuBean.
		taskListener.setTaskName("requestData");
		new HttpRequest("http://api.community.example:8095/api/api/memberServer/more.json", 
				requestParam, taskListener)
		.sendGetRequest(SelectHomeItemActivity.this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			this.finish();
			break;
		}
	}
	
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// A null reply shows the error layout, whichever request it answers.
		if (null != json) {
			if ("requestData".equals(taskListener.getTaskName())) {
				try {
					HomeMenuBean bean = (HomeMenuBean) GsonJsonParser
							.parseStringToObject(json, HomeMenuBean.class);
					if (bean.stateVO.code == Common.SUCCESS) {
						// On success, the cached "more" entries for this key are dropped and
						// replaced by the server list; an empty list is not written, so the cache
						// stays empty and the error layout shows.
						dao.deleteServiceByUser(
								TextUtils.isEmpty(ProjectApplication.save.userId)?"homeuser":ProjectApplication.save.userId, "more");
						lists = bean.serverListVO;
						if (lists.size() > 0) {
							dao.addServiceList(
									lists,
									TextUtils.isEmpty(ProjectApplication.save.userId)?"homeuser":ProjectApplication.save.userId,
									"more");
						}
						adapter.refreshData(lists);
						if (lists.size() == 0) 
							errorLayout.setVisibility(View.VISIBLE);
						else
							errorLayout.setVisibility(View.GONE);
					} else {
						ToastUtils.showToastShortNew(this, "获取数据失败");
						errorLayout.setVisibility(View.VISIBLE);
					}
				} catch (GsonJsonParser.GosnParseException e) {
					e.printStackTrace();
					ToastUtils.showToastShortNew(this, "获取数据失败");
					errorLayout.setVisibility(View.VISIBLE);
				}
			} else if ("changeState".equals(taskListener.getTaskName())) {
				try {
					JSONObject jo = new JSONObject(json);
					// The changeState reply is read as a plain object with code and msg; on
					// success the flag at the remembered index flips the same way the request did,
					// "1" to "0" and anything else to "1".
					if (jo.getInt("code") == Common.SUCCESS) {
						if ("1".equals(lists.get(position).isUsed)) 
							lists.get(position).isUsed = "0";
						else
							lists.get(position).isUsed = "1";
						adapter.refreshData(lists);
					} else {
						// On failure the server's msg is shown; a missing key raises
						// JSONException, which shows a generic failure toast.
						ToastUtils.showToastShortNew(this, jo.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToastShortNew(this, "操作失败");
				}
			}
		} else {
			ToastUtils.showToastShortNew(this, "出错啦");
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Expects a valid index into lists; without a login only a toast is shown and nothing is sent.
	 */
	public void changeState(int position) {
		if (!ProjectApplication.save.isLogin(this)) {
			ToastUtils.showToastShortNew(this, "请登录后操作");
		} else {
			this.position = position;
			HttpRequestParamManager requestParam = new HttpRequestParamManager();
			requestParam.add("memberId", ProjectApplication.save.userId);
			requestParam.add("sessionId", ProjectApplication.save.sessionId);
			requestParam.add("serverId", lists.get(position).id);
			// The requested value is the opposite of the current one: "1" asks for "0", and "0",
			// null or any other value asks for "1".
			if ("1".equals(lists.get(position).isUsed))
				requestParam.add("isUsed", "0");
			else
				requestParam.add("isUsed", "1");
			taskListener.setTaskName("changeState");
			new HttpRequest("http://api.community.example:8095/api/api/memberServer/changestate.json", 
					requestParam, taskListener)
			.sendGetRequest(SelectHomeItemActivity.this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		try {
			// The cache connection is closed when the screen pauses, and any exception while
			// closing is ignored.
			if (dao != null) {
				dao.closeDB();
				db.close();
			}
		} catch (Exception e) {
		}
		super.onPause();
		super.onPause();
	}
}
