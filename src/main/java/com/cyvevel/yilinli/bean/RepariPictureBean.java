/*
 * Holds one picture of a repair request: repair id, picture URL and description.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;

/**
 * <p>
 * 功能描述（保修图片）
 * </p>
 */
public class RepariPictureBean implements Serializable {

    private static final long serialVersionUID = 1333431444L;

    public String repairId;

    public String description;
    public String pictureUrl;
}
