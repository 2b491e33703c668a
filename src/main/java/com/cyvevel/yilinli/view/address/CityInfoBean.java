/*
 * Carries one region record's id, type, parent id and name, all as strings.
 */
package com.cyvevel.yilinli.view.address;

public class CityInfoBean {
    public String region_id;
    public String region_type;
    public String parent_id;
    public String region_name;
}
