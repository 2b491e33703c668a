/*
 * Draws a vertical list of names that scrolls by a pixel offset. The row nearest the centre, index
 * round(offset / unit), is the selection. A drag moves the offset within the data's range; on
 * release it snaps to a whole row and calls the listener, but only if the row differs from the one
 * selected when the touch began. setData replaces the list and goes back to row 0.
 */
package com.cyvevel.yilinli.view.address;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvevel.yilinli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of region names: drag up or down, the middle row is the selection (NumberPicker attrs).
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		void endSelect(CityInfoBean item);
	}

	/** Returned by getSelected when there is no data. */
	private static final CityInfoBean NONE = new CityInfoBean();
	static {
		// With empty id and name, callers of getSelected on an empty wheel read "" and never null.
		NONE.region_id = NONE.region_name = "";
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * itemNumber rows, each unit pixels high, fix the view's height; mask is the height of the
	 * pale bands at the top and bottom.
	 */
	private final int normalColor, selectedColor, lineColor, itemNumber;
	private final float normalSize, selectedSize, unit, mask;
	private final boolean noEmpty, enable;
	private List<CityInfoBean> data = new ArrayList<CityInfoBean>();
	private float offset, lastY;
	private int downIndex;
	private OnSelectListener listener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, Color.GRAY);
		normalSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 32);
		selectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, Color.BLACK);
		selectedSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 36);
		unit = a.getDimension(R.styleable.NumberPicker_unitHight, 80);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, Color.GRAY);
		mask = a.getDimension(R.styleable.NumberPicker_maskHight, 0);
		noEmpty = a.getBoolean(R.styleable.NumberPicker_noEmpty, false);
		enable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Shows list (without empty names when noEmpty) and selects its first item. */
	public void setData(List<CityInfoBean> list) {
		// The list is copied into a new one, so later changes to the caller's list do not reach
		// the wheel.
		data = new ArrayList<CityInfoBean>();
		for (CityInfoBean b : list) {
			if (!noEmpty || !TextUtils.isEmpty(b.region_name)) {
				data.add(b);
			}
		}
		// Resetting the offset selects the first item and keeps index() inside the new list.
		offset = 0;
		invalidate();
	}

	private int index() {
		// Nearest row: with unit 80, an offset of 130 gives 1.625, which rounds to 2.
		return Math.round(offset / unit);
	}

	public CityInfoBean getSelected() {
		return data.isEmpty() ? NONE : data.get(index());
	}

	public void setOnSelectListener(OnSelectListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height ignores heightMeasureSpec: the defaults give 80 * 5 = 400 px.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (unit * itemNumber));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), center = getHeight() / 2f;
		for (int i = 0; i < data.size(); i++) {
			// Row i sits i units below the centre, moved up by the offset.
			float y = center + i * unit - offset;
			// Only rows within half the height plus one row of the centre are drawn.
			if (Math.abs(y - center) < center + unit) {
				paint.setColor(i == index() ? selectedColor : normalColor);
				paint.setTextSize(i == index() ? selectedSize : normalSize);
				// Shifting the baseline by half of (ascent + descent) centres the glyphs
				// vertically on y.
				canvas.drawText(data.get(i).region_name, w / 2, y - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
		paint.setColor(lineColor);
		canvas.drawLine(0, center - unit / 2, w, center - unit / 2, paint);
		canvas.drawLine(0, center + unit / 2, w, center + unit / 2, paint);
		// Pale translucent white bands of mask height; a mask of 0 draws nothing.
		paint.setColor(0xaaffffff);
		canvas.drawRect(0, 0, w, mask, paint);
		canvas.drawRect(0, getHeight() - mask, w, getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false lets a disabled or empty wheel pass the touch on.
		if (!enable || data.isEmpty()) {
			return false;
		}
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downIndex = index();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up (y falls) raises the offset. The clamp keeps the index valid: with 5
			// items and unit 80 the offset stays within 0..320.
			offset = Math.max(0, Math.min((data.size() - 1) * unit, offset + lastY - y));
			break;
		default:
			// UP, CANCEL and any other action snap to the nearest row.
			offset = index() * unit;
			if (listener != null && index() != downIndex) {
				listener.endSelect(getSelected());
			}
		}
		// Every action stores y, so each MOVE adds only the distance since the previous event.
		lastY = y;
		invalidate();
		return true;
	}
}
