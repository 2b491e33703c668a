/*
 * Holds a status block and the menu item list, which the constructor creates empty.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>功能描述（首页左侧菜单）</p>
 */
public class HomeMenuBean {
	public BaseBean stateVO;
	public List<HomeMenuIitemBean> serverListVO;
	public HomeMenuBean(){
		serverListVO = new ArrayList<HomeMenuIitemBean>();
	}
}
