/*
 * Pays for one service whose price, provider name, service name and id come in through launch's
 * extras, by Alipay, WeChat Pay or the user's 卦币 balance. initView copies the extras into static
 * fields and shows them, and onResume fetches the balance. PayCommodity posts an order-info
 * request or, for balance payment, the BUYSERVICE request directly. Replies come back through
 * AcdoStuffWithResult by model type. An Alipay result reaches mHandler after a delay and on status
 * 9000 posts BUYSERVICE, and PayStartup also posts it for the WeChat path. A successful BUYSERVICE
 * reply opens the order list and sends the provider an Easemob text message.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.PayResult;
import com.jh.zds.common.utils.TLog;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.BalanceModel;
import com.jh.zds.model.PayInfoModel;
import com.jh.zds.model.UserModel;
import com.jh.zds.model.WXPayInfoModel;
import com.jh.zds.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;
import com.nUtils.Utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买服务支付页面
 */
public class PurchaseActivity2 extends BaseActivity implements WXPayEntryActivity.PayStart {

    /**
     * Extra keys shared by the launch methods and initView; writer and reader must use the same
     * constants.
     */
    public static final String COST = "cost";
    public static final String NAME = "neme";
    public static final String SERVICE = "service";
    public static final String SERVICEID = "serviceid";

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public static final String RSA_PUBLIC = "";       //支付宝公钥
    @ViewInject(R.id.tv_project_namse)
    private TextView tv_project_namse;                      //项目名称
    @ViewInject(R.id.tv_cost1)
    private TextView tv_cost1;
    @ViewInject(R.id.tv_master_namse)
    private TextView tv_master_namse;
    @ViewInject(R.id.tv_cost2)
    private TextView tv_cost2;

    @ViewInject(R.id.iv_pay_wxPay_arrow)
    private ImageView iv_wxPay;                     //微信支付图标
    @ViewInject(R.id.iv_pay_alipay_arrow)
    private ImageView iv_alipay;                    //支付宝支付图标
    @ViewInject(R.id.iv_pay_balance_arrow)
    private ImageView iv_balance;                  //账户支付图标
    @ViewInject(R.id.ac_purchase_input_amount)
    private EditText et_input_amount;               //输入支付金额
    @ViewInject(R.id.ac_purchase_balance)
    private TextView tv_purchase_balance;           //账户余额

    private BalanceModel balanceModel;              //显示账户余额
    private PayInfoModel payInfoModel;              //返回支付宝订单信息
    private WXPayInfoModel wxPayInfoModel;          //返回微信订单信息
    /**
     * Serves both as the request template for BUYSERVICE and as the server's reply; created in
     * initView so it exists before any purchase request.
     */
    private BayServiceBack2 bayServiceBack2;              //购买服务后返回结果

    /**
     * Starts at 1 to match the Alipay arrow initView shows; onClick keeps one arrow visible.
     */
    private int payMethod = 1;                      //支付方式 1--支付宝 2--微信 3--账户余额
    /**
     * Service price in hundredths of a coin. Like names, services and servicesId it is static, so
     * it is shared by all instances and is overwritten only when initView finds a non-null bundle.
     */
    private static int costs;                               //费用
    private int cost;
    private int balance;
    /**
     * Provider name, also used as the Easemob conversation id and message receiver after a
     * purchase.
     */
    private static String names;
    private static String services;
    private static long servicesId;


    /**
     * Packs the price in hundredths, provider name, service name and service id into the extras.
     */
    public static void launch(Context context , int cost, String name,String service,long servicesId) {
        Intent intent = new Intent(context, PurchaseActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putInt(COST,  cost);
        bundle.putString(NAME,name);
        bundle.putString(SERVICE,service);
        bundle.putLong(SERVICEID,servicesId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Passes only the price; reading the absent keys in initView yields null for NAME and SERVICE
     * and 0 for SERVICEID.
     */
    public static void launch(Context context , int cost) {
        Intent intent = new Intent(context, PurchaseActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putInt(COST,  cost);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    private UserModel.User mUser;

    @Override
    public void initView() {
        setContentView(R.layout.activity_purchase2);
        iv_alipay.setVisibility(View.VISIBLE);
        iv_wxPay.setVisibility(View.INVISIBLE);
        iv_balance.setVisibility(View.INVISIBLE);
        mUser = MasterApplication.context().getmUser();
        balanceModel = new BalanceModel();
        bayServiceBack2 = new  BayServiceBack2();

        // bundle comes from BaseActivity; the values themselves are read from getIntent().
        if (bundle != null) {
            costs = getIntent().getExtras().getInt(COST);//得到传过来的cost
            names = getIntent().getExtras().getString(NAME);
            services = getIntent().getExtras().getString(SERVICE);
            servicesId = getIntent().getExtras().getLong(SERVICEID);

        }

        // Registers this activity as the PayStart listener, which is how PayStartup gets called.
        WXPayEntryActivity wxpayentry = new WXPayEntryActivity();
        wxpayentry.setPayStart(this);

        // Integer division drops the fraction: costs 1999 shows ￥19.
        tv_cost1.setText("￥"+costs/100);
        tv_cost2.setText("￥"+costs/100);
        tv_master_namse.setText(names);
        tv_project_namse.setText(services);

    }

    /**
     * 每次启动该页面之后刷新数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        et_input_amount.setText("");
        getNetGetData(Urls.GETBALANCE + "/" + MasterApplication.context().getmUser().getUserId(), balanceModel, true);
    }

    @Override
    public void initData() {
        // Registers with WeChat before any sendReq; msgApi was already created with the same id
        // string at construction.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        req = new PayReq();
       payInfoModel = new PayInfoModel();
        wxPayInfoModel = new WXPayInfoModel();
   }


    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("购买卦币");
    }

    @OnClick( {R.id.rl_pay_alipay, R.id.rl_pay_wxpay, R.id.rl_pay_balance_payment, R.id.rl_pay_unionPay, R.id.ac_purchase_buy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_alipay:
                if (payMethod != 1) {
                    payMethod = 1;
                    iv_alipay.setVisibility(View.VISIBLE);
                    iv_wxPay.setVisibility(View.INVISIBLE);
                    iv_balance.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.rl_pay_wxpay:
                if (payMethod != 2) {
                    payMethod = 2;
                    iv_alipay.setVisibility(View.INVISIBLE);
                    iv_wxPay.setVisibility(View.VISIBLE);
                    iv_balance.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.rl_pay_balance_payment:
                if (payMethod != 3) {
                    payMethod = 3;
                    iv_alipay.setVisibility(View.INVISIBLE);
                    iv_wxPay.setVisibility(View.INVISIBLE);
                    iv_balance.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ac_purchase_buy:
                PayCommodity();
                break;
        }
    }

    // 判断购买方式确定执行什么操作
    public void PayCommodity(){

           // No amount is typed here: the fee is the fixed costs from launch, already in
           // hundredths.
           switch (payMethod){

                case 1:
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("userId", "" + mUser.getUserId());
                    map.put("totalFee", "" + costs);
                    getNetPostData(Urls.GETPAYINFO, payInfoModel, map, true);
                    break;

                case 2:
                    Map<String,String> maps = new HashMap<String, String>();
                    maps.put("userId", "" + mUser.getUserId());
                    maps.put("totalFee", "" + costs);
                    getNetPostData(Urls.GETWXPAYINFO, wxPayInfoModel, maps, true);
                    break;

                case 3:
                    // The balance is in whole coins, so the price is compared after dividing by
                    // 100: balance 19 covers costs 1999 because 1999/100 is 19.
                    if (balanceModel.getData().getBalance() >= costs/100) {
                        Map<String, String> map3 = new HashMap<String, String>();
                        map3.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                        map3.put("serviceId", servicesId + "");
                        // Balance payment opens no payment app and posts BUYSERVICE directly; the
                        // reply arrives as BayServiceBack2.
                        getNetPostData(Urls.BUYSERVICE, bayServiceBack2, map3);
                    } else {
                        ToastUtils.showToast(this, "卦币余额不足");
                    }
                    break;
            }
    }

    @Override
    public void AcdoError(String errorMessage, Object obj) {

    }

    @Override
    public void AcdoStuffWithResult(Object obj) {

        if (obj instanceof BalanceModel) {
            balanceModel = (BalanceModel) obj;
            balance = balanceModel.getData().getBalance();
            tv_purchase_balance.setText("账户余额：" + balance + "卦币");
            // Whole coins to hundredths for the cached user: 12 becomes 1200.
            MasterApplication.context().getmUser().setAccountBalance(balance * 100);
        }

        if (obj instanceof PayInfoModel) {
            payInfoModel = (PayInfoModel) obj;
            // Payment starts only when the server returned a non-blank order string.
            if (StringUtils.isNotBlank(payInfoModel.getData().getPayInfo())) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(PurchaseActivity2.this);
                            // 调用支付接口，获取支付结果
                            final String result = alipay.pay(payInfoModel.getData().getPayInfo(), true);
                            TLog.log("支付宝支付信息"+result);


                            // The result reaches mHandler from a further thread after a one-second
                            // sleep; if that sleep is interrupted, the result is never delivered
                            // and BUYSERVICE is never posted.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).start();



                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();



            }
        }else if(obj instanceof WXPayInfoModel){

            wxPayInfoModel = (WXPayInfoModel) obj;

            // The order fields go into the shared req only when WeChat is installed and supports
            // the API.
            if (isWXAppInstalledAndSupported()) {
                req.appId = wxPayInfoModel.getData().getAppId();
                req.partnerId =  wxPayInfoModel.getData().getPartnerId();
                req.prepayId = wxPayInfoModel.getData().getPrepayId();
                req.packageValue =  wxPayInfoModel.getData().getPackageValue();
                req.nonceStr =  wxPayInfoModel.getData().getNonceStr();
                req.timeStamp =  wxPayInfoModel.getData().getTimeStamp();
                req.sign =  wxPayInfoModel.getData().getSign();
                msgApi.sendReq(req);
            }else {
                ToastUtils.showToast(this, "");
            }
        }else if (obj instanceof BayServiceBack2) {

            bayServiceBack2 = (BayServiceBack2) obj;
            // A result of 0 counts as a completed purchase; any other value does nothing here.
            if(bayServiceBack2.getResult() == 0){
                ToastUtils.showToast(this,"购买成功");
                MyOrderActivity.launch(this);
                //发送环信消息
                String ChatStarter = (String) getResources().getText(R.string.chat_starter);

                // The sender name falls back to a masked mobile number, then to an empty string.
                // The mask keeps characters 0–2 and 7–10, so 13812345678 becomes 138****5678, and
                // the number must have at least 11 characters.
                String name=MasterApplication.context().getmUser().getNickname();
                if(name==null){
                    String phone=MasterApplication.context().getmUser().getMobile();
                    if(phone==null){
                        name="";
                    }else {
                        String phone1=phone.substring(0,3);
                        String phone2=phone.substring(7,11);
                        name=phone1+"****"+phone2;
                    }
                }

                String content=name+ "购买了您的服务，请及时反馈！" + ChatStarter;
                // names serves as both conversation id and receiver; the message is added to the
                // local conversation before sending, and the send callbacks ignore the outcome.
                EMConversation conversation = EMChatManager.getInstance().getConversation(names);
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                TextMessageBody txtBody = new TextMessageBody(content);
                // 设置消息body
                message.addBody(txtBody);
                // 设置接收人
                message.setReceipt(names);
                conversation.addMessage(message);
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }


                });

            }
        }
    }
    /**
     * Marks the message as a chat-room message and sends it with no callback.
     */
    protected void sendMessage(EMMessage message) {
        message.setChatType(EMMessage.ChatType.ChatRoom);
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * Field initializer, so it exists before initData registers the same id.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
    PayReq req;

    private boolean isWXAppInstalledAndSupported() {

        return msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
    }

    /**
     * Empty BaseModel subclass that lets AcdoStuffWithResult recognise the BUYSERVICE reply by
     * type; getResult comes from BaseModel.
     */
    public class BayServiceBack2 extends BaseModel {

    }

    /**
     * Created with the activity, so handleMessage runs on that thread and receives the delayed
     * Alipay result string.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                        /*
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(PurchaseActivity2.this, "支付成功");

                        // Only a 9000 status leads to the purchase request, so pending (8000) or
                        // failed payments leave the service unbought from this page.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
                        map.put("serviceId", servicesId + "");
                        getNetPostData(Urls.BUYSERVICE, bayServiceBack2, map);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认

                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(PurchaseActivity2.this, "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败
                            ToastUtils.showToast(PurchaseActivity2.this, "支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    ToastUtils.showToast(PurchaseActivity2.this, "检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Called through the PayStart interface registered in initView; it posts the same BUYSERVICE
     * request as the balance and Alipay paths, and the reply is handled the same way.
     */
    @Override
    public void PayStartup() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", MasterApplication.context().getmUser().getUserId() + "");
        map.put("serviceId", servicesId + "");
        getNetPostData(Urls.BUYSERVICE, bayServiceBack2, map);
    }
}
