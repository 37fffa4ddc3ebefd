/*
 * Robolectric tests follow a member applying to become a master, then a master using the hub
 * screens for master data, introduction and services. Each test makes its own account with
 * newMember or newMaster from AppTest. It walks the screens by clicking ids and taking the next
 * started activity. The private helpers find views by text or class with a depth-first search,
 * climb from a service name to its row, and read picture strips whose last child is the add slot.
 * Date and city pickers are driven through Robolectric's dialog shadows.
 */
package com.jh.zds;

import static com.jh.zds.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.zds.model.UserModel;
import com.jh.zds.pulltorefresh.PullToRefreshListView;
import com.jh.zds.view.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class MasterJobsTest extends AppTest {

    @Test
    public void memberAppliesFromUserCentreThroughItsChecks() throws Exception {
        UserModel.User member = newMember();
        MainActivity main = start(MainActivity.class);
        click(main, rb_user);
        // The menu list's count includes a header row, so subtracting one leaves the data rows. A
        // member sees only the apply row; after becoming a master the same list shows 7 rows.
        ListView menu = list(main, "申请成为大师");
        assertEquals(1, menu.getAdapter().getCount() - 1);
        // Position 1 is the first data row, because position 0 is the header.
        menu.performItemClick(null, 1, 1);
        ApplyToBecomeMasterActivity a = next(main, ApplyToBecomeMasterActivity.class);
        int submit = ac_applytobecomemaster_submit;
        click(a, submit);
        assertEquals("姓名不可为空", error(a, ac_applytobecomemaster_name));
        type(a, ac_applytobecomemaster_name, "李大师");
        // The first number fails the ID card check-digit test. The second, ending in X, passes.
        type(a, ac_applytobecomemaster_id_card, "110105194912310021");
        click(a, submit);
        assertEquals("身份证校验码错误，不是合法的身份证号码", error(a, ac_applytobecomemaster_id_card));
        type(a, ac_applytobecomemaster_id_card, "11010519491231002X");
        click(a, submit);
        assertEquals("所选城市不可为空", error(a, ac_applytobecomemaster_city));
        click(a, ac_applytobecomemaster_choicecity);
        pickCity(a, 2, 1);
        assertEquals("唐山市", text(a, ac_applytobecomemaster_city));
        // A five-digit number is rejected as a phone number.
        type(a, ac_applytobecomemaster_phone, "12345");
        click(a, submit);
        assertEquals("请输入正确的号码", error(a, ac_applytobecomemaster_phone));
        type(a, ac_applytobecomemaster_phone, "13812345678");
        type(a, ac_applytobecomemaster_email, "li@example.com");
        type(a, ac_applytobecomemaster_home_address, "唐山市路北区");
        // DatePicker months are 0-based, so month 3 here is the fourth month.
        pickDate(a, ac_applytobecomemaster_birthday_time, 1975, 3, 9);
        type(a, ac_applytobecomemaster_self_introduction, "擅长六爻");
        click(a, submit);
        // With the fields valid, submit checks pictures and specialty in turn. Each toast names
        // the next missing item: the ID copy, three case pictures, then a specialty.
        assertEquals("请添加身份证复印件", toast());
        click(a, ac_applytobecomemaster_add_card);
        pickPicture(a);
        click(a, submit);
        assertEquals("请添加三张行业案例", toast());
        for (int i = 0; i < 3; i++) {
            addPicture(a, ac_applytobecomemaster_vp);
        }
        click(a, submit);
        assertEquals("请添加特长", toast());
        specialty(a, ac_applytobecomemaster_good_at, 1).performClick();
        click(a, submit);
        assertEquals("申请成功", toast());

        // Logging in again returns the user with role type 1 once the application succeeds.
        assertEquals(1, login(member.getUserName(), "secret1").getRoleType());
        main = start(MainActivity.class);
        click(main, rb_user);
        assertEquals(7, list(main, "申请成为大师").getAdapter().getCount() - 1);
    }

    @Test
    public void hubShowsTheApplyRowToMembersAndTheRestToMasters() throws Exception {
        newMember();
        OCMListActivity hub = start(OCMListActivity.class);
        // A member sees only the apply row; the master section stays hidden until the account is a
        // master.
        assertEquals(View.VISIBLE, hub.findViewById(ac_ocm_tobemaster_rl).getVisibility());
        assertEquals(View.GONE, hub.findViewById(ac_ocm_ll).getVisibility());
        click(hub, ac_ocm_tobemaster_rl);
        ApplyToBecomeMasterActivity apply = next(hub, ApplyToBecomeMasterActivity.class);
        click(apply, ac_applytobecomemaster_card_cample);
        assertNotNull(find(next(apply, CardCampleActivity.class), "身份证正面"));

        newMaster();
        hub = start(OCMListActivity.class);
        assertEquals(View.GONE, hub.findViewById(ac_ocm_tobemaster_rl).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(ac_ocm_ll).getVisibility());
        // The two arrays are parallel. Each row, tapped on the same hub, must start the activity
        // at the same index.
        int[] rows = {ac_ocm_master_data_rl, ac_ocm_master_detail_rl, ac_ocm_service_management_rl,
                ac_ocm_customer_order_rl, fr_user_cashing_rl, rl_articel_publish, ac_ocm_my_income_rl};
        Class<?>[] screens = {PersonalMasterDataActivity.class, ChangeMasterIntroduce.class, ServiceManagementActivity.class,
                CustomerOrderActivity.class, WithdrawCashActivity.class, ArticlePublishActivity.class, MyIncomeActivity.class};
        Activity screen = null;
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            screen = next(hub, screens[i].asSubclass(Activity.class));
        }
        // The last screen opened is MyIncomeActivity, whose title and empty-state text a new
        // master must see.
        assertNotNull(find(screen, "我的收益"));
        assertNotNull(find(screen, "暂无收益记录"));
    }

    @Test
    public void masterEditsAndSavesMasterData() throws Exception {
        newMaster();
        OCMListActivity hub = start(OCMListActivity.class);
        click(hub, ac_ocm_master_data_rl);
        PersonalMasterDataActivity d = next(hub, PersonalMasterDataActivity.class);
        // These values are the ones the new master starts with, as asserted: city, phone, birthday
        // with hour 03, and specialty 0 checked but not 2.
        assertEquals("北京市", text(d, ac_personalmasterdata_city));
        assertEquals("13912345678", text(d, ac_personalmasterdata_phone));
        assertEquals("1970-01-02 03", text(d, ac_personalmasterdata_birthday_time));
        assertTrue(specialty(d, ac_personalmasterdata_good_at, 0).isChecked());
        assertTrue(!specialty(d, ac_personalmasterdata_good_at, 2).isChecked());

        // A three-digit phone is rejected.
        type(d, ac_personalmasterdata_phone, "139");
        click(d, ac_personalmasterdata_submit);
        assertEquals("请输入正确的号码", error(d, ac_personalmasterdata_phone));
        type(d, ac_personalmasterdata_phone, "13700001111");
        click(d, ac_personalmasterdata_choicecity);
        pickCity(d, 1, 0);
        pickDate(d, ac_personalmasterdata_birthday_time, 1980, 5, 6);
        specialty(d, ac_personalmasterdata_good_at, 2).performClick();
        click(d, ac_personalmasterdata_submit);
        assertEquals("保存成功", toast());

        click(hub, ac_ocm_master_data_rl);
        d = next(hub, PersonalMasterDataActivity.class);
        assertEquals("天津市", text(d, ac_personalmasterdata_city));
        assertEquals("13700001111", text(d, ac_personalmasterdata_phone));
        // The picker's month 5 is shown as 06, and the hour 03 from before is kept, giving
        // "1980-06-06 03".
        assertEquals("1980-06-06 03", text(d, ac_personalmasterdata_birthday_time));
        assertTrue(specialty(d, ac_personalmasterdata_good_at, 2).isChecked());
        // A birthday typed with a trailing space and no hour still lets the save finish the
        // screen.
        type(d, ac_personalmasterdata_birthday_time, "1981-01-01 ");
        click(d, ac_personalmasterdata_submit);
        assertTrue(d.isFinishing());
    }

    @Test
    public void masterIntroductionUploadsPicturesOneByOneAndSavesOnce() throws Exception {
        newMaster();
        OCMListActivity hub = start(OCMListActivity.class);
        click(hub, ac_ocm_master_detail_rl);
        ChangeMasterIntroduce intro = next(hub, ChangeMasterIntroduce.class);
        // pictures() leaves out the add slot, so a new introduction counts 0.
        assertEquals(0, pictures(intro));
        type(intro, ac_change_masterintroduce_body, "三十年风水经验");
        click(intro, ac_change_masterintroduce_save);
        assertEquals("请添加至少一张图片", toast());
        addPicture(intro, ac_change_masterintroduce_vp);
        addPicture(intro, ac_change_masterintroduce_vp);
        // Two pictures are added before the save, yet saveIntroduction asserts only one toast is
        // shown for it.
        saveIntroduction(intro);

        click(hub, ac_ocm_master_detail_rl);
        intro = next(hub, ChangeMasterIntroduce.class);
        assertEquals("三十年风水经验", text(intro, ac_change_masterintroduce_body));
        assertEquals(2, pictures(intro));
        // Starting from 2 saved pictures, deleting one and adding two leaves 3, which the reload
        // below expects.
        strip(intro, ac_change_masterintroduce_vp).getChildAt(0).findViewById(item_postinfor_delete).performClick();
        addPicture(intro, ac_change_masterintroduce_vp);
        addPicture(intro, ac_change_masterintroduce_vp);
        // 80 copies of a 7-character text make 560 characters, over the 500-character limit the
        // toast names.
        type(intro, ac_change_masterintroduce_body, String.join("", java.util.Collections.nCopies(80, "四十年风水经验")));
        click(intro, ac_change_masterintroduce_save);
        assertEquals("大师介绍不能超过500字", toast());
        type(intro, ac_change_masterintroduce_body, "四十年风水经验");
        saveIntroduction(intro);

        click(hub, ac_ocm_master_detail_rl);
        intro = next(hub, ChangeMasterIntroduce.class);
        assertEquals("四十年风水经验", text(intro, ac_change_masterintroduce_body));
        assertEquals(3, pictures(intro));
    }

    @Test
    public void masterAddsRevisesAndDeletesServicesShownOnTheDetailsPage() throws Exception {
        UserModel.User master = newMaster();
        OCMListActivity hub = start(OCMListActivity.class);
        click(hub, ac_ocm_service_management_rl);
        ServiceManagementActivity services = next(hub, ServiceManagementActivity.class);
        // A new master has no services, so the list shows the no-data toast.
        assertEquals("未发现新数据", toast());
        click(services, ac_servicemanagement_add_btn);
        AddServiceActivity add = next(services, AddServiceActivity.class);
        click(add, btn_add_service);
        assertEquals("请输入服务名称", error(add, et_add_service_name));
        type(add, et_add_service_name, "八字详批");
        type(add, et_add_service_body, "详批一生运势");
        click(add, btn_add_service);
        assertEquals("请输入服务价格", error(add, et_add_service_price));
        type(add, et_add_service_price, "88");
        click(add, btn_add_service);
        assertEquals("添加服务成功", toast());
        // Pausing and resuming the list screen makes it show the service just added, which the
        // later lookups by name need.
        returnTo(services);
        click(services, ac_servicemanagement_add_btn);
        add = next(services, AddServiceActivity.class);
        type(add, et_add_service_name, "风水堪舆");
        type(add, et_add_service_body, "上门看宅");
        type(add, et_add_service_price, "500");
        click(add, btn_add_service);
        returnTo(services);

        // Checking a row's box selects that service for the modify button.
        service(services, "八字详批").findViewById(item_service_cb).performClick();
        click(services, ac_servicemanagement_modify_btn);
        ReviseServiceActivity revise = next(services, ReviseServiceActivity.class);
        assertEquals("八字详批", text(revise, et_add_service_name));
        assertEquals("88", text(revise, et_add_service_price));
        type(revise, et_add_service_name, "八字精批");
        type(revise, et_add_service_price, "66");
        click(revise, btn_add_service);
        assertEquals("修改服务成功", toast());
        returnTo(services);
        // The list shows the revised price with a "￥" prefix.
        assertEquals("￥66", price(services, "八字精批"));

        MasterDetailsActivity.launch(services, master.getUserId());
        MasterDetailsActivity details = next(services, MasterDetailsActivity.class);
        // The details page counts both services in its heading and lists the revised name and the
        // other price.
        assertNotNull(find(details, "服务项目（2）"));
        assertNotNull(find(details, "八字精批"));
        assertNotNull(find(details, "￥500"));

        service(services, "八字精批").findViewById(item_service_cb).performClick();
        service(services, "风水堪舆").findViewById(item_service_cb).performClick();
        click(services, ac_servicemanagement_delet_btn);
        assertEquals("未发现新数据", toast());
        // With both services deleted, the ListView's count of 1 is only its header row.
        assertEquals(1, list(services).getCount());
    }

    private static void saveIntroduction(ChangeMasterIntroduce intro) throws InterruptedException {
        // Resetting first makes shownToastCount count only the toasts from this save.
        ShadowToast.reset();
        click(intro, ac_change_masterintroduce_save);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("保存成功", toast());
        assertTrue(intro.isFinishing());
    }

    /** Brings the screen back to the front, as when the screen it opened finishes. */
    private static void returnTo(Activity screen) throws InterruptedException {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pause then resume, as happens when the screen on top finishes.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        settle();
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(ac_servicemanagement_list)).getRefreshableView();
    }

    private static View service(Activity screen, String name) {
        // The name's TextView sits two levels inside the row, so its grandparent is the whole row.
        return (View) find(list(screen), name).getParent().getParent();
    }

    private static String price(Activity screen, String name) {
        return ((TextView) service(screen, name).findViewById(item_service_price)).getText().toString();
    }

    private static CheckBox specialty(Activity screen, int grid, int position) {
        // Takes the grid's child at the position and returns the CheckBox inside it.
        return (CheckBox) ((ViewGroup) screen.findViewById(grid)).getChildAt(position).findViewById(item_choice_gridview_cb);
    }

    private static ViewGroup strip(Activity screen, int id) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    /** The pictures of the introduction, without the add slot. */
    private static int pictures(Activity screen) {
        // Subtracts one for the add slot at the end of the strip.
        return strip(screen, ac_change_masterintroduce_vp).getChildCount() - 1;
    }

    /** Taps the strip's add slot and answers with an album picture. */
    private static void addPicture(Activity screen, int id) throws Exception {
        ViewGroup strip = strip(screen, id);
        strip.getChildAt(strip.getChildCount() - 1).findViewById(item_postinfor_iv).performClick();
        pickPicture(screen);
    }

    /** Taps the date field and sets the picker's date, keeping its hour. */
    private static void pickDate(Activity screen, int id, int year, int month, int day) throws InterruptedException {
        // The date field opens its dialog on a touch-up event, so one ACTION_UP is sent instead of
        // a click.
        screen.findViewById(id).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) find(dialog.getWindow().getDecorView(), DatePicker.class)).updateDate(year, month, day);
        // The positive button applies the picker's date, and settle lets the field update before
        // it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }


    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static View find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /** The first view that is a TextView with this text, or an instance of this class. */
    private static View find(View view, Object what) {
        // A Class argument matches any view of that class; anything else matches a TextView whose
        // text equals it exactly. The search is depth-first, parent before children, and returns
        // the first match or null.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && ((TextView) view).getText().toString().equals(what)) {
            return view;
        }
        // Views that are not ViewGroups end the loop at once, so leaves only test themselves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
