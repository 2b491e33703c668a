/*
 * Holds the favorites response: a list of favorite entries plus fields describing one
 * announcement.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述（我的收藏信息类）
 * </p>
 */
public class CollectBean implements Serializable {

    private static final long serialVersionUID = 133333434433333444L;
    public List<CollectListBean> myFavoriteListVO;
    public String content;
    public String title;
    public String updateDate;
    public String pictureUrl;
    public String isCollected;
    public String announcementId;
    public String publishTime;

    /**
     * Starts the favorites list empty so it is never null on a new instance.
     */
    public CollectBean() {
        myFavoriteListVO = new ArrayList<>();
    }
}
