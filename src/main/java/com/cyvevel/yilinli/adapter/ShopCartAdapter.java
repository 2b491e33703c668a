/*
 * Shows the cart items of a list supplied by the caller as rows with an image, a name, a price per
 * unit, an editable quantity and a selection checkbox. getView binds each row and attaches
 * listeners. Those listeners write button-driven quantity changes and checkbox changes straight
 * into the matching ShopItemVO in that same list, so the caller's list is the shared state.
 * GetSelect later walks the list and returns the ticked items, so callers read the user's choices
 * from it once editing is done.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.db.NEWS_DBHelper;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.ShopItemVO;
import com.cyvevel.yilinli.utils.DownloadImg;

import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter {
	private SQLiteDatabase db;
	private NEWS_DBHelper newsHelper;
	private ViewHolder viewHolder;
	private Context context;
	ShopItemVO shopItemVO;
	/**
	 * The list is kept by reference rather than copied, so the caller sees every value the row
	 * listeners write into its items.
	 */
	private List<ShopItemVO> listData;
	public ShopCartAdapter(Context context, List<ShopItemVO> listData) {
		super();
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int i) {
		return listData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as its id, so an item's id shifts when items before it are
		// inserted or removed.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_cart_item_layout, null);
			viewHolder.shop_img = (ImageView) convertView
					.findViewById(R.id.shop_img);
			viewHolder.name_tv = (TextView) convertView
					.findViewById(R.id.shop_info_tv);
			viewHolder.price_tv = (TextView) convertView
					.findViewById(R.id.shop_price_tv);
			viewHolder.count_tv = (EditText) convertView
					.findViewById(R.id.shop_count_tv);
			viewHolder.add_rl = (RelativeLayout) convertView
					.findViewById(R.id.count_add_rl);
			viewHolder.minus_rl = (RelativeLayout) convertView
					.findViewById(R.id.count_minus_rl);
			viewHolder.add_but = (Button) convertView
					.findViewById(R.id.count_add_but);
			viewHolder.minus_but = (Button) convertView
					.findViewById(R.id.count_minus_but);
			viewHolder.select_address_cb = (CheckBox) convertView
					.findViewById(R.id.select_address_cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// the listeners below must act on this row's views, not the last bound row
		final ViewHolder holder = viewHolder;
		shopItemVO = listData.get(position);
		final String imgUrl=shopItemVO.iconUrl;
		DownloadImg.downloadImg(context, imgUrl, viewHolder.shop_img);
		viewHolder.name_tv.setText(shopItemVO.name);
		viewHolder.price_tv.setText("￥ " + shopItemVO.price + "/"
				+ shopItemVO.unit);
		viewHolder.count_tv.setText(shopItemVO.saleNumber);
		if (viewHolder.count_tv.getText().equals("1")) {
			viewHolder.count_tv.setText("1");
		}
		// 加1
		viewHolder.add_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The user can type into the EditText: an empty or non-numeric field counts as 0.
				int oldCount = count(holder.count_tv);
				Log.e("++++++点击加=========", "=====值1111======"+holder.count_tv.getText().toString());
				Log.e("++++++点击加=========", "=====值2222======"+listData.get(position).saleNumber);
				// For example, a field showing "4" gives "5", which is written to both the field
				// and the item's saleNumber, so the value survives row recycling.
				String newCount = String.valueOf(oldCount + 1);
				holder.count_tv.setText(newCount);
				listData.get(position).saleNumber = newCount;
				Log.e("++++++点击加=========", "=====值"+newCount+"=======位置"+position);
			}
		});
		// 减1
		viewHolder.minus_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The count never drops below 1 from here: "3" becomes "2", then "1", and further
				// clicks leave "1", as does a click on an empty or non-numeric field.
				if (count(holder.count_tv) <= 1) {
					holder.count_tv.setText("1");
					listData.get(position).saleNumber = "1";
				} else {
					int oldCount = Integer.parseInt(holder.count_tv.getText()
							.toString());
					String newCount = String.valueOf(oldCount - 1);
					holder.count_tv.setText(newCount);
					listData.get(position).saleNumber = newCount;
					Log.e("++++++点击减=========", "=====值======"+newCount+"==========位置"+position);
				}
			}
		});
		// The new listener is attached before setChecked is called. A recycled checkbox still
		// carries the listener of its previous row, and calling setChecked first could fire it and
		// write this row's state into the other row's item. In this order, the call can only fire
		// the new listener, which writes back the value just read.
		viewHolder.select_address_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						listData.get(position).setSetCheck(isChecked);
					}
				});
		viewHolder.select_address_cb.setChecked(listData.get(position)
				.isSetCheck());
		return convertView;
	}
	/**
	 * Collects the items whose check flag is set, in list order; an empty result means nothing is
	 * ticked, and the returned objects are the same ones held in listData.
	 */
	public List<ShopItemVO> GetSelect() {
		Log.e("ShopItemVOShopItemVOShopItemVOShopItemVO", "ShopItemVO"+shopItemVO);
		List<ShopItemVO> shopCarVO = new ArrayList<ShopItemVO>();
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).isSetCheck()) {
				shopCarVO.add(listData.get(i));
			}
		}
		return shopCarVO;
	}

	/** The count typed in field; an empty or non-numeric one counts as 0. */
	private static int count(TextView field) {
		String s = field.getText().toString().trim();
		// The nine-digit cap keeps Integer.parseInt from overflowing: "999999999" parses, while
		// the ten-digit "1234567890" counts as 0, so the add button then shows "1"; surrounding
		// spaces are trimmed, so " 7 " reads as 7.
		return s.matches("\\d{1,9}") ? Integer.parseInt(s) : 0;
	}

	class ViewHolder {
		ImageView shop_img;
		TextView name_tv;
		TextView price_tv;
		EditText count_tv;
		Button add_but;
		Button minus_but;
		RelativeLayout add_rl;
		RelativeLayout minus_rl;
		CheckBox select_address_cb;
	}

}
