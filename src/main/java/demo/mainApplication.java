/*
 * Application subclass that forwards five process-level lifecycle callbacks to MSLDSDK.App, each
 * after the superclass handler has run, passing itself and the callback's argument.
 */
package demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ms.sdk.api.MSLDSDK;

public class mainApplication extends Application {  
      
    @Override  
    public void onCreate() {  

        super.onCreate();
        MSLDSDK.App.onCreate(this);
        
        
    }  

    @Override  
    protected void attachBaseContext(Context base) {  
        // Android calls attachBaseContext before onCreate, so the SDK receives the base context
        // before its own onCreate hook.
        super.attachBaseContext(base);
        MSLDSDK.App.attachBaseContext(this, base);
    }  

    @Override  
    public void onLowMemory() {  
        super.onLowMemory();
        MSLDSDK.App.onLowMemory(this);
    }  
  
    @Override  
    public void onTrimMemory(int level) {  
        super.onTrimMemory(level);
        MSLDSDK.App.onTrimMemory(this, level);
    }  

    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);
        MSLDSDK.App.onConfigurationChanged(this, newConfig);
    }  
      
  
}
