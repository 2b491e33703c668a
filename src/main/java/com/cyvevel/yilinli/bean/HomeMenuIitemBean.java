/*
 * Holds one menu item: id, name, type, usage flag, link, picture and an activity string.
 */
package com.cyvevel.yilinli.bean;

/**
 *
 * <p>功能描述（首页左侧菜单列表）</p>
 */
public class HomeMenuIitemBean {
	public String id;
	public String isUsed;
	public String url;
	public String picUrl;
	public String name;
	public String type;
	public String activity;
}
