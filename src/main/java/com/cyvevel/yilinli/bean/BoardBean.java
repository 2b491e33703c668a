/*
 * Holds one forum board: its id, name, description, icon and sort position.
 */
package com.cyvevel.yilinli.bean;

/**
 * <p>
 * 功能描述（附近板块列表）
 * </p>
 */
public class BoardBean {


    public String description;
    public String sortPos;
    public String forumBoardId;
    public String name;
    public String iconUrl;
}
