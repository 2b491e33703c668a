/*
 * Shows MessageBean entries as rows of content text and push date, using message_item_layout and a
 * holder stored in the tag so recycled rows skip the lookups. A null list counts as zero rows, and
 * RefressData swaps in a new list and redraws.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter{
	private Context context;
	private List<MessageBean> items;
	
	public MessageAdapter(Context context,List<MessageBean> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never called with a position for it.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, unlike getItemId, which returns the position.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean item = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item_layout, null);
			viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.message_item_title_tv);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.message_item_time_tv);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Empty text or the literal "null" is shown as blank, for the content and the date alike.
		viewHolder.contentTextView.setText(!TextUtils.isEmpty(item.content)&&!"null".equals(item.content) ?item.content : "");
		viewHolder.timeTextView.setText(!TextUtils.isEmpty(item.pushDate)&&!"null".equals(item.pushDate) ? item.pushDate : "");
		return convertView;
	}

	class ViewHolder{
		TextView contentTextView;
		TextView timeTextView;
	}
	
	/**
	 * Stores the caller's list as given; null is allowed because getCount and getItem check for
	 * it.
	 */
	public void RefressData(List<MessageBean> items){
		this.items = items;
		MessageAdapter.this.notifyDataSetChanged();
	}
}
