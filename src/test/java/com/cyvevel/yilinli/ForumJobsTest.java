/*
 * Robolectric tests that drive the neighbour forum, the my-posts list, the pushed-message fragment
 * and the picture viewer. They check the screens and also the server data that StubServer.state()
 * returns. Helpers unwrap a list's HeaderViewListAdapter so that row indexes count posts, not
 * header rows, and they build each row view anew to read its text. Each test builds activities in
 * the order a user reaches them, hands the started intents on from screen to screen, and waits
 * with idleUntil for replies before it asserts.
 */
package com.cyvevel.yilinli;

import static com.cyvevel.yilinli.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevel.yilinli.activity.AddCommentActivity;
import com.cyvevel.yilinli.activity.ArticleContentActivity;
import com.cyvevel.yilinli.activity.MineArticleActivity;
import com.cyvevel.yilinli.activity.NeighbourActivity;
import com.cyvevel.yilinli.activity.NeighbourSendArticleActivity;
import com.cyvevel.yilinli.activity.ShowImgActivity;
import com.cyvevel.yilinli.fragment.MessageFragment;
import com.galrario.struct.ProjectApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

import stub.server.StubServer;

/** Issue 10: neighbour forum (B10-B13), my posts (B14), pushed messages (B15), picture view. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
    }

    /**
     * A list with header or footer views wraps its adapter in HeaderViewListAdapter, whose count
     * and positions include those extra views. Unwrapping makes index 0 the first data row and
     * getCount the number of posts.
     */
    private static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(ListView lv, int i) {
        // Passing a null convertView inflates a fresh row, so the view shows the adapter's current
        // data and not a recycled on-screen view.
        return rows(lv).getView(i, null, lv);
    }

    /** text of view id in row i, "" while the list has no such row */
    private static String text(ListView lv, int i, int id) {
        // This runs inside idleUntil polls while the list may still be empty or short, hence the
        // count check. An id that is absent from an existing row still throws instead of returning
        // "".
        return rows(lv).getCount() <= i ? "" : ((TextView) row(lv, i).findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a) {
        // Only NeighbourActivity is mapped to market_list_view. Any other activity passed in is
        // read with MineArticleActivity's list id.
        return (ListView) a.findViewById(a instanceof NeighbourActivity ? R.id.market_list_view : R.id.mine_article_list_view);
    }

    /** NeighbourActivity as the host starts it, once its first board's posts are shown */
    private static NeighbourActivity forum() {
        // setup() runs create, start and resume, but the posts arrive later. The activity is
        // returned only after its list has at least one row.
        NeighbourActivity a = Robolectric.buildActivity(NeighbourActivity.class).setup().get();
        idleUntil(() -> rows(list(a)).getCount() > 0);
        return a;
    }

    /** the stand-in's row of table whose fields equal kv, or null */
    private static JsonObject find(String table, String... kv) throws Exception {
        // kv alternates field name and value, and every value is compared as a string. The first
        // matching row in table order is returned, and an odd-length kv throws on kv[i + 1].
        for (JsonElement e : StubServer.state().getAsJsonArray(table)) {
            boolean all = true;
            // The non-short-circuit &= still evaluates the remaining fields after a mismatch.
            // Every named field must therefore exist on every row scanned, or get(...) returns
            // null and getAsString throws.
            for (int i = 0; i < kv.length; i += 2) all &= kv[i + 1].equals(e.getAsJsonObject().get(kv[i]).getAsString());
            if (all) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean has(String table, String... kv) {
        // find's checked exception is turned into an AssertionError, so has can be called in
        // lambdas and in tests that declare no exceptions, such as favouritePostAndUndo.
        try {
            return find(table, kv) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void browseForumBoards() {
        Activity home = TestSupport.chooseEstate();
        NeighbourActivity a = forum();
        ViewGroup boards = a.findViewById(R.id.neighboard_top_board);
        // The estate chosen in this test has two boards, each drawn as one child of the top board
        // bar.
        assertEquals(2, boards.getChildCount());
        assertEquals("邻里互助", ((TextView) boards.getChildAt(0)).getText().toString());
        ListView lv = list(a);
        assertEquals(5, rows(lv).getCount()); // recordNum 5, newest first
        assertEquals("周六早上有人拼车去济南吗？", text(lv, 0, R.id.market_item_content_tv));
        assertEquals("陈静", text(lv, 0, R.id.market_item_username_tv));

        // The same ListView is reloaded for the second board. Waiting on the new first row's text,
        // and not on the count, stops the wait from ending while the old rows still show.
        boards.getChildAt(1).performClick();
        idleUntil(() -> text(lv, 0, R.id.market_item_content_tv).equals("九成新婴儿车出售，200元。"));
        assertEquals(1, rows(lv).getCount());

        // an estate with a single board shows that board's posts too
        ProjectApplication.save.village_id = "2";
        ProjectApplication.save.saveUser(home);
        NeighbourActivity b = forum();
        assertEquals(1, ((ViewGroup) b.findViewById(R.id.neighboard_top_board)).getChildCount());
        assertEquals("金色家园有人一起遛狗吗？", text(list(b), 0, R.id.market_item_content_tv));
    }

    @Test
    public void postInForumWithPicture() throws Exception {
        TestSupport.chooseEstate();
        TestSupport.logIn("13800000002");
        NeighbourActivity a = forum();
        // The title's right button starts the compose screen for result 10010, passing the current
        // board's id "1". The compose screen is then built from that same intent.
        a.findViewById(R.id.title_right_but).performClick();
        IntentForResult send = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10010, send.requestCode);
        assertEquals("1", send.intent.getStringExtra("id"));
        NeighbourSendArticleActivity s = Robolectric.buildActivity(NeighbourSendArticleActivity.class, send.intent).setup().get();
        s.findViewById(R.id.repair_submit_but).performClick();
        assertEquals("请输入要发送的内容", ShadowToast.getTextOfLatestToast());

        // The fourth image slot opens popViewForPic. Its select button asks for
        // ACTION_GET_CONTENT, and the answer is a 40x30 JPEG temp file given as a file URI.
        s.findViewById(R.id.repair_detail_img4).performClick();
        s.popViewForPic.findViewById(R.id.dialog_get_pic_btn_select).performClick();
        IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File f = File.createTempFile("pic", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Submit must not be pressed until loadingDialog is gone again after the picked picture
        // has been received.
        idleUntil(() -> s.loadingDialog.getVisibility() == View.GONE);

        ((EditText) s.findViewById(R.id.repair_detial_et)).setText("楼下花园的月季开了");
        s.findViewById(R.id.repair_submit_but).performClick();
        idleUntil(s::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The compose screen returns 10010 as its result code. The same code is fed back to the
        // forum screen below so that it reloads.
        assertEquals(10010, shadowOf(s).getResultCode());
        // memberId "1" is the member stored for the logged-in phone 13800000002. The single
        // picture path has the server's upload/ prefix.
        JsonObject post = find("posts", "postContent", "楼下花园的月季开了", "forumBoardId", "1", "memberId", "1");
        assertEquals(1, post.getAsJsonArray("pictures").size());
        assertTrue(post.getAsJsonArray("pictures").get(0).getAsString().startsWith("upload/"));

        shadowOf(a).receiveResult(send.intent, 10010, null);
        ListView lv = list(a);
        idleUntil(() -> text(lv, 0, R.id.market_item_content_tv).equals("楼下花园的月季开了"));
        // The row's image container holds one child per picture, here one.
        assertEquals(1, ((ViewGroup) row(lv, 0).findViewById(R.id.market_item_img_rl)).getChildCount());

        // and it is the first of my posts
        MineArticleActivity mine = Robolectric.buildActivity(MineArticleActivity.class).setup().get();
        idleUntil(() -> rows(list(mine)).getCount() > 0);
        assertEquals("楼下花园的月季开了", text(list(mine), 0, R.id.article_name_tv));
    }

    @Test
    public void commentOnPost() throws Exception {
        TestSupport.chooseEstate();
        TestSupport.logIn("13800000002");
        NeighbourActivity a = forum();
        ListView lv = list(a);
        row(lv, 0).findViewById(R.id.market_item_comment_but).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10086, r.requestCode);
        assertEquals("6", r.intent.getStringExtra("cateId"));
        AddCommentActivity c = Robolectric.buildActivity(AddCommentActivity.class, r.intent).setup().get();
        // Submitting an empty comment only toasts, and the screen stays open.
        c.findViewById(R.id.title_right_but).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());

        ((EditText) c.findViewById(R.id.add_comment_ed)).setText("我有车，可以带两位");
        c.findViewById(R.id.title_right_but).performClick();
        idleUntil(c::isFinishing);
        assertEquals("提交评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10086, shadowOf(c).getResultCode());
        assertTrue(has("comments", "commentType", "2", "targetId", "6", "memberId", "1", "content", "我有车，可以带两位"));

        // Handing 10086 back to the forum makes it reload, after which the first row's textView6
        // shows the comment as "nick:content".
        shadowOf(a).receiveResult(r.intent, 10086, null);
        idleUntil(() -> text(lv, 0, R.id.textView6).equals("李娜:我有车，可以带两位"));
    }

    @Test
    public void favouritePostAndUndo() {
        TestSupport.chooseEstate();
        TestSupport.logIn("13800000002");
        NeighbourActivity a = forum();
        ListView lv = list(a);
        assertEquals("收藏", text(lv, 0, R.id.market_item_collect_but));
        // Once the post is favourited, the button reads 取消 and the row's market_item_comment_tv
        // shows the favouriting member's nick.
        row(lv, 0).findViewById(R.id.market_item_collect_but).performClick();
        idleUntil(() -> text(lv, 0, R.id.market_item_collect_but).equals("取消"));
        assertEquals("李娜", text(lv, 0, R.id.market_item_comment_tv));
        assertTrue(has("favorites", "memberId", "1", "typeId", "3", "objectId", "6"));

        row(lv, 0).findViewById(R.id.market_item_collect_but).performClick();
        idleUntil(() -> text(lv, 0, R.id.market_item_collect_but).equals("收藏"));
        assertFalse(has("favorites", "memberId", "1", "typeId", "3", "objectId", "6"));

        a.onLoadMore(); // favouriting the post on page 2 shows page 1 again, not page 2 alone
        // A count of 6 means page 2 adds one post after page 1's five rows. Favouriting that sixth
        // row brings the list back to five rows.
        idleUntil(() -> rows(lv).getCount() == 6);
        row(lv, 5).findViewById(R.id.market_item_collect_but).performClick();
        idleUntil(() -> rows(lv).getCount() == 5);
    }

    @Test
    public void myPostsAndRepliesAndOnePost() {
        TestSupport.chooseEstate();
        TestSupport.logIn("13800000005");
        MineArticleActivity mine = Robolectric.buildActivity(MineArticleActivity.class).setup().get();
        ListView lv = list(mine);
        idleUntil(() -> rows(lv).getCount() > 0);
        // Member 13800000005 has three posts of its own, and the newest is the same post that
        // opens the forum's first board.
        assertEquals(3, rows(lv).getCount());
        assertEquals("周六早上有人拼车去济南吗？", text(lv, 0, R.id.article_name_tv));

        lv.performItemClick(row(lv, 0), 1, 0); // position 0 is the list header
        Intent open = shadowOf(mine).getNextStartedActivity();
        ArticleContentActivity post = Robolectric.buildActivity(ArticleContentActivity.class, open).setup().get();
        assertEquals("周六早上有人拼车去济南吗？", ((TextView) post.findViewById(R.id.article_content_content_tv)).getText().toString());
        assertEquals("陈静", ((TextView) post.findViewById(R.id.article_content_username_tv)).getText().toString());
        // comment and favourite go to the post (6), not its board (1)
        post.findViewById(R.id.article_content_comment_but).performClick();
        // The comment button starts an activity for result, and its cateId is the post's id "6",
        // checked here without opening that screen.
        assertEquals("6", shadowOf(post).getNextStartedActivityForResult().intent.getStringExtra("cateId"));
        post.findViewById(R.id.article_content_collect_but).performClick();
        // Member 2 is the one stored for the logged-in 13800000005. Favouriting from this screen
        // records typeId "3" with the post as objectId.
        idleUntil(() -> has("favorites", "memberId", "2", "typeId", "3", "objectId", "6"));
        // State is read through the resource id the collect image's drawable was created from:
        // collect_press_img when favourited, neighbor_collect_img after undoing.
        IntSupplier star = () -> shadowOf(((ImageView) post.findViewById(R.id.article_content_collect_img)).getDrawable()).getCreatedFromResId();
        idleUntil(() -> star.getAsInt() == R.drawable.collect_press_img);
        post.findViewById(R.id.article_content_collect_but).performClick(); // and unfavourite
        idleUntil(() -> star.getAsInt() == R.drawable.neighbor_collect_img);

        // The replies tab swaps the same list to the posts this member replied to, which here is a
        // single post.
        mine.findViewById(R.id.mine_article_rep_tv).performClick();
        idleUntil(() -> text(lv, 0, R.id.article_name_tv).equals("周末组织爬山，有一起的吗？"));
        assertEquals(1, rows(lv).getCount());
    }

    @Test
    public void pushedMessages() {
        TestSupport.chooseEstate();
        TestSupport.logIn("13800000002");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment f = new MessageFragment();
        // commitNow attaches the fragment synchronously, so getView() already returns its layout
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView lv = f.getView().findViewById(R.id.message_list_view);
        idleUntil(() -> rows(lv).getCount() > 0);
        assertEquals("您的物业费账单已生成", text(lv, 0, R.id.message_item_title_tv));
        // The error panel stays GONE when the messages load.
        assertEquals(View.GONE, f.getView().findViewById(R.id.message_error_rl).getVisibility());
    }

    @Test
    public void viewPictureFullScreen() {
        TestSupport.chooseEstate();
        NeighbourActivity a = forum();
        ListView lv = list(a);
        ((ViewGroup) a.findViewById(R.id.neighboard_top_board)).getChildAt(1).performClick();
        idleUntil(() -> text(lv, 0, R.id.market_item_content_tv).equals("九成新婴儿车出售，200元。"));
        ((ViewGroup) row(lv, 0).findViewById(R.id.market_item_img_rl)).getChildAt(0).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        assertEquals("http://img.community.example/seed/p7.png", show.getStringExtra("picurl"));

        ShowImgActivity s = Robolectric.buildActivity(ShowImgActivity.class, show).setup().get();
        ImageView iv = s.findViewById(R.id.show_img_imageview);
        idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 64);
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // The expected colour is fully opaque, and its RGB is the low 24 bits of the path string's
        // hashCode, so the pixel shows which picture was loaded.
        assertEquals(0xff000000 | ("seed/p7.png".hashCode() & 0xffffff), b.getPixel(10, 10)); // the stand-in's picture
        // A tap anywhere on the full-screen image closes the viewer.
        iv.performClick();
        assertTrue(s.isFinishing());
    }
}
