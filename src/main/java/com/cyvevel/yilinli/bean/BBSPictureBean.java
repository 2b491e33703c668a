/*
 * Holds one picture of a forum post as the post id and picture URL.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;

/**
 * <p>
 * 功能描述 （帖子列表图片）
 * </p>
 */
public class BBSPictureBean implements Serializable {
    private static final long serialVersionUID = 133333333344223L;
    public String forumPostId;
    public String pictureUrl;
}
