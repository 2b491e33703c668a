/*
 * Holds an upload response: status plus the stored picture's id, URL and URL prefix.
 */
package com.cyvevel.yilinli.bean;

/**
 * <p>
 * 功能描述(上传图片)
 * </p>
 */
public class UploadImageBean {
    public BaseBean stateVO;
    public UploadImage pictureVO;

    public class UploadImage {
        public String pictureUrl;
        public String id;
        public String urlPrefix;
    }
}
