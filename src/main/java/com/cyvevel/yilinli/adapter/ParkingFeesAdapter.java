/*
 * Lists fee records, each row with an icon loaded from a remote image path, an update date and an
 * amount due. getView first fetches the bean for the position. It then inflates the row and caches
 * its views in a ViewHolder on first use, and binds the icon through ImageDisplay, passing the
 * app's cache directory and a default drawable. RefreshData replaces the list and redraws.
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
import com.cyvevel.yilinli.bean.FeedListBean;
import com.cyvevel.yilinli.view.RoundImageView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

public class ParkingFeesAdapter extends BaseAdapter {
	private Context context;
	private List<FeedListBean> items;
	LayoutInflater inflater;

	public ParkingFeesAdapter(Context context, List<FeedListBean> items) {
		this.context = context;
		this.items = items;
		// The inflater is taken once from the context's system service and reused for every row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(int childposition, View convertView, ViewGroup parent) {
		// The bean is read before the view check, so every bind, new or recycled, uses the entry
		// at this position.
		FeedListBean chirld = items.get(childposition);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fees_list_child_item_layout,
					null);
			viewHolder.child_date_tv = (TextView) convertView
					.findViewById(R.id.feeds_list_child_date_tv);
			viewHolder.child_money_tv = (TextView) convertView
					.findViewById(R.id.feeds_list_child_money_tv);
			viewHolder.child_type_img = (RoundImageView) convertView
					.findViewById(R.id.feeds_list_child_icon_img);
			viewHolder.fenge=convertView.findViewById(R.id.feeds_list_child_fenge);
			viewHolder.fenge1=convertView.findViewById(R.id.feeds_list_child_fenge1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon path from the bean is appended to a fixed image-host prefix.
		// personal_business_check_img is passed as the default image.
		ImageDisplay.display(viewHolder.child_type_img,
				"http://img.community.example/" + chirld.iconUrl, ProjectApplication.CACHE_DIR,
				R.drawable.personal_business_check_img);
		viewHolder.child_date_tv.setText(chirld.updateDate);
		// An empty or null amount shows only the "应缴:" prefix. An amount of "120" shows "应缴:120元".
		viewHolder.child_money_tv
				.setText(TextUtils.isEmpty(chirld.amount) ? "应缴:" : "应缴:"
						+ chirld.amount + "元");
		return convertView;
	}

	class ViewHolder {
		RoundImageView child_type_img;
		TextView child_date_tv;
		TextView child_money_tv;
		View fenge,fenge1;
	}
	public void RefreshData(List<FeedListBean> lists){
		// The list reference is swapped wholesale, and the notify call makes the list view rebind
		// every visible row.
		items=lists;
		this.notifyDataSetChanged();
	}
}
