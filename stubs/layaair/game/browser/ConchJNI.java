// Stand-in for the LayaAir engine: logs (tag "LayaAir") the script that the game's JS would run.
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {
    public static void RunJS(String script) {
        Log.i("LayaAir", script);
    }
}
