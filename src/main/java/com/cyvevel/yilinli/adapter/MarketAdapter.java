/*
 * Binds a list of BBSArticleBean posts to rows of market_list_item_layout. Each row shows the
 * avatar, author, text, time, a strip of pictures, the names of collectors and the comment lines.
 * Every row also has a hidden action panel (market_item_more_rel), and its open state is kept on
 * the bean as isShowCollect rather than in the view, so a recycled row is reset from the data at
 * the end of getView. Tapping the more icon opens one panel and clears the flag on every other
 * bean, while tapping a row or calling hideMoreRel clears all flags. Comment and collect taps go
 * to the hosting NeighbourActivity, so the context must be that activity.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.activity.NeighbourActivity;
import com.cyvevel.yilinli.activity.ShowImgActivity;
import com.cyvevel.yilinli.bean.BBSArticleBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class MarketAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list is replaced by the constructor's argument, so passing a null list makes
	 * getCount throw.
	 */
	private List<BBSArticleBean> lists = new ArrayList<BBSArticleBean>();
	/**
	 * Shared holder that getView reassigns on every call; the listeners created there capture
	 * their own item and panel, not this field.
	 */
	ViewHolder viewHolder = null;

	public MarketAdapter(Context context, List<BBSArticleBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers wanting the article must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Fetched first and kept final because every click listener below captures it.
		final BBSArticleBean item = lists.get(position);
		// Only a brand-new row pays for inflation and the findViewById lookups; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.market_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.articleIMg = (ImageView) convertView
					.findViewById(R.id.market_item_head_img);
			viewHolder.articleOwner = (TextView) convertView
					.findViewById(R.id.market_item_username_tv);
			viewHolder.articleTitle = (TextView) convertView
					.findViewById(R.id.market_item_title_tv);
			viewHolder.articleContent = (TextView) convertView
					.findViewById(R.id.market_item_content_tv);
			viewHolder.articleTime = (TextView) convertView
					.findViewById(R.id.market_item_time_tv);
			viewHolder.articleMore = (ImageView) convertView
					.findViewById(R.id.market_item_more_img);
			viewHolder.articleComment = (TextView) convertView
					.findViewById(R.id.market_item_comment_but);
			viewHolder.articleFocus = (TextView) convertView
					.findViewById(R.id.market_item_collect_but);
			viewHolder.collectRel = (RelativeLayout) convertView
					.findViewById(R.id.market_item_comment_rl);
			viewHolder.collectName = (TextView) convertView
					.findViewById(R.id.market_item_comment_tv);
			viewHolder.articleCommentText = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.imags = (LinearLayout) convertView
					.findViewById(R.id.market_item_img_rl);
			viewHolder.focusImg = (ImageView) convertView
					.findViewById(R.id.market_item_collect_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Looked up on every bind instead of being cached in the holder; it is final so the
		// listeners below can show and hide this row's panel.
		final RelativeLayout articleMoreRel = (RelativeLayout) convertView
				.findViewById(R.id.market_item_more_rel);
		ImageDisplay.display(viewHolder.articleIMg, item.avatarUrl, ProjectApplication.CACHE_DIR, R.drawable.spuare_img_bg);
		// A value that is empty or is the literal text "null" is shown as blank; for example, a
		// name of "null" displays as "".
		viewHolder.articleOwner.setText(!TextUtils.isEmpty(item.name)
				&& !"null".equals(item.name) ? item.name : "");
		viewHolder.articleContent
				.setText(!TextUtils.isEmpty(item.postContent)
						&& !"null".equals(item.postContent) ? item.postContent
						: "");
		viewHolder.articleTime
				.setText(!TextUtils.isEmpty(item.publishTime)
						&& !"null".equals(item.publishTime) ? item.publishTime
						: "");
		viewHolder.articleMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening sets this bean's flag, clears every other bean's flag and refreshes, so
				// other rows close when redrawn through the flag check at the end of getView;
				// closing only hides this panel and clears its own flag, with no refresh.
				if (articleMoreRel.getVisibility() == View.GONE) {
					articleMoreRel.setVisibility(View.VISIBLE);
					item.isShowCollect = true;
					for (int i = 0; i < lists.size(); i++) {
						// With a single item this body never runs, so no refresh follows, and the
						// panel stays visible from the direct setVisibility above.
						if (i != position) {
							lists.get(i).isShowCollect = false;
							MarketAdapter.this.notifyDataSetChanged();
						}
					}
				} else {
					articleMoreRel.setVisibility(View.GONE);
					item.isShowCollect = false;
				}

			}
		});
		viewHolder.articleComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((NeighbourActivity) context)
						.commentAirticle(item.forumPostId);
				articleMoreRel.setVisibility(View.GONE);
				item.isShowCollect = false;
			}
		});

		viewHolder.articleFocus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("king", String.valueOf(item.isCollected));
				((NeighbourActivity) context).focusAirticle(
						item.forumPostId, item.isCollected);
				articleMoreRel.setVisibility(View.GONE);
				item.isShowCollect = false;
			}
		});

		// Collector names that are empty or "null" are skipped, and the rest are joined with
		// commas; if every name is skipped, the row stays visible with empty text.
		if (item.forumFavoriteVOList != null
				&& item.forumFavoriteVOList.size() > 0) {
			viewHolder.collectRel.setVisibility(View.VISIBLE);
			String collecters = "";
			for (int i = 0; i < item.forumFavoriteVOList.size(); i++) {
				if (!TextUtils.isEmpty(item.forumFavoriteVOList.get(i).memberName) && !"null".equals(item.forumFavoriteVOList.get(i).memberName)) {
					collecters += item.forumFavoriteVOList.get(i).memberName + ",";
				}
			}
			// Trims the trailing comma, e.g. names "A", "null", "B" build "A,B," and become "A,B".
			if (collecters.contains(",")) {
				collecters = collecters.substring(0, collecters.lastIndexOf(","));
			}
			viewHolder.collectName.setText(collecters);
		} else {
			viewHolder.collectRel.setVisibility(View.GONE);
		}

		// Each comment becomes "name:content", with a newline between entries and none after the
		// last; a missing name or content becomes empty, so a null name with text "hi" shows
		// ":hi".
		if (item.forumCommentVOList != null
				&& item.forumCommentVOList.size() > 0) {
			viewHolder.articleCommentText.setVisibility(View.VISIBLE);
			String comments = "";
			for (int i = 0; i < item.forumCommentVOList.size(); i++) {

				String name = item.forumCommentVOList.get(i).memberName;
				String content = item.forumCommentVOList.get(i).commentContent;
				if (TextUtils.isEmpty(name) || "null".equals(name)) {
					name = "";
				}
				if (TextUtils.isEmpty(content) || "null".equals(content)) {
					content = "";
				}
				if (i == item.forumCommentVOList.size() - 1) {
					comments += name + ":" + content;
				} else {
					comments += name + ":" + content + "\n";
				}
			}
			viewHolder.articleCommentText.setText(comments);
		} else {
			viewHolder.articleCommentText.setVisibility(View.GONE);
		}

		if (item.forumPostPictureVOList != null
				&& item.forumPostPictureVOList.size() > 0) {
			viewHolder.imags.setVisibility(View.VISIBLE);
			// Clears earlier thumbnails first, because a recycled row's container may still hold
			// another post's pictures.
			viewHolder.imags.removeAllViews();
			for (int i = 0; i < item.forumPostPictureVOList.size(); i++) {
				final ImageView img = new ImageView(context);
				// Each thumbnail is 150 by 150 in raw pixels with 10 pixels of right padding.
				RelativeLayout.LayoutParams layoutParamsInfo = new LayoutParams(
						150, 150);
				img.setPadding(0, 0, 10, 0);
				img.setLayoutParams(layoutParamsInfo);
				// Captured per iteration, so each thumbnail opens its own picture in
				// ShowImgActivity under the extra key "picurl".
				final String picUrl = item.forumPostPictureVOList.get(i).pictureUrl;
				img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ShowImgActivity.class);
						intent.putExtra("picurl", picUrl);
						context.startActivity(intent);
					}
				});
				
				ImageDisplay.display(img, item.forumPostPictureVOList.get(i).pictureUrl, ProjectApplication.CACHE_DIR, R.drawable.spuare_img_bg);
				viewHolder.imags.addView(img);
			}
		} else {
			viewHolder.imags.setVisibility(View.GONE);
		}

		// Only the exact string "1" counts as collected; any other value, including null, gets the
		// uncollected icon and label.
		if ("1".equals(item.isCollected)) {
			viewHolder.focusImg.setImageResource(R.drawable.collect_press_img);
			viewHolder.articleFocus.setText("取消");
		} else {
			viewHolder.focusImg.setImageResource(R.drawable.neighbor_collect_img);
			viewHolder.articleFocus.setText("收藏");
		}

	

		// A tap anywhere on the row clears every bean's flag, closing whatever panel is open
		// across the list.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < lists.size(); i++) {
					lists.get(i).isShowCollect = false;
					MarketAdapter.this.notifyDataSetChanged();
				}
			}
		});

		// Applied last so the panel always matches the bean's flag, whatever state the recycled
		// view was in.
		if (!item.isShowCollect) {
			articleMoreRel.setVisibility(View.GONE);
		} else {
			articleMoreRel.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Keeps the caller's list itself and redraws every visible row.
	 */
	public void refreshAdapter(List<BBSArticleBean> lists) {
		this.lists = lists;
		MarketAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Clears all flags, then refreshes once so every open panel is hidden.
	 */
	public void hideMoreRel() {
		for (int i = 0; i < lists.size(); i++) {
			lists.get(i).isShowCollect = false;
		}

		MarketAdapter.this.notifyDataSetChanged();
	}

	/**
	 * One holder per inflated row, stored as the row's tag so rebinding skips the view lookups.
	 */
	class ViewHolder {
		ImageView articleIMg;
		TextView articleOwner;
		TextView articleTitle;
		TextView articleContent;
		TextView articleTime;
		ImageView articleMore;
		TextView articleComment;
		TextView articleFocus;
		RelativeLayout collectRel;
		TextView collectName;
		TextView articleCommentText;

		LinearLayout imags;

		ImageView focusImg;
	}
}
