/*
 * Holds the parking-fee screen: status, owner details, a flat list of payment records created
 * empty, and a total amount.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述(首页-停车费)
 * </p>
 */
public class ParkingFeesMianBean {

    public BaseBean stateVO;
    public FeesOwnerBean ownerVO;
    public List<FeedListBean> businessPaymentVOList;
    public String totalAmount;

    public ParkingFeesMianBean() {
        businessPaymentVOList = new ArrayList<>();
    }
}
