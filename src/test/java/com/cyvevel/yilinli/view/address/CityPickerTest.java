/*
 * Inflates the city-selection dialog layout, lays it out at a fixed width and drags its wheels
 * with synthetic touch events. It checks that a province change reloads the city wheel and that
 * the picker's name getters follow the selection down to the county.
 */
package com.cyvevel.yilinli.view.address;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.cyvevel.yilinli.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    /** Drags a wheel up by the given number of rows, as a finger would. */
    private static void drag(View wheel, int rows) {
        // Divides the height by five, so a drag of rows × unit pixels is meant to move the wheel
        // by that many rows. On a view with no layout the height is 0 and nothing moves.
        float unit = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - rows * unit, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - rows * unit, 0));
    }

    @Test
    public void pickingAProvinceChangesTheCitiesAndReturnsTheChosenNames() {
        // A static setting, set before inflation so the picker built from the layout has three
        // wheels and a county name.
        CityPicker.wheel_count = 3;
        CityPicker.getaddressinfo(RuntimeEnvironment.getApplication(), new ArrayList<String>(), new ArrayList<String>());
        View dialog = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_select_city_layout, null);
        // Measures exactly 900 px wide with free height, then lays out, so each wheel has a real
        // height for drag() to divide.
        dialog.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        dialog.layout(0, 0, 900, dialog.getMeasuredHeight());
        CityPicker picker = (CityPicker) dialog.findViewById(R.id.dialog_select_citypicker);
        assertEquals("北京市 北京市", picker.getProviceName() + " " + picker.getCityName());

        // Moves two rows on from the first province.
        drag(picker.findViewById(R.id.province), 2);
        assertEquals("广东省 广州市", picker.getProviceName() + " " + picker.getCityName());
        drag(picker.findViewById(R.id.city), 1);
        assertEquals("广东省 深圳市", picker.getProviceName() + " " + picker.getCityName());
        assertEquals("福田区", picker.getCounyName());
    }
}
