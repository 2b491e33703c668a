/*
 * Fills list rows from a list of Business items, each row showing the item's name and an icon that
 * ImageDisplay loads from iconUrl. ImageDisplay uses the app cache directory and a placeholder
 * drawable, and each row keeps its views in a ViewHolder stored as the view tag.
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
import com.cyvevel.yilinli.bean.Business;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends BaseAdapter {
	private Context context;
	private List<Business> businesslist = new ArrayList<Business>();

	public BusinessAdapter(Context context, List<Business> businesslist) {
		this.context = context;
		this.businesslist = businesslist;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list shows no rows instead of throwing.
		return businesslist == null ? 0 : businesslist.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the Business; callers that need the item must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		ViewHolder viewholder;
		// A recycled row already holds its ViewHolder in the tag, so only new rows are inflated
		// and searched for their views.
		if (container == null) {
			viewholder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(
					R.layout.business_list_item_layout, null);
			viewholder.business_tv = (TextView) container
					.findViewById(R.id.business_item_tv);
			viewholder.business_img = (ImageView) container
					.findViewById(R.id.business_item_img);
			container.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) container.getTag();
		}
		viewholder.business_tv.setText(businesslist.get(position).name);
		ImageDisplay.display(viewholder.business_img,
				businesslist.get(position).iconUrl,
				ProjectApplication.CACHE_DIR, R.drawable.business_park_img);
		return container;
	}

	class ViewHolder {
		TextView business_tv;
		ImageView business_img;
	}

}
