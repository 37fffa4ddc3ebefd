/*
 * Robolectric tests that drive the account screens through taps, typing, dialogs and activity
 * results: login, three ways to register, password reset and change, personal data, head picture,
 * settings and logout, the user tab rows, a master's online state, help pages and WeChat or QQ
 * login. Each test makes its own account from uniqueName and mobile, so tests do not collide on
 * server data. The current user in MasterApplication and the "Password" entry in shared
 * preferences are the state the assertions check. Most helpers call settle after acting, so posted
 * work finishes before anything is read.
 */
package com.jh.zds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.jh.zds.adapter.PostinforAdapter;
import com.jh.zds.base.MasterApplication;
import com.jh.zds.common.utils.SharedPreferencesUtils;
import com.jh.zds.model.UserModel;
import com.jh.zds.view.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Scanner;

public class AccountJobsTest extends AppTest {

    @Test
    public void loginFromUserTab() throws Exception {
        String name = uniqueName("l");
        register(name, "secret1", mobile());
        MainActivity main = userTab(Robolectric.buildActivity(MainActivity.class).setup());
        click(main, R.id.fr_user_login_btn);
        LoginActivity login = next(main, LoginActivity.class);
        // An empty name is rejected before the password is checked; the error sits on the field
        // itself.
        type(login, R.id.et_login_username, "");
        fails(login, R.id.btn_login, R.id.et_login_username, "请输入用户名或手机号");
        type(login, R.id.et_login_username, name);
        type(login, R.id.et_login_pwd, "");
        fails(login, R.id.btn_login, R.id.et_login_pwd, "请输入密码");
        // A wrong password gives the server's toast and stores no user.
        type(login, R.id.et_login_pwd, "wrong1");
        click(login, R.id.btn_login);
        assertEquals("用户名或密码错误", toast());
        assertNull(user());
        type(login, R.id.et_login_pwd, "secret1");
        click(login, R.id.btn_login);
        assertEquals(name, user().getUserName());
        // A successful login saves the password and signs the same name into the chat SDK.
        assertEquals("secret1", SharedPreferencesUtils.getParam(login, "Password", ""));
        assertEquals(name, EMChatManager.getInstance().getCurrentUser());
        assertEquals(MainActivity.class.getName(), opened(login));
    }

    @Test
    public void registerFromLoginTitleBar() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        assertTrue(login.getTitleBar().getRightText().isShown());
        login.getTitleBar().getRightText().performClick();
        RegisterActivity screen = next(login, RegisterActivity.class);
        // The agreement box is checked before any field.
        click(screen, R.id.fr_register_btn_register);
        assertEquals("请先阅读并同意《找大师注册协议》", toast());
        click(screen, R.id.fr_register_cb_agree);
        String name = uniqueName("r");
        type(screen, R.id.fr_register_et_loginname, name);
        // Filling only the login name makes the empty nickname the first failure.
        fails(screen, R.id.fr_register_btn_register, R.id.fr_register_et_username, "此项不能为空");
        type(screen, R.id.fr_register_et_username, "小明");
        type(screen, R.id.fr_register_et_pwd, "secret2");
        showPassword(screen);
        type(screen, R.id.fr_register_et_pwd_again, "secret2");
        type(screen, R.id.fr_register_et_mobile, mobile());
        fails(screen, R.id.fr_register_btn_register, R.id.fr_register_et_birth, "请选择出生日期");
        // Uses the date-only picker, so the field gets no hour.
        birthday(screen, false);
        assertEquals("1991-03-04", text(screen, R.id.fr_register_et_birth));
        click(screen, R.id.fr_register_btn_register);
        assertEquals("注册成功", toast());
        // Registering opens login with the name filled in and no saved password.
        login = next(screen, LoginActivity.class);
        assertEquals(name, text(login, R.id.et_login_username));
        assertEquals("", SharedPreferencesUtils.getParam(screen, "Password", ""));
        // The login succeeds without typing a password, and after toggling auto-login the password
        // is still not saved, unlike in loginFromUserTab.
        click(login, R.id.cb_login_auto);
        click(login, R.id.btn_login);
        assertEquals("小明", user().getNickname());
        assertEquals("", SharedPreferencesUtils.getParam(screen, "Password", ""));
    }

    @Test
    public void registerByPhoneWithSmsCode() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity1 screen = next(login, RegisterActivity1.class);
        // Five digits fails the 11-digit check.
        type(screen, R.id.et_login_user_phone, "12345");
        fails(screen, R.id.btn_code, R.id.et_login_user_phone, "请输入正确的11位手机号码");
        String mobile = mobile();
        type(screen, R.id.et_login_user_phone, mobile);
        click(screen, R.id.btn_code);
        assertEquals("短信获取成功", toast());
        TextView button = (TextView) screen.findViewById(R.id.btn_code);
        // The countdown reads 60秒 or 59秒 depending on whether one tick has run; the button stays
        // unclickable while it runs.
        assertTrue(button.getText().toString().matches("(59|60)秒") && !button.isClickable());
        // Advancing the main looper 61 s runs past the whole countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("重新获取".equals(button.getText().toString()) && button.isClickable());
        type(screen, R.id.et_login_pwd, "secret4");
        type(screen, R.id.et_login_pverification_code, "1");
        fails(screen, R.id.fr_register_btn_register, R.id.et_login_pverification_code, "验证码不正确");
        type(screen, R.id.et_login_pverification_code, smsCode(screen));
        click(screen, R.id.fr_register_btn_register);
        assertEquals("注册成功", toast());
        assertEquals("", SharedPreferencesUtils.getParam(screen, "Password", ""));
        click(next(screen, LoginActivity.class), R.id.btn_login);
        // A phone registration makes the phone number the user name.
        assertEquals(mobile, user().getUserName());
        PersonalDataActivity data = start(PersonalDataActivity.class);
        // Such an account has no birthday, so personal data demands one.
        assertEquals("", text(data, R.id.ac_personaldata_birthday));
        fails(data, R.id.ac_personaldata_send, R.id.ac_personaldata_birthday, "请填写生日");
        type(data, R.id.ac_personaldata_birthday, "1985-01-02");
        // Saving and reopening twice checks that a saved birthday loads back and saves again
        // unchanged.
        for (int i = 0; i < 2; i++) {
            click(data, R.id.ac_personaldata_send);
            assertEquals("保存成功", toast());
            data = start(PersonalDataActivity.class);
            assertEquals("1985-01-02", text(data, R.id.ac_personaldata_birthday));
        }
    }

    @Test
    public void forgottenPasswordThenLogin() throws Exception {
        String name = uniqueName("f"), mobile = mobile();
        register(name, "secret1", mobile);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_pwd);
        ForgetPasswordActivity screen = next(login, ForgetPasswordActivity.class);
        // The empty phone error here differs from the 11-digit check in
        // registerByPhoneWithSmsCode.
        fails(screen, R.id.btn_code, R.id.et_login_user_phone, "此项不能为空");
        type(screen, R.id.et_login_user_phone, mobile);
        click(screen, R.id.btn_code);
        assertEquals("短信获取成功", toast());
        type(screen, R.id.et_login_pwd, "newpass1");
        type(screen, R.id.et_login_pverification_code1, smsCode(screen));
        click(screen, R.id.fr_register_btn_register);
        assertEquals("修改密码成功", toast());
        login = next(screen, LoginActivity.class);
        // Login reopens with the phone number, which logs into the account registered by name.
        assertEquals(mobile, text(login, R.id.et_login_username));
        type(login, R.id.et_login_pwd, "newpass1");
        click(login, R.id.btn_login);
        assertEquals(name, user().getUserName());
    }

    @Test
    public void changePasswordLogsOut() throws Exception {
        // The later logins rely on this member's password being secret1.
        UserModel.User member = newMember();
        MainActivity main = userTab(Robolectric.buildActivity(MainActivity.class).setup());
        row(main, "修改密码");
        ChangPasswordActivity screen = next(main, ChangPasswordActivity.class);
        int save = R.id.ac_change_password_btn_save;
        // Checks run in order: empty old password, then mismatched confirmation, then the server's
        // check of the old password.
        fails(screen, save, R.id.ac_change_password_et_old, "请输入原密码");
        type(screen, R.id.ac_change_password_et_old, "wrong1");
        type(screen, R.id.ac_change_password_et_new, "changed1");
        type(screen, R.id.ac_change_password_et_confirm, "changed2");
        fails(screen, save, R.id.ac_change_password_et_confirm, "两次输入的密码不一致");
        type(screen, R.id.ac_change_password_et_confirm, "changed1");
        click(screen, save);
        assertEquals("原密码错误", toast());
        type(screen, R.id.ac_change_password_et_old, "secret1");
        click(screen, save);
        assertEquals("修改成功", toast());
        // A successful change logs the user out.
        assertNull(user());
        // The still-open screen can change the password again, from changed1 to changed3, and the
        // account then logs in with changed3.
        type(screen, R.id.ac_change_password_et_old, "changed1");
        type(screen, R.id.ac_change_password_et_new, "changed3");
        type(screen, R.id.ac_change_password_et_confirm, "changed3");
        click(screen, save);
        assertEquals(member.getUserId(), login(member.getUserName(), "changed3").getUserId());
    }

    @Test
    public void personalDataFromSettings() throws Exception {
        UserModel.User member = newMember();
        MainActivity main = userTab(Robolectric.buildActivity(MainActivity.class).setup());
        click(main, R.id.title_head_portrait_ll);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.ac_setting_perfect_information_rl);
        PersonalDataActivity screen = next(settings, PersonalDataActivity.class);
        // A new member shows as 测试 plus the login name with birthday 1990-05-12 08.
        assertEquals("测试" + member.getUserName(), text(screen, R.id.ac_personaldata_name));
        assertEquals("1990-05-12 08", text(screen, R.id.ac_personaldata_birthday));
        type(screen, R.id.ac_personaldata_name, "");
        fails(screen, R.id.ac_personaldata_send, R.id.ac_personaldata_name, "请填写昵称");
        type(screen, R.id.ac_personaldata_name, "新昵称");
        type(screen, R.id.ac_personaldata_myqq, "12345");
        // Typed with a trailing space and no hour; after saving, the hour 08 from before is still
        // shown.
        type(screen, R.id.ac_personaldata_birthday, "1985-01-02 ");
        click(screen, R.id.ac_personaldata_send);
        assertEquals("保存成功", toast());
        assertTrue(screen.isFinishing());
        assertEquals("新昵称", user().getNickname());
        screen = start(PersonalDataActivity.class);
        assertEquals("1985-01-02 08", text(screen, R.id.ac_personaldata_birthday));
        assertEquals("12345", text(screen, R.id.ac_personaldata_myqq));
    }

    @Test
    public void headPortraitFromCameraOrAlbum() throws Exception {
        newMember();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = userTab(controller);
        click(main, R.id.fr_user_head_iv);
        SetHeadPortraitActivity screen = next(main, SetHeadPortraitActivity.class);
        // The camera request names its output file in EXTRA_OUTPUT; the test writes a picture
        // there and the crop request must point at the same uri.
        click(screen, R.id.ac_setheadportrait_head_camera);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri taken = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(taken.getPath()));
        reply(screen, camera, new Intent());
        assertEquals(taken, crop(screen).getData());
        // With no cropped picture, pressing the title button must not report success.
        screen.getTitleBar().getRightText().performClick();
        settle();
        assertNotEquals("设置成功", toast());
        click(screen, R.id.ac_setheadportrait_head_albumphoto);
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(picture(new File(screen.getCacheDir(), "album.jpg")));
        reply(screen, album, new Intent().setData(picked));
        Intent crop = crop(screen);
        assertEquals(picked, crop.getData());
        // The crop result carries a 120x120 green bitmap under "data".
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        reply(screen, crop, new Intent().putExtra("data", cropped));
        screen.getTitleBar().getRightText().performClick();
        settle();
        assertEquals("设置成功", toast());
        assertTrue(user().getHeadPhotoUrl().startsWith("http"));
        // After pausing and resuming, the user tab must show the green upload; the blue source
        // pictures would fail the centre-pixel check.
        controller.pause().resume();
        settle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.fr_user_head_iv)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void settingsRowsAndLogouts() throws Exception {
        UserModel.User member = newMember();
        MainActivity main = userTab(Robolectric.buildActivity(MainActivity.class).setup());
        click(main, R.id.title_head_portrait_ll);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.ac_setting_set_head_rl);
        assertEquals(SetHeadPortraitActivity.class.getName(), opened(settings));
        click(settings, R.id.ac_setting_perfect_information_rl);
        assertEquals(PersonalDataActivity.class.getName(), opened(settings));
        click(settings, R.id.ac_setting_change_password_rl);
        assertEquals(ChangPasswordActivity.class.getName(), opened(settings));
        click(settings, R.id.ac_setting_logout_rl);
        // Cancel keeps the user; confirm logs out of the app and the chat SDK and opens login.
        answer("取消");
        assertNotNull(user());
        click(settings, R.id.ac_setting_logout_rl);
        answer("确定");
        assertNull(user());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), opened(settings));
        // Logs in again to test the logout row of the user tab as well.
        login(member.getUserName(), "secret1");
        main = userTab(Robolectric.buildActivity(MainActivity.class).setup());
        row(main, "退出登录");
        answer("确定");
        assertNull(user());
        assertEquals(LoginActivity.class.getName(), opened(main));
    }

    @Test
    public void userTabRowsOpenTheirScreens() throws Exception {
        UserModel.User member = newMember();
        MainActivity main = userTab(Robolectric.buildActivity(MainActivity.class).setup());
        // The login area is hidden while logged in.
        assertFalse(main.findViewById(R.id.fr_user_login_ll).isShown());
        assertEquals("测试" + member.getUserName(), text(main, R.id.fr_user_name));
        String[] rows = {"充值卦币", "我的消息", "我的订单", "我收到的评价", "财务明细", "卦币提现", "我的收藏", "个人资料",
                "设置头像", "修改密码", "申请成为大师", "关于找大师"};
        Class<?>[] screens = {PurchaseActivity.class, MessageListActivity.class, MyOrderActivity.class,
                EvaluateListActivity.class, FinancialDetailsActivity.class, WithdrawCashActivity.class,
                MasterCollectionActivity.class, PersonalDataActivity.class, SetHeadPortraitActivity.class,
                ChangPasswordActivity.class, ApplyToBecomeMasterActivity.class, AboutActivity.class};
        // rows and screens pair by index, so both arrays must keep the same length and order.
        for (int i = 0; i < rows.length; i++) {
            row(main, rows[i]);
            assertEquals(screens[i].getName(), opened(main));
        }
        // A plain member's list holding 申请成为大师 has 2 rows; a master's has 8.
        assertEquals(2, list(main, "申请成为大师").getCount());
    }

    @Test
    public void masterLoginAndLogoutPostStatus() throws Exception {
        long id = newMaster().getUserId();
        MainActivity main = userTab(Robolectric.buildActivity(MainActivity.class).setup());
        // Logging in as a master shows 在线 on the details screen; logging out turns it to 不在线.
        assertEquals("在线", state(main, id));
        assertEquals(8, list(main, "申请成为大师").getCount());
        row(main, "退出登录");
        answer("确定");
        assertEquals(LoginActivity.class.getName(), opened(main));
        assertEquals("不在线", state(main, id));
    }

    @Test
    public void helpCentreAgreementAndAbout() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.tv_register_protocol);
        // page checks both the title bar and the asset file's HTML title.
        page(next(register, AgreementActivity.class), "找大师注册协议");
        HelpActivity help = start(HelpActivity.class);
        click(help, R.id.ac_help_contact_customer_service_rl);
        assertEquals(OrderComplaintActivity.class.getName(), opened(help));
        click(help, R.id.ac_help_system_instructions_rl);
        page(next(help, AgreementActivity.class), "系统使用说明");
        click(help, R.id.ac_help_about_master_rl);
        assertEquals("Version1.0", text(next(help, AboutActivity.class), R.id.ac_about_version));

        newMember();
        MainActivity main = userTab(Robolectric.buildActivity(MainActivity.class).setup());
        row(main, "投诉与建议");
        OrderComplaintActivity advice = next(main, OrderComplaintActivity.class);
        type(advice, R.id.et_submit_content, "希望增加夜间服务");
        type(advice, R.id.et_qq, "13800000000");
        ((PostinforAdapter.PicListener) advice).AddPic();
        pickPicture(advice);
        click(advice, R.id.wancheng);
        assertEquals("感谢您的意见与反馈！", toast());
        row(main, "系统使用说明");
        page(next(main, AgreementActivity.class), "系统使用说明");
        row(main, "关于找大师");
        assertEquals(AboutActivity.class.getName(), opened(main));
    }

    @Test
    public void weChatQqAndRegisterBindingWeChat() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.iv_login_weixin);
        // Without WeChat installed, login by WeChat stops at a toast; QQ login is not released.
        assertEquals("请先安装微信应用", toast());
        click(login, R.id.iv_login_qq);
        assertEquals("功能尚未发布，敬请期待", toast());
        String openId = uniqueName("wx");
        // The same openId is registered twice: the first time succeeds, the second finds the
        // WeChat id already bound.
        for (String expected : new String[]{"注册成功", "该微信已绑定账号"}) {
            AMMRegisterActivity.launch(login, openId, "微信用户", "", "code", "token");
            AMMRegisterActivity screen = next(login, AMMRegisterActivity.class);
            String name = uniqueName("w");
            type(screen, R.id.fr_register_et_loginname, name);
            type(screen, R.id.fr_register_et_pwd, "secret5");
            type(screen, R.id.fr_register_et_pwd_again, "secret5");
            type(screen, R.id.fr_register_et_mobile, mobile());
            showPassword(screen);
            // The first pass uses the hour picker, so the pattern accepts an optional two-digit
            // hour.
            birthday(screen, expected.equals("注册成功"));
            assertTrue(text(screen, R.id.fr_register_et_birth).matches("1991-03-04( \\d\\d)?"));
            click(screen, R.id.fr_register_cb_agree);
            click(screen, R.id.fr_register_btn_register);
            assertEquals(expected, toast());
            if (expected.equals("注册成功")) {
                // Registering saves no password, and the new name logs in with secret5.
                assertEquals("", SharedPreferencesUtils.getParam(screen, "Password", ""));
                assertEquals(name, login(name, "secret5").getUserName());
            }
        }
    }

    private static String state(Activity from, long masterId) throws InterruptedException {
        // Opens the master's details and reads the state label.
        MasterDetailsActivity.launch(from, masterId);
        return text(next(from, MasterDetailsActivity.class), R.id.ac_masterdetails_state_tv);
    }

    private static UserModel.User user() {
        return MasterApplication.context().getmUser();
    }

    private static String mobile() {
        // 136 plus 8 digits of the microsecond clock: nanoTime 123456789012345 gives 123456789012,
        // mod 10^8 gives 56789012, so 13656789012. The values repeat every 100 s.
        return "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }


    /** Taps the button and checks the field shows the error. */
    private static void fails(Activity screen, int button, int field, String error) throws InterruptedException {
        click(screen, button);
        // String.valueOf turns a missing error into "null", so the assert fails instead of
        // throwing.
        assertEquals(error, String.valueOf(((TextView) screen.findViewById(field)).getError()));
    }

    private static String opened(Activity from) {
        // Takes the next started activity off the queue, so each call consumes one start; it
        // throws when nothing was started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void showPassword(Activity screen) throws InterruptedException {
        click(screen, R.id.fr_register_cb_show_pwd);
        int type = ((EditText) screen.findViewById(R.id.fr_register_et_pwd_again)).getInputType();
        // Masking keeps only the class bits; a visible password field has TYPE_CLASS_TEXT as its
        // class.
        assertEquals(InputType.TYPE_CLASS_TEXT, type & InputType.TYPE_MASK_CLASS);
    }

    /** Taps the birthday field and sets 1991-03-04 in the date and hour picker, or in the date-only one under it. */
    private static void birthday(Activity screen, boolean hour) throws InterruptedException {
        View field = screen.findViewById(R.id.fr_register_et_birth);
        // A down then an up, like a real tap.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            DatePicker picker = find(dialog.getWindow().getDecorView(), v -> v instanceof DatePicker);
            // Both dialogs may be showing: hour false picks the DatePickerDialog, and hour true
            // picks the other dialog that holds a DatePicker.
            if (picker != null && dialog.isShowing() && (dialog instanceof DatePickerDialog) != hour) {
                // DatePicker months start at 0, so 2 is March.
                picker.updateDate(1991, 2, 4);
                ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            }
        }
        settle();
    }

    /** The code the SMS brings (the stand-in server answers it to the screen). */
    private static String smsCode(Activity screen) throws Exception {
        // Reads the screen's private smsCode field by reflection; a null value comes back as
        // "null".
        java.lang.reflect.Field code = screen.getClass().getDeclaredField("smsCode");
        code.setAccessible(true);
        return String.valueOf(code.get(screen));
    }

    private static MainActivity userTab(ActivityController<MainActivity> controller) throws InterruptedException {
        // Lets MainActivity's start-up work finish before tapping the user tab button.
        settle();
        click(controller.get(), R.id.rb_user);
        return controller.get();
    }

    /** Presses the button with this text in the latest dialog. */
    private static void answer(String button) throws InterruptedException {
        // Searches the latest dialog's views for a TextView with exactly this text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && button.equals(((TextView) v).getText().toString())).performClick();
        settle();
    }

    private static void page(AgreementActivity screen, String title) throws Exception {
        assertEquals(title, text(screen, R.id.tv_title));
        String url = shadowOf((WebView) screen.findViewById(R.id.ac_agreement_wv)).getLastLoadedUrl();
        // Strips the asset URL prefix to open the file; the \A delimiter reads the whole file as
        // one token.
        try (Scanner in = new Scanner(screen.getAssets().open(url.replace("file:///android_asset/", "")), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
        }
    }

    private static void reply(Activity screen, Intent request, Intent result) throws InterruptedException {
        // Every reply reports RESULT_OK.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        settle();
    }

    private static Intent crop(Activity screen) {
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Checks that the request is the CROP action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

    private static File picture(File file) throws Exception {
        // A 40x30 blue JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
