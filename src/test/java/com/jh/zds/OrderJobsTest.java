package com.jh.zds;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jh.zds.view.activity.PurchaseActivity;

import org.junit.After;
import org.junit.Test;

public class OrderJobsTest extends AppTest {
    @After
    public void unpaid() {
        PayTask.paidForTests = false;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Buys coins through PurchaseActivity, Alipay answering paid. */
    private static void buyCoins(int coins) throws Exception {
        PurchaseActivity buy = start(PurchaseActivity.class);
        type(buy, R.id.ac_purchase_input_amount, "" + coins);
        PayTask.paidForTests = true;
        try {
            click(buy, R.id.ac_purchase_buy);
        } finally {
            PayTask.paidForTests = false;
        }
        assertEquals("支付成功", toast());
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
        assertEquals("账户余额：0卦币", text(start(PurchaseActivity.class), R.id.ac_purchase_balance));
        buyCoins(50);
        assertEquals("账户余额：50卦币", text(start(PurchaseActivity.class), R.id.ac_purchase_balance));
    }
}
