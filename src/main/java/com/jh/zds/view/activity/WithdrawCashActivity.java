/*
 * Lets the user request a withdrawal of 卦币 to an account. initView shows the current balance, and
 * the apply button calls FormatData. FormatData checks the three input fields in order, multiplies
 * the amount by 100 and posts it with the user id and account details to Urls.APPLYWITHDRAW.
 * AcdoStuffWithResult handles the WithdrawCashBack reply: it shows the reply's message as a toast
 * in every case and closes the screen only when the result is 0.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * 卦币提现
 */
public class WithdrawCashActivity extends BaseActivity {

    /**
     * Last values read from the form by FormatData; amount is overwritten with the scaled figure
     * before it is sent.
     */
    private String amount = "", name = "", payaccountnumber = "";
    private WithdrawCashBack withdrawCashBack;
    @ViewInject(R.id.et_withdrawcash_amount)
    private EditText et_amount;
    @ViewInject(R.id.et_withdrawcash_name)
    private EditText et_name;
    @ViewInject(R.id.et_withdrawcash_account_number)
    private EditText et_account_number;
    @ViewInject(R.id.ac_withdrawcash_all_cash)
    private TextView tv_all_cash;

    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, WithdrawCashActivity.class));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_withdrawcash);
        // The stored balance is divided by 100 for display, the inverse of the multiplication by
        // 100 applied to a submitted amount.
        tv_all_cash.setText("账户总额：" + MasterApplication.context().getmUser().getAccountBalance() / 100 + "卦币");
        withdrawCashBack = new WithdrawCashBack();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("卦币提现");
    }

    @Override
    public void AcdoError(String type, Object ob) {

    }

    @Override
    public void AcdoStuffWithResult(Object ob) {
        if (ob instanceof WithdrawCashBack) {
            withdrawCashBack = (WithdrawCashBack) ob;
            // Result 0 closes the screen after the toast; any other result keeps the form open so
            // the user can try again.
            if (withdrawCashBack.getResult() == 0) {

                ToastUtils.showToast(this, withdrawCashBack.getMessage());
                finish();
            } else {
                ToastUtils.showToast(this, withdrawCashBack.getMessage());
            }
        }
    }

    @OnClick({R.id.ac_withdrawcash_btn_apply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_withdrawcash_btn_apply:
                FormatData();
                break;
        }
    }

    /**
     * 提交申请提现信息
     */
    public void FormatData() {
        amount = et_amount.getText().toString();
        name = et_name.getText().toString();
        payaccountnumber = et_account_number.getText().toString();
        // Checks stop at the first blank field, which gets focus and an inline error; nothing is
        // sent until all three fields are filled.
        if (StringUtil.isBlank(amount)) {
            et_amount.requestFocus();
            et_amount.setError("请输入提现金额");
        } else if (StringUtil.isBlank(name)) {
            et_name.requestFocus();
            et_name.setError("请输入真实姓名");
        } else if (StringUtil.isBlank(payaccountnumber)) {
            et_account_number.requestFocus();
            et_account_number.setError("请输入支付宝账号");
        } else {

            // The amount must be a whole-number string, because BigInteger rejects decimals such
            // as "2.5" with a NumberFormatException. "25" becomes 2500, which is then sent as the
            // money field.
            BigInteger i_amount = new BigInteger(amount).multiply(BigInteger.valueOf(100));
            amount=i_amount+"";
            Map<String, String> mapdata = new HashMap<>();
            mapdata.put("userid", MasterApplication.context().getmUser().getUserId() + "");
            mapdata.put("money", amount);
            mapdata.put("realname", name);
            mapdata.put("accountType", "0");
            mapdata.put("account", payaccountnumber);
            getNetPostData(Urls.APPLYWITHDRAW, withdrawCashBack, mapdata, true);

        }

    }

    /**
     * Reply model for the withdrawal post; it adds nothing to BaseModel, which supplies the
     * getResult and getMessage methods this activity reads.
     */
    public class WithdrawCashBack extends BaseModel {
    }



}
