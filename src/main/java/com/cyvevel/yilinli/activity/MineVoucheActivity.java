/*
 * Shows the member's vouchers in a plain list that is loaded once, when the screen is created.
 * onCreate builds the title and binds a VoucheAdapter over an empty list. getdata then shows a
 * loading dialog and sends a GET with the session and phone number, and handleJson01 either swaps
 * in the parsed vouchers or shows a toast.
 */
package com.cyvevel.yilinli.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.VoucheAdapter;
import com.cyvevel.yilinli.bean.VoucheBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的代金券
 *
 */
public class MineVoucheActivity extends BaseActivity implements View.OnClickListener{

    private ListView listView;
    private RelativeLayout error_layout;
    private VoucheAdapter adapter;
    /**
     * Starts empty so the adapter bound in initView has a list to show; handleJson01 replaces this
     * reference with the parsed list.
     */
    private List<VoucheBean> lists = new ArrayList<VoucheBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vourche_layout);
        initTitileView();
        initView();

        // Sent after initView because handleJson01 refreshes the adapter that initView creates.
        getdata();
    }
    /**
     * Tags the request "getVoucheData" on the shared taskListener; handleJson01 ignores replies
     * that carry any other task name.
     */
    private void getdata(){
        showLoadngDialog();
        HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
        requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
        requestParamManager.add("mobile", ProjectApplication.save.tel);
        taskListener.setTaskName("getVoucheData");
        HttpRequest requestQuery = new HttpRequest("http://appapi.example:8095/api/api/vouchers/voucherslistAll.json", requestParamManager, taskListener);
        requestQuery.sendGetRequest(this);
    }
    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("我的代金券");
        title_right_img.setVisibility(View.GONE);
        title_right_but.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
        listView = (ListView)findViewById(R.id.vourche_list_view);
        error_layout = (RelativeLayout)findViewById(R.id.vourche_error_rl);

        adapter = new VoucheAdapter(MineVoucheActivity.this,lists);
        listView.setAdapter(adapter);
    }

    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        if(!TextUtils.isEmpty(json)){
            if("getVoucheData".equals(taskListener.getTaskName())){
                try {
                    JSONObject jo = new JSONObject(json);
                    if(jo.getJSONObject("stateVO").getInt("code") == Common.SUCCESS){
                        Gson gson = new Gson();
                        lists = gson.fromJson(jo.getJSONArray("vouchersVOList").toString(), new TypeToken<List<VoucheBean>>(){}.getType());
                        adapter.refreshData(lists);
                        for (int i = 0; i < lists.size(); i++) {
                            Log.d("playking", lists.get(i).type+"==="+lists.get(i).money);
                        }
                    }else{
                        ToastUtils.showToastShortNew(MineVoucheActivity.this, jo.getJSONObject("stateVO").getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastShortNew(MineVoucheActivity.this, "查询出错了");
                }
            }
         }else{
            ToastUtils.showToastShortNew(MineVoucheActivity.this, "查询出错了");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.title_left_but:
            finish();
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
