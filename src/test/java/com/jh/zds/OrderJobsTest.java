/*
 * Drives the app's order flows through Robolectric screens: buying coins, a master adding a priced
 * service, a member buying it from coin balance or by Alipay, evaluating and complaining about
 * orders, and withdrawing coins. The private helpers build on each other: masterWithService sets
 * up a master and one service, buyCoins tops up coins, purchase opens that service's pay screen,
 * buyFromBalance completes the purchase and returns the order screen, and evaluate opens the first
 * open order's chat. Assertions read screens as text through shown, rows and orders. The static
 * PayTask.paidForTests flag is shared state: payPaid raises it around a single tap, and the @After
 * method lowers it after every test.
 */
package com.jh.zds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jh.zds.adapter.PostinforAdapter;
import com.jh.zds.model.UserModel;
import com.jh.zds.view.activity.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class OrderJobsTest extends AppTest {
    /**
     * Runs after every test, failed ones included, because the flag is static and would otherwise
     * carry a paid answer into whichever test runs next.
     */
    @After
    public void unpaid() {
        PayTask.paidForTests = false;
    }


    /**
     * String.valueOf turns a missing error into the text "null", so a field with no error fails an
     * equality check instead of throwing.
     */
    private static String error(Activity screen, int id) {
        return String.valueOf(((EditText) screen.findViewById(id)).getError());
    }

    /** The visible texts under the view, each followed by a space. */
    private static String shown(View view) {
        // A hidden or gone view adds nothing, and neither do its children, because the recursion
        // stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Any TextView, including buttons and EditTexts, adds its text and a trailing space; a tab
        // strip labelled A and B yields "A B ".
        StringBuilder s = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        // Children are visited depth first in index order, so the text reads in layout order; the
        // instanceof test in the condition skips the loop for plain views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The loop stops descending once the view itself matches, so a matching group is returned
        // rather than a match inside it; otherwise the first match found depth first is returned.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Reached when the view matches or none of its children held a match; null means no view
        // of the type exists under it.
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** The list's rows as its adapter draws them. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Starts at the header count because a ListView with headers returns a wrapping adapter
        // whose positions include the headers first; with one header, position 1 is the first real
        // row, as performItemClick(null, 1, 0) elsewhere relies on.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view and flattened through shown, so the
            // strings are what the adapter draws, not what is currently on screen.
            rows.add(shown(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The list of the order tab at the position (MyOrderActivity, CustomerOrderActivity). */
    private static ListView orders(FragmentActivity screen, int tab) {
        // A FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + item
        // id, so tab must be that page's item id, and the page's fragment must already exist with
        // its view for the ListView to be found.
        return find(screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.base_order_pager + ":" + tab)
                .getView(), ListView.class);
    }

    /** Scrolls the pull-to-refresh list to its end and pulls up there. */
    private static void pullUp(View pull) throws InterruptedException {
        ListView list = find(pull, ListView.class);
        // Moves to the last row first, so the list is at its end when the gesture starts; the 100
        // ms idle lets that scroll take effect.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A press at y 500 followed by a move to y 0 is a 500-pixel upward drag on the pull view.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
        // The 600 ms idle runs the view's delayed callbacks before settle waits for the loaded
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
    }

    /** Pays by Alipay on the screen, the stand-in answering paid. */
    private static void payPaid(Activity screen) throws InterruptedException {
        PayTask.paidForTests = true;
        // The finally lowers the flag even if the click throws, so only this one tap sees a paid
        // answer.
        try {
            click(screen, R.id.ac_purchase_buy);
            settle();
        } finally {
            PayTask.paidForTests = false;
        }
    }

    /**
     * Enters the amount on the coin purchase screen and pays with the paid flag raised; the test
     * fails unless the payment-succeeded toast appears.
     */
    private static void buyCoins(int coins) throws Exception {
        PurchaseActivity buy = start(PurchaseActivity.class);
        type(buy, R.id.ac_purchase_input_amount, "" + coins);
        payPaid(buy);
        assertEquals("支付成功", toast());
    }

    /**
     * Creates the master first, then adds one service with the given name and price and a fixed
     * body; the returned user is what purchase uses to find that service.
     */
    private static UserModel.User masterWithService(String service, int price) throws Exception {
        UserModel.User master = newMaster();
        AddServiceActivity add = start(AddServiceActivity.class);
        type(add, R.id.et_add_service_name, service);
        type(add, R.id.et_add_service_body, "看八字，论运程");
        type(add, R.id.et_add_service_price, "" + price);
        click(add, R.id.btn_add_service);
        assertEquals("添加服务成功", toast());
        return master;
    }

    /** Taps the buy button of the master's service on the master's page. */
    private static PurchaseActivity2 purchase(UserModel.User master) throws Exception {
        MasterDetailsActivity details = start(MasterDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MasterDetailsActivity.class).putExtra(MasterDetailsActivity.MASTERID, master.getUserId()));
        // findViewById takes the first buy button; a master set up by masterWithService has one
        // service, so this is that service.
        click(details, R.id.item_master_service_buy);
        return next(details, PurchaseActivity2.class);
    }

    /**
     * The buyer needs at least the service price in coins, otherwise the success toast is not
     * shown and the assertion fails.
     */
    private static MyOrderActivity buyFromBalance(UserModel.User master) throws Exception {
        PurchaseActivity2 pay = purchase(master);
        click(pay, R.id.rl_pay_balance_payment);
        click(pay, R.id.ac_purchase_buy);
        assertEquals("购买成功", toast());
        return next(pay, MyOrderActivity.class);
    }

    /** Opens the first unfinished order's chat and taps "完成". */
    private static ServiceEvaluationActivity evaluate(MyOrderActivity mine) throws Exception {
        // Position 1 is the first order row, after the one header; the clicked view may be null
        // since only the item listener receives it.
        orders(mine, 0).performItemClick(null, 1, 0);
        ChatActivity chat = next(mine, ChatActivity.class);
        // The chat's right-hand title text is the finish action; customerOrders checks it is
        // hidden for the master.
        click(chat, R.id.tv_right_text);
        return next(chat, ServiceEvaluationActivity.class);
    }

    @Test
    public void buyCoins() throws Exception {
        newMember();
        PurchaseActivity buy = start(PurchaseActivity.class);
        assertEquals("账户余额：0卦币", text(buy, R.id.ac_purchase_balance));
        click(buy, R.id.ac_purchase_buy);
        assertEquals("请输入购买金额", toast());
        type(buy, R.id.ac_purchase_input_amount, "50");
        click(buy, R.id.ac_purchase_buy);
        assertEquals("支付失败", toast());
        click(buy, R.id.rl_pay_wxpay);
        type(buy, R.id.ac_purchase_input_amount, "50");
        click(buy, R.id.ac_purchase_buy);
        assertEquals("", toast());
        // A newly started screen rereads the balance; the old screen's text is not relied on.
        assertEquals("账户余额：0卦币", text(start(PurchaseActivity.class), R.id.ac_purchase_balance));
        buyCoins(50);
        assertEquals("账户余额：50卦币", text(start(PurchaseActivity.class), R.id.ac_purchase_balance));
    }

    @Test
    public void buyMasterService() throws Exception {
        String service = uniqueName("合婚");
        UserModel.User master = masterWithService(service, 30);
        UserModel.User member = newMember();
        buyCoins(40);
        // 40 coins pay for one 30-coin order, leaving 10, and the order list then has one row.
        assertEquals(1, rows(orders(buyFromBalance(master), 0)).size());
        PurchaseActivity2 pay = purchase(master);
        // The pay screen shows the remaining 10 coins beside the ¥30 price, so the balance payment
        // below is refused.
        assertEquals("账户余额：10卦币 ￥30", text(pay, R.id.ac_purchase_balance) + " " + text(pay, R.id.tv_cost1));
        click(pay, R.id.rl_pay_balance_payment);
        click(pay, R.id.ac_purchase_buy);
        assertEquals("卦币余额不足", toast());
        // Alipay without the paid flag answers failed; payPaid then repeats the tap with the flag
        // raised.
        click(pay, R.id.rl_pay_alipay);
        click(pay, R.id.ac_purchase_buy);
        settle();
        assertEquals("支付失败", toast());
        member.setNickname(null); // a buyer without a nickname is named by the masked phone number
        payPaid(pay);
        assertEquals("购买成功", toast());
        MyOrderActivity mine = next(pay, MyOrderActivity.class);
        List<String> rows = rows(orders(mine, 0));
        // Both orders are listed, and the first row starts with the service name, its price in
        // coins and the master's nickname.
        assertTrue(rows.toString(), rows.size() == 2 && rows.get(0).startsWith(service + " 30卦币 大师：" + master.getNickname()));
        orders(mine, 0).performItemClick(null, 1, 0);
        // The first message carries the buyer's user name; the second names the buyer by phone
        // with digits four to seven masked, so 13812345678 becomes 138****5678.
        List<String> sent = rows(find(next(mine, ChatActivity.class).findViewById(R.id.container), ListView.class));
        String mobile = member.getMobile();
        assertTrue(sent.toString(), sent.get(0).contains("测试" + member.getUserName() + "购买了您的服务，请及时反馈！")
                && sent.get(1).contains(mobile.substring(0, 3) + "****" + mobile.substring(7) + "购买了您的服务"));
    }

    @Test
    public void myOrders() throws Exception {
        String service = uniqueName("起名");
        UserModel.User master = masterWithService(service, 20);
        newMember();
        buyCoins(20);
        MyOrderActivity mine = buyFromBalance(master);
        // The five tabs are unfinished, finished, complaint pending, complaint upheld and
        // complaint rejected; orders(mine, tab) indexes them in that order.
        assertEquals("未完成 已完成 投诉中 投诉成功 投诉失败 ", shown(mine.findViewById(R.id.tab_fr_baseviewpager_pagerindicator)));
        List<String> open = rows(orders(mine, 0));
        // A new order is unfinished, and its row ends with that state and the complaint button's
        // label.
        assertTrue(open.toString(), open.size() == 1 && open.get(0).startsWith(service + " 20卦币") && open.get(0).endsWith("未完成 投诉 "));
        for (int tab = 1; tab < 5; tab++) {
            assertEquals(0, rows(orders(mine, tab)).size());
        }
        ServiceEvaluationActivity evaluation = evaluate(mine);
        type(evaluation, R.id.ac_service_evaluationg_et_body, "很准");
        click(evaluation, R.id.ac_service_evaluationg_send);
        assertEquals("评价成功", toast());
        // A sent evaluation finishes the order: the unfinished tab empties and a newly started
        // order screen lists it under finished.
        assertEquals(0, rows(orders(mine, 0)).size());
        open = rows(orders(start(MyOrderActivity.class), 1));
        assertTrue(open.toString(), open.size() == 1 && open.get(0).endsWith("已完成 投诉 "));
    }

    @Test
    public void customerOrders() throws Exception {
        String service = uniqueName("择日");
        UserModel.User master = masterWithService(service, 10);
        UserModel.User member = newMember();
        buyCoins(10);
        buyFromBalance(master);
        // Switches to the master's account, then reaches the customer order screen through the
        // user tab's row.
        login(master.getUserName(), "secret1");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_user);
        row(main, "客户订单");
        CustomerOrderActivity customers = next(main, CustomerOrderActivity.class);
        List<String> open = rows(orders(customers, 0));
        // A master's row names master and customer separated by four spaces and ends with the
        // state alone, with no complaint button.
        assertTrue(open.toString(), open.size() == 1 && open.get(0).startsWith(service + " 10卦币 大师：" + master.getNickname()
                + "    客户：" + member.getNickname()) && open.get(0).endsWith("未完成 "));
        assertEquals(0, rows(orders(customers, 1)).size());
        // The master chats with the customer about the order, but completing it is the buyer's.
        orders(customers, 0).performItemClick(null, 1, 0);
        ChatActivity chat = next(customers, ChatActivity.class);
        assertTrue(chat.findViewById(R.id.ac_chat_service_ll).isShown());
        assertFalse(chat.findViewById(R.id.tv_right_text).isShown());
    }

    @Test
    public void evaluateService() throws Exception {
        UserModel.User master = masterWithService(uniqueName("看相"), 1);
        newMember();
        // 11 coins buy eleven 1-coin orders, one per tap on the same balance-paying screen, so the
        // master gets 11 evaluations, one more than the list's first page of 10.
        buyCoins(11);
        PurchaseActivity2 pay = purchase(master);
        click(pay, R.id.rl_pay_balance_payment);
        for (int i = 0; i < 11; i++) {
            click(pay, R.id.ac_purchase_buy);
        }
        MyOrderActivity mine = start(MyOrderActivity.class);
        ServiceEvaluationActivity evaluation = evaluate(mine);
        // An empty body is refused with an error on the field, not a toast.
        click(evaluation, R.id.ac_service_evaluationg_send);
        assertEquals("评价内容不能为空", error(evaluation, R.id.ac_service_evaluationg_et_body));
        ((ViewGroup) evaluation.findViewById(R.id.ac_service_evaluationg_ratingbar)).getChildAt(3).performClick();
        type(evaluation, R.id.ac_service_evaluationg_et_body, "说得很准");
        // Opening the emoji panel and picking its first grid item adds an emoji after the typed
        // text, with the cursor left at the end.
        click(evaluation, R.id.ac_service_evaluationg_add_emojincon_ll);
        find(evaluation.findViewById(R.id.ac_service_evaluationg_emojicon_menu_container), GridView.class).performItemClick(null, 0, 0);
        String comment = text(evaluation, R.id.ac_service_evaluationg_et_body);
        assertTrue(comment, comment.startsWith("说得很准") && comment.length() > 4);
        assertEquals(comment.length(), ((EditText) evaluation.findViewById(R.id.ac_service_evaluationg_et_body)).getSelectionStart());
        click(evaluation, R.id.ac_service_evaluationg_send);
        assertEquals("评价成功", toast());
        // evaluate always opens the first unfinished row, so each pass finishes the next of the
        // ten remaining orders.
        for (int i = 0; i < 10; i++) {
            evaluation = evaluate(mine);
            type(evaluation, R.id.ac_service_evaluationg_et_body, "好");
            click(evaluation, R.id.ac_service_evaluationg_send);
        }
        assertEquals(0, rows(orders(mine, 0)).size());
        login(master.getUserName(), "secret1");
        View pull = start(EvaluateListActivity.class).findViewById(R.id.ac_evaluatelist_list);
        ListView list = find(pull, ListView.class);
        assertEquals(10, rows(list).size());
        // The first row after the header holds the commented evaluation, the first one sent.
        View first = list.getAdapter().getView(1, null, list);
        assertTrue(shown(first), shown(first).contains(comment));
        ImageView stars = (ImageView) first.findViewById(R.id.item_evaluatelist_ratingbar);
        // The star count is read from the drawable's resource id: the rating bar child at index 3,
        // tapped above, gives ic_star_4.
        assertEquals(R.drawable.ic_star_4, shadowOf(stars.getDrawable()).getCreatedFromResId());
        pullUp(pull);
        // The first pull-up loads the eleventh evaluation; the second finds nothing more and shows
        // the reached-the-bottom toast.
        assertEquals(11, rows(list).size());
        pullUp(pull);
        assertEquals("已到底", toast());
    }

    @Test
    public void complaintOnOwnOrder() throws Exception {
        String service = uniqueName("风水");
        UserModel.User master = masterWithService(service, 5);
        newMember();
        buyCoins(5);
        MyOrderActivity mine = buyFromBalance(master);
        ListView open = orders(mine, 0);
        open.getAdapter().getView(1, null, open).findViewById(R.id.item_myorder_complaint).performClick();
        OrderComplaintActivity complaint = next(mine, OrderComplaintActivity.class);
        // The complaint screen receives the order's id as its ID extra.
        assertEquals(1, complaint.getIntent().getIntExtra(OrderComplaintActivity.ID, 0));
        // Submitting checks the description, then the contact field, then at least one picture,
        // reporting only the first that is missing.
        click(complaint, R.id.wancheng);
        assertEquals("叙述建议不可为空", error(complaint, R.id.et_submit_content));
        type(complaint, R.id.et_submit_content, "付款后大师一直不回复");
        click(complaint, R.id.wancheng);
        assertEquals("联系方式", error(complaint, R.id.et_qq));
        type(complaint, R.id.et_qq, "12345678");
        click(complaint, R.id.wancheng);
        assertEquals("请添加至少一张图片", toast());
        // Two pictures are added through the screen's PicListener callback, each followed by
        // picking an image.
        for (int i = 0; i < 2; i++) {
            ((PostinforAdapter.PicListener) complaint).AddPic();
            pickPicture(complaint);
        }
        click(complaint, R.id.wancheng);
        // A successful upload closes the screen, and the order moves to the third tab, complaint
        // pending.
        assertEquals("上传成功！", toast());
        assertTrue(complaint.isFinishing());
        List<String> complained = rows(orders(start(MyOrderActivity.class), 2));
        assertTrue(complained.toString(), complained.size() == 1 && complained.get(0).startsWith(service)
                && complained.get(0).endsWith("投诉中 "));
    }

    @Test
    public void withdrawAndFinancialDetails() throws Exception {
        UserModel.User member = newMember();
        buyCoins(50);
        login(member.getUserName(), "secret1");
        WithdrawCashActivity withdraw = start(WithdrawCashActivity.class);
        assertEquals("账户总额：50卦币", text(withdraw, R.id.ac_withdrawcash_all_cash));
        int[] fields = {R.id.et_withdrawcash_amount, R.id.et_withdrawcash_name, R.id.et_withdrawcash_account_number};
        String[] errors = {"请输入提现金额", "请输入真实姓名", "请输入支付宝账号"};
        String[] values = {"60", "王小明", "wxm@example.com"};
        // Each apply tap reports the first empty field, which is then filled, so after the loop
        // all three fields hold values.
        for (int i = 0; i < 3; i++) {
            click(withdraw, R.id.ac_withdrawcash_btn_apply);
            assertEquals(errors[i], error(withdraw, fields[i]));
            type(withdraw, fields[i], values[i]);
        }
        // 60 exceeds the 50-coin balance, so the first complete request is refused for balance.
        click(withdraw, R.id.ac_withdrawcash_btn_apply);
        assertEquals("余额不足", toast());
        // An amount far above any balance, and above int range, still gets the balance message.
        type(withdraw, R.id.et_withdrawcash_amount, "99999999999");
        click(withdraw, R.id.ac_withdrawcash_btn_apply);
        assertEquals("余额不足", toast());
        type(withdraw, R.id.et_withdrawcash_amount, "20");
        click(withdraw, R.id.ac_withdrawcash_btn_apply);
        assertEquals("提现申请已提交，请等待处理", toast());
        assertTrue(withdraw.isFinishing());
        List<String> moves = rows(find(start(FinancialDetailsActivity.class).findViewById(R.id.ac_myorder_tab), ListView.class));
        // The newest movement comes first: the 20-coin withdrawal with a minus sign and two
        // decimals, then the 50-coin top-up with a plus sign.
        assertTrue(moves.toString(), moves.size() == 2 && moves.get(0).startsWith("提现申请") && moves.get(0).endsWith("-20.00 ")
                && moves.get(1).startsWith("充值") && moves.get(1).endsWith("+50.00 "));
    }
}
