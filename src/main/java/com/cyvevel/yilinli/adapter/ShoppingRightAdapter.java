/*
 * Shows products from ShoppingRight.shopItemVOList entries as rows with a name, a unit price and
 * an image. Rows are reused through a ViewHolder stored in each row's tag. Each bind sets the
 * name, price and image anew from the entry at that position.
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
import com.cyvevel.yilinli.bean.ShoppingRight;
import com.cyvevel.yilinli.utils.DownloadImg;

import java.util.List;

public class ShoppingRightAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call; it only holds the holder of the row currently being bound.
	 */
	private ViewHolder viewholder;
	private Context context;
	private List<ShoppingRight.shopItemVOList> shopItemVOList;

	public ShoppingRightAdapter(Context context,
			List<ShoppingRight.shopItemVOList> shopItemVOList) {
		super();
		this.context = context;
		this.shopItemVOList = shopItemVOList;
	}

	@Override
	public int getCount() {
		return shopItemVOList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopItemVOList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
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
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.shopping_name_tv.setText(shopItemVOList.get(position).name);
		// The price reads "￥ " + price + "/" + unit, so "8.5" and "box" give "￥ 8.5/box".
		viewholder.shopping_price_tv.setText("￥ "
				+ shopItemVOList.get(position).price + "/"
				+ shopItemVOList.get(position).unit);
		// iconUrl is relative to the fixed image host and is prefixed before DownloadImg loads it
		// into the row's image view.
		final String url="http://img.mall.example/" + shopItemVOList.get(position).iconUrl;
		DownloadImg.downloadImg(context, url, viewholder.shopping_img);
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
