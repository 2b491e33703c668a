/*
 * Holds one voucher: gift, type, check code, mobile, money, state, and its start and end times.
 */
package com.cyvevel.yilinli.bean;

public class VoucheBean {
	public String giftName;// 礼品名称
	public String startTime;// 开始时间
	public String type;
	public String activityRemark;
	public String checkcode;
	public String mobile;// 手机号码
	public String money;
	public String description;// 备注
	public String state;
	public String endTime;// 结束时间
}
