/*
 * Lists villages by name and shows each village's distance in kilometres only when both the
 * device's and the village's coordinates are known and the distance is non-zero. getView decides
 * per row whether the distance icon and text are visible, and any exception during that step hides
 * both. RefreshData swaps in a new list and notifies the adapter's observers.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.VillageBean;
import com.galrario.struct.ProjectApplication;

import java.text.DecimalFormat;
import java.util.List;

public class VillageAdapter extends BaseAdapter {
	private Context context;
	private List<VillageBean.Village> village_list;

	public VillageAdapter(Context context, List<VillageBean.Village> village_list) {
		super();
		this.context = context;
		this.village_list = village_list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so after RefreshData(null) no rows are requested.
		return village_list != null ? village_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the village.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.village_list_item_layout, null);
			viewholder.village_name_tv = (TextView) convertView
					.findViewById(R.id.village_name_tv);
			viewholder.village_dis_tv = (TextView) convertView
					.findViewById(R.id.village_distance_tv);
			viewholder.village_dis_img = (ImageView) convertView
					.findViewById(R.id.village_distance_img);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		try {
			// A device coordinate of 0 in ProjectApplication, or a village coordinate that is
			// empty or "0", is treated as unknown, and the distance stays hidden.
			if (ProjectApplication.mlatitude != 0
					&& ProjectApplication.mlontitude != 0
					&& !TextUtils.isEmpty(village_list.get(position).latitude)
					&& !TextUtils.isEmpty(village_list.get(position).longitude)
					&& !"0".equals(village_list.get(position).latitude)
					&& !"0".equals(village_list.get(position).longitude)) {
				viewholder.village_dis_img.setVisibility(View.VISIBLE);
				viewholder.village_dis_tv.setVisibility(View.VISIBLE);
				// A distance of exactly 0 also hides both distance views.
				if (village_list.get(position).distance == 0) {
					viewholder.village_dis_img.setVisibility(View.GONE);
					viewholder.village_dis_tv.setVisibility(View.GONE);
				} else {
					viewholder.village_dis_img.setVisibility(View.VISIBLE);
					viewholder.village_dis_tv.setVisibility(View.VISIBLE);
					DecimalFormat df = new DecimalFormat("##0.0");
					// The distance is divided by 1000 to get kilometres, and results over 1000 km
					// are capped: 1,500,000 shows ">1000KM", while 2000 shows "2.0KM" through the
					// "##0.0" pattern.
					if (village_list.get(position).distance / 1000 > 1000) {
						viewholder.village_dis_tv.setText(">" + 1000 + "KM");
					} else {
						viewholder.village_dis_tv.setText(""
								+ df.format(village_list.get(position).distance/1000)
								+ "KM");
					}

				}
			} else {
				viewholder.village_dis_img.setVisibility(View.GONE);
				viewholder.village_dis_tv.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Any failure in the distance step leaves the row without a distance rather than
			// letting the exception escape getView.
			e.printStackTrace();
			viewholder.village_dis_img.setVisibility(View.GONE);
			viewholder.village_dis_tv.setVisibility(View.GONE);
		}

		// The name is bound outside the try, so it is set for every row, whatever happened with
		// the distance.
		viewholder.village_name_tv.setText(village_list.get(position).name);
		return convertView;
	}

	public void RefreshData(List<VillageBean.Village> lists) {
		village_list = lists;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView village_name_tv;
		TextView village_dis_tv;
		ImageView village_dis_img;
	}
}
