/*
 * Holds an owner's id, name and mobile, a list of strings, and a status block.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>描述(确认楼号Bean)</p>
 */
public class FloorInfoBean {
	
	public BaseBean stateVO;
	public String ownerId;
	public String ownerName;
	public String mobile;
	public List<String> stringVOList;
	
	public class FloorInfo{
	}
}
