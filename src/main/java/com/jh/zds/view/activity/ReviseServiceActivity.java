/*
 * Reuses the add-service layout to edit an existing service. launch packs the name, introduction,
 * price and service id into a bundle, initView fills the three fields and relabels the button, and
 * the button's click posts the changes to REVISESERVICE once no field is blank. The reply arrives
 * as a ReviseServiceModel.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nUtils.Model.BaseModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改服务: the add-service form filled with a service; the price is edited in coins and sent in
 * fen.
 */
public class ReviseServiceActivity extends BaseActivity {
	private static final String NAME = "serviceName";
	private static final String INTRODUCTION = "introduction";
	private static final String PRICE = "price";
	private static final String SERVICEID = "serviceId";

	@ViewInject(R.id.et_add_service_name)
	private EditText et_service_name;
	@ViewInject(R.id.et_add_service_body)
	private EditText et_service_body;
	@ViewInject(R.id.et_add_service_price)
	private EditText et_service_price;
	@ViewInject(R.id.btn_add_service)
	private Button btn_save;
	/**
	 * Comes from the bundle and is posted back unchanged to say which service to change.
	 */
	private String serviceId;
	private ReviseServiceModel reviseServiceModel;

	public static void launch(Context context, String serviceName, String introduction, int price, String serviceId) {
		Intent intent = new Intent(context, ReviseServiceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(NAME, serviceName);
		bundle.putString(INTRODUCTION, introduction);
		bundle.putInt(PRICE, price);
		bundle.putString(SERVICEID, serviceId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_addservice);
		reviseServiceModel = new ReviseServiceModel();
		btn_save.setText("保存修改");
		if (bundle != null) {
			serviceId = bundle.getString(SERVICEID);
			et_service_name.setText(bundle.getString(NAME));
			et_service_body.setText(bundle.getString(INTRODUCTION));
			// Integer division drops the fen, so 1250 shows as "12" and saving without editing
			// posts 1200.
			et_service_price.setText("" + bundle.getInt(PRICE) / 100);
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("修改服务");
	}

	@OnClick({ R.id.btn_add_service })
	public void onClick(View v) {
		String name = et_service_name.getText().toString();
		String body = et_service_body.getText().toString();
		String price = et_service_price.getText().toString();
		// Fields are checked in the order name, body, price; the first blank one gets focus and an
		// error and the rest are not checked.
		if (StringUtil.isBlank(name)) {
			et_service_name.requestFocus();
			et_service_name.setError("请输入服务名称");
			return;
		}
		if (StringUtil.isBlank(body)) {
			et_service_body.requestFocus();
			et_service_body.setError("请输入服务介绍");
			return;
		}
		if (StringUtil.isBlank(price)) {
			et_service_price.requestFocus();
			et_service_price.setError("请输入服务价格");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("serviceId", serviceId);
		map.put("serviceName", name);
		map.put("introduction", body);
		// Coins back to fen: an entry of 12 is posted as "1200".
		map.put("price", StringUtil.toInt(price) * 100 + "");
		getNetPostData(Urls.REVISESERVICE, reviseServiceModel, map, true);
	}

	@Override
	public void AcdoError(String message, Object obj) {
	}

	@Override
	public void AcdoStuffWithResult(Object obj) {
		// A nonzero result or a reply of another type leaves the screen open without a message.
		if (obj instanceof ReviseServiceModel && ((ReviseServiceModel) obj).getResult() == 0) {
			ToastUtils.showToast(this, "修改服务成功");
			finish();
		}
	}

	/**
	 * Adds no fields; it is the reply type, so AcdoStuffWithResult can tell this request's reply
	 * by instanceof.
	 */
	public class ReviseServiceModel extends BaseModel {
	}
}
