/*
 * Holds one announcement with its collected flag, and is serializable so it can be passed whole
 * where Serializable is required.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;

public class Notifica implements Serializable {
	private static final long serialVersionUID = 1L;
	public String isCollected;
	// 公告编号
	public String announcementId;
	// 公告内容
	public String content;
	// 公告标题
	public String title;
	// 公告图片地址
	public String pictureUrl;
	// 时间
	public String updateDate;
	// 发布时间
	public String publishTime;
}
