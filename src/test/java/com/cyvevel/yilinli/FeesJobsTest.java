/*
 * Drives the fee and payment screens end to end under Robolectric against StubServer. Before each
 * test the server data is reset, an estate is chosen and one owner logs in. Each test starts a
 * screen with start, waits with idleUntil for its data, reads or clicks list rows by their visible
 * text, and follows the intent the screen launches with next. It then checks the intent's extras
 * and the rows written into StubServer's JSON tables. Checkout tests pick a voucher in the spinner
 * and hand the payment screen's result back through pay, whose outcome depends on
 * WXPayEntryActivity.payForTest.
 */
package com.cyvevel.yilinli;

import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static com.cyvevel.yilinli.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.BusinessTransactActivity;
import com.cyvevel.yilinli.activity.BusinessTransactDetailActivity;
import com.cyvevel.yilinli.activity.FeesListsActivity;
import com.cyvevel.yilinli.activity.LifepayListActivity;
import com.cyvevel.yilinli.activity.MineAddressActivity;
import com.cyvevel.yilinli.activity.MineVoucheActivity;
import com.cyvevel.yilinli.activity.ParkingFeesListsActivity;
import com.cyvevel.yilinli.activity.PayFeesActivity;
import com.cyvevel.yilinli.activity.PayFeesDetailActivity;
import com.cyvevel.yilinli.activity.PayFeesListActivity;
import com.cyvevel.yilinli.activity.PaymentInfoActivity;
import com.cyvevel.yilinli.activity.PaymentMainInfoActivity;
import com.cyvevel.yilinli.activity.PaymentPropertyActivity;
import com.cyvevel.yilinli.activity.PaymentRubbishActivity;
import com.cyvevel.yilinli.activity.PersonalBusinessActivity;
import com.cyvevel.yilinli.activity.PersonalFeesActivity;
import com.cyvevel.yilinli.activity.SelectHomeItemActivity;
import com.cyvevel.yilinli.activity.ToOrderActivity;
import com.cyvevel.yilinli.activity.WebViewActivity;
import com.cyvevel.yilinli.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Jobs D1-D8: property fees, other bills, payment history, business transactions, checkout, vouchers. */
@RunWith(RobolectricTestRunner.class)
public class FeesJobsTest {

    /**
     * Runs before each test, so each one starts from fresh server data with the same estate and
     * member; with payForTest(false) a payment result leaves bills unpaid until a test switches it
     * to true, as d7 does.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.chooseEstate();
        TestSupport.logIn("13800000002"); // 李娜, verified owner of 1期1号楼1单元102 (ownerId 2)
        WXPayEntryActivity.payForTest(false);
    }

    @Test
    public void d1PropertyFeesItemisedDetailAndPayAll() throws Exception {
        FeesListsActivity fees = fees();
        // 924.00 is the sum of the two rows checked below: the 864.00 property fee plus the 60.00
        // rubbish clearing fee.
        assertEquals("合计金额:924.00元", text(fees, R.id.fees_lists_money));
        assertEquals("李娜", text(fees, R.id.fee_list_person_name));
        assertEquals("潍坊市阳光花园11号楼1单元102", text(fees, R.id.payment_rubbish_person_addr));
        ListView list = fees.findViewById(R.id.fees_lists_listView);
        String rows = rows(list);
        assertTrue(rows, rows.contains("物业费") && rows.contains("864.00") && rows.contains("垃圾清理费") && rows.contains("60.00"));

        click(list, "864.00");
        PaymentMainInfoActivity info = start(PaymentMainInfoActivity.class, next(fees));
        ListView lines = info.findViewById(R.id.payment_main_info_listview);
        // The detail lines arrive after setup, so the test waits for the adapter to fill before
        // reading them.
        idleUntil(() -> lines.getAdapter().getCount() > 0);
        assertTrue(rows(lines), rows(lines).contains("2016-01-01 至 2016-06-30") && rows(lines).contains("864.00元"));

        Intent order = payAll(fees);
        assertEquals(ToOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(924f, order.getFloatExtra("amount", 0), 0.001);
        assertEquals("2", order.getStringExtra("paytype"));
        // The server is fresh for each test, so this checkout's record is row 0 of payments, and
        // its parentPayNo ties it to the orderNO passed to checkout.
        JsonObject payment = table("payments", 0);
        assertEquals(order.getStringExtra("orderNO"), payment.get("parentPayNo").getAsString());
        assertEquals("[\"6\",\"7\"]", payment.get("bills").toString());
    }

    @Test
    public void d2OneFeeTypeOlderFlow() {
        PayFeesActivity pay = start(PayFeesActivity.class, null);
        ListView types = pay.findViewById(R.id.pay_fees_list_view);
        // Clicking 水费 is expected only to show a toast, not to open a screen.
        click(types, "水费");
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        click(types, "物业费");
        PaymentPropertyActivity property = start(PaymentPropertyActivity.class, next(pay));
        idleUntil(() -> text(property, R.id.payment_property_money_tv).length() > 0);
        assertEquals("864.00元", text(property, R.id.payment_property_money_tv));
        property.findViewById(R.id.payment_property_subimt).performClick();
        assertOrder(next(property), "P6", 864f);

        click(types, "垃圾清理费");
        PaymentRubbishActivity rubbish = start(PaymentRubbishActivity.class, next(pay));
        idleUntil(() -> text(rubbish, R.id.payment_rubbish_money_tv).length() > 0);
        rubbish.findViewById(R.id.payment_rubbish_subimt).performClick();
        assertOrder(next(rubbish), "P7", 60f);

        // The bill list is opened directly with a payment type id, and exactly one bill, of
        // 150.00, is expected for type 3.
        PayFeesListActivity bills = start(PayFeesListActivity.class, new Intent().putExtra("businessPaymentTypeId", "3"));
        ListView list = bills.findViewById(R.id.pay_fees_list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        click(list, "150.00");
        PayFeesDetailActivity detail = start(PayFeesDetailActivity.class, next(bills));
        detail.findViewById(R.id.pay_fees_submit_but).performClick();
        assertOrder(next(detail), "P8", 150f);
    }

    @Test
    public void d3d4ParkingAndWaterBillsAndLifePayments() throws Exception {
        // more returns the intent that the service row starts; its type extra tells the shared
        // bill screen which bills to show.
        Intent parkingIntent = more("停车缴费");
        assertEquals("tingche", parkingIntent.getStringExtra("type"));
        ParkingFeesListsActivity parking = otherBill(parkingIntent);
        assertEquals("合计金额:150.00元", text(parking, R.id.parking_fees_lists_money));
        assertTrue(rows(parking.findViewById(R.id.parking_fees_lists_listView)).contains("150.00"));
        parking.findViewById(R.id.parking_fees_lists_submit).performClick();
        Intent order = next(parking);
        assertEquals(150f, order.getFloatExtra("amount", 0), 0.001);
        // Payment rows are appended in order: the parking payment is row 0 here, and the water
        // payment below is row 1.
        assertEquals("[\"8\"]", table("payments", 0).get("bills").toString());

        LifepayListActivity life = start(LifepayListActivity.class, more("生活缴费"));
        life.findViewById(R.id.lifepay_shuifei).performClick();
        Intent waterIntent = next(life);
        assertEquals("shuifei", waterIntent.getStringExtra("type"));
        ParkingFeesListsActivity water = otherBill(waterIntent);
        assertEquals("合计金额:38.50元", text(water, R.id.parking_fees_lists_money));
        water.findViewById(R.id.parking_fees_lists_submit).performClick();
        assertEquals(38.5f, next(water).getFloatExtra("amount", 0), 0.001);
        assertEquals("[\"9\"]", table("payments", 1).get("bills").toString());

        life.findViewById(R.id.lifepay_ranqi).performClick();
        Intent gas = next(life);
        // Gas has no in-app bill list: it opens a web page and closes the life payments screen.
        assertEquals(WebViewActivity.class.getName(), gas.getComponent().getClassName());
        assertTrue(gas.getStringExtra("address").endsWith("/api/api/ccb/pay?type=ranqi"));
        assertTrue(life.isFinishing());
    }

    @Test
    public void d5PaymentHistoryByMonthAndOneBill() {
        PersonalFeesActivity history = start(PersonalFeesActivity.class, more("缴费记录"));
        ListView list = history.findViewById(R.id.fees_check_listview);
        idleUntil(() -> rows(list).contains("864.00"));
        String rows = rows(list);
        // Month headers come newest first with their bills beneath, so 2016-02 precedes its 42.00
        // bill, which precedes 2015-07.
        assertTrue(rows, rows.indexOf("2016-02") < rows.indexOf("42.00") && rows.indexOf("42.00") < rows.indexOf("2015-07"));
        click(list, "864.00");
        PaymentInfoActivity info = start(PaymentInfoActivity.class, next(history));
        idleUntil(() -> text(info, R.id.payment_username_tv).endsWith("元"));
        assertEquals("864.00元", text(info, R.id.payment_username_tv));
        assertTrue(rows(info.findViewById(R.id.payment_info_listview)).contains("已缴费"));
    }

    @Test
    public void d6BusinessTransactionChecksSubmitAndHistory() throws Exception {
        BusinessTransactActivity business = start(BusinessTransactActivity.class, null);
        ListView types = business.findViewById(R.id.business_list_view);
        idleUntil(() -> rows(types).contains("装修押金"));
        click(types, "装修押金");
        BusinessTransactDetailActivity detail = start(BusinessTransactDetailActivity.class, next(business));
        detail.findViewById(R.id.submit_transact_but).performClick();
        // Without an address, submit only shows this toast.
        assertEquals("地址信息不能为空", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.address_rl).performClick();
        // next takes the plain record of the address screen; the for-result record is taken after
        // it and answered with the chosen address extras.
        assertEquals(MineAddressActivity.class.getName(), next(detail).getComponent().getClassName());
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("address", "山东省潍坊市奎文区东风街88号").putExtra("phone", "13800000002").putExtra("name", "李娜"));
        detail.findViewById(R.id.submit_transact_but).performClick();
        Intent order = next(detail);
        // Business transactions check out with paytype "1", unlike the fee bills' "2".
        assertEquals("1", order.getStringExtra("paytype"));
        assertEquals(2000f, order.getFloatExtra("amount", 0), 0.001);
        // Submitting adds a bill row, index 12, whose payNo matches the order number handed to
        // checkout.
        JsonObject bill = table("bills", 12);
        assertEquals(order.getStringExtra("orderNO"), bill.get("payNo").getAsString());
        assertEquals("2", bill.get("ownerId").getAsString());
        assertEquals("2016-03-31", bill.get("endDate").getAsString());

        business.findViewById(R.id.title_right_but).performClick();
        PersonalBusinessActivity history = start(PersonalBusinessActivity.class, next(business));
        ListView list = history.findViewById(R.id.business_check_listview);
        idleUntil(() -> rows(list).contains("装修押金"));
        assertTrue(rows(list).contains("2000.00"));
    }

    @Test
    public void d7WalletUnpaidStaysUnpaidPaidMovesOnBankOpensItsPage() throws Exception {
        Intent intent = payAll(fees());
        String no = intent.getStringExtra("orderNO");
        ToOrderActivity bank = start(ToOrderActivity.class, intent);
        bank.findViewById(R.id.order_to_jhbank).performClick();
        Intent page = next(bank);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The bank choice opens a web page whose address carries the same order number as the
        // checkout intent.
        assertTrue(page.getStringExtra("address"), page.getStringExtra("address").contains("/ccb/payApp?") && page.getStringExtra("address").contains("orderNo=" + no));

        // A second checkout screen is started from the same intent, so its voucher list and totals
        // start fresh.
        ToOrderActivity order = checkout(intent);
        choose(order, "10");
        // 914.00 is the 924.00 total less the 10 voucher.
        assertEquals("支付914.00元", text(order, R.id.weixin_all_money));
        order.findViewById(R.id.order_to_weixin).performClick();
        pay(order);
        assertFalse(order.isFinishing());
        // pay consumed the payment screen's records, so null here means the unpaid result started
        // no further screen.
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals("0", table("bills", 5).get("status").getAsString());
        assertEquals("0", table("vouchers", 0).get("state").getAsString());

        WXPayEntryActivity.payForTest(true);
        order.findViewById(R.id.order_to_zhifubao).performClick();
        // Waits for a second charge record, created by this attempt after the first, before
        // confirming the order on the stub server.
        idleUntil(() -> table("charges", 1) != null);
        StubServer.get("stub/pay", "orderNo", no); // the provider's confirmation
        pay(order);
        assertEquals(PersonalFeesActivity.class.getName(), next(order).getComponent().getClassName());
        assertEquals("1", table("bills", 5).get("status").getAsString());
        // The bill and the chosen voucher are marked 1 only after the confirmation and a
        // successful payment result.
        assertEquals("1", table("vouchers", 0).get("state").getAsString());
    }

    @Test
    public void d7VoucherCoveringTheAmountPaysThenHistoryShowsItAndNothingIsDue() throws Exception {
        ToOrderActivity order = checkout(payAll(fees()));
        // A 1000 voucher covers the 924.00 total, so checkout shows its own submit button and
        // hides the wallet button.
        choose(order, "1000");
        assertEquals(View.VISIBLE, order.findViewById(R.id.toorder_submit).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.order_to_weixin).getVisibility());
        order.findViewById(R.id.toorder_submit).performClick();
        Intent history = next(order);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", table("bills", 5).get("status").getAsString());
        assertEquals("1", table("bills", 6).get("status").getAsString());
        assertEquals("1", table("vouchers", 1).get("state").getAsString());

        PersonalFeesActivity paid = start(PersonalFeesActivity.class, history);
        ListView list = paid.findViewById(R.id.fees_check_listview);
        idleUntil(() -> rows(list).contains("864.00"));
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()), rows = rows(list);
        // The new payment is dated now, so the current month's header comes first, ahead of 864.00
        // and the older 2016-02 month.
        assertTrue(rows, rows.contains(month) && rows.indexOf(month) < rows.indexOf("864.00") && rows.indexOf("864.00") < rows.indexOf("2016-02"));

        FeesListsActivity fees = start(FeesListsActivity.class, new Intent().putExtra("type", 0));
        // With every bill paid, the fee list shows a 暂无缴费 dialog instead of rows, and its positive
        // button leads to payment history.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂无缴费", shadowOf(none).getTitle().toString());
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PersonalFeesActivity.class.getName(), next(fees).getComponent().getClassName());
    }

    @Test
    public void d8MyVouchers() {
        MineVoucheActivity vouchers = start(MineVoucheActivity.class, more("代金券"));
        ListView list = vouchers.findViewById(R.id.vourche_list_view);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        String rows = rows(list);
        // Four usable vouchers are listed, and V0005 is expected to be left out.
        assertTrue(rows, rows.contains("超市礼品卡") && rows.contains("验证码:V0002") && !rows.contains("V0005"));
    }

    // ---- helpers

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // Copies the intent and retargets it at c, so the caller's intent stays as it was while
        // its extras reach c; setup runs the activity up to resumed and visible.
        return Robolectric.buildActivity(c, i == null ? null : new Intent(i).setClassName("com.cyvevel.yilinli", c.getName())).setup().get();
    }

    /** Waits for the next screen the activity starts. */
    private static Intent next(Activity a) {
        Intent[] n = new Intent[1];
        // The one-element array lets the lambda store the intent it polls for;
        // getNextStartedActivity removes what it returns, so each started screen is handed out
        // once.
        idleUntil(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
        return n[0];
    }

    /** The "更多服务" screen's row named name, clicked: the intent it starts. */
    private static Intent more(String name) {
        SelectHomeItemActivity more = start(SelectHomeItemActivity.class, null);
        ListView list = more.findViewById(R.id.select_home_item_list);
        // Rows are filled after setup, so the test waits for the named row before clicking it.
        idleUntil(() -> rows(list).contains(name));
        click(list, name);
        return next(more);
    }

    private static FeesListsActivity fees() {
        FeesListsActivity fees = start(FeesListsActivity.class, more("物业缴费"));
        // The total text ends in 元 once the bills have loaded, as in 合计金额:924.00元.
        idleUntil(() -> text(fees, R.id.fees_lists_money).endsWith("元"));
        return fees;
    }

    private static Intent payAll(FeesListsActivity fees) {
        // Pays every listed bill at once; the intent returned is the one for the checkout screen.
        fees.findViewById(R.id.fees_lists_submit).performClick();
        return next(fees);
    }

    private static ParkingFeesListsActivity otherBill(Intent i) {
        ParkingFeesListsActivity a = start(ParkingFeesListsActivity.class, i);
        idleUntil(() -> text(a, R.id.parking_fees_lists_money).endsWith("元"));
        return a;
    }

    private static ToOrderActivity checkout(Intent i) {
        ToOrderActivity order = start(ToOrderActivity.class, i);
        Spinner vouchers = order.findViewById(R.id.order_spinner);
        idleUntil(() -> vouchers.getAdapter().getCount() == 3); // 请选择 and the member's two usable vouchers
        return order;
    }

    private static void choose(ToOrderActivity order, String voucher) {
        Spinner vouchers = order.findViewById(R.id.order_spinner);
        for (int i = 0; i < vouchers.getAdapter().getCount(); i++) {
            // Matches the spinner item's toString exactly; the loop does not stop at a match, so
            // the last match wins, and no match leaves the selection unchanged.
            if (vouchers.getAdapter().getItem(i).toString().equals(voucher)) {
                vouchers.setSelection(i);
            }
        }
        // Runs pending main-thread work so the selection's handlers update the totals before the
        // caller reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs the payment stand-in that the checkout started and hands its result back. */
    private static void pay(ToOrderActivity order) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Polls with peek, which leaves the record queued, until the next for-result start is
        // WXPayEntryActivity.
        idleUntil(() -> (started[0] = shadowOf(order).peekNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(WXPayEntryActivity.class.getName()));
        shadowOf(order).getNextStartedActivityForResult();
        // Robolectric records a for-result start in both lists, so both are taken; otherwise a
        // later next would return the payment intent.
        shadowOf(order).getNextStartedActivity();
        assertTrue(started[0].intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"orderNo\""));
        WXPayEntryActivity wx = start(WXPayEntryActivity.class, started[0].intent);
        // Hands the payment screen's result code and data back to checkout as its activity result,
        // as a finished payment screen would.
        shadowOf(order).receiveResult(started[0].intent, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
    }

    private static void assertOrder(Intent order, String no, float amount) {
        assertEquals(ToOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(no, order.getStringExtra("orderNO"));
        assertEquals(amount, order.getFloatExtra("amount", 0), 0.001);
        assertEquals("2", order.getStringExtra("paytype"));
    }

    private static JsonObject table(String name, int row) {
        try {
            // An out-of-range row gives null, so callers can wait for a row to appear; any error
            // becomes an AssertionError that fails the test.
            return StubServer.state().getAsJsonArray(name).size() > row ? StubServer.state().getAsJsonArray(name).get(row).getAsJsonObject() : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String texts(View v) {
        // A TextView gives its text plus a space; a group gives its children's text in order, and
        // any other view gives nothing.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The text of every row the list shows (expanded groups' children included). */
    private static String rows(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Each row is built fresh from the adapter, so rows out of view are read too, one line
            // per row.
            b.append(texts(a.getView(i, null, list))).append('\n');
        }
        return b.toString();
    }

    private static void click(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // The first row whose text contains the string is clicked; a substring such as 864.00
            // can match a longer text.
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, a.getItemId(i));
                return;
            }
        }
        // The failure lists every row, to show what the screen held.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }
}
