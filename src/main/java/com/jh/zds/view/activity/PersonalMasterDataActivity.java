/*
 * Edits a master's profile: a GET on the member detail fills the form, looks up the city code in
 * the local CityTable database, and marks the saved specialties in the grid adapter. Only after
 * that does it POST for the list of consult types, and the grid gets its adapter when that list
 * arrives. Submit validates every field in turn and POSTs them with the chosen specialty ids.
 * CityId is shared between the load, the city picker result and SendData, which sends it as
 * cityCode.
 */
package com.jh.zds.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jh.zds.Dialog.DateTimePickDialogUtil;
import com.jh.zds.InterFace.EditTextWithTimeInterFace;
import com.jh.zds.R;
import com.jh.zds.adapter.ChoiceGridViewAdapter;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.db.table.CityTable;
import com.jh.zds.model.ApplyBeMasterModel;
import com.jh.zds.model.InforTypeModel;
import com.jh.zds.model.MasterDetailDataModle;
import com.jh.zds.view.widget.EditTextWithTime;
import com.jh.zds.view.widget.ScrollNoGridView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 大师资料输入界面
 * 
 */
public class PersonalMasterDataActivity extends BaseActivity implements EditTextWithTimeInterFace {

	/** 所选城市 */
	@ViewInject(R.id.ac_personalmasterdata_city)
	private EditText et_city;
	/** 联系电话 */
	@ViewInject(R.id.ac_personalmasterdata_phone)
	private EditText et_phone;
	/** 邮箱地址 */
	@ViewInject(R.id.ac_personalmasterdata_email)
	private EditText et_email;
	/** 家庭地址 */
	@ViewInject(R.id.ac_personalmasterdata_home_address)
	private EditText et_home_address;
	/** 支付宝账号 */
	@ViewInject(R.id.ac_personalmasterdata_alipay_account)
	private EditText et_alipay_account;
	/** 自我简介 */
	@ViewInject(R.id.ac_personalmasterdata_self_introduction)
	private EditText et_self_introduction;
	/** 用户生日 */
	@ViewInject(R.id.ac_personalmasterdata_birthday_time)
	private EditTextWithTime et_birthday;

	@ViewInject(R.id.ac_personalmasterdata_good_at)
	private ScrollNoGridView gr_good_at;

	/** 提交 */
	@ViewInject(R.id.ac_personalmasterdata_submit)
	private Button btn_submit;

	/** 用户擅长 */
	private String[] good_at = { "八字", "六爻", "奇门遁甲", "风水", "解梦", "面相手相", "紫微斗数", "其他" };
	/**
	 * Read from the form at each SendData call.
	 */
	private String city, phone, email, home_address, alipay_account, user_birthday, self_introduction;
	private InforTypeModel inforTypeModel;
	private List<InforTypeModel.InforType> inforTypes;
	private ApplyBeMasterModel mApplyBeMasterModel;
	private MasterDetailDataModle masterDetailDataModle;

	/**
	 * Created in initView; it keeps the ticked specialties, read back through getMap() at submit.
	 */
	ChoiceGridViewAdapter adapter;

	Map<String, String> map;

	/** 用户id */
	private long userId;
	private LayoutInflater inflater;

	/**
	 * 启动本界面
	 * 
	 * @param context
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, PersonalMasterDataActivity.class));

	}

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Set by the load when its city code exists in CityTable, or by the city picker; emptied when
	 * the loaded code has no row.
	 */
	private String CityId;

	@Override
	public void initView() {
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_personalmaster);
		et_birthday.setActivity(this);
		masterDetailDataModle = new MasterDetailDataModle();

		userId = MasterApplication.context().getmUser().getUserId();

		inflater = getLayoutInflater();
		adapter = new ChoiceGridViewAdapter(this);
		getNetGetData(Urls.GETMEMBERDETAIL + "/" + userId, masterDetailDataModle, true);

	}

	@Override
	public void initData() {

		// Creates the result models that the type-list request and the submit POST receive.
		map = new HashMap<String, String>();
		map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
		mApplyBeMasterModel = new ApplyBeMasterModel();
		inforTypeModel = new InforTypeModel();

	}

	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("大师资料修改");
	}

	@OnClick(value = { R.id.ac_personalmasterdata_submit, R.id.ac_personalmasterdata_choicecity })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.ac_personalmasterdata_submit:
			// The ParseException declared by SendData is printed and the submit ends there.
			try {
				SendData();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ac_personalmasterdata_choicecity:
			// The picked city comes back through onActivityResult under ChoiceCity.requestCode.
			ChoiceCity.launch((BaseActivity) mContext, ChoiceCity.requestCode, 1);
			break;
		}
	}

	public void SendData() throws ParseException {
		city = et_city.getText().toString();
		phone = et_phone.getText().toString();
		email = et_email.getText().toString();
		// Address and Alipay account go through FormatData before the blank test; the other fields
		// are tested as typed (the birthday trimmed).
		home_address = StringUtil.FormatData(et_home_address.getText().toString());
		alipay_account = StringUtil.FormatData(et_alipay_account.getText().toString());
		user_birthday = et_birthday.getText().toString().trim();
		self_introduction = et_self_introduction.getText().toString();

		// Order of checks: city, phone blank, phone format, email blank, email format, address,
		// birthday, introduction; the first failure gets focus and an error and nothing is sent.
		// The Alipay account may be empty.
		if (StringUtil.isBlank(city)) {
			et_city.requestFocus();
			et_city.setError("所选城市不可为空");
			
		} else if (StringUtil.isBlank(phone)) {
			et_phone.requestFocus();
			et_phone.setError("联系电话不可为空");
			
		} else if (!StringUtil.checkMobile(phone)) {
			et_phone.requestFocus();
			et_phone.setError("请输入正确的号码");
			
		} else if (StringUtil.isBlank(email)) {
			et_email.requestFocus();
			et_email.setError("邮箱地址不可为空");
			
		}else if(!StringUtil.isEmail(email)){
			et_email.requestFocus();
			et_email.setError("请输入正确的邮件地址");
			
		} 
		else if (StringUtil.isBlank(home_address)) {
			et_home_address.requestFocus();
			et_home_address.setError("家庭地址不可为空");
			
		} 
		else if (StringUtil.isBlank(user_birthday)) {
			et_birthday.requestFocus();
			et_birthday.setError("生日不可为空");
			
		} else if (StringUtil.isBlank(self_introduction)) {
			et_self_introduction.requestFocus();
			et_self_introduction.setError("自我介绍不可为空");
			
		} else {
			Map<String,String> datamap=new HashMap<String,String>();
			datamap.put("userId", "" + MasterApplication.context().getmUser().getUserId());
			/** 城市ID */
			datamap.put("cityCode", CityId);
			/** 联系电话 */
			datamap.put("mobile", phone);
			/** 电子邮箱 */
			datamap.put("email", email);
			/** 家庭地址 */
			datamap.put("address", home_address);
			/** 自我介绍 */
			datamap.put("profile", self_introduction);
			String birthTime = "", birthDate = "";
			// Same split as the personal screen: "1990-05-12 08" gives birthDate "1990-05-12" and
			// birthTime "08"; a 10-character date is sent alone.
			if (user_birthday.length() > 10) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
				Date date = null;
				try {
					date = sdf.parse(user_birthday);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("HH");

				birthDate = sdf1.format(date);
				birthTime = sdf2.format(date);
			} else {
				birthDate = user_birthday;
			}
			datamap.put("birthDate", birthDate);
			// With no hour typed, the hour from the loaded detail is resent.
			if (StringUtil.isBlank(birthTime)) {
				datamap.put("birthTime", masterDetailDataModle.getData().getBirthTime());
			} else {
				datamap.put("birthTime", birthTime);
			}
			/** 擅长 */
			datamap.put("specialty", FormatInforTypes(adapter.getMap()));
			/** 支付宝账号 */
			datamap.put("aliaccount", alipay_account);
			// The reply comes back to AcdoStuffWithResult as an ApplyBeMasterModel.
			getNetPostData(Urls.SVAEMASTERDETAIL, mApplyBeMasterModel, datamap, true);

		}

	}

	@Override
	public void AcdoError(String message, Object ob) {

	}

	@Override
	public void AcdoStuffWithResult(Object ob) {

		if (ob instanceof MasterDetailDataModle) {
			masterDetailDataModle = (MasterDetailDataModle) ob;
			// Looks up the first CityTable row whose CityId equals the code; a match keeps the
			// code and shows its name, no match clears both; a DbException is printed and the
			// field is left as it was.
			if (StringUtil.isNotBlank(masterDetailDataModle.getData().getCityCode())) {
				try {
					CityTable city = MasterApplication.context().getDb()
							.findFirst(Selector.from(CityTable.class)
									.where("CityId", "=", masterDetailDataModle.getData().getCityCode()));
					if (city != null) {
						CityId = masterDetailDataModle.getData().getCityCode();
						et_city.setText(city.getCityName());
					} else {
						CityId = "";
						et_city.setText("");
					}

				} catch (DbException e) {
					e.printStackTrace();
				}
			} else {
				et_city.setText("");
			}
			et_phone.setText(masterDetailDataModle.getData().getMobile());
			et_email.setText(masterDetailDataModle.getData().getEmail());
			et_home_address.setText(masterDetailDataModle.getData().getAddress());
			// A missing hour leaves a trailing space here; SendData trims it, so the value still
			// takes the 10-character branch.
			et_birthday.setText(StringUtil.FormatData(masterDetailDataModle.getData().getBirthDate()) + " "
					+ StringUtil.FormatData(masterDetailDataModle.getData().getBirthTime()));
			et_alipay_account.setText(masterDetailDataModle.getData().getAliaccount());
			et_self_introduction.setText(masterDetailDataModle.getData().getProfile());
			// The stored specialties are split on commas, the same format FormatInforTypes
			// produces.
			adapter.setSpecialtys(masterDetailDataModle.getData().getSpecialty().split(","));

			// The type list is requested only after the details arrive, so the adapter already
			// knows the saved specialties when it gets the list.
			getNetPostData(Urls.CONSULTTYPESs, inforTypeModel, new HashMap<String, String>(), true);
		}

		if (ob instanceof InforTypeModel) {
			inforTypeModel = (InforTypeModel) ob;
			inforTypes = inforTypeModel.getData();
			adapter.setList(inforTypes);
			// The grid gets the adapter only once the type list is in it.
			gr_good_at.setAdapter(adapter);
		}

		if (ob instanceof ApplyBeMasterModel) {
			mApplyBeMasterModel = (ApplyBeMasterModel) ob;
			// Result 0 closes the screen and shows a toast; any other result keeps it open without
			// a message.
			if (mApplyBeMasterModel.getResult() == 0) {
				finish();
				ToastUtils.showToast(PersonalMasterDataActivity.this, "保存成功");
			}

		}

	}

	/**
	 * Joins the typeId of each value in the map's iteration order with commas and drops the last
	 * comma: types 3 and 7 give "3,7"; a null or empty map gives "".
	 */
	public String FormatInforTypes(Map<String, InforTypeModel.InforType> map) {
		StringBuffer stringBuffer = new StringBuffer();
		if (null != map) {
			Iterator<Map.Entry<String , InforTypeModel.InforType>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String , InforTypeModel.InforType> entry = iter.next();
				stringBuffer.append(entry.getValue().getTypeId() + ",");
			}
		}
		// 去掉末尾的逗号
		if (stringBuffer.length() == 0) {
			return "";
		}
		return stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1);
	}

	/**
	 * Binds a date-time picker, starting from the current time, to the birthday field.
	 */
	@Override
	public void addButtonListener() {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, TimeZoneUtil.getNowTime());
		dateTimePicKDialog.dateTimePicKDialog(et_birthday);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Needs the ChoiceCity request code and extras; a blank city name is ignored, so the
		// earlier city and CityId stay.
		if (requestCode == ChoiceCity.requestCode && data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			String CityNAME = bundle.getString(ChoiceCity.CityNameKey);
			String cityId = bundle.getString(ChoiceCity.CityIdKey);
			if (StringUtil.isNotBlank(CityNAME)) {
				CityId = cityId;
				et_city.setText(CityNAME);
			}
		}
	}
}
