/*
 * Holds one status step of a repair: repair id, status, description, operator name and time.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;

/**
 * <p>
 * 功能描述（保修状态）
 * </p>
 */
public class RepairStatusBean implements Serializable {

    private static final long serialVersionUID = 1312123121444L;
    public String repairId;
    public String createDate;
    public String description;
    public String operatorName;
    public String status;

}
