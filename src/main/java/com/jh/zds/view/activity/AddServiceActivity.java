/*
 * Collects a service's name, description and price, checks that none of them is blank, and posts
 * them with the current user's id to Urls.ADDSERVICE. The reply is handled in AcdoStuffWithResult,
 * which closes the screen only when the returned AddServiceModel reports result 0.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.AddServiceModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class AddServiceActivity extends BaseActivity {

    @ViewInject(R.id.et_add_service_name)
    private EditText et_service_name;
    @ViewInject(R.id.et_add_service_body)
    private EditText et_service_body;
    @ViewInject(R.id.et_add_service_price)
    private EditText et_service_price;
    private String service_name;
    private String service_body;
    private String service_price;
    private AddServiceModel addServiceModel;
    /**
     * The price in cents, derived again from the price field on each submit.
     */
    private int cost;

    public static void launch(Context context) {
        Intent intent = new Intent(context, AddServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_addservice);
        addServiceModel = new AddServiceModel();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle("添加服务");
    }

    @OnClick({
            R.id.btn_add_service
    }
    )
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_service:
                service_name = et_service_name.getText().toString();
                service_body = et_service_body.getText().toString();
                service_price = et_service_price.getText().toString();
                // Checks stop at the first blank field, in the order name, description, price, and
                // focus that field with a message.
                if (StringUtil.isBlank(service_name)) {
                    et_service_name.requestFocus();
                    et_service_name.setError("请输入服务名称");
                    return;
                }
                if (StringUtil.isBlank(service_body)) {
                    et_service_body.requestFocus();
                    et_service_body.setError("请输入服务介绍");
                    return;
                }
                if (StringUtil.isBlank(service_price)) {
                    et_service_price.requestFocus();
                    et_service_price.setError("请输入服务价格");
                    return;
                }
                // price is sent in cents
                cost=StringUtil.toInt(service_price);
                // A price entry of "12" becomes a cost of 1200, sent as the string "1200".
                cost=cost*100;
                Map<String, String> m = new HashMap<>();
                // The user id comes from the signed-in user held by MasterApplication and is
                // turned into text by string concatenation.
                m.put("userId",MasterApplication.context().getmUser().getUserId()+"");
                m.put("serviceName",service_name);
                m.put("introduction", service_body);
                m.put("price", cost+"");
                getNetPostData(Urls.ADDSERVICE, addServiceModel, m, true);
                break;
        }
    }

    @Override
    public void AcdoError(String err, Object url) {

    }

    @Override
    public void AcdoStuffWithResult(Object resultObj) {
        if (resultObj instanceof AddServiceModel) {
            addServiceModel = (AddServiceModel) resultObj;
            // Result 0 counts as success; for any other value the screen stays open and no message
            // is shown here.
            if (addServiceModel.getResult() == 0) {
                ToastUtils.showToast(this,"添加服务成功");
                finish();
            }
        }
    }
}
