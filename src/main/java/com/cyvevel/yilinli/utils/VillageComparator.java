/*
 * Orders VillageBean.Village items by distance ascending, returning the difference cast to int.
 */
package com.cyvevel.yilinli.utils;

import com.cyvevel.yilinli.bean.VillageBean;

import java.util.Comparator;

public class VillageComparator implements Comparator<VillageBean.Village> {
    @Override
    public int compare(VillageBean.Village o1, VillageBean.Village o2) {
        return (int) (o1.distance - o2.distance);
    }
}
