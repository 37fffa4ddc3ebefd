/*
 * Robolectric tests drive the information tab, article publishing, article details, comments,
 * favourites and sharing through the real activities. They use helpers inherited from AppTest plus
 * the private ones below. A master account and one article are created on first use and kept in
 * static fields, so later tests in the class reuse them and see whatever comments or favourites
 * earlier tests left. List rows are read through the wrapped adapter, which leaves out the
 * pull-to-refresh header. tab() selects a pager page and returns its list, find() pulls up for
 * further pages until a title appears, and open() taps that row to reach the details screen.
 */
package com.jh.zds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseChatInputMenu;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.model.UserModel;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.jh.zds.view.activity.ArticlePublishActivity;
import com.jh.zds.view.activity.CommentListActivity;
import com.jh.zds.view.activity.InformationDetailsActivity;
import com.jh.zds.view.activity.LoginActivity;
import com.jh.zds.view.activity.MainActivity;
import com.jh.zds.view.activity.MasterDetailsActivity;
import com.jh.zds.view.fragment.ViewPageTabFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

public class InformationJobsTest extends AppTest {
    /**
     * Shared by every test in the class; these stay null or 0 until master() or article() first
     * fill them.
     */
    private static String masterName, article;
    private static long articleMaster;

    @Test
    public void informationTabListsEachTypeWithPaging() throws Exception {
        // Publishes only enough articles to need a second page, and always at least one. With 4
        // rows listed it publishes 7; with 12 listed, 11 - 12 = -1 and Math.max gives 1.
        int listed = rows(tab(informationTab(), 0)).getCount();
        publish(Math.max(1, 11 - listed));
        // A fresh MainActivity loads the list again, so it includes the articles just published.
        MainActivity main = informationTab();
        ViewGroup titles = (ViewGroup) main.findViewById(R.id.tab_fr_baseviewpager_pagerindicator);
        // The indicator's children follow the pager's order, so child 2 is the title of the tab
        // that position 2 shows.
        assertEquals("风水知识", ((TextView) titles.getChildAt(2)).getText().toString());
        PullToRefreshListView all = tab(main, 0);
        // With at least 11 articles there, the first page holds exactly 10 rows, and a pull-up
        // must add more.
        assertEquals(10, rows(all).getCount());
        pullUp(all);
        assertTrue(rows(all).getCount() > 10);
        // The third tab is expected to have no articles, so selecting it shows the no-data toast
        // and pulling up shows the end-of-list toast.
        PullToRefreshListView empty = tab(main, 2);
        assertEquals("未发现新数据", toast());
        pullUp(empty);
        assertEquals("已到底", toast());
    }

    @Test
    public void masterPublishesArticleWithPicture() throws Exception {
        // The title is unique, so find() below can locate the row, pulling up for more pages as
        // needed.
        String title = publish(1);
        PullToRefreshListView list = tab(informationTab(), 1);
        View row = row(list, find(list, title));
        assertEquals("评论 0", text(row, R.id.item_viewpagetab_replyamount));
        // Runs pending work so the thumbnail has been set on the row's ImageView before the bitmap
        // is read.
        settle();
        Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_viewpagetab_iv)).getDrawable()).getBitmap();
        // Samples the centre pixel of the thumbnail. The check expects blue above 200 and red
        // below 60.
        int pixel = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
    }

    @Test
    public void publishNeedsTitleBodyAndAPicture() throws Exception {
        master();
        ArticlePublishActivity screen = start(ArticlePublishActivity.class);
        // An empty submit reports the missing title as an error on the field, not as a toast.
        click(screen, R.id.btn_submit);
        assertEquals("请填写标题", ((TextView) screen.findViewById(R.id.ac_article_publish_title)).getError().toString());
        type(screen, R.id.ac_article_publish_title, "标题");
        click(screen, R.id.btn_submit);
        assertEquals("请填写内容", ((TextView) screen.findViewById(R.id.ac_article_publish_body)).getError().toString());
        type(screen, R.id.ac_article_publish_body, "正文");
        // The strip holds each picture plus a trailing add slot, so one picture gives 2 children.
        // Deleting it leaves only the slot, and submit then fails with the picture toast.
        addPicture(screen);
        assertEquals(2, pictures(screen).getChildCount());
        pictures(screen).getChildAt(0).findViewById(R.id.item_postinfor_delete).performClick();
        assertEquals(1, pictures(screen).getChildCount());
        click(screen, R.id.btn_submit);
        assertEquals("请添加至少一张图片", toast());
    }

    @Test
    public void articleDetailsShowPageAndOpenItsMaster() throws Exception {
        // article() publishes only if the class has no article yet, and open() taps it in the
        // first tab.
        InformationDetailsActivity details = open(informationTab(), article());
        assertEquals("资讯详情", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) details.findViewById(R.id.ac_information_details_wv);
        String page;
        // Fetches the page the WebView last loaded. The "\A" delimiter makes Scanner return the
        // whole stream as one token, and try-with-resources closes the stream.
        try (Scanner in = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")) {
            page = in.useDelimiter("\\A").next();
        }
        assertTrue(page.contains(article) && page.contains("myObj.showToast('" + articleMaster + "')"));
        // The bridge's type is not known here, so showToast is called by reflection, as the page's
        // script would call it. It must open MasterDetailsActivity with that id, and -1 would mean
        // the extra is missing.
        Object bridge = shadowOf(web).getJavascriptInterface("myObj");
        bridge.getClass().getMethod("showToast", String.class).invoke(bridge, "" + articleMaster);
        MasterDetailsActivity master = next(details, MasterDetailsActivity.class);
        assertEquals(articleMaster, master.getIntent().getLongExtra(MasterDetailsActivity.MASTERID, -1));
    }

    @Test
    public void memberCommentsAndSeesItInCommentList() throws Exception {
        // Called for its side effect: it makes sure the shared article exists before the details
        // screen is opened.
        article();
        MainActivity main = informationTab();
        InformationDetailsActivity details = open(main, article);
        TextView count = (TextView) details.findViewById(R.id.ac_informationdetails_tab_comments_tv);
        // The count stays hidden while the article has no comments.
        assertEquals(View.GONE, count.getVisibility());
        // With no current user, sending a comment must start LoginActivity instead of posting it.
        MasterApplication.context().setmUser(null);
        send(details, "好文章");
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The comments that follow are expected to carry this member's nickname, as the
        // comment-list check below asserts.
        UserModel.User member = newMember();
        // A comment of only a space is rejected.
        send(details, " ");
        assertEquals("请输入内容！", toast());
        send(details, "好文章");
        assertEquals("评论成功", toast());
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());
        // Reopening the screen shows the count as loaded again, not just the value updated in
        // place after sending.
        details = open(main, article);
        assertEquals("1", text(details.getWindow().getDecorView(), R.id.ac_informationdetails_tab_comments_tv));
        click(details, R.id.ac_informationdetails_tab_comments_ll);
        CommentListActivity list = next(details, CommentListActivity.class);
        View comment = rows((PullToRefreshListView) list.findViewById(R.id.ac_commentlist_list)).getView(0, null, null);
        assertEquals(member.getNickname(), text(comment, R.id.item_commentlist_name));
        assertEquals("好文章", text(comment, R.id.item_commentlist_body));
        // A comment that was just posted shows the just-now time text and the device model taken
        // from Build.MODEL.
        assertEquals("刚刚", text(comment, R.id.item_commentlist_time));
        assertEquals(Build.MODEL, text(comment, R.id.item_commentlist_phonetype));
    }

    @Test
    public void memberFavouritesArticleOnceAndSharesIt() throws Exception {
        article();
        newMember();
        InformationDetailsActivity details = open(informationTab(), article);
        // The first favourite succeeds. The second, on a reopened screen, reports that the article
        // is already favourited.
        click(details, R.id.ac_informationdetails_tab_collection_ll);
        assertEquals("收藏成功！", toast());
        details = open(informationTab(), article);
        click(details, R.id.ac_informationdetails_tab_collection_ll);
        assertEquals("已收藏！", toast());
        View panel = details.findViewById(R.id.ac_informationdetails_share);
        click(details, R.id.ac_informationdetails_tab_share_ll);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Twenty taps go through the two weixin buttons before the qq tap, whose toast reports the
        // reward of points and coins.
        for (int i = 0; i < 10; i++) {
            click(details, R.id.ac_informationdetails_weixin);
            click(details, R.id.ac_informationdetails_weixin2);
        }
        click(details, R.id.ac_informationdetails_qq);
        assertEquals("分享增长 + 10 积分\n+ 0.1卦币", toast());
        // Clearing the log leaves only the qq2 tap's entries under the "zds" tag to be checked.
        ShadowLog.clear();
        click(details, R.id.ac_informationdetails_qq2);
        assertTrue(ShadowLog.getLogsForTag("zds").stream().anyMatch(log -> log.msg.equals("onError: QQ应用不可用")));
        click(details, R.id.ac_informationdetails_share_delet);
        assertEquals(View.GONE, panel.getVisibility());
        // A details screen started without extras gets a weixin tap. After a second, no live
        // thread may still run code of the activity or its nested classes; startsWith also matches
        // names ending in "$".
        click(start(InformationDetailsActivity.class), R.id.ac_informationdetails_weixin);
        Thread.sleep(1000);
        assertTrue(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(InformationDetailsActivity.class.getName())));
    }

    /** Logs in the class's master, made on first use. */
    private static void master() throws Exception {
        // The master is created once for the class. Later calls only log in again with the same
        // name.
        if (masterName == null) {
            masterName = newMaster().getUserName();
        }
        login(masterName, "secret1");
    }

    /** The title of an article published once for the class. */
    private static String article() throws Exception {
        if (article == null) {
            article = publish(1);
            // This is read right after publishing, while the master is still the logged-in user,
            // so it records the article's author id.
            articleMaster = MasterApplication.context().getmUser().getUserId();
        }
        return article;
    }

    /** The master publishes articles, the first from the user tab's 认证大师 menu; returns the last title. */
    private static String publish(int count) throws Exception {
        // The first publish screen is reached through the user tab's menu. Each submit finishes
        // its screen, so later rounds start ArticlePublishActivity directly.
        master();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_user);
        row(main, "发表文章");
        ArticlePublishActivity screen = next(main, ArticlePublishActivity.class);
        String title = null;
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                screen = start(ArticlePublishActivity.class);
            }
            // A unique title lets find() tell this article apart from those published by earlier
            // rounds or tests.
            title = uniqueName("文章");
            type(screen, R.id.ac_article_publish_title, title);
            type(screen, R.id.ac_article_publish_body, "正文第一段");
            addPicture(screen);
            click(screen, R.id.btn_submit);
            assertEquals("发帖成功", toast());
            assertTrue(screen.isFinishing());
        }
        // Holds the title from the last round, or null when count is 0.
        return title;
    }

    private static ViewGroup pictures(Activity screen) {
        // The first child of the picture pager is the strip of picture slots, whose last child is
        // the add slot.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ac_article_publish_vp)).getChildAt(0);
    }

    private static void addPicture(Activity screen) throws Exception {
        ViewGroup row = pictures(screen);
        // Taps the image in the add slot, then pickPicture answers the request the tap opened.
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.item_postinfor_iv).performClick();
        pickPicture(screen);
    }

    private static MainActivity informationTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        // rb_active selects the information tab in MainActivity.
        click(main, R.id.rb_active);
        return main;
    }

    /** Shows the tab at the position (as a swipe does) and returns its list. */
    private static PullToRefreshListView tab(MainActivity main, int position) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.tab_fr_baseviewpager_pager);
        pager.setCurrentItem(position);
        // Runs pending work so the selected page's fragment has a view to search before it is
        // read.
        settle();
        ViewPageTabFragment page = (ViewPageTabFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return (PullToRefreshListView) page.getView().findViewById(R.id.fr_information_tab_body_list);
    }

    private static ListAdapter rows(PullToRefreshListView list) {
        // The ListView's adapter is a HeaderViewListAdapter around the data. Unwrapping it gives
        // data rows only, so index 0 is the first article.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /** The index of the article's row, pulling up for further pages until it is listed. */
    private static int find(PullToRefreshListView list, String title) throws Exception {
        // Scans loaded rows, and when i reaches the count it pulls up for the next page. If
        // nothing new arrives, the assertion fails with the title. With 10 rows and the title at
        // index 12, the pull at i = 10 loads more and the scan goes on to 12.
        for (int i = 0; ; i++) {
            if (i == rows(list).getCount()) {
                pullUp(list);
                assertTrue("not listed: " + title, i < rows(list).getCount());
            }
            if (title.equals(text(row(list, i), R.id.item_viewpagetab_title))) {
                return i;
            }
        }
    }

    private static View row(PullToRefreshListView list, int index) {
        // With a null convertView, the adapter builds a fresh row view rather than returning the
        // one on screen.
        return rows(list).getView(index, null, list.getRefreshableView());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the article's row in the first tab. */
    private static InformationDetailsActivity open(MainActivity main, String title) throws Exception {
        PullToRefreshListView list = tab(main, 0);
        int index = find(list, title);
        // ListView positions count the pull-to-refresh header first, so data row index maps to
        // position index + 1; the same value is passed as the id.
        list.getRefreshableView().performItemClick(row(list, index), index + 1, index + 1);
        return next(main, InformationDetailsActivity.class);
    }

    private static void send(InformationDetailsActivity details, String comment) throws Exception {
        // Opens the input menu before its edit text is filled. The primary menu's third child is
        // then tapped to send the comment.
        click(details, R.id.ac_informationdetails_show_into_menu);
        EaseChatInputMenu menu = (EaseChatInputMenu) details.findViewById(R.id.ac_informationdetails_input_menu);
        menu.getPrimaryMenu().getEditText().setText(comment);
        menu.getPrimaryMenu().getChildAt(2).performClick();
        settle();
    }

    /** Scrolls to the end of the list and pulls it up. */
    private static void pullUp(PullToRefreshListView list) throws Exception {
        ListView view = list.getRefreshableView();
        // Selects the last row so the list is at its end, and 100 ms of idling lets that scroll
        // apply.
        view.setSelection(view.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        // A down at y = 500 followed by a move to y = 100 drags 400 pixels upward at the list's
        // end, which pulls it up. settle and 600 ms of idling then let the next page load and the
        // refresh finish.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
