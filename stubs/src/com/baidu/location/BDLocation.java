// Stand-in for the Baidu location SDK (not on Maven Central): a fix whose place comes from the
// System properties stub.location.latitude/longitude/province/city/district/address.
package com.baidu.location;

public class BDLocation {
	private final double latitude = Double.parseDouble(get("latitude", "39.9087"));
	private final double longitude = Double.parseDouble(get("longitude", "116.3975"));
	private String province, city, district, address;

	BDLocation(boolean needAddress) {
		if (needAddress) {
			province = get("province", "北京市");
			city = get("city", "北京市");
			district = get("district", "东城区");
			address = get("address", province + district + "东长安街");
		}
	}

	private static String get(String key, String def) {
		return System.getProperty("stub.location." + key, def);
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getDistrict() { return district; }
	public String getAddrStr() { return address; }
}
