/*
 * Shows payment details as name/value pairs, one pair per row, inflating each row once and reusing
 * its text views through a ViewHolder on the tag. RefreshData swaps the list and redraws.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.PaymentInfoBean;

import java.util.List;

public class PaymentInfoAdapter extends BaseAdapter {
	private Context context;
	private List<PaymentInfoBean> lists;
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public PaymentInfoAdapter(Context context,List<PaymentInfoBean> lists) {
		this.context = context;
		this.lists=lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the PaymentInfoBean, so getItem yields an Integer.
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
					R.layout.payment_info_item_layout, null);
			viewholder.type=(TextView) convertView.findViewById(R.id.payment_info_item_key);
			viewholder.value=(TextView) convertView.findViewById(R.id.payment_info_item_value);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// Name and value are read from the current list on each bind, so recycled rows show the
		// entry at this position.
		viewholder.type.setText(lists.get(position).name);
		viewholder.value.setText(lists.get(position).value);
		return convertView;
	}
	class ViewHolder{
		TextView type;
		TextView value;
	}
	public void RefreshData(List<PaymentInfoBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
}
