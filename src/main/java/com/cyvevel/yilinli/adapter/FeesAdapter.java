/*
 * Fills fee category rows from Business items, showing name and description with an icon chosen by
 * row position rather than by item data. RefreshData swaps in a new list and tells the view to
 * redraw.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.Business;

import java.util.List;

public class FeesAdapter extends BaseAdapter {

	private List<Business> businesslist;
	private Context context;

	public FeesAdapter(Context context, List<Business> businesslist) {
		this.context = context;
		this.businesslist = businesslist;
	}

	@Override
	public int getCount() {

		// businesslist must be non-null here and after any RefreshData call, since size() is
		// called on it directly.
		return businesslist.size();
	}

	@Override
	public Object getItem(int position) {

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
					R.layout.pay_fees_list_item_layout, null);
			viewholder.fess_tv = (TextView) container
					.findViewById(R.id.fees_item_tv);
			viewholder.fess_des_tv = (TextView) container
					.findViewById(R.id.fees_item_des_tv);
			viewholder.fess_img = (ImageView) container
					.findViewById(R.id.fees_item_img);
			container.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) container.getTag();
		}
		viewholder.fess_tv.setText(businesslist.get(position).name);
		viewholder.fess_des_tv.setText(businesslist.get(position).description);

		// Positions 0 to 3 map in order to the water, property, park and rubbish icons. From
		// position 4 on no image is set, so a recycled row keeps the icon it last showed.
		if (position == 0) {
			viewholder.fess_img.setImageResource(R.drawable.fees_water_img);
		} else if (position == 1) {
			viewholder.fess_img.setImageResource(R.drawable.fees_property_img);
		} else if (position == 2) {
			viewholder.fess_img.setImageResource(R.drawable.fees_park_img);
		} else if (position == 3) {
			viewholder.fess_img.setImageResource(R.drawable.fees_rubbish_img);
		}

		return container;
	}

	/**
	 * Assigns the given list reference, then notifyDataSetChanged makes the list re-query getCount
	 * and redraw its rows.
	 */
	public void RefreshData(List<Business> lists) {
		businesslist = lists;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView fess_tv, fess_des_tv;
		ImageView fess_img;

	}

}
