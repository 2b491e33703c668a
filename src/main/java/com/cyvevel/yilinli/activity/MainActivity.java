/*
 * Hosts the three bottom tabs (home, supermarket, personal center) in a FragmentTabHost and
 * registers the device with the push library at startup. onCreate loads the saved user, builds the
 * tabs and registers push along with a broadcast receiver. When no village id is saved it then
 * opens CityListActivity and closes itself. Each resume may switch tabs from the intent's "state"
 * extra or from the one-shot ProjectApplication.isShopOrder flag. Back needs two presses within
 * two seconds to exit, tracked by a static flag that a Timer resets.
 */
package com.cyvevel.yilinli.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.yilinli.NotificationService;
import com.cyvevel.yilinli.R;
import com.cyvevel.yilinli.fragment.HomeFragment;
import com.cyvevel.yilinli.fragment.PersonalFragment;
import com.cyvevel.yilinli.fragment.ShoppingFragment;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.util.ToastUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 项目主页
 */
public class MainActivity extends FragmentActivity {
    /**
     * Static, so it is shared by every instance; it is true for two seconds after the first back
     * press.
     */
    private static Boolean isQuit = false;
    private FragmentTabHost mTabHost;
    /**
     * Obtained once in xgPush; the push callback fills its obj and sends it to HandlerExtension.
     */
    Message m = null;
    private Context context;
    private NotificationService notificationService;
    private MsgReceiver updateListViewReceiver;
    /**
     * Indexed by the three ID constants below.
     */
    private String[] TabTag = new String[] { "home", "tenement","personal"};
    private final int HOME_ID = 0;
    private final int TENEMENT_ID = 1;
    private final int PERSONAL_ID = 2;
    private int allRecorders = 0;
    Timer timer = new Timer();

    /**
     * Any other value, 0 included, leaves the current tab unchanged.
     */
    private int state = 0;//1 物业 2 我的 3 home
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ProjectApplication.save.loadUser(this);
        initView();
        xgPush();
        // The tabs and the receiver are already set up before this check, so onDestroy still has a
        // receiver to unregister after finish().
        if (TextUtils.isEmpty(ProjectApplication.save.village_id)) {
            Intent intent = new Intent(MainActivity.this, CityListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in xgPush, which onCreate always makes.
        unregisterReceiver(updateListViewReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {//切换到第几查看
        // Read from the launch intent, so the same value is applied again on each resume.
        state = this.getIntent().getIntExtra("state", 0);
        Log.d("playking", "-------------"+state);
        if (state == 2) {
            mTabHost.setCurrentTab(PERSONAL_ID);
        } else if (state == 1) {
            mTabHost.setCurrentTab(TENEMENT_ID);
        } else if (state == 3) {
            mTabHost.setCurrentTab(HOME_ID);
        }

        // The shop-order flag wins over state and is cleared at once, so it switches the tab only
        // once.
        if (ProjectApplication.isShopOrder) {
            mTabHost.setCurrentTab(TENEMENT_ID);
            ProjectApplication.isShopOrder = false;
        }
        super.onResume();
    }

    /**
     * 腾讯信鸽推送
     */
    private void xgPush() {
        //开启XG的logcat日志
        XGPushConfig.enableDebug(this, true);
        //注册消息接收广播
        updateListViewReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
        registerReceiver(updateListViewReceiver, intentFilter);

        // A single Message is obtained here; whichever callback runs fills obj and sends it, and a
        // Message is sent only once.
        Handler handler = new HandlerExtension(this);    //新建Handler
        m = handler.obtainMessage();


        //注册接口API
        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("playking", "+++ register push sucess. token:" + data);
                // The token is kept as text and persisted through saveToken.
                ProjectApplication.save.token_id = String.valueOf(data);
                ProjectApplication.save.saveToken(MainActivity.this);
                m.obj = "+++ register push sucess. token:" + data;
                m.sendToTarget();
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("playking", "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
                m.obj = "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg;
                m.sendToTarget();
            }
        });
    }

    public void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.color.white);

        // Tabs are added as home, supermarket, personal, so their positions equal HOME_ID,
        // TENEMENT_ID and PERSONAL_ID, which setCurrentTab takes as positions.
        mTabHost.addTab(mTabHost.newTabSpec(TabTag[HOME_ID]).setIndicator(getView(HOME_ID)),
                HomeFragment.class, null);
        mTabHost.addTab(
                mTabHost.newTabSpec(TabTag[TENEMENT_ID]).setIndicator(getView(TENEMENT_ID)),  ShoppingFragment.class,
                null);

        mTabHost.addTab(mTabHost.newTabSpec(TabTag[PERSONAL_ID])
                        .setIndicator(getView(PERSONAL_ID)), PersonalFragment.class,
                null);
    }

    /**
     * 获取自定义的tabItem view
     * @param which:位置标识符
     */
    private View getView(int which) {
        // Inflated with no parent; the tab host attaches it as the indicator.
        View view = getLayoutInflater().inflate(R.layout.index_tab_indicator, null);
        ImageView buttomIv = (ImageView) view.findViewById(R.id.buttomIv);
        TextView buttomTv = (TextView) view.findViewById(R.id.buttomTv);

        switch (which) {
            case HOME_ID:
                buttomIv.setImageResource(R.drawable.tabitem_home_bg);
                buttomTv.setText("首页");
                break;

            case TENEMENT_ID:
                buttomIv.setImageResource(R.drawable.tabitem_shopping_bg);
                buttomTv.setText("超市");
                break;

            case PERSONAL_ID:
                buttomIv.setImageResource(R.drawable.tabitem_mine_bg);
                buttomTv.setText("个人中心");
                break;

            default:
                break;
        }
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press sets the flag, shows a toast and schedules a reset after 2000 ms; a
            // second press within that window finishes the activity and ends the process.
            if (!isQuit) {
                isQuit = true;
                ToastUtils.showToastShortNew(this,"再按一次退出");
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        isQuit = false;
                    }
                };
                timer.schedule(task, 2000);
            } else {
                finish();
                System.exit(0);
            }
            // The back key is consumed in both cases, so the default back action never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
    /**
     * Switches by position: 0 home, 1 supermarket, 2 personal center.
     */
    public void changeTab(int index){
        mTabHost.setCurrentTab(index);
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the activity in
     * memory.
     */
    private static class HandlerExtension extends Handler {

        WeakReference<MainActivity> mActivity;

        HandlerExtension(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity theActivity = mActivity.get();
            if (theActivity == null) {
                theActivity = new MainActivity();
            }
            // Logs the registration result text that the push callback put in obj.
            if(msg!= null) {
                Log.d("king",msg.obj.toString());
            }
        }
    }
}
