/*
 * Static entry points that the game's JavaScript reaches through the LayaAir runtime, plus
 * callbacks that push results back into JavaScript. Calls that touch the splash dialog, views or
 * SDK flows are wrapped in Runnables posted to m_Handler. These run later on the main thread in
 * post order, while the calling method returns at once. The other methods call
 * MainActivity.instance directly on the caller's thread. Results go back either as a string
 * through ExportJavaFunction.CallBackToJS, keyed by this class and a method name, or as script
 * text run through ConchJNI.RunJS. Most methods read the static MainActivity.instance or
 * MainActivity.mSplashDialog, so those must be set before JavaScript calls them.
 */
package demo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//桥接
public class JSBridge {
	
	/**
	 * Bound to the main Looper, so every Runnable posted through it runs on the UI thread, one at
	 * a time in post order, after the posting method has already returned.
	 */
	public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static Activity mMainActivity = null;

   //启动页分割线↓
   //======================================================================================
    //  隐藏replash
    public static void hideSplash() {

         // Deferred to the main thread because the dialog is a view; mSplashDialog is read when
         // the Runnable runs, not when hideSplash is called.
         m_Handler.post(new Runnable() {
              @Override
              public void run() {
                   MainActivity.mSplashDialog.dismissSplash();
              }
         });

    }

    //设置字体颜色
    public static void setFontColor(String str) {
         m_Handler.post(new Runnable() {
              @Override
              public void run() {
            	  // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name
            	  // and throws IllegalArgumentException for anything else; nothing here catches
            	  // it, so a bad string fails on the main thread.
            	  MainActivity.mSplashDialog.setFontColor(Color.parseColor(str));
              }
         });

    }

    //设置启动页提示文字
    public static void setTips(JSONArray tips) {
    	
         m_Handler.post(new Runnable() {
              @Override
              public void run() {
            	  
            	  try {
						// Copies the JSON array into a String[] of the same length; an empty array
						// gives an empty String[] that is still passed on. If getString throws
						// part way, setTips is never called and the dialog keeps its earlier tips.
						String[] strs = new String[tips.length()];
						
						for (int i =0; i < tips.length(); i++) {
							strs[i] = tips.getString(i);
						}
						
						MainActivity.mSplashDialog.setTips(strs);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	  
              }
         });

    }
    

    /**
     * Same colour parsing rules as setFontColor, applied to the splash background instead of the
     * text.
     */
    public static void bgColor(String str) {
         m_Handler.post(new Runnable() {
              @Override
              public void run() {
            	  MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(str));
              }
         });

    }
    
    public static void loading(double per) {
         m_Handler.post(new Runnable() {
              @Override
              public void run() {
            	  // The cast truncates toward zero, so a progress of 57.9 shows as 57 and 99.99
            	  // stays at 99 until the script sends 100.
            	  MainActivity.mSplashDialog.setPercent((int)per);
              }
         });

    }
    
    public static void showTextInfo(boolean show) {
         m_Handler.post(new Runnable() {
              @Override
              public void run() {
            	  MainActivity.mSplashDialog.showTextInfo(show);
              }
         });

    }
    
    
    //======================================================================================
    //启动页分割线↑
    //sdk分割线↓
    //======================================================================================
    //回调登录及服务器信息给js
    public static void getServeList(String severInfo) {
    	
    	System.out.println("getServeList2");
    	
    	try {
			new JSONObject(severInfo);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
         // The reply is built inside the posted Runnable, so it reflects the MainActivity fields
         // as they are when the main thread runs it, not when getServeList was called.
         m_Handler.post(new Runnable() {
              @Override
              public void run() {
            	  
            	  JSONObject userInfo = new JSONObject();
  				try {
  					
  					// Numeric fields are turned into strings with "" + x, so JavaScript receives,
  					// for example, "1" rather than 1 for a versionCode of 1.
  					userInfo.put("token", MainActivity.instance.sessionId);
  					userInfo.put("openID", MainActivity.instance.openID);
  					// channelID and sdkID both take getPlatform() here; login sends a fixed "0"
  					// for sdkID instead.
  					userInfo.put("channelID",MainActivity.instance.model.getPlatform());
  					userInfo.put("systematic", "1");
  					userInfo.put("plat", "3");
  				
  					userInfo.put("sdkType", "11");
  					
  					userInfo.put("sdkID", MainActivity.instance.model.getPlatform());
  					
  					userInfo.put("packageID", MainActivity.instance.model.getKpid());
  					userInfo.put("anVersion", (""+MainActivity.instance.versionCode));
  					userInfo.put("sha1Value", MainActivity.instance.sha1Value);
  					
  				
  					// extjson is added only when isWx is set; otherwise the key is absent from the
  					// reply rather than present with a null value.
  					if (MainActivity.instance.isWx){
  						userInfo.put("extjson", MainActivity.instance.logindata);
  					}
  					userInfo.put("adultStatus", ""+MainActivity.instance.adultStatues);
  					userInfo.put("age", ""+MainActivity.instance.age);
  	            	
  				} catch (JSONException e) {
  					// A failed put leaves the keys added before it in userInfo, and that partial
  					// object is still sent to JavaScript below.
  					e.printStackTrace();
  				}
                  
  			System.out.println("-------------getServeList"+userInfo.toString());    	
            	             	
            	
				  String ret = userInfo.toString();
				  System.out.println("-------------s"+ret);
				  // Delivered to the JavaScript handler registered for this class under the name
				  // "getServeList".
				  ExportJavaFunction.CallBackToJS(JSBridge.class,"getServeList", ret);
            	  
              }
         });

    }
    
  //回调登录信息给js
    public static void login(String logininfo) {
    	
    	
    	
    	
         m_Handler.post(new Runnable() {
              @Override
              public void run() {
            	  
            	  // Same shape as the getServeList reply, but without sha1Value and extjson and
            	  // with sdkID fixed to "0"; it is sent under the callback name "login".
            	  JSONObject userInfo = new JSONObject();
            	  try {
					userInfo.put("token", MainActivity.instance.sessionId);
					userInfo.put("openID", MainActivity.instance.openID);
					
					userInfo.put("channelID", MainActivity.instance.model.getPlatform());
					userInfo.put("systematic", "1");
					userInfo.put("plat", "3");
					userInfo.put("sdkType", "11");
					userInfo.put("sdkID", "0");
					userInfo.put("packageID", MainActivity.instance.model.getKpid());
					userInfo.put("anVersion", ("" + MainActivity.instance.versionCode));
					
					userInfo.put("adultStatus", "" + MainActivity.instance.adultStatues);
					userInfo.put("age", "" + MainActivity.instance.age);
					
            	  } catch (JSONException e) {
            		e.printStackTrace();
            	  }
            	  
            	  
            	  
                  
              
       			System.out.println("-------------login"+userInfo.toString());       
       			
       			//回调给js
       			ExportJavaFunction.CallBackToJS(JSBridge.class,"login", userInfo.toString());
       		
              }
         });

    }
    
    //充值
    public static void pay(String pay) {
    	
    	// Runs on the caller's thread with no post to m_Handler, unlike the splash and login
    	// calls.
    	MainActivity.instance.pay(pay);
    	
   }
    
  //检测是否需要强更,检测versionDYCode
    public static void forceUpdate(String info) {
    	
    	
    	m_Handler.post(new Runnable() {
      	  @Override
          public void run() {
      		
      		String versionStateString = null;
      		String url=null;
      		int upState,versionState;
      		try {
      			
      			JSONObject mJsonObj = new JSONObject(info);
      			// All three keys must exist, or JSONException skips the callback. Numbers may also
      			// arrive as numeric strings or decimals; anything else raises JSONException too.
      			upState = mJsonObj.getInt("upState");
      			versionState = mJsonObj.getInt("versionDYCode");
      			// apkDYURL must hold a JSON string; any other type makes this cast throw
      			// ClassCastException, not JSONException.
      			url = (String)mJsonObj.get("apkDYURL");
      			// upState is stored on the activity before the version comparison, so it is kept
      			// even when no update is needed.
      			MainActivity.instance.upState = upState;
      			System.out.print("upState:"+upState+"--"+versionState+"--"+url);
      		
      					
      			// Compares the server's versionDYCode with the installed versionCode. Server 5 and
      			// installed 5 give "1" with no update. Server 6 and installed 1 give "0", and
      			// server 6 and installed 3 give "3"; both of these also call needForceUpdate with
      			// the URL first.
      			if (versionState <= MainActivity.instance.versionCode){
      				versionStateString = "1";
      				
      			}else{
      				if(MainActivity.instance.versionCode==1){
      					versionStateString = "0";
      				}else {
      					versionStateString =""+MainActivity.instance.versionCode;
      				}

      				MainActivity.instance.needForceUpdate(url);
      				
      			}

      			System.out.println("-------------forceUpdate"+versionState+"--"+MainActivity.instance.versionCode+"--"+versionStateString);
      			
      			//回调给js
      			ExportJavaFunction.CallBackToJS(JSBridge.class,"forceUpdate", versionStateString);

      			
      			
      		} catch (JSONException e) {
      			e.printStackTrace();
      		}
      		
      	
      	  
        }
   });
    	
    }
    
    //复制字符串到剪切版上
    public static void copyStr(String copyStr) {
    	
    	
    	// Called directly, not posted to m_Handler, so it runs on whichever thread JavaScript
    	// used; jumpToURL below works the same way.
    	MainActivity.instance.copyStr(copyStr);
    	
   }
    
    //打开网页
    public static void jumpToURL(String url) {
    	
    	
    	MainActivity.instance.jumpWebBrower(url);
    	
   }
    
    
    
    
   //======================================================================================
    //sdk分割线↑
    //ad↓分割线
    //======================================================================================
    
   //展示广告
    public static void beginAd() {
    	
    	
    	 // Posted so that showAd runs on the main thread, after any Runnables queued before it.
    	 m_Handler.post(new Runnable() {
          @Override
          public void run() {
        	  
        	  //请求SDK的展示
        	  MainActivity.instance.showAd();

        	      
          }
     });
   }
    
    //加载广告
    public static void sendAvailVideo(String info) {
    	
    	
    	// The info string is only printed; loadAd is called with no arguments.
    	System.out.print("----loadAd"+info);
    	
    	 m_Handler.post(new Runnable() {
          @Override
          public void run() {
        	  
        	  MainActivity.instance.loadAd();
        	      
          }
     });
   }
    
    //广告拉取成功回调，告诉页面可以点播
    public static void availAd() {
    	System.out.print("----availAd");
    	// RunJS executes the text as script, so this calls the page's global __availVideoAD with a
    	// real boolean true.
    	ConchJNI.RunJS("__availVideoAD(true)");
    	
   }
    
    //广告播放完毕结果
    public static void finishAd(boolean ret) {
    	
    	// The flag is placed inside single quotes, so the script receives a string, for example
    	// __finishVideoAD('false'), not a boolean literal.
    	ConchJNI.RunJS("__finishVideoAD('"+ret+"')");
    	
    	
   }
    
   //======================================================================================
    //ad↑分割线
    //point↓分割线
    //======================================================================================
    
    
    //微信打点
    public static void talkingToWechat(String info) {
    	
    	System.out.println("-------------talkingToWechat:"+info);
    	
   	 	// Maps known event names to logAction codes 1 to 8. guideEnd also reports
   	 	// android_guide_end, and INIT_BATTLE_RESOURCE reports only android_init_battle_resource.
   	 	// Any other string does nothing.
   	 	if (info.equals("游戏注册")) {//游戏注册
       	 MainActivity.instance.logAction(1);
       	 
        }else if (info.equals("nextDay")) {//次日登录
       	 MainActivity.instance.logAction(2);
       	 
        }else if (info.equals("登录游戏")) {//登录
       	 MainActivity.instance.logAction(3);
       	 
        }else if (info.equals("adClick")) {//看广告
       	 MainActivity.instance.logAction(4);
       	 
        }else if (info.equals("guideEnd")) {//完成新手引导
       	 MainActivity.instance.logAction(5);
       	MainActivity.instance.printToTalkingData("android_guide_end");
       	 
        }else if (info.equals("levelUp")) {//升级
       	 MainActivity.instance.logAction(6);
       	 
        }else if (info.equals("decreaseCoin")) {//减少金币
       	 MainActivity.instance.logAction(7);
       	 
        }else if (info.equals("increaseCoin")) {//增加金币
       	 MainActivity.instance.logAction(8);
       	 
        }else if (info.equals("INIT_BATTLE_RESOURCE")) {//资源加载完成
       	 MainActivity.instance.printToTalkingData("android_init_battle_resource");
       	 
        }
      
   }
    
    //打点
    public static void talkingToCy(String info) {
    	
    	System.out.println("-------------talkingToCy:"+info);
    	
    	JSONObject mJsonObj;
		try {
			// Same mapping as talkingToWechat, but the name comes from the "laber" key of a JSON
			// object, and registration also reports android_register.
			mJsonObj = new JSONObject(info);
			String laber = (String)mJsonObj.get("laber");

	    	 
	        if (laber.equals("游戏注册")) {//游戏注册
	       	 MainActivity.instance.logAction(1);
	       	 MainActivity.instance.printToTalkingData("android_register");
	        }else if (laber.equals("nextDay")) {//次日登录
	       	 MainActivity.instance.logAction(2);
	       	 
	        }else if (laber.equals("登录游戏")) {//登录
	       	 MainActivity.instance.logAction(3);
	       	 
	        }else if (laber.equals("adClick")) {//看广告
	       	 MainActivity.instance.logAction(4);
	       	 
	        }else if (laber.equals("guideEnd")) {//完成新手引导
	       	 MainActivity.instance.logAction(5);
	       	 MainActivity.instance.printToTalkingData("android_guide_end");
	       	 
	        }else if (laber.equals("levelUp")) {//升级
	       	 MainActivity.instance.logAction(6);
	       	 
	        }else if (laber.equals("decreaseCoin")) {//减少金币
	       	 MainActivity.instance.logAction(7);
	       	 
	        }else if (laber.equals("increaseCoin")) {//增加金币
	       	 MainActivity.instance.logAction(8);
	       	 
	        }else if (laber.equals("INIT_BATTLE_RESOURCE")) {//资源加载完成
	       	 MainActivity.instance.printToTalkingData("android_init_battle_resource");
	       	 
	        }
			
			
			// roleStr is read after the events have been logged, so a missing roleStr key throws
			// JSONException only after the logAction calls have already run; the value is used
			// only in the printout.
			String roleStr = (String)mJsonObj.get("roleStr");
			
			System.out.println("-------------talkingToCylaber:"+laber+"--"+roleStr);
				
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	     
    	 
    	    	
      
   }
    
    public static void talkingToTalkingData(String info) {
    	
    	// Adds a fixed prefix; for example, "levelUp" is reported as "android_levelUp".
    	String action = "android_"+info;
    	MainActivity.instance.printToTalkingData(action);
    	
   }

	
	public static void printToTalkingDataCommon(String info) {
    	
    	// Same "android_" prefixing as talkingToTalkingData, sent to the common variant instead.
    	String action = "android_"+info;
    	MainActivity.instance.printToTalkingDataCommon(action);
    	
   }
    
    //上报角色分数信息
    public static void sendLevel(String level) {
    	
    	System.out.println("-------------sendLevel:"+level);
    	
   	 	JSONObject mJsonObj;
		try {
			mJsonObj = new JSONObject(level);
			
			// Assigned in order; a missing or non-numeric score leaves roleStr updated but
			// maxScore and the login call skipped.
			MainActivity.instance.roleStr = (String)mJsonObj.get("strId");
	        MainActivity.instance.score = mJsonObj.getInt("score");
	        MainActivity.instance.maxScore = mJsonObj.getInt("maxScore");
	        
	        //角色登录
	        MainActivity.instance.aceUserLogin((String)mJsonObj.get("strId"));
	        
		} catch (JSONException e) {
			e.printStackTrace();
		}
     
        
    	 
    	    	
      
   }
    
    
    
    
    //计时埋点
    public static void sendTime(String info) {
    	
    	// The raw string goes straight to calculateTime on the caller's thread, without parsing
    	// here.
    	MainActivity.instance.calculateTime(info);
    	
   }
    
    
    
    
    
   //======================================================================================
    //point↑分割线
    //platform↓分割线
    //======================================================================================
    
    //进入游戏，关闭启动页
    public static void enterGame() {
    	
    	System.out.println("-------------enterGame");
    	
    	m_Handler.post(new Runnable() {
            @Override
            public void run() {
          	  // Dismisses the dialog and then cancels its mTimer. bgImg is hidden only if it
          	  // exists, and INVISIBLE keeps its layout space, unlike GONE.
          	  MainActivity.mSplashDialog.dismiss();
          	  MainActivity.mSplashDialog.mTimer.cancel();
          	  
          	  if (MainActivity.instance.bgImg!=null) {
          		  MainActivity.instance.bgImg.setVisibility(View.INVISIBLE);
          	  }
                
            }
       });
    	
   }
    
  //退出游戏
    public static void exitGame() {
    	
    	System.out.println("-------------exitGame");
    	
    	m_Handler.post(new Runnable() {
          @Override
          public void run() {
        	 
              	// Posting the exit lets Runnables already queued on the main thread run first;
              	// exitGameApp exits at once on the caller's thread instead.
              	System.exit(0);
          }
     });
    	
   }
    
  //js调用告诉原生弹出强制实名认证弹窗
    public static void PopUpMiYaFangChenMiPanel(){
    	
    	System.out.println("-------------PopUpMiYaFangChenMiPanel");
     	  
     	 m_Handler.post(new Runnable() {
              @Override
              public void run() {
            	  
            	  //弹出实名认证
            	  MainActivity.instance.showRealName();

            	      
              }
         });
    	
    	
    }
    
    //原生请求实名认证API成功回调到这里
    public static void indulgeSuccess(String audultStatus,String age) {
    	
    	System.out.print("----indulgeSuccess");
    	// Both strings are inserted without quotes, so they become JavaScript literals: "1" and
    	// "18" give __panguIndulge(1,18), and each must already be valid JavaScript.
    	ConchJNI.RunJS("__panguIndulge("+audultStatus+","+age+")");
    	
     
   }
  
    
    //充值成功订单回传
    public static void paySucessSendToApp(String info) {
    	
    	System.out.print("----paySucessSendToApp");
    	
    	MainActivity.instance.paySuccess(info);
    	
   	
    
   }
    //ShareAppMessage 回调到这里
    public static void shareeAppMessage(String info) {
    	
    	System.out.print("----shareeAppMessage");
    	MainActivity.instance.shareAppMessage(info);
    	
   }
    
    public static void shareAppMessageSuceess() {
    	
    	// isSharing is cleared before JavaScript is told that the share finished.
    	MainActivity.instance.isSharing = false;
    	
    	System.out.print("__shareAppMessageCallBack");
    	
    	ConchJNI.RunJS("__shareAppMessageCallBack()");
    	
   	
    
   }
    
    //刷新 web
    public static void refreshGame() {
    	
    	System.out.print("refreshGame");
    	
    	// Reloads the game page inside the runtime by running location.reload(true) as script.
    	ConchJNI.RunJS("location.reload(true)");
    	
   	
    
   }
    
    //切换账号
    public static void exchangeAccount() {
    	
    	System.out.print("exchangeAccount");
    	
    	MainActivity.instance.changeAccount();
    	
   	
    
   }
    
  //转正
    public static void accountToInformal() {
    	
    	System.out.print("exchangeAccount");
    	
    	MainActivity.instance.accountToInformal();
    	
   	
    
   }
    
  //实名认证
    public static void userRealName() {
    	
    	// adultStatues and age are joined in unquoted, as in indulgeSuccess, so they must form
    	// JavaScript literals.
    	ConchJNI.RunJS("__userRealName("+MainActivity.instance.adultStatues+","+MainActivity.instance.age+")");
    	
   	
    
   }
    
    //注册角色
    public static void registerReport(String info) {
    	
    	System.out.print("registerReport");
    	MainActivity.instance.registerPrint(info);
    	
   	
    
    }
    
    //角色升级
    public static void levelUpReport(String info) {
    	
    	System.out.print("levelUpReport");
    	MainActivity.instance.levelUpPrint(info);
    	
   	
    
    }
    
    
     //自动登录
    public static void autoLogin() {
    	
    	
    	
    	MainActivity.instance.autoLogin();
    	
    }
    
    //自动登录继续原有流程
    public static void autoLoginSuccess() {
    	
    	// sessionId and openID are wrapped in single quotes with no escaping, so neither may
    	// contain a single quote or backslash if the script is to parse.
    	ConchJNI.RunJS("__reconnectSuccess('"+MainActivity.instance.sessionId+"','"+MainActivity.instance.openID+"')");
    	
    	
    }
    
   //自动登录接口失败弹窗重连
    public static void autoLoginFail() {
    	
    	ConchJNI.RunJS("__reconnenctFail()");
    	
    	
    }
    
    
  //背景音乐流处理
    public static void isMute(boolean ret) {
    	
    	
    	
    	// Sends the flag as a JavaScript boolean literal, unlike finishAd, which quotes its flag.
    	if (ret) {
    		ConchJNI.RunJS("__setMusicMuted(true)");
		}else {
			ConchJNI.RunJS("__setMusicMuted(false)");
		}
    	
    }
    ///======================================================================================
    //语聊声网
    ///======================================================================================
    //激活加入声网频道 roomID
    public static void activeJoinVoIPChat(String info){
    	
    	System.out.println("-------------roomStr:"+info);
    	
    	
    	JSONObject mJsonObj;
		try {
			mJsonObj = new JSONObject(info);
			// roomID must hold a JSON string; a numeric roomID makes this cast throw
			// ClassCastException, and a missing key skips enterRoom through the JSONException
			// path.
			String room = (String)mJsonObj.get("roomID");
			
			MainActivity.instance.enterRoom(room);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
    
	//设置耳机和麦克风的开关状态值
    public static void setVoIPChatMuteConfig(String info){
    	
    	System.out.println("-------------configStr:"+info);
    	
    	JSONObject mJsonObj;
		try {
			mJsonObj = new JSONObject(info);
			// Both keys must hold JSON booleans; the string "true" makes the cast throw
			// ClassCastException, and a missing key throws JSONException, so setVoIPChatMuteConfig
			// is skipped.
			boolean earphone = (Boolean)mJsonObj.get("earphone");
			boolean microphone = (Boolean)mJsonObj.get("microphone");
			
			MainActivity.instance.setVoIPChatMuteConfig(earphone,microphone);
		   
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	
    }
    
    //加入频道结果回调，区分成功还是失败
    public static void calljoinVoIPChatComplete(boolean status){
    	
		// Passes the join result as a JavaScript boolean literal.
		if (status) {
			ConchJNI.RunJS("__calljoinVoIPChatComplete(true)");
		}else {
			ConchJNI.RunJS("__calljoinVoIPChatComplete(false)");
		}
    	
    	
    }
    //设置耳机 麦克风的回调
    public static void callVoIPChatMuteConfigComplete(){
    	// Always reports true; this method has no failure path.
    	ConchJNI.RunJS("__callVoIPChatMuteConfigComplete(true)");
    	
    }
    
    //退出频道
    public static void activeExitVoIPChat(){
    	MainActivity.instance.quitRoom();
    	
    }
    
    
    //原生打开应用权限设置界面
    public static void authorizationApp(){
    	
    	MainActivity.instance.permissionVoice();
    	
    }
    
  //原生退出应用
    public static void exitGameApp(){
    	
    	// Ends the process at once on the caller's thread, without waiting for the main-thread
    	// queue the way exitGame does.
    	System.exit(0);
    	
    }
}
