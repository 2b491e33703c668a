/*
 * Holds a response made of a status block and a list of advertisements.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述（活动列表）
 * </p>
 */
public class ActivityBean {
    public BaseBean stateVO;
    public List<Adv> advertisementVOList;

    /**
     * This is a non-static inner class, so each Adv instance is tied to an enclosing ActivityBean.
     */
    public class Adv {
        public String advertisementId;
        public String title;
        public String content;
        public String advertisermentUrl;
        public String pictureUrl;
        public String publishTime;
        public String validStartTime;
        public String validEndTime;
        public String subdistrictId;

    }
}
