package com.cyvevel.yilinli.listener;

import android.widget.ImageView;

/**
 * Called when a page's image is bound, so the host can attach its click.
 */
public interface ViewPagerImageListener {
	void currentImageOnclick(int position, ImageView image);
}
