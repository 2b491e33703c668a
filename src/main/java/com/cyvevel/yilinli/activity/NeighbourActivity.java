/*
 * Shows the forum boards of the user's subdistrict as a row of radio buttons, with a paged list of
 * posts for the selected board. Every request goes through the one taskListener, whose task name
 * is set just before sending, and handleJson01 dispatches on that name to parse boards, a page of
 * posts or a favorite toggle result. After the boards arrive, the first board is selected and its
 * page 1 is requested. A tab click, pull-to-refresh, a return from posting or commenting, and a
 * successful favorite toggle each reset pageIndex to 1, clear lists and request again. Load-more
 * advances pageIndex only when the last page reported a next page.
 */
package com.cyvevel.yilinli.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.MarketAdapter;
import com.cyvevel.yilinli.bean.BBSArticleBean;
import com.cyvevel.yilinli.bean.BBSBean;
import com.cyvevel.yilinli.bean.NeighbourBoardBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ScreenInfo;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 左邻右舍详情
 *
 */
public class NeighbourActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private BBSBean bbsBean;
	private LinearLayout top_board;
	private NeighbourBoardBean boardBean;
	/**
	 * Board id sent with every post request and handed to the posting screen.
	 */
	private String selectId;// 当前选中栏目ID
	private RelativeLayout neighbour_layout_top,noContentRel;
	private int tab_current_item = 1;
	private XListView market_list_view;
	private MarketAdapter marketAdapter;
	/**
	 * Sent as recordNum, so each page asks for five posts.
	 */
	private String pageSize = "5";// 每页条数
	private int pageIndex = 1;// 当前页数
	/**
	 * Set from a post's collect flag in focusAirticle and flipped after each successful save
	 * response.
	 */
	private Boolean isCollect = false;// 是否收藏
	/**
	 * Copied from pageVO.nextPage of the latest post response; onLoadMore only requests another
	 * page when it is true.
	 */
	private Boolean isNext = false;// 是否有下一页

	/**
	 * Shared with MarketAdapter; each post page is appended here, and every reset path clears it.
	 */
	private List<BBSArticleBean> lists = new ArrayList<BBSArticleBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbours_layout);
		// initView creates marketAdapter before requestBoards runs, and the board response handler
		// depends on it.
		initView();
		initTitileView();
		requestBoards();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("左邻右舍");
		title_right_img.setImageResource(R.drawable.send_article_img);
		title_right_img.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求分类版块
	 */
	private void requestBoards() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		// handleJson01 reads this name to choose the parser, so it has to be set before the
		// request is sent.
		taskListener.setTaskName("forumboard");
		HttpRequest request = new HttpRequest("http://appapi.community.example:8095/api/api/forum/board.json", requestParam, taskListener);
		request.sendGetRequest(this);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Board list response: rebuild the tab row, then load the first board.
		if (taskListener.getTaskName().equals("forumboard")) {
			ScreenInfo info = new ScreenInfo(NeighbourActivity.this);
			try {
				boardBean = (NeighbourBoardBean) GsonJsonParser.parseStringToObject(json, NeighbourBoardBean.class);
				if (boardBean.stateVO.code == Common.SUCCESS) {
					// Clears any earlier buttons so that parsing again does not duplicate tabs.
					top_board.removeAllViews();
					for (int i = 0; i < boardBean.forumBoardVOList.size(); i++) {
						RadioButton rd = (RadioButton) LayoutInflater.from(NeighbourActivity.this)
								.inflate(R.layout.neighboard_top_rg, null);
						// Each button id is its index plus 11111, e.g. the third board gets 11113.
						rd.setId(i + 11111);
						rd.setText(boardBean.forumBoardVOList.get(i).name);
						// Each tab is one third of the screen width after subtracting 20, using
						// integer division; on a 1080 px screen, (1080 - 20) / 3 = 353 px.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								(info.getWidth() - 20) / 3, RelativeLayout.LayoutParams.MATCH_PARENT);
						rd.setLayoutParams(params);
						// The first board starts checked, and the list and page are reset for it.
						if (i == 0) {
							lists.clear();
							pageIndex = 1;
							selectId = boardBean.forumBoardVOList.get(0).forumBoardId;
							rd.setChecked(true);
						} else {
							rd.setChecked(false);
						}
						// The board id is captured in a final local so that each tab's listener
						// requests its own board.
						final String clickId = boardBean.forumBoardVOList.get(i).forumBoardId;
						rd.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								lists.clear();
								marketAdapter.refreshAdapter(lists);
								pageIndex = 1;
								selectId = clickId;
								requestContent(selectId);
							}
						});
						top_board.addView(rd);
					}
					// Requests the posts of the first board. When the board list is empty, no post
					// request is sent.
					if (boardBean.forumBoardVOList.size() > 0) {
						selectId = boardBean.forumBoardVOList.get(0).forumBoardId;
						requestContent(selectId);
					}
				}
			} catch (GsonJsonParser.GosnParseException e) {
				ToastUtils.showToastShortNew(NeighbourActivity.this, "获取数据出错了");
				e.printStackTrace();
			}
		} else if (taskListener.getTaskName().equals("forumlistboard")) {
			try {
				bbsBean = (BBSBean) GsonJsonParser.parseStringToObject(json, BBSBean.class);
				if (bbsBean.stateVO.code == Common.SUCCESS) {
					// The new page is appended, so later pages accumulate below earlier ones.
					isNext = bbsBean.pageVO.nextPage;
					lists.addAll(bbsBean.forumPostVOList);
					marketAdapter.refreshAdapter(lists);
					// The placeholder shows only when the accumulated list is still empty after
					// the append.
					if(lists.size() == 0){
						noContentRel.setVisibility(View.VISIBLE);
						Log.d("king", "===============================");
					}else{
						noContentRel.setVisibility(View.GONE);
					}
				} 
			} catch (GsonJsonParser.GosnParseException e) {
				ToastUtils.showToastShortNew(NeighbourActivity.this, "获取数据出错了");
				e.printStackTrace();
			}
		} else if (taskListener.getTaskName().equals("neighbourSub")) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getJSONObject and getInt throw JSONException when stateVO or code is absent,
				// which lands in the catch and shows the failure toast.
				if (jsonObject.getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
					// After a successful save the flag flips, and page 1 is reloaded so the posts
					// show the server's current favorite state.
					if (isCollect) {
						isCollect = false;
					} else {
						isCollect = true;
					}
					pageIndex = 1;
					lists.clear();
					requestContent(selectId);
				} else {
					ToastUtils.showToastShortNew(NeighbourActivity.this, "操作失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(NeighbourActivity.this, "操作失败");
			}
		}

	}

	@Override
	public void initView() {
		super.initView();
		noContentRel = (RelativeLayout)findViewById(R.id.neithboard_error_rl);
		top_board = (LinearLayout) findViewById(R.id.neighboard_top_board);
		market_list_view = (XListView) findViewById(R.id.market_list_view);
		Log.e("======lists=======", "=======lists====="+lists);
		marketAdapter = new MarketAdapter(NeighbourActivity.this, lists);
		market_list_view.setAdapter(marketAdapter);
		neighbour_layout_top = (RelativeLayout) findViewById(R.id.neighbour_layout_top);
		market_list_view.setXListViewListener(this);
		market_list_view.setPullRefreshEnable(true);
		market_list_view.setPullLoadEnable(true);
		market_list_view.setOnItemClickListener(this);
		neighbour_layout_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				marketAdapter.hideMoreRel();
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
		// Posting requires login. A logged-in user opens the posting screen with request code
		// 10010, which triggers a reload on return. Anyone else is sent to LoginActivity with type
		// 1.
		case R.id.title_right_but:
			marketAdapter.hideMoreRel();
			if (ProjectApplication.save.isLogin(this)) {
				Intent intent = new Intent(this, NeighbourSendArticleActivity.class);
				intent.putExtra("id", selectId);
				startActivityForResult(intent, 10010);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onRefresh() {
		// Clears the adapter at once and then requests page 1. stopRefresh is called right after
		// sending, without waiting for the response.
		pageIndex = 1;
		lists.clear();
		marketAdapter.refreshAdapter(lists);
		requestContent(selectId);
		market_list_view.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// For example, after page 2 with nextPage true, pageIndex becomes 3 and the response is
		// appended.
		if (isNext) {
			pageIndex++;
			requestContent(selectId);
		} else {
			ToastUtils.showToastShortNew(this, "无更多数据");
		}
		market_list_view.stopLoadMore();
	}

	/**
	 * 请求分类版块内的内容
	 * 
	 * @param id
	 */
	private void requestContent(String id) {
		// Sends the board, the member, the page size and the page number; the third page sends
		// recordNum 5 and pageNo 3.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("forumBoardId", id);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("recordNum", pageSize);
		requestParam.add("pageNo", "" + pageIndex);
		for (int i = 0; i < requestParam.size(); i++) {
			Log.d("king", requestParam.getParam(i).getKey() + "===" + requestParam.getParam(i).getValue());
		}
		taskListener.setTaskName("forumlistboard");
		HttpRequest request = new HttpRequest("http://appapi.community.example:8095/api/api/forum/list.json", requestParam, taskListener);
		request.sendGetRequest(this);
	}

	/**
	 * 单点收藏文章
	 * 
	 */
	public void focusAirticle(String id, String collect) {
		if ("1".equals(collect)) {
			isCollect = true;
		} else {
			isCollect = false;
		}
		if (isCollect) {
			collectAirticle(id, 2);
		} else {
			collectAirticle(id, 1);
		}
	}

	/**
	 * 收藏或取消收藏文章
	 * 
	 * @param id
	 * @param saveType
	 */
	private void collectAirticle(String id, int saveType) {
		// Reloads the stored user first so that sessionId and userId are current when the
		// parameters are read.
		ProjectApplication.save.loadUser(this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);// 用户id
		requestParam.add("typeId", "3");// 类型ID（3：帖子）
		requestParam.add("saveType", "" + saveType);// （1：收藏；2：取消收藏）
		requestParam.add("favoriteId", id);// 文章ID
		taskListener.setTaskName("neighbourSub");
		HttpRequest request = new HttpRequest("http://appapi.community.example:8095/api/api/memberfavorite/save.json", requestParam, taskListener);
		request.sendGetRequest(NeighbourActivity.this);
	}

	/**
	 * 评论文章
	 * 
	 * @param id
	 */
	public void commentAirticle(String id) {
		// Request code 10086 makes onActivityResult reload the first page when the comment screen
		// returns.
		Intent intent = new Intent(this, AddCommentActivity.class);
		intent.putExtra("cateId", id);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 10086);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes reload page 1 whatever resultCode is, including when the user backs
		// out.
		if (requestCode == 10086) {
			pageIndex = 1;
			lists.clear();
			requestContent(selectId);
		} else if (requestCode == 10010) {
			pageIndex = 1;
			lists.clear();
			requestContent(selectId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
