/*
 * Holds one points entry as title, points and time strings.
 */
package com.cyvevel.yilinli.bean;

/**
 *
 * <p>功能描述（我的积分）</p>
 */
public class MyPointsBean {

	public String title;
	public String points;
	public String time;
}
