/*
 * Shows service categories as grid cells, each with an icon and a name. Tapping a cell starts
 * HairdressingActivity with the category's id as the "categoryId" extra and its name as the
 * "typename" extra. LifeServiceAdapter builds one of these for each list row, from that row's
 * categoryVOList.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.activity.HairdressingActivity;
import com.cyvevel.yilinli.bean.LifeServiceBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

/**
 * 描述: ★生活服务中的gridview的适配器
 */
public class LifeGridViewAdapter extends BaseAdapter {
	List<LifeServiceBean.LifeService> life_list;
	Context context;
	/**
	 * Scratch value holding the icon URL of the cell bound most recently.
	 */
	String imgurl;

	public LifeGridViewAdapter(Context context, List<LifeServiceBean.LifeService> life_list) {
		this.life_list = life_list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The size is read directly, so the list handed to the constructor must be non-null.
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
		// A new cell inflates once and caches its container, text and image in a holder set as the
		// tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.life_grid_item_layout, null);
			viewholder.life_service_rl = (RelativeLayout) convertView.findViewById(R.id.life_item_rl);
			viewholder.life_service_tv = (TextView) convertView.findViewById(R.id.life_service_tv);
			viewholder.life_service_img = (ImageView) convertView.findViewById(R.id.life_service_img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		imgurl = life_list.get(position).iconUrl;
		viewholder.life_service_tv.setText(life_list.get(position).name);
		// The icon URL is used as given, along with the cache directory and a drawable resource.
		ImageDisplay.display(viewholder.life_service_img, imgurl, ProjectApplication.CACHE_DIR, R.drawable.round_img_bg);
		// A new listener is set on every bind, so a recycled cell opens the category at its
		// current position, which the anonymous class captures as a final value.
		viewholder.life_service_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,HairdressingActivity.class);
				// life_list is read at click time, so it must still hold an entry at this position
				// when the cell is tapped.
				intent.putExtra("categoryId", life_list.get(position).categoryId);
				intent.putExtra("typename", life_list.get(position).name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView life_service_tv;
		ImageView life_service_img;
		RelativeLayout life_service_rl;
	}
}
