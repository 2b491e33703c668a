/*
 * Orders RepairStatusBean items by their status field, using that field's own compareTo ordering.
 */
package com.cyvevel.yilinli.utils;

import com.cyvevel.yilinli.bean.RepairStatusBean;

import java.util.Comparator;

public class AdviceInfoComparator implements Comparator<RepairStatusBean> {
    @Override
    public int compare(RepairStatusBean o1, RepairStatusBean o2) {

        return o1.status.compareTo(o2.status);
    }
}
