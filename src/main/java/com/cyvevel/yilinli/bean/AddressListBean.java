/*
 * Holds an address response with a status block, paging data, a list of addresses and one single
 * address, all of the nested AddressBean type.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 功能描述（地址列表初始化）
 * </p>
 */
public class AddressListBean {
    public BaseBean stateVO;
    public PageBean pageVO;
    public List<AddressBean> addressVOList;
    public AddressBean addressVO;

    /**
     * This is a non-static inner class, so every AddressBean is created with a reference to an
     * enclosing AddressListBean.
     */
    public class AddressBean implements Serializable {
        private static final long serialVersionUID = 1987665544L;
        public String addressId;
        public String memberId;
        public String isDefault;
        public String name;
        public String telephone;
        public String province;
        public String city;
        public String district;
        public String address;
        public String ongitude;
        public String latitude;
        public String provinceName;
        public String cityName;
        public String districtName;
        /**
         * This is an integer flag that starts at 0 on every new instance.
         */
        public int isShowDel = 0;
    }
}
