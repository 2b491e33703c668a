/*
 * Holds one payment record, with payer, address, type, period, amount, status and identifiers,
 * every field kept as a string.
 */
package com.cyvevel.yilinli.bean;

/**
 * <p>
 * 功能描述（缴费记录列表）
 * </p>
 */
public class FeedListBean {
    public String type;
    public String address;
    public String iconUrl;
    public String payNo;
    public String memberId;
    public String status;
    public String mobile;
    public String time;
    public String paySource;
    public String updateDate;
    public String businessPaymentTypeId;
    public String businessPaymentId;
    public String ownerName;
    public String startDate;
    public String endDate;
    public String name;
    /**
     * The amount is text, so summing amounts requires parsing them first.
     */
    public String amount;
    public String subdistrictName;
}
