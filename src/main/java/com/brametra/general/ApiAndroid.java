/*
 * Static bridge between the native game code and the WhFish activity. IniAndroidApi must run
 * first: it stores the activity and builds the message handler that the exit, restart, recharge
 * and version calls rely on. PaymentGoods parses its two type codes into shared static fields, and
 * WhFish passes those fields back through nativeCallBackRechargeRet. Game exit goes through the
 * handler, so the activity is finished and the process killed on the thread that created it in
 * onCreate.
 */
package com.brametra.general;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.pelnobex.whfish.WhFish;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ApiAndroid {
	/**
	 * Null until IniAndroidApi runs, so GameExit must not be called before it.
	 */
	public static Handler handlerMsg = null;
	private static WhFish mainActivity=null;
	public static final int GAME_EXIT_MSG 							= 0x00a0;//游戏退出
	public static PowerManager.WakeLock mWakeLock; 
	
	/**
	 * Type codes of the recharge in progress. PaymentGoods sets them, and so does WhFish when it
	 * consumes an owned item (SKU index and 0). They are echoed in every native recharge callback.
	 */
	public static int m_iPayType0=0;
	public static int m_iPayType1=0;
	public static void IniAndroidApi(WhFish mainAct,Class<?> cls)
	{
		mainActivity = mainAct;
		handlerMsg				=new GCMsgHandler(mainActivity);
		try {
            SharedPreferences spGame = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            // Writes the key as 1 only while it still holds its default 0. Any read or write
            // failure is just printed, so startup continues.
            int iShortcut = spGame.getInt("int_key_shortcut", 0);
            if (iShortcut == 0)
            {
                SharedPreferences.Editor ed = spGame.edit();
                ed.putInt("int_key_shortcut", 1);
                ed.commit();
            }
        } catch (Exception e) {
        	System.out.println("AddShortCut  error");
        	e.printStackTrace();
        }
			
		// Keeps the display on for as long as this activity's window is shown.
		mainAct.getWindow().setFlags(
		        android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
		        android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	/**
	 * Implemented in the native library that WhFish loads; takes a result code, both pay types, a
	 * message or order string and a transaction id.
	 */
	public static native void	nativeCallBackRechargeRet(int iRet, int iRecharge, int iGearIndex,String strOrderNum, String strTransID);
	/**
	 * Builds "A-" plus 16 random decimal digits, 18 characters in all; nothing is stored, so each
	 * call returns a new value.
	 */
	public static String GetMac() {
		String base = "0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		sb.append("A-");
		for (int i = 0; i < 16; i++) {
			sb.append(base.charAt(random.nextInt(base.length())));
		}
		System.out.println("sb="+sb);
		return sb.toString();
	}
	public static void GameExit(String strCode)
	{
		Message msg = new Message();
		msg.what = GAME_EXIT_MSG;
		// Posting to the handler defers the exit to handleMessage instead of finishing the
		// activity from the calling thread.
		handlerMsg.sendMessage(msg);			
	}
	public static void ResetGame(String strCode)
	{
		mainActivity.restartApplication();
	}
	static class GCMsgHandler extends Handler {
		
		WeakReference<Cocos2dxActivity> mActivity;
		
		GCMsgHandler(Cocos2dxActivity activity) {
			mActivity = new WeakReference<Cocos2dxActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GAME_EXIT_MSG:
			{
				System.out.println("GAME_EXIT_MSG");
        		// The activity is finished before the process is killed.
        		mainActivity.finish();	
				android.os.Process.killProcess(android.os.Process.myPid()); 
				break;
			}
			default:	
			break;
			}
		}
	};
	public static void CheckRechargeRet(String strCode)
	{
		System.out.println("CheckRechargeRet");
		mainActivity.InitGoogleRecharge();
	}
	public static void PaymentGoods(String strGoodsID,String strOrderNum,String iType0,String iType1)
	{

		// A non-numeric argument makes parseInt throw NumberFormatException to the caller before
		// any purchase starts.
		m_iPayType0 = Integer.parseInt(iType0);
		m_iPayType1 = Integer.parseInt(iType1);

		// The incoming order number is replaced: goods ID "wby003" gives "wby003key".
		strOrderNum = strGoodsID+"key";
		System.out.println("PaymentGoods"+" "+strGoodsID+" "+strOrderNum+"itype0:"+m_iPayType0+"iType1:"+m_iPayType1);
		mainActivity.SendPlayGoods(strGoodsID,strOrderNum);
	}
	/**
	 * Ignores strAppName and reads this package's own versionName; any lookup failure returns the
	 * empty string.
	 */
	public static String GetAppVersionRt(String strAppName) { 
	    String versionName = ""; 
	    try { 
	        PackageManager pm = mainActivity.getPackageManager(); 
	        PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0); 
	        if (pi != null) { 
	            versionName = pi.versionName; 
	        } 
	    } catch (Exception e) { 
	    } 
	    return versionName; 
	}
	/**
	 * Always "1", whatever the device settings.
	 */
	public static String GetCurLanguage() {
		return "1";
	}
}
