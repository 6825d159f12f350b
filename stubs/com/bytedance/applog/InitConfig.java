// Stand-in for ByteDance's AppLog: the config that AppLog.init keeps.
package com.bytedance.applog;

import java.util.HashMap;
import java.util.Map;

public class InitConfig {
    final String appId;
    final String channel;
    final Map<String, Object> switches = new HashMap<>();
    ILogger logger;
    boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * These switches are only kept for the init log line, whereas in the real SDK they change what
     * is collected and sent.
     */
    public void setUriConfig(int region) { switches.put("region", region); }
    public void setAndroidIdEnabled(boolean on) { switches.put("android_id", on); }
    public void setMacEnable(boolean on) { switches.put("mac", on); }
    public void setImeiEnable(boolean on) { switches.put("imei", on); }
    public void setIccIdEnabled(boolean on) { switches.put("iccid", on); }
    public void setSerialNumberEnable(boolean on) { switches.put("serial", on); }
    public void setGaidEnabled(boolean on) { switches.put("gaid", on); }
    public void setOperatorInfoEnabled(boolean on) { switches.put("operator", on); }
    public void setAutoTrackEnabled(boolean on) { switches.put("auto_track", on); }
    public void setEnablePlay(boolean on) { switches.put("play", on); }
    public void setLogger(ILogger logger) { this.logger = logger; }
    public void setLogEnable(boolean on) { logEnable = on; }
}
