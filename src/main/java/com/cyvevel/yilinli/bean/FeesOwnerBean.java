/*
 * Holds the owner's name, mobile and area measure, and the building, unit, room and issue numbers.
 */
package com.cyvevel.yilinli.bean;

/**
 *
 * <p>功能描述(首页物业缴费bean)</p>
 */
public class FeesOwnerBean {
	public String ownerName;
	public String ownerMobile;
	public String measure;
	public String unitNo;
	public String roomNo;
	public String issueNo;
	public String buildingNo;
}
