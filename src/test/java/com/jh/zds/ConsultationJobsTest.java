/*
 * Tests the consultation feature under Robolectric by driving its real screens through AppTest's
 * helpers and asserting on views and toasts. Covered are the consultation tab's paged lists, the
 * posting form's checks, and the details screen with its picture pager, replies, point awards and
 * linked masters. Also covered are the "my consultations" list and deleting from it. Static fields
 * cache one poster with twelve posts and five masters, so every test that asks for them shares a
 * single set. Tab and pull-to-refresh lists are read with position 0 as a header row, so row
 * searches and item clicks start at position 1.
 */
package com.jh.zds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jh.zds.model.MasterModel;
import com.jh.zds.model.UserModel;
import com.jh.zds.pulltorefresh.PullToRefreshBase;
import com.jh.zds.view.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * JUnit makes a new instance for each test, so anything shared between tests is kept in static
 * fields.
 */
public class ConsultationJobsTest extends AppTest {
    /**
     * Empty master list passed to post when no masters should be linked; post skips the master
     * picker when given an empty list.
     */
    private static final List<UserModel.User> NONE = new ArrayList<>();
    /**
     * Username of the member made by manyPosts; it stays null until the first call, and after that
     * manyPosts returns it without posting again.
     */
    private static String poster;
    /**
     * Filled with five masters on the first masters() call;
     * memberPostsAConsultationWithPicturesAndMasters declares a local variable of the same name.
     */
    private static List<UserModel.User> masters;

    @Test
    public void consultationTabListsTheServersTypesWithPaging() throws Exception {
        // manyPosts runs first so that, the first time it is called, its twelve posts exist before
        // the tab list is read.
        manyPosts();
        MainActivity main = tab();
        ViewGroup titles = (ViewGroup) main.findViewById(R.id.tab_fr_baseviewpager_pagerindicator);
        // The indicator holds nine type titles, and the first one is the "all types" page used as
        // page 0 below.
        assertEquals(9, titles.getChildCount());
        assertEquals("全部", text(titles.getChildAt(0)));
        ListView list = list(page(main, 0));
        // Eleven entries means the header row plus a first page of ten posts, and the twelve posts
        // from manyPosts guarantee a second page.
        assertEquals(11, list.getCount());
        pullUp(list);
        assertTrue(list.getCount() > 11);
        // Position 1 is the first post; the test expects this and the bottom bar below to lead to
        // the login screen rather than to details.
        list.performItemClick(null, 1, 0);
        next(main, LoginActivity.class);
        page(main, 0).findViewById(R.id.fr_information_tab_bottom_ll).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void memberPostsAConsultationWithPicturesAndMasters() throws Exception {
        // The masters are fetched before newMember so that the member created last is the one
        // filling in the form.
        List<UserModel.User> masters = masters();
        newMember();
        MainActivity main = tab();
        page(main, 0).findViewById(R.id.fr_information_tab_bottom_ll).performClick();
        ActivityController<PostInformationActivity> screen = open(main, PostInformationActivity.class);
        PostInformationActivity post = screen.get();
        type(post, R.id.ac_postinformation_name_et, "李四");
        click(post, R.id.ac_postinformation_sex_woman);
        View birthday = post.findViewById(R.id.ac_postinformation_birthday_et);
        // The birthday field opens its picker on a touch-up event, so a raw ACTION_UP at (5, 5) is
        // dispatched in place of a click.
        birthday.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The dialog's content view holds a DatePicker as child 0 and an hour NumberPicker as
        // child 1; DatePicker months are zero-based, so (1990, 4, 12) with hour 8 is later shown
        // as "1990-05-12 08".
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).updateDate(1990, 4, 12);
        ((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1)).setValue(8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((GridView) post.findViewById(R.id.ac_postinformation_item_gv)).performItemClick(null, 1, 1);
        click(post, R.id.btn_money_int_fifty);
        String body = uniqueName("问姻缘");
        type(post, R.id.ac_postinformation_body, body);
        pictures(post, 2);
        // All five masters are ticked, but the picker caps the choice at four, so the toast
        // follows and only the first four names appear on the form.
        pickMasters(screen, masters);
        assertEquals("最多选择4个大师！", toast());
        for (int i = 0; i < 4; i++) {
            assertTrue(text(post, R.id.ac_postinformation_masters).contains(masters.get(i).getNickname()));
        }
        click(post, R.id.btn_ac_postinformation_release);
        assertEquals("发布成功！", toast());
        assertTrue(post.isFinishing());
        // Row 1, the first post after the header, is expected to be this new post.
        View row = row(list(page(main, 0)), 1);
        assertEquals(body, text(row.findViewById(R.id.item_consultation_title)));
        ViewGroup thumbnails = (ViewGroup) row.findViewById(R.id.item_consultation_imgs);
        // The first thumbnail's inner child is tapped to open the full-size image screen.
        assertEquals(2, thumbnails.getChildCount());
        ((ViewGroup) thumbnails.getChildAt(0)).getChildAt(0).performClick();
        next(main, SpaceImageDetailActivity2.class);
        ((ViewGroup) main.findViewById(R.id.tab_fr_baseviewpager_pagerindicator)).getChildAt(2).performClick();
        // After the third title is tapped, settle lets page 2 load before details() searches it
        // for the body.
        settle();
        ConsultationDetailsActivity details = details(main, 2, body).get();
        assertEquals("姓名：李四", text(details, R.id.ac_consultation_name));
        assertEquals("性别：女", text(details, R.id.ac_consultation_sex));
        assertEquals("出生：1990-05-12 08", text(details, R.id.ac_consultation_birthday));
        // The balance shows the 50 chosen with the fifty-points button.
        assertEquals("50", text(details, R.id.ac_consultation_balance));
        assertEquals(body, text(details, R.id.ac_consultation_body));
        for (int i = 0; i < 4; i++) {
            assertTrue(text(details, R.id.ac_consultaion_associated_master).contains("@" + masters.get(i).getNickname()));
        }
    }

    @Test
    public void postingChecksTheFormAndTheMembersPoints() throws Exception {
        newMember();
        start(MainActivity.class);
        // The first start of the day for a new member shows the daily points toast.
        assertEquals("今日登录增长 + 10 积分", toast());
        PostInformationActivity post = start(PostInformationActivity.class);
        EditText amount = (EditText) post.findViewById(R.id.ac_postinformation_amount);
        EditText body = (EditText) post.findViewById(R.id.ac_postinformation_body);
        // 20 and 2001 fall outside the allowed range of 25 to 2000, and the eleven-digit value is
        // too big for an int, so all three get the range error; 311 passes the range but exceeds
        // the new member's points.
        for (String[] c : new String[][] {{"20", "请输入25~2000的悬赏分数"}, {"2001", "请输入25~2000的悬赏分数"},
                {"99999999999", "请输入25~2000的悬赏分数"}, {"311", "您的积分不足，请调整悬赏分数！"}}) {
            amount.setText(c[0]);
            click(post, R.id.btn_ac_postinformation_release);
            assertEquals(c[1], amount.getError().toString());
        }
        // 310 clears the amount checks, so each following click reports the next missing field:
        // first the body, then the pictures.
        amount.setText("310");
        click(post, R.id.btn_ac_postinformation_release);
        assertEquals("咨询内容不可为空", body.getError().toString());
        body.setText("今年运势如何");
        click(post, R.id.btn_ac_postinformation_release);
        assertEquals("请添加至少一张图片", toast());
    }

    @Test
    public void detailsShowPicturesRepliesAndAssociatedMasters() throws Exception {
        newMember();
        // The post has two pictures and links the first two cached masters, which the pager and
        // the master list below depend on.
        String body = post(2, masters().subList(0, 2));
        ActivityController<ConsultationDetailsActivity> screen = details(tab(), 0, body);
        ConsultationDetailsActivity details = screen.get();
        // The indicator reads 1/2 before the first right tap and 2/2 before the second; the second
        // right tap leaves it at 2/2 because the pager stops at its end, and the final left tap
        // brings it back to the 1/2 checked after the loop.
        int[] arrows = {R.id.ac_consultationdetail_viewpager_right, R.id.ac_consultationdetail_viewpager_right,
                R.id.ac_consultationdetail_viewpager_left};
        for (int i = 0; i < arrows.length; i++) {
            assertEquals(i == 0 ? "1/2" : "2/2", text(details, R.id.ac_consultationdetail_viewpager_page));
            click(details, arrows[i]);
        }
        assertEquals("1/2", text(details, R.id.ac_consultationdetail_viewpager_page));
        ViewPager pictures = (ViewPager) details.findViewById(R.id.ac_consultationdetail_vp);
        pictures.getChildAt(0).performClick();
        // The details screen is paused and stopped as if the image screen covered it, then
        // restarted and resumed, to check that the pager still has both pictures after returning.
        screen.pause().stop();
        next(details, SpaceImageDetailActivity2.class);
        screen.restart().start().resume();
        settle();
        assertEquals(2, pictures.getAdapter().getCount());
        // Eleven replies exceed a page of ten, so the first read shows ten and a pull-up adds the
        // eleventh.
        for (int i = 1; i <= 11; i++) {
            reply(details, "回复" + i);
        }
        ListView replies = replies(details);
        assertEquals(10, replies.getCount());
        pullUp(replies);
        assertEquals(11, replies.getCount());
        // A twelfth reply followed by a pull-up shows twelve, and a further pull-up has nothing
        // left, so the end-of-list toast appears.
        reply(details, "回复12");
        pullUp(replies);
        assertEquals(12, replies.getCount());
        pullUp(replies);
        assertEquals("已到底", toast());
        click(details, R.id.ac_consultaion_associated_master);
        // The associated-master text opens a dialog listing the linked names; tapping item 1
        // should open that same master's details.
        ListView names = ShadowAlertDialog.getLatestAlertDialog().getListView();
        names.performItemClick(null, 1, 1);
        MasterDetailsActivity master = next(details, MasterDetailsActivity.class);
        assertEquals(names.getAdapter().getItem(1), text(master, R.id.ac_masterdetails_name));
    }

    @Test
    public void replyingNeedsTextAndReloadsTheReplies() throws Exception {
        newMember();
        ConsultationDetailsActivity details = details(tab(), 0, post(1, NONE)).get();
        // An empty reply is refused with a toast, and nothing is sent.
        reply(details, "");
        assertEquals("请输入内容！", toast());
        reply(details, "请大师指点");
        View row = row(replies(details), 0);
        assertEquals("请大师指点", text(row.findViewById(R.id.item_consultationreply_body)));
        // Row 0 has no header here: the first reply reads as floor 1 with 0 points.
        assertEquals("1楼得0分", text(row.findViewById(R.id.item_consultationreply_score)));
    }

    @Test
    public void onlyThePosterAwardsPointsWithinTheReward() throws Exception {
        // Two members are made; the second, made last, is the one who posts and adds the first
        // reply.
        UserModel.User replier = newMember();
        UserModel.User member = newMember();
        String body = post(1, NONE);
        reply(details(tab(), 0, body).get(), "我自己补充一句");
        login(replier.getUserName(), "secret1");
        ConsultationDetailsActivity details = details(tab(), 0, body).get();
        reply(details, "我来回答");
        // Row 0 is the poster's own reply and row 1 is the replier's; as the replier, row 0 is
        // refused because only the poster may award, and row 1 is refused because it is the
        // replier's own.
        score(details, 0);
        assertEquals("非发帖人不可派分", toast());
        score(details, 1);
        assertEquals("不可为自己派分！", toast());
        login(member.getUserName(), "secret1");
        details = details(tab(), 0, body).get();
        // Back as the poster, row 0 is refused as the poster's own reply, while row 1 opens the
        // award dialog naming the replier.
        score(details, 0);
        assertEquals("不可为自己派分！", toast());
        score(details, 1);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("为" + replier.getNickname() + "派分，并确认。", text(dialog.findViewById(R.id.dialog_scores_title)));
        // 30 is more than is left of the reward and is refused with the toast checked below, while
        // 10 is recorded, so floor 2 reads "got 10 points".
        for (String points : new String[] {"30", "10"}) {
            ((EditText) dialog.findViewById(R.id.dialog_scores_et)).setText(points);
            dialog.findViewById(R.id.dialog_scores_ok).performClick();
            settle();
        }
        assertEquals("剩余悬赏分不够", toast());
        assertEquals("2楼得10分", text(row(replies(details), 1).findViewById(R.id.item_consultationreply_score)));
    }

    @Test
    public void myConsultationsPageAndDeleteOne() throws Exception {
        // manyPosts returns the poster's username, so this test lists that member's own twelve
        // posts.
        login(manyPosts(), "secret1");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_user);
        row(main, "我的帖子");
        MyConsultationActivity mine = next(main, MyConsultationActivity.class);
        ListView list = list(mine.findViewById(R.id.ac_myconsultation_listview));
        // Eleven entries are the header plus the first ten of the twelve posts; the pull-up loads
        // the remaining two.
        assertEquals(11, list.getCount());
        pullUp(list);
        assertTrue(list.getCount() > 11);
        String deleted = text(row(list, 1).findViewById(R.id.item_consultation_title));
        // Deleting row 1 reloads the first page, so the count is again the header plus ten, and
        // row 1 now shows a different post.
        row(list, 1).findViewById(R.id.item_post_delete).performClick();
        settle();
        assertEquals(11, list.getCount());
        assertNotEquals(deleted, text(row(list, 1).findViewById(R.id.item_consultation_title)));
        // Eleven posts remain, so after paging in the last one the list holds the header plus
        // eleven, which makes twelve.
        pullUp(list);
        assertEquals(12, list.getCount());
    }

    /** A member with twelve consultations, made once through the posting screen; logged out after. */
    private static String manyPosts() throws Exception {
        // poster is null only before the first call; twelve posts are more than one page of ten,
        // which the paging tests need.
        if (poster == null) {
            poster = newMember().getUserName();
            for (int i = 0; i < 12; i++) {
                post(1, NONE);
            }
            // Logging out goes through the settings screen and its confirmation dialog, and ends
            // on the login screen.
            SettingActivity setting = start(SettingActivity.class);
            click(setting, R.id.ac_setting_logout_rl);
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            next(setting, LoginActivity.class);
        }
        return poster;
    }

    /** Five masters, made once. */
    private static List<UserModel.User> masters() throws Exception {
        // Created only once; later calls return the same five masters in the same order.
        if (masters == null) {
            masters = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                masters.add(newMaster());
            }
        }
        return masters;
    }

    /** Posts through the posting screen as the logged-in member, with its defaults; returns the title. */
    static String post(int pictures, List<UserModel.User> masters) throws Exception {
        // The form is built directly rather than opened from the tab, so its defaults for name,
        // type and amount are what get posted.
        ActivityController<PostInformationActivity> screen = Robolectric.buildActivity(PostInformationActivity.class).setup();
        settle();
        String body = uniqueName("请教");
        type(screen.get(), R.id.ac_postinformation_body, body);
        pictures(screen.get(), pictures);
        // Linking masters is optional, and the picker is opened only when there are masters to
        // tick.
        if (!masters.isEmpty()) {
            pickMasters(screen, masters);
        }
        click(screen.get(), R.id.btn_ac_postinformation_release);
        assertEquals("发布成功！", toast());
        return body;
    }

    /**
     * Each picture is added by tapping the add-picture view and then choosing a picture through
     * pickPicture.
     */
    private static void pictures(PostInformationActivity post, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            click(post, R.id.iv_picture);
            pickPicture(post);
        }
    }

    /** Opens the master picker from the form, ticks the masters, confirms and returns to the form. */
    private static void pickMasters(ActivityController<PostInformationActivity> screen, List<UserModel.User> masters) throws Exception {
        click(screen.get(), R.id.ac_postinformation_relation_master);
        // The form is paused and stopped before the picker opens, matching what happens when a
        // screen covers it; it is brought back to the resumed state after confirming.
        screen.pause().stop();
        ChoiceMasterActivity choice = next(screen.get(), ChoiceMasterActivity.class);
        ListView list = list(choice.findViewById(R.id.ac_choicemaster_list));
        for (UserModel.User master : masters) {
            // The search starts at position 1 to skip the header, and every row whose user id
            // matches a requested master gets its tick box clicked.
            for (int i = 1; i < list.getCount(); i++) {
                if (((MasterModel) list.getItemAtPosition(i)).getUserId() == master.getUserId()) {
                    row(list, i).findViewById(R.id.item_choicemaster_ischoice).performClick();
                }
            }
        }
        // The right-hand title text confirms the choice and returns it to the form.
        click(choice, R.id.tv_right_text);
        screen.restart().start().resume();
        settle();
    }

    /** The app's start with the consultation tab open. */
    private static MainActivity tab() throws Exception {
        MainActivity main = start(MainActivity.class);
        // rb_logo is the bottom tab that shows the consultation lists.
        click(main, R.id.rb_logo);
        return main;
    }

    /** Taps the row titled body in the tab's page and opens the details it starts. */
    private static ActivityController<ConsultationDetailsActivity> details(MainActivity main, int page, String body) throws Exception {
        ListView list = list(page(main, page));
        // Rows are built from the adapter and compared by title; if no row matches, the
        // AssertionError names the missing body.
        for (int i = 1; i < list.getCount(); i++) {
            if (body.equals(text(row(list, i).findViewById(R.id.item_consultation_title)))) {
                list.performItemClick(null, i, 0);
                return open(main, ConsultationDetailsActivity.class);
            }
        }
        throw new AssertionError(body + " not listed");
    }

    /** Like next, keeping the controller for the screen's later lifecycle (another screen over it and back). */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) throws InterruptedException {
        // Reading the next started intent removes it from the shadow's queue; the screen is then
        // built with that intent so that it receives its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller;
    }

    static void reply(ConsultationDetailsActivity details, String text) throws InterruptedException {
        // The input field is found as the first child of the send button's parent, and the button
        // is found by its label.
        View menu = details.findViewById(R.id.ac_consultationdetail_input_menu);
        ((EditText) ((ViewGroup) find(menu, "发送").getParent()).getChildAt(0)).setText(text);
        find(menu, "发送").performClick();
        settle();
    }

    private static void score(ConsultationDetailsActivity details, int reply) throws InterruptedException {
        // The score view of a reply row is tapped; depending on who is logged in, this shows a
        // refusal toast or opens the award dialog.
        row(replies(details), reply).findViewById(R.id.item_consultationreply_score).performClick();
        settle();
    }

    private static ListView replies(ConsultationDetailsActivity details) {
        return (ListView) details.findViewById(R.id.ac_consultationdetail_master_list);
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pagerId>:<position>"; a page the
     * pager has not yet created is not found, and getView then throws.
     */
    private static View page(MainActivity main, int position) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.content);
        ViewPager pager = (ViewPager) main.findViewById(R.id.tab_fr_baseviewpager_pager);
        return tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    /** The list inside a pull-to-refresh view (or a tab page's); its position 0 is the header row. */
    private static ListView list(View root) {
        // Accepts either the pull-to-refresh view itself or a tab page that contains one.
        View view = root instanceof PullToRefreshBase ? root : root.findViewById(R.id.fr_information_tab_body_list);
        return (ListView) ((PullToRefreshBase<?>) view).getRefreshableView();
    }

    /**
     * Passing a null convertView makes the adapter build a new row view, so any position can be
     * read whatever the scroll position.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the pulled view to its end and pulls up, as a finger does, then lets the page (or "已到底") arrive. */
    private static void pullUp(View inside) throws InterruptedException {
        // The view is climbed parent by parent until the enclosing pull-to-refresh view is
        // reached.
        View pulled = inside;
        while (!(pulled instanceof PullToRefreshBase)) {
            pulled = (View) pulled.getParent();
        }
        View inner = ((PullToRefreshBase<?>) pulled).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A list is first scrolled to its last item and then by one more screen height, so that
        // the pull-to-refresh view sees it at its end before the drag begins.
        if (inner instanceof ListView) {
            ((ListView) inner).setSelection(((ListView) inner).getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ((ListView) inner).scrollListBy(inner.getHeight());
        } else {
            inner.scrollTo(0, Integer.MAX_VALUE / 2);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A touch-down at y 400 and a move to y 100 make a 300-pixel upward pull; the 600 ms idle
        // lets the load it triggers run before settle.
        pulled.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        pulled.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }



}
