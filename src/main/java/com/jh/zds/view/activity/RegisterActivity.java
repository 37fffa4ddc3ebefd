/*
 * Collects account details for sign-up, checks them locally, and posts them to the register
 * endpoint. The birth field accepts no typed input. Touching it opens a date picker that starts at
 * today, with the chosen year, month and day kept in mYear, mMonth and mDay. addButtonListener
 * also offers a date-time picker bound to the same field. The register button path requires the
 * agreement flag, then runs its checks in order and stops at the first failure. A RegisterModel
 * result saves the login name, clears the stored password and opens LoginActivity.
 */
package com.jh.zds.view.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.zds.Dialog.DateTimePickDialogUtil;
import com.jh.zds.InterFace.EditTextWithTimeInterFace;
import com.jh.zds.R;
import com.jh.zds.base.BaseActivity;
import com.jh.zds.common.Urls;
import com.jh.zds.common.utils.SharedPreferencesUtils;
import com.jh.zds.common.utils.StringUtil;
import com.jh.zds.common.utils.TimeZoneUtil;
import com.jh.zds.common.utils.ToastUtils;
import com.jh.zds.model.RegisterModel;
import com.jh.zds.view.widget.EditTextWithTime;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements
        EditTextWithTimeInterFace {

    @ViewInject(R.id.fr_register_et_loginname)
    private EditText et_loginname;

    @ViewInject(R.id.fr_register_et_username)
    private EditText et_username;

    @ViewInject(R.id.fr_register_et_pwd)
    private EditText et_pwd;

    @ViewInject(R.id.fr_register_et_pwd_again)
    private EditText et_pwd_again;

    @ViewInject(R.id.fr_register_et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.fr_register_et_birth)
    private EditTextWithTime et_birth;

    @ViewInject(R.id.tv_register_protocol)
    private TextView tv_protocol;
    @ViewInject(R.id.fr_register_cb_agree)
    private CheckBox cb_agree;
    @ViewInject(R.id.fr_register_cb_show_pwd)
    private CheckBox cb_show_pwd;

    /**
     * Starts false and changes only when the agreement checkbox is clicked, so registering is
     * refused until that box has been toggled to checked.
     */
    private boolean isagress = false;

    /**
     * Kept as fields, not locals, because AcdoStuffWithResult needs the submitted login name and
     * password after the request returns.
     */
    private String loginname;
    private String pwd;
    private String mobile;

    private RegisterModel registerModel;

    /**
     * mMonth follows Calendar's zero-based months (January is 0); updateDisplay adds one when
     * writing the text.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        setContentView(R.layout.activity_register);
        et_birth.setActivity(this);
        // Any touch on the birth field calls showDialog(1), which creates the date dialog through
        // onCreateDialog the first time and reuses it after. Returning false lets the field still
        // receive the event.
        et_birth.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showDialog(1);
                return false;
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void initData() {
        // An empty model is passed to getNetPostData as the expected result type;
        // AcdoStuffWithResult replaces it with the parsed response.
        registerModel = new RegisterModel();
        @SuppressWarnings("unused")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // TYPE_NULL stops the soft keyboard from editing the field, so its text comes only from
        // the pickers.
        et_birth.setInputType(InputType.TYPE_NULL);
        // Seeds the picker with today's date, e.g. 5 March 2024 gives mYear 2024, mMonth 2, mDay
        // 5.
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public void initTitleBar() {
        getTitleBar().showTitle(R.string.register_title);
    }

    @OnClick({R.id.fr_register_btn_register, R.id.tv_register_protocol, R.id.fr_register_cb_show_pwd, R.id.fr_register_cb_agree})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_register_cb_agree:
                // Mirrors the checkbox state into isagress; the register branch reads only this
                // flag.
                if (cb_agree.isChecked()) {
                    isagress = true;
                } else {
                    isagress = false;
                }
                break;
            case R.id.tv_register_protocol:
                AgreementActivity.launch(this, "file:///android_asset/agreement.html", "找大师注册协议");
                break;
            case R.id.fr_register_cb_show_pwd:
                // Both password fields switch together between visible and masked input, so they
                // always show the same mode.
                if (cb_show_pwd.isChecked()) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd_again.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.fr_register_btn_register:
                // break leaves the switch, so nothing is read or sent while the agreement flag is
                // false.
                if (!isagress) {
                    ToastUtils.showToast(this, R.string.protocol_detail);
                    break;
                }

                loginname = et_loginname.getText().toString();
                String username = et_username.getText().toString();
                pwd = et_pwd.getText().toString();
                String pwdagain = et_pwd_again.getText().toString();
                mobile = et_mobile.getText().toString();
                String birth = et_birth.getText().toString();
                // Each check focuses its field, sets an inline error and breaks, so only the first
                // failing field is flagged per tap.
                if (StringUtil.isBlank(loginname)) {
                    et_loginname.requestFocus();

                    et_loginname.setError(getString(R.string.register_input_loginname));
                    break;

                }
                if (StringUtil.isBlank(username)) {
                    et_username.requestFocus();

                    et_username.setError(getString(R.string.register_input_username));
                    break;

                }
                if (StringUtil.isBlank(pwd)) {
                    et_pwd.requestFocus();

                    et_pwd.setError(getString(R.string.register_input_pwd));
                    break;

                }
                // The password length must be 6 to 20 characters inclusive; "abc12" (5) and a
                // 21-character value both get the same error.
                if (pwd.length() < 6) {
                    et_pwd.requestFocus();
                    et_pwd.setError(getString(R.string.register_input_pwd_err));
                    break;

                }
                if (pwd.length() > 20) {
                    et_pwd.requestFocus();

                    et_pwd.setError(getString(R.string.register_input_pwd_err));
                    break;

                }
                // The confirmation must be non-blank and exactly equal to the password, case
                // included.
                if (StringUtil.isBlank(pwdagain) || !pwdagain.equals(pwd)) {
                    et_pwd_again.requestFocus();

                    et_pwd_again.setError(getString(R.string.register_input_pwd_again_err));
                    break;

                }
                if (StringUtil.isBlank(mobile)) {
                    et_mobile.requestFocus();

                    et_mobile.setError(getString(R.string.register_input_mobile));
                    break;

                }
                // Only the length is checked here: any 11 characters pass, and "1381234567" (10)
                // fails.
                if (mobile.length() != 11) {
                    et_mobile.requestFocus();

                    et_mobile.setError(getString(R.string.register_input_mobile_err));
                    break;

                }
                if (StringUtil.isBlank(birth)) {
                    et_birth.requestFocus();

                    et_birth.setError(getString(R.string.register_input_birth));
                    break;

                }
                // The class lists ASCII and full-width punctuation; find() below rejects the
                // nickname if it contains any one of them anywhere.
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(username);
                // The login name may hold only ASCII letters, digits and underscore; "john_doe1"
                // passes and "john.doe" fails. Blank was already rejected above.
                if (!loginname.matches("[0-9A-Za-z_]*")) {
                    et_loginname.requestFocus();
                    et_loginname.setError(getString(R.string.register_input_loginname));
                    break;
                }
                if (m.find()) {
                    et_username.requestFocus();
                    et_username.setError(getString(R.string.register_input_name_err));
                    break;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                Date date = null;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");

                try {
                    // A value longer than 10 characters is taken to include an hour, e.g.
                    // "1990-01-05 14". A bare date such as "1990-01-05" gets " 00" appended so the
                    // same "yyyy-MM-dd HH" pattern parses it as midnight.
                    date = sdf.parse(birth.length() > 10 ? birth : birth + " 00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH");
                // The parsed value is split into date and hour; "1990-01-05 14" becomes birthDate
                // "1990-01-05" and birthTime "14".
                String birthDate = sdfDate.format(date);
                String birthTime = sdfTime.format(date);

                params.put("userName", loginname);
                params.put("nickname", username);
                params.put("password", pwd);
                params.put("mobile", mobile);
                params.put("birthDate", birthDate);
                params.put("birthTime", birthTime);
                // The nickname field feeds the "nickname" parameter, while the login-name field is
                // sent as "userName".
                getNetPostData(Urls.REGISTER, registerModel, params);
                break;

            default:
                break;
        }
    }

    @Override
    public void AcdoStuffWithResult(Object ob) {
        // Only a RegisterModel result is handled; other result types are ignored.
        if (ob instanceof RegisterModel) {
            registerModel = (RegisterModel) ob;
            ToastUtils.showToast(mContext, "注册成功");
            // The login name is remembered and any saved password is blanked; the new password
            // travels to LoginActivity only as an Intent extra.
            SharedPreferencesUtils.setParam(mContext, "UserName", loginname);
            SharedPreferencesUtils.setParam(mContext, "Password", "");

            startActivity(new Intent(this, LoginActivity.class).putExtra("Password", pwd));
            // Finishing removes the registration screen, so back from the login screen does not
            // return here.
            finish();
        }
    }

    @Override
    public void AcdoError(String errorMsg, Object ob) {

    }

    @Override
    public void addButtonListener() {
        // Required by EditTextWithTimeInterFace: opens a date-time picker seeded with the current
        // time and bound to et_birth, whose text can then include an hour.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                this, TimeZoneUtil.getNowTime());
        dateTimePicKDialog.dateTimePicKDialog(et_birth);
    }

    @SuppressWarnings("deprecation")
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Stores the picked values before updateDisplay, so a reopened dialog starts at the
            // last chosen date through onPrepareDialog.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    // 将日期的形式进行改变
    private void updateDisplay() {
        // Pads month and day to two digits; year 1990, mMonth 0 and mDay 5 give "1990-01-05", the
        // 10-character form the register path treats as date only.
        et_birth.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored because this activity shows only one dialog, a date picker using the
        // datePickerDialog style.
        return new DatePickerDialog(this, R.style.datePickerDialog,
                mDateSetListener, mYear, mMonth, mDay);

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
    }
}
