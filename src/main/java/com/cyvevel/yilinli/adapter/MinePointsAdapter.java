/*
 * Binds points records to list rows, each row showing a title, a time and a points value as text.
 * A row is inflated once, and its text views are kept in a ViewHolder on the view's tag for reuse.
 * RefreshData replaces the backing list and asks the list to redraw.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.MyPointsBean;

import java.util.List;

public class MinePointsAdapter extends BaseAdapter {
	private List<MyPointsBean> data;
	private Context context;
	public MinePointsAdapter(List<MyPointsBean> data,Context context){
		this.data=data;
		this.context=context;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
					R.layout.mine_points_record_item_layout, null);
			viewholder.name=(TextView) convertView.findViewById(R.id.mine_points_item_content);
			viewholder.time=(TextView) convertView.findViewById(R.id.mine_points_item_time);
			viewholder.points=(TextView) convertView.findViewById(R.id.mine_points_item_point);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// Every field is read fresh from the current list on each bind, so a reused row never
		// keeps values from the entry it last showed.
		MyPointsBean entity=data.get(position);
		viewholder.name.setText(entity.title);
		viewholder.time.setText(entity.time);
		viewholder.points.setText(entity.points);
		return convertView;
	}
	class ViewHolder{
		TextView name;
		TextView time;
		TextView points;
	}
	public void RefreshData(List<MyPointsBean> lists) {
		// The new list replaces the old one rather than being merged into it. notifyDataSetChanged
		// then makes the list view re-query the count and the rows.
		data=lists;
		this.notifyDataSetChanged();
	}

}
