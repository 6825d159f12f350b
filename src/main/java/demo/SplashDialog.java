/*
 * A full-screen dialog whose setters change the splash's colors, loading percent and text
 * visibility. setTips rotates tips from the Timer's own thread and hands each text to the main
 * thread through JSBridge.m_Handler, since views may only change there. dismissSplash ends the
 * Timer for good, so setTips cannot be used after it.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The full-screen splash shown while the game loads: a background, a tip that changes every second
 * and the loading percent.
 */
public class SplashDialog extends Dialog {

    /** Turns the tips; cancelled when the splash closes. */
    public Timer mTimer = new Timer();
    private TimerTask tipTask;
    private final View background;
    private final TextView tips;
    private final TextView percent;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash);
        background = findViewById(R.id.splashBg);
        tips = findViewById(R.id.splashTips);
        percent = findViewById(R.id.splashPercent);
    }

    public void setFontColor(int color) {
        tips.setTextColor(color);
        percent.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }

    public void setPercent(int per) {
        percent.setText(per + "%");
    }

    /** Shows the tips in turn, the next one every second, on the main thread. */
    public void setTips(final String[] strs) {
        // Cancels the earlier rotation, so only one list cycles at a time.
        if (tipTask != null) {
            tipTask.cancel();
        }
        tipTask = new TimerTask() {
            private int next;

            @Override
            public void run() {
                // next counts up and wraps by modulo, so with two tips the texts go first, second,
                // first, and so on.
                final String tip = strs[next++ % strs.length];
                JSBridge.m_Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tips.setText(tip);
                    }
                });
            }
        };
        // The first tip shows at once, then a new one every 1000 ms.
        mTimer.schedule(tipTask, 0, 1000);
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE hides the text but keeps its space, so the layout does not shift.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        tips.setVisibility(visibility);
        percent.setVisibility(visibility);
    }

    public void dismissSplash() {
        // A cancelled Timer's thread ends, and any later schedule on it throws
        // IllegalStateException.
        mTimer.cancel();
        dismiss();
    }
}
