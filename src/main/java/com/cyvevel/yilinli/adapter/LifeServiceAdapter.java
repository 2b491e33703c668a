/*
 * Drives the outer list of the life-service screen: each LifeService row shows its name above an
 * embedded MyGridView. The grid lists the row's categoryVOList through a LifeGridViewAdapter, so
 * tapping a cell is handled by that adapter.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.LifeServiceBean;
import com.cyvevel.yilinli.view.MyGridView;

import java.util.List;

/**
 * 描述: ★生活服务界面listview适配器
 */
public class LifeServiceAdapter  extends BaseAdapter{

	Context context;
	List <LifeServiceBean.LifeService> life_list;
	/**
	 * Holds only the grid adapter made by the latest getView; each grid keeps its own adapter once
	 * setAdapter is called.
	 */
	LifeGridViewAdapter gridAdapter;
	public LifeServiceAdapter(Context context,List <LifeServiceBean.LifeService>life_list){
		this.life_list=life_list;
		this.context=context;
	}
	@Override
	public int getCount() {
		// Reads the size directly, so life_list must be non-null.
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
		// A new row inflates once and caches its title and grid in a holder stored as the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.life_list_item_layout, null);
			viewholder.title_tv=(TextView)convertView.findViewById(R.id.life_item_title_tv);
			viewholder.grid_view_item =(MyGridView)convertView.findViewById(R.id.life_item_gridview);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.title_tv.setText(life_list.get(position).name);
		// A fresh grid adapter is built on every bind, recycled rows included, so each grid shows
		// the categories of the row it currently displays.
		gridAdapter= new LifeGridViewAdapter(context, life_list.get(position).categoryVOList);
		viewholder.grid_view_item.setAdapter(gridAdapter);
		return convertView;
	}
	public class ViewHolder {
		TextView title_tv;
		MyGridView grid_view_item;
	}
}
