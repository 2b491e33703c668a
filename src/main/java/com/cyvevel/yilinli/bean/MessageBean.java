/*
 * Holds one push message, where isPush is an int and every other field is a string.
 */
package com.cyvevel.yilinli.bean;

 /**
  *
 * <p>描述（推送消息）</p>
 */
public class MessageBean {
	public String clientType;
	public String pushDate;
	public String orderId;
	public int isPush;
	public String type;
	public String content;
	public String clientId;
}
