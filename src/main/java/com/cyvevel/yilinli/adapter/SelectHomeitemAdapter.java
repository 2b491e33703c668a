/*
 * Lists home menu items, each row with a name, a remote picture and a toggle icon that reflects
 * the item's isUsed flag. The context must be a SelectHomeItemActivity, because tapping the icon
 * casts the context and calls changeState with the row position before the adapter redraws. Rows
 * use the inflate-once ViewHolder pattern, and refreshData swaps the list.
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
import com.cyvevel.yilinli.activity.SelectHomeItemActivity;
import com.cyvevel.yilinli.bean.HomeMenuIitemBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

public class SelectHomeitemAdapter extends BaseAdapter {
	Context context;
	List<HomeMenuIitemBean> life_list;
	/**
	 * Overwritten on every getView call with the current row's picture path, so it only holds the
	 * last bound row's value.
	 */
	String imgurl;

	public SelectHomeitemAdapter(Context context,
			List<HomeMenuIitemBean> life_list) {
		this.context = context;
		this.life_list = life_list;
	}

	@Override
	public int getCount() {
		return life_list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_home_item_layout, null);
			viewholder.life_service_rl = (RelativeLayout) convertView
					.findViewById(R.id.select_home_item_rl);
			viewholder.life_service_tv = (TextView) convertView
					.findViewById(R.id.select_home_tv);
			viewholder.life_service_img = (ImageView) convertView
					.findViewById(R.id.select_home_img);
			viewholder.life_service_icon = (ImageView) convertView
					.findViewById(R.id.select_home_left_state);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		imgurl = life_list.get(position).picUrl;
		viewholder.life_service_tv.setText(life_list.get(position).name);

		// The picture path is appended to a fixed image-host prefix, with home_menu_default passed
		// as the default image.
		ImageDisplay.display(viewholder.life_service_img,
				"http://img.community.example/" + imgurl, ProjectApplication.CACHE_DIR,
				R.drawable.home_menu_default);
		// A new listener is set on every bind, so a recycled row's icon acts on its current
		// position rather than the one it was created for. The position is captured through the
		// final parameter.
		viewholder.life_service_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// changeState runs only for isUsed "1" or "0". Any other value skips it, but the
				// list is still redrawn.
				if ("1".equals(life_list.get(position).isUsed)) {
					((SelectHomeItemActivity) context).changeState(position);
				} else if ("0".equals(life_list.get(position).isUsed)) {
					((SelectHomeItemActivity) context).changeState(position);
				}
				SelectHomeitemAdapter.this.notifyDataSetChanged();
			}
		});
		// isUsed "1" shows the off icon; "0", null or any other value shows the on icon.
		if ("1".equals(life_list.get(position).isUsed)) {
			viewholder.life_service_icon
					.setImageResource(R.drawable.home_select_icon_off);
		} else {
			viewholder.life_service_icon
					.setImageResource(R.drawable.home_select_icon_on);
		}

		return convertView;
	}

	public class ViewHolder {
		RelativeLayout life_service_rl;
		ImageView life_service_icon, life_service_img;
		TextView life_service_tv;
	}

	public void refreshData(List<HomeMenuIitemBean> lists) {
		// Replacing the list and notifying rebinds every visible row, which also resets their icon
		// listeners to the new positions.
		life_list = lists;
		this.notifyDataSetChanged();
	}
}
