/*
 * Holds a page of push messages with status and paging data, and the list starts empty.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

 /**
  *
 * <p>描述（推送消息列表）</p>
 */
public class PushMessageBean {
	public BaseBean stateVO;
	public PageBean pageVO;
	public List<MessageBean> pushMessageVOList;
	public PushMessageBean(){
		pushMessageVOList = new ArrayList<MessageBean>();
	}
	
}
