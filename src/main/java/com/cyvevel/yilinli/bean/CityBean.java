/*
 * Holds a status block and a list of cities, each with an id, name, description and initial.
 */
package com.cyvevel.yilinli.bean;

import java.util.List;

/**
 * <p>
 * 功能描述（城市列表）
 * </p>
 */
public class CityBean {
    public BaseBean stateVO;
    public List<City> cityVOList;

    public class City {
        public String description;
        public String name;
        public String cityId;
        public String initial;
    }
}
