/*
 * The game's host Activity. onCreate records it in the static instance and in
 * JSBridge.mMainActivity, reads the version and signing hash, and builds Model from manifest
 * meta-data. It then shows the splash, initializes the MS SDK and signs in. JSBridge calls the
 * public methods from the game; each one starts an SDK call, an Intent or a voice-chat step and
 * reports back through JSBridge's static methods. Sign-in results land in shared fields
 * (sessionId, openID, loginMethod, logindata) through AccountCallBack, and the tracking methods
 * read them later.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.adtrack.tools.ParamUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

import voip.VoiceChat;

/**
 * The launcher: shows the splash over the background, signs in through the MS SDK and serves what
 * JSBridge asks for.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /** Custom event names by the action numbers that JSBridge gives; 1 and 3 are register and login. */
    private static final String[] ACTIONS = {"", "", "nextDay", "", "adClick", "guideEnd", "levelUp",
            "decreaseCoin", "increaseCoin"};

    /**
     * Static and set in onCreate, so it always points at the newest instance.
     */
    public static MainActivity instance;
    /**
     * Static and replaced on each onCreate; the tests read it directly.
     */
    public static SplashDialog mSplashDialog;

    public ImageView bgImg;
    public int versionCode;
    /**
     * Uppercase hex SHA-1 of the first signing certificate, 40 characters with no separators; null
     * when no signer was found or reading failed.
     */
    public String sha1Value;
    public Model model;

    public String sessionId;
    public String openID;
    public boolean isWx;
    public String logindata;
    private String loginMethod;
    /**
     * Filled by showRealName from the SDK's real-name answer, and 0 until then, as is age.
     */
    public int adultStatues;
    public int age;
    public int upState;

    public String roleStr;
    public int score;
    public int maxScore;
    /**
     * Set by shareAppMessage; while it is true, onResume reports a share back to the game.
     */
    public boolean isSharing;
    /**
     * elapsedRealtime base for calculateTime; this clock keeps counting through sleep and ignores
     * wall-clock changes.
     */
    private long startTime;
    final VoiceChat voiceChat = new VoiceChat();

    /** The platform and package ids from the manifest's meta-data. */
    public static class Model {
        private final String platform;
        private final String kpid;

        Model(String platform, String kpid) {
            this.platform = platform;
            this.kpid = kpid;
        }

        public String getPlatform() {
            return platform;
        }

        public String getKpid() {
            return kpid;
        }
    }

    /** Logs what the SDK answers. */
    private static class Logged implements SDKRouterCallBack {
        @Override
        public void onSuccess(String msg, Object data) {
            MSLog.d(TAG, msg);
        }

        @Override
        public void onFail(int code, String msg, Object data) {
            MSLog.d(TAG, code + " " + msg);
        }
    }

    /** Keeps the signed-in account, then done(true); a failed sign-in gives done(false). */
    private class AccountCallBack extends Logged {
        @Override
        public void onSuccess(String msg, Object data) {
            // The SDK's data is cast to JSONObject; optString gives "" for a missing key, so a
            // partial answer still counts as signed in.
            JSONObject account = (JSONObject) data;
            logindata = account.toString();
            sessionId = account.optString("sessionId");
            openID = account.optString("openID");
            loginMethod = account.optString("loginMethod");
            // An exact, case-sensitive match; any other method, or an empty one, leaves isWx
            // false.
            isWx = "wechat".equals(loginMethod);
            done(true);
        }

        @Override
        public void onFail(int code, String msg, Object data) {
            super.onFail(code, msg, data);
            done(false);
        }

        /**
         * No-op hook: onCreate and accountToInformal use the class as is and only refresh the
         * fields, while autoLogin and changeAccount override it to tell the game.
         */
        void done(boolean signedIn) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both references are published before anything else, so SDK and JSBridge callbacks that
        // arrive later find this Activity.
        instance = this;
        JSBridge.mMainActivity = this;
        startTime = SystemClock.elapsedRealtime();
        setContentView(R.layout.activity_main);
        bgImg = findViewById(R.id.bgImg);
        try {
            // GET_SIGNING_CERTIFICATES is what fills signingInfo; the long version code is cast to
            // int, which keeps only its low 32 bits.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
            versionCode = (int) info.getLongVersionCode();
            Signature[] signers = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            if (signers != null && signers.length > 0) {
                StringBuilder hex = new StringBuilder();
                // Only the first signer is hashed. %02X formats a byte as unsigned, so -1 gives
                // "FF" and 0x0A gives "0A".
                for (byte b : MessageDigest.getInstance("SHA-1").digest(signers[0].toByteArray())) {
                    hex.append(String.format("%02X", b));
                }
                sha1Value = hex.toString();
            }
        } catch (Exception e) {
            // A failure here is only logged: fields not yet set keep 0 or null, and start-up goes
            // on.
            MSLog.d(TAG, "package info: " + e);
        }
        // Either id is null when its meta-data key is absent.
        model = new Model(ParamUtil.getMetaDataInApp(this, "MS_PLATFORM"), ParamUtil.getMetaDataInApp(this, "MS_KPID"));
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        // init comes before login; this first sign-in only fills the account fields and tells the
        // game nothing.
        MSLDSDK.init(this);
        MSLDSDK.login(this, new AccountCallBack());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The share's outcome is inferred only from coming back while isSharing is set, so a
        // completed share and a cancelled one look the same.
        if (isSharing) {
            JSBridge.shareAppMessageSuceess();
        }
    }

    //======================================================================================
    // sdk
    public void pay(String info) {
        // Only a failure is shown, as a Toast of the SDK's message; a success is only logged.
        MSLDSDK.pay(this, info, new Logged() {
            @Override
            public void onFail(int code, final String msg, Object data) {
                // JSBridge.pay runs on the game's thread; a Toast needs the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void paySuccess(String info) {
        try {
            // Reports a completed purchase with the amount string from the order JSON, so
            // {"amount":"6"} passes "6". A missing amount or bad JSON only prints the stack trace
            // and reports nothing.
            MSLDSDK.purchase(this, new JSONObject(info).getString("amount"), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void needForceUpdate(final String url) {
        // Not cancelable: back presses and outside touches cannot close it, so the only choice is
        // the update button, which opens url.
        new AlertDialog.Builder(this).setMessage(R.string.force_update).setCancelable(false)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpWebBrower(url);
                    }
                }).show();
    }

    public void copyStr(String str) {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copy", str));
    }

    public void jumpWebBrower(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void permissionVoice() {
        // Opens this app's system settings page through a package:<name> URI.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)));
    }

    public void autoLogin() {
        // Unlike the start-up sign-in, this one tells the game the outcome.
        MSLDSDK.autoLogin(this, new AccountCallBack() {
            @Override
            void done(boolean signedIn) {
                if (signedIn) {
                    JSBridge.autoLoginSuccess();
                } else {
                    JSBridge.autoLoginFail();
                }
            }
        });
    }

    public void changeAccount() {
        // Logs out first, so login starts a fresh sign-in; only a success reloads the game, and a
        // failure is just logged.
        MSLDSDK.logout();
        MSLDSDK.login(this, new AccountCallBack() {
            @Override
            void done(boolean signedIn) {
                if (signedIn) {
                    JSBridge.refreshGame();
                }
            }
        });
    }

    public void accountToInformal() {
        // Binding refreshes the account fields like a sign-in but tells the game nothing.
        MSLDSDK.bindAccount(this, new AccountCallBack());
    }

    public void showRealName() {
        MSLDSDK.realName(this, new Logged() {
            @Override
            public void onSuccess(String msg, Object data) {
                // optInt gives 0 for a missing key; both values are kept on the Activity and sent
                // to the game as strings.
                JSONObject result = (JSONObject) data;
                adultStatues = result.optInt("adultStatus");
                age = result.optInt("age");
                JSBridge.indulgeSuccess("" + adultStatues, "" + age);
            }
        });
    }

    //======================================================================================
    // ad
    public void loadAd() {
        // Only a loaded ad is reported; a failed load is just logged.
        MSLDSDK.loadAd(this, new Logged() {
            @Override
            public void onSuccess(String msg, Object data) {
                JSBridge.availAd();
            }
        });
    }

    public void showAd() {
        // Unlike loadAd, both outcomes reach the game, as finishAd(true) or finishAd(false).
        MSLDSDK.showAd(this, new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object data) {
                JSBridge.finishAd(true);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                JSBridge.finishAd(false);
            }
        });
    }

    //======================================================================================
    // tracking, through the SDK's ad tracking
    public void logAction(int type) {
        // Types 1 and 3 send register and login with the method kept at sign-in, and login also
        // sends openID as playerId. Any other type indexes ACTIONS, so 4 sends customEvent
        // "adClick".
        if (type == 1) {
            track("register", "loginMethod", loginMethod, "isSuccess", "true");
        } else if (type == 3) {
            aceUserLogin(openID);
        } else {
            printToTalkingData(ACTIONS[type]);
        }
    }

    public void printToTalkingData(String action) {
        // Sends a custom event named action whose data is an empty JSON object.
        track("customEvent", "action_type", action, "custom_event", "{}");
    }

    public void printToTalkingDataCommon(String action) {
        try {
            // org.json's put drops a key whose value is null, so with roleStr unset the data holds
            // only score and maxScore, e.g. {"score":10,"maxScore":20}.
            JSONObject event = new JSONObject().put("roleStr", roleStr).put("score", score).put("maxScore", maxScore);
            track("customEvent", "action_type", action, "custom_event", event.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void aceUserLogin(String roleId) {
        track("login", "loginMethod", loginMethod, "isSuccess", "true", "playerId", roleId);
    }

    public void calculateTime(String info) {
        // Milliseconds since onCreate: 1500 ms gives custom_event {"time":1500}.
        track("customEvent", "action_type", info,
                "custom_event", "{\"time\":" + (SystemClock.elapsedRealtime() - startTime) + "}");
    }

    public void registerPrint(String info) {
        track("createRole", "create_role_name", info);
    }

    public void levelUpPrint(String info) {
        track("setUpdateLevel", "set_level", info);
    }

    /**
     * Routes adtrack/<method> through the SDK, reading params as key, value pairs, so their count
     * must be even. track("createRole", "create_role_name", "Hero") builds
     * adtrack/createRole?create_role_name=Hero with percent-encoded values. Every answer is only
     * logged.
     */
    private void track(String method, String... params) {
        Uri.Builder uri = new Uri.Builder().path("adtrack/" + method);
        for (int i = 0; i < params.length; i += 2) {
            uri.appendQueryParameter(params[i], params[i + 1]);
        }
        MSLDSDK.route(this, uri.build(), new Logged());
    }

    //======================================================================================
    // share
    public void shareAppMessage(String info) {
        // Set before the chooser starts, so the onResume that follows the return reports the
        // share.
        isSharing = true;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, info);
        startActivity(Intent.createChooser(send, null));
    }

    //======================================================================================
    // voice chat
    public void enterRoom(String room) {
        // The boolean result of join goes straight to the game.
        JSBridge.calljoinVoIPChatComplete(voiceChat.join(room));
    }

    public void setVoIPChatMuteConfig(boolean earphone, boolean microphone) {
        voiceChat.mute(earphone, microphone);
        JSBridge.callVoIPChatMuteConfigComplete();
    }

    public void quitRoom() {
        voiceChat.leave();
    }
}
