/*
 * Drives an expandable list of fees that are due, grouped by fee type. Each FeesTypeLIstBean is a
 * group whose header shows its name, and its businessPaymentVOList entries are the child rows. A
 * child row shows an icon, an update date and the amount due. It also shows one of two separator
 * views, depending on whether the row is the group's last. Rows are recycled through holders kept
 * in view tags, and refreshData swaps the whole list and notifies the view.
 */
package com.cyvevel.yilinli.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.FeedListBean;
import com.cyvevel.yilinli.bean.FeesTypeLIstBean;
import com.cyvevel.yilinli.view.RoundImageView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:★费用列表的适配器，按费用类型分组展示应缴费用
 */
public class FeesListAdapter   extends BaseExpandableListAdapter {
	/**
	 * The constructor replaces this default with the caller's list by reference; getGroupCount
	 * treats a null list as having no groups.
	 */
	List<FeesTypeLIstBean> items = new ArrayList<FeesTypeLIstBean>();
	LayoutInflater inflater;
	Context context;

	public FeesListAdapter(Context context,List<FeesTypeLIstBean> lists) {
		// Child rows inflate through this inflater and group rows through
		// LayoutInflater.from(context), so both fields are used.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		items=lists;
	}

	@Override
	public Object getChild(int groupposition, int childposition) {
		// Null for a null group or an empty businessPaymentVOList, otherwise the entry at
		// childposition.
		return items.get(groupposition) == null ||items.get(groupposition).businessPaymentVOList.size()<=0 ? null: items.get(groupposition).businessPaymentVOList.get(childposition);
	}

	@Override
	public long getChildId(int groupposition, int childposition) {
		// Position-based ids, matching hasStableIds returning false.
		return childposition;
	}

	@Override
	public View getChildView(int groupposition, int childposition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The bean is fetched before the view setup so both new and recycled rows are bound from
		// it.
		FeedListBean chirld = items.get(groupposition).businessPaymentVOList.get(childposition);
		ViewChirldHolder viewHolder;
		// A new row inflates once and stores its views, including both separators, in a holder set
		// as the tag for later reuse.
		if (convertView == null) {
			viewHolder = new ViewChirldHolder();
			convertView = inflater.inflate(R.layout.fees_list_child_item_layout, null);
			viewHolder.child_date_tv = (TextView) convertView.findViewById(R.id.feeds_list_child_date_tv);
			viewHolder.child_money_tv = (TextView) convertView.findViewById(R.id.feeds_list_child_money_tv);
			viewHolder.child_type_img = (RoundImageView) convertView.findViewById(R.id.feeds_list_child_icon_img);
			viewHolder.fenge= convertView.findViewById(R.id.feeds_list_child_fenge);
			viewHolder.fenge1= convertView.findViewById(R.id.feeds_list_child_fenge1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewChirldHolder) convertView.getTag();
		}
		// The icon path is joined to a fixed host prefix and passed with the cache directory and a
		// drawable resource.
		ImageDisplay.display(viewHolder.child_type_img, "http://img.example/"+chirld.iconUrl, ProjectApplication.CACHE_DIR,
				R.drawable.personal_business_check_img);
		// The date shown here is updateDate, where the check-record list shows endDate.
		viewHolder.child_date_tv.setText(chirld.updateDate);
		// An empty amount leaves only the label; an amount of "120" shows as 应缴:120元.
		viewHolder.child_money_tv.setText(TextUtils.isEmpty(chirld.amount)?"应缴:": "应缴:"+chirld.amount+"元");
		
		// 最后一项显示另一种分隔线
		if(childposition==(items.get(groupposition).businessPaymentVOList.size()-1)){
			// Both separators are set in each branch because a recycled row keeps the previous
			// visibility. With 4 children, only child 3 gets fenge1 and children 0 to 2 get fenge.
			viewHolder.fenge.setVisibility(View.GONE);
			viewHolder.fenge1.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.fenge.setVisibility(View.VISIBLE);
			viewHolder.fenge1.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupposition) {
		// Gives 0 for a negative position, a null or empty items list, or a group with a null or
		// empty payment list; otherwise the payment list size.
		return groupposition > -1 ? (items != null && items.size() > 0 && items .get(groupposition).businessPaymentVOList != null && items
				.get(groupposition).businessPaymentVOList.size() > 0 ? items.get(groupposition).businessPaymentVOList.size() : 0) : 0;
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

		FeesTypeLIstBean group = items.get(groupposition);
		ViewGroupHolder viewgroup;
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.fees_list_group_item_layout, null);
			viewgroup.feeds_date_tv = (TextView) contentView.findViewById(R.id.feeds_list_name_tv);
			contentView.setTag(viewgroup);
		} else {
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}
		// The holder field named for dates here carries the fee type's name.
		viewgroup.feeds_date_tv.setText(group.name);
		return contentView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions and change whenever refreshData swaps the list.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public void refreshData(List<FeesTypeLIstBean> items){
		// Replaces the reference only; notifyDataSetChanged makes the list rebuild groups and
		// children from it.
		this.items=items;
		this.notifyDataSetChanged();
	}

	class ViewGroupHolder {
		TextView feeds_date_tv;
	}

	class ViewChirldHolder {
		TextView child_date_tv, child_money_tv;
		RoundImageView child_type_img;
		View fenge,fenge1;
	}
}
