/*
 * Holds the identity check response: a status block, the member record and the owner record, each
 * in its own nested class.
 */
package com.cyvevel.yilinli.bean;

/**
 *
 * <p>功能描述（身份认证信息）</p>
 */
public class IdentityVerificaBean {
	public Member memberVO;
	public IdentityVerify identityVerifyVO;
	public BaseBean stateVO;
	
	/**
	 * 会员信息
	 */
	public class Member{
		public String status;
		public String subdistrictId;
		public String memberId;
		public String description;
		public String androidId;
		public String birthday;
		public String iphoneToken;
		public String isForbid;
		public String remarks;
		public String paySalt;
		public String registerDate;
		public String payPassword;
		public String points;
		public String plainPayPassword;
		public String avatarUrl;
		public String sex;
		public String nick;
		public String weixinOpenId;
		public String mobile;
		public String balance;
	}
	
	/**
	 * 业主信息
	 */
	public class IdentityVerify{
		public String buildingNo;
		public String measure;
		public String ownerName;
		public String memberId;
		public String unitNo;
		public String ownerMobile;
		public String status;
		public String subdistrictId;
		public String roomNo;
		public String ownerId;
		public String description;
		public String issueNo;
	}
	
}
