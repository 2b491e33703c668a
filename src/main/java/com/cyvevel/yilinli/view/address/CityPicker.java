/*
 * Builds two or three linked wheels, with the layout chosen from the static wheel_count. The
 * static lists must be set through getaddressinfo before the view is inflated. In three-wheel
 * mode, each wheel holds the regions whose parent is the item selected on the wheel above, and a
 * selection on the first or second wheel refills the wheels below it. The getters read whatever
 * each wheel currently has selected.
 */
package com.cyvevel.yilinli.view.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyvevel.yilinli.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Linked wheels, as many as wheel_count when inflated: 2 shows the two lists given to
 * getaddressinfo (days, time slots); 3 shows province / city / district from res/raw/china_city_name.json.
 */
public class CityPicker extends LinearLayout {

	/**
	 * Both getaddressinfo and the constructor read this, so it has to be set before either one
	 * runs; changing it later leaves views that are already inflated as they are.
	 */
	public static int wheel_count = 3;
	/**
	 * Static fields, so every picker shares them; regions is loaded once and then reused.
	 */
	private static List<CityInfoBean> firstList = new ArrayList<CityInfoBean>(), secondList = firstList, regions;

	private final ScrollerNumberPicker province, city, couny;

	/** For 2 wheels keeps first/second (lists of CityInfoBean); for 3 loads the region data once. */
	@SuppressWarnings("unchecked")
	public static void getaddressinfo(Context context, List first, List second) {
		if (wheel_count == 2) {
			firstList = first;
			secondList = second;
		} else if (regions == null) {
			try (Reader in = new InputStreamReader(context.getResources().openRawResource(R.raw.china_city_name), StandardCharsets.UTF_8)) {
				// If reading fails, regions stays null and the next call tries the load again.
				regions = new Gson().fromJson(in, Bean.class).RECORDS;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(wheel_count == 2 ? R.layout.city_two_picker : R.layout.city_three_picker, this);
		province = (ScrollerNumberPicker) findViewById(R.id.province);
		city = (ScrollerNumberPicker) findViewById(R.id.city);
		couny = (ScrollerNumberPicker) findViewById(R.id.couny);
		// A missing third wheel marks the two-wheel layout, which is told apart by the views it
		// contains rather than by wheel_count.
		if (couny == null) {
			province.setData(firstList);
			city.setData(secondList);
			return;
		}
		// Parent id "0" gives the top wheel. Because setData selects the first item, the city
		// wheel shows the first province's children and the district wheel shows that city's
		// children.
		province.setData(children("0"));
		city.setData(children(province.getSelected().region_id));
		couny.setData(children(city.getSelected().region_id));
		ScrollerNumberPicker.OnSelectListener l = new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void endSelect(CityInfoBean item) {
				// One listener serves both wheels. Only an item whose region_type is "1" refills
				// the city wheel, and the district wheel is always refilled from the city wheel's
				// new selection.
				if ("1".equals(item.region_type)) {
					city.setData(children(item.region_id));
				}
				couny.setData(children(city.getSelected().region_id));
			}
		};
		province.setOnSelectListener(l);
		city.setOnSelectListener(l);
	}

	/**
	 * Scans every region on each call and keeps the file's order; an unknown id gives an empty
	 * list.
	 */
	private static List<CityInfoBean> children(String parentId) {
		List<CityInfoBean> list = new ArrayList<CityInfoBean>();
		for (CityInfoBean b : regions) {
			if (parentId.equals(b.parent_id)) {
				list.add(b);
			}
		}
		return list;
	}

	public String getProviceName() {
		return province.getSelected().region_name;
	}

	public String getCityName() {
		return city.getSelected().region_name;
	}

	public String getCounyName() {
		// The two-wheel layout has no third wheel, so this returns "".
		return couny == null ? "" : couny.getSelected().region_name;
	}
}
