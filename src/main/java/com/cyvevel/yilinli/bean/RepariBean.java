/*
 * Holds a page of repair requests, with the list created empty by the constructor.
 */
package com.cyvevel.yilinli.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述（保修列表）
 * </p>
 */
public class RepariBean {
    public PageBean pageVO;
    public BaseBean stateVO;
    public List<RepairListBean> repairVOList;

    public RepariBean() {
        this.repairVOList = new ArrayList<>();
    }
}
