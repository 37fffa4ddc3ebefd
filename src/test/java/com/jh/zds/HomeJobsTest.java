/*
 * Tests the home screen and finding masters, starting from a fresh app launch. It covers banners
 * and the date lines, the rotating recommended masters, bottom-tab switching with its title-bar
 * states, and the web tool pages with their share panel and back handling. It also covers the new
 * and hot master lists, the update dialog and daily points, and the master zone's tabs, city
 * choice and search. Finally it covers master details with services, purchase and evaluation,
 * likes, and favourites. Masters are made lazily into one static list that only grows, and
 * masters(n) then clears the app's user so each caller starts with no one logged in. Helpers read
 * row texts by building adapter views and pull lists up with a down, move and up touch sequence.
 */
package com.jh.zds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.icu.util.ChineseCalendar;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.utils.SDUtils;
import com.jh.zds.service.UpdateService;
import com.jh.zds.model.UserModel;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.jh.zds.view.activity.*;
import com.jh.zds.view.fragment.*;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The home page and finding masters, from the app's start. */
public class HomeJobsTest extends AppTest {
    /**
     * Shared by all tests of the class and never shrinks, so a test asking for n masters may find
     * more, and the newest is always last.
     */
    private static final List<UserModel.User> masters = new ArrayList<>();

    /** At least n masters made by this class, newest last; the app is then as newly started (no user). */
    private static List<UserModel.User> masters(int n) throws Exception {
        // Only the shortfall is created; the user is cleared afterwards so callers start with no
        // user, whatever state making masters left behind.
        while (masters.size() < n) {
            masters.add(newMaster());
        }
        MasterApplication.context().setmUser(null);
        return masters;
    }

    /**
     * Every adapter position is built, headers included, and a row without a view for the id is
     * skipped; that is how header rows are left out of the result.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static List<String> names(PullToRefreshListView list) {
        return texts(list.getRefreshableView(), R.id.item_choicemaster_name);
    }

    /** Pulls the list up at its end, as a finger would. */
    private static void pullUp(PullToRefreshListView list) throws InterruptedException {
        // The last item is selected and the looper is idled so the list is at its end; then a down
        // at y 300, a move to y 0 and an up make a complete 300-pixel upward drag.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
        }
        settle();
    }



    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The master list of the master zone's current tab. */
    private static PullToRefreshListView zoneList(MainActivity main) {
        // The cast fails unless the master zone tab is currently showing; the current page is
        // found by the FragmentPagerAdapter tag built from the pager id and its current item.
        MasterZoneListFragment zone = (MasterZoneListFragment) content(main);
        ViewPager pager = (ViewPager) zone.getView().findViewById(R.id.tab_fr_baseviewpager_pager);
        Fragment tab = zone.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        return (PullToRefreshListView) tab.getView().findViewById(R.id.fr_information_tab_body_list);
    }

    /**
     * Opens the details screen through its own launch method with the master's id, then checks
     * that it was the next activity started.
     */
    private static MasterDetailsActivity details(Activity from, long masterId) throws InterruptedException {
        MasterDetailsActivity.launch(from, masterId);
        return next(from, MasterDetailsActivity.class);
    }

    /** The title-bar city of the master zone: ChoiceCity (type 2) sets the app's city and tells the main screen. */
    private static void pickZoneCity(MainActivity main, int province, int city) throws Exception {
        // The title bar's user area opens the city chooser; the first tap picks a province by
        // position and the second picks a city in the same list, after which the chooser finishes.
        main.getTitleBar().getLl_user().performClick();
        ChoiceCity choice = next(main, ChoiceCity.class);
        ListView list = (ListView) choice.findViewById(R.id.ac_choicecity_list);
        list.performItemClick(null, province, province);
        list.performItemClick(null, city, city);
        assertTrue(choice.isFinishing());
        settle();
    }

    @Test
    public void homeShowsBannersDateAndMasters() throws Exception {
        // At least four masters exist, so the recommended box can fill a page of three and still
        // have more to cycle through.
        masters(4);
        MainActivity main = start(MainActivity.class);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.fr_main_convenientBanner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Main_Web_Activity.class.getName(), web.getComponent().getClassName());
        // The first banner opens the web screen with the server address from the zds.server system
        // property followed by its tool path.
        assertEquals(System.getProperty("zds.server") + "tool/bzhh", web.getStringExtra(Main_Web_Activity.URL));
        assertEquals("八字合婚，测测你们的缘分", web.getStringExtra(Main_Web_Activity.TITLTEXT));

        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日  EEE", Locale.CHINA).format(now), text(main, R.id.fr_main_time));
        // Builds the expected lunar date. Days 10, 20 and 30 use whole names; other days take a
        // tens prefix from 初, 十 or 廿 and a digit from the unit string. For example, day 15 gives
        // index 1 (十) plus index 4 (五), which is 十五, and day 23 gives 廿三. MONTH is zero-based, so
        // 0 is 正; leap months get 闰 in front.
        ChineseCalendar lunar = new ChineseCalendar(now);
        int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String dayText = day % 10 == 0 ? new String[]{"", "初十", "二十", "三十"}[day / 10]
                : "初十廿".charAt(day / 10) + "" + "一二三四五六七八九".charAt(day % 10 - 1);
        String month = new String[]{"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "腊"}[lunar.get(ChineseCalendar.MONTH)];
        assertEquals("  " + (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + month + "月" + dayText,
                text(main, R.id.fr_main_time_lunar_calendar));
        // Only the form is checked: one heavenly stem and one earthly branch followed by 年.
        assertTrue(text(main, R.id.fr_main_time_line2_year).matches("[甲乙丙丁戊己庚辛壬癸][子丑寅卯辰巳午未申酉戌亥]年"));

        ListView list = (ListView) main.findViewById(R.id.fr_main_ls_1);
        // The recommended list shows three names at a time.
        List<String> first = texts(list, R.id.item_choicemaster_name), page = first;
        assertEquals(3, first.size());
        Set<String> seen = new HashSet<>(first);
        // The i == 0 test forces at least one change click; the loop stops once a page equals the
        // first again, and gives up after 100 clicks, which the assertEquals below then reports.
        for (int i = 0; i < 100 && (i == 0 || !page.equals(first)); i++) {
            click(main, R.id.ib_Change_a_lot);
            page = texts(list, R.id.item_choicemaster_name);
            assertTrue(page.size() > 0 && page.size() <= 3);
            seen.addAll(page);
        }
        assertEquals(first, page);
        // Every master made by this class must have shown up in some batch.
        for (UserModel.User master : masters) {
            assertTrue(seen.contains(master.getNickname()));
        }
        // This plain list has no header, so position 0 is the first name shown.
        list.performItemClick(null, 0, 0);
        assertEquals(first.get(0), text(next(main, MasterDetailsActivity.class), R.id.ac_masterdetails_name));
    }

    @Test
    public void bottomTabsSwitchFragmentAndTitleBar() throws Exception {
        // Each entry holds a bottom tab's button id, the fragment class it should show, and its
        // title, where null means the title area is hidden; the user and home tabs are repeated to
        // check switching back.
        Object[][] tabs = {{R.id.rb_active, InformationFragment.class, "资讯"}, {R.id.rb_logo, FreeConsultationFragment.class, "免费咨询"},
                {R.id.rb_income, MasterZoneListFragment.class, "大师"}, {R.id.rb_user, UserFragment.class, "我的"}, {R.id.rb_home, MainFragment.class, null},
                {R.id.rb_user, UserFragment.class, "我的"}, {R.id.rb_home, MainFragment.class, null}};
        // The whole sequence runs first with no user and then after a member has been made.
        for (boolean loggedIn : new boolean[]{false, true}) {
            if (loggedIn) {
                newMember();
            }
            MainActivity main = start(MainActivity.class);
            View bar = main.getTitleBar();
            for (Object[] tab : tabs) {
                int id = (Integer) tab[0];
                click(main, id);
                assertTrue(((Class<?>) tab[1]).isInstance(content(main)));
                assertTrue(((ViewGroup) main.findViewById(id)).getChildAt(0).isSelected());
                assertEquals(tab[2] != null, bar.findViewById(R.id.ll_all).isShown());
                assertTrue(tab[2] == null || tab[2].equals(text(main, R.id.tv_title)));
                // The search and right-hand buttons show only on the master zone, and the
                // head-portrait area shows only on the master zone and user tabs.
                assertEquals(id == R.id.rb_income, bar.findViewById(R.id.lv_query_master).isShown() && bar.findViewById(R.id.ib_right).isShown());
                assertEquals(id == R.id.rb_income || id == R.id.rb_user, bar.findViewById(R.id.title_head_portrait_ll).isShown());
                assertTrue(id != R.id.rb_user || text(main, R.id.title_head_portrait_tv).equals("设置"));
                if (id == R.id.rb_user) {
                    // Every visit shows the user's menus, or the way to log in.
                    assertEquals(loggedIn, find(main.findViewById(R.id.fr_user_tab), "个人中心") != null);
                    assertEquals(!loggedIn, main.findViewById(R.id.fr_user_login_btn).isShown());
                }
            }
        }
    }

    @Test
    public void webToolsOpenTheirPagesWithBackAndShare() throws Exception {
        // Entries are read by reflection from the @OnClick ids of MainFragment.onClick, and four
        // of them are skipped because they open native screens rather than web tools.
        MainActivity main = start(MainActivity.class);
        List<Integer> others = Arrays.asList(R.id.fr_main_mianfeiceshi_ll, R.id.fr_main_xinjindashi_ll, R.id.fr_main_huobaotuijian_ll, R.id.ib_Change_a_lot);
        Intent web = null;
        int tools = 0;
        for (int id : MainFragment.class.getMethod("onClick", View.class).getAnnotation(OnClick.class).value()) {
            if (others.contains(id)) {
                continue;
            }
            View entry = main.findViewById(id);
            entry.performClick();
            web = shadowOf(main).getNextStartedActivity();
            assertEquals(Main_Web_Activity.class.getName(), web.getComponent().getClassName());
            // Each tool must open the web screen with its entry's label, compared ignoring case,
            // as the title, and with a server tool URL of lowercase letters.
            assertTrue(((TextView) ((ViewGroup) entry).getChildAt(0)).getText().toString().equalsIgnoreCase(web.getStringExtra(Main_Web_Activity.TITLTEXT)));
            String url = web.getStringExtra(Main_Web_Activity.URL);
            assertTrue(url.matches(System.getProperty("zds.server") + "tool/[a-z]+"));
            // A real HTTP request to each tool URL must return 200, so this test needs the
            // configured server to be reachable.
            assertEquals(HttpURLConnection.HTTP_OK, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
            tools++;
        }
        assertEquals(27, tools);

        // The screen is opened with the last tool's intent, and a link handed to its WebViewClient
        // is loaded into the same WebView.
        Main_Web_Activity screen = start(Main_Web_Activity.class, web);
        assertEquals(web.getStringExtra(Main_Web_Activity.TITLTEXT), text(screen, R.id.tv_title));
        WebView page = (WebView) screen.findViewById(R.id.ac_main_web_wv);
        String first = web.getStringExtra(Main_Web_Activity.URL), link = System.getProperty("zds.server") + "tool/zgjm";
        assertEquals(first, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());

        // The right-hand title text toggles the share panel, and the delete view closes it.
        View panel = screen.findViewById(R.id.ac_main_web_share);
        click(screen, R.id.tv_right_text);
        assertTrue(panel.isShown());
        click(screen, R.id.tv_right_text);
        assertFalse(panel.isShown());
        click(screen, R.id.tv_right_text);
        click(screen, R.id.ac_imain_web_share_delet);
        assertFalse(panel.isShown());
        click(screen, R.id.tv_right_text);
        click(screen, R.id.ac_main_web_weixin);
        click(screen, R.id.ac_main_web_weixin2);
        // The log is cleared first so that only the two QQ attempts' errors under the "zds" tag
        // are counted; the panel stays open after them, and the left title button then closes it.
        ShadowLog.clear();
        click(screen, R.id.ac_main_web_qq);
        click(screen, R.id.ac_main_web_qq2);
        assertEquals(2, ShadowLog.getLogsForTag("zds").stream().filter(l -> l.msg.equals("onError: QQ应用不可用")).count());
        assertTrue(panel.isShown());
        click(screen, R.id.ib_left);
        assertFalse(panel.isShown());

        // The first back key goes back to the first page inside the WebView and keeps the screen
        // open; the second back key finishes it.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(first, shadowOf(page).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void freeTestOpensConsultationTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.fr_main_mianfeiceshi_ll);
        assertTrue(content(main) instanceof FreeConsultationFragment);
        assertEquals("免费咨询", text(main, R.id.tv_title));
        assertTrue(main.findViewById(R.id.rb_logo_iv).isSelected());
    }

    @Test
    public void newAndHotMastersListsPage() throws Exception {
        // Eleven masters exceed a page of ten, so the pull-up must add rows, and the HashSet check
        // shows that no name repeats across the two pages.
        masters(11);
        MainActivity main = start(MainActivity.class);
        int[] entries = {R.id.fr_main_xinjindashi_ll, R.id.fr_main_huobaotuijian_ll};
        String[] titles = {"新晋大师", "火爆推荐"};
        for (int i = 0; i < 2; i++) {
            click(main, entries[i]);
            MasterlistActivity list = next(main, MasterlistActivity.class);
            assertEquals(titles[i], text(list, R.id.tv_title));
            PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.fr_master_listt);
            List<String> firstPage = names(rows);
            assertEquals(10, firstPage.size());
            pullUp(rows);
            List<String> all = names(rows);
            assertTrue(all.size() > 10);
            assertEquals(all.size(), new HashSet<>(all).size());
            // Only the new-masters list is ordered newest first; position 1 skips the
            // pull-to-refresh list's header.
            if (i == 0) {
                assertEquals(masters.get(masters.size() - 1).getNickname(), firstPage.get(0));
                rows.getRefreshableView().performItemClick(null, 1, 1);
                assertEquals(firstPage.get(0), text(next(list, MasterDetailsActivity.class), R.id.ac_masterdetails_name));
            }
        }
    }

    /** The server's latest version (its data file) is newer than the app's, so the update dialog downloads it; the daily points toast shows once a day. */
    @Test
    public void updateDialogDownloadsAndDailyPointsOnce() throws Exception {
        // With no user yet, no daily points toast appears, and the update dialog is the latest
        // dialog shown.
        MainActivity main = start(MainActivity.class);
        assertNull(toast());
        View update = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(update, "有新版本可以下载，是否立即更新？") != null);
        find(update, "立即下载").performClick();
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        // The service is driven by hand, created and given one start command, and afterwards the
        // downloaded package must be a non-empty file in the app's SD card folder.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        settle();
        assertTrue(new File(SDUtils.getSDCardPath(main), "zds.apk").length() > 0);
        // After a member is made, the first start of the day shows the points toast and the second
        // start shows none.
        newMember();
        ShadowToast.reset();
        start(MainActivity.class);
        assertEquals("今日登录增长 + 10 积分", toast());
        ShadowToast.reset();
        start(MainActivity.class);
        assertNull(toast());
    }

    @Test
    public void masterZoneTabsPagingCityAndSearch() throws Exception {
        // newest is the last master made, which the city and exact-name searches look for.
        String newest = masters(11).get(masters.size() - 1).getNickname();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_income);
        ViewGroup tabs = ((MasterZoneListFragment) content(main)).getIndicator();
        // The zone has four tabs; the fourth is the online masters tab that opens first.
        assertEquals(4, tabs.getChildCount());
        assertEquals("在线大师", ((TextView) tabs.getChildAt(3)).getText().toString());
        PullToRefreshListView online = zoneList(main);
        assertEquals(10, names(online).size());
        pullUp(online);
        assertTrue(names(online).size() > 10);

        find(tabs, "本地大师").performClick();
        settle();
        // Choosing the first province and its first city shows the newest master, while the second
        // province shows none of this class's masters.
        pickZoneCity(main, 0, 0);
        assertTrue(names(zoneList(main)).contains(newest));
        pickZoneCity(main, 1, 0);
        for (UserModel.User master : masters) {
            assertFalse(names(zoneList(main)).contains(master.getNickname()));
        }

        // Search results must page like the other lists, and every name in them must contain the
        // query.
        type(main, R.id.fr_master_search_et, "测试m");
        click(main, R.id.fr_master_search_iv);
        PullToRefreshListView found = zoneList(main);
        assertEquals(10, names(found).size());
        pullUp(found);
        List<String> all = names(found);
        assertTrue(all.size() > 10);
        for (String name : all) {
            assertTrue(name.contains("测试m"));
        }
        // Searching the newest master's exact name finds only that master, and the right-hand
        // button, with no user logged in, leads to login.
        type(main, R.id.fr_master_search_et, newest);
        click(main, R.id.fr_master_search_iv);
        assertEquals(Collections.singletonList(newest), names(zoneList(main)));
        zoneList(main).getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(newest, text(next(main, MasterDetailsActivity.class), R.id.ac_masterdetails_name));
        click(main, R.id.ib_right);
        next(main, LoginActivity.class);
    }

    @Test
    public void masterDetailsWithServicesAndEvaluations() throws Exception {
        // The master logs in to add a free service, which the member then sees on the master's
        // details.
        UserModel.User master = masters(1).get(0);
        login(master.getUserName(), "secret1");
        ServiceManagementActivity services = start(ServiceManagementActivity.class);
        click(services, R.id.ac_servicemanagement_add_btn);
        AddServiceActivity add = next(services, AddServiceActivity.class);
        String service = uniqueName("服务");
        type(add, R.id.et_add_service_name, service);
        type(add, R.id.et_add_service_body, "看一次八字");
        type(add, R.id.et_add_service_price, "0");
        click(add, R.id.btn_add_service);
        assertEquals("添加服务成功", toast());

        newMember();
        MainActivity main = start(MainActivity.class);
        MasterDetailsActivity details = details(main, master.getUserId());
        assertEquals(master.getNickname(), text(details, R.id.ac_masterdetails_name));
        // These expectations depend on the profile given by newMaster and on the balance and
        // online state that master has.
        assertEquals("擅长八字与风水", text(details, R.id.ac_masterdetails_body));
        assertEquals("在线", text(details, R.id.ac_masterdetails_state_tv));
        assertEquals("余额：0", text(details, R.id.ac_masterdetails_account_balance_tv));
        assertTrue(text(details, R.id.ac_masterdetails_liveness_tv).matches("活跃度\\d+"));
        assertTrue(text(details, R.id.ac_masterdetails_integral_tv).matches("积分：\\d+"));
        assertEquals("服务项目（1）", text(details, R.id.fr_master_details_tv));
        View item = ((ViewGroup) details.findViewById(R.id.fr_master_details_vp)).getChildAt(0);
        assertEquals(service, ((TextView) item.findViewById(R.id.item_master_service_name)).getText().toString());
        assertEquals("￥0", ((TextView) item.findViewById(R.id.item_master_service_price)).getText().toString());

        // The purchase is paid from the balance, then the order list's first item, at position 1
        // after the header, opens the chat, whose right-hand title text leads to the evaluation.
        item.findViewById(R.id.item_master_service_buy).performClick();
        PurchaseActivity2 purchase = next(details, PurchaseActivity2.class);
        click(purchase, R.id.rl_pay_balance_payment);
        click(purchase, R.id.ac_purchase_buy);
        assertEquals("购买成功", toast());
        MyOrderActivity orders = next(purchase, MyOrderActivity.class);
        ((PullToRefreshListView) orders.findViewById(R.id.fr_information_tab_body_list)).getRefreshableView().performItemClick(null, 1, 1);
        ChatActivity chat = next(orders, ChatActivity.class);
        click(chat, R.id.tv_right_text);
        ServiceEvaluationActivity evaluation = next(chat, ServiceEvaluationActivity.class);
        type(evaluation, R.id.ac_service_evaluationg_et_body, "说得很准");
        click(evaluation, R.id.ac_service_evaluationg_send);
        assertEquals("评价成功", toast());

        // The details screen is opened again so it reloads: one evaluation now shows five stars
        // and its single body text.
        details = details(main, master.getUserId());
        assertEquals(R.drawable.ic_star_5, shadowOf(((ImageView) details.findViewById(R.id.ac_masterdetails_star)).getDrawable()).getCreatedFromResId());
        ListView evaluations = ((PullToRefreshListView) details.findViewById(R.id.fr_information_tab_body_list)).getRefreshableView();
        assertEquals(Collections.singletonList("说得很准"), texts(evaluations, R.id.item_evaluatelist_body));
    }

    @Test
    public void likeAndUnlikeAfterLogin() throws Exception {
        UserModel.User master = masters(1).get(0);
        // masters(1) has cleared the user, so opening details shows no toast, and both liking and
        // favouriting send the user to login.
        MainActivity main = start(MainActivity.class);
        ShadowToast.reset();
        MasterDetailsActivity details = details(main, master.getUserId());
        assertNull(toast());
        click(details, R.id.ac_masterdetails_praise_tv);
        next(details, LoginActivity.class);
        click(details, R.id.fr_information_tab_bottom_ll);
        next(details, LoginActivity.class);

        newMember();
        details = details(main, master.getUserId());
        // The count is read before liking, so the check holds whatever likes earlier runs left
        // behind.
        int likes = Integer.parseInt(text(details, R.id.ac_masterdetails_praise_tv));
        click(details, R.id.ac_masterdetails_praise_tv);
        assertEquals("点赞成功", toast());
        assertEquals("" + (likes + 1), text(details, R.id.ac_masterdetails_praise_tv));
        details = details(main, master.getUserId());
        assertEquals("" + (likes + 1), text(details, R.id.ac_masterdetails_praise_tv));
        // A second like tap asks for confirmation, and confirming it cancels the like and restores
        // the earlier count.
        click(details, R.id.ac_masterdetails_praise_tv);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        settle();
        assertEquals("已取消点赞", toast());
        assertEquals("" + likes, text(details, R.id.ac_masterdetails_praise_tv));
    }

    @Test
    public void favouritesAndTheirListPage() throws Exception {
        List<UserModel.User> all = masters(11);
        newMember();
        MainActivity main = start(MainActivity.class);
        // Each of the eleven masters is favourited from its own details screen.
        for (UserModel.User master : all) {
            click(details(main, master.getUserId()), R.id.fr_information_tab_bottom_ll);
            assertEquals("收藏成功", toast());
        }
        // Removing the first master's favourite and adding it again makes it the newest favourite,
        // which is why it is expected at the top of the list.
        MasterDetailsActivity details = details(main, all.get(0).getUserId());
        click(details, R.id.fr_information_tab_bottom_ll);
        assertEquals("取消收藏成功", toast());
        click(details, R.id.fr_information_tab_bottom_ll);
        assertEquals("收藏成功", toast());

        click(main, R.id.rb_income);
        click(main, R.id.ib_right);
        MasterCollectionActivity favourites = next(main, MasterCollectionActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) favourites.findViewById(R.id.ac_mastercollection_list);
        List<String> firstPage = texts(list.getRefreshableView(), R.id.item_favorite_master_name);
        assertEquals(10, firstPage.size());
        assertEquals(all.get(0).getNickname(), firstPage.get(0));
        // The pull-up loads the rest, so the list then holds all eleven masters.
        pullUp(list);
        List<String> names = texts(list.getRefreshableView(), R.id.item_favorite_master_name);
        assertEquals(all.size(), names.size());
        for (UserModel.User master : all) {
            assertTrue(names.contains(master.getNickname()));
        }
        list.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(all.get(0).getNickname(), text(next(favourites, MasterDetailsActivity.class), R.id.ac_masterdetails_name));

        // After logging out through the user tab, favouriting sends the user to login; once a
        // member exists, the same open details screen favourites without being reopened.
        click(main, R.id.rb_user);
        row(main, "退出登录");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        details = details(main, all.get(1).getUserId());
        click(details, R.id.fr_information_tab_bottom_ll);
        next(details, LoginActivity.class);
        newMember();
        click(details, R.id.fr_information_tab_bottom_ll);
        assertEquals("收藏成功", toast());
    }
}
