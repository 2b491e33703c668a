/*
 * Holds the item category list, where parentShopItemTypeId lets a category refer to a parent
 * category by id.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

public class ShoppingLeft {
	public BaseBean stateVO;
	public List<ShopItemTypeVO> shopItemTypeVOList;

	public class ShopItemTypeVO {
		public String typeDetail;
		public String iconUrl;
		public String shopItemTypeId;
		public String description;
		public String typeName;
		public String shopId;
		public String parentShopItemTypeId;
	}
}
