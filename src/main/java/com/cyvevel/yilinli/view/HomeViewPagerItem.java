/*
 * A pager page that inflates a layout holding one image and one caption. setData fills it from one
 * entry of an ActivityBean.Adv list. It loads the picture from a fixed host plus the entry's
 * pictureUrl and sizes the image to screen width at 0.6 of that height. It then shows the title
 * and passes the position and image view to the listener given at construction.
 */
package com.cyvevel.yilinli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.ActivityBean;
import com.cyvevel.yilinli.listener.ViewPagerImageListener;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

public class HomeViewPagerItem extends FrameLayout {

	
	private ImageView image_item;
	private TextView info_text_item;
	private Context context;
	ViewPagerImageListener imageOnClickListener;
	public HomeViewPagerItem(Context context,ViewPagerImageListener imageOnClickListener) {
		super(context);
		this.context=context;
		this.imageOnClickListener=imageOnClickListener;
		setupViews();
	}

	public HomeViewPagerItem(Context context, AttributeSet attr) {
		super(context, attr);
		this.context=context;
		setupViews();
	}

	// 这里是初始化项目布局元素
	
	private void setupViews() {
		// Inflating with a null root drops the layout root's own layout params, so addView gives
		// the root default FrameLayout params.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.huodong_viewpager_item_layout, null);
		image_item = (ImageView) view.findViewById(R.id.viewpager_image);
		info_text_item = (TextView) view.findViewById(R.id.viewpager_info_text_item);
		addView(view);
	}

	public void setData(List<ActivityBean.Adv> imageinfo,final int position) {

		ImageDisplay.displayLarge(image_item,"http://images.example/"+imageinfo.get(position).pictureUrl, 
				ProjectApplication.CACHE_DIR, R.drawable.activity_nomal_img);
		
		DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // This cast needs the image's parent in the inflated layout to give it FrameLayout params;
        // any other params type throws ClassCastException.
        LayoutParams layoutParams = (LayoutParams) image_item.getLayoutParams(); //取控件当前的布局参数          
        layoutParams.width = dm.widthPixels;// 控件的宽强制设成屏幕宽度
        // Example: a screen 1080 pixels wide gives an image 1080 by 648 pixels.
        layoutParams.height = (int) (dm.widthPixels *0.6);// 控件的高强制设成屏幕宽度的0.6倍
        image_item.setLayoutParams(layoutParams); //使设置好的布局参数应用到控件          
		
		info_text_item.setText(imageinfo.get(position).title);
		// This runs on every setData call, so the listener receives each bound page's position
		// together with its image view.
		imageOnClickListener.currentImageOnclick(position,image_item);
		
	}

}
