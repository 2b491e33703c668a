/*
 * Shows a paged list of service entries for one category, fetched from a GET endpoint and appended
 * into typelist, which the adapter displays. onResume and pull-to-refresh clear the list and
 * restart at page 1, while load-more moves to the next page only if the last response reported
 * one. Each request sets a name on the shared taskListener before sending, and handleJson01
 * branches on whatever name is set when a response arrives. Tapping an entry opens either a detail
 * screen or a web page, depending on its type. The adapter's image callback turns an entry's
 * contacts into a call dialog.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.HairdressAdapter;
import com.cyvevel.yilinli.bean.LifeTypeListBean;
import com.cyvevel.yilinli.listener.ViewPagerImageListener;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HairdressingActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, ViewPagerImageListener {

	private XListView hairdressing_list_view;

	private HairdressAdapter hairdressingAdapter;

	/**
	 * Backing list handed to the adapter; it is cleared before each page-1 load and appended to on
	 * every successful response, so it holds all pages loaded so far.
	 */
	private List<LifeTypeListBean.LifeType> typelist = new ArrayList<LifeTypeListBean.LifeType>();

	// 界面名称
	private String typename = "便民服务";

	private RelativeLayout error_rl;

	/**
	 * Page number sent as pageNo; reset to 1 by onResume and onRefresh, incremented only by
	 * onLoadMore.
	 */
	private int page = 1;

	/**
	 * Number of records requested per page.
	 */
	private int count = 15;

	private String categoryId;

	/**
	 * Phone numbers of the last handled entry joined by commas; rebuilt from empty on each use.
	 */
	private String phoneNum = "";

	/**
	 * Copied from pageVO.nextPage of the last successful response and read by onLoadMore to decide
	 * whether to fetch another page.
	 */
	private Boolean nextPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hairdressing_layout);
		Intent intent = getIntent();
		if (intent != null) {
			// An absent extra yields null from getStringExtra, which replaces the default title.
			categoryId = intent.getStringExtra("categoryId");
			typename = intent.getStringExtra("typename");
		}
		initTitileView();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the reload keeps a return to this screen from duplicating entries, since
		// handleJson01 only appends.
		typelist.clear();
		page = 1;
		requestLifeListData(categoryId);
	}

	/**
	 * 初始化头部
	 */
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText(typename);
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		super.initView();
		error_rl = (RelativeLayout) findViewById(R.id.error_rl);
		hairdressing_list_view = (XListView) findViewById(R.id.hairdressing_list_view);
		hairdressingAdapter = new HairdressAdapter(this, this, typelist);
		hairdressing_list_view.setAdapter(hairdressingAdapter);
		hairdressing_list_view.setOnItemClickListener(this);
		hairdressing_list_view.setXListViewListener(this);
		hairdressing_list_view.setPullLoadEnable(true);
		hairdressing_list_view.setPullRefreshEnable(true);
	}

	/************************************
	 * http访问接口
	 ***********************************/
	// 访问子分类数据
	private void requestLifeListData(String categoryId) {
		showLoadngDialog();
		// loadUser is called before the village and member ids are read from
		// ProjectApplication.save below.
		ProjectApplication.save.loadUser(this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("CategoryId", categoryId);
		requestParam.add("pageNo", String.valueOf(page));
		requestParam.add("recordNum", String.valueOf(count));
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("memberId", ProjectApplication.save.userId);
		// The name must be set before sending so handleJson01 routes the response; addCallNum
		// overwrites it with "addphone".
		taskListener.setTaskName("requestLifeListData");
		HttpRequest requst = new HttpRequest(
						"http://api.community.example:8095/api/api/category/detailList.json",
						requestParam, taskListener);
		requst.sendGetRequest(this);
	}

	/**
	 * 处理JSON数据解析
	 */
	@Override
	protected void handleJson01(String response) {
		super.handleJson01(response);
		// Dismissed before parsing, so the dialog also closes when parsing fails.
		dismissLoadingDialog();
		if (taskListener.getTaskName().equals("requestLifeListData")) {
			try {
				LifeTypeListBean typelistbean = (LifeTypeListBean) GsonJsonParser
						.parseStringToObject(response, LifeTypeListBean.class);
				// A non-success code or a missing list shows the error layout plus the server
				// message; success with an empty list shows the error layout without a toast.
				if (typelistbean.stateVO.code == Common.SUCCESS) {
					nextPage = typelistbean.pageVO.nextPage;
					if (typelistbean.categoryDetailVOList != null) {
						List<LifeTypeListBean.LifeType> lists = typelistbean.categoryDetailVOList;
						typelist.addAll(lists);
						hairdressingAdapter.refreshData(typelist);
						hairdressing_list_view
								.setAdapter(hairdressingAdapter);
						// Visibility is judged on the whole accumulated list, so an empty later
						// page still hides the error layout when earlier pages had entries.
						if (typelist.size() > 0) {
							error_rl.setVisibility(View.GONE);
						} else {
							error_rl.setVisibility(View.VISIBLE);
						}
					} else {
						error_rl.setVisibility(View.VISIBLE);
						ToastUtils.showToastShortNew(this,
								typelistbean.stateVO.msg);
					}

				} else {
					error_rl.setVisibility(View.VISIBLE);
					ToastUtils.showToastShortNew(this, typelistbean.stateVO.msg);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				// A parse failure is only logged; the list and the error layout keep their
				// previous state.
				e.printStackTrace();
			}
		} else if (taskListener.getTaskName().equals("addphone")) {

		}
	}

	/**
	 * 所有的点击事件在这里处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 左侧（返回）按钮点击事件
		case R.id.title_left_but:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * ListView的点击事件
	 * 
	 * @param position
	 *            点击的是第几个item
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position is shifted by one, so a tap at position 1 reads typelist index 0. Type "1"
		// opens the detail screen, type "2" opens the entry's url in a web view, and any other
		// type does nothing.
		if ("1".equals(typelist.get(position - 1).type)) {
			phoneNum = "";
			if (typelist.get(position - 1).categoryDetailContactVOList != null) {
				for (int i = 0; i < typelist.get(position - 1).categoryDetailContactVOList
						.size(); i++) {
					// Example: contacts "111" and "222" build "111,222,", and the trailing comma
					// is cut below to give "111,222"; with no contacts the string stays empty.
					phoneNum += typelist.get(position - 1).categoryDetailContactVOList
							.get(i).telephone + ",";
				}
			}
			if (phoneNum.contains(",")) {
				phoneNum = phoneNum.substring(0, phoneNum.lastIndexOf(","));
			}
			Intent intent = new Intent(this, HairdressingDetailActivity.class);
			intent.putExtra("id", typelist.get(position - 1).categoryDetailId);
			intent.putExtra("name", typename);
			intent.putExtra("cateName", typelist.get(position - 1).name);
			intent.putExtra("cateCallNum",
					typelist.get(position - 1).callNum);
			intent.putExtra("cateComment",
					typelist.get(position - 1).commentNum);
			intent.putExtra("catePhone", phoneNum);
			intent.putExtra("des", typelist.get(position - 1).description);
			intent.putExtra("catePhoto",
					typelist.get(position - 1).pictureUrl);
			intent.putExtra("isCollect", typelist.get(position - 1).isCollected);
			startActivity(intent);
		} else if ("2".equals(typelist.get(position - 1).type)) {
			Intent intent2 = new Intent(this, WebViewActivity.class);
			intent2.putExtra("address", typelist.get(position - 1).url);
			intent2.putExtra("title", typelist.get(position - 1).name);
			startActivity(intent2);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		typelist.clear();
		page = 1;
		requestLifeListData(categoryId);
		// stopRefresh is called right after the request is issued, not when its response arrives.
		hairdressing_list_view.stopRefresh();
	}

	/**
	 * 上加载更多
	 */
	@Override
	public void onLoadMore() {
		// When nextPage is false the page number is left unchanged and only a toast is shown.
		if (nextPage) {
			page++;
			requestLifeListData(categoryId);
		} else {
			ToastUtils.showToastShortNew(this, "无更多数据");
		}
		hairdressing_list_view.stopLoadMore();
	}


	@Override
	public void currentImageOnclick(final int posintion, ImageView imageview) {
		// The position here indexes typelist directly, with no offset as in onItemClick. The
		// dialog opens only when the entry has at least one contact; it receives 1 as its last
		// argument, where the detail screen passes 2.
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phoneNum = "";
				if (typelist.get(posintion).categoryDetailContactVOList != null&&typelist.get(posintion).categoryDetailContactVOList.size()>0){
					for (int i = 0; i < typelist.get(posintion).categoryDetailContactVOList
							.size(); i++) {
						phoneNum += typelist.get(posintion).categoryDetailContactVOList
								.get(i).telephone + ",";
					}
					if (phoneNum.contains(",")) {
						phoneNum = phoneNum.substring(0,
								phoneNum.lastIndexOf(","));
					}
					showDialogForCall(HairdressingActivity.this, "拨打电话",
							phoneNum, phoneNum, typelist.get(posintion).categoryDetailId, 1);
				}else{
					ToastUtils.showToastShortNew(HairdressingActivity.this, "未提供电话");
				}
			}
		});
	}

	/**
	 * 拨打电话量的统计
	 */
	public void addCallNum(String id) {
		// No loading dialog is shown, and the "addphone" branch of handleJson01 takes no action on
		// the response.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("categoryDetailId", id);
		taskListener.setTaskName("addphone");
		HttpRequest requst = new HttpRequest(
				"http://api.community.example:8095/api/api/public/call.json",
				requestParam, taskListener);
		requst.sendGetRequest(this);
	}
}
