/*
 * Holds one forum post, like ArticleBean, but with an int sort position and an extra
 * collect-display flag.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述（说说列表）
 * </p>
 */
public class BBSArticleBean {
    public String isCollected;
    public int sortPos;
    public String commentNum;
    public String memberId;
    public String postContent;
    public String publishTime;
    public String forumBoardId;
    public String forumPostId;
    public String favoriteNum;
    public String name;
    public String avatarUrl;
    public List<BBSCommentBean> forumCommentVOList;
    public List<BBSFavoriteBean> forumFavoriteVOList;
    public List<BBSPictureBean> forumPostPictureVOList;
    /**
     * This boxed Boolean starts as false on each new instance, while the lists start as null.
     */
    public Boolean isShowCollect = false;


}
