/*
 * Robolectric tests for the address search screen, the common addresses screen, the about and
 * contact screens with logout, and the two test screens. Each test starts from Main, reaches the
 * screen by clicks, and answers the app's requests with canned server replies set through answer.
 * It then checks the shown text, the toasts, the recorded requests and the state held by
 * BuProcessor. openFromMenu and search are the shared steps the tests chain.
 */
package com.bravitro.ddclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.bravitro.ddclient.business.BuProcessor;
import com.bravitro.ddclient.business.entity.DDLocation;
import com.bravitro.ddclient.host.Host;
import com.bravitro.ddclient.ui.activity.MainActivity;
import com.bravitro.ddclient.ui.activity.SearchAddressActivity;
import com.bravitro.ddclient.ui.activity.backup.TestActivity;
import com.bravitro.ddclient.ui.activity.backup.TestActivity2;
import com.bravitro.ddclient.ui.activity.personalCenter.AboutActivity;
import com.bravitro.ddclient.ui.activity.personalCenter.CommonAddressActivity;
import com.bravitro.ddclient.ui.activity.personalCenter.ContactUsActivity;
import com.bravitro.ddclient.ui.activity.personalCenter.PersonalInfoActivity;
import com.bravitro.ddclient.ui.activity.startup.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 to 18: address search, common addresses, about and the test screens. */
public class PersonalCentreTest extends AppHarness {

    /** Main, then its side menu's item. */
    static Host openFromMenu(int item) throws Exception {
        // Starts Main with "[]" as its argument, opens the side menu with the title's left button,
        // then clicks the given menu item.
        Host host = MainActivityTest.startMain("[]");
        host.top().findViewById(R.id.title_left_btn).performClick();
        host.top().findViewById(item).performClick();
        // follow lets the screen started by the click come up, so callers find it on top.
        host.follow();
        return host;
    }

    static ListView search(Host host, String words) throws Exception {
        SearchAddressActivity search = top(host, SearchAddressActivity.class);
        ((EditText) search.findViewById(R.id.search_address_editText)).setText(words);
        host.follow();
        return search.findViewById(R.id.search_address_listview);
    }

    @Test
    public void addressSearchListsPlacesOfTheCityAndBackCloses() throws Exception {
        Host host = MainActivityTest.startMain("[]");
        host.top().findViewById(R.id.view_input_address_endLayout).performClick();
        ListView list = search(host, "火车站");
        // The first search is expected to give two places; until waits for the async answer.
        until(host, () -> list.getAdapter().getCount() == 2);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("上海火车站", LineScreensTest.rowText(row, R.id.address_list_addr1));
        assertEquals("上海静安区", LineScreensTest.rowText(row, R.id.address_list_addr2));

        // Clearing the text empties the list at once, so no wait is needed here.
        search(host, "");
        assertEquals(0, list.getAdapter().getCount());
        search(host, "不存在的地方");
        // A search with no hits shows the no_result string as a toast instead of a list.
        until(host, () -> RuntimeEnvironment.getApplication().getString(R.string.no_result)
                .equals(ShadowToast.getTextOfLatestToast()));

        // The city of the last location fix is searched.
        DDLocation fix = new DDLocation();
        fix.city = "杭州";
        BuProcessor.getInstantce().setLocationCurr(fix);
        search(host, "火车站");
        // After the last fix's city is set to 杭州, the same words give one place, so the search
        // follows BuProcessor's current location.
        until(host, () -> list.getAdapter().getCount() == 1);

        // Back closes the search without choosing a place: the end field keeps its value and no
        // PUT addresses/a2 is recorded.
        host.top().findViewById(R.id.search_address_back).performClick();
        Activity main = top(host, MainActivity.class);
        assertEquals("人民广场", text(main, R.id.view_input_address_end));
        assertTrue(requests("PUT addresses/a2").isEmpty());
    }

    @Test
    public void commonAddressesShowRefreshAndEdit() throws Exception {
        Host host = openFromMenu(R.id.personal_info_menu);
        // With the GET answer forgotten, the screen first shows the home and work already held;
        // once it is answered again with a new company name, the screen refreshes to it.
        forget("GET addresses");
        top(host, PersonalInfoActivity.class).findViewById(R.id.common_address_container).performClick();
        CommonAddressActivity screen = top(host, CommonAddressActivity.class);
        assertEquals("浦江镇", text(screen, R.id.house_address_value));
        assertEquals("人民广场", text(screen, R.id.company_address_value));
        answer("GET addresses", "[" + HOME + "," + WORK.replace("人民广场", "陆家嘴") + "]");
        until(host, () -> "陆家嘴".equals(text(screen, R.id.company_address_value)));

        answer("PUT addresses/a1", "{\"id\":\"a1\"}");
        // Tapping the home row opens the search with a home-specific hint, so the same screen
        // serves both rows.
        screen.findViewById(R.id.house_address_container).performClick();
        assertEquals("设置家庭常用地址", ((EditText) top(host, SearchAddressActivity.class)
                .findViewById(R.id.search_address_editText)).getHint());
        ListView list = search(host, "徐家汇");
        until(host, () -> list.getAdapter().getCount() == 1);
        // Picking the row returns to CommonAddressActivity, updates the shown value, sends the
        // name in the PUT body and, once answered, updates BuProcessor's default home.
        list.performItemClick(null, 0, 0);
        top(host, CommonAddressActivity.class);
        assertEquals("徐家汇", text(screen, R.id.house_address_value));
        assertEquals("徐家汇", lastBody(host, "PUT addresses/a1").getString("name"));
        until(host, () -> "徐家汇".equals(BuProcessor.getInstantce().getmDefaultHome().name));
    }

    @Test
    public void aboutOpensContactAndLogoutClearsTheSavedUser() throws Exception {
        Host host = openFromMenu(R.id.about_tv);
        AboutActivity about = top(host, AboutActivity.class);
        about.findViewById(R.id.contact_us_linear).performClick();
        top(host, ContactUsActivity.class).findViewById(R.id.title_left_btn).performClick();
        top(host, AboutActivity.class);

        about.findViewById(R.id.logout_btn).performClick();
        // Logout leaves LoginActivity as the bottom activity and clears the user in memory; the
        // restart below shows the saved copy is gone too.
        until(host, () -> host.activities().get(0) instanceof LoginActivity);
        assertNull(BuProcessor.getInstantce().getmLoginUser());
        restartProcess();
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(BuProcessor.getInstantce().getmLoginUser());
    }

    @Test
    public void testScreenButtonsEachSendOneRequest() throws Exception {
        Host host = openFromMenu(R.id.about_tv);
        AboutActivity about = top(host, AboutActivity.class);
        about.findViewById(R.id.start_test_btn).performClick();
        // TestActivity is only opened and closed; the button checks run on TestActivity2.
        top(host, TestActivity.class).finish();
        top(host, AboutActivity.class).findViewById(R.id.start_test_btn2).performClick();
        TestActivity2 tests = top(host, TestActivity2.class);
        String userId = "00000000-0000-4000-8000-000000000001";
        answer("GET users/u1", USER);
        answer("PUT users/" + userId, USER);
        answer("GET address-history", "[" + HOME + "]");
        // A 404 with a text body is expected to show that text as the btn4 toast.
        answer("PUT addresses/00000000-0000-4000-8000-000000000002", 404, "地址不存在");
        String[][] expected = {
                {"btn1", "张三"},
                {"btn2", "modifyUserInfoRequest ok"},
                {"btn3", "getUserCommonAddressRequest ok"},
                {"btn4", "地址不存在"},
                {"btnHistory", "getUserHistoryAddressRequest ok"}};
        for (String[] button : expected) {
            // Resetting the toast stops the previous button's toast from satisfying the next wait.
            ShadowToast.reset();
            // The view id is read by name from the generated R.id class, so each button in
            // expected must exist there.
            tests.findViewById(R.id.class.getField(button[0]).getInt(null)).performClick();
            until(host, () -> button[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // The history request carries the user id as a query parameter.
        assertEquals("userId=" + userId, requests("GET address-history").get(0)[1]);
    }
}
