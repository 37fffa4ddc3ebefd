package com.jh.zds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.db.table.MessageTable;
import com.jh.zds.model.UserModel;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.jh.zds.view.activity.AddServiceActivity;
import com.jh.zds.view.activity.CallMasterActivity;
import com.jh.zds.view.activity.ChatActivity;
import com.jh.zds.view.activity.ComplaintFeedbackActivity;
import com.jh.zds.view.activity.CustomerOrderActivity;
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

import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ChatJobsTest extends AppTest {
    private static UserModel.User[] masters;

    /** Two masters, each with a service added through AddServiceActivity (made once, on first use). */
    private static UserModel.User master(int i) throws Exception {
        if (masters == null) {
            masters = new UserModel.User[2];
            for (int k = 0; k < 2; k++) {
                masters[k] = newMaster();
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
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The logged-in member buys the master's service from its details page by Alipay (paid for this test only). */
    private static MyOrderActivity buy(UserModel.User master) throws Exception {
        Activity from = host();
        MasterDetailsActivity.launch(from, master.getUserId());
        MasterDetailsActivity details = next(from, MasterDetailsActivity.class);
        click(details, R.id.item_master_service_buy);
        PurchaseActivity2 purchase = next(details, PurchaseActivity2.class);
        PayTask.paidForTests = true;
        try {
            click(purchase, R.id.ac_purchase_buy);
            Thread.sleep(1500);
            settle();
        } finally {
            PayTask.paidForTests = false;
        }
        assertEquals("购买成功", toast());
        return next(purchase, MyOrderActivity.class);
    }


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
        View sendButton = find(container, Button.class);
        assertEquals("发送", ((Button) sendButton).getText().toString());
        sendButton.performClick();
        settle();
        ListView messages = find(container, ListView.class);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < messages.getCount(); i++) {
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
        list.performItemClick(null, 1, 1);
        ChatActivity chat = next(orders, ChatActivity.class);
        assertEquals("服务项目：八字详批0", text(chat, R.id.ac_chat_service_title));
        assertEquals("服务价格：88卦币", text(chat, R.id.ac_chat_service_price));
        assertEquals("客户：" + member.getNickname(), text(chat, R.id.ac_chat_username));
        assertEquals("大师：" + master.getNickname(), text(chat, R.id.ac_chat_mastername));
        String rows = send(chat, "请帮我看看今年的运势");
        assertTrue(rows, rows.contains("购买了您的服务"));
        assertTrue(rows, rows.endsWith(member.getNickname() + "：请帮我看看今年的运势\n"));
        assertEquals("完成", text(chat, R.id.tv_right_text));
        click(chat, R.id.tv_right_text);
        ServiceEvaluationActivity evaluation = next(chat, ServiceEvaluationActivity.class);
        type(evaluation, R.id.ac_service_evaluationg_et_body, "大师说得很准");
        click(evaluation, R.id.ac_service_evaluationg_send);
        assertEquals("评价成功", toast());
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
        list = (ListView) start(MessageListActivity.class).findViewById(R.id.ac_messagelist_list);
        assertEquals(first.getUserName(), list.getItemAtPosition(0));
    }

    @Test
    public void pushRecordsNewestFirstEachOpensByType() throws Exception {
        newMember();
        // No push server delivers here: the test stores two records as the app's push receiver would.
        DbUtils db = MasterApplication.context().getDb();
        db.save(new Gson().fromJson("{msgType:'BUYSERVICE',title:'有人购买了您的服务'}", MessageTable.class));
        db.save(new Gson().fromJson("{msgType:'ORDERCOMPLAINT',title:'投诉反馈',remarks:'投诉已处理'}", MessageTable.class));
        PushMessageActivity push = start(PushMessageActivity.class);
        ListView list = (ListView) push.findViewById(R.id.ac_pushmessage_lv);
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        assertNotNull(find(next(push, ComplaintFeedbackActivity.class).getWindow().getDecorView(), "投诉已处理"));
        list.performItemClick(null, 1, 1);
        next(push, CustomerOrderActivity.class);
        for (MessageTable record : db.findAll(MessageTable.class)) {
            assertEquals(1, record.getIsRead());
        }
    }

    @Test
    public void waitMasterSendsTheDialPush() throws Exception {
        UserModel.User called = newMember();
        UserModel.User caller = newMember();
        Activity from = host();
        WaitMasterActivity.launch(from, "" + caller.getUserId(), "" + called.getUserId());
        WaitMasterActivity wait = next(from, WaitMasterActivity.class);
        assertEquals("推送成功显示拨号界面", toast());
        WaitMasterActivity.launch(from, "" + caller.getUserId(), "0");
        next(from, WaitMasterActivity.class);
        assertEquals("推送失败，用户不存在", toast());
        assertFalse(wait.isFinishing());
    }

    @Test
    public void callMasterOpensAndItsButtonSendsThePush() throws Exception {
        UserModel.User caller = newMember();
        newMember();
        Activity from = host();
        CallMasterActivity.launch(from);
        CallMasterActivity call = next(from, CallMasterActivity.class);
        assertEquals(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG, call.getWindow().getAttributes().type);
        click(call, R.id.ac_callmaster_wait_reject_btn);
        assertEquals("参数toUserId不正确", toast());
        ShadowToast.reset();
        CallMasterActivity.launch(from);
        Intent incoming = shadowOf(from).getNextStartedActivity();
        call = start(CallMasterActivity.class, incoming.putExtra("fromUserId", "" + caller.getUserId()));
        click(call, R.id.ac_callmaster_wait_reject_btn);
        assertNull(toast());
    }

    @Test
    public void shareButtonsReachWeChatAndQq() throws Exception {
        newMember();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_user);
        row(main, "分享App");
        ShareAppActivity share = next(main, ShareAppActivity.class);
        ShadowLog.clear();
        click(share, R.id.ac_shareapp_weixin);
        click(share, R.id.ac_shareapp_weixin2);
        click(share, R.id.ac_shareapp_qq);
        click(share, R.id.ac_shareapp_qq2);
        int weChat = 0, qq = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            weChat += item.tag.equals("WXAPI") && item.msg.contains("webpage") ? 1 : 0;
            qq += item.type == Log.ERROR && item.msg.equals("onError: QQ应用不可用") ? 1 : 0;
        }
        assertEquals(2, weChat);
        assertEquals(2, qq);
    }

    @Test
    public void emptyScreensOpen() throws Exception {
        assertFalse(start(WaittingForCall.class).isFinishing());
        assertFalse(start(RegistrationAndLoginActivity.class).isFinishing());
        assertFalse(start(ReceivedEvaluationActivity.class).isFinishing());
    }
}
