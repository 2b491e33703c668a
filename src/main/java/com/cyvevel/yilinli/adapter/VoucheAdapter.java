/*
 * Renders the user's vouchers as rows, choosing labels by the type field and choosing colours,
 * stamp image and time background by the state field. Type "2" rows show their description, gift
 * name and check code and hide the amount, while other types show fixed labels and the amount.
 * State "1" and "2" rows are greyed with their own stamp image, and any other state shows the
 * amount in red with no stamp. refreshData replaces the list and notifies observers.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.VoucheBean;

import java.util.List;

public class VoucheAdapter extends BaseAdapter{
	private Context context;
	private List<VoucheBean> VoucheBeanlist;
	
	public VoucheAdapter(Context context,
			List<VoucheBean> VoucheBeanlist) {
		super();
		this.context = context;
		this.VoucheBeanlist = VoucheBeanlist;
	}

	@Override
	public int getCount() {
		// size() is called with no null check, so lists passed to the constructor or refreshData
		// must be non-null.
		return VoucheBeanlist.size();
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
	public View getView(int position, View container, ViewGroup viewGroup) {
		ViewHolder viewholder;
		if (container == null) {
			viewholder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(
					R.layout.vouche_list_item_layout, null);
			viewholder.money=(TextView) container.findViewById(R.id.vouche_money_tv);
			viewholder.unit=(TextView) container.findViewById(R.id.vouche_unit_tv);
			viewholder.time=(TextView) container.findViewById(R.id.vouche_time_tv);
			viewholder.state=(ImageView) container.findViewById(R.id.vouche_state_img);
			viewholder.typeName=(TextView) container.findViewById(R.id.vouche_type_tv);
			viewholder.name=(TextView) container.findViewById(R.id.vouche_name_tv);
			viewholder.code=(TextView) container.findViewById(R.id.vouche_type_code);
			container.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) container.getTag();
		}
		
		// Both type branches set the same five views, so a recycled row never keeps labels or
		// visibility from a voucher of the other type.
		if("2".equals(VoucheBeanlist.get(position).type)) {//卡券
			viewholder.typeName.setText("["+VoucheBeanlist.get(position).description+"]");
			viewholder.name.setText(VoucheBeanlist.get(position).giftName);
			viewholder.code.setText("验证码:"+VoucheBeanlist.get(position).checkcode);
			viewholder.unit.setVisibility(View.GONE);
			viewholder.money.setVisibility(View.GONE);
		
		}else{//代金券
			viewholder.typeName.setText("[全场通用]");
			viewholder.name.setText("代金券");
			viewholder.code.setText("");
			viewholder.unit.setVisibility(View.VISIBLE);
			viewholder.money.setVisibility(View.VISIBLE);
		}
		
		// The amount text is set even when its view is hidden for type "2".
		viewholder.money.setText(VoucheBeanlist.get(position).money);
		// The validity period is shown as startTime + "-" + endTime, joined as stored.
		viewholder.time.setText(VoucheBeanlist.get(position).startTime+"-"+VoucheBeanlist.get(position).endTime);
		// States "1" and "2" share the same colour value and time background and differ only in
		// the stamp image.
		if("1".equals(VoucheBeanlist.get(position).state)){
			viewholder.money.setTextColor(Color.parseColor("#d9d9d9"));
			viewholder.unit.setTextColor(Color.parseColor("#d9d9d9"));
			viewholder.state.setImageResource(R.drawable.isused);
			viewholder.time.setBackgroundResource(R.drawable.vouche_item_bg2);
			viewholder.state.setVisibility(View.VISIBLE);
		} else if("2".equals(VoucheBeanlist.get(position).state)){
			viewholder.money.setTextColor(Color.parseColor("#d9d9d9"));
			viewholder.unit.setTextColor(Color.parseColor("#d9d9d9"));
			viewholder.state.setImageResource(R.drawable.outdata);
			viewholder.time.setBackgroundResource(R.drawable.vouche_item_bg2);
			viewholder.state.setVisibility(View.VISIBLE);
		}else{
			viewholder.money.setTextColor(Color.parseColor("#ee5859"));
			viewholder.unit.setTextColor(Color.parseColor("#ee5859"));
			// Only rows in neither state pick the time background by type; the stamp image is left
			// as it was and is only hidden.
			if("2".equals(VoucheBeanlist.get(position).type)) {//卡券
				viewholder.time.setBackgroundResource(R.drawable.vouche_item_bg3);
			}else{
				viewholder.time.setBackgroundResource(R.drawable.vouche_item_bg1);
			}
			viewholder.state.setVisibility(View.GONE);
		}
		
		return container;
	}
	
	public void refreshData(List<VoucheBean> VoucheBeanlist) {
		this.VoucheBeanlist = VoucheBeanlist;
		notifyDataSetChanged();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so the list treats no row as clickable.
		return false;
	}
	
	class ViewHolder {
		TextView time;
		TextView code;
		TextView money;
		TextView unit;
		ImageView state;
		TextView typeName;
		TextView name;
	}
}
