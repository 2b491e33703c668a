/*
 * Holds a tree of service categories, where each LifeService can hold its own categoryVOList of
 * child categories.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述（生活服务菜单）
 * </p>
 */
public class LifeServiceBean {
    public BaseBean stateVO;
    public List<LifeService> categoryVOList;

    public class LifeService {

        public String description;
        public String categoryId;
        public String name;
        public String iconUrl;
        /**
         * This is recursive: a child list of the same type.
         */
        public List<LifeService> categoryVOList;
        public String sortPos;
    }
}
