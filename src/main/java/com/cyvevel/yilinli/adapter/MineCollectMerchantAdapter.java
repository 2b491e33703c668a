/*
 * Shows collected merchants in the shared mine_collect_itme_layout rows, with the merchant's name
 * in the name field and its address in the field that other adapters use for a time. RefreshData
 * swaps in a new list and redraws.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.CollectMerchantBean;

import java.util.List;

public class MineCollectMerchantAdapter extends BaseAdapter {

	/**
	 * There is no null check, so this must not be null when the list asks for rows.
	 */
	private List<CollectMerchantBean> data;

	private Context context;

	public MineCollectMerchantAdapter(List<CollectMerchantBean> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the CollectMerchantBean, while getItemId returns the position.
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

		CollectMerchantBean item = data.get(position);
		viewholder.collect_name.setText(item.name);
		// The collect_time_tv view holds the address here, not a time, so this layout's labels
		// don't match what it shows.
		viewholder.collect_time.setText(item.address);

		return convertView;
	}

	public void RefreshData(List<CollectMerchantBean> data) {
		// Stores the caller's list itself, then refreshes every visible row.
		this.data = data;
		MineCollectMerchantAdapter.this.notifyDataSetChanged();
	}

}
