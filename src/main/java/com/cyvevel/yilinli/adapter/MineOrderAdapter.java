/*
 * Binds a list of order records to list rows, each row showing the order number, the creation date
 * and a status label. The list view asks for rows through getCount and getView. getView inflates a
 * row once, keeps its three text views in a ViewHolder stored as the view's tag, and reuses them
 * when a recycled view comes back. refreshData swaps in a new list and triggers a redraw.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.Order;

import java.util.List;

public class MineOrderAdapter extends BaseAdapter {
	private List<Order.OrderVOList> orderVOList;
	private Context context;
	public MineOrderAdapter(List<Order.OrderVOList> orderVOList,Context context){
		this.orderVOList=orderVOList;
		this.context=context;
	}
	@Override
	public int getCount() {
		return orderVOList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderVOList.get(position);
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
					R.layout.mine_order_itme_layout, null);
			viewholder.collect_name = (TextView) convertView
					.findViewById(R.id.collect_name_tv);
			viewholder.collect_time = (TextView) convertView
					.findViewById(R.id.collect_time_tv);
			viewholder.collect_state = (TextView) convertView
					.findViewById(R.id.collect_state_tv);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		// The order is read from the current list on every bind, so a recycled row always shows
		// the entry at this position.
		Order.OrderVOList order=orderVOList.get(position);
		viewholder.collect_name.setText("订单号:" + order.orderNo);
		viewholder.collect_time.setText("发布时间:" + order.createDate);
		// The raw status code is written first, so a code outside "0" to "7", such as "9", stays
		// on screen as-is. Codes "0" to "7" are then replaced by a label; for example "3" becomes
		// the completed label and "4" the cancelled label. The status must be non-null, because
		// equals is called on it.
		viewholder.collect_state.setText(order.status);
		if (order.status.equals("0")) {
			viewholder.collect_state.setText("未支付");
		} else if(order.status.equals("1")) {
			viewholder.collect_state.setText("已支付");
		} else if(order.status.equals("2")) {
			viewholder.collect_state.setText("配送中");
		} else if(order.status.equals("3")) {
			viewholder.collect_state.setText("已完成");
			
		} else if(order.status.equals("4")) {
			viewholder.collect_state.setText("已取消");

		} else if(order.status.equals("5")) {
			viewholder.collect_state.setText("已评论");

		} else if (order.status.equals("6")) {
			viewholder.collect_state.setText("退货中");
		} else if(order.status.equals("7")) {
			viewholder.collect_state.setText("已退货");
		}
		return convertView;
	}
	class ViewHolder{
		TextView collect_name;
		TextView collect_time;
		TextView collect_state;
	}
	public void refreshData(List<Order.OrderVOList> lists){
		// The whole list reference is replaced, so the new list alone decides what is shown.
		// notifyDataSetChanged makes the list view call getCount and getView again.
		this.orderVOList=lists;
		this.notifyDataSetChanged();
	}
}
