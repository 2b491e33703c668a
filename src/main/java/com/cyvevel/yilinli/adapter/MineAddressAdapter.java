/*
 * Lists a user's AddressBean entries with the name, phone, joined address and a default-address
 * icon, plus edit and delete buttons on each row. Delete goes to the hosting MineAddressActivity's
 * confirmation dialog with the row's addressId, so the context must be that activity. Edit starts
 * AddressAddActivity with the bean under the extra key "address". refreshData swaps in a new list
 * and redraws.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.activity.AddressAddActivity;
import com.cyvevel.yilinli.activity.MineAddressActivity;
import com.cyvevel.yilinli.bean.AddressListBean.AddressBean;

import java.util.List;

public class MineAddressAdapter extends BaseAdapter {
	private Context context;
	List<AddressBean> address_list;
	public int selectid = -1;
	private int scrremWidth;

	public MineAddressAdapter(Context context, List<AddressBean> address_list) {
		this.context = context;
		this.address_list = address_list;

	}

	@Override
	public int getCount() {

		// There is no null check, so the list must not be null.
		return address_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the AddressBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_address_item_layout, null);
			viewHolder.username_tv = (TextView) convertView
					.findViewById(R.id.address_username_tv);
			viewHolder.eidt_but = (ImageView) convertView
					.findViewById(R.id.address_item_edit_but);
			viewHolder.delete_but = (ImageView) convertView
					.findViewById(R.id.address_item_delete_but);
			viewHolder.phone_tv = (TextView) convertView
					.findViewById(R.id.address_phone_tv);
			viewHolder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			viewHolder.select_img = (ImageView) convertView
					.findViewById(R.id.address_select_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only "1" marks the default address; the icon is set in both branches because a recycled
		// row would otherwise keep the previous row's icon.
		if ("1".equals(address_list.get(position).isDefault)) {
			viewHolder.select_img.setImageResource(R.drawable.address_icon_default);
		}else {
			viewHolder.select_img.setImageResource(R.drawable.address_icon);
		}

		// Name and phone are set as they are, without the "null" filtering applied to the address
		// parts below.
		viewHolder.username_tv.setText(address_list.get(position).name);
		viewHolder.phone_tv.setText(address_list.get(position).telephone);
		String provinceName = "";
		String cityName = "";
		String districtName = "";
		String address = "";
		// Each part is kept only if it is non-empty and does not contain "null" anywhere in it;
		// the parts are joined with no separator, e.g. province "P", city "C", district "null",
		// address "No.5" gives "PCNo.5".
		if(!TextUtils.isEmpty(address_list.get(position).provinceName)&& !address_list.get(position).provinceName.contains("null")) provinceName = address_list.get(position).provinceName;
		if(!TextUtils.isEmpty(address_list.get(position).cityName)&& !address_list.get(position).cityName.contains("null")) cityName = address_list.get(position).cityName;
		if(!TextUtils.isEmpty(address_list.get(position).districtName)&& !address_list.get(position).districtName.contains("null")) districtName = address_list.get(position).districtName;
		if(!TextUtils.isEmpty(address_list.get(position).address)&& !address_list.get(position).address.contains("null")) address = address_list.get(position).address;
		viewHolder.address_tv.setText(provinceName+cityName+districtName+address);

		// Listeners are replaced on every bind so they use this row's position, and the list is
		// indexed at click time, so after refreshData they read the current list.
		viewHolder.delete_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((MineAddressActivity) context).showDeleteDialog(context, "提示",
						"是否删除", address_list.get(position).addressId);
			}
		});

		viewHolder.eidt_but.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressAddActivity.class);
				Bundle bundle = new Bundle();
				// The whole bean is handed to the editor through the bundle, so AddressBean must
				// stay Serializable.
				bundle.putSerializable("address", address_list.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void refreshData(List<AddressBean> list) {
		this.address_list = list;
		MineAddressAdapter.this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView username_tv;
		TextView phone_tv;
		TextView address_tv;
		ImageView eidt_but;
		ImageView delete_but;
		ImageView select_img;
	}
}
