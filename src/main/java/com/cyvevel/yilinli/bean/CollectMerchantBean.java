/*
 * Holds one collected merchant with its details and a list of contacts of type
 * CollectMerchantListBean.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述（收藏商家）
 * </p>
 */
public class CollectMerchantBean {
    public String name;
    public String url;
    public String pictureUrl;
    /**
     * int, as LifeTypeListBean.LifeType stores it (HairdressingDetailActivity reads an int).
     */
    public int callNum;
    public String type;
    public String commentNum;
    public String categoryDetailId;
    public String address;
    public List<CollectMerchantListBean> categoryDetailContactVOList;
    public String description;
    public String isCollected;

    /**
     * Starts the contact list empty, while the string fields start null and callNum starts at 0.
     */
    public CollectMerchantBean() {
        categoryDetailContactVOList = new ArrayList<>();
    }
}
