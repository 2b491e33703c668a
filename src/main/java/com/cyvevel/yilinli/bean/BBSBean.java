/*
 * Holds one page of forum posts with its status and paging data.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述 （帖子列表）
 * </p>
 */
public class BBSBean {
    public BaseBean stateVO;
    public PageBean pageVO;
    public List<BBSArticleBean> forumPostVOList;
}
