/*
 * Holds one page of ArticleBean posts with its status and paging data.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述（帖子列表）
 * </p>
 */
public class BaseArticleBean {
    public BaseBean stateVO;
    public PageBean pageVO;
    public List<ArticleBean> forumPostVOList;
}
