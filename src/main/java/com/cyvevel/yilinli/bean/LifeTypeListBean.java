/*
 * Holds one page of service entries, where each LifeType carries contact and comment lists of its
 * own nested types.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述（生活服务列表）
 * </p>
 */
public class LifeTypeListBean {
    public BaseBean stateVO;
    public PageBean pageVO;
    public List<LifeType> categoryDetailVOList;

    /**
     * This is a non-static inner class, and its Contact and Comment are inner classes too, so a
     * Contact needs a LifeType, which in turn needs a LifeTypeListBean.
     */
    public class LifeType {
        /**
         * int, so a missing value reads as 0.
         */
        public int callNum;
        public String categoryDetailId;
        public String name;
        public String isCollected;
        public String pictureUrl;
        public String address;
        public String type;
        public String url;
        public String commentNum;
        public String description;
        public List<Contact> categoryDetailContactVOList;
        public List<Comment> categoryDetailCommentVOList;

        /**
         * Repeats the categoryDetailId field name of the enclosing LifeType.
         */
        public class Contact {
            public String telephone;
            public String phoneType;
            public String description;
            public String categoryDetailId;
        }

        public class Comment {
            public String categoryDetailId;
            public String name;
            public String picUrl;
            public String content;
            public String evaluateTime;
        }

    }
}
