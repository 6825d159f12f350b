/*
 * Robolectric tests that start MainActivity, which initializes the SDK and its plug-in, then call
 * the plug-in through MSLDSDK.route with adtrack URIs. Each test checks three outputs: the
 * callback answer, the events logged under tag AppLog (read with JSBridgeTest's helpers) and the
 * @AdReport log lines. Start-up logs are not cleared in @Before, so tests that count events clear
 * them first, and eventNames clears them again after reading.
 */
package com.ms.sdk.plugin.adtrack.toutiao;

import static demo.JSBridgeTest.eventNames;
import static demo.JSBridgeTest.events;
import static demo.JSBridgeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.adtrack.permission.PermissionEngine;

import demo.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Toutiao plug-in as the MS SDK calls it, once the app has started it. */
@RunWith(RobolectricTestRunner.class)
public class TTAdProviderTest {
    private Activity activity;
    /**
     * Each callback answer, stored as "ok" or as the code and message joined by a space.
     */
    private final List<String> answers = new ArrayList<>();
    private final SDKRouterCallBack callBack = new SDKRouterCallBack() {
        @Override
        public void onSuccess(String msg, Object data) {
            answers.add("ok");
        }

        @Override
        public void onFail(int code, String msg, Object data) {
            answers.add(code + " " + msg);
        }
    };

    @Before
    public void start() {
        // setup runs the Activity through onCreate, so SDK init and the start-up sign-in are done
        // before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * idle runs the main-thread work the call posted. The first answer comes back, or null when
     * none has arrived yet, as while a permission prompt waits.
     */
    private String route(String uri) {
        answers.clear();
        MSLDSDK.route(activity, Uri.parse(uri), callBack);
        idle();
        return answers.isEmpty() ? null : answers.get(0);
    }

    private static JSONObject params(int event) throws Exception {
        // events() lists the AppLog events since the last clear, so the index counts routes made
        // since then.
        return events().get(event).getJSONObject("params");
    }

    /** The events that @AdReport recorded, as "mssdk_ad {Toutiao: value}" lines give them. */
    private static String reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdReport")) {
            // Strips the fixed prefix and the closing quote and brace from each line, leaving the
            // event value, so the result reads like [ad_register, ad_login].
            reports.add(item.msg.replace("mssdk_ad {\"Toutiao\":\"", "").replace("\"}", ""));
        }
        return reports.toString();
    }

    @Test
    public void initStartsAppLogFromTheManifest() throws Exception {
        // Relies on the start-up logs still being present: the first AppLog line is the init, and
        // the only report so far is ad_active.
        assertTrue(ShadowLog.getLogsForTag("AppLog").get(0).msg.startsWith("init app_id=100000 channel=demo"));
        assertEquals("[ad_active]", reports());
    }

    @Test
    public void routedEventsReachAppLog() throws Exception {
        // Shows how the plug-in renames parameters. loginMethod becomes method, isSuccess a
        // boolean is_success, and playerId the event's user_unique_id. set_level becomes an int
        // level and create_role_name becomes gamerole_id, "" when absent. custom_event's JSON is
        // merged into params, and action_type names the custom event.
        ShadowLog.clear();
        assertEquals("ok", route("adtrack/register?loginMethod=phone&isSuccess=true"));
        assertEquals("phone", params(0).getString("method"));
        assertTrue(params(0).getBoolean("is_success"));
        assertEquals("ok", route("adtrack/login?loginMethod=phone&isSuccess=true&playerId=p1"));
        assertEquals("p1", events().get(1).getString("user_unique_id"));
        assertEquals("ok", route("adtrack/setUpdateLevel?set_level=7"));
        assertEquals(7, params(2).getInt("level"));
        assertEquals("ok", route("adtrack/createRole?create_role_name=Hero"));
        assertEquals("Hero", params(3).getString("gamerole_id"));
        assertEquals("ok", route("adtrack/createRole"));
        assertEquals("", params(4).getString("gamerole_id"));
        assertEquals("ok", route("adtrack/customEvent?action_type=buy&custom_event=" + Uri.encode("{\"n\":2}")));
        assertEquals(2, params(5).getInt("n"));
        assertEquals("[ad_register, ad_login, ad_updateLevel, ad_createRole, ad_createRole, ad_custom]", reports());
        assertEquals("[register, log_in, update_level, create_gamerole, create_gamerole, buy]", eventNames());
    }

    @Test
    public void missingParametersAreRefused() throws Exception {
        ShadowLog.clear();
        // Each refusal answers -11001 and uploads nothing. The answer for a malformed custom_event
        // is longer than its fixed prefix because it carries the parse error.
        assertEquals("-11001 LOGIN_METHOD不能为空", route("adtrack/register?isSuccess=true"));
        assertEquals("-11001 LOGIN_METHOD不能为空", route("adtrack/login?playerId=p1"));
        assertTrue(route("adtrack/setUpdateLevel").startsWith("-11001 "));
        assertTrue(route("adtrack/customEvent?custom_event=%7B%7D").startsWith("-11001 "));
        String bad = route("adtrack/customEvent?action_type=buy&custom_event=%7Bbad");
        assertTrue(bad, bad.startsWith("-11001 头条自定义事件上报失败：") && bad.length() > 20);
        assertEquals("[]", eventNames());
    }

    @Test
    public void purchaseAndLogout() throws Exception {
        ShadowLog.clear();
        // The login's playerId carries over to later purchases, and "9.99" becomes currency_amount
        // 9. After logout the next purchase has no user_unique_id. Index 0 is the login event.
        route("adtrack/login?loginMethod=phone&isSuccess=true&playerId=p1");
        MSLDSDK.purchase(activity, "9.99", true);
        assertEquals("p1", events().get(1).getString("user_unique_id"));
        assertEquals(9, params(1).getInt("currency_amount"));
        assertTrue(params(1).getBoolean("is_success"));
        MSLDSDK.logout();
        MSLDSDK.purchase(activity, "1", false);
        assertFalse(events().get(2).has("user_unique_id"));
        assertEquals("[ad_login, ad_purchase, ad_purchase]", reports());
    }

    private void answerPrompt(int result) {
        // Robolectric records requestPermissions as a started Intent, so the test checks what was
        // asked. It then delivers the result straight to the fragment found by its tag, since no
        // real prompt answers.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        PermissionEngine.RequestFragment prompt =
                (PermissionEngine.RequestFragment) activity.getFragmentManager().findFragmentByTag("PermissionEngine");
        prompt.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {result});
    }

    @Test
    public void permissionIsAskedOfTheUser() throws Exception {
        // The answer only comes once the prompt is answered, so route returns null first. The
        // permissions parameter does not decide what is asked: "ignored" still prompts for
        // READ_PHONE_STATE. Once the permission is granted, the answer is immediate and no prompt
        // appears. Each request reports permission_requst followed by success or fail.
        ShadowLog.clear();
        assertEquals(null, route("adtrack/requestPermission"));
        answerPrompt(PackageManager.PERMISSION_GRANTED);
        assertEquals("[ok]", answers.toString());
        assertEquals(null, route("adtrack/requestPermission?permissions=ignored"));
        answerPrompt(PackageManager.PERMISSION_DENIED);
        assertEquals("[-1 " + Manifest.permission.READ_PHONE_STATE + "]", answers.toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("ok", route("adtrack/requestPermission"));
        assertEquals("[permission_requst, permission_success, permission_requst, permission_fail, "
                + "permission_requst, permission_success]", reports());

        answers.clear();
        // Routed with the Application instead of an Activity, the call is refused with -11005.
        MSLDSDK.route(RuntimeEnvironment.getApplication(), Uri.parse("adtrack/requestPermission"), callBack);
        assertEquals("[-11005 must be Activity]", answers.toString());
    }
}
