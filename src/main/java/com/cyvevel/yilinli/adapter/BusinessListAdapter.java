/*
 * Fills rows of the collect item layout from BusinessList records, reusing each row's views
 * through a ViewHolder tag. The time view shows the record's date after "停车日期：", and the name view
 * shows its money after "金额：".
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.BusinessList;

import java.util.List;

public class BusinessListAdapter extends BaseAdapter {
	private Context context;
	private List<BusinessList> businesslist;

	public BusinessListAdapter(Context context, List<BusinessList> businesslist) {

		this.context = context;
		this.businesslist = businesslist;
	}

	@Override
	public int getCount() {

		// businesslist must not be null, since size() is called on it with no check.
		return businesslist.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the record.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		ViewHolder viewholder;
		if (container == null) {
			viewholder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(
					R.layout.mine_collect_itme_layout, null);
			viewholder.business_data = (TextView) container
					.findViewById(R.id.collect_time_tv);
			viewholder.business_money = (TextView) container
					.findViewById(R.id.collect_name_tv);
			container.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) container.getTag();
		}
		// Example: a record whose getData() is "X" and getMoney() is "5" shows "停车日期：X" and
		// "金额：5".
		viewholder.business_data.setText("停车日期："
				+ businesslist.get(position).getData());
		viewholder.business_money.setText("金额："
				+ businesslist.get(position).getMoney());
		return container;
	}

	class ViewHolder {
		TextView business_data;
		TextView business_money;

	}

}
