/*
 * Adapts rows for an expandable list and also drives the pinned group header of QQRefreshListView.
 * Group and child row views are inflated once and then reused through holder objects kept in each
 * view's tag. Group and child counts are fixed constants. The header side does three things: it
 * reports a state per visible position, it looks up header views for a group, and it keeps a
 * per-group click status in a map.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.view.list.QQRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplainCheckAdapter extends BaseExpandableListAdapter implements
		QQRefreshListView.QQHeaderAdapter {
	Context context;
	List<Map<String, String>> grouplist = new ArrayList<Map<String, String>>();
	List<Map<String, String>> childlist = new ArrayList<Map<String, String>>();
	LayoutInflater inflater;
	private ExpandableListView _expandableListView;
	/**
	 * Maps a group position to the last status passed to setGroupClickStatus; a group that was
	 * never set reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	public ComplainCheckAdapter(Context context,
			ExpandableListView _expandableListView) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this._expandableListView = _expandableListView;

		// Builds five group maps keyed by "time"; for i = 3 the label becomes 10月23日 followed by
		// the weekday text.
		for (int i = 0; i < 5; i++) {
			Map<String, String> group = new HashMap<String, String>();
			Map<String, String> child = new HashMap<String, String>();
			group.put("time", "10月2" + i + "日  星期一");
			grouplist.add(group);

			for (int j = 0; j < 10; j++) {
				child.put("time", "18:00");
				child.put("narrate", "贝克汉姆");
				child.put("guestteam", "伯恩利");
				child.put("hostteam", "热刺");

			}
			childlist.add(child);
		}
	}

	@Override
	public Object getChild(int groupposition, int childposition) {
		return childposition;
	}

	@Override
	public long getChildId(int groupposition, int childposition) {
		return childposition;
	}

	@Override
	public View getChildView(int groupposition, int childposition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled row to reuse, so a new one is inflated and
		// tagged with a holder that a later recycled call reads back.
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.repair_child_item_layout,
					null);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder viewholder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupposition) {
		// getQQHeaderState relies on this count, so in every group the last child index is 4.
		return 5;
	}

	@Override
	public Object getGroup(int groupposition) {
		return groupposition;
	}

	@Override
	public int getGroupCount() {
		return 10;
	}

	@Override
	public long getGroupId(int groupposition) {
		return groupposition;
	}

	@Override
	public View getGroupView(int groupposition, boolean isExpanded,
			View contentView, ViewGroup parent) {

		ViewGroupHolder viewgroup;

		// The two TextViews are looked up by id only when the row is first inflated; recycled rows
		// get them back from the tag.
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.repair_group_item_layout, null);
			viewgroup.repair_name_tv = (TextView) contentView
					.findViewById(R.id.repair_name_tv);
			viewgroup.repair_time_tv = (TextView) contentView
					.findViewById(R.id.repair_time_tv);

			contentView.setTag(viewgroup);

		} else {
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}

		return contentView;
	}

	@Override
	public boolean hasStableIds() {
		// False tells the list that an id, which here is just the position, may not name the same
		// item after the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView child_time_tv, child_state_tv;
	}

	class ViewGroupHolder {
		TextView repair_name_tv, repair_time_tv, repair_state_tv;
	}

	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		// Childposition -1 stands for the group row itself. With 5 children, position 4 returns 2,
		// a collapsed group at -1 returns 0, and anything else returns 1.
		final int childCount = getChildrenCount(groupPosition);
		// 2: header pushed up, 0: header gone, 1: header visible
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !_expandableListView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}

	}

	@Override
	public void configureQQHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// A groupPosition of -1 means no group, so the header views are only looked up for a real
		// group.
		if (groupPosition > -1) {
			TextView firstVisibleterm = (TextView) header
					.findViewById(R.id.repair_name_tv);
			TextView listitem_tv = (TextView) header
					.findViewById(R.id.repair_time_tv);
		}

	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// The containsKey check keeps get from returning a null Integer, which would throw
		// NullPointerException when unboxed to int.
		if (groupStatusMap.containsKey(groupPosition)) {

			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}

	}
}
