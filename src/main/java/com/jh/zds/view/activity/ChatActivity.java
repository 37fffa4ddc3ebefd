/*
 * Hosts a one-to-one chat with a given user inside EaseChatFragment, with a card describing the
 * service order when one is passed in. launch packs the user id, order number, master name and
 * order into extras, which onCreate reads without checks. A non-blank order number adds a 完成 title
 * action that opens the service evaluation. With no order number, the screen asks the server for
 * an unfinished order between the current member and this user and adds the action if one comes
 * back. The static activityInstance and MasterApplication.ToChatUsername record the open chat and
 * are cleared on leaving, and an action.finishview broadcast closes the screen.
 */
package com.jh.zds.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.common.Commons;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.google.gson.Gson;
import com.jh.zds.R;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.MessageOrderModel;
import com.jh.zds.model.MyOrderModel;
import com.jh.zds.view.widget.TitleBar;
import com.nUtils.Utils.TLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ChatActivity extends EaseBaseActivity implements EaseChatFragment.EaseChatFragmentListener {

    private EaseChatFragment chatFragment;
    /**
     * Set to the open chat in onCreate, and cleared in onDestroy only while it still points at
     * this instance.
     */
    public static ChatActivity activityInstance;
    /**
     * Static, so it holds the user of the most recently created chat screen.
     */
    public static String toChatUsername;
    public static final String USERID = "userId";
    public static final String ORDERNO = "orderNo";
    public static final String MASTERNAME = "masterName";
    public static final String ORDER = "order";
    private LinearLayout service_ll;
    private TextView tv_service_body, tv_service_title, tv_service_price, tv_chat_username, tv_chat_mastername;
    private MyOrderModel.Order mOrder;
    /**
     * Also serves as the Gson target type in UserCallback, so it must be created before the order
     * request is sent.
     */
    private MessageOrderModel messageOrderModel;
    public TitleBar titleBar;
    /**
     * Empty until read from extras or filled by the unfinished-order reply; a blank value means no
     * 完成 action.
     */
    String orderNo = "";
    String MasterName;

    /**
     * @param context
     * @param userId     当前聊天大师id
     * @param orderNo    订单号
     * @param masterName 大师名称
     * @param order      跳转时携带的订单对象
     */
    public static void launch(Context context, String userId, String orderNo, String masterName, MyOrderModel.Order order) {
        Intent intent = new Intent(context, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USERID, userId);
        bundle.putString(ORDERNO, orderNo);
        bundle.putString(MASTERNAME, masterName);
        // The order must be Serializable to travel in the bundle; onCreate reads it back with
        // getSerializableExtra.
        bundle.putSerializable(ORDER, order);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);

        titleBar = (TitleBar) findViewById(R.id.base_titleBar);

        IntentFilter intentFilter = new IntentFilter();
        // Registered here and unregistered in onDestroy; any sender of this action closes the
        // chat.
        intentFilter.addAction("action.finishview");
        registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        service_ll = (LinearLayout) findViewById(R.id.ac_chat_service_ll);
        tv_service_body = (TextView) findViewById(R.id.ac_chat_service_body);
        tv_service_title = (TextView) findViewById(R.id.ac_chat_service_title);
        tv_service_price = (TextView) findViewById(R.id.ac_chat_service_price);
        tv_chat_username = (TextView) findViewById(R.id.ac_chat_username);
        tv_chat_mastername = (TextView) findViewById(R.id.ac_chat_mastername);

        activityInstance = this;
        //get user id or group id
        toChatUsername = getIntent().getExtras().getString(USERID);
        orderNo = getIntent().getExtras().getString(ORDERNO);
        MasterName = getIntent().getExtras().getString(MASTERNAME);
        mOrder = (MyOrderModel.Order) getIntent().getSerializableExtra(ORDER);

        // The order card is shown only when an order object was passed.
        if (mOrder != null) {
            service_ll.setVisibility(View.VISIBLE);
            tv_service_body.setText(mOrder.getServiceIntroduction());
            tv_service_title.setText("服务项目：" + mOrder.getServiceName());
            tv_service_price.setText("服务价格：" + mOrder.getServicePrice() + "卦币");
            tv_chat_username.setText("客户：" + mOrder.getMemberName());
            tv_chat_mastername.setText("大师：" + mOrder.getMasterName());
        } else {
            service_ll.setVisibility(View.GONE);
        }


        // Application-wide record of whom the user is chatting with; onDestroy and onReturnClick
        // reset it to an empty string.
        MasterApplication.ToChatUsername = toChatUsername;

        if (StringUtil.isNotBlank(MasterName)) {
            titleBar.showTitle("大师" + MasterName + "的预测室");
        } else {
            titleBar.showTitle(MasterApplication.ToChatUsername);
        }
        // With a known order number, the action is added right away.
        if (StringUtil.isNotBlank(orderNo)) {
            titleBar.setRightText("完成");
            titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isNotBlank(orderNo)) {
                        ServiceEvaluationActivity.launch(ChatActivity.this, orderNo);
                    } else {
                        ToastUtils.showToast(ChatActivity.this, "未从订单列进入，不能评论");
                    }
                }
            });
        } else {
            // With no order number, asks the server for the current unfinished order between this
            // member and the chat user; the member name is left out when no user is logged in.
            messageOrderModel = new MessageOrderModel();
            Map<String, String> datas = new HashMap<>();
            if (MasterApplication.context().getmUser() != null) {
                datas.put("memberUserName", MasterApplication.context().getmUser().getUserName());
            }
            datas.put("masterUserName", toChatUsername);
            OkHttpUtils.get().url(Urls.GETCURRENTNOTFINISHEDORDER)
                    .params(datas)
                    .build()
                    .execute(new UserCallback() {
                    });
        }
        //use EaseChatFragment
        chatFragment = new EaseChatFragment();
        //pass parameters to chat fragment
        Bundle args = new Bundle();
        args.putInt("chatType", 1);
        args.putString(USERID, toChatUsername);
        chatFragment.setArguments(args);
        chatFragment.setChatFragmentListener(this);
        // The fragment takes the chat user from the USERID argument and reports events back
        // through the listener set above.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }


    /**
     * Logs the raw body and parses it into MessageOrderModel; a zero result with data supplies the
     * order number and installs the same 完成 action as onCreate.
     */
    public abstract class UserCallback extends Callback<String> {

        @Override
        public String parseNetworkResponse(Response response) throws IOException {
            String str = response.body().string();
            TLog.log(str);
            return str;
        }

        @Override
        public void onError(Call call, Exception e) {
            TLog.log("onError:" + e.getMessage());
        }

        @Override
        public void onResponse(String response) {
            if (response != null) {
                Gson gson = new Gson();
                messageOrderModel = gson.fromJson(response,
                        messageOrderModel.getClass());
                if (messageOrderModel.getResult() == 0 && messageOrderModel.getData() != null) {
                    orderNo = messageOrderModel.getData().getOrderNo();
                    if (StringUtil.isNotBlank(orderNo)) {
                        titleBar.setRightText("完成");
                        titleBar.setOnRightTextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StringUtil.isNotBlank(orderNo)) {
                                    ServiceEvaluationActivity.launch(ChatActivity.this, orderNo);
                                } else {
                                    ToastUtils.showToast(ChatActivity.this, "未从订单列进入，不能评论");
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.finishview")) {
                ActivityFinis();
            }
        }
    };

    public void ActivityFinis() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer chat opened through onNewIntent keeps its handle and user.
        if (activityInstance == this) {
            activityInstance = null;
            MasterApplication.ToChatUsername = "";
        }
        unregisterReceiver(mRefreshBroadcastReceiver);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // enter the new chat page
        String username = intent.getStringExtra(USERID);
        // For the same user the current screen stays; for another user this screen closes and a
        // new one starts with the new intent.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment instead of the default handling.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    public void onReturnClick(View view) {
        // When hosted inside a parent activity, the parent is finished instead of this one; the
        // current chat user is cleared in both cases.
        Activity parentActivity = getParent();
        if (parentActivity != null) {
            parentActivity.finish();
            MasterApplication.ToChatUsername = "";
        } else {
            MasterApplication.ToChatUsername = "";
            finish();
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (MasterApplication.context().getmUser() != null) {// 用户头像
            // Uses the thumbnail URL when present, otherwise the full head photo; both go through
            // FormatData.
            if (MasterApplication.context().getmUser().getImgUrlThum() == null) {
                message.setAttribute(Commons.EaseUiHeadPhoto,
                        StringUtil.FormatData(MasterApplication.context()
                                .getmUser().getHeadPhotoUrl()));
            } else {
                message.setAttribute(Commons.EaseUiHeadPhoto,
                        StringUtil.FormatData(MasterApplication.context()
                                .getmUser().getImgUrlThum()));
            }
            message.setAttribute(Commons.EaseUiNickName,
                    StringUtil.FormatData(MasterApplication.context()
                            .getmUser().getNickname()));
        } else {
            // Without a logged-in user, the avatar and nickname attributes are set to empty
            // strings.
            message.setAttribute(Commons.EaseUiHeadPhoto, "");
            message.setAttribute(Commons.EaseUiNickName, "");
        }
    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String username) {
        ToastUtils.showToast(this, "点击了" + username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，这里不做覆盖，如需覆盖，return true
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }
}
