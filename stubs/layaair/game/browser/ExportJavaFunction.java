// Stand-in for the LayaAir engine: logs (tag "LayaAir") the value that the game's JS callback would receive.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("LayaAir", cls.getSimpleName() + "." + method + " " + value);
    }
}
