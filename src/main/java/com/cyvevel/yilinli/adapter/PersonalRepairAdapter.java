package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.RepairListBean;

import java.util.List;

/**
 * Lists repair requests, each row showing the creation date and the description text. Rows are
 * inflated once and reused through a ViewHolder kept on the view's tag. refreshData replaces the
 * list and triggers a redraw.
 */
public class PersonalRepairAdapter extends BaseAdapter {
	private Context context;
	private List<RepairListBean> lists;
	public PersonalRepairAdapter(Context context,List<RepairListBean> lists){
		this.context=context;
		this.lists=lists;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the RepairListBean, so callers get an Integer index.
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
					R.layout.personal_repair_list_item_layout, null);
			viewholder.time=(TextView) convertView.findViewById(R.id.repair_item_time_tv);
			viewholder.title=(TextView) convertView.findViewById(R.id.repair_item_content_tv);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// Both fields are read fresh on each bind, so a recycled row shows the current entry's
		// date and description.
		viewholder.time.setText(lists.get(position).createDate);
		viewholder.title.setText(lists.get(position).description);
		return convertView;
	}
	class ViewHolder{
		TextView time;
		TextView title;
	}
	public void refreshData(List<RepairListBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
}
