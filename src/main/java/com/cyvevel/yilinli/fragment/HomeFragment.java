/*
 * Drives the home screen: a banner pager of community ads, a grid of service shortcuts that ends
 * with a fixed "more" entry whenever it is built here, and a title showing the chosen village.
 * Each onResume reloads the saved user and shows that user's cached menu from HomeDao. When a
 * village id is set, it also starts a chain of GET requests: ads, then the member menu, then a
 * start-up init call. All three share one taskListener whose task name is set just before each
 * request, and handleJson01 branches on that name to parse the reply and send the next request.
 * The init reply either logs the user out or may offer an app update through UpdateManager.
 */
package com.cyvevel.yilinli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvevel.dao.HomeDao;
import com.cyvevel.db.DataBase;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.activity.CityListActivity;
import com.cyvevel.yilinli.activity.FeesListsActivity;
import com.cyvevel.yilinli.activity.HomeSelectVillageActivity;
import com.cyvevel.yilinli.activity.LifeServiceActivity;
import com.cyvevel.yilinli.activity.LifepayListActivity;
import com.cyvevel.yilinli.activity.LoginActivity;
import com.cyvevel.yilinli.activity.MainActivity;
import com.cyvevel.yilinli.activity.MainPropertyActivity;
import com.cyvevel.yilinli.activity.MineVoucheActivity;
import com.cyvevel.yilinli.activity.NotificationActivity;
import com.cyvevel.yilinli.activity.ParkingFeesListsActivity;
import com.cyvevel.yilinli.activity.PersonalFeesActivity;
import com.cyvevel.yilinli.activity.PersonalRepairActivity;
import com.cyvevel.yilinli.activity.AdviceAcitvtivity;
import com.cyvevel.yilinli.activity.SelectHomeItemActivity;
import com.cyvevel.yilinli.activity.ShopOrder;
import com.cyvevel.yilinli.activity.WebViewActivity;
import com.cyvevel.yilinli.activity.WebViewShopActivity;
import com.cyvevel.yilinli.adapter.HomeListAdapter;
import com.cyvevel.yilinli.bean.ActivityBean;
import com.cyvevel.yilinli.bean.HomeMenuBean;
import com.cyvevel.yilinli.bean.HomeMenuIitemBean;
import com.cyvevel.yilinli.listener.ViewPagerImageListener;
import com.cyvevel.yilinli.view.MyGridView;
import com.cyvevel.yilinli.view.ViewpagerAutoMove;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.UpdateManager;
import com.galrario.struct.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,ViewPagerImageListener{
	public ViewpagerAutoMove viewpagerAutoMoveView;
	public ViewPager activity_viewpager;
	public ViewGroup group;
	private ImageView notification_img;
	private RelativeLayout notification_rl;
	private RelativeLayout tenement_fix_rl;
	/**
	 * Banner ads from the last successful ad reply; the banner click listeners index into it by
	 * pager position.
	 */
	List<ActivityBean.Adv> activitylist;
	private MyGridView home_list_view;
	private HomeListAdapter menuAdapter;
	/**
	 * Backing list for the grid; onItemClick reads it by grid position, so every replacement is
	 * also handed to menuAdapter to keep both in step.
	 */
	List<HomeMenuIitemBean> menuList = new ArrayList<HomeMenuIitemBean>();
	private View home_view;
	/**
	 * The village id and name are copied from ProjectApplication.save on each resume, not kept
	 * across sessions here.
	 */
	private String village_id;
	private String village_name;
	private HomeDao dao;
	private DataBase db;
	public UpdateManager manager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView casts the pager's layout params to FrameLayout.LayoutParams, so the pager must
		// sit inside a FrameLayout in this layout.
		home_view=inflater.inflate(R.layout.home_fragment_layout, null);
		initTitleView(home_view);
		initView();
		initUmengShare();
		manager=new UpdateManager(getActivity(),handler);
		// The database and DAO are built after the views but before the first onResume, which
		// reads the menu cache through dao.
		db=new DataBase(getActivity());
    	dao=new HomeDao(db);
		return home_view;
	}
	private void initData() {
		// The init call sends the saved session id, or a fixed value when none is saved, plus the
		// app version name and "android"; the reply is handled under the "initdata" task name.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		if(!TextUtils.isEmpty(ProjectApplication.save.sessionId)){
			requestParam.add("sessionId", ProjectApplication.save.sessionId);
		}else{
			requestParam.add("sessionId","aaaaaaa");
		}
		requestParam.add("version", Util.getVersionName(getActivity()) + "");
		requestParam.add("platform", "android");
		taskListener.setTaskName("initdata");
		new HttpRequest("http://appapi.homeservice.example:8095/api/api/start/init.json", requestParam,taskListener).sendGetRequest(getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		ProjectApplication.save.loadUser(getActivity());
		village_name=ProjectApplication.save.village_name;
		village_id=ProjectApplication.save.village_id;
		// Title and requests are only refreshed when values exist, so a user with no village keeps
		// the layout's title and gets no network chain.
		if(!TextUtils.isEmpty(village_name)){
			fragment_content_tv.setText(village_name);
		}
		if(!TextUtils.isEmpty(village_id)){
			requestActivity(village_id);
		}
		// Cache key is the user id, or "homeuser" when signed out, plus "home"; the menu branch of
		// handleJson01 deletes and writes under the same key. An empty cache leaves the current
		// list in place.
		List<HomeMenuIitemBean> cached = dao.selectServiceList(TextUtils.isEmpty(ProjectApplication.save.userId) ? 
				"homeuser" : ProjectApplication.save.userId, "home");
		if(cached.size() > 0){
			menuList = cached;
			menuAdapter.refreshData(menuList);
		}
	}
	@Override
	public void initTitleView(View view) {
		super.initTitleView(view);
		fragment_right_img.setVisibility(View.VISIBLE);
		fragment_right_img.setImageResource(R.drawable.home_address);
		fragment_select_village_img.setVisibility(View.GONE);
		fragment_content_tv.setOnClickListener(this);
	}
	@Override
	public void initView() {
		activity_viewpager = (ViewPager) home_view.findViewById(R.id.main_activity_viewpage);
		group = (ViewGroup) home_view.findViewById(R.id.viewGroup);
		home_list_view = (MyGridView) home_view.findViewById(R.id.home_list_view);
		home_list_view.setFocusable(false);
		home_list_view.setOnItemClickListener(this);
		notification_img = (ImageView) home_view.findViewById(R.id.home_notification_but);
		notification_rl = (RelativeLayout) home_view.findViewById(R.id.home_notification_ll);
		tenement_fix_rl= (RelativeLayout) home_view.findViewById(R.id.home_tenement_fix_ll);
		notification_rl.setOnClickListener(this);
		tenement_fix_rl.setOnClickListener(this);
		
		// Seeds the grid with only the "more" entry so it is never empty before cached or server
		// data arrives; "more" opens SelectHomeItemActivity in onItemClick.
		menuList.clear();
		HomeMenuIitemBean bean = new HomeMenuIitemBean();
		bean.name = "更多";
		bean.picUrl = "more_img";
		bean.type = "activity";
		bean.activity = "more";
		menuList.add(bean);
		menuAdapter = new HomeListAdapter(getActivity(), menuList);
		home_list_view.setAdapter(menuAdapter);
		// The banner is sized to the full screen width with a height of 0.6 of it, e.g. 1080 px
		// wide gives (int)(1080*0.6) = 648 px tall.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) activity_viewpager.getLayoutParams(); 
	    linearParams.width= dm.widthPixels;
	    linearParams.height= (int)(dm.widthPixels*0.6); 
	    activity_viewpager.setLayoutParams(linearParams);
	}
	/**
	 * 加载社区活动数据
	 */
	private void requestActivity(String villageid) {
		// Ads are requested for the village (subdistrictId) and current member; the reply is
		// handled under the "activity" task name.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("subdistrictId", villageid);
		requestParam.add("memberId", ProjectApplication.save.userId);
		taskListener.setTaskName("activity");
		new HttpRequest("http://appapi.homeservice.example:8095/api/api/advertisement/list.json", requestParam,taskListener).sendGetRequest(getActivity());
	}
	
	/**
	 * 获取自定义菜单
	 */
	private void requestMenu() {
		// Fetches the member's service list; the reply is handled under "requestMenu" and then
		// triggers the init call.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		taskListener.setTaskName("requestMenu");
		new HttpRequest("http://appapi.homeservice.example:8095/api/api/memberServer/index.json", requestParam,taskListener).sendGetRequest(getActivity());
		
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			// The task name on the shared listener selects the branch; because each request is
			// sent only after the previous reply, the name matches the reply being handled.
			if(taskListener.getTaskName().equals("activity")){
				ActivityBean activitybean=(ActivityBean) GsonJsonParser.parseStringToObject(json, ActivityBean.class);
				// A failed ad reply leaves the banner as it was, but the menu request below is
				// still sent.
				if(activitybean.stateVO.code==Common.SUCCESS){
					activitylist=activitybean.advertisementVOList;
					setActivityData(activitylist);
				}
				requestMenu();
			}else if(taskListener.getTaskName().equals("requestMenu")){
				HomeMenuBean menuBean=(HomeMenuBean) GsonJsonParser.parseStringToObject(json, HomeMenuBean.class);
				// The cache for this key is cleared before the state code is checked, so a failed
				// reply leaves it empty and the next resume keeps whatever list is on screen.
				dao.deleteServiceByUser(TextUtils.isEmpty(ProjectApplication.save.userId) ? 
						"homeuser" : ProjectApplication.save.userId, "home");
				if(menuBean.stateVO.code==Common.SUCCESS){
					// The server list replaces the menu, "more" is appended last, and the result
					// is written to the cache so the next resume can show it at once.
					menuList=menuBean.serverListVO;
					
					HomeMenuIitemBean bean = new HomeMenuIitemBean();
					bean.name = "更多";
					bean.picUrl = "more_img";
					bean.type = "activity";
					bean.activity = "more";
					menuList.add(bean);
					
					menuAdapter.refreshData(menuList);
					dao.addServiceList(menuList, TextUtils.isEmpty(ProjectApplication.save.userId) ? 
							"homeuser" : ProjectApplication.save.userId, "home");
				}else{
					// On a failed state code the grid falls back to the single "more" entry.
					menuList.clear();
					HomeMenuIitemBean bean = new HomeMenuIitemBean();
					bean.name = "更多";
					bean.picUrl = "more_img";
					bean.type = "activity";
					bean.activity = "more";
					menuList.add(bean);
					menuAdapter.refreshData(menuList);
				}
				// The init call is sent after the menu reply whether it succeeded or not.
				initData();
			}
			else if ("initdata".equals(taskListener.getTaskName())) {
				try {
					JSONObject jo = new JSONObject(json);
					// A non-success init code logs the user out; the toast only appears if a
					// session id existed, so signed-out users see nothing.
					if (jo.getJSONObject("stateVO").getInt("code") != Common.SUCCESS) {
						if(!TextUtils.isEmpty(ProjectApplication.save.sessionId)){
							ToastUtils.showToastShortNew(getActivity(), "为了您的帐户安全，请重新登录");
						}
						ProjectApplication.save.logout(getActivity());
					} else {
						try {
							String jString = jo.getString("updateVO");
							// org.json's getString yields the text "null" for a JSON null field;
							// this check keeps getJSONObject from throwing on that case.
							if (!TextUtils.isEmpty(jString)	&& !"null".equals(jString)) {
								JSONObject jsonObject = jo.getJSONObject("updateVO");
								// An update is offered only when downUrl, version and platform are
								// all present and platform equals "android" ignoring case.
								if (jsonObject != JSONObject.NULL&& jsonObject.has("downUrl")
										&& jsonObject.has("version")&& jsonObject.has("platform")
										&& "android".equalsIgnoreCase(jsonObject.getString("platform"))) {
									String version = jsonObject.getString("version");
									String current = Util.getVersionName(getActivity());
									// When the local version name reads "0", no comparison is made
									// and no dialog is shown.
									if(!"0".equals(current)){
										// The dialog appears only when Util.compareVersion(local,
										// server) is negative and downUrl is non-empty.
										if (Util.compareVersion(current, version) < 0 && !TextUtils.isEmpty(jsonObject.getString("downUrl"))) {
											manager.showUpdataDialog(jsonObject.getString("downUrl"));
										}
									}
								}
							}
						} catch (Exception e) {
							// Errors while reading update data are only printed; the session is
							// left untouched.
							e.printStackTrace();
						}
					}

				} catch (JSONException e) {
					// An init reply that is not valid JSON is treated like a rejected session:
					// optional toast, then logout.
					e.printStackTrace();
					if(!TextUtils.isEmpty(ProjectApplication.save.sessionId)){
						ToastUtils.showToastShortNew(getActivity(), "为了您的帐户安全，请重新登录");
					}
					ProjectApplication.save.logout(getActivity());
				}
			
			}
		} catch (GsonJsonParser.GosnParseException e) {
			// A Gson parse failure on the ad or menu reply ends the chain, since the next request
			// is sent only after a successful parse.
			e.printStackTrace();
		}
	}

	private void setActivityData(List<ActivityBean.Adv> activitylist) {
		// A new ViewpagerAutoMove is built for each successful ad reply, with this fragment passed
		// as its ViewPagerImageListener.
		viewpagerAutoMoveView = new ViewpagerAutoMove(getActivity(), activity_viewpager, group,this);
		viewpagerAutoMoveView.initViewPager(activitylist);
	}
	
	@Override
	public void onClick(View v) {
		// The notification row needs no login; the repair row switches MainActivity to tab 1 when
		// logged in, otherwise opens login with type 1; the title's right button opens the city
		// list.
		switch (v.getId()) {
		case R.id.home_notification_ll:
			Util.openActivityR2L(getActivity(), MainPropertyActivity.class);
			break;
		case R.id.home_tenement_fix_ll:
			if(ProjectApplication.save.isLogin(getActivity())){
				((MainActivity)getActivity()).changeTab(1);
			}else{
				Intent intentLogin = new Intent(getActivity(),
						LoginActivity.class);
				intentLogin.putExtra("type", 1);
				startActivity(intentLogin);
			}
		break;
		case R.id.fragment_title_right_but:
			Util.openActivityR2L(getActivity(), CityListActivity.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Items of type "url" open a web view, items of type "activity" are routed by their
		// activity key, and any other type shows a short toast.
		if ("url".equals(menuList.get(position).type)) {
			if(TextUtils.isEmpty(menuList.get(position).url)){
				ToastUtils.showToastShortNew(getActivity(), "暂未开放");
			}else{
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				String url = menuList.get(position).url;
				// The ${mobile} placeholder is filled with the saved phone number, e.g.
				// "...?m=${mobile}" with tel "123" becomes "...?m=123"; without a number the
				// placeholder stays in the URL.
				if (!TextUtils.isEmpty(ProjectApplication.save.tel)) {
					url = url.replace("${mobile}", ProjectApplication.save.tel);
				}
				intent.putExtra("address", url);
				intent.putExtra("title", menuList.get(position).name);
				startActivity(intent);
			}
		} else if ("activity".equals(menuList.get(position).type)) {
			if ("announcement".equals(menuList.get(position).activity)) {
				Util.openActivityR2L(getActivity(),NotificationActivity.class);
			} else if ("more".equals(menuList.get(position).activity)) {
				Util.openActivityR2L(getActivity(),SelectHomeItemActivity.class);
			} else if ("category".equals(menuList.get(position).activity)) {
				Util.openActivityR2L(getActivity(), LifeServiceActivity.class);
			} else if ("payment".equals(menuList.get(position).activity)) {
				// Gate used by several entries: not logged in opens login with type 1; logged in
				// with a status other than "2" opens HomeSelectVillageActivity; status "2" then
				// also requires isopen "1", else a toast.
				if(ProjectApplication.save.isLogin(getActivity())){
					if(!ProjectApplication.save.status.equals("2")){
						Util.openActivityR2L(getActivity(),HomeSelectVillageActivity.class);
					}else{
						if (ProjectApplication.save.isopen.equals("1")) {
							Intent intent = new Intent(getActivity(),FeesListsActivity.class);
							intent.putExtra("type", 0);
							startActivity(intent);
						}else{
							ToastUtils.showToastShortNew(getActivity(), "该小区暂未开放");
						}
					}
				}else{
					Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
					intentLogin.putExtra("type", 1);
					startActivity(intentLogin);
				}
			} else if ("vouchers".equals(menuList.get(position).activity)) {
				if(ProjectApplication.save.isLogin(getActivity())){
					Util.openActivityR2L(getActivity(), MineVoucheActivity.class);	
				}else{
					Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
					intentLogin.putExtra("type", 1);
					startActivity(intentLogin);
				}
			} else if ("repair".equals(menuList.get(position).activity)) {
				if(ProjectApplication.save.isLogin(getActivity())){
					if(!ProjectApplication.save.status.equals("2")){
						Util.openActivityR2L(getActivity(),HomeSelectVillageActivity.class);
					}else{
						if(ProjectApplication.save.isopen.equals("1")){
							Intent intent = new Intent(getActivity(),AdviceAcitvtivity.class);
							intent.putExtra("type", 0);
							startActivity(intent);
						}else{
							ToastUtils.showToastShortNew(getActivity(), "该小区暂未开放");
						}
					}
				}else{
					Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
					intentLogin.putExtra("type", 1);
					startActivity(intentLogin);
				}
			} else if ("myorder".equals(menuList.get(position).activity)) {
				if(ProjectApplication.save.isLogin(getActivity())){
					Util.openActivityR2L(getActivity(), ShopOrder.class);	
				}else{
					Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
					intentLogin.putExtra("type", 1);
					startActivity(intentLogin);
				}
			} else if ("paymenthistory".equals(menuList.get(position).activity)) {
				if(ProjectApplication.save.isLogin(getActivity())){
					Util.openActivityR2L(getActivity(), PersonalFeesActivity.class);	
				}else{
					Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
					intentLogin.putExtra("type", 1);
					startActivity(intentLogin);
				}
			} else if ("repairhistory".equals(menuList.get(position).activity)) {
				if(ProjectApplication.save.isLogin(getActivity())){
					Util.openActivityR2L(getActivity(), PersonalRepairActivity.class);
				}else{
					Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
					intentLogin.putExtra("type", 1);
					startActivity(intentLogin);
				}
			} else if ("parking".equals(menuList.get(position).activity)) {
				if(ProjectApplication.save.isLogin(getActivity())){
					if (!ProjectApplication.save.status.equals("2")) {
						Util.openActivityR2L(getActivity(),HomeSelectVillageActivity.class);
					}else{
						Intent intent=new Intent(getActivity(),ParkingFeesListsActivity.class);
						intent.putExtra("type", "tingche");
						startActivity(intent);
					}
				}else{
					Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
					intentLogin.putExtra("type", 1);
					startActivity(intentLogin);
				}
			} else if ("lifePayment".equals(menuList.get(position).activity)) {
				if(ProjectApplication.save.isLogin(getActivity())){
					if(!ProjectApplication.save.status.equals("2")){
						Util.openActivityR2L(getActivity(),HomeSelectVillageActivity.class);
					}else{
						Util.openActivityR2L(getActivity(), LifepayListActivity.class);
					}
				}else{
					Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
					intentLogin.putExtra("type", 1);
					startActivity(intentLogin);
				}
			}
		}
		else {
			ToastUtils.showToastShortNew(getActivity(), "暂未开放");
		}
	}
	
	/**
	 * Every message goes to the default dispatch; this handler is handed to UpdateManager in
	 * onCreateView.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			default:
				super.dispatchMessage(msg);
				break;
			}
		}
	};

	@Override
	public void currentImageOnclick(final int posintion,ImageView viewpagerimageView) {
		// Attaches a click action to one banner image; an empty ad URL makes the click do nothing.
		viewpagerimageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String url = activitylist.get(posintion).advertisermentUrl;
				if (!TextUtils.isEmpty(url)) {
					// Only URLs containing all three placeholders are treated as shop links, e.g.
					// "...subdistrictId=${sbudistrictId}&sessionId=${sessionId}&src=${typeSource}"
					// becomes the village id, the session id and "Android"; a missing placeholder
					// opens a plain web view with the ad title.
					if (url.contains("subdistrictId=${sbudistrictId}")&& url.contains("sessionId=${sessionId}")
							&& url.contains("${typeSource}")) {
						// Shop links need a login; when signed out, login opens without a type
						// extra, unlike the menu entries.
						if (ProjectApplication.save.isLogin(getActivity())) {
							url = url.replace("${sbudistrictId}",ProjectApplication.save.village_id);
							url = url.replace("${sessionId}",ProjectApplication.save.sessionId)
									.replace("${typeSource}", "Android");
							Intent shopintent = new Intent(new Intent(
									getActivity(), WebViewShopActivity.class));
							shopintent.putExtra("address", url);
							startActivity(shopintent);
						} else {
							Intent intentLogin = new Intent(
									new Intent(getActivity(),
											LoginActivity.class));
							startActivity(intentLogin);
						}
					} else {
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.putExtra("address", url);
						intent.putExtra("title",activitylist.get(posintion).title);
						startActivity(intent);
					}
				}
			}
		});
	}
	@Override
	public void onPause() {
		// The DAO and database are closed on pause when the DAO exists; any exception while
		// closing is swallowed.
		try {
			if(dao!=null){
				dao.closeDB();
				db.close();
			}
		} catch (Exception e) {
			
		}
		super.onPause();
		super.onPause();
	}
}
