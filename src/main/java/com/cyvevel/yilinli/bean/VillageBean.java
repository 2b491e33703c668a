/*
 * Holds a list of subdistricts with location, contact and name-sorting data, where distance is a
 * double and the rest are strings.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

public class VillageBean {
	public BaseBean stateVO;
	public List<Village> subdistrictVOList;

	public class Village {
		public String isOpen;
		public String subdistrictId;
		public String name;
		public String logoUrl;
		public String latitude;
		public String longitude;
		public String description;
		public String phone;
		public String cityId;
		public String address;
		public String initial;
		public String pinyin;
		public String firstPinyin;
		/**
		 * This is a primitive, so it reads 0.0 until set.
		 */
		public double distance;
	}
}
