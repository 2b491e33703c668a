/*
 * Fills a list with exactly ten rows of the product-row layout without binding any data, so each
 * row shows whatever the layout itself defines. getView inflates a row only when no recycled one
 * is offered and caches its child views in a ViewHolder stored in the tag.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.R;

public class ShopSpecialAdapter extends BaseAdapter {

	private Context context;
	
	public ShopSpecialAdapter(Context context ) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count is fixed at ten and does not depend on any data.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, so getItem(3) yields 3.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			ViewHolder viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shopping_right_item_layout, null);
			viewholder.add_rl = (RelativeLayout) convertView
					.findViewById(R.id.add_img);
			viewholder.minus_rl = (RelativeLayout) convertView
					.findViewById(R.id.minus_img);
			viewholder.shopping_name_tv = (TextView) convertView
					.findViewById(R.id.shopping_name_tv);
			viewholder.shopping_price_tv = (TextView) convertView
					.findViewById(R.id.shopping_price_tv);
			viewholder.shopping_img = (ImageView) convertView
					.findViewById(R.id.item_shopping_img);
			convertView.setTag(viewholder);
		} else {
			// A recycled row is returned as it is.
			ViewHolder viewholder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		TextView shopping_name_tv;
		TextView shopping_price_tv;
		RelativeLayout add_rl;
		RelativeLayout minus_rl;
		ImageView shopping_img;
	}

}
