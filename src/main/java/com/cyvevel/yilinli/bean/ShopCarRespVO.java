/*
 * Holds the cart, where each entry pairs a member and a quantity with one ShopItemVO.
 */
package com.cyvevel.yilinli.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCarRespVO {
	public BaseBean stateVO;
	public List<ShopCarVO> shopCarVOList;

	public class ShopCarVO implements Serializable {
		public String memberId;
		/**
		 * This is a boxed Integer, so a missing quantity is null, not 0.
		 */
		public Integer number;
		public ShopItemVO shopItemVO;
	}

	@Override
	public String toString() {
		return "ShopCarRespVO [stateVO=" + stateVO + ", shopCarVOList=" + shopCarVOList + "]";
	}

}
