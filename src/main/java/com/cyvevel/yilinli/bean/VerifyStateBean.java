/*
 * Holds the verification status and owner id with a status block.
 */
package com.cyvevel.yilinli.bean;

/**
 * <p>
 * 功能描述（查询身份认证状态）
 * </p>
 */
public class VerifyStateBean {
    public BaseBean stateVO;
    public String status;
    public String ownerId;
}
