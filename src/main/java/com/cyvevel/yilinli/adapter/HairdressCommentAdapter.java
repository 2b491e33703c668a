/*
 * Lists comments on a service detail, one row per ServiceComment, showing the commenter's avatar,
 * nickname, comment time and text. Rows are recycled through a holder kept in the view tag.
 * refreshData swaps in a new list and notifies the view.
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
import com.cyvevel.yilinli.bean.LifeServiceDetailBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

/**
 * 描述:★服务详情评论列表
 */
public class HairdressCommentAdapter extends BaseAdapter {
	/**
	 * Must be non-null while the adapter is attached, because getCount reads its size directly.
	 */
	private List<LifeServiceDetailBean.ServiceComment> comment_list;
	private Context context;
	
	public HairdressCommentAdapter(Context context,List<LifeServiceDetailBean.ServiceComment> conmment_list) {
		this.context=context;
		this.comment_list=conmment_list;
	}
	@Override
	public int getCount() {
		return comment_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the comment bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View container, ViewGroup arg2) {
		HairdressCommentAdapter.ViewHolder viewholder;
		// A new row inflates the layout and caches its four views in a holder set as the tag; a
		// recycled row reads the holder back.
		if (container == null) {
			viewholder = new HairdressCommentAdapter.ViewHolder();
			container =LayoutInflater.from(context).inflate(R.layout.hairdress_comment_item_layout, null);
			viewholder.comment_username_tv=(TextView)container.findViewById(R.id.comment_username_tv);
			viewholder.comment_time_tv=(TextView)container.findViewById(R.id.comment_time_tv);
			viewholder.comment_content_tv=(TextView)container.findViewById(R.id.comment_content_tv);
			viewholder.hairdress_img=(ImageView)container.findViewById(R.id.comment_head_img);
			container.setTag(viewholder);
		} else {
			viewholder = (HairdressCommentAdapter.ViewHolder) container.getTag();
		}
		// The avatar URL is used as given, and this call passes DIR_CACHE_IMG where the other
		// adapters pass CACHE_DIR.
		ImageDisplay.display(viewholder.hairdress_img, comment_list.get(position).memberAvatarUrl, ProjectApplication.DIR_CACHE_IMG, R.drawable.spuare_img_bg);
		// All three texts are set on every bind so a recycled row never shows an earlier comment's
		// text.
		viewholder.comment_username_tv.setText(comment_list.get(position).memberNick);
		viewholder.comment_time_tv.setText(comment_list.get(position).commentTime);
		viewholder.comment_content_tv.setText(comment_list.get(position).content);
		return container;
	}
	
	public void refreshData(List<LifeServiceDetailBean.ServiceComment > lists){
		// Replaces the reference; notifyDataSetChanged makes the list query getCount again and
		// redraw.
		this.comment_list =lists;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView hairdress_img;
		TextView comment_username_tv, comment_time_tv,comment_content_tv;
	}
}
