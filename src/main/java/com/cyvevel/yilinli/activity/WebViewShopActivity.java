/*
 * Shows a shop web page from the "address" intent extra and links the page to the app's native
 * login and order screens. init finds the WebView and opens the login screen if no user is logged
 * in. onResume reloads the saved user and calls loadData only when logged in. Page scripts call
 * the bridge named "PINGPP_ANDROID_SDK": callPay opens the order screen with request code 0, and
 * activityAppLogin stores a return URL and opens login with REQUEST_CODE_LOGIN. onActivityResult
 * reloads the page after payment, or after login rebuilds the address from that URL plus session
 * and village parameters.
 */
package com.cyvevel.yilinli.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvevel.yilinli.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.util.ToastUtils;

public class WebViewShopActivity extends Activity {
    private final static int REQUEST_CODE_PAYMENT = 1000;
    /**
     * Request code that onActivityResult matches to the login screen started by activityAppLogin.
     */
    private final static int REQUEST_CODE_LOGIN = 2222;
    private WebView viewShop;
    private String htmlAddress;
    private String village_id;
    private ImageView iv_err;
    private String charge;
    /**
     * Return URL passed by the page to activityAppLogin; while empty, the login result reloads
     * htmlAddress unchanged.
     */
    private String urlString = "";
    /**
     * Set to true once a login result arrives; from then on onResume skips its reload, so the
     * address built in onActivityResult stays shown.
     */
    private Boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_layout_new);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        viewShop = (WebView) findViewById(R.id.wb_shop);
        htmlAddress = getIntent().getStringExtra("address");

        // This login screen is started without a request code, so its return is seen in onResume,
        // not in onActivityResult.
        if (!ProjectApplication.save.isLogin(this)) {
            Intent intent = new Intent(WebViewShopActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            // The user is reloaded on every resume so that a login finished in the screen opened
            // by init is picked up here.
            ProjectApplication.save.loadUser(WebViewShopActivity.this);
            village_id = ProjectApplication.save.village_id;
            if (ProjectApplication.save.isLogin(WebViewShopActivity.this)) {
                loadData();
            }
        }
    }

    private void loadData() {

        if (htmlAddress.startsWith("http://") || htmlAddress.startsWith("https://")) {
            viewShop.loadUrl(htmlAddress);
        } else {
            htmlAddress = "http://" + htmlAddress;
            viewShop.loadUrl(htmlAddress);
        }

        WebSettings webSettings = viewShop.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        viewShop.setWebViewClient(new WebViewClient());

        viewShop.loadUrl(htmlAddress);
        webSettings = viewShop.getSettings();
        webSettings.setJavaScriptEnabled(true);
        viewShop.getSettings().setJavaScriptEnabled(true);

        viewShop.setWebViewClient(new WebViewClient());
        viewShop.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOpenApp = false;
                Log.d("playking", url);
                if (url != null && url.startsWith("uppay://")) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    isOpenApp = true;
                }
                return isOpenApp;
            }
        });

        /**
         * 网页 alert 以对话框显示
         */
        viewShop.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Page alerts appear as a non-cancelable native dialog; result.confirm() runs at
                // once, so the script resumes without waiting for the button.
                new AlertDialog.Builder(view.getContext()).setTitle("易邻里").setMessage(message).setPositiveButton("确定", null).setCancelable(false).create().show();
                result.confirm();
                return true;
            }
        });

        // 监听返回键
        viewShop.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back walks the WebView history while there is any; once it cannot go back,
                // returning false leaves the key to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && viewShop.canGoBack()) {
                    viewShop.goBack(); // 后退
                    return true; // 已处理
                }
                return false;
            }
        });

        // Page scripts reach callPay and activityAppLogin through this object name.
        viewShop.addJavascriptInterface(new JSInterface(), "PINGPP_ANDROID_SDK");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one callPay uses for the order screen.
        if (requestCode == 0) {

            if (resultCode == Activity.RESULT_OK) {
                /**
                 * shop 支付结果
                 */
                String result = data.getExtras().getString("shop");
                // A successful payment reloads the current address.
                viewShop.loadUrl(htmlAddress);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "用户取消", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // onActivityResult runs before onResume, so setting the flag here keeps the following
            // onResume from reloading over the address built below.
            isFirst = true;
            ProjectApplication.save.loadUser(WebViewShopActivity.this);
            village_id = ProjectApplication.save.village_id;
            if (ProjectApplication.save.isLogin(WebViewShopActivity.this)) {
                if (!TextUtils.isEmpty(urlString)) {
                    // Example: urlString "U", sessionId "S" and village_id "V" give
                    // "U?sessionId=S&subdistrictId=V&typeSource=Android".
                    htmlAddress = urlString + "?sessionId=" + ProjectApplication.save.sessionId + "&subdistrictId=" + ProjectApplication.save.village_id + "&typeSource=Android";
                }
                Log.d("playking", "####" + htmlAddress);
                if (htmlAddress.startsWith("http://") || htmlAddress.startsWith("https://")) {
                    viewShop.loadUrl(htmlAddress);
                } else {
                    // Unlike loadData, the scheme is added only to the loaded URL and not stored
                    // back into htmlAddress.
                    viewShop.loadUrl("http://" + htmlAddress);
                }

            } else {
                ToastUtils.showToastShortNew(WebViewShopActivity.this, "出错啦");
            }
        }
    }

    class JSInterface {
        @JavascriptInterface
        public void callPay(String channel, String amount, String orderNO) {
            Log.i("js log", channel);
            Log.i("js log", String.valueOf(amount));

            // The colon-separated parts of orderNO are joined without separators for the log line
            // only; the intent below carries the original orderNO.
            String payFor[] = orderNO.split(":");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < payFor.length; i++) {
                builder.append(payFor[i]);
            }
            Log.e("=====num=====", "==========num=======" + builder);
            Log.e("=====amount=====", "==========amount==" + amount);

            Intent intent = new Intent(WebViewShopActivity.this, ToOrderActivity.class);
            intent.putExtra("paytype", "3");
            intent.putExtra("orderNO", orderNO);
            // amount must parse as a float: Float.parseFloat throws NumberFormatException on
            // non-numeric text and NullPointerException on null.
            intent.putExtra("amount", Float.parseFloat(amount));
            Log.e("=========orderNO", "==========orderNO========" + orderNO);
            Log.e("=========amount", "==========amount========" + amount);
            // Request code 0 sends the result to the payment branch of onActivityResult.
            startActivityForResult(intent, 0);
        }

        @JavascriptInterface
        public void activityAppLogin(String type, String url) {

            // Types other than "app" are ignored; for "app" the URL is kept so the login result
            // can rebuild the page address from it.
            if ("app".equals(type)) {
                urlString = url;
                Intent intent = new Intent(WebViewShopActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }
        }
    }
}
