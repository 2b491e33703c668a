/*
 * Lists the signed-in member's favourites under three tabs (notices, merchants and articles)
 * inside one pull-to-refresh XListView. Each tab owns its own list and adapter, and selectType
 * says which tab is live. Tab clicks, refresh, load-more and onResume reset or advance pageIdex,
 * rebind the list view and send a GET for that type. Each request helper stamps a task name on the
 * shared taskListener, and handleJson01 uses that name to choose how the reply is parsed. It then
 * appends the rows to the live list and shows or hides the empty-state layout, and item clicks
 * open a detail screen for the tapped entry.
 */
package com.cyvevel.yilinli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevel.yilinli.Common;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.adapter.MineCollectAdapter;
import com.cyvevel.yilinli.adapter.MineCollectArticleAdapter;
import com.cyvevel.yilinli.adapter.MineCollectMerchantAdapter;
import com.cyvevel.yilinli.bean.ArticleBean;
import com.cyvevel.yilinli.bean.BaseArticleBean;
import com.cyvevel.yilinli.bean.CollectMerchantBean;
import com.cyvevel.yilinli.bean.Notifica;
import com.cyvevel.yilinli.view.list.XListView;
import com.cyvevel.yilinli.view.list.XListView.IXListViewListener;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.parserjson.GsonJsonParser.GosnParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MineCollectActivity extends BaseActivity implements IXListViewListener, OnItemClickListener{

    private TextView tab_notice_tv,tab_merchant_tv,tab_article_tv;
    private RelativeLayout noDataLayout;
    private XListView mine_collect_list_view;
    private int visibaleIC,firstVI,totalItem;
    private MineCollectAdapter collectAdapter;
    /**
     * Row stores for the three tabs: notices, merchants and articles, in that order. Each is
     * cleared when its tab reloads from page 1 and otherwise only grows as handleJson01 appends
     * each page.
     */
    private List<Notifica> totalList = new ArrayList<Notifica>();
    private List<CollectMerchantBean> merchantLists = new ArrayList<CollectMerchantBean>();
    private List<ArticleBean> articleLists = new ArrayList<ArticleBean>();
    /**
     * 1-based page number sent as pageNo. Tab clicks, refresh and onResume reset it to 1, and
     * onLoadMore raises it by one only while the server reports a next page.
     */
    private int pageIdex = 1;
    /**
     * Rows per page, sent as recordNum.
     */
    private int pageSize = 10;
    // "1" notices, "2" merchants, "3" articles
    private String selectType = "1";    

    private MineCollectMerchantAdapter merchantAdapter;
    private MineCollectArticleAdapter articleAdapter;
    private BaseArticleBean baseArticleBean;
    private LinearLayout loadingLayout;
    /**
     * nextPage flag from the latest successful reply's pageVO. Because it starts at false,
     * load-more does nothing until a reply reports another page.
     */
    private Boolean isNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mine_collect_layout);
        initTitileView();
        initView();
        if(ProjectApplication.save.isLogin(this)){
            selectType = "1";
        }else{
            Intent intent = new Intent(MineCollectActivity.this,LoginActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            MineCollectActivity.this.finish();
        }
    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("我的收藏");
        title_right_img.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
        tab_notice_tv = (TextView)findViewById(R.id.notice_tv);
        tab_merchant_tv = (TextView)findViewById(R.id.merchant_tv);
        tab_article_tv = (TextView)findViewById(R.id.article_tv);
        noDataLayout = (RelativeLayout)findViewById(R.id.mine_collect_error_rl);
        mine_collect_list_view = (XListView)findViewById(R.id.mine_collect_list_view);
        loadingLayout = (LinearLayout)findViewById(R.id.collect_title_loding_pb);
        
        tab_notice_tv.setOnClickListener(this);
        tab_merchant_tv.setOnClickListener(this);
        tab_article_tv.setOnClickListener(this);

        mine_collect_list_view.setXListViewListener(this);
        mine_collect_list_view.setPullRefreshEnable(true);
        mine_collect_list_view.setPullLoadEnable(true);
        mine_collect_list_view.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        pageIdex = 1; // a tab's list starts from its first page
        switch (v.getId()) {
        case R.id.notice_tv:
            selectType = "1";
            if("1".equals(selectType)){
                totalList.clear();
                collectAdapter = new MineCollectAdapter(totalList,MineCollectActivity.this);
                mine_collect_list_view.setAdapter(collectAdapter);
            }else if("2".equals(selectType)){
                merchantLists.clear();
                merchantAdapter= new MineCollectMerchantAdapter(merchantLists,this);
                mine_collect_list_view.setAdapter(merchantAdapter);
            }
            
            tab_notice_tv.setBackgroundResource(R.drawable.repair_top_tab);
            tab_article_tv.setBackgroundResource(R.drawable.repair_top_tab_u);
            tab_merchant_tv.setBackgroundResource(R.drawable.repair_top_tab_u);
            // The overlay is shown after the request is sent; handleJson01 hides it when the reply
            // is handled.
            requestNotices();
            loadingLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.merchant_tv:
            selectType = "2";
            if("1".equals(selectType)){
                totalList.clear();
                collectAdapter = new MineCollectAdapter(totalList,MineCollectActivity.this);
                mine_collect_list_view.setAdapter(collectAdapter);
            }else if("2".equals(selectType)){
                merchantLists.clear();
                merchantAdapter= new MineCollectMerchantAdapter(merchantLists,this);
                mine_collect_list_view.setAdapter(merchantAdapter);
            }else if("3".equals(selectType)){
                articleLists.clear();
                articleAdapter=new MineCollectArticleAdapter(articleLists, this);
                mine_collect_list_view.setAdapter(articleAdapter);
            }
            
            tab_notice_tv.setBackgroundResource(R.drawable.repair_top_tab_u);
            tab_merchant_tv.setBackgroundResource(R.drawable.repair_top_tab);
            tab_article_tv.setBackgroundResource(R.drawable.repair_top_tab_u);
            requestMerchants();
            loadingLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.article_tv:
            selectType = "3";
            if("1".equals(selectType)){
                collectAdapter = new MineCollectAdapter(totalList, MineCollectActivity.this);
                mine_collect_list_view.setAdapter(collectAdapter);
            }else if("2".equals(selectType)){
                merchantAdapter = new MineCollectMerchantAdapter(merchantLists,this);
                mine_collect_list_view.setAdapter(merchantAdapter);
            }else if("3".equals(selectType)){
                articleLists.clear();
                articleAdapter = new MineCollectArticleAdapter(articleLists, this);
                mine_collect_list_view.setAdapter(articleAdapter);
            }
            tab_notice_tv.setBackgroundResource(R.drawable.repair_top_tab_u);
            tab_merchant_tv.setBackgroundResource(R.drawable.repair_top_tab_u);
            tab_article_tv.setBackgroundResource(R.drawable.repair_top_tab);
            requestArticles();
            loadingLayout.setVisibility(View.VISIBLE);
            break;

        // Back button in the title bar closes the screen.
        case R.id.title_left_but:
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * Sends page pageIdex of notice favourites (typeId 1) for the current member and session.
     * handleJson01 later matches the task name "requestLists" set on the shared taskListener to
     * parse the reply as Notifica rows. Notices use the list_v2 endpoint, while the other two
     * types use list.
     */
    private void requestNotices(){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("memberId", ProjectApplication.save.userId);
        requestParam.add("pageNo", pageIdex+"");
        requestParam.add("typeId", "1");
        requestParam.add("recordNum", pageSize+"");
        requestParam.add("sessionId", ProjectApplication.save.sessionId);
        taskListener.setTaskName("requestLists");
        HttpRequest httpRequest = new HttpRequest("http://appapi.example:8095/api/api/memberfavorite/list_v2.json", requestParam, taskListener);
        httpRequest.sendGetRequest(this);
    }
    
    /**
     * Same request for merchant favourites with typeId 2 and task name "requestLists2", which
     * handleJson01 matches to parse CollectMerchantBean rows.
     */
    private void requestMerchants(){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("memberId", ProjectApplication.save.userId);
        requestParam.add("pageNo", pageIdex+"");
        requestParam.add("typeId", "2");
        requestParam.add("recordNum", pageSize+"");
        requestParam.add("sessionId", ProjectApplication.save.sessionId);
        taskListener.setTaskName("requestLists2");
        HttpRequest httpRequest = new HttpRequest("http://appapi.example:8095/api/api/memberfavorite/list.json", requestParam, taskListener);
        httpRequest.sendGetRequest(this);
    }
    
    /**
     * Same request for article favourites with typeId 3 and task name "requestLists3", parsed as
     * ArticleBean rows.
     */
    private void requestArticles(){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("memberId", ProjectApplication.save.userId);
        requestParam.add("pageNo", pageIdex+"");
        requestParam.add("typeId", "3");
        requestParam.add("recordNum", pageSize+"");
        requestParam.add("sessionId", ProjectApplication.save.sessionId);
        taskListener.setTaskName("requestLists3");
        HttpRequest httpRequest = new HttpRequest("http://appapi.example:8095/api/api/memberfavorite/list.json", requestParam, taskListener);
        httpRequest.sendGetRequest(this);
    }
    
    @Override
    protected void handleJson01(String json) {
        loadingLayout.setVisibility(View.GONE);
        super.handleJson01(json);
        Log.d("king", json);
        if(taskListener.getTaskName().equals("requestLists")){
            try {
                JSONObject jo = new JSONObject(json);
                if(jo.getJSONObject("stateVO").getInt("code")==Common.SUCCESS){
                    isNext = jo.getJSONObject("pageVO").getBoolean("nextPage");
                    JSONObject favoriteMap = jo.getJSONObject("memberFavoriteVOMap");
                    // The array is looked up by selectType, the same value the live tab's request
                    // sent as typeId.
                    JSONArray favoriteJA = favoriteMap.getJSONArray(selectType);
                    List<Notifica> lists = new ArrayList<Notifica>();
                    for (int i = 0; i < favoriteJA.length(); i++) {
                        Notifica bean = (Notifica)GsonJsonParser.parseStringToObject(favoriteJA.getJSONObject(i).toString(), Notifica.class);
                        lists.add(bean);
                    }
                    
                    // Appending rather than replacing lets load-more pages stack, and page 1 loads
                    // start empty because callers clear the list first. With 10 rows on page 1 and
                    // 4 on page 2, the list ends at 14 rows.
                    totalList.addAll(lists);
                    collectAdapter.RefreshData(totalList);
                
                    // The empty-state check uses the whole accumulated list, so an empty later
                    // page does not hide rows from earlier pages.
                    if(totalList.size()==0){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
            } catch (GosnParseException e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }else if(taskListener.getTaskName().equals("requestLists2")){
            try {
                JSONObject jo = new JSONObject(json);
                if(jo.getJSONObject("stateVO").getInt("code")==Common.SUCCESS){
                    isNext = jo.getJSONObject("pageVO").getBoolean("nextPage");
                    JSONObject favoriteMap = jo.getJSONObject("memberFavoriteVOMap");
                    JSONArray favoriteJA = favoriteMap.getJSONArray(selectType);
                    List<CollectMerchantBean> lists = new ArrayList<CollectMerchantBean>();
                    for (int i = 0; i < favoriteJA.length(); i++) {
                        CollectMerchantBean bean = (CollectMerchantBean)GsonJsonParser.parseStringToObject(favoriteJA.getJSONObject(i).toString(), CollectMerchantBean.class);
                        lists.add(bean);
                    }
                    merchantLists.addAll(lists);
                    merchantAdapter.RefreshData(merchantLists);
                    
                    if(merchantLists.size()==0){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
                else{
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
            } catch (GosnParseException e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }else if(taskListener.getTaskName().equals("requestLists3")){
            try {
                JSONObject jo = new JSONObject(json);
                if(jo.getJSONObject("stateVO").getInt("code")==Common.SUCCESS){
                    // This branch hides the empty-state layout as soon as the code is a success.
                    // The size check below shows it again when no articles have been loaded.
                    noDataLayout.setVisibility(View.GONE);
                    isNext = jo.getJSONObject("pageVO").getBoolean("nextPage");
                    JSONObject favoriteMap = jo.getJSONObject("memberFavoriteVOMap");
                    JSONArray favoriteJA = favoriteMap.getJSONArray(selectType);
                    List<ArticleBean> lists = new ArrayList<ArticleBean>();
                    for (int i = 0; i < favoriteJA.length(); i++) {
                        ArticleBean bean = (ArticleBean)GsonJsonParser.parseStringToObject(favoriteJA.getJSONObject(i).toString(), ArticleBean.class);
                        lists.add(bean);
                    }
                    articleLists.addAll(lists);
                    articleAdapter.RefreshData(articleLists);
                    
                    if(articleLists.size()==0){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                    }
                }else{
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
            } catch (GosnParseException e) {
                e.printStackTrace();
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // positions are shifted by one because of the list header
        if("1".equals(selectType)){
            Intent intent = new Intent(MineCollectActivity.this,NotificationDetialActivity.class);
            intent.putExtra("notificationID", totalList.get(arg2-1).announcementId);
            startActivity(intent);
        }else if("2".equals(selectType)){
            // Joins every contact telephone of the merchant with commas, then cuts the trailing
            // comma: contacts "A" and "B" build "A,B," and end as "A,B". With no contacts the
            // string stays empty, has no comma and is passed as is.
            String phoneNum = "";
            for(int i=0;i<merchantLists.get(arg2-1).categoryDetailContactVOList.size();i++){
                phoneNum = phoneNum+merchantLists.get(arg2-1).categoryDetailContactVOList.get(i).telephone+",";
            }
            if(phoneNum.contains(",")){
                phoneNum = phoneNum.substring(0, phoneNum.lastIndexOf(","));
            }
            Intent intent = new Intent(MineCollectActivity.this,HairdressingDetailActivity.class);
            intent.putExtra("id", merchantLists.get(arg2-1).categoryDetailId);
            intent.putExtra("name", "收藏");
            intent.putExtra("cateName", merchantLists.get(arg2-1).name);
            intent.putExtra("cateCallNum", merchantLists.get(arg2-1).callNum);
            intent.putExtra("cateComment", merchantLists.get(arg2-1).commentNum);
            intent.putExtra("catePhoto", merchantLists.get(arg2-1).pictureUrl);
            intent.putExtra("isCollect", merchantLists.get(arg2-1).isCollected);
            intent.putExtra("catePhone", phoneNum);
            intent.putExtra("type", 1);
            startActivity(intent);
        }else if("3".equals(selectType)){
            Intent intent = new Intent(MineCollectActivity.this,ArticleContentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("article", articleLists.get(arg2-1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        pageIdex = 1;
        if("1".equals(selectType)){
            totalList.clear();
            collectAdapter = new MineCollectAdapter(totalList,MineCollectActivity.this);
            mine_collect_list_view.setAdapter(collectAdapter);
            requestNotices();
        }else if("2".equals(selectType)){
            merchantLists.clear();
            merchantAdapter= new MineCollectMerchantAdapter(merchantLists,this);
            mine_collect_list_view.setAdapter(merchantAdapter);
            requestMerchants();
        }else if("3".equals(selectType)){
            articleLists.clear();
            articleAdapter = new MineCollectArticleAdapter(articleLists, this);
            mine_collect_list_view.setAdapter(articleAdapter);
            requestArticles();
        }
        mine_collect_list_view.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        if(isNext){
            pageIdex++;
        }else{
            // the last page is shown already: asking for it again would show its rows twice
            mine_collect_list_view.stopLoadMore();
            return;
        }
        if("1".equals(selectType)){
            // A new adapter is bound over the same uncleared list, so existing rows remain
            // visible.
            collectAdapter = new MineCollectAdapter(totalList,MineCollectActivity.this);
            mine_collect_list_view.setAdapter(collectAdapter);
            requestNotices();
        }else if("2".equals(selectType)){
            merchantAdapter= new MineCollectMerchantAdapter(merchantLists,this);
            mine_collect_list_view.setAdapter(merchantAdapter);
            requestMerchants();
        }else if("3".equals(selectType)){
            articleAdapter = new MineCollectArticleAdapter(articleLists, this);
            mine_collect_list_view.setAdapter(articleAdapter);
            requestArticles();
        }
        // As in onRefresh, the footer is stopped as soon as the request is sent.
        mine_collect_list_view.stopLoadMore();
    }
    @Override
    protected void onResume() {
        pageIdex = 1;
    	if("1".equals(selectType)){
            totalList.clear();
            collectAdapter = new MineCollectAdapter(totalList,MineCollectActivity.this);
            mine_collect_list_view.setAdapter(collectAdapter);
            loadingLayout.setVisibility(View.VISIBLE);
            requestNotices();
        }else if("2".equals(selectType)){
            merchantLists.clear();
            merchantAdapter= new MineCollectMerchantAdapter(merchantLists,this);
            mine_collect_list_view.setAdapter(merchantAdapter);
            requestMerchants();
            loadingLayout.setVisibility(View.VISIBLE);
        }else if("3".equals(selectType)){
            articleLists.clear();
            articleAdapter = new MineCollectArticleAdapter(articleLists, this);
            mine_collect_list_view.setAdapter(articleAdapter);
            requestArticles();
            loadingLayout.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }
}
