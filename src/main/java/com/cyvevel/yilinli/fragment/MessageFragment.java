/*
 * Loads push messages page by page from the server and shows them in a pull-to-refresh list, with
 * an error layout shown when there is nothing to display. initView and onRefresh reset to page 1,
 * clear the shared messageLists and send a request. onLoadMore moves to the next page only when
 * the last reply said one exists. Each reply arrives in handleJson01, is matched by its task name,
 * and its items are appended to messageLists, which the adapter displays. The page index, the
 * next-page flag and the list are kept between calls, so pages add up until a refresh clears them.
 */
package com.cyvevel.yilinli.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.MessageAdapter;
import com.cyvevel.yilinli.bean.MessageBean;
import com.cyvevel.yilinli.bean.PushMessageBean;
import com.cyvevel.yilinli.view.list.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private View message_view;
	private XListView message_list_view;
	private RelativeLayout error_rl;
	private MessageAdapter messageAdapter;
	/**
	 * The 1-based page number sent as pageNo; only onLoadMore increases it.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;
	private PushMessageBean messageBean;
	List<MessageBean>messageLists;
	/**
	 * Taken from the last successful reply's pageVO.nextPage; it stays false until a reply
	 * arrives, so pulling to load more before then only shows the toast.
	 */
	private Boolean isNext=false;
	public MessageFragment() {
		super();
		messageLists = new ArrayList<MessageBean>();
		messageBean = new PushMessageBean();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		Log.e("=======village_id=========", "========="+"village_id"+"========="+ProjectApplication.save.village_id);
		Log.e("=======clientId=========", "========="+"clientId"+"========="+ProjectApplication.save.clientId);
		message_view = inflater.inflate(R.layout.message_fragment_layout, null);
		initTitleView(message_view);
		initView();
		return message_view;
	}

	@Override
	public void initTitleView(View view) {
		super.initTitleView(view);
		fragment_content_tv.setText("消息");
		fragment_left_img.setVisibility(View.GONE);

	}

	@Override
	public void initView() {
		super.initView();
		message_list_view = (XListView) message_view.findViewById(R.id.message_list_view);
		error_rl = (RelativeLayout) message_view.findViewById(R.id.message_error_rl);
		message_list_view.setAdapter(messageAdapter);
		message_list_view.setXListViewListener(this);
		message_list_view.setPullLoadEnable(true);
		message_list_view.setPullRefreshEnable(true);
		message_list_view.setOnItemClickListener(this);
		// The adapter is given the same messageLists instance that replies are appended to.
		messageAdapter = new MessageAdapter(getActivity(), messageLists);
		message_list_view.setAdapter(messageAdapter);
		// Resetting the page and clearing the list before the first request means the reply's
		// items make up the whole list.
		pageIndex =1;
		messageLists.clear();
		requestMessage();
	}
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);

	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	@Override
	public void onRefresh() {
		pageIndex =1;
		messageLists.clear();
		requestMessage();
		// The refresh indicator is stopped right after the request is sent.
		message_list_view.stopRefresh();
	}
	@Override
	public void onLoadMore() {
		// For example, with pageIndex 1 and nextPage true, page 2 is requested and its items are
		// appended after page 1's.
		if(isNext){
			this.pageIndex=this.pageIndex+1;
			requestMessage();
		}else {
			ToastUtils.showToastShortNew(getActivity(), "无更多数据");
		}

		message_list_view.stopLoadMore();
	}
	/**
	 * 获取信息
	 */
	private void requestMessage(){
		// The request sends the client id, the subdistrict taken from village_id, the page size
		// (15) and the page number. The task name lets handleJson01 recognize the reply.
		HttpRequestParamManager requestParam =new HttpRequestParamManager();
		requestParam.add("clientId", ProjectApplication.save.clientId);
		requestParam.add("subdistrictId", ProjectApplication.save.village_id);
		requestParam.add("recordNum", this.pageSize + "");
		requestParam.add("pageNo", this.pageIndex +"");
		taskListener.setTaskName("requestmessage");
		new HttpRequest("http://api.example:8095/api/api/pushmessage/message.json",requestParam,taskListener).sendGetRequest(getActivity());

	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Replies are handled only while the shared task listener still carries this fragment's
		// message task name.
		if("requestmessage".equals(taskListener.getTaskName())){
			try {
				messageBean=(PushMessageBean) GsonJsonParser.parseStringToObject(json,PushMessageBean.class);
				if(messageBean.stateVO.code==Common.SUCCESS){
					isNext=messageBean.pageVO.nextPage;
					error_rl.setVisibility(View.GONE);
					// Items are appended rather than replaced, so each loaded page extends the
					// list.
					messageLists.addAll(messageBean.pushMessageVOList);
					messageAdapter.RefressData(messageLists);
					// A successful reply that leaves the list empty still shows the error layout.
					if(messageLists.size()==0){
						error_rl.setVisibility(View.VISIBLE);
					}else {
						error_rl.setVisibility(View.GONE);
					}
				}else{
					error_rl.setVisibility(View.VISIBLE);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				// When parsing fails, only the stack trace is printed, and the list and error
				// layout keep their current state.
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}


}
