/*
 * Shows notification entries in a list, one row per entry, with its title and update date. It uses
 * the same inflate-once, ViewHolder-on-tag reuse as the other adapters. refreshData swaps the list
 * and redraws.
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
import com.cyvevel.yilinli.bean.Notifica;

import java.util.List;

public class NotiacAdapter extends BaseAdapter{
	private List<Notifica> notificalist;
	private Context context;
	public NotiacAdapter(Context context,List<Notifica> notificalist){
		this.context=context;
		this.notificalist=notificalist;
	}
	@Override
	public int getCount() {
		return notificalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the notification. Callers of getItem therefore receive
		// an Integer index and must look the entry up in their own list.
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
					R.layout.notiac_list_item_layout, null);
			viewholder.notiac_img = (ImageView) convertView
					.findViewById(R.id.notiac_item_img);
			viewholder.notiac_content_tv = (TextView) convertView
					.findViewById(R.id.notiac_item_content_tv);
			viewholder.notiac_time_tv = (TextView) convertView
					.findViewById(R.id.notiac_item_time_tv);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder)convertView.getTag();
		}
		// Only the title and updateDate are bound, and both are read from the list at this
		// position. The list must still hold at least position+1 entries when the row is drawn.
		viewholder.notiac_content_tv.setText(notificalist.get(position).title);
		viewholder.notiac_time_tv.setText(notificalist.get(position).updateDate);
		return convertView;
	}
	class ViewHolder{
		ImageView notiac_img;
		TextView notiac_time_tv;
		TextView notiac_content_tv;
	}
	public void refreshData(List<Notifica> notificalist){
		// Replacing the reference and notifying makes getCount report the new list's size on the
		// next layout.
		this.notificalist=notificalist;
		this.notifyDataSetChanged();
	}
}
