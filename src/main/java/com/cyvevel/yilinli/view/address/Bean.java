/*
 * Wraps a list of CityInfoBean region records in one public RECORDS field.
 */
package com.cyvevel.yilinli.view.address;

import java.util.List;

public class Bean {
    public List<CityInfoBean> RECORDS;

}
