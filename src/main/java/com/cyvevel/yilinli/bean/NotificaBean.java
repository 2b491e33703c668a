/*
 * Holds a page of announcements, with the list created empty by the constructor.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

public class NotificaBean {
	public BaseBean stateVO;
	public PageBean pageVO;
	// 公告列表
	public List<Notifica> announcementVOList;

	public NotificaBean() {
		announcementVOList = new ArrayList<>();
	}

}
