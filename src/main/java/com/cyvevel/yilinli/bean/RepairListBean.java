/*
 * Holds one repair request: who filed it, where, its type, description, voice recording, pictures
 * and a history of status entries.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能描述（保修详情信息类）
 * </p>
 */
public class RepairListBean implements Serializable {

    private static final long serialVersionUID = 13334442333444L;
    public String subdistrictName;
    public String startServiceTime;
    public String createDate;
    public String endServiceTime;
    public String repairId;
    /**
     * Each entry records a status, who set it and when.
     */
    public List<RepairStatusBean> repairStatusVOList;
    public String ownerId;
    public String repairStatus;
    public String mobile;
    public String address;
    public String voiceUrl;
    public String memberName;
    public String description;
    public String memberId;
    public String type;
    public String ownerName;
    public List<RepariPictureBean> repairPictureVOList;
    public String subdistrictId;

    /**
     * Creates both lists empty so pictures and statuses can be added without a null check.
     */
    public RepairListBean() {
        repairPictureVOList = new ArrayList<>();
        repairStatusVOList = new ArrayList<>();
    }
}
