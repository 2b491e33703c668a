/*
 * Holds one service's detail: its LifeType record, a page of comments, its pictures, status and
 * paging data.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述（生活服务详情）
 * </p>
 */
public class LifeServiceDetailBean {
    public PageBean pageVO;
    public BaseBean stateVO;
    /**
     * Reuses the nested LifeType of LifeTypeListBean, so the detail and the list share one record
     * shape.
     */
    public LifeTypeListBean.LifeType categoryDetailVO;
    public List<ServiceComment> commentDetailVOList;
    public List<ServiceDetialInfo> categoryDetailPictureVOList;

    public class ServiceComment {
        public String content;
        public String commentId;
        public String memberAvatarUrl;
        public String commentTime;
        public String memberNick;
    }

    public class ServiceDetialInfo {
        public String categoryDetailId;
        public String pictureUrl;
        public String description;
    }
}
