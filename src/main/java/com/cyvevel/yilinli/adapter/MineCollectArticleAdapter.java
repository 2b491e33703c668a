/*
 * Shows collected ArticleBean posts in the shared mine_collect_itme_layout rows, putting the post
 * content in the name field and the publish time in the time field. The values are set as they
 * are, without the "null" filtering that MineArticleAdapter applies. RefreshData swaps the list
 * and redraws.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.ArticleBean;

import java.util.List;

public class MineCollectArticleAdapter extends BaseAdapter {

	/**
	 * There is no null check, so this must not be null when the list asks for rows.
	 */
	private List<ArticleBean> data;

	private Context context;

	public MineCollectArticleAdapter(List<ArticleBean> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the ArticleBean, while getItemId returns the position.
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView collect_name;
		TextView collect_time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_collect_itme_layout, null);

			viewholder.collect_name = (TextView) convertView
					.findViewById(R.id.collect_name_tv);
			viewholder.collect_time = (TextView) convertView
					.findViewById(R.id.collect_time_tv);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		ArticleBean item = data.get(position);
		// The name view of the shared layout holds the post content here, and the time view holds
		// the publish time.
		viewholder.collect_name.setText(item.postContent);
		viewholder.collect_time.setText(item.publishTime);

		return convertView;
	}

	public void RefreshData(List<ArticleBean> data) {
		// Stores the caller's list itself and redraws, so the rows reflect that list from now on.
		this.data = data;
		MineCollectArticleAdapter.this.notifyDataSetChanged();
	}

}
