/*
 * Holds one phone contact of a merchant with its type and description.
 */
package com.cyvevel.yilinli.bean;

/**
 * <p>
 * 功能描述（收藏商家列表）
 * </p>
 */
public class CollectMerchantListBean {
    public String categoryDetailId;
    public String phoneType;
    public String description;
    public String telephone;
}
