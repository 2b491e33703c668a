/*
 * Shows the user's ArticleBean posts as rows of post content and publish time from
 * mine_article_itme_layout, reusing the holder stored in the tag of recycled rows. refreshData
 * stores the caller's list and redraws. A null list from the constructor or from refreshData makes
 * getCount throw.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.ArticleBean;

import java.util.ArrayList;
import java.util.List;

public class MineArticleAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This initial empty list is always replaced by the constructor's argument.
	 */
	private List<ArticleBean> items = new ArrayList<ArticleBean>();

	public MineArticleAdapter(Context context, List<ArticleBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ArticleBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_article_itme_layout, null);
			viewholder.article_name = (TextView) convertView
					.findViewById(R.id.article_name_tv);
			viewholder.article_time = (TextView) convertView
					.findViewById(R.id.article_time_tv);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}
		// Content or time that is empty or the literal "null" is shown as blank, so a missing
		// field never prints the word.
		viewholder.article_name.setText(!TextUtils
				.isEmpty(items.get(position).postContent)
				&& !"null".equals(items.get(position).postContent) ? items
				.get(position).postContent : "");
		viewholder.article_time.setText(!TextUtils
				.isEmpty(items.get(position).publishTime)
				&& !"null".equals(items.get(position).publishTime) ? items
				.get(position).publishTime : "");
		return convertView;
	}

	class ViewHolder {
		TextView article_name;
		TextView article_time;
	}

	public void refreshData(List<ArticleBean> items) {
		// Keeps the caller's list itself, so later edits to that list show on the next redraw.
		this.items = items;
		MineArticleAdapter.this.notifyDataSetChanged();
	}
}
