/*
 * Lists the announcements of the user's subdistrict, first showing rows cached by NoticeListDao
 * and then replacing them with server pages. onResume reloads the cache and requests page 1.
 * handleJson01 deletes the subdistrict's cached rows, then on success either replaces the list
 * (page 1) or appends to it, and writes the whole list back to the cache. Load-more advances the
 * page only when the last response reported a next page. The database and DAO are opened in
 * onCreate and closed in onPause.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cyvevel.dao.NoticeListDao;
import com.cyvevel.db.DataBase;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.NotiacAdapter;
import com.cyvevel.yilinli.bean.Notifica;
import com.cyvevel.yilinli.bean.NotificaBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.TimeUtil;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView notiac_list_view;
	private NotiacAdapter notiacAdapter;

	List<Notifica> notificalist = new ArrayList<Notifica>();
	/**
	 * count is sent as recordNum for each page. page is the current page number, and handleJson01
	 * reads it to decide between replacing and appending.
	 */
	private int count = 15, page = 1;

	private String refreshTime;
	/**
	 * Copied from pageVO.nextPage of the latest successful response; it gates onLoadMore.
	 */
	private Boolean isNext = false;
	 	   private DataBase db ;
	 	  private NoticeListDao dao;
	 	  private RelativeLayout error_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_layout);
		initTitileView();
		initView();
		// The DAO exists before onResume first calls requestData, because onCreate always runs
		// before onResume.
		db = new DataBase( this);
		dao = new NoticeListDao(db);
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		ProjectApplication.save.loadUser(this);
		requestData() ;
		// page is reset to 1 so that the response replaces the cached rows instead of appending to
		// them.
		page = 1;
		requestNotification(ProjectApplication.save.village_id, count, page);

	}
	/**
	 * Fills the list from the cache for the current subdistrict so that content shows before the
	 * server responds.
	 */
	private void requestData() {
		notificalist.clear();
		notificalist.addAll(dao.selectNotice(ProjectApplication.save.village_id));
		notiacAdapter.refreshData(notificalist);
		
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("通知公告");
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		error_rl = (RelativeLayout)findViewById(R.id.error_rl);
		notiac_list_view = (XListView) findViewById(R.id.notiac_list_view);
		notiacAdapter = new NotiacAdapter(this, notificalist);
		notiac_list_view.setAdapter(notiacAdapter);
		notiac_list_view.setOnItemClickListener(this);
		notiac_list_view.setXListViewListener(this);
		notiac_list_view.setPullLoadEnable(true);
		notiac_list_view.setPullRefreshEnable(true);
		// The refresh label is set once, from the time the view is built.
		refreshTime = TimeUtil.timeToCurrentTime(System.currentTimeMillis());
		notiac_list_view.setRefreshTime(refreshTime);
	}

	private void requestNotification(String villageid, int record, int page) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("subdistrictId", villageid);
		requestParam.add("recordNum", record + "");
		requestParam.add("pageNo", page + "");
		requestParam.add("memberId",ProjectApplication.save.userId);
		HttpRequest request = new HttpRequest("http://appapi.community.example:8095/api/api/announcement/list.json", requestParam, taskListener);
		request.sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		Log.d("king",json);
		try {
			NotificaBean notificabean = (NotificaBean) GsonJsonParser.parseStringToObject(json, NotificaBean.class);
			// The cache is deleted on every parsed response before the code is checked. Only the
			// success path writes it back, so a non-success response leaves it empty for this
			// subdistrict.
			dao.deleteNotice(ProjectApplication.save.village_id);
			if (notificabean.stateVO.code == Common.SUCCESS) {
				isNext = notificabean.pageVO.nextPage;
				error_rl.setVisibility(View.GONE);
				// Page 1 replaces the list and ends the refresh animation; later pages append and
				// end the load-more animation.
				if (page == 1) {
					notiac_list_view.stopRefresh();
					notificalist.clear();
					notificalist.addAll(notificabean.announcementVOList);
					notiacAdapter.refreshData(notificalist);

				} else {
					notiac_list_view.stopLoadMore();
					notificalist.addAll(notificabean.announcementVOList);
					notiacAdapter.refreshData(notificalist);
				}
				// The cache receives the whole list, so after two full pages of 15 it holds 30
				// rows.
				dao.addNoticeLists(notificalist, ProjectApplication.save.village_id);
				if(notificalist.size()==0){
					error_rl.setVisibility(View.VISIBLE);
				}else{
					error_rl.setVisibility(View.GONE);
				}
			} else {
				notificalist.clear();
				notiacAdapter.refreshData(notificalist);
				error_rl.setVisibility(View.VISIBLE);
				ToastUtils.showToastShortNew(this, notificabean.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
			notificalist.clear();
			notiacAdapter.refreshData(notificalist);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			finish();
			break;

		}
	}

	@Override
	public void onRefresh() {
		// Clears the list and requests page 1, which handleJson01 then treats as a replace.
		notificalist.clear();
		page = 1;
		requestNotification(ProjectApplication.save.village_id, count, page);
	}

	@Override
	public void onLoadMore() {
		// For example, after page 1 with nextPage true, page becomes 2 and that response is
		// appended.
		if (isNext) {
			page++;
			requestNotification(ProjectApplication.save.village_id, count, page);
		} else {
			ToastUtils.showToastShortNew(this, "无更多数据");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View containerview, int position, long id) {
		Intent intent = new Intent(this, NotificationDetialActivity.class);
		// position is one ahead of the list index here, so tapping the row at position 1 opens the
		// announcement at index 0.
		intent.putExtra("notificationID", notificalist.get(position - 1).announcementId);
		startActivity(intent);
		
		
	}
	@Override
	protected void onPause() {
		// Any exception raised while closing the DAO or database is ignored, so onPause always
		// reaches super.onPause.
		try {
			if(dao!=null){
				dao.closeDB();
				db.close();
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

}
