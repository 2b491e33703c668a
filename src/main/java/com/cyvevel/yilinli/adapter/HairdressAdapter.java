/*
 * Binds a flat list of LifeType entries to rows showing a title, picture, comment count and call
 * count. A type of "2" switches a row to a "more" icon, with the call icon and counts hidden. On
 * every bind, the row's position and call icon go to the ViewPagerImageListener's
 * currentImageOnclick, so the caller decides what that icon does. The string fields commentCount,
 * callCount and imgurl are scratch values shared by all rows and rewritten on each getView call.
 * refreshData swaps the list and notifies the view.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.LifeTypeListBean;
import com.cyvevel.yilinli.listener.ViewPagerImageListener;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

/**
 * 描述:★生活服务分类下的服务列表适配器
 */
public class HairdressAdapter  extends BaseAdapter{

	private Context context;
	ViewPagerImageListener imageListener;
	/**
	 * These hold only the values of the most recently bound row; they are recomputed before use on
	 * every getView.
	 */
	private String commentCount="0",callCount="0", imgurl;
	private List<LifeTypeListBean.LifeType> typelist;
	private List<LifeTypeListBean.LifeType.Comment> comment_list;
	private List<LifeTypeListBean.LifeType.Contact> call_list;
	
	public  HairdressAdapter(Context context,ViewPagerImageListener imageListene,List<LifeTypeListBean.LifeType>typelist){
		this.context=context;
		this.imageListener=imageListene;
		this.typelist=typelist;
	}
	@Override
	public int getCount() {
		// The count is read straight from typelist, so the list must be non-null while the adapter
		// is attached.
		return typelist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the LifeType bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View container, ViewGroup arg2) {
		HairdressAdapter.ViewHolder viewholder;
		// A fresh row inflates the layout once and caches its seven views in a holder stored as
		// the tag; recycled rows take the holder back.
		if (container == null) {
			viewholder = new HairdressAdapter.ViewHolder();
			container =LayoutInflater.from(context).inflate(R.layout.hairdress_item_layout, null);
			viewholder.title_tv=(TextView)container.findViewById(R.id.hairdress_item_title_tv);
			viewholder.commend_count_tv=(TextView)container.findViewById(R.id.hairdress_comment_count_tv);
			viewholder.call_count_tv=(TextView)container.findViewById(R.id.hairdress_call_count_tv);
			viewholder.hairdress_img=(ImageView)container.findViewById(R.id.hairdress_item_img);
			viewholder.call_img=(ImageView)container.findViewById(R.id.hairdress_item_call_img);
			viewholder.right_layout=(LinearLayout)container.findViewById(R.id.hairdress_item_rigth_layout);
			viewholder.more_img=(ImageView)container.findViewById(R.id.hairdress_item_more_img);
			container.setTag(viewholder);
		} else {
			viewholder = (HairdressAdapter.ViewHolder) container.getTag();
		}
		imgurl = typelist.get(position).pictureUrl;
		// 类型为"2"时隐藏拨打和计数，显示更多图标
		if ("2".equals(typelist.get(position).type)) {
			// Each branch sets all three visibilities, since a recycled row may still carry the
			// other type's state.
			viewholder.call_img.setVisibility(View.GONE);
			viewholder.right_layout.setVisibility(View.GONE);
			viewholder.more_img.setVisibility(View.VISIBLE);
		}else{
			viewholder.call_img.setVisibility(View.VISIBLE);
			viewholder.right_layout.setVisibility(View.VISIBLE);
			viewholder.more_img.setVisibility(View.GONE);
		}
		// Runs on every bind, including reused rows, so the listener always gets the position
		// currently shown by this call icon.
		imageListener.currentImageOnclick(position,viewholder.call_img);
		viewholder.title_tv.setText(typelist.get(position).name);
		call_list = typelist.get(position).categoryDetailContactVOList;
		// Empty, null or the literal text "null" become "0"; a commentNum of "5" shows 5次评论.
		commentCount = TextUtils.isEmpty(typelist.get(position).commentNum)?"0" :(typelist.get(position).commentNum.equals("null")?"0": typelist.get(position).commentNum);
		// callNum is turned into text by appending an empty string, so a null callNum reads as
		// "null" and the second test maps it to "0".
		callCount =  TextUtils.isEmpty(typelist.get(position).callNum+"")?"0" :((typelist.get(position).callNum+"").equals("null")?"0":typelist.get(position).callNum+"");
		viewholder.commend_count_tv.setText(commentCount+"次评论");
		viewholder.call_count_tv.setText(callCount+"次拨打");
		// The picture URL is used exactly as given, with no host prefix added.
		ImageDisplay.display(viewholder.hairdress_img,imgurl,ProjectApplication.CACHE_DIR, R.drawable.spuare_img_bg);
		return container;
	}
	
	public void refreshData(List<LifeTypeListBean.LifeType> lists){
		this.typelist=lists;
		// Swaps the list reference and makes the list view rebind its rows from it.
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView hairdress_img, call_img,more_img;
		TextView title_tv, commend_count_tv, call_count_tv;
		LinearLayout right_layout;
		
	}
}
