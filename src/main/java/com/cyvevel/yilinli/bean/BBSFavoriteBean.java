/*
 * Holds one like on a forum post: the post id, the member who gave it and when.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;

/**
 * <p>
 * 功能描述（ 帖子列表点赞）
 * </p>
 */
public class BBSFavoriteBean implements Serializable {
    private static final long serialVersionUID = 133333333344223L;
    public String forumPostId;
    public String memberAvatarUrl;
    public String memberId;
    public String memberName;
    public String praiseTime;
}
