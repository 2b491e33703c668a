/*
 * Shows the supermarket of the saved village: categories in the left list and the chosen
 * category's items in the right list, loaded 20 per page. onResume reloads the categories only
 * when the saved village id has changed; that reply clears both lists and selects the first
 * category, which requests page 1 of its items. Scrolling the right list to its last row while
 * isNext is true requests the next page, and item replies are appended except for page 1. Both
 * reply kinds share one TaskListener and are told apart by the task name set just before each
 * request.
 */
package com.cyvevel.yilinli.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.activity.ShopDetailActivity;
import com.cyvevel.yilinli.adapter.ShoppingRightAdapter;
import com.cyvevel.yilinli.bean.ShoppingLeft;
import com.cyvevel.yilinli.bean.ShoppingRight;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 超市：左边商品分类，右边该分类的商品
 */
public class ShoppingFragment extends BaseFragment {

	private ListView left_list_view, right_list_view;
	private View iv_err_shop;
	/**
	 * typeNames is the left adapter's data and holds the names of typeList in the same order, so
	 * the two must be rebuilt together and a left position indexes both.
	 */
	private List<ShoppingLeft.ShopItemTypeVO> typeList = new ArrayList<ShoppingLeft.ShopItemTypeVO>();
	private List<String> typeNames = new ArrayList<String>();
	private ArrayAdapter<String> leftAdapter;
	/**
	 * Shared with rightAdapter and changed in place by clear and addAll, so the adapter sees
	 * updates without being rebound.
	 */
	private List<ShoppingRight.shopItemVOList> itemList = new ArrayList<ShoppingRight.shopItemVOList>();
	private ShoppingRightAdapter rightAdapter;
	/**
	 * villageId starts null, so the first onResume requests categories whenever a village id has
	 * been saved.
	 */
	private String villageId, typeId;
	private int pageNo = 1;
	/**
	 * True only while the last item reply said a next page exists.
	 */
	private boolean isNext = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shopping_fragment_layout, null);
		initTitleView(view);
		left_list_view = (ListView) view.findViewById(R.id.left_list_view);
		right_list_view = (ListView) view.findViewById(R.id.right_list_view);
		iv_err_shop = view.findViewById(R.id.iv_err_shop);
		leftAdapter = new ArrayAdapter<String>(getActivity(), R.layout.shopping_left_item_layout, typeNames);
		left_list_view.setAdapter(leftAdapter);
		left_list_view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		left_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectType(position);
			}
		});
		rightAdapter = new ShoppingRightAdapter(getActivity(), itemList);
		right_list_view.setAdapter(rightAdapter);
		right_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Item positions index itemList directly, so the right list shows exactly this
				// list with no header rows.
				ShoppingRight.shopItemVOList item = itemList.get(position);
				Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
				intent.putExtra("name", item.name);
				intent.putExtra("map", item.iconUrl);
				intent.putExtra("description", item.description);
				intent.putExtra("unit", item.unit);
				intent.putExtra("price", item.price);
				intent.putExtra("itemId", item.itemId);
				startActivity(intent);
			}
		});
		right_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int state) {
				// 滑到底部加载下一页
				if (state == SCROLL_STATE_IDLE && isNext && v.getLastVisiblePosition() == itemList.size() - 1) {
					// isNext is cleared before requesting, so further idle events cannot ask for
					// the same page again until an item reply sets it; for example, with 20 rows
					// showing and row 19 visible, page 2 is requested.
					isNext = false;
					pageNo++;
					requestItems();
				}
			}

			@Override
			public void onScroll(AbsListView v, int first, int visible, int total) {
			}
		});
		return view;
	}

	@Override
	public void initTitleView(View view) {
		super.initTitleView(view);
		fragment_content_tv.setText("超市");
		fragment_left_img.setVisibility(View.GONE);
		fragment_right_img.setVisibility(View.GONE);
		fragment_select_village_img.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading the saved user first means a village chosen on another screen is noticed here.
		ProjectApplication.save.loadUser(getActivity());
		if (!TextUtils.equals(ProjectApplication.save.village_id, villageId)) {
			villageId = ProjectApplication.save.village_id;
			HttpRequestParamManager requestParam = new HttpRequestParamManager();
			requestParam.add("subdistrictId", villageId);
			taskListener.setTaskName("typelist");
			new HttpRequest("http://api.shop.example:8095/api/api/supermarket/typelist.json", requestParam, taskListener)
					.sendGetRequest(getActivity());
		}
	}

	private void selectType(int position) {
		left_list_view.setItemChecked(position, true);
		typeId = typeList.get(position).shopItemTypeId;
		// Resetting to page 1 makes the reply replace the list instead of adding to it.
		pageNo = 1;
		requestItems();
	}

	private void requestItems() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("shopItemTypeId", typeId);
		requestParam.add("pageNo", pageNo + "");
		requestParam.add("recordNum", "20");
		taskListener.setTaskName("itemlist");
		new HttpRequest("http://api.shop.example:8095/api/api/supermarket/itemlist.json", requestParam, taskListener)
				.sendGetRequest(getActivity());
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			if ("typelist".equals(taskListener.getTaskName())) {
				ShoppingLeft left = (ShoppingLeft) GsonJsonParser.parseStringToObject(json, ShoppingLeft.class);
				// The item list is cleared too, so the old village's items disappear even when
				// this reply fails.
				typeList.clear();
				typeNames.clear();
				itemList.clear();
				if (left.stateVO.code == Common.SUCCESS) {
					typeList.addAll(left.shopItemTypeVOList);
				} else {
					ToastUtils.showToastShortNew(getActivity(), left.stateVO.msg);
				}
				for (ShoppingLeft.ShopItemTypeVO type : typeList) {
					typeNames.add(type.typeName);
				}
				leftAdapter.notifyDataSetChanged();
				rightAdapter.notifyDataSetChanged();
				// The error image shows when there are no categories.
				iv_err_shop.setVisibility(typeList.isEmpty() ? View.VISIBLE : View.GONE);
				if (!typeList.isEmpty()) {
					// Selecting the first category chains straight into its page 1 request.
					selectType(0);
				}
			} else if ("itemlist".equals(taskListener.getTaskName())) {
				ShoppingRight right = (ShoppingRight) GsonJsonParser.parseStringToObject(json, ShoppingRight.class);
				// Only page 1 clears the list; later pages are added after the existing rows.
				if (pageNo == 1) {
					itemList.clear();
				}
				if (right.stateVO.code == Common.SUCCESS) {
					itemList.addAll(right.shopItemVOList);
					// A missing pageBean counts as no next page; on a failure code isNext keeps
					// its value, which after a scroll request is false, so paging stops.
					isNext = right.pageBean != null && right.pageBean.nextPage;
				} else {
					ToastUtils.showToastShortNew(getActivity(), right.stateVO.msg);
				}
				rightAdapter.notifyDataSetChanged();
				// The error image shows whenever the item list is empty.
				iv_err_shop.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			// A parse failure is only logged, and both lists keep their current contents.
			e.printStackTrace();
		}
	}
}
