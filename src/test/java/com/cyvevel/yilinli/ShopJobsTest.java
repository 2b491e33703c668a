/*
 * Drives the shop screens under Robolectric against StubServer and checks both what the screens
 * show and what the server records in StubServer.state(). A flow crosses screens the way the app
 * does: each activity is built from the Intent the previous one started, read with
 * shadowOf(...).getNextStartedActivity(), and results are fed back with receiveResult. Replies
 * that arrive asynchronously are awaited with idleUntil on a visible condition, such as a list
 * count or a progress bar turning GONE. The helpers open screens as their callers would (detail,
 * addToCart, openTab, openOnlyOrder) and read list rows through the adapter into "name count" or
 * "orderNo status" strings.
 */
package com.cyvevel.yilinli;

import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static com.cyvevel.yilinli.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.LoginActivity;
import com.cyvevel.yilinli.activity.MainActivity;
import com.cyvevel.yilinli.activity.MineAddressActivity;
import com.cyvevel.yilinli.activity.ShopCartActivity;
import com.cyvevel.yilinli.activity.ShopCartOrderActivity;
import com.cyvevel.yilinli.activity.ShopDetailActivity;
import com.cyvevel.yilinli.activity.ShopOrder;
import com.cyvevel.yilinli.activity.ShopOrderDetialActivity;
import com.cyvevel.yilinli.activity.ShopSpecialActivity;
import com.cyvevel.yilinli.activity.ToOrderActivity;
import com.cyvevel.yilinli.activity.WebViewShopActivity;
import com.cyvevel.yilinli.bean.ShopItemVO;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/** Jobs E1-E6: supermarket, cart, order, my orders, web mall, special topics. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * The tests read orders.get(0) and charges.get(0) and count rows exactly, so they rely on
     * TestSupport.freshServer running before each one.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    @Test
    public void e1_supermarketTabShowsTypesAndTheGoodsOfTheTypeTapped() {
        TestSupport.chooseEstate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab bar's "超市" (Robolectric's TabHost keeps no indicator views to tap)
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The right list is looked up afresh each time because it can be absent until the
        // supermarket tab's content is created, so null is checked before the count.
        idleUntil(() -> main.findViewById(R.id.right_list_view) != null
                && ((ListView) main.findViewById(R.id.right_list_view)).getCount() > 0);
        ListView left = main.findViewById(R.id.left_list_view), right = main.findViewById(R.id.right_list_view);
        // The type rows are read through android.R.id.text1; texts uses a row directly when the
        // row is itself a TextView.
        assertEquals("[饮料, 零食, 日用品]", texts(left, android.R.id.text1).toString());
        assertEquals("[矿泉水, 橙汁]", texts(right, R.id.shopping_name_tv).toString());

        // Position 1 is 零食, the second type. The right list refills asynchronously, so the wait is
        // for its new first item, 薯片.
        left.performItemClick(null, 1, 1);
        idleUntil(() -> texts(right, R.id.shopping_name_tv).contains("薯片"));
        assertEquals("[薯片, 饼干]", texts(right, R.id.shopping_name_tv).toString());
        // Position 1 of the refilled list is 饼干. Its detail Intent must carry the name, itemId "4"
        // and the float price 9.9.
        right.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("饼干", detail.getStringExtra("name"));
        assertEquals("4", detail.getStringExtra("itemId"));
        // A delta of 0 compares exactly, since the price travels as a float extra.
        assertEquals(9.9f, detail.getFloatExtra("price", 0), 0);
    }

    @Test
    public void e2_detailShowsThePictureAndAddsTheChosenQuantityToTheCart() {
        // Paying from an empty cart only toasts 请选择商品, which also shows the cart starts empty in
        // this test.
        Robolectric.buildActivity(ShopCartActivity.class).setup().get().findViewById(R.id.shop_cart_pay_but).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, detail("2", "橙汁", 5.5f)).setup().get();
        // The picture named by the "map" extra (seed/g2.png) is loaded asynchronously into the
        // view pager's background, so the clicks wait until it is a BitmapDrawable.
        idleUntil(() -> d.shop_detail_viewpage.getBackground() instanceof BitmapDrawable);
        // The quantity starts at 1: two plus clicks and one minus give 1 + 2 - 1 = 2, which is the
        // count the cart row shows.
        d.count_add_but.performClick();
        d.count_add_but.performClick();
        d.count_minus_but.performClick();
        d.shop_add_but.performClick();
        assertEquals("商品添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ShopCartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[橙汁 2]", cartRows().toString());

        // Adding an item already in the cart toasts 该商品已存在, yet the row becomes 4. That is the
        // quantity chosen this time (1 + 3 clicks), not 2 + 4.
        addToCart("2", "橙汁", 5.5f, 3);
        assertEquals("该商品已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("[橙汁 4]", cartRows().toString());
        // With no plus clicks the quantity is 1. Each price row shows the "unit" extra, 瓶, as in
        // "￥ 9.9/瓶".
        addToCart("4", "饼干", 9.9f, 0);
        assertEquals("[￥ 5.5/瓶, ￥ 9.9/瓶]", texts(Robolectric.buildActivity(ShopCartActivity.class).setup().get().findViewById(R.id.shop_cart_listview), R.id.shop_price_tv).toString());
    }

    @Test
    public void e3_orderTakesTheCartQuantitiesAndTheAddressAndCheckoutPaysItsAmount() throws Exception {
        TestSupport.chooseEstate();
        // The returned session id is what the address save call below needs.
        String sid = TestSupport.logIn("13800000002");
        // a delivery address the member saved before (job F4)
        StubServer.get("api/api/address/save.json", "sessionId", sid, "name", "李娜", "mobile", "13800000002",
                "address", "阳光花园1号楼");
        // With 0 and 2 extra clicks, the cart holds water ×1 and juice ×3.
        addToCart("1", "矿泉水", 2f, 0);
        addToCart("2", "橙汁", 5.5f, 2);
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.shop_cart_listview);
        // Child 0 is the receiver header, and the item rows follow at children 1 and 2.
        View header = list.getChildAt(0), water = list.getChildAt(1), juice = list.getChildAt(2);
        View pay = cart.findViewById(R.id.shop_cart_pay_but);
        assertEquals("[矿泉水 1, 橙汁 3]", cartRows().toString());
        // With every row unchecked, paying toasts 请选择商品, as it does for an empty cart.
        for (View r : new View[] {water, juice}) {
            ((CheckBox) r.findViewById(R.id.select_address_cb)).setChecked(false);
        }
        pay.performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        for (View r : new View[] {water, juice}) {
            ((CheckBox) r.findViewById(R.id.select_address_cb)).setChecked(true);
        }
        EditText waterCount = water.findViewById(R.id.shop_count_tv);
        waterCount.setText(""); // cleared by hand: plus starts again from 1
        // The first plus after clearing gives 1, two more give 3, and one minus on juice takes it
        // from 3 to 2. The order below is checked for [3, 2].
        water.findViewById(R.id.count_add_but).performClick();
        assertEquals("1", waterCount.getText().toString());
        water.findViewById(R.id.count_add_but).performClick();
        water.findViewById(R.id.count_add_but).performClick();
        juice.findViewById(R.id.count_minus_but).performClick();
        // Items are selected but no receiver is set, so paying stops at 请选择个人信息.
        pay.performClick();
        assertEquals("请选择个人信息", ShadowToast.getTextOfLatestToast());

        // The header starts the address picker. The test builds that screen from the started
        // Intent and hands its result back to the cart, as the framework would.
        header.performClick();
        Intent pick = shadowOf(cart).getNextStartedActivity();
        MineAddressActivity addr = Robolectric.buildActivity(MineAddressActivity.class, pick).setup().get();
        ListView al = addr.findViewById(R.id.address_list_view);
        idleUntil(() -> al.getCount() > 0);
        // Position 0 is the address saved at the start of the test.
        al.performItemClick(null, 0, 0);
        shadowOf(cart).receiveResult(pick, Activity.RESULT_OK, shadowOf(addr).getResultIntent());
        assertEquals("姓名: 李娜", ((TextView) header.findViewById(R.id.shop_receive_name_tv)).getText().toString());
        ((EditText) cart.findViewById(R.id.shop_cart_remark_et)).setText("放在门口");
        pay.performClick();

        // Opening this screen is what submits the order: orders.get(0) exists once its list has an
        // adapter.
        ShopCartOrderActivity order = Robolectric.buildActivity(ShopCartOrderActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        ListView lines = order.findViewById(R.id.shop_cart_listview);
        idleUntil(() -> lines.getAdapter() != null);
        JsonObject o = StubServer.state().getAsJsonArray("orders").get(0).getAsJsonObject();
        // 3 x 2.00 + 2 x 5.50 = 17.00, plus the shop's delivery fee 5.00
        assertEquals("[3, 2]", Arrays.toString(o.getAsJsonArray("orderListVOList").asList().stream()
                .map(l -> l.getAsJsonObject().get("itemAccount").getAsInt()).toArray()));
        assertEquals("22.00", o.get("receivableAmount").getAsString());
        assertEquals("阳光花园1号楼", o.get("address").getAsString());
        assertEquals("放在门口", o.get("description").getAsString());
        // The wrapped adapter counts only the two item lines, leaving out the list's header and
        // footer.
        assertEquals(2, ((HeaderViewListAdapter) lines.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("22.00", text(order, R.id.shop_total_tv));
        assertEquals("5.00", text(order, R.id.shop_total_tv1));

        order.findViewById(R.id.shop_cart_pay_but).performClick();
        ToOrderActivity checkout = Robolectric.buildActivity(ToOrderActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        assertEquals(o.get("orderNo").getAsString(), text(checkout, R.id.order_no));
        // The checkout shows the amount in its own format, 22.0元 for 22.00.
        assertEquals("22.0元", text(checkout, R.id.order_all_money));
        checkout.findViewById(R.id.order_to_weixin).performClick();
        // Only peek is used, so the started Intent is not consumed. It appears once the charge
        // reply has come back.
        idleUntil(() -> shadowOf(checkout).peekNextStartedActivity().getComponent().getClassName().endsWith("WXPayEntryActivity"));
        JsonObject charge = StubServer.state().getAsJsonArray("charges").get(0).getAsJsonObject();
        assertEquals(o.get("orderNo").getAsString(), charge.get("orderNo").getAsString());
        // The charge amount is in hundredths: 22.00 × 100 = 2200. Metadata type "3" is the same
        // paytype the order-detail and web mall paths pass.
        assertEquals(2200, charge.get("amount").getAsInt());
        assertEquals("3", charge.getAsJsonObject("metadata").get("type").getAsString());
    }

    @Test
    public void e3_anOrderFromTwoShopsShowsTheRowsAndSumsOfBoth() throws Exception {
        TestSupport.chooseEstate();
        TestSupport.logIn("13800000002");
        // Moves goods item 6 to shop 2, so the two picked items belong to different shops and the
        // submit yields two orders.
        StubServer.get("stub/set", "table", "goods", "key", "shopItemId", "id", "6", "field", "shopId", "value", "2");
        // Builds the list the cart passes under "shopCarVOList": only the id and a quantity of 1
        // are set on each item.
        ArrayList<ShopItemVO> picked = new ArrayList<>();
        for (String id : new String[] {"1", "6"}) {
            ShopItemVO v = new ShopItemVO();
            v.shopItemId = id;
            v.saleNumber = "1";
            picked.add(v);
        }
        // as the cart's 提交订单 starts it
        ShopCartOrderActivity order = Robolectric.buildActivity(ShopCartOrderActivity.class, new Intent().putExtra("shopCarVOList", picked)
                .putExtra("name", "李娜").putExtra("phone", "13800000002").putExtra("address", "阳光花园1号楼").putExtra("remark", "")).setup().get();
        ListView lines = order.findViewById(R.id.shop_cart_listview);
        idleUntil(() -> lines.getAdapter() != null);
        assertEquals(2, StubServer.state().getAsJsonArray("orders").size());
        assertEquals(2, ((HeaderViewListAdapter) lines.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("36.90", text(order, R.id.shop_total_tv)); // 2.00 + 5.00 delivery, and 29.90 from the shop without a fee
        assertEquals("5.00", text(order, R.id.shop_total_tv1));
    }

    @Test
    public void e4_myOrdersStartFromTheFirstPageOnReturnAndOnEachTab() throws Exception {
        String sid = TestSupport.logIn("13800000002");
        // That is 21 orders: one more than the 20 rows the first page shows, so onLoadMore has
        // exactly one more to fetch.
        for (int i = 0; i < 21; i++) {
            submitOrder(sid, "1-1;");
        }
        ActivityController<ShopOrder> page = Robolectric.buildActivity(ShopOrder.class).setup();
        ShopOrder l = page.get();
        View loading = l.findViewById(R.id.order_title_loding_pb);
        // The progress bar going GONE is the sign that the list reply has been applied.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(20, rowsOf(l).size());
        l.onLoadMore();
        idleUntil(() -> rowsOf(l).size() == 21);
        // After pause and resume the list is back to the first 20 rows, not the 21 loaded before.
        page.pause().resume(); // back from an order
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(20, rowsOf(l).size());
        l.onLoadMore();
        idleUntil(() -> rowsOf(l).size() == 21);
        l.findViewById(R.id.order1_tv).performClick(); // 未支付, all 21 of them
        idleUntil(() -> loading.getVisibility() == View.GONE);
        // Switching to a tab also restarts at the first page, even though all 21 orders are
        // unpaid.
        assertEquals(20, rowsOf(l).size());
    }

    @Test
    public void e4_payAnUnpaidOrderFromMyOrders() throws Exception {
        // shop_info takes the form "itemId-count;"; here it is item 3, quantity 1.
        String no = submitOrder(TestSupport.logIn("13800000002"), "3-1;");
        ShopOrderDetialActivity detail = openOnlyOrder(R.id.order1_tv, no + " 未支付");
        assertEquals("取消订单", text(detail, R.id.shop_cart_canclePay_but));
        detail.findViewById(R.id.shop_cart_pay_but).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals("3", pay.getStringExtra("paytype"));
        // The detail passes the order total as a float, compared within 0.001.
        assertEquals(11.8f, pay.getFloatExtra("amount", 0), 0.001);
        ToOrderActivity checkout = Robolectric.buildActivity(ToOrderActivity.class, pay).setup().get();
        Spinner vouchers = checkout.findViewById(R.id.order_spinner);
        // The voucher spinner fills asynchronously, so its three entries are awaited before
        // selecting.
        idleUntil(() -> vouchers.getCount() == 3);
        vouchers.setSelection(2); // the 1000 yuan gift card covers it
        // The submit button is only clicked once it is visible after the selection.
        idleUntil(() -> checkout.findViewById(R.id.toorder_submit).getVisibility() == View.VISIBLE);
        checkout.findViewById(R.id.toorder_submit).performClick();
        idleUntil(checkout::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The server now holds status "1" for the order, and the list shows it under the 已支付 tab.
        assertEquals("1", StubServer.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("[" + no + " 已支付]", myOrders(R.id.order2_tv).toString());
    }

    @Test
    public void e4_cancelRefundAndConfirmReceiptMoveTheOrderToItsNewStatus() throws Exception {
        String sid = TestSupport.logIn("13800000002");
        // three orders; the shop has paid one and sent one out
        String unpaid = submitOrder(sid, "1-1;"), paid = submitOrder(sid, "2-1;"), sent = submitOrder(sid, "4-1;");
        // stub/pay marks the second order paid. stub/set gives the third status "2", which the
        // list shows as 配送中.
        StubServer.get("stub/pay", "orderNo", paid);
        StubServer.get("stub/set", "table", "orders", "key", "orderNo", "id", sent, "field", "status", "value", "2");

        // Order tab ids as this test maps them: order1 未支付, order2 已支付, order3 配送中, order4 已完成,
        // order5 已取消, order6 退货中.
        ShopOrderDetialActivity d = openOnlyOrder(R.id.order1_tv, unpaid + " 未支付");
        d.findViewById(R.id.shop_cart_canclePay_but).performClick();
        // Cancelling goes through a confirm dialog, whose ok button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idleUntil(d::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("[" + unpaid + " 已取消]", myOrders(R.id.order5_tv).toString());

        d = openOnlyOrder(R.id.order2_tv, paid + " 已支付");
        // On a paid order the same button asks for a refund and opens a dialog for the reason.
        d.findViewById(R.id.shop_cart_canclePay_but).performClick(); // 申请退款
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edit_dialog_message)).setText("买错了");
        reason.findViewById(R.id.edit_ok).performClick();
        idleUntil(d::isFinishing);
        assertEquals("[" + paid + " 退货中]", myOrders(R.id.order6_tv).toString());

        d = openOnlyOrder(R.id.order3_tv, sent + " 配送中");
        assertEquals("申请退款", text(d, R.id.shop_cart_canclePay_but));
        d.findViewById(R.id.shop_cart_pay_but).performClick(); // 签收
        // Confirming receipt is awaited by its toast, not by the screen finishing.
        idleUntil(() -> "签收成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[" + sent + " 已完成]", myOrders(R.id.order4_tv).toString());
        // The unpaid tab ends up empty because its only order was cancelled.
        assertEquals("[]", myOrders(R.id.order1_tv).toString());
    }

    @Test
    public void e5_webMallLoadsItsPageAndThePageCanCallBothBridgeMethods() throws Exception {
        TestSupport.chooseEstate();
        String page = "http://weixin.shop.example:8095/weixin/mobile/shop/list";
        WebViewShopActivity w = Robolectric.buildActivity(WebViewShopActivity.class, new Intent().putExtra("address", page)).setup().get();
        // With no one logged in, opening the web mall starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

        String sid = TestSupport.logIn("13800000002");
        // as the home banner (B1) opens it for a logged-in member
        String banner = page + "?subdistrictId=1&sessionId=" + sid + "&typeSource=Android";
        WebViewShopActivity bare = Robolectric.buildActivity(WebViewShopActivity.class, new Intent().putExtra("address", banner.substring(7))).setup().get();
        assertEquals(banner, shadowOf((WebView) bare.findViewById(R.id.wb_shop)).getLastLoadedUrl()); // an address without its scheme
        w = Robolectric.buildActivity(WebViewShopActivity.class, new Intent().putExtra("address", banner)).setup().get();
        ShadowWebView web = shadowOf((WebView) w.findViewById(R.id.wb_shop));
        assertEquals(banner, web.getLastLoadedUrl());
        // Fetching the same URL directly returns a page that lists 矿泉水.
        assertTrue(new String(new URL(banner).openStream().readAllBytes(), "UTF-8").contains("矿泉水"));

        // The page reaches the app through the object registered under this name. call checks that
        // each method has @JavascriptInterface.
        Object js = web.getJavascriptInterface("PINGPP_ANDROID_SDK");
        // The arguments are channel, amount and order number. They become ToOrderActivity's
        // orderNO, a float amount of 11.8 and paytype "3".
        call(js, "callPay", "wx", "11.80", "S9");
        Intent pay = shadowOf(w).getNextStartedActivity();
        assertEquals(ToOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("S9", pay.getStringExtra("orderNO"));
        assertEquals(11.8f, pay.getFloatExtra("amount", 0), 0.001);
        assertEquals("3", pay.getStringExtra("paytype"));

        call(js, "activityAppLogin", "app", page);
        Intent login = shadowOf(w).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After login the activity reloads the page with the new session id first, then
        // subdistrictId and typeSource, in a different parameter order from the banner.
        shadowOf(w).receiveResult(login, 2222, null);
        assertEquals(page + "?sessionId=" + sid + "&subdistrictId=1&typeSource=Android", web.getLastLoadedUrl());
    }

    @Test
    public void e6_specialTopicsListsItsTopics() {
        ShopSpecialActivity s = Robolectric.buildActivity(ShopSpecialActivity.class).setup().get();
        assertEquals("专题列表", text(s, R.id.title_content_tv));
        assertEquals(11, ((ListView) s.findViewById(R.id.shop_special_list)).getCount()); // header + 10 topics
        // The title bar's left button finishes the screen.
        s.findViewById(R.id.title_left_but).performClick();
        assertTrue(s.isFinishing());
    }

    /** A JS call: only methods marked @JavascriptInterface are callable from the page. */
    private static void call(Object js, String name, String... args) throws Exception {
        // getMethods lists public methods, inherited ones included, and the first one with the
        // name is taken, so an overloaded name gets whichever is listed first.
        Method m = Arrays.stream(js.getClass().getMethods()).filter(x -> x.getName().equals(name)).findFirst().get();
        assertTrue(name + " is not callable from the page", m.isAnnotationPresent(JavascriptInterface.class));
        // setAccessible is needed because a public method on a non-public class still cannot be
        // invoked reflectively without it.
        m.setAccessible(true);
        // The cast spreads the strings as separate arguments instead of passing one array
        // argument.
        m.invoke(js, (Object[]) args);
    }

    /** The intent ShoppingFragment starts the detail with. */
    private static Intent detail(String itemId, String name, float price) {
        // The map extra points at seed/g<itemId>.png, and every item gets unit 瓶 and an empty
        // description.
        return new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("name", name)
                .putExtra("map", "seed/g" + itemId + ".png").putExtra("unit", "瓶").putExtra("description", "")
                .putExtra("price", price).putExtra("itemId", itemId);
    }

    /**
     * Each plus click adds to the starting quantity of 1, so the item goes in with quantity plus +
     * 1.
     */
    private static void addToCart(String itemId, String name, float price, int plus) {
        ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, detail(itemId, name, price)).setup().get();
        for (int i = 0; i < plus; i++) {
            d.count_add_but.performClick();
        }
        d.shop_add_but.performClick();
    }

    /** The cart screen's rows as "name count". */
    private static List<String> cartRows() {
        // A new cart screen is built on each call, so the rows reflect what was stored, not an
        // open screen's edits.
        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        ListView l = cart.findViewById(R.id.shop_cart_listview);
        // Names and counts are paired by index, which assumes both lists come from the same rows
        // in the same order.
        List<String> names = texts(l, R.id.shop_info_tv), counts = texts(l, R.id.shop_count_tv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + " " + counts.get(i));
        }
        return rows;
    }

    /**
     * Submits directly to the order API, without the cart screens, and returns the first order
     * number in orderVOList.
     */
    private static String submitOrder(String sid, String shopInfo) throws Exception {
        return StubServer.get("api/api/supermarket/ordersubmit.json", "sessionId", sid, "shop_info", shopInfo, "name", "李娜",
                "mobile", "13800000002", "address", "阳光花园1号楼").getAsJsonArray("orderVOList").get(0).getAsJsonObject()
                .get("orderNo").getAsString();
    }

    /** 我的订单 under one status tab: its rows as "orderNo status". */
    private static List<String> myOrders(int tab) {
        return rowsOf(openTab(tab));
    }

    private static ShopOrder openTab(int tab) {
        ShopOrder l = Robolectric.buildActivity(ShopOrder.class).setup().get();
        View loading = l.findViewById(R.id.order_title_loding_pb);
        // It waits twice: once for the initial load and once for the reload after the tab tap.
        idleUntil(() -> loading.getVisibility() == View.GONE);
        l.findViewById(tab).performClick();
        idleUntil(() -> loading.getVisibility() == View.GONE);
        return l;
    }

    private static List<String> rowsOf(ShopOrder l) {
        ListView v = l.findViewById(R.id.mine_collect_list_view);
        List<String> nos = texts(v, R.id.collect_name_tv), states = texts(v, R.id.collect_state_tv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < nos.size(); i++) {
            // The number column carries a "订单号:" prefix, which is stripped so rows read "orderNo
            // status".
            rows.add(nos.get(i).replace("订单号:", "") + " " + states.get(i));
        }
        return rows;
    }

    /** Opens the one order shown under the tab, as a tap on its row does. */
    private static ShopOrderDetialActivity openOnlyOrder(int tab, String row) {
        ShopOrder l = openTab(tab);
        // Asserts that exactly one row is listed before tapping it.
        assertEquals("[" + row + "]", rowsOf(l).toString());
        ((ListView) l.findViewById(R.id.mine_collect_list_view)).performItemClick(null, 1, 0);
        return Robolectric.buildActivity(ShopOrderDetialActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
    }

    /** The text of view id in each data row of a list (headers and footers left out). */
    private static List<String> texts(ListView l, int id) {
        ListAdapter a = l.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // getView with no view to reuse builds every adapter row, not only those already laid
            // out as children. It leaves out the header and footer by reading the wrapped adapter.
            View row = a.getView(i, null, l);
            r.add(((TextView) (row instanceof TextView ? row : row.findViewById(id))).getText().toString());
        }
        return r;
    }
}
