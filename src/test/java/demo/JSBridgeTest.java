/*
 * Robolectric tests of the game's JSBridge calls on a started MainActivity. What reaches the
 * game's JS is read back from log lines under tag LayaAir, and SDK tracking events from JSON lines
 * under tag AppLog. The static helpers are shared with TTAdProviderTest. Each test starts a fresh
 * Activity with cleared logs, calls JSBridge, then checks the JS line, the Activity's fields,
 * started Intents, dialogs or uploaded events.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.sdk.api.MSLDSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

/** The game's calls into JSBridge, on the started app, and what reaches the game's JS and the SDK. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Cleared after setup, so the start-up sign-in and init lines do not count in what a test
        // reads.
        ShadowLog.clear();
    }

    public static void idle() {
        // Runs the main-looper tasks posted so far, such as Handler posts and runOnUiThread work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last thing that reached the game's JS, or null. */
    public static String js() {
        // Idles first, so JS calls posted to the main thread have been logged before the last line
        // is read.
        idle();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LayaAir");
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    private static JSONObject callback(String method) throws JSONException {
        // A callback line reads "JSBridge.<method> <json>"; removing the prefix leaves the JSON,
        // so "JSBridge.login {...}" gives the login object.
        return new JSONObject(js().replace("JSBridge." + method + " ", ""));
    }

    /** The AppLog events uploaded since the logs were last cleared. */
    public static List<JSONObject> events() throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            // Only lines that start with "{" are events; others, such as the init line, are
            // skipped.
            if (item.msg.startsWith("{")) events.add(new JSONObject(item.msg));
        }
        return events;
    }

    /** The names of those events; the logs are cleared. */
    public static String eventNames() throws JSONException {
        List<String> names = new ArrayList<>();
        for (JSONObject event : events()) names.add(event.getString("event"));
        // Clearing here makes each call return only the events since the previous one.
        ShadowLog.clear();
        return names.toString();
    }

    private static JSONObject lastParams() throws JSONException {
        List<JSONObject> events = events();
        // Returns the params of the newest event and throws when none was uploaded.
        return events.get(events.size() - 1).getJSONObject("params");
    }

    /** The action and data of the next activity that the app started. */
    private String started() {
        // Takes the next started Intent off Robolectric's queue, so each call checks a different
        // start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    private TextView splashText(int id) {
        return MainActivity.mSplashDialog.findViewById(id);
    }

    @Test
    public void splashFollowsTheGame() throws Exception {
        // The Timer runs on a real thread, so the test sleeps. 200 ms lets the first tick (delay
        // 0) post the first tip, and idle delivers it; after another second the second tip shows.
        assertTrue(MainActivity.mSplashDialog.isShowing());
        JSBridge.setTips(new JSONArray(Arrays.asList("Loading", "Almost there")));
        idle();
        Thread.sleep(200);
        idle();
        assertEquals("Loading", splashText(R.id.splashTips).getText().toString());
        Thread.sleep(1000);
        idle();
        assertEquals("Almost there", splashText(R.id.splashTips).getText().toString());

        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#202020");
        // 42.7 shows as 42%, with the fraction dropped.
        JSBridge.loading(42.7);
        JSBridge.showTextInfo(false);
        idle();
        View background = MainActivity.mSplashDialog.findViewById(R.id.splashBg);
        assertEquals(Color.parseColor("#202020"), ((ColorDrawable) background.getBackground()).getColor());
        assertEquals("42%", splashText(R.id.splashPercent).getText().toString());
        int[] texts = {R.id.splashTips, R.id.splashPercent};
        for (int id : texts) {
            assertEquals(Color.RED, splashText(id).getCurrentTextColor());
            assertEquals(View.INVISIBLE, splashText(id).getVisibility());
        }
        JSBridge.showTextInfo(true);
        idle();
        for (int id : texts) assertEquals(View.VISIBLE, splashText(id).getVisibility());

        JSBridge.hideSplash();
        idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    /**
     * The expected IllegalStateException comes from scheduling on the cancelled Timer at the end.
     * The assertions before it must pass, since an AssertionError does not match and fails the
     * test.
     */
    @Test(expected = IllegalStateException.class)
    public void enterGameClosesTheSplashAndItsTimer() {
        JSBridge.enterGame();
        idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
        assertEquals(View.INVISIBLE, activity.bgImg.getVisibility());
        MainActivity.mSplashDialog.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0);
    }

    @Test
    public void loginAndServerListCarryTheSignedInAccount() throws Exception {
        // token and openID come from the start-up sign-in; adultStatus and age are 0 before any
        // real-name check.
        JSBridge.login("");
        JSONObject login = callback("login");
        assertEquals(activity.sessionId, login.getString("token"));
        assertEquals(activity.openID, login.getString("openID"));
        assertEquals("1", login.getString("channelID"));
        assertEquals("1001", login.getString("packageID"));
        assertEquals("0", login.getString("sdkID"));
        assertEquals("1", login.getString("anVersion"));
        assertEquals("0", login.getString("adultStatus"));
        assertEquals("0", login.getString("age"));

        // The server-list answer carries the same token, and an empty JSON input adds no extjson.
        JSBridge.getServeList("{}");
        JSONObject serverList = callback("getServeList");
        assertEquals(activity.sessionId, serverList.getString("token"));
        assertEquals("1", serverList.getString("sdkID"));
        assertFalse(serverList.has("extjson"));
    }

    @Test
    public void accountCallsSignInAgain() throws Exception {
        // autoLogin gets a new session for the same account and sends __reconnectSuccess with both
        // values. Binding the account signs it in by phone, and the next login sends its new
        // token. exchangeAccount switches to another account and reloads the game. After logout,
        // autoLogin fails.
        String token = activity.sessionId;
        String openID = activity.openID;
        JSBridge.autoLogin();
        assertNotEquals(token, activity.sessionId);
        assertEquals(openID, activity.openID);
        assertEquals("__reconnectSuccess('" + activity.sessionId + "','" + openID + "')", js());

        JSBridge.accountToInformal();
        assertEquals("phone", new JSONObject(activity.logindata).getString("loginMethod"));
        JSBridge.login("");
        assertEquals(activity.sessionId, callback("login").getString("token"));

        JSBridge.exchangeAccount();
        assertNotEquals(openID, activity.openID);
        assertEquals("location.reload(true)", js());

        MSLDSDK.logout();
        JSBridge.autoLogin();
        assertEquals("__reconnenctFail()", js());
    }

    private void enterId(String id) {
        // Opens the real-name panel, types id into its EditText and presses the confirm button.
        JSBridge.PopUpMiYaFangChenMiPanel();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(id);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void realNameGoesToTheGame() {
        // The expected age is the current year minus the year written in the id; the first id
        // counts as an adult (1) and the second does not (0). The two malformed ids change
        // nothing, so the last result stays, and userRealName repeats it.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        enterId("110101200001011234");
        assertEquals("__panguIndulge(1," + (year - 2000) + ")", js());
        enterId("110101201501011234");
        assertEquals("__panguIndulge(0," + (year - 2015) + ")", js());
        enterId("12345");
        enterId("110101200013011234");
        assertEquals("__panguIndulge(0," + (year - 2015) + ")", js());
        JSBridge.userRealName();
        assertEquals("__userRealName(0," + (year - 2015) + ")", js());
    }

    @Test
    public void payIsRefusedAndThePaidOrderIsReported() throws Exception {
        // The SDK refuses the order, so its message appears as a Toast through runOnUiThread,
        // which is why the test idles. A purchase event with is_success false and currency_amount
        // 6 is still uploaded. paySucessSendToApp then reports the same order as successful.
        JSBridge.pay("{\"orderId\":\"o1\",\"amount\":\"6\"}");
        idle();
        assertEquals("not paid: billing is a stand-in", ShadowToast.getTextOfLatestToast());
        JSONObject unpaid = lastParams();
        assertEquals(6, unpaid.getInt("currency_amount"));
        assertFalse(unpaid.getBoolean("is_success"));

        JSBridge.paySucessSendToApp("{\"orderId\":\"o1\",\"amount\":\"6\"}");
        assertTrue(lastParams().getBoolean("is_success"));
        assertEquals("[purchase, purchase]", eventNames());
    }

    @Test
    public void forceUpdateOnlyForANewerVersion() {
        // upState 1 with a versionDYCode newer than the app's answers 0 and raises the
        // non-cancelable prompt, whose button opens apkDYURL. Version 1 is not newer, so the
        // answer is 1 and no new dialog appears. String and decimal numbers are read the same way,
        // and without apkDYURL nothing reaches the game.
        JSBridge.forceUpdate("{\"upState\":1,\"versionDYCode\":5,\"apkDYURL\":\"http://localhost/a.apk\"}");
        assertEquals("JSBridge.forceUpdate 0", js());
        assertEquals(1, activity.upState);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_VIEW + " http://localhost/a.apk", started());

        ShadowLog.clear();
        JSBridge.forceUpdate("{\"upState\":0,\"versionDYCode\":1,\"apkDYURL\":\"http://localhost/a.apk\"}");
        assertEquals("JSBridge.forceUpdate 1", js());
        assertEquals(prompt, ShadowAlertDialog.getLatestDialog());
        ShadowLog.clear();
        JSBridge.forceUpdate("{\"upState\":\"0\",\"versionDYCode\":1.0,\"apkDYURL\":\"u\"}");
        assertEquals("JSBridge.forceUpdate 1", js());
        ShadowLog.clear();
        JSBridge.forceUpdate("{\"upState\":1,\"versionDYCode\":5}");
        assertEquals(null, js());
    }

    @Test
    public void clipboardBrowserAndSettings() {
        // The clipboard gets the text, the URL opens with ACTION_VIEW, and the settings Intent's
        // data is package:<package name>.
        JSBridge.copyStr("abc");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSBridge.jumpToURL("http://localhost/x");
        assertEquals(Intent.ACTION_VIEW + " http://localhost/x", started());
        JSBridge.authorizationApp();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + activity.getPackageName(), started());
    }

    @Test
    public void rewardedAdIsShownOnlyOnceLoaded() {
        // A loaded ad is reported as available, and the first beginAd finishes true; a second
        // beginAd with no new load finishes false.
        JSBridge.sendAvailVideo("");
        assertEquals("__availVideoAD(true)", js());
        JSBridge.beginAd();
        assertEquals("__finishVideoAD('true')", js());
        JSBridge.beginAd();
        assertEquals("__finishVideoAD('false')", js());
    }

    @Test
    public void trackingReachesAppLog() throws Exception {
        // eventNames clears the logs after each check, so every list holds only the events of the
        // call before it. The register and login labels map to register and log_in, and login
        // carries openID. guideEnd also sends android_guide_end, and an unknown name sends
        // nothing.
        JSBridge.talkingToWechat("游戏注册");
        assertEquals("[register]", eventNames());
        JSBridge.talkingToWechat("登录游戏");
        assertEquals(activity.openID, events().get(0).getString("user_unique_id"));
        assertEquals("[log_in]", eventNames());
        JSBridge.talkingToWechat("adClick");
        assertEquals("[adClick]", eventNames());
        JSBridge.talkingToWechat("guideEnd");
        assertEquals("[guideEnd, android_guide_end]", eventNames());
        JSBridge.talkingToWechat("INIT_BATTLE_RESOURCE");
        assertEquals("[android_init_battle_resource]", eventNames());
        JSBridge.talkingToWechat("unknown");
        assertEquals("[]", eventNames());

        // talkingToCy with a laber sends that label's event plus its android_ form. Without laber
        // it sends nothing, since the next list holds only android_levelUp.
        JSBridge.talkingToCy("{\"laber\":\"游戏注册\",\"roleStr\":\"r1\"}");
        assertEquals("[register, android_register]", eventNames());
        JSBridge.talkingToCy("{\"roleStr\":\"r1\"}");
        JSBridge.talkingToTalkingData("levelUp");
        assertEquals("[android_levelUp]", eventNames());

        // sendLevel signs strId in as a login. Its score "10" and maxScore 20.0 are kept as ints
        // and show up in printToTalkingDataCommon's data.
        JSBridge.sendLevel("{\"strId\":\"r1\",\"score\":\"10\",\"maxScore\":20.0}");
        assertEquals("r1", events().get(0).getString("user_unique_id"));
        assertEquals("[log_in]", eventNames());
        JSBridge.printToTalkingDataCommon("end");
        JSONObject common = lastParams();
        assertEquals("r1", common.getString("roleStr"));
        assertEquals(10, common.getInt("score"));
        assertEquals(20, common.getInt("maxScore"));
        assertEquals("[android_end]", eventNames());

        // sendTime sends the milliseconds since start under time, named by its argument.
        JSBridge.sendTime("boot");
        assertTrue(lastParams().getLong("time") >= 0);
        assertEquals("[boot]", eventNames());
        // registerReport becomes create_gamerole with gamerole_id, and levelUpReport becomes
        // update_level with an int level.
        JSBridge.registerReport("Hero");
        assertEquals("Hero", lastParams().getString("gamerole_id"));
        JSBridge.levelUpReport("3");
        assertEquals(3, lastParams().getInt("level"));
        assertEquals("[create_gamerole, update_level]", eventNames());
    }

    @Test
    public void shareAnswersWhenTheAppComesBack() {
        // The share goes through a chooser wrapping ACTION_SEND. Pausing and resuming counts as
        // coming back and sends __shareAppMessageCallBack, after which isSharing is false.
        JSBridge.shareeAppMessage("Come play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isSharing);
        controller.pause().resume();
        assertEquals("__shareAppMessageCallBack()", js());
        assertFalse(activity.isSharing);
    }

    @Test
    public void voiceChatJoinsMutesAndLeaves() {
        // Joining r9 succeeds, the mute flags land on voiceChat, leaving clears the room, and an
        // empty roomID fails the join.
        JSBridge.activeJoinVoIPChat("{\"roomID\":\"r9\"}");
        assertEquals("__calljoinVoIPChatComplete(true)", js());
        JSBridge.setVoIPChatMuteConfig("{\"earphone\":true,\"microphone\":false}");
        assertEquals("__callVoIPChatMuteConfigComplete(true)", js());
        assertTrue(activity.voiceChat.earphone);
        assertFalse(activity.voiceChat.microphone);
        JSBridge.activeExitVoIPChat();
        assertEquals(null, activity.voiceChat.room);
        JSBridge.activeJoinVoIPChat("{\"roomID\":\"\"}");
        assertEquals("__calljoinVoIPChatComplete(false)", js());
    }

    @Test
    public void reloadAndMute() {
        // refreshGame reloads the page, and isMute passes its flag to __setMusicMuted.
        JSBridge.refreshGame();
        assertEquals("location.reload(true)", js());
        JSBridge.isMute(true);
        assertEquals("__setMusicMuted(true)", js());
        JSBridge.isMute(false);
        assertEquals("__setMusicMuted(false)", js());
    }
}
