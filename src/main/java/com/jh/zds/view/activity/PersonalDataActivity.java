/*
 * Loads the signed-in user's profile with a GET on the member-detail URL, fills the form from the
 * result, and on the save button validates the fields and POSTs them back. Both responses arrive
 * through AcdoStuffWithResult, which tells them apart by model class. The loaded UserDetailsModel
 * is kept so that saving can reuse its stored birth hour. The birthday field holds "date hour"
 * text, which is split into birthDate and birthTime on save.
 */
package com.jh.zds.view.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jh.zds.Dialog.DateTimePickDialogUtil;
import com.jh.zds.InterFace.EditTextWithTimeInterFace;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.SaveUserDetailsModel;
import com.jh.zds.model.UserDetailsModel;
import com.jh.zds.view.widget.EditTextWithTime;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人资料输入界面
 * 
 */
public class PersonalDataActivity extends BaseActivity implements EditTextWithTimeInterFace {

	@ViewInject(R.id.ac_personaldata_man)
	private RadioButton rb_man;
	@ViewInject(R.id.ac_personaldata_woman)
	private RadioButton rb_woman;
	@ViewInject(R.id.ac_personaldata_birthday)
	private EditTextWithTime et_birthday;
	@ViewInject(R.id.ac_personaldata_all_cash)
	private TextView tv_all_cash;
	@ViewInject(R.id.ac_personaldata_name)
	private TextView et_personaldata_name;
	@ViewInject(R.id.ac_personaldata_myqq)
	private TextView et_myqq;
	@ViewInject(R.id.ac_personaldata_consignee)
	private TextView et_consignee;
	@ViewInject(R.id.ac_personaldata_phone)
	private TextView et_phone;
	@ViewInject(R.id.ac_personaldata_email)
	private TextView et_email;
	@ViewInject(R.id.ac_personaldata_receipt_address)
	private TextView et_address;

	/**
	 * Filled from the form on each save press; Nickname is read again after a successful save to
	 * update the cached user.
	 */
	private String Consignee;
	private String Address;
	private String Sex;// 性别
	private String BirthDate;// 生日
	private String Nickname;// 昵称
	private String Qq;// qq
	private String Phone;
	private String Email;

	/**
	 * Replaced by the loaded response; save reads its getData().getBirthTime() when the birthday
	 * text has no hour part.
	 */
	private UserDetailsModel mUserDetailsModel;
	private SaveUserDetailsModel mSaveUserDetailsModel;

	private long userId;// 用户id
	private LayoutInflater inflater;

	/**
	 * 启动本界面
	 * 
	 * @param context
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, PersonalDataActivity.class));
	}

	/**
	 * Written by the date listener; mMonth keeps DatePicker's 0-based month.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	public void initView() {
		setContentView(R.layout.activity_personaldata);

		// The id forms the GET path, so user 42 requests GETMEMBERDETAIL + "/42".
		userId = MasterApplication.context().getmUser().getUserId();
		mUserDetailsModel = new UserDetailsModel();
		mSaveUserDetailsModel = new SaveUserDetailsModel();
		getNetGetData(Urls.GETMEMBERDETAIL + "/" + userId, mUserDetailsModel, true);

		inflater = getLayoutInflater();

		// Hands this activity, which implements EditTextWithTimeInterFace, to the birthday widget.
		et_birthday.setActivity(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initTitleBar() {
		getTitleBar().showTitle("个人资料");
	}

	/**
	 * 保存
	 * 
	 * @param v
	 */
	@OnClick(R.id.ac_personaldata_send)
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.ac_personaldata_send: {
			// Anything other than the man button being checked is sent as "女".
			Sex = rb_man.isChecked() ? "男" : "女";
			Nickname = et_personaldata_name.getText().toString();
			BirthDate = et_birthday.getText().toString().trim();
			Qq = et_myqq.getText().toString();
			Phone = et_phone.getText().toString();
			Email = et_email.getText().toString();
			Consignee = et_consignee.getText().toString();
			Address = et_address.getText().toString();

			// Checks stop at the first blank required field, which gets focus and an error, and
			// nothing is sent; QQ, email, consignee and address may be empty.
			if (StringUtil.isBlank(Nickname)) {
				et_personaldata_name.requestFocus();
				et_personaldata_name.setError("请填写昵称");
			} else if (StringUtil.isBlank(BirthDate)) {
				et_birthday.requestFocus();
				et_birthday.setError("请填写生日");
			} else if (StringUtil.isBlank(Phone)) {
				et_phone.requestFocus();
				et_phone.setError("请填写手机号");
			} else {
				// The length check runs before the regex, though isMobileNO also demands exactly
				// 11 characters, so either one rejects a wrong length.
				if (Phone.length() != 11) {
					et_phone.requestFocus();
					et_phone.setError(getString(R.string.register_input_mobile_err));
					return;
				}
				if (!isMobileNO(Phone)) {
					et_phone.requestFocus();
					et_phone.setError(getString(R.string.register_input_mobile_err));
					return;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", "" + MasterApplication.context().getmUser().getUserId());
				map.put("sex", Sex);// 性别
				map.put("nickname", Nickname);// 昵称
				map.put("qq", Qq);// qq
				map.put("mobile", Phone);// 手机
				map.put("email", Email);// 邮件

				String birthTime = "", birthDate = "";
				// Longer than "yyyy-MM-dd" means an hour was added: "1990-05-12 08" gives
				// birthDate "1990-05-12" and birthTime "08"; a 10-character value is sent as is,
				// with no hour.
				if (BirthDate.length() > 10) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
					Date date = null;
					try {
						date = sdf.parse(BirthDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("HH");

					birthDate = sdf1.format(date);
					birthTime = sdf2.format(date);
				} else {
					birthDate = BirthDate;
				}
				map.put("birthDate", birthDate);// 生日
				// With no hour typed, the hour from the loaded profile is resent.
				if (StringUtil.isBlank(birthTime)) {
					map.put("birthTime", mUserDetailsModel.getData().getBirthTime());// 时间
				} else {
					map.put("birthTime", birthTime);// 时间
				}
				// The Alipay account is always sent empty from this screen.
				map.put("aliaccount", "");// 支付宝账号
				map.put("realname", Consignee);// 收货人
				map.put("address", Address);// 地址
				// The reply comes back to AcdoStuffWithResult as a SaveUserDetailsModel.
				getNetPostData(Urls.SAVEMEMBERDETAIL, mSaveUserDetailsModel, map, true);

			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void AcdoError(String message, Object ob) {

	}

	@Override
	public void AcdoStuffWithResult(Object ob) {
		if (ob instanceof UserDetailsModel) {
			mUserDetailsModel = (UserDetailsModel) ob;
			// Only the exact value "女" selects the woman button; every other value selects man.
			if (StringUtil.FormatData(mUserDetailsModel.getData().getSex()).equals("女")) {
				rb_woman.setChecked(true);
			} else {
				rb_man.setChecked(true);
			}
			et_personaldata_name.setText(StringUtil.FormatData(mUserDetailsModel.getData().getNickname()));// 昵称
			// Date and hour are joined with a space and trimmed, so a profile with no hour shows
			// just the date and later takes the 10-character branch on save.
			et_birthday.setText((StringUtil.FormatData(mUserDetailsModel.getData().getBirthDate()) + " "
					+ StringUtil.FormatData(mUserDetailsModel.getData().getBirthTime())).trim());
			et_myqq.setText(StringUtil.FormatData(mUserDetailsModel.getData().getQq()));
			et_phone.setText(StringUtil.FormatData(mUserDetailsModel.getData().getMobile()));

			et_email.setText(StringUtil.FormatData(mUserDetailsModel.getData().getEmail()));

			// 收货
			et_consignee.setText(StringUtil.FormatData(mUserDetailsModel.getData().getRealname()));
			et_address.setText(StringUtil.FormatData(mUserDetailsModel.getData().getAddress()));

			int account = mUserDetailsModel.getData().getAccountBalance();
			tv_all_cash.setText("账户总额：" + account + "卦币");

		}
		if (ob instanceof SaveUserDetailsModel) {
			mSaveUserDetailsModel = (SaveUserDetailsModel) ob;
			// Result 0 counts as success: toast, update the cached nickname, close; any other
			// result leaves the screen open without a message.
			if (mSaveUserDetailsModel.getResult() == 0) {
				ToastUtils.showToast(this, "保存成功");
				MasterApplication.context().getmUser().setNickname(Nickname);
				finish();
			}
		}
	}

	@Override
	public void addButtonListener() {
		// Binds a date-time picker, starting from the current time, to the birthday field.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, TimeZoneUtil.getNowTime());
		dateTimePicKDialog.dateTimePicKDialog(et_birthday);
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven digits in all: one of the listed three-digit prefixes then eight digits, so
		// "13812345678" matches and "12012345678" does not.
		String telRegex = "^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 日期控件的事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the picked date and rewrites the birthday field.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * 更新日期显示
	 */
	private void updateDisplay() {

		// Adds 1 to the 0-based month and zero-pads month and day, so 1990, month 4, day 3 becomes
		// "1990-05-03".
		et_birthday.setText(mYear + "-" + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-"
				+ (mDay < 10 ? ("0" + mDay) : mDay));
	}

}
