/*
 * Shows one product whose name, image path, description, unit, price and id arrive as Intent
 * extras, and lets the user pick a quantity and store it in the local shop_cart table. init binds
 * the buttons and opens a writable database before the extras are read. The image is loaded
 * asynchronously with Volley into an inherited view. On add, a product already in the table has
 * its quantity overwritten; otherwise a new row is inserted and the cart screen opens.
 */
package com.cyvevel.yilinli.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.cyvevel.db.DataBase;
import com.cyvevel.db.NEWS_DBHelper;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.ShopItemVO;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.util.ToastUtils;
import com.galrario.struct.util.Util;

import java.util.List;

public class ShopDetailActivity extends BaseActivity {

	// 数据库
	private SQLiteDatabase db;
	private NEWS_DBHelper newsHelper;
	// 购物车中的商品列表
	private List<ShopItemVO> listData;
	private ShopItemVO shopItemVO;
	private String itemId;
	// 商品图片地址
	private String mapUrl;
	// 商品名称
	private String name;
	// 商品单价
	float price;
	private String description;
	private String unit;

	// 商品数量
	private String num;
	public Button count_minus_but;// 商品数量减少
	public Button count_add_but;// 商品数量增多
	public Button shop_add_but;// 加入购物车
	public TextView shop_count_tv;// 数量文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_layout);
		// init runs first so the buttons and db exist; initTitileView must come after the extras
		// are read, because it shows name and description.
		init();
		Intent intent = this.getIntent();
		name = intent.getStringExtra("name");
		// The map extra is a path appended to a fixed image host.
		mapUrl = "http://img.shop.example/" + intent.getStringExtra("map");
		description = intent.getStringExtra("description");
		unit = intent.getStringExtra("unit");
		// Falls back to 3 when the price extra is absent.
		price = intent.getFloatExtra("price", 3);
		Log.e("pricepricepriceprice","price"+price);
		itemId = intent.getStringExtra("itemId");
		requestBitmap(mapUrl);

		initTitileView();
		// 加载数据
		initView();
	}

	private void init() {
		shop_add_but = (Button) findViewById(R.id.shop_add_but);
		count_add_but = (Button) findViewById(R.id.count_add_but);
		count_minus_but = (Button) findViewById(R.id.count_minus_but);
		shop_count_tv = (TextView) findViewById(R.id.shop_count_tv);

		shop_add_but.setOnClickListener(this);
		count_add_but.setOnClickListener(this);
		count_minus_but.setOnClickListener(this);

		DataBase helper = new DataBase(this);
		db = helper.getWritableDatabase();
	}

	/**
	 * 请求商品详情图片，加载到布局中
	 * 
	 * @param url
	 */
	private void requestBitmap(String url) {
		// 请求队列
		RequestQueue requestQueue = Volley.newRequestQueue(this);

		// Width and height 0 ask Volley for the image at its full decoded size; errors are
		// ignored, which leaves the background as it was.
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {

						// Volley delivers the response on the main thread, so the view can be set
						// directly.
						Drawable drawable = new BitmapDrawable(response);
						shop_detail_viewpage.setBackgroundDrawable(drawable);

					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		requestQueue.add(imageRequest);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText(name);
		// title_right_img and shop_detail_introduce_tv are not declared here, so they come from
		// the superclass; the right image is given the cart icon and made visible.
		title_right_img.setBackgroundResource(R.drawable.shop_detail_cart_nomal_img);
		title_right_img.setVisibility(View.VISIBLE);
		shop_detail_introduce_tv.setText(description);
	}

	public void initView() {
		super.initView();

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			this.finish();
			break;
		case R.id.title_right_but:
			Util.openActivityR2L(this, ShopCartActivity.class);
			break;

		case R.id.count_add_but:// 数量加
			// The current count is read back from the text view, so the view holds the real value;
			// 4 becomes 5 in both the view and num.
			int count = Integer.parseInt(shop_count_tv.getText().toString());
			String nums = String.valueOf(count + 1);
			shop_count_tv.setText(nums);
			this.num = nums;
			break;

		case R.id.count_minus_but:// 数量减
			// The count stops at 1: a count of 1 stays 1, and anything else drops by one, for
			// example 3 to 2.
			if (shop_count_tv.getText().equals("1")) {
				shop_count_tv.setText("1");
				this.num = "1";
			} else {
				int count1 = Integer.parseInt(shop_count_tv.getText()
						.toString());
				String nums1 = String.valueOf(count1 - 1);
				shop_count_tv.setText(nums1);
				this.num = nums1;
				Log.e("numnumnunmnum", "numnunmun"+num);
			}
			break;
		case R.id.shop_add_but:// 商品放入购物车购物车

			if (shop_count_tv.getText().equals("1")) {
				shop_count_tv.setText("1");
				this.num = "1";
			}
			// The helper is rebuilt on each add over the db opened in init; cursor2List reads the
			// queried rows into ShopItemVO objects.
			newsHelper = new NEWS_DBHelper(db);
			Cursor cursor = newsHelper.queryNews("select * from shop_cart",
					null);

			listData = newsHelper.cursor2List(cursor);
			// On a hit, id ends as the matching shopItemId; on a miss it holds the last row's id,
			// and for an empty table it stays null, so the check below inserts.
			String id = null;
			// 查找购物车中是否已有该商品
			for (int i = 0; i < listData.size(); i++) {
				 id = listData.get(i).shopItemId;
				 if (itemId.equals(id)) {
					 break;
				 }
			}
			// For a product already in the cart, the row's num is replaced by the shown count
			// rather than added to, and this screen stays open.
			if (itemId.equals(id)) {
				ToastUtils.showToastShortNew(getApplicationContext(), "该商品已存在");

				ContentValues values = new ContentValues();
				values.put("num", shop_count_tv.getText().toString());
				newsHelper
						.updateNews(values, "shopItemId = ?", new String[] { itemId });
			} else {
				// For a new product, price is stored as its float string, so 3.5 becomes 3.5, with
				// the current user id as memberId; the cart screen then opens.
				ContentValues values = new ContentValues();
				values.put("name", name);
				values.put("num", num);
				values.put("price", String.valueOf(price));
				values.put("iconUrlString", mapUrl);
				values.put("unit", unit);
				values.put("description", description);
				values.put("shopItemId", itemId);
				values.put("memberId", ProjectApplication.save.userId);
				newsHelper.insertNews(values);
				ToastUtils.showToastShortNew(getApplication(), "商品添加成功");
				Intent intent1 = new Intent(ShopDetailActivity.this,
						ShopCartActivity.class);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	   
	}

	

}
