/*
 * Lists Notifica announcements as rows of title and update date in mine_collect_itme_layout, a
 * layout that the other collect adapters share. RefreshData swaps in a new list and redraws.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.Notifica;

import java.util.List;

public class MineCollectAdapter extends BaseAdapter {

	/**
	 * There is no null check anywhere, so this must never be null when the list asks for rows.
	 */
	private List<Notifica> data;// 公告列表

	private Context context;

	public MineCollectAdapter(List<Notifica> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the Notifica bean, while getItemId returns the position.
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
			// A recycled row reuses its cached views; both text fields are overwritten below, so
			// nothing from the old row remains.
			viewholder = (ViewHolder) convertView.getTag();
		}

		Notifica item = data.get(position);
		viewholder.collect_name.setText(item.title);
		// The date follows a fixed label, and a null updateDate prints as the text "null", because
		// string concatenation converts it.
		viewholder.collect_time.setText("发布时间:"+item.updateDate);

		return convertView;
	}

	public void RefreshData(List<Notifica> data) {
		// Stores the caller's list itself and redraws every visible row.
		this.data = data;
		MineCollectAdapter.this.notifyDataSetChanged();
	}

}
