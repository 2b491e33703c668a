package com.cyvevel.yilinli.bean;

/**
 * <p>
 * 功能描述（服务器有返回code的bean基类）
 * </p>
 */
public class BaseBean {
    /**
     * Carried as stateVO by most response beans here; code is an int, so an absent value reads as
     * 0.
     */
    public int code;
    public String msg;
}
