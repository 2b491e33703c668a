/*
 * Holds one comment on a forum post: its text, time and post id, and the commenter's name and
 * avatar.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;

/**
 * <p>
 * 功能描述（ 帖子评论）
 * </p>
 */
public class BBSCommentBean implements Serializable {
    private static final long serialVersionUID = 1333333333564443L;
    public String commentContent;
    public String commentTime;
    public String forumPostId;
    public String memberAvatarUrl;
    public String memberName;
}
