/*
 * Shows the member's orders in a pull-to-refresh, load-more list, filtered by eight tabs. A tab
 * click, a return to the foreground or a pull-to-refresh resets paging to page 1, empties the list
 * and requests one page for the current type string. handleJson01 then replaces the list on page 1
 * or appends to it on later pages, and keeps the next-page flag that onLoadMore checks. The list,
 * page index, type and next-page flag are fields shared by these callbacks, so each request reads
 * whatever they hold at the moment it is sent. Tapping a row opens that order's detail screen.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.MineCollectMerchantAdapter;
import com.cyvevel.yilinli.adapter.MineOrderAdapter;
import com.cyvevel.yilinli.bean.BaseArticleBean;
import com.cyvevel.yilinli.bean.Order;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own list listener (refresh and load-more) and row-click listener, so every list
 * event comes back into the fields below.
 */
public class ShopOrder extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	/**
	 * Eight filter tabs; exactly one is drawn as selected (white text, tab_select_bg) after any
	 * tab click.
	 */
	private TextView order0_tv,order1_tv,order2_tv,order3_tv,order4_tv,order5_tv,order6_tv,order7_tv;
	private XListView mine_collect_list_view;
	private MineCollectMerchantAdapter merchantAdapter;
	private MineOrderAdapter orderAdapter;
	/**
	 * Order type sent as the request's "type" parameter; the empty default matches the first tab,
	 * order0_tv.
	 */
	private String selectType = "";
	/**
	 * Page number sent as "pageNo"; 1 means the response replaces the list, anything higher means
	 * it is appended.
	 */
	private int pageIdex = 1;
	/**
	 * Sent as "recordNum", so each page asks for up to 20 orders; the second page is pageNo "2".
	 */
	private int pageSize = 20;
	/**
	 * Rows shown by orderAdapter; after a first-page response this field points at the parsed
	 * response list itself.
	 */
	private List<Order.OrderVOList> data;
	private BaseArticleBean baseArticleBean;
	private RelativeLayout noDataLayout;
	private int firstVI,visibaleIC,totalItem;
	/**
	 * Next-page flag from the last successful response; it starts false, so load-more before any
	 * reply only shows the toast.
	 */
	private Boolean isNext = false;
	/**
	 * Progress view shown when a tab or resume starts a request and hidden as soon as any response
	 * arrives.
	 */
	private LinearLayout loadingLayout;

	/**
	 * Builds the views first, then sends a user who is not logged in to LoginActivity with type 1
	 * and closes this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_order);
		initTitileView();
		initView();
		// Android skips onStart and onResume when finish() is called inside onCreate, so the
		// request in onResume is never sent for a logged-out user.
		if(! ProjectApplication.save.isLogin(ShopOrder.this)){
			Intent intent = new Intent(ShopOrder.this,LoginActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Reloads the current tab from page 1 each time the screen returns to the foreground, for
	 * example after coming back from an order's detail screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Checked again here because the login state can change while this screen is in the
		// background.
		if(ProjectApplication.save.isLogin(ShopOrder.this)){
			pageIdex = 1;
			// The old rows are cleared and pushed to the adapter before the request goes out, so
			// stale orders are not shown while it is pending.
			data.clear();
			orderAdapter.refreshData(data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
		}else{
			Intent intent = new Intent(ShopOrder.this,LoginActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 头部初始化
	 */
	@Override
	public void initTitileView() {
		// Fills in the title bar views that the base class sets up, with the right button showing
		// text instead of an image.
		super.initTitileView();
		title_content_tv.setText("我的订单");
		title_right_img.setVisibility(View.GONE);
		title_right_but.setText("超市");
		title_right_but.setTextColor(Color.parseColor("#ffaf3a"));
	}

	/**
	 * The list must exist before the adapter is built, because the adapter receives this same list
	 * object.
	 */
	@Override
	public void initView() {
		super.initView();
		data = new ArrayList<Order.OrderVOList>();
	

		order0_tv = (TextView)findViewById(R.id.order0_tv);
		order1_tv = (TextView)findViewById(R.id.order1_tv);
		order2_tv = (TextView)findViewById(R.id.order2_tv);
		order3_tv = (TextView)findViewById(R.id.order3_tv);
		order4_tv = (TextView)findViewById(R.id.order4_tv);
		order5_tv = (TextView)findViewById(R.id.order5_tv);
		order6_tv = (TextView)findViewById(R.id.order6_tv);
		order7_tv = (TextView)findViewById(R.id.order7_tv);


		noDataLayout = (RelativeLayout) findViewById(R.id.mine_collect_error_rl);

		orderAdapter = new MineOrderAdapter(data, ShopOrder.this);
		mine_collect_list_view = (XListView)findViewById(R.id.mine_collect_list_view);
		loadingLayout = (LinearLayout) findViewById(R.id.order_title_loding_pb);
		
		

		// All eight tabs share the onClick below, which tells them apart by view id.
		order0_tv.setOnClickListener(this);
		order1_tv.setOnClickListener(this);
		order2_tv.setOnClickListener(this);
		order3_tv.setOnClickListener(this);
		order4_tv.setOnClickListener(this);
		order5_tv.setOnClickListener(this);
		order6_tv.setOnClickListener(this);
		order7_tv.setOnClickListener(this);
		
		// Pull-to-refresh calls onRefresh and pull-up calls onLoadMore, both declared in this
		// class.
		mine_collect_list_view.setXListViewListener(this);
		mine_collect_list_view.setPullRefreshEnable(true);
		mine_collect_list_view.setPullLoadEnable(true);
		mine_collect_list_view.setOnItemClickListener(this);
		mine_collect_list_view.setAdapter(orderAdapter);
		
	}

	/**
	 * Each tab case runs the same steps: store its type, empty the list, request page 1 and show
	 * the progress view, then restyle all eight tabs so only the clicked one looks selected.
	 */
	@Override
	public void onClick(View v) {
		// The base class is called first, so it can also act on the same click.
		super.onClick(v);
		pageIdex = 1; // a tab's orders start from their first page

		switch (v.getId()) {
		// Tab to type string mapping: order0 "", order1 "0", order2 "1", order3 "2", order4 "3",
		// order5 "4", order6 "6", order7 "7".
		case R.id.order0_tv:
			selectType = "";
			this.data.clear();
			orderAdapter.refreshData(this.data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
			order0_tv.setBackgroundResource(R.drawable.tab_select_bg);
			order0_tv.setTextColor(getResources().getColor(R.color.white));
			order1_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order1_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order2_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order2_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order3_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order3_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order4_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order4_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order5_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order5_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order6_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order6_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order7_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order7_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case R.id.order1_tv:
			selectType = "0";
			this.data.clear();
			orderAdapter.refreshData(this.data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
			order1_tv.setTextColor(getResources().getColor(R.color.white));
			order1_tv.setBackgroundResource(R.drawable.tab_select_bg);
			order0_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order0_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order2_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order2_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order3_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order3_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order4_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order4_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order5_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order5_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order6_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order6_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order7_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order7_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case R.id.order2_tv:
			selectType = "1";
			this.data.clear();
			orderAdapter.refreshData(this.data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
			order2_tv.setTextColor(getResources().getColor(R.color.white));
			order2_tv.setBackgroundResource(R.drawable.tab_select_bg);
			order0_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order0_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order1_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order1_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order3_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order3_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order4_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order4_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order5_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order5_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order6_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order6_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order7_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order7_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case R.id.order3_tv:
			selectType = "2";
			this.data.clear();
			orderAdapter.refreshData(this.data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
			order3_tv.setTextColor(getResources().getColor(R.color.white));
			order3_tv.setBackgroundResource(R.drawable.tab_select_bg);
			order0_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order0_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order1_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order1_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order2_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order2_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order4_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order4_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order5_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order5_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order6_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order6_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order7_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order7_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case R.id.order4_tv:
			selectType = "3";
			this.data.clear();
			orderAdapter.refreshData(this.data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
			order4_tv.setTextColor(getResources().getColor(R.color.white));
			order4_tv.setBackgroundResource(R.drawable.tab_select_bg);
			order0_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order0_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order1_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order1_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order2_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order2_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order3_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order3_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order5_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order5_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order6_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order6_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order7_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order7_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case R.id.order5_tv:
			selectType = "4";
			this.data.clear();
			orderAdapter.refreshData(this.data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
			order5_tv.setTextColor(getResources().getColor(R.color.white));
			order5_tv.setBackgroundResource(R.drawable.tab_select_bg);
			order0_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order0_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order1_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order1_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order2_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order2_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order3_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order3_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order4_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order4_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order6_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order6_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order7_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order7_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case R.id.order6_tv:
			// This tab sends "6", not "5"; the type values do not follow the tab numbers past
			// order5.
			selectType = "6";
			this.data.clear();
			orderAdapter.refreshData(this.data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
			order6_tv.setTextColor(getResources().getColor(R.color.white));
			order6_tv.setBackgroundResource(R.drawable.tab_select_bg);
			order0_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order0_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order1_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order1_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order2_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order2_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order3_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order3_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order4_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order4_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order5_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order5_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order7_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order7_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		case R.id.order7_tv:
			selectType = "7";
			this.data.clear();
			orderAdapter.refreshData(this.data);
			requestLists(selectType);
			loadingLayout.setVisibility(View.VISIBLE);
			order7_tv.setTextColor(getResources().getColor(R.color.white));
			order7_tv.setBackgroundResource(R.drawable.tab_select_bg);
			order0_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order0_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order1_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order1_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order2_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order2_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order3_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order3_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order4_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order4_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order5_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order5_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			order6_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			order6_tv.setTextColor(getResources().getColor(R.color.black_text_color));
			break;
		// The title-bar buttons reach this method as well, because the switch falls through to
		// these ids after the tab cases.
		case R.id.title_left_but:
			finish();
			break;
		case R.id.title_right_but:
			Intent intent2 = new Intent(ShopOrder.this,MainActivity.class);
			// The static flag is set before MainActivity starts, and this screen then closes.
			ProjectApplication.isShopOrder = true;
			startActivity(intent2);
			finish();
			break;
		default:
			break;
		}
	}



	/***
	 * 请求订单列表
	 */
	private void requestLists(String selectType) {
		//网络请求
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// Sends the member id and session id from the saved login with the page number, type and
		// page size as GET parameters.
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("pageNo", pageIdex+"");
		requestParam.add("type", selectType);
		requestParam.add("recordNum", pageSize+"");
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		// The task name is stored on the shared listener so that handleJson01 can tell which
		// request this reply belongs to.
		taskListener.setTaskName("requestLists");
		new HttpRequest("http://appapi.shop.example:8095/api/api/supermarket/myorderlist.json", requestParam, taskListener).sendGetRequest(this);
	}




	/**
	 * Handles every JSON reply that comes back through the shared task listener.
	 */
	@Override
	protected void handleJson01(String json) {
		// The progress view and both list indicators are stopped before the task name is checked,
		// so they stop for any reply.
		loadingLayout.setVisibility(View.GONE);
		mine_collect_list_view.stopRefresh();
		mine_collect_list_view.stopLoadMore();
		super.handleJson01(json);
		// Only replies tagged "requestLists" change the order list.
		if (taskListener.getTaskName().equals("requestLists")) {
			try {
				Order order = (Order) GsonJsonParser.parseStringToObject(json, Order.class);
				noDataLayout.setVisibility(View.GONE);
				// On a success code the paging flag is saved; otherwise the list is emptied and
				// the empty-state layout shown.
				if (order.stateVO.code == Common.SUCCESS) {
					this.isNext = order.pageVO.nextPage;
					// Example: page 1 returns 20 orders, which become the list; after onLoadMore
					// the next reply for pageNo 2 adds its orders after those 20.
					if(pageIdex == 1){
						data.clear();
						// The field now refers to the parsed list itself, and later pages are
						// added to that same object.
						data = order.orderVOList;
					}else{
						List<Order.OrderVOList> lists = order.orderVOList;
						data.addAll(lists);
					}

				} else {
					data.clear();
					noDataLayout.setVisibility(View.VISIBLE);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				// A reply that cannot be parsed is treated like a failure code: an empty list and
				// the empty-state layout.
				e.printStackTrace();
				data.clear();
				noDataLayout.setVisibility(View.VISIBLE);
			}
			// The adapter is refreshed once here for every outcome: replaced, appended or cleared.
			orderAdapter.refreshData(data);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// Opens the detail screen for the tapped order, passing its status and the order object as
		// extras.
		Intent intent = new Intent(ShopOrder.this,ShopOrderDetialActivity.class);
		Bundle bundle = new Bundle();
		// The position is shifted down by one before indexing the list, so the row at position 1
		// is data[0].
		Order.OrderVOList orderVOList= data.get(position -1);
		intent.putExtra("shop_cart_pay_but", data.get(position -1).status);
		intent.putExtra("OrderVOList", orderVOList);
		intent.putExtras(bundle);
		startActivity(intent);
		Log.e("===========status", "=========status"+data.get(position -1).status);
	}

	/**刷新*/
	@Override
	public void onRefresh() {
		// Same reset as a tab click, but it keeps the current type and shows no progress view.
		data.clear();
		orderAdapter.refreshData(data);
		pageIdex = 1;
		requestLists(selectType);
	}

	/**分页*/
	@Override
	public void onLoadMore() {
		// Only asks for the next page when the last successful reply said one exists; the page
		// index goes up just before the request is sent.
		if(isNext){
			pageIdex++ ;
			requestLists(selectType);
		}else{
			// No request is sent here, so the page index stays where it was.
			ToastUtils.showToastShortNew(ShopOrder.this, "无更多数据了");
		}
	}
}
