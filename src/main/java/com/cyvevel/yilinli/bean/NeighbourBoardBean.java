/*
 * Holds a status block, the list of forum boards and a subdistrict id.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述（板块列表）
 * </p>
 */
public class NeighbourBoardBean {
    public BaseBean stateVO;
    public List<BoardBean> forumBoardVOList;
    public String subdistrictId;
}
