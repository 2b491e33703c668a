/*
 * Fills fee rows from BusinessBean.Payment entries, putting each payment's endDate and amount into
 * the date and money text views. Each row's views are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.BusinessBean;

import java.util.List;

public class BusinessPaymentAdapter extends BaseAdapter {
	private Context context;
	private List<BusinessBean.Payment> businesslist;

	public BusinessPaymentAdapter(Context context, List<BusinessBean.Payment> businesslist) {

		this.context = context;
		this.businesslist = businesslist;
	}

	@Override
	public int getCount() {

		// The list must be non-null, since size() is called on it directly.
		return businesslist.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the Payment entry.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		ViewHolder viewholder;
		// New rows inflate the fees layout and find both text views once; recycled rows take the
		// holder from the tag.
		if (container == null) {
			viewholder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(
					R.layout.business_fess_list_item_layout, null);
			viewholder.money = (TextView) container
					.findViewById(R.id.business_fees_money);
			viewholder.date = (TextView) container
					.findViewById(R.id.business_fees_date);

			container.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) container.getTag();
		}
		viewholder.date.setText(businesslist.get(position).endDate);
		viewholder.money.setText(businesslist.get(position).amount);
		return container;
	}


	class ViewHolder {
		TextView date;
		TextView money;

	}

}
