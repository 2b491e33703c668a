/*
 * Shows one forum post passed in the "article" extra. onCreate reads the serialized ArticleBean,
 * and initView fills in the author, content, time, the members who collected the post, the comment
 * text and a row of picture thumbnails. A "more" image toggles a small panel whose two actions
 * start AddCommentActivity or send a collect request. isCollect holds the current collect state:
 * collectAirticle's caller reads it to pick the request, and handleJson01 flips it and the icon
 * only when the server reports success.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.ArticleBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleContentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView articleIMg;
	private TextView articleOwner, articleTitle, articleContent, articleTime;
	private ImageView articleMore;
	private RelativeLayout articleMoreRel;
	private TextView articleComment, articleFocus;
	private ArticleBean articleBean = new ArticleBean();
	private RelativeLayout collectRel;
	private TextView collectName, articleCommentText;
	private LinearLayout imags;
	private ImageView focusImg;
	/**
	 * Mirrors articleBean.isCollected ("1" means collected) and decides saveType on the next tap.
	 */
	private Boolean isCollect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_content_layout);
		// Without extras articleBean keeps its empty default, so the views get that object's
		// default field values.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			articleBean = (ArticleBean) bundle.getSerializable("article");
		}
		initTitileView();
		initView();
		// Runs after initView so focusImg is already bound.
		if("1".equals(articleBean.isCollected)){
			isCollect = true;
			focusImg.setImageResource(R.drawable.collect_press_img);
		}else{
			isCollect = false;
			focusImg.setImageResource(R.drawable.neighbor_collect_img);
		}
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("详情");
		title_right_img.setVisibility(View.GONE);
		super.initTitileView();
	}

	@Override
	public void initView() {
		articleIMg = (ImageView) findViewById(R.id.article_content_head_img);
		articleOwner = (TextView) findViewById(R.id.article_content_username_tv);
		articleTitle = (TextView) findViewById(R.id.article_content_title_tv);
		articleContent = (TextView) findViewById(R.id.article_content_content_tv);
		articleTime = (TextView) findViewById(R.id.article_content_time_tv);
		articleMore = (ImageView) findViewById(R.id.article_content_more_img);
		articleMoreRel = (RelativeLayout) findViewById(R.id.article_content_more_rel);
		articleComment = (TextView) findViewById(R.id.article_content_comment_but);
		articleFocus = (TextView) findViewById(R.id.article_content_collect_but);
		collectRel = (RelativeLayout) findViewById(R.id.article_content_comment_rl);
		collectName = (TextView) findViewById(R.id.article_content_comment_tv);
		articleCommentText = (TextView) findViewById(R.id.textView6);
		imags = (LinearLayout) findViewById(R.id.article_content_img_rl);
		focusImg = (ImageView)findViewById(R.id.article_content_collect_img);
		ImageDisplay.display(articleIMg, articleBean.avatarUrl, ProjectApplication.CACHE_DIR, R.drawable.spuare_img_bg) ;
		
		// A blank value or the literal text "null" shows as empty text; the same rule applies to
		// content, time, collector names and comments.
		articleOwner
				.setText(TextUtils.isEmpty(articleBean.name)
						|| "null".equals(articleBean.name) ? "" : articleBean.name);
		articleContent
				.setText((TextUtils.isEmpty(articleBean.postContent)
						|| "null".equals(articleBean.postContent)) ? ""
						: articleBean.postContent);
		articleTime
				.setText((TextUtils.isEmpty(articleBean.publishTime)
						|| "null".equals(articleBean.publishTime)) ? ""
						: articleBean.publishTime);
		// Tapping the more image toggles the action panel between GONE and VISIBLE; both actions
		// below hide it again.
		articleMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (articleMoreRel.getVisibility() == View.GONE) {
					articleMoreRel.setVisibility(View.VISIBLE);
				} else {
					articleMoreRel.setVisibility(View.GONE);
				}
			}
		});
		articleComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				commentAirticle(articleBean.forumPostId);
				articleMoreRel.setVisibility(View.GONE);
			}
		});
		articleFocus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// saveType is 2 while the post is collected and 1 when it is not. isCollect does
				// not change until the reply arrives, so taps before then send the same value.
				if(isCollect){
					collectAirticle(articleBean.forumPostId, 2);
				}else{
					collectAirticle(articleBean.forumPostId, 1);
				}
				articleMoreRel.setVisibility(View.GONE);
			}
		});

		// Names are joined with commas, and blank or "null" names are skipped: "A", "null", "B"
		// builds "A,B," and the trailing comma is cut to give "A,B". If every name is skipped, the
		// panel still shows, with empty text.
		if ((articleBean.forumFavoriteVOList != null) && articleBean.forumFavoriteVOList.size() > 0) {
			collectRel.setVisibility(View.VISIBLE);
			String collecters = "";
			for (int i = 0; i < articleBean.forumFavoriteVOList.size(); i++) {
				if ((!TextUtils.isEmpty(articleBean.forumFavoriteVOList
						.get(i).memberName) && !"null"
						.equals(articleBean.forumFavoriteVOList
								.get(i).memberName))) {
					collecters = collecters
							+ articleBean.forumFavoriteVOList
									.get(i).memberName + ",";
				}
			}
			if (collecters.contains(",")) {
				collecters = collecters.substring(0,
						collecters.lastIndexOf(","));
			}
			collectName.setText(collecters);
		} else {
			collectRel.setVisibility(View.GONE);
		}
		// Each comment becomes name:content, with a newline between entries but not after the
		// last: two comments give "A:hi\nB:ok".
		if ((articleBean.forumCommentVOList != null)
				&& articleBean.forumCommentVOList.size() > 0) {
			articleCommentText.setVisibility(View.VISIBLE);
			String comments = "";
			for (int i = 0; i < articleBean.forumCommentVOList
					.size(); i++) {
				String name = articleBean.forumCommentVOList
						.get(i).memberName;
				String content = articleBean.forumCommentVOList
						.get(i).commentContent;
				if (TextUtils.isEmpty(name) || "null".equals(name)) {
					name = "";
				}
				if (TextUtils.isEmpty(content)
						|| "null".equals(content)) {
					content = "";
				}
				if (i == articleBean.forumCommentVOList.size() - 1) {
					comments = comments + name + ":" + content;
				} else {
					comments = comments + name + ":" + content + "\n";
				}
			}
			articleCommentText.setText(comments);
		} else {
			articleCommentText.setVisibility(View.GONE);
		}
		if ((articleBean.forumPostPictureVOList != null) && articleBean.forumPostPictureVOList.size() > 0) {
			imags.setVisibility(View.VISIBLE);
			// Cleared first so running initView again does not add a second set of thumbnails.
			imags.removeAllViews();
			for (int i = 0; i < articleBean.forumPostPictureVOList.size(); i++) {
				// Each thumbnail is 150 by 150 pixels with 10 pixels of right padding. Its
				// listener captures its own picUrl, which goes to ShowImgActivity as stored, with
				// no host prefix.
				final ImageView imageView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						150, 150);
				imageView.setLayoutParams(params);
				imageView.setPadding(0, 0, 10, 0);
				final String picUrl = articleBean.forumPostPictureVOList.get(i).pictureUrl;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ArticleContentActivity.this,
								ShowImgActivity.class);
						intent.putExtra("picurl", picUrl);
						startActivity(intent);
					}
				});
				ImageDisplay.display(imageView, articleBean.forumPostPictureVOList.get(i).pictureUrl, ProjectApplication.CACHE_DIR , R.drawable.spuare_img_bg) ;
				imags.addView(imageView);
			}
		}else{
			imags.setVisibility(View.GONE);
		}

		// isCollect and the icon are set from the bean here as well as in onCreate.
		if("1".equals(articleBean.isCollected)){
			isCollect = true;
			focusImg.setImageResource(R.drawable.collect_press_img);
		}else{
			isCollect = false;
			focusImg.setImageResource(R.drawable.neighbor_collect_img);
		}
		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_but: // 点击返回按钮
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 收藏文章
	 */
	private void collectAirticle(String id, int type) {
		// Reloads the saved user before sessionId and memberId are read into the request.
		ProjectApplication.save.loadUser(ArticleContentActivity.this);
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		// typeId is fixed at "3" and favoriteId is the post id; the "contentSub" task name routes
		// the reply to handleJson01.
		requestParam.add("typeId", "3");
		requestParam.add("saveType", type + "");
		requestParam.add("favoriteId", id);
		taskListener.setTaskName("contentSub");
		new HttpRequest("http://appapi.community.example:8095/api/api/memberfavorite/save.json",
				requestParam, taskListener)
				.sendGetRequest(ArticleContentActivity.this);
	}

	/**
	 * Opens AddCommentActivity with the post id as cateId and type 1, and asks for a result under
	 * request code 10086.
	 */
	public void commentAirticle(String id) {
		Intent intent = new Intent(ArticleContentActivity.this,
				AddCommentActivity.class);
		intent.putExtra("cateId", id);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 10086);
	}

	@Override
	protected void handleJson01(String json) {
		// Only the collect reply is handled here; replies under other task names go straight to
		// super.handleJson01.
		if (taskListener.getTaskName().equals("contentSub")) {
			Log.d("king", json);
				try {
					JSONObject jo = null;
					jo = new JSONObject(json);
					// On success the state and the icon flip together. On a failure code or
					// malformed JSON they stay as they were and an "operation failed" toast is
					// shown.
					if (jo.getJSONObject("stateVO").getInt("code") == Common.SUCCESS) {
						if(isCollect){
							focusImg.setImageResource(R.drawable.neighbor_collect_img);
							isCollect = false;
						}else{
							isCollect = true;
							focusImg.setImageResource(R.drawable.collect_press_img);
						}
					}else{
						ToastUtils.showToastShortNew(ArticleContentActivity.this, "操作失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToastShortNew(ArticleContentActivity.this, "操作失败");
				}
		}
		super.handleJson01(json);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
