/*
 * Lists the lines of an order, one row per Order.OrderListVOList entry, showing the product image,
 * name, price per unit and ordered quantity. getView recycles rows through a ViewHolder kept in
 * each row's tag, and every value it shows comes from the entry's nested ShopItemVO or the entry
 * itself.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.Order;
import com.cyvevel.yilinli.bean.ShopItemVO;
import com.cyvevel.yilinli.utils.DownloadImg;

import java.util.List;

public class ShopOrderAdapter extends BaseAdapter {
	private ViewHolder viewHolder;
	private Context context;
	/**
	 * Held by reference, and getCount calls size() on it directly, so it must be non-null.
	 */
	private List<Order.OrderListVOList> orderListVOList;

	@Override
	public int getCount() {
		return orderListVOList.size();
	}

	public ShopOrderAdapter(Context context,
			List<Order.OrderListVOList> orderListVOList) {
		super();
		this.context = context;
		this.orderListVOList = orderListVOList;
		
		
	}

	@Override
	public Object getItem(int i) {
		return orderListVOList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_order_item_layout, null);
			viewHolder.shop_img = (ImageView) convertView
					.findViewById(R.id.shop_img);
			viewHolder.name_tv = (TextView) convertView
					.findViewById(R.id.shop_info_tv);
			viewHolder.price_tv = (TextView) convertView
					.findViewById(R.id.shop_price_tv);
			viewHolder.count_tv = (TextView) convertView
					.findViewById(R.id.shop_count_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every entry needs a non-null shopItemVO, since toString() is called on it straight away
		// for the log line.
		ShopItemVO shopItemVO = orderListVOList.get(position).shopItemVO;
		Log.e("000000000", "12334" + shopItemVO.toString());
		// The stored iconUrl is a path relative to the fixed image host, so the host is prefixed
		// before DownloadImg loads it into the row's image view.
		final String imgUrl="http://img.mall.example/" + shopItemVO.iconUrl;
		DownloadImg.downloadImg(context, imgUrl, viewHolder.shop_img);
		viewHolder.name_tv.setText(shopItemVO.name);
		viewHolder.price_tv.setText("￥ " + shopItemVO.price + "/"
				+ shopItemVO.unit);
		// The quantity gets a leading "X", so an itemAccount of 3 reads "X3".
		viewHolder.count_tv.setText("X"+orderListVOList.get(position).itemAccount);
		return convertView;
	}

	class ViewHolder {
		ImageView shop_img;
		TextView name_tv;
		TextView count_tv;
		TextView price_tv;
		Button add_but;
		Button minus_but;
		RelativeLayout add_rl;
		RelativeLayout minus_rl;
		CheckBox select_address_cb;
	}

}
