/*
 * Base class for Robolectric tests that drive the app's activities through their real views. Its
 * static helpers start a screen, type into and click views, then call settle so that replies from
 * the server RunApp starts have arrived before the next assertion. Higher-level helpers chain
 * these steps: register then login make a member, and newMaster also fills and submits the master
 * application, with a city from ChoiceCity and pictures fed back as album results. All state is
 * static: the users counter feeds unique names and mobile numbers, and the current user is
 * whatever the last login left in MasterApplication.
 */
package com.jh.zds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.zds.base.MasterApplication;
import com.jh.zds.host.RunApp;
import com.jh.zds.adapter.PostinforAdapter;
import com.jh.zds.model.UserModel;
import com.jh.zds.view.activity.ApplyToBecomeMasterActivity;
import com.jh.zds.view.activity.ChoiceCity;
import com.jh.zds.view.activity.LoginActivity;
import com.jh.zds.view.activity.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Predicate;

/** Runs the app against the stand-in server, as RunApp starts it, and drives its screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /**
     * Counts the names made by uniqueName across all tests in the JVM; newMember and newMaster
     * read it right after uniqueName to build the mobile number, so that call order matters.
     */
    private static int users;

    /**
     * Runs once per test class, before any screen starts, so every request a screen sends has a
     * server to reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RunApp.startServer();
    }

    /**
     * Every helper that can trigger a request calls this after acting, so assertions see the
     * finished reply rather than a pending one.
     */
    protected static void settle() throws InterruptedException {
        RunApp.settle();
    }

    /** Creates and resumes the screen as Android does for this intent, and lets its replies arrive. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
        // setup() takes the activity through creation and resume, so requests sent from those
        // callbacks are already out when settle waits for them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> screen) throws InterruptedException {
        // Builds an explicit intent on the application context, for screens that need no extras.
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Starts the screen that the given one has just started, checking it is the expected one. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // getNextStartedActivity removes the recorded intent, so a second next for the same launch
        // fails with "no screen started".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Comparing class names makes a wrong screen fail here with both names shown, instead of
        // later on a cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The recorded intent is reused, so its extras reach the new screen as they would on a
        // device.
        return start(screen, intent);
    }

    /**
     * Unlike click, a missing id fails here with a NullPointerException rather than a message.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        // Fails with the numeric id, which the resource name would otherwise hide.
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    protected static String text(View view) {
        // Works for any TextView subclass, including EditText and Button.
        return ((TextView) view).getText().toString();
    }

    /** The first text view under the view that shows the text. */
    protected static View find(View view, String text) {
        // Depth-first, checking each node before its children, so an outer match wins over a
        // deeper one with the same text.
        if (view instanceof TextView && text.equals(text(view))) {
            return view;
        }
        // The instanceof test in the loop condition skips non-group views, ending the recursion at
        // leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the user tab's menu row with this title. */
    protected static void row(Activity main, String title) throws InterruptedException {
        // list finds the first ListView holding this title and the loop then finds its position;
        // if no list holds the title, list returns null and this throws a NullPointerException.
        ListView list = list(main, title);
        int p = 0;
        while (!title.equals(list.getItemAtPosition(p))) {
            p++;
        }
        // Passes a null row view and the position as the id, so a listener reading the view
        // argument gets null.
        list.performItemClick(null, p, p);
        settle();
    }

    protected static ListView list(Activity main, String title) {
        // Items are compared with equals against the title, so only adapters whose items are the
        // title strings themselves can match.
        return (ListView) find(main.getWindow().getDecorView(), v -> v instanceof ListView
                && java.util.stream.IntStream.range(0, ((ListView) v).getCount())
                .anyMatch(p -> title.equals(((ListView) v).getItemAtPosition(p))));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            // Unchecked cast: a caller asking for the wrong view type fails at its own assignment,
            // not here.
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String toast() {
        // ShadowToast keeps the latest toast across screens, so if an action shows none, an
        // earlier step's text is returned.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String uniqueName(String prefix) {
        // Example: prefix "u", a nanoTime ending in 123456, and the third call give "u123456_3";
        // the counter keeps names apart even if the remainders repeat.
        return prefix + System.nanoTime() % 1000000 + "_" + (++users);
    }

    /** Registers a member through the register screen (as from the login title bar). */
    protected static void register(String loginName, String password, String mobile) throws InterruptedException {
        RegisterActivity screen = start(RegisterActivity.class);
        type(screen, R.id.fr_register_et_loginname, loginName);
        type(screen, R.id.fr_register_et_username, "测试" + loginName);
        type(screen, R.id.fr_register_et_pwd, password);
        type(screen, R.id.fr_register_et_pwd_again, password);
        type(screen, R.id.fr_register_et_mobile, mobile);
        type(screen, R.id.fr_register_et_birth, "1990-05-12 08");
        // Ticking the agreement box sends no request, so it needs no settle.
        screen.findViewById(R.id.fr_register_cb_agree).performClick();
        click(screen, R.id.fr_register_btn_register);
        assertEquals("注册成功", toast());
    }

    /** Logs in through the login screen and returns the user the app now holds. */
    protected static UserModel.User login(String loginName, String password) throws InterruptedException {
        LoginActivity screen = start(LoginActivity.class);
        type(screen, R.id.et_login_username, loginName);
        type(screen, R.id.et_login_pwd, password);
        click(screen, R.id.btn_login);
        // The application's held user is read only after the click and settle, so a failed login
        // leaves it null and fails the assert.
        UserModel.User user = MasterApplication.context().getmUser();
        assertNotNull("not logged in", user);
        return user;
    }

    /** A new member, registered and logged in through the app's own screens. */
    protected static UserModel.User newMember() throws InterruptedException {
        String name = uniqueName("u");
        // The mobile is "138" plus the counter padded to eight digits, e.g. users = 3 gives
        // 13800000003, eleven digits in all.
        register(name, "secret1", "138" + String.format("%08d", users));
        return login(name, "secret1");
    }

    /** Answers the screen's latest picture dialog with "从相册选择" and a new picture from the album. */
    protected static void pickPicture(Activity screen) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the album option in the dialog makes the screen start an activity for a result,
        // which the next line takes from the record.
        dialog.findViewById(R.id.tv_pickphoto).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        File picture = new File(screen.getCacheDir(), "album" + System.nanoTime() + ".jpg");
        // A 40 by 30 blue bitmap is JPEG-encoded at quality 90 and written under a nanoTime name,
        // so each call leaves a distinct file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(jpeg.toByteArray());
        }
        // The result answers the recorded request intent, so the screen receives it under its own
        // request code with the file's Uri.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    /** Picks a province and one of its cities in ChoiceCity, opened by the screen, and hands the answer back. */
    protected static void pickCity(Activity screen, int provincePosition, int cityPosition) throws Exception {
        // The screen must already have started ChoiceCity for a result; that request is consumed
        // here and answered below.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ChoiceCity choice = start(ChoiceCity.class, request.intent);
        ListView list = (ListView) choice.findViewById(R.id.ac_choicecity_list);
        // The same list takes both taps, the province position first and the city position second.
        list.performItemClick(null, provincePosition, provincePosition);
        list.performItemClick(null, cityPosition, cityPosition);
        // The result code and data ChoiceCity set before finishing are passed back to the opener
        // unchanged.
        shadowOf(screen).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        settle();
    }

    /** A new master: a member registered, approved through the apply screen, and logged in again. */
    protected static UserModel.User newMaster() throws Exception {
        String name = uniqueName("m");
        register(name, "secret1", "139" + String.format("%08d", users));
        // The application form acts for the logged-in user, so the new member logs in before it
        // opens.
        login(name, "secret1");
        ApplyToBecomeMasterActivity apply = start(ApplyToBecomeMasterActivity.class);
        type(apply, R.id.ac_applytobecomemaster_name, "张大师");
        type(apply, R.id.ac_applytobecomemaster_id_card, "11010519491231002X");
        click(apply, R.id.ac_applytobecomemaster_choicecity);
        pickCity(apply, 0, 0);
        type(apply, R.id.ac_applytobecomemaster_phone, "13912345678");
        type(apply, R.id.ac_applytobecomemaster_email, "master@example.com");
        type(apply, R.id.ac_applytobecomemaster_home_address, "北京市东城区");
        type(apply, R.id.ac_applytobecomemaster_birthday_time, "1970-01-02 03");
        type(apply, R.id.ac_applytobecomemaster_self_introduction, "擅长八字与风水");
        // One picture is picked through the add button, and three more through AddPic on the
        // activity's PicListener side, four in all.
        click(apply, R.id.ac_applytobecomemaster_add_card);
        pickPicture(apply);
        for (int i = 0; i < 3; i++) {
            ((PostinforAdapter.PicListener) apply).AddPic();
            pickPicture(apply);
        }
        ViewGroup specialties = (ViewGroup) apply.findViewById(R.id.ac_applytobecomemaster_good_at);
        // Ticks the checkbox in the first specialty cell; the application is sent with that one
        // specialty.
        specialties.getChildAt(0).findViewById(R.id.item_choice_gridview_cb).performClick();
        click(apply, R.id.ac_applytobecomemaster_submit);
        assertEquals("申请成功", toast());
        // Logging in again makes the returned user the one read after approval.
        return login(name, "secret1");
    }
}
