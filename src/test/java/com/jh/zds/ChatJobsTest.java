/*
 * End-to-end tests of chat after a purchase, the message list, push notices for consultations and
 * calls, the share buttons and some empty screens. Two masters with one service each are made on
 * first use and shared by every test; each test then makes its own member, whose login makes it
 * the current user. buy walks from a master's details through purchase to the orders screen with
 * the payment flag raised only around the buy tap. The notice and call tests run PushService by
 * hand after a login requests it, tap notifications or read started screens, and destroy the
 * service in a finally block.
 */
package com.jh.zds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.service.PushService;

import com.alipay.sdk.app.PayTask;
import com.jh.zds.db.table.MessageTable;
import com.jh.zds.model.UserModel;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.jh.zds.view.activity.AddServiceActivity;
import com.jh.zds.view.activity.CallMasterActivity;
import com.jh.zds.view.activity.ChatActivity;
import com.jh.zds.view.activity.ComplaintFeedbackActivity;
import com.jh.zds.view.activity.ConsultationDetailsActivity;
import com.jh.zds.view.activity.MainActivity;
import com.jh.zds.view.activity.MasterDetailsActivity;
import com.jh.zds.view.activity.MessageListActivity;
import com.jh.zds.view.activity.MyOrderActivity;
import com.jh.zds.view.activity.PurchaseActivity2;
import com.jh.zds.view.activity.PushMessageActivity;
import com.jh.zds.view.activity.ReceivedEvaluationActivity;
import com.jh.zds.view.activity.RegistrationAndLoginActivity;
import com.jh.zds.view.activity.ServiceEvaluationActivity;
import com.jh.zds.view.activity.ShareAppActivity;
import com.jh.zds.view.activity.WaitMasterActivity;
import com.jh.zds.view.activity.WaittingForCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

public class ChatJobsTest extends AppTest {
    /**
     * Filled on first use and shared by all tests in the class, so masters are registered only
     * once per run whatever the test order.
     */
    private static UserModel.User[] masters;

    /** Two masters, each with a service added through AddServiceActivity (made once, on first use). */
    private static UserModel.User master(int i) throws Exception {
        // Both masters are made on the first call whatever i is, and this leaves the second master
        // logged in, which is why tests make their member after calling master.
        if (masters == null) {
            masters = new UserModel.User[2];
            for (int k = 0; k < 2; k++) {
                masters[k] = newMaster();
                // The service is added for the master newMaster has just logged in; its name ends
                // in k, so master 0 sells "八字详批0".
                AddServiceActivity add = start(AddServiceActivity.class);
                type(add, R.id.et_add_service_name, "八字详批" + k);
                type(add, R.id.et_add_service_body, "详批一生运势");
                type(add, R.id.et_add_service_price, "88");
                click(add, R.id.btn_add_service);
                assertEquals("添加服务成功", toast());
            }
        }
        return masters[i];
    }

    /** A plain screen to call a launch from, as the screens' callers do. */
    private static Activity host() {
        // A bare activity gives a place to launch from whose started intents next can read.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The logged-in member buys the master's service from its details page by Alipay (paid for this test only). */
    private static MyOrderActivity buy(UserModel.User master) throws Exception {
        Activity from = host();
        MasterDetailsActivity.launch(from, master.getUserId());
        MasterDetailsActivity details = next(from, MasterDetailsActivity.class);
        click(details, R.id.item_master_service_buy);
        PurchaseActivity2 purchase = next(details, PurchaseActivity2.class);
        // The flag is raised only around the buy tap and cleared in finally, so a failing click
        // cannot leave later purchases marked as paid.
        PayTask.paidForTests = true;
        try {
            click(purchase, R.id.ac_purchase_buy);
            // Waits real time before settling, giving the payment work the tap starts time to
            // deliver its result.
            Thread.sleep(1500);
            settle();
        } finally {
            PayTask.paidForTests = false;
        }
        assertEquals("购买成功", toast());
        return next(purchase, MyOrderActivity.class);
    }


    /**
     * Returns the first view of the type in depth-first order, so in send the layout order decides
     * which EditText, Button and ListView are used.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the chat's input and sends it; returns the rows the message list shows. */
    private static String send(ChatActivity chat, String text) throws Exception {
        View container = chat.findViewById(R.id.container);
        find(container, EditText.class).setText(text);
        Button sendButton = find(container, Button.class);
        // Checks the button text to be sure the first Button found is the send button.
        assertEquals("发送", sendButton.getText().toString());
        sendButton.performClick();
        settle();
        ListView messages = find(container, ListView.class);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < messages.getCount(); i++) {
            // Each row is rendered from the adapter into a new view whose text is appended, so row
            // views must be TextViews; every row ends with a newline.
            rows.append(((TextView) messages.getAdapter().getView(i, null, messages)).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void chatFromAnOrder() throws Exception {
        UserModel.User master = master(0);
        UserModel.User member = newMember();
        MyOrderActivity orders = buy(master);
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.fr_information_tab_body_list)).getRefreshableView();
        // The test expects the bought order at position 1 of the inner list that
        // getRefreshableView returns.
        list.performItemClick(null, 1, 1);
        ChatActivity chat = next(orders, ChatActivity.class);
        assertEquals("服务项目：八字详批0", text(chat, R.id.ac_chat_service_title));
        assertEquals("服务价格：88卦币", text(chat, R.id.ac_chat_service_price));
        assertEquals("客户：" + member.getNickname(), text(chat, R.id.ac_chat_username));
        assertEquals("大师：" + master.getNickname(), text(chat, R.id.ac_chat_mastername));
        String rows = send(chat, "请帮我看看今年的运势");
        assertTrue(rows, rows.contains("购买了您的服务"));
        // A sent message is expected as the last row, in the form nickname, full-width colon,
        // text.
        assertTrue(rows, rows.endsWith(member.getNickname() + "：请帮我看看今年的运势\n"));
        assertEquals("完成", text(chat, R.id.tv_right_text));
        click(chat, R.id.tv_right_text);
        ServiceEvaluationActivity evaluation = next(chat, ServiceEvaluationActivity.class);
        type(evaluation, R.id.ac_service_evaluationg_et_body, "大师说得很准");
        click(evaluation, R.id.ac_service_evaluationg_send);
        assertEquals("评价成功", toast());
        // A successful evaluation finishes the chat screen that opened it.
        assertTrue(chat.isFinishing());
        // the order is finished: the same chat opened from the messages asks the server and shows no "完成"
        MessageListActivity messages = start(MessageListActivity.class);
        ((ListView) messages.findViewById(R.id.ac_messagelist_list)).performItemClick(null, 0, 0);
        chat = next(messages, ChatActivity.class);
        assertEquals(master.getUserName(), chat.getToChatUsername());
        assertFalse(chat.findViewById(R.id.tv_right_text).isShown());
    }

    @Test
    public void messagesNewestFirstEachOpensItsChat() throws Exception {
        // Buying first from master 0 and then master 1 makes master 1's conversation the newer
        // one, which the list shows at position 0.
        UserModel.User first = master(0), second = master(1);
        newMember();
        buy(first);
        buy(second);
        MessageListActivity messages = start(MessageListActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.ac_messagelist_list);
        assertEquals(2, list.getCount());
        assertEquals(second.getUserName(), list.getItemAtPosition(0));
        list.performItemClick(null, 1, 1);
        ChatActivity chat = next(messages, ChatActivity.class);
        assertEquals(first.getUserName(), chat.getToChatUsername());
        assertEquals("完成", text(chat, R.id.tv_right_text));
        send(chat, "在吗");
        // After a message to the first master, a freshly started list puts that conversation back
        // on top.
        list = (ListView) start(MessageListActivity.class).findViewById(R.id.ac_messagelist_list);
        assertEquals(first.getUserName(), list.getItemAtPosition(0));
    }

    @Test
    public void noticesOfACallAndItsReplyOpenTheConsultation() throws Exception {
        UserModel.User master = newMaster();
        UserModel.User member = newMember();
        // The returned text is compared with the consultation body shown later.
        String body = ConsultationJobsTest.post(1, Collections.singletonList(master));
        // Must follow a login, since it consumes the start-service request a login records.
        ServiceController<PushService> push = pushService();
        try {
            login(master.getUserName(), "secret1");
            PushMessageActivity notices = tap("有人向您咨询");
            ListView list = (ListView) notices.findViewById(R.id.ac_pushmessage_lv);
            // Two notices are expected: the consultation at position 0 and the approval notice at
            // position 1.
            assertEquals(2, list.getCount());
            list.performItemClick(null, 1, 1);
            assertNotNull(find(next(notices, ComplaintFeedbackActivity.class).getWindow().getDecorView(), "申请成功，已通过审核"));
            list.performItemClick(null, 0, 0);
            ConsultationDetailsActivity details = next(notices, ConsultationDetailsActivity.class);
            assertEquals(body, text(details, R.id.ac_consultation_body));
            ConsultationJobsTest.reply(details, "宜守不宜攻");
            login(member.getUserName(), "secret1");
            notices = tap("您的咨询有新回复");
            list = (ListView) notices.findViewById(R.id.ac_pushmessage_lv);
            assertEquals("宜守不宜攻", text(list.getAdapter().getView(0, null, list).findViewById(R.id.item_push_message_body)));
            list.performItemClick(null, 0, 0);
            assertEquals(body, text(next(notices, ConsultationDetailsActivity.class), R.id.ac_consultation_body));
            // Opening a notice marks its stored row read, so isRead is 1 after the tap.
            assertEquals(1, ((MessageTable) list.getItemAtPosition(0)).getIsRead());
        } finally {
            // Destroying in finally keeps the service from running on into later tests when an
            // assertion fails.
            push.destroy();
        }
    }

    @Test
    public void callReachesTheMasterAndItsAnswerTheWaitingScreen() throws Exception {
        UserModel.User master = newMaster();
        UserModel.User member = newMember();
        ServiceController<PushService> push = pushService();
        try {
            Activity from = host();
            // The ids are passed as strings, built by concatenating with an empty string.
            WaitMasterActivity.launch(from, "" + member.getUserId(), "" + master.getUserId());
            WaitMasterActivity wait = next(from, WaitMasterActivity.class);
            assertEquals("推送成功显示拨号界面", toast());
            login(master.getUserName(), "secret1");
            // The call screen opened by the push is read through the host, as Robolectric records
            // started activities in one queue.
            CallMasterActivity call = next(from, CallMasterActivity.class);
            // TYPE_KEYGUARD_DIALOG is the window type that lets the call screen show over the lock
            // screen.
            assertEquals(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG, call.getWindow().getAttributes().type);
            click(call, R.id.ac_callmaster_wait_reject_btn);
            login(member.getUserName(), "secret1");
            // The reject reaches the member as a toast once the member is logged in again.
            assertEquals("REJECT", toast());
            // Master id "0" belongs to no user, so the push fails with a toast and the earlier
            // waiting screen stays open.
            WaitMasterActivity.launch(from, "" + member.getUserId(), "0");
            next(from, WaitMasterActivity.class);
            assertEquals("推送失败，用户不存在", toast());
            assertFalse(wait.isFinishing());
        } finally {
            push.destroy();
        }
    }

    /** Runs the push service the logins asked for, as Android would (Robolectric only records the request). */
    private static ServiceController<PushService> pushService() throws InterruptedException {
        // Robolectric only records startService, so the intent is taken from the record and its
        // class checked before the service is built.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        // create then startCommand with flags 0 and start id 1 run the service's start path once,
        // as a first start would.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        settle();
        return service;
    }

    /** Taps the notification with this title and returns the screen it opens. */
    private static PushMessageActivity tap(String title) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every posted notification for an exact title match and fires the first one's
        // content intent; no match fails with the title in the message.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                notification.contentIntent.send();
                settle();
                return next(host(), PushMessageActivity.class);
            }
        }
        throw new AssertionError(title + " not notified");
    }

    @Test
    public void shareButtonsReachWeChatAndQq() throws Exception {
        newMember();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_user);
        row(main, "分享App");
        ShareAppActivity share = next(main, ShareAppActivity.class);
        // Clearing the log leaves only the four share taps' entries to count.
        ShadowLog.clear();
        click(share, R.id.ac_shareapp_weixin);
        click(share, R.id.ac_shareapp_weixin2);
        click(share, R.id.ac_shareapp_qq);
        click(share, R.id.ac_shareapp_qq2);
        int weChat = 0, qq = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // WeChat taps count as lines tagged WXAPI mentioning "webpage"; QQ taps count as ERROR
            // lines with exactly that message, two of each expected.
            weChat += item.tag.equals("WXAPI") && item.msg.contains("webpage") ? 1 : 0;
            qq += item.type == Log.ERROR && item.msg.equals("onError: QQ应用不可用") ? 1 : 0;
        }
        assertEquals(2, weChat);
        assertEquals(2, qq);
    }

    @Test
    public void emptyScreensOpen() throws Exception {
        // Each screen is expected to open and stay open when started with a plain intent.
        assertFalse(start(WaittingForCall.class).isFinishing());
        assertFalse(start(RegistrationAndLoginActivity.class).isFinishing());
        assertFalse(start(ReceivedEvaluationActivity.class).isFinishing());
    }
}
