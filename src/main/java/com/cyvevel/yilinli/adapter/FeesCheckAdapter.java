/*
 * Feeds a two-level expandable list of payment records. Each FeesStatusBean in items is a group
 * whose header shows its date, and the FeedListBean entries in its list field are the rows under
 * it. The list view reads sizes from getGroupCount and getChildrenCount, then calls getGroupView
 * and getChildView for each visible row. Both row methods reuse recycled views by keeping a holder
 * in the view's tag. refreshData swaps in a new list and tells the view to redraw.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.FeedListBean;
import com.cyvevel.yilinli.bean.FeesStatusBean;
import com.cyvevel.yilinli.view.RoundImageView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:★费用查询记录列表的适配器，按日期分组展示缴费记录
 */
public class FeesCheckAdapter extends BaseExpandableListAdapter {
	/**
	 * The constructor always overwrites this default with the caller's list, held by reference,
	 * not copied; a null list makes getGroupCount return 0.
	 */
	List<FeesStatusBean> items = new ArrayList<FeesStatusBean>();
	LayoutInflater inflater;
	Context context;

	public FeesCheckAdapter(Context context, List<FeesStatusBean> lists) {
		// Child rows inflate through this system-service inflater, while group rows use
		// LayoutInflater.from(context), so both the inflater and context are kept.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = lists;
	}

	@Override
	public Object getChild(int groupposition, int childposition) {
		// Gives null when the group itself is null or its list is empty; otherwise returns the
		// child at that index.
		return items.get(groupposition) == null || items.get(groupposition).list.size() <= 0 ? null
				: items.get(groupposition).list.get(childposition);
	}

	@Override
	public long getChildId(int groupposition, int childposition) {
		// Ids are plain positions; with hasStableIds false the list does not rely on them across
		// data changes.
		return childposition;
	}

	@Override
	public View getChildView(int groupposition, int childposition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The child is read first so the row is filled the same way whether it was just inflated
		// or recycled.
		FeedListBean chirld = items.get(groupposition).list.get(childposition);
		ViewChirldHolder viewHolder;
		// A fresh row inflates the layout once and caches its five views in a holder set as the
		// tag; a recycled row reads that holder back instead of searching for the views again.
		if (convertView == null) {
			viewHolder = new ViewChirldHolder();
			convertView = inflater.inflate(R.layout.repair_child_item_layout, null);
			viewHolder.child_date_tv = (TextView) convertView.findViewById(R.id.feeds_child_day_tv);
			viewHolder.child_time_tv = (TextView) convertView.findViewById(R.id.feeds_child_time_tv);
			viewHolder.child_money_tv = (TextView) convertView.findViewById(R.id.feeds_child_money_tv);
			viewHolder.child_type_tv = (TextView) convertView.findViewById(R.id.feeds_child_type_tv);
			viewHolder.child_type_img = (RoundImageView) convertView.findViewById(R.id.feeds_child_icon_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewChirldHolder) convertView.getTag();
		}
		// The icon path is appended to a fixed host prefix, and the call is given the cache
		// directory and a drawable resource along with the URL.
		ImageDisplay.display(viewHolder.child_type_img, "http://img.example/" + chirld.iconUrl, ProjectApplication.CACHE_DIR,
				R.drawable.personal_business_check_img);
		// Every field is set on each call, since a recycled row would otherwise still show the
		// previous child's text.
		viewHolder.child_date_tv.setText(chirld.endDate);
		viewHolder.child_money_tv.setText(chirld.amount);
		viewHolder.child_time_tv.setText(chirld.time);
		viewHolder.child_type_tv.setText(chirld.name);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupposition) {
		// Gives 0 for a negative position, a null or empty items list, or a group whose list is
		// null or empty; a group holding 3 records gives 3.
		return groupposition > -1 ? (items != null && items.size() > 0 && items.get(groupposition).list != null && items
				.get(groupposition).list.size() > 0 ? items.get(groupposition).list.size() : 0) : 0;
	}

	@Override
	public Object getGroup(int groupposition) {
		// Null when items is null or empty, otherwise the group at that position.
		return items != null && items.size() > 0 ? items.get(groupposition) : null;
	}

	@Override
	public int getGroupCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getGroupId(int groupposition) {
		return groupposition;
	}

	@Override
	public View getGroupView(int groupposition, boolean isExpanded, View contentView, ViewGroup parent) {

		FeesStatusBean group = items.get(groupposition);
		ViewGroupHolder viewgroup;
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.repair_group_item_layout, null);
			viewgroup.feeds_date_tv = (TextView) contentView.findViewById(R.id.feeds_date_tv);
			contentView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}

		// The header shows only the group's date string.
		viewgroup.feeds_date_tv.setText(group.date);
		return contentView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when refreshData replaces the list.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void refreshData(List<FeesStatusBean> items) {
		// Only the reference changes; notifyDataSetChanged makes the list query the counts again
		// and rebind its rows.
		this.items = items;
		this.notifyDataSetChanged();
	}

	class ViewGroupHolder {
		TextView feeds_date_tv;
	}

	/**
	 * Caches the five views of a child row so recycled rows skip the view lookups.
	 */
	class ViewChirldHolder {
		TextView child_date_tv, child_money_tv, child_type_tv, child_time_tv;
		RoundImageView child_type_img;
	}
}
