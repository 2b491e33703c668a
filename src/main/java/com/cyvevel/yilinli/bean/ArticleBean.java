/*
 * Holds one forum post with its author, content and counters, plus three nested lists of comments,
 * favorites and pictures.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 功能描述（说说列表）
 * </p>
 */
public class ArticleBean implements Serializable {

    private static final long serialVersionUID = 13333333333444L;
    /**
     * Counts and flags here are kept as strings, not numbers.
     */
    public String isCollected;
    public String sortPos;
    public String commentNum;
    public String memberId;
    public String postContent;
    public String publishTime;
    public String forumBoardId;
    public String forumPostId;
    public String favoriteNum;
    public String name;
    public String avatarUrl;
    /**
     * These three lists stay null until assigned, because no constructor creates them.
     */
    public List<BBSCommentBean> forumCommentVOList;
    public List<BBSFavoriteBean> forumFavoriteVOList;
    public List<BBSPictureBean> forumPostPictureVOList;

}
