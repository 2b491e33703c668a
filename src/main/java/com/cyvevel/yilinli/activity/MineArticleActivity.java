/*
 * Lists the user's own forum posts under two tabs: selectType 1 for posts they published and 2 for
 * their replies. Switching tabs or pulling to refresh resets pageNum to 1 and clears lists before
 * requesting. Loading more raises pageNum only when the last response reported a next page, and
 * handleJson01 appends each returned page to lists. Tapping a row opens ArticleContentActivity
 * with that post as a serializable extra.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.MineArticleAdapter;
import com.cyvevel.yilinli.bean.ArticleBean;
import com.cyvevel.yilinli.bean.BaseArticleBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 * */
public class MineArticleActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TextView tab_mine_tv, tab_mine_rep_tv;
	private MineArticleAdapter articleAdapter;
	private XListView article_list_view;
	private int selectType = 1;// 类型 1：发表 2：回复
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Builds up across pages and is the list the adapter shows. It must be cleared whenever
	 * pageNum goes back to 1, or the rows would be duplicated.
	 */
	private List<ArticleBean> lists = new ArrayList<ArticleBean>();
	private BaseArticleBean baseArticleBean;
	/**
	 * Set from pageVO.nextPage of the latest successful response and false until then, so
	 * load-more does nothing before the first page arrives.
	 */
	private Boolean isNext = false;
	private RelativeLayout noDataLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_article_layout);
		initTitileView();
		initView();
		// Only a logged-in user triggers the first request; otherwise login opens with type 1 and
		// this screen finishes.
		if (ProjectApplication.save.isLogin(this)) {
			selectType = 1;
			requestLists();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("我的帖子");
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		article_list_view = (XListView) findViewById(R.id.mine_article_list_view);
		tab_mine_tv = (TextView) findViewById(R.id.mine_article_tv);
		tab_mine_rep_tv = (TextView) findViewById(R.id.mine_article_rep_tv);
		noDataLayout = (RelativeLayout) findViewById(R.id.mine_article_error_rl);
		tab_mine_rep_tv.setOnClickListener(this);
		tab_mine_tv.setOnClickListener(this);
		article_list_view.setOnItemClickListener(this);
		article_list_view.setXListViewListener(this);
		// Both pull directions are enabled, and they call onRefresh and onLoadMore below.
		article_list_view.setPullLoadEnable(true);
		article_list_view.setPullRefreshEnable(true);
		articleAdapter = new MineArticleAdapter(this, lists);
		article_list_view.setAdapter(articleAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_article_tv:
			selectType = 1;
			pageNum = 1;
			// The old tab's rows are cleared before the request so the new tab's first page is not
			// added after them.
			lists.clear();
			articleAdapter.refreshData(lists);
			requestLists();
			tab_mine_tv.setBackgroundResource(R.drawable.tab_select_bg);
			tab_mine_tv.setTextColor(getResources().getColor(R.color.white));
			tab_mine_rep_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			tab_mine_rep_tv.setTextColor(getResources().getColor(
					R.color.black_text_color));
			break;
		case R.id.mine_article_rep_tv:
			selectType = 2;
			tab_mine_rep_tv.setBackgroundResource(R.drawable.tab_select_bg);
			tab_mine_rep_tv.setTextColor(getResources().getColor(R.color.white));
			tab_mine_tv.setBackgroundResource(R.drawable.tab_select_bg2);
			tab_mine_tv.setTextColor(getResources().getColor(
					R.color.black_text_color));
			articleAdapter.refreshData(new ArrayList<ArticleBean>());
			pageNum = 1;
			lists.clear();
			articleAdapter.refreshData(lists);
			requestLists();
			break;
		case R.id.title_left_but:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this, ArticleContentActivity.class);
		Bundle bundle = new Bundle();
		// position 0 is the list header, so items start at 1
		bundle.putSerializable("article",
				lists.get(position - 1));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		lists.clear();
		articleAdapter.refreshData(lists);
		requestLists();
		// The refresh header is stopped right after sending, without waiting for the response.
		article_list_view.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// For example, if page 1 reports nextPage true, pulling up sets pageNum to 2 and requests
		// it. If it reports false, no request is sent and only the footer is stopped.
		if (isNext) {
			pageNum++;
			requestLists();
		}
		article_list_view.stopLoadMore();
	}

	private void requestLists() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The saved user is reloaded before its village_id, userId and sessionId are read into the
		// parameters.
		ProjectApplication.save.loadUser(this);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("pageNo", String.valueOf(pageNum));
		requestParam.add("recordNum", String.valueOf(pageSize));
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		// The type parameter tells the server which tab's records to return.
		requestParam.add("type", String.valueOf(selectType));
		taskListener.setTaskName("requestLists");
		new HttpRequest("http://api.example:8095/api/api/forum/myforum.json", requestParam,
				taskListener).sendGetRequest(this);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		if (taskListener.getTaskName().equals("requestLists")) {
			try {
				baseArticleBean = (BaseArticleBean) GsonJsonParser
						.parseStringToObject(json, BaseArticleBean.class);
				if (baseArticleBean.stateVO.code == Common.SUCCESS) {
					isNext = baseArticleBean.pageVO.nextPage;
					// New records are appended, not substituted, which is how later pages follow
					// the earlier ones.
					lists.addAll(baseArticleBean.forumPostVOList);
					articleAdapter.refreshData(lists);
					if (lists.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
				} else {
					// On a failure code or a parse error the no-data layout is shown, even though
					// rows already in lists stay in the adapter.
					noDataLayout.setVisibility(View.VISIBLE);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
				noDataLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
