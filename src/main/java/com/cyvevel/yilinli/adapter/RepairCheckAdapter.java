/*
 * Drives an expandable list of repair requests. Each group row is a request with its description,
 * date and status label, and each child row is one entry of that request's status history. Groups
 * come from the list and children from each request's repairStatusVOList, and the count methods
 * return zero for null or empty lists. It also serves a pinned-header list view: getQQHeaderState
 * reports how the floating header should look for a position, and a map holds a click status per
 * group that the list view writes and reads.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.RepairListBean;
import com.cyvevel.yilinli.bean.RepairStatusBean;
import com.cyvevel.yilinli.view.list.QQRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepairCheckAdapter extends BaseExpandableListAdapter implements
		QQRefreshListView.QQHeaderAdapter {
	LayoutInflater inflater;
	/**
	 * The constructor replaces this initial list with its argument, so lists can be null; the
	 * group methods check for that.
	 */
	List<RepairListBean> lists = new ArrayList<RepairListBean>();

	Context context;
	/**
	 * Used by getQQHeaderState to ask whether a group is expanded.
	 */
	private ExpandableListView _expandableListView;
	/**
	 * Maps group position to click status. Groups with no entry read as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	public RepairCheckAdapter(Context context,
			ExpandableListView _expandableListView, List<RepairListBean> lists) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this._expandableListView = _expandableListView;
		this.lists = lists;
	}

	@Override
	public Object getChild(int groupposition, int childposition) {
		// Returns null when the group has no history; otherwise childposition must be a valid
		// index into it.
		return lists.get(groupposition).repairStatusVOList != null
				&& lists.get(groupposition).repairStatusVOList.size() > 0 ? lists
				.get(groupposition).repairStatusVOList.get(childposition) : null;
	}

	@Override
	public long getChildId(int groupposition, int childposition) {
		return childposition;
	}

	@Override
	public View getChildView(int groupposition, int childposition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Relies on the list view asking only for children below getChildrenCount, which is zero
		// for a null or empty history.
		RepairStatusBean chirld = lists.get(groupposition).repairStatusVOList
				.get(childposition);
		ViewChirldHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewChirldHolder();
			convertView = inflater.inflate(R.layout.repair_child_item_layout,
					null);
			viewHolder.child_state_tv = (TextView) convertView.findViewById(R.id.feeds_child_type_tv);
			viewHolder.child_status_im = (ImageView) convertView.findViewById(R.id.feeds_child_icon_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewChirldHolder) convertView.getTag();
		}
		String des = "";
		// A description that is empty, or that is the literal text "null", is shown as empty.
		if (!TextUtils.isEmpty(chirld.description)
				&& !"null".equals(chirld.description)) {
			des = chirld.description;
		}
		// With no operator name, the row shows a space followed by the description. Operator "X"
		// with description "done" shows "X:done".
		viewHolder.child_state_tv
				.setText(TextUtils.isEmpty(chirld.operatorName)
						|| "null".equals(chirld.operatorName) ? " " + des
						: chirld.operatorName + ":" + des);
		// Status "0" gets the unselected icon; any other value, including null, gets the selected
		// one.
		if ("0".equals(chirld.status)) {
			viewHolder.child_status_im.setImageResource(R.drawable.parie_noslelect);
		} else {
			viewHolder.child_status_im.setImageResource(R.drawable.parie_slelect);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupposition) {
		if (groupposition > -1) {
			// A null list, an empty list, or a request with no history all count as zero children,
			// so such a group expands to nothing.
			if (lists == null
					|| lists.size() <= 0
					|| lists.get(groupposition).repairStatusVOList == null
					|| lists.get(groupposition).repairStatusVOList.size() <= 0) {
				return 0;
			}
			return lists.get(groupposition).repairStatusVOList.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupposition) {
		return lists != null && lists.size() > 0 ? lists.get(groupposition)
				: null;
	}

	@Override
	public int getGroupCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public long getGroupId(int groupposition) {
		return groupposition;
	}

	@Override
	public View getGroupView(int groupposition, boolean isExpanded,
			View contentView, ViewGroup parent) {
		ViewGroupHolder viewgroup;
		RepairListBean group = lists.get(groupposition);
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.repair_group_item_layout, null);

			viewgroup.repair_name_tv = (TextView) contentView
					.findViewById(R.id.repair_name_tv);
			viewgroup.repair_time_tv 
					= (TextView) contentView
					.findViewById(R.id.repair_time_tv);
			viewgroup.repair_state_tv = (TextView) contentView.findViewById(R.id.repair_state_tv);
			viewgroup.left_icon = (ImageView) contentView.findViewById(R.id.repair_left_icon);
			contentView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}
		// Codes "0" and "1" share one background and "2" uses another, and an empty status is
		// shown like "0". Any other code changes neither the text nor the background, so the row
		// keeps what the recycled view last showed.
		if (!TextUtils.isEmpty(group.repairStatus)
				&& !"".equals(group.repairStatus)) {
			if ("0".equals(group.repairStatus)) {
				viewgroup.repair_state_tv
						.setBackgroundResource(R.drawable.personal_attestation_but1);
				viewgroup.repair_state_tv.setText("未处理");
			} else if ("1".equals(group.repairStatus)) {
				viewgroup.repair_state_tv
						.setBackgroundResource(R.drawable.personal_attestation_but1);
				viewgroup.repair_state_tv.setText("处理中");
			} else if ("2".equals(group.repairStatus)) {
				viewgroup.repair_state_tv
						.setBackgroundResource(R.drawable.personal_attestation_but);
				viewgroup.repair_state_tv.setText("已完成");
			}
		} else {
			viewgroup.repair_state_tv.setText("未处理");
			viewgroup.repair_state_tv
					.setBackgroundResource(R.drawable.personal_attestation_but1);
		}
		viewgroup.repair_name_tv
				.setText(TextUtils.isEmpty(group.description)
						|| "".equals(group.description) ? "" : group.description);
		viewgroup.repair_time_tv.setText(TextUtils.isEmpty(group.createDate) || "".equals(group.createDate) ? "" : group.createDate);
		// The up icon appears only when the group is expanded and actually has children. Otherwise
		// the row shows the right-pointing icon.
		if (isExpanded && getChildrenCount(groupposition) > 0) {
			viewgroup.left_icon
					.setImageResource(R.drawable.item_right_sign_up);
		} else {
			viewgroup.left_icon
			.setImageResource(R.drawable.item_right_sign_img);
		}
		return contentView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		// For a group with 3 children, childPosition 2 returns 2, 0 or 1 return 1, and -1 on a
		// collapsed group returns 0. For a group with no children, childCount - 1 is -1, so its
		// own row returns 2 whether it is expanded or not.
		final int childCount = getChildrenCount(groupPosition);
		// 2: pushed up, 0: gone, 1: visible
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
		if (groupPosition > -1) {
			TextView textView = ((TextView) header
					.findViewById(R.id.repair_name_tv));
			TextView textiew = ((TextView) header
					.findViewById(R.id.repair_time_tv));
		}
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Overwrites any status stored earlier for this group.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	class ViewGroupHolder {
		ImageView left_icon;
		TextView repair_name_tv;
		TextView repair_time_tv;
		TextView repair_state_tv;
	}

	class ViewChirldHolder {
		TextView child_time_tv;
		ImageView child_status_im;
		TextView child_state_tv;
	}
}
