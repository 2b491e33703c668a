/*
 * Holds paging data: total count, current page number and a next-page flag.
 */
package com.cyvevel.yilinli.bean;

/**
 * 
 * <p>功能描述（分页信息）</p>
 */
public class PageBean {
	public long totalCount;
	public int pageNo;
	public boolean nextPage;
}
