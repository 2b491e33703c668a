/*
 * Shows one repair or suggestion record. onCreate reads the "type" and "repairId" extras, binds
 * the views, then getInfo sends a GET request whose reply comes back through handleJson01. On a
 * success code handleJson01 copies the reply into the shared bean and photoURL, and setData pushes
 * them into the views, the status timeline and up to four photos. The timeline is shown only when
 * type is "1". The pics list that setData fills is what onClick reads when a photo is tapped, so
 * taps before the reply arrives do nothing.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.bean.RepairListBean;
import com.cyvevel.yilinli.bean.RepairStatusBean;
import com.cyvevel.yilinli.bean.RepariPictureBean;
import com.cyvevel.yilinli.utils.AdviceInfoComparator;
import com.cyvevel.yilinli.view.RoundImageView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.image.ImageDisplay;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AdviceInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView phoneTextView, nameTextView, addrTextView, infoTextView;
	private RoundImageView photoImageView;
	private LinearLayout repair_state_layout ;
	private TextView repair_state_layout_txt ;
	private ImageView img1,img2,img3,img4;
	/**
	 * Filled field by field by handleJson01 from the detail reply, and read only by setData.
	 */
	private RepairListBean bean = new RepairListBean();
	private String photoURL = "";
	/**
	 * Starts empty so photo taps before the reply do nothing; setData replaces it with the reply's
	 * picture list.
	 */
	private List<RepariPictureBean> pics = new ArrayList<RepariPictureBean>();
	private LinearLayout repair_layout_status1,repair_layout_status2,repair_layout_status3;
	private TextView contentTextView1,contentTextView2,contentTextView3;
	private TextView timeTextView1,timeTextView2,timeTextView3;
	private View fengeView,fengeView2;
	/**
	 * A type of "1" marks a repair record and turns the repair title and status timeline on; any
	 * other value, including a missing extra, gives the suggestion layout.
	 */
	private String type = "",repairId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_info_layout);
		type = getIntent().getStringExtra("type");
		repairId = getIntent().getStringExtra("repairId");
		initTitileView();
		initView();
		getInfo();
	}
	/**
	 * The task name set here is what handleJson01 checks to tell this reply apart from others
	 * sharing taskListener; the member and session ids come from the saved login.
	 */
	private void getInfo() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("repairId", repairId);
		requestParam.add("memberId", ProjectApplication.save.userId);
		requestParam.add("sessionId", ProjectApplication.save.sessionId);
		taskListener.setTaskName("getdetail");
		new HttpRequest("http://appapi.community.example:8095/api/api/repair/detail.json", requestParam, taskListener)
				.sendGetRequest(AdviceInfoActivity.this);
	}
	@Override
	protected void handleJson01(String json) {
		// An empty or null reply closes the screen with a "failed to get details" toast.
		if (!"".equals(json) && null != json) {
			if("getdetail".equals(taskListener.getTaskName())){
				try {
					JSONObject jo = new JSONObject(json) ;
					// A non-success code also closes the screen; a missing key or bad array makes
					// getJSONObject, getJSONArray or getString throw, and the catch below treats
					// that the same way.
					if(jo.getJSONObject("stateVO").getInt("code") == Common.SUCCESS){
						Gson gson = new Gson() ;
						// Both lists go through Gson with a TypeToken so each JSON object becomes
						// a typed bean.
						bean.repairStatusVOList = gson.fromJson(jo.getJSONArray("repairStatusVOList").toString(), new TypeToken<List<RepairStatusBean>>(){}.getType()) ;
						bean.repairPictureVOList = gson.fromJson(jo.getJSONArray("repairPictureVOList").toString(), new TypeToken<List<RepariPictureBean>>(){}.getType()) ;
						photoURL = jo.getString("avatarUrl") ;
						bean.memberName = jo.getString("memberName") ;
						bean.mobile = jo.getString("mobile") ;
						bean.address = jo.getString("address") ;
						bean.description = jo.getString("description") ;
						
						// setData runs only after every field above has been read, so the views
						// are filled from a complete bean.
						setData();
					}else{
						ToastUtils.showToastShortNew(this, "获取详情失败");
						finish() ;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToastShortNew(this, "获取详情失败");
					finish() ;
				}
			}
		}else{
			ToastUtils.showToastShortNew(this, "获取详情失败");
			finish() ;
		}
		super.handleJson01(json);
	}
	@Override
	public void initTitileView() {
		super.initTitileView();
		// Uses the same type check as initView: "1" gives the repair-details title, anything else
		// the suggestion-details title.
		if("1".equals(type)){
			title_content_tv.setText("报修详情");
		}else{
			title_content_tv.setText("建议详情");
		}
		title_right_but.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
	}

	@Override
	public void initView() {
		super.initView();
		phoneTextView = (TextView) findViewById(R.id.advice_info_call_tv);
		nameTextView = (TextView) findViewById(R.id.advice_info_name_tv);
		addrTextView = (TextView) findViewById(R.id.advice_info_address_tv);
		infoTextView = (TextView) findViewById(R.id.advice_info_textview);
		repair_state_layout_txt = (TextView)findViewById(R.id.repair_state_layout_txt) ;
		photoImageView = (RoundImageView) findViewById(R.id.advice_info_head_img);
		repair_state_layout = (LinearLayout)findViewById(R.id.repair_state_layout) ;
		
		img1 = (ImageView)findViewById(R.id.advice_info_img1) ;
		img2 = (ImageView)findViewById(R.id.advice_info_img2) ;
		img3 = (ImageView)findViewById(R.id.advice_info_img3) ;
		img4 = (ImageView)findViewById(R.id.advice_info_img4) ;
		
		img1.setOnClickListener(this) ;
		img2.setOnClickListener(this) ;
		img3.setOnClickListener(this) ;
		img4.setOnClickListener(this) ;
		
		fengeView = findViewById(R.id.advice_info_view_1) ;
		fengeView2 = findViewById(R.id.advice_info_view_2) ;
		
		
		repair_layout_status1 = (LinearLayout)findViewById(R.id.repair_stae_rel1) ;
		repair_layout_status2 = (LinearLayout)findViewById(R.id.repair_stae_rel2) ;
		repair_layout_status3 = (LinearLayout)findViewById(R.id.repair_stae_rel3) ;
		
		contentTextView1 = (TextView)findViewById(R.id.repair_info_state_step1) ;
		timeTextView1 = (TextView)findViewById(R.id.repair_info_state_step1_time) ;
		
		contentTextView2 = (TextView)findViewById(R.id.repair_info_state_step2) ;
		timeTextView2 = (TextView)findViewById(R.id.repair_info_state_step2_time) ;
		
		contentTextView3 = (TextView)findViewById(R.id.repair_info_state_step3) ;
		timeTextView3 = (TextView)findViewById(R.id.repair_info_state_step3_time) ;
		// The label and the timeline are toggled together so neither shows without the other.
		if("1".equals(type)){//显示维修状态
			repair_state_layout.setVisibility(View.VISIBLE) ;
			repair_state_layout_txt.setVisibility(View.VISIBLE) ;
		}else{//隐藏维修状态内容
			repair_state_layout.setVisibility(View.GONE) ;
			repair_state_layout_txt.setVisibility(View.GONE) ;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		
			// Each photo slot opens ShowImgActivity only if pics has an entry at that position,
			// with the image host put in front of the stored path; slot four needs at least four
			// pictures.
			case R.id.advice_info_img1 :
				if(pics.size() > 0){
					Intent intent = new Intent(AdviceInfoActivity.this,ShowImgActivity.class);
					intent.putExtra("picurl", "http://img.community.example/"+pics.get(0).pictureUrl);
					startActivity(intent);
				}
				break ;
			case R.id.advice_info_img2 :
				if(pics.size() > 1){
					Intent intent2 = new Intent(AdviceInfoActivity.this,ShowImgActivity.class);
					intent2.putExtra("picurl", "http://img.community.example/"+pics.get(1).pictureUrl);
					startActivity(intent2);
				}
				break ;
			case R.id.advice_info_img3 :
				if(pics.size() > 2){
					Intent intent3 = new Intent(AdviceInfoActivity.this,ShowImgActivity.class);
					intent3.putExtra("picurl", "http://img.community.example/"+pics.get(2).pictureUrl);
					startActivity(intent3);
				}
				break ;
			case R.id.advice_info_img4 :
				if(pics.size() > 3){
					Intent intent4 = new Intent(AdviceInfoActivity.this,ShowImgActivity.class);
					intent4.putExtra("picurl", "http://img.community.example/"+pics.get(3).pictureUrl);
					startActivity(intent4);
				}
				break ;
			case R.id.title_left_but : //点击返回按钮
				finish() ;
				break ;
			default :
				break ;
		}
		// super.onClick runs for every id, after the local handling, including the back button.
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 设置数据
	 */
	private void setData(){
		nameTextView.setText(bean.memberName);
		phoneTextView.setText(bean.mobile);
		addrTextView.setText(bean.address);
		infoTextView.setText(bean.description);
		// With no avatar URL the head image is left as the layout gives it; otherwise ImageDisplay
		// loads it through the app cache with payment_icon as placeholder.
		if (!TextUtils.isEmpty(photoURL))
			ImageDisplay.display(photoImageView, photoURL, ProjectApplication.CACHE_DIR, R.drawable.payment_icon) ;
		// Everything in this try touches only the status rows, so an exception from a short or
		// null status list is printed and the photo setup below still runs.
		try {
			// Sorted with AdviceInfoComparator before the fixed positions 0, 1 and 2 are read.
			Collections.sort(bean.repairStatusVOList, new AdviceInfoComparator()) ;
			// The loop body reads fixed positions rather than i, and it stops after at most two
			// passes.
			for(int i = 0 ; i < bean.repairStatusVOList.size() ; i ++){
				if(i == 2){
					break ;
				}
				// Each later matching check rewrites the rows the earlier one set, so the latest
				// stage ends up in row one. With statuses "0","1","2", row one shows completed,
				// row two in repair and row three submitted, each with that entry's createDate.
				if("0".equals(bean.repairStatusVOList.get(0).status)){
					repair_layout_status1.setVisibility(View.VISIBLE) ;
					contentTextView1.setText("已提交维修") ;
					timeTextView1.setText(bean.repairStatusVOList.get(0).createDate) ;
					// The two divider views show only between visible rows: none for one row, the
					// first for two rows, both for three.
					fengeView.setVisibility(View.GONE) ;
					fengeView2.setVisibility(View.GONE) ;
				}
				// With only statuses "0","1", this block leaves row one as in repair and row two
				// as submitted. Reading position 2 next throws, and the catch keeps those rows.
				if("1".equals(bean.repairStatusVOList.get(1).status)){
					repair_layout_status1.setVisibility(View.VISIBLE) ;
					contentTextView1.setText("正在维修中") ;
					timeTextView1.setText(bean.repairStatusVOList.get(1).createDate) ;
					repair_layout_status2.setVisibility(View.VISIBLE) ;
					contentTextView2.setText("已提交维修") ;
					timeTextView2.setText(bean.repairStatusVOList.get(0).createDate) ;
					fengeView.setVisibility(View.VISIBLE) ;
					fengeView2.setVisibility(View.GONE) ;
				}
				if("2".equals(bean.repairStatusVOList.get(2).status)){
					fengeView.setVisibility(View.VISIBLE) ;
					fengeView2.setVisibility(View.VISIBLE) ;
					repair_layout_status1.setVisibility(View.VISIBLE) ;
					contentTextView1.setText("维修完成") ;
					timeTextView1.setText(bean.repairStatusVOList.get(2).createDate) ;
					repair_layout_status2.setVisibility(View.VISIBLE) ;
					contentTextView2.setText("正在维修中") ;
					timeTextView2.setText(bean.repairStatusVOList.get(1).createDate) ;
					repair_layout_status3.setVisibility(View.VISIBLE) ;
					contentTextView3.setText("已提交维修") ;
					timeTextView3.setText(bean.repairStatusVOList.get(0).createDate) ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		// pics now points at the reply's list, so onClick uses the same entries as the thumbnails
		// set here.
		pics = bean.repairPictureVOList ;
		if(null != pics){
			// Only the first four pictures get a slot, and later entries are passed over. Each
			// slot is made visible only when a picture exists for it.
			for(int i = 0 ; i < pics.size() ; i ++){
				if(i == 0){
					img1.setVisibility(View.VISIBLE) ;
					ImageDisplay.display(img1, "http://img.community.example/"+pics.get(0).pictureUrl, ProjectApplication.CACHE_DIR, R.drawable.advice_info_pic) ;
				}else if(i == 1){
					img2.setVisibility(View.VISIBLE) ;
					ImageDisplay.display(img2, "http://img.community.example/"+pics.get(1).pictureUrl, ProjectApplication.CACHE_DIR, R.drawable.advice_info_pic) ;
				}else if(i == 2){
					img3.setVisibility(View.VISIBLE) ;
					ImageDisplay.display(img3, "http://img.community.example/"+pics.get(2).pictureUrl, ProjectApplication.CACHE_DIR, R.drawable.advice_info_pic) ;
				}else if(i == 3){
					img4.setVisibility(View.VISIBLE) ;
					ImageDisplay.display(img4, "http://img.community.example/"+pics.get(3).pictureUrl, ProjectApplication.CACHE_DIR, R.drawable.advice_info_pic) ;
				}
			}
		}
	}
}
