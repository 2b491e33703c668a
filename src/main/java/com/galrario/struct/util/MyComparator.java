/*
 * Sorts life service categories ascending by sortPos read as an integer, so "2" comes before "10".
 */
package com.galrario.struct.util;

import com.cyvevel.yilinli.bean.LifeServiceBean;

import java.util.Comparator;

/**
 * Orders life service categories by their sortPos number.
 */
public class MyComparator implements Comparator<LifeServiceBean.LifeService> {
    @Override
    public int compare(LifeServiceBean.LifeService a, LifeServiceBean.LifeService b) {
        // A sortPos that is not an integer makes parseInt throw NumberFormatException.
        return Integer.compare(Integer.parseInt(a.sortPos), Integer.parseInt(b.sortPos));
    }
}
