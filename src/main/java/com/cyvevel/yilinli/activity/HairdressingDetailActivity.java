/*
 * Shows one service entry's details, taken from intent extras, in a list header placed above that
 * entry's paged comments. A logged-in user can also toggle a favorite and post comments. Comments
 * load the same way as on the list screen: onResume and pull-to-refresh clear comment_list and
 * fetch page 1, and load-more fetches the next page while isNext is true. Each request names
 * itself on the shared taskListener, and handleJson01 picks its branch by that name: comment list,
 * favorite toggle, call count or comment submit. A successful submit calls onRefresh, so the
 * comment list is rebuilt from page 1.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.HairdressCommentAdapter;
import com.cyvevel.yilinli.bean.LifeServiceDetailBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HairdressingDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * 服务详情列表
	 */
	private XListView hairdress_detail_list_view;

	/**
	 * 评论列表
	 */
	private List<LifeServiceDetailBean.ServiceComment> comment_list = new ArrayList<LifeServiceDetailBean.ServiceComment>();

	/**
	 * 服务详情适配器
	 */
	private HairdressCommentAdapter hairdressingAdapter;

	/**
	 * 服务类型
	 */
	private String typename = "便民服务";

	/**
	 * 是否被收藏
	 */
	private boolean isCollect = false;

	/**
	 * 描述控件
	 */
	private TextView des_tv;

	/**
	 * 被点击的Item的ID号
	 */
	private String categoryId;

	/**
	 * 记录条数
	 */
	private int pageSize = 10;

	/**
	 * 页码
	 */
	private int page = 1;

	private TextView title_tv;

	private TextView content_tv;

	private ImageView head_img;

	private TextView comment_tv;

	private String cateName;

	private String catePhone;

	/**
	 * Read from the "cateCallNum" int extra with a default of 0; this class only logs it.
	 */
	int callNum;

	/**
	 * Comment count as a decimal string, incremented in onActivityResult.
	 */
	private String commentNum;

	private String catePhoto;

	private String description;

	private TextView call_but;

	private TextView comment_but;

	/**
	 * 评论控件
	 */
	private EditText commEditText;

	/**
	 * 评论的内容
	 */
	private String comment;

	/**
	 * 提交评论布局
	 */
	private RelativeLayout commentLayout;

	/**
	 * 提交
	 */
	private TextView subTextView;

	/**
	 * 为1时隐藏收藏按钮
	 */
	private int type = 0;

	/**
	 * 是否还有下一页数据
	 */
	private Boolean isNext = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hairdressing_detail_layout);

		Intent intent = getIntent();
		if (intent != null) {
			categoryId = intent.getStringExtra("id");
			typename = intent.getStringExtra("name");
			cateName = intent.getStringExtra("cateName");
			// getIntExtra returns 0 when the extra is absent or was not stored as an int.
			callNum = intent.getIntExtra("cateCallNum", 0);
			Log.e("====callNum=====", "=======callNum======" + callNum);
			commentNum = intent.getStringExtra("cateComment");
			catePhone = intent.getStringExtra("catePhone");
			catePhoto = intent.getStringExtra("catePhoto");
			description = intent.getStringExtra("des");
		}

		initTitileView();
		initView();
		// Read after initTitileView, which always makes the favorite icon visible, so type 1 can
		// hide it afterwards.
		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			title_right_img.setVisibility(View.GONE);
		}

		// The adapter is created after initView has added the list header, and before onResume
		// issues the first request whose response calls refreshData.
		hairdressingAdapter = new HairdressCommentAdapter(this, comment_list);
		hairdress_detail_list_view.setAdapter(hairdressingAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the reload keeps a return to this screen from appending a second copy,
		// since handleJson01 only appends.
		comment_list.clear();
		page = 1;
		requestCommentList(categoryId);
	}

	/**
	 * 初始化头部
	 */
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText(typename);
		title_right_img.setVisibility(View.VISIBLE);
		// Starts as the unfilled icon; initView switches it to the pressed icon when the
		// "isCollect" extra is "1".
		title_right_img.setImageResource(R.drawable.collect_img);
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		super.initView();
		call_but = (TextView) findViewById(R.id.call_but);

		comment_but = (TextView) findViewById(R.id.commend_but);

		hairdress_detail_list_view = (XListView) findViewById(R.id.hairdress_detail_list_view);

		commEditText = (EditText) findViewById(R.id.hairdress_comment_text);

		commentLayout = (RelativeLayout) findViewById(R.id.hairdress_send_content);

		subTextView = (TextView) findViewById(R.id.hairdress_commnet_submit);

		hairdress_detail_list_view.setOnItemClickListener(this);
		hairdress_detail_list_view.setXListViewListener(this);
		hairdress_detail_list_view.setPullLoadEnable(true);
		hairdress_detail_list_view.setPullRefreshEnable(true);

		subTextView.setOnClickListener(this);
		// Tapping the comment panel's own layout hides it again (see onClick).
		commentLayout.setOnClickListener(this);

		// The detail texts and photo below live inside this header view, so they scroll together
		// with the comments.
		View list_header_ll = LayoutInflater.from(this).inflate(
				R.layout.hairdressdetail_header_layout, null);
		// set Header file
			hairdress_detail_list_view.addHeaderView(list_header_ll);
		des_tv = (TextView) list_header_ll.findViewById(R.id.hairdress_des_tv);

		content_tv = (TextView) list_header_ll
				.findViewById(R.id.hairdressing_detail_count);

		head_img = (ImageView) list_header_ll
				.findViewById(R.id.hairdress_item_img);

		title_tv = (TextView) list_header_ll
				.findViewById(R.id.hairdress_item_title_tv);

		comment_tv = (TextView) list_header_ll
				.findViewById(R.id.hairdress_comment_count_tv);
		call_but.setOnClickListener(this);
		comment_but.setOnClickListener(this);

		title_tv.setText(cateName);
		// An empty or null description leaves the layout's default text in place.
		if (!TextUtils.isEmpty(description)) {
			des_tv.setText(description);
		}

		ImageDisplay.display(head_img, catePhoto, ProjectApplication.CACHE_DIR,
				R.drawable.spuare_img_bg);
		// "1" marks the entry as collected and "2" as not collected; any other value keeps
		// isCollect false with the icon set in initTitileView.
		if ("1".equals(getIntent().getStringExtra("isCollect"))) {
			title_right_img.setImageResource(R.drawable.collect_press_img);
			isCollect = true;
		} else if ("2".equals(getIntent().getStringExtra("isCollect"))) {
			title_right_img.setImageResource(R.drawable.collect_img);
			isCollect = false;
		}
	}

	/************************************
	 * http访问接口
	 ***********************************/
	// 访问评论列表数据
	private void requestCommentList(String categoryId) {
		showLoadngDialog();
		ProjectApplication.save.loadUser(this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// commentId carries the entry id received as the "id" extra.
		requestParam.add("commentId", categoryId);
		// uploadComment sends the same commentType "1", so submitted comments are the ones this
		// request fetches.
		requestParam.add("commentType", "1");
		requestParam.add("recordNum", pageSize + "");
		requestParam.add("pageNo", page + "");
		// Set before sending so the response routes to the comment-list branch; the other requests
		// overwrite it.
		taskListener.setTaskName("requestLifeDetailData");
		HttpRequest requst = new HttpRequest(
				"http://api.community.example:8095/api/api/public/commentlist.json",
				requestParam, taskListener);
		requst.sendGetRequest(this);
	}

	/**
	 * 处理JSON数据解析
	 */
	@Override
	protected void handleJson01(String response) {
		super.handleJson01(response);
		dismissLoadingDialog();
		if (taskListener.getTaskName().equals("requestLifeDetailData")) {
			try {
				LifeServiceDetailBean serviceDetailBean = (LifeServiceDetailBean) GsonJsonParser
						.parseStringToObject(response,
								LifeServiceDetailBean.class);
				// A non-success code changes nothing on screen and leaves isNext as it was.
				if (serviceDetailBean.stateVO.code == Common.SUCCESS) {
					if (serviceDetailBean.commentDetailVOList != null) {
						comment_list
								.addAll(serviceDetailBean.commentDetailVOList);
						hairdressingAdapter.refreshData(comment_list);
						if (comment_list.size() > 0) {
							// The count is the number of comments loaded so far, not a server
							// total: two full pages of 10 show "评论(共20条)".
							content_tv.setText("评论(共" + comment_list.size()
									+ "条)");
						} else {
							comment_tv.setText("评论");
						}
					}
					// Updated on every success response, even when the comment list is null.
					isNext = serviceDetailBean.pageVO.nextPage;

				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
		} else if (taskListener.getTaskName().equals("hairdetailSub")) {
			// Re-enabled before parsing, so a rejected or unparsable toggle can be tried again.
			title_right_img.setEnabled(true);
			try {
				JSONObject subJson = new JSONObject(response)
						.getJSONObject("stateVO");
				if (subJson.getInt("code") == Common.SUCCESS) {
					// Flips based on the state before the request: a collected entry has just been
					// removed, otherwise it has just been added.
					if (isCollect) {
						ToastUtils.showToastShortNew(
								HairdressingDetailActivity.this, "取消收藏");
						title_right_img
								.setImageResource(R.drawable.collect_img);
						isCollect = false;
					} else {
						ToastUtils.showToastShortNew(
								HairdressingDetailActivity.this, "收藏成功");
						isCollect = true;
						title_right_img
								.setImageResource(R.drawable.collect_press_img);
					}
				} else {
					ToastUtils.showToastShortNew(HairdressingDetailActivity.this, "操作失败");				
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastShortNew(HairdressingDetailActivity.this, "操作失败");
			}
		} else if (taskListener.getTaskName().equals("detailaddphone")) {

		} else if (taskListener.getTaskName().equals("addcomment")) {
			try {
				JSONObject jobj = new JSONObject(response)
						.getJSONObject("stateVO");
				// Any non-success code keeps the typed text and the open panel, so the user can
				// resubmit.
				if (jobj.getInt("code") == Common.SUCCESS) {
					ToastUtils.showToastShortNew(HairdressingDetailActivity.this,
							"提交评论成功");
					// onRefresh clears the list and reloads from page 1 so the new comment
					// appears.
					onRefresh();
					commEditText.setText("");
					commentLayout.setVisibility(View.GONE);
				}else{
					ToastUtils.showToastShortNew(HairdressingDetailActivity.this,
							"提交评论失败");
				}
			} catch (JSONException e) {
				ToastUtils.showToastShortNew(HairdressingDetailActivity.this,
						"提交评论失败");
				e.printStackTrace();
			}

		}
	}

	/**
	 * Type 1 adds the favorite and 2 removes it, as chosen in onClick; typeId "2" and favoriteId
	 * identify this entry.
	 */
	private void requestCollect(int type) {
		ProjectApplication.save.loadUser(this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("typeId", "2");
		requestParam.add("saveType", type + "");
		requestParam.add("favoriteId", categoryId);
		taskListener.setTaskName("hairdetailSub");
		HttpRequest requst = new HttpRequest(
				"http://api.community.example:8095/api/api/memberfavorite/save.json",
				requestParam, taskListener);
		requst.sendGetRequest(this);
	}

	/**
	 * 所有的点击事件在这里处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 拨打电话
		case R.id.call_but:
			// Passes the comma-joined numbers received from the list screen, with 2 as the last
			// argument where the list screen passes 1.
			showDialogForCall(this, "拨打电话", catePhone, catePhone,categoryId, 2);
			break;
		// 点击评论
		case R.id.commend_but:
			// When the user is not logged in, LoginActivity opens with type 1 instead of the
			// comment panel.
			if (ProjectApplication.save.isLogin(this)) {
				commentLayout.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}

			break;
		case R.id.hairdress_send_content:
			commentLayout.setVisibility(View.GONE);
			break;
		// 提交评论
		case R.id.hairdress_commnet_submit:
			comment = commEditText.getText().toString();
			// TextUtils.isEmpty rejects only null and ""; text made only of whitespace is still
			// sent.
			if (!TextUtils.isEmpty(comment)) {
				uploadComment(comment);
			} else {
				ToastUtils.showToastShortNew(HairdressingDetailActivity.this,
						"评论内容不能为空");
			}
			break;
		// 左侧（返回）按钮点击事件
		case R.id.title_left_but:
			finish();
			break;
		// 右侧收藏按钮点击事件
		case R.id.title_right_but:
			if (ProjectApplication.save.isLogin(this)) {
				// The icon stays disabled while the request is pending; the hairdetailSub branch
				// re-enables it.
				if (isCollect) {
					title_right_img.setEnabled(false);
					requestCollect(2);
				} else {
					requestCollect(1);
					title_right_img.setEnabled(false);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the text together with the member and session ids; the result is handled under
	 * "addcomment".
	 */
	private void uploadComment(String content) {
		ProjectApplication.save.loadUser(this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("commentId", categoryId);
		requestParam.add("commentType", "1");
		requestParam.add("commentContent", content);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		taskListener.setTaskName("addcomment");
		HttpRequest requst = new HttpRequest(
				"http://api.community.example:8095/api/api/public/comment.json",
				requestParam, taskListener);
		requst.sendGetRequest(this);
	}

	/**
	 * ListView的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * 拨打电话量的统计
	 */
	public void addCallNum(String id) {
		// The result comes back under "detailaddphone", whose branch in handleJson01 takes no
		// action.
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("categoryDetailId", id);
		taskListener.setTaskName("detailaddphone");
		HttpRequest requst = new HttpRequest(
				"http://api.community.example:8095/api/api/public/call.json",
				requestParam, taskListener);
		requst.sendGetRequest(this);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		comment_list.clear();
		page = 1;
		requestCommentList(categoryId);
		// stopRefresh is called right after the request is issued, not when its response arrives.
		hairdress_detail_list_view.stopRefresh();
	}

	/**
	 * 上加载更多
	 */
	@Override
	public void onLoadMore() {
		// When isNext is false the page number stays and only a toast is shown.
		if (isNext) {
			page++;
			requestCommentList(categoryId);
		} else {
			ToastUtils.showToastShortNew(HairdressingDetailActivity.this,
					"最后一条评论");
		}
		hairdress_detail_list_view.stopLoadMore();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// commentNum must be a decimal integer string: "4" becomes "5" and the header shows
		// "5次评论". A null or non-numeric value makes Integer.parseInt throw NumberFormatException.
		if (requestCode == 100 && resultCode == Common.SUCCESS) {
			commentNum = String.valueOf(Integer.parseInt(commentNum) + 1);
			comment_tv.setText(commentNum + "次评论");
		}
	}
}
