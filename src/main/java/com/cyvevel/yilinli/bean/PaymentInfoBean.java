package com.cyvevel.yilinli.bean;

/**
 * <p/>
 * 功能描述(收银台支付信息类)
 */
public class PaymentInfoBean {

    /**
     * 名称
     */
    public String name;

    /**
     * 信息值
     */
    public String value;
}
