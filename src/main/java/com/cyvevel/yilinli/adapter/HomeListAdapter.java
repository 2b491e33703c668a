/*
 * Fills home-menu rows with an icon and a name taken from HomeMenuIitemBean. A picUrl of
 * "more_img" selects a bundled drawable instead of a remote image. Rows are recycled through a
 * holder in the view tag, and refreshData replaces the list and notifies the view.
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
import com.cyvevel.yilinli.bean.HomeMenuIitemBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

/**
 * 描述: ★首页菜单列表的适配器
 */
public class HomeListAdapter extends BaseAdapter{

	private Context context;
	private List<HomeMenuIitemBean> menuList;
	
	public HomeListAdapter(Context context,List <HomeMenuIitemBean> menuList){
		this.context=context;
		this.menuList=menuList;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the menu can be attached before its data arrives.
		return menuList==null?0:menuList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the menu bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View containerView, ViewGroup arg2) {
		ViewHolder viewHolder;
		// A new row inflates once and keeps its icon and text views in a holder stored as the tag.
		if (containerView == null) {
			viewHolder = new ViewHolder();
			containerView =LayoutInflater.from(context).inflate(R.layout.home_list_item_layout, null);
			viewHolder.content_tv=(TextView)containerView.findViewById(R.id.home_list_item_content_tv);
			viewHolder.content_img=(ImageView)containerView.findViewById(R.id.home_list_item_img);
			containerView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) containerView.getTag();
		}
		// "more_img" 表示使用本地的“更多”图标
		if("more_img".equals(menuList.get(position).picUrl)){
			// The bundled icon is set directly, without the image loader.
			viewHolder.content_img.setImageResource(R.drawable.home_more);
		}
		else{
			// Every other picUrl is joined to a fixed host prefix and loaded through displayLarge
			// with the cache directory and a drawable resource.
			ImageDisplay.displayLarge(viewHolder.content_img, "http://img.example/"+menuList.get(position).picUrl, ProjectApplication.CACHE_DIR, R.drawable.home_menu_default);
		}
		viewHolder.content_tv.setText(menuList.get(position).name);
		return containerView;
	}
	public void refreshData(List<HomeMenuIitemBean> lists){
		// Swaps the reference and tells the view to rebind its rows.
		this.menuList=lists;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView content_img;
		TextView content_tv;
	}
}
