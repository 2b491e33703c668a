/*
 * Holds one favorite entry: its id, type id, name, picture URL and the owning member's id.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;

/**
 * <p>
 * 功能描述（收藏列表）
 * </p>
 */
public class CollectListBean implements Serializable {

    private static final long serialVersionUID = 1333332222233333444L;

    public String name;
    public String memberId;
    public String favoriteId;
    public String typeId;
    public String picUrl;
}
