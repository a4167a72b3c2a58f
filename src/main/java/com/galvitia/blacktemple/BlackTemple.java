/*
 * Hosts a Cocos2d-x game and serves as the Java side of a Lua bridge. Lua calls the public methods
 * here for login, payment, sharing, language, photo picking, notifications and device info.
 * Results go back through commonPostEvent, which runs on the GL thread and calls the one
 * registered Lua function with "eventName#params". The static actInstance, set on a fresh
 * onCreate, is how static helpers and the inner SDK callback classes reach the activity. The OASIS
 * SDK is initialized with a language read from SharedPreferences, and the start, resume, pause,
 * stop, restart and destroy callbacks forward to its tracking calls. Web views live in an overlay
 * layout, and displayWebView must run before updateURL.
 */
package com.galvitia.blacktemple;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.oasis.sdk.CurrencyCode;
import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.OASISPlatformConstant;
import com.oasis.sdk.OASISPlatformInterface;
import com.oasis.sdk.OASISPlatformInterfaceForPayment;
import com.oasis.sdk.OasisCallback;
import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.FriendInfo;
import com.oasis.sdk.base.entity.UserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.utils.PSNative;
import org.json.JSONArray;
import org.json.JSONObject;

import util.NotifyService;
import util.SDKController;

/**
 * Extends Cocos2dxActivity, which supplies runOnGLThread and uses the surface built in
 * onCreateView.
 */
public class BlackTemple extends Cocos2dxActivity 
{
	private static final String LogTAG = "OasisSdk";
 
	/**
	 * Static so that static methods and the inner classes can reach the activity. It stays null
	 * until a fresh onCreate, and until then commonPostEvent drops every event.
	 */
	public static Activity actInstance = null;
	/**
	 * Handle of the Lua function that receives every event, set by setCallBackFun; -1 means none
	 * is registered, and events are then dropped.
	 */
	public static int luaFuncHnadle = -1;
	/**
	 * Created and registered by initBroadcast; onDestroy unregisters it, so initBroadcast has to
	 * run before the activity is destroyed.
	 */
	public BroadcastReceiver mBR;
	/**
	 * Photo limits in pixels and kilobytes: scaleBitMap downsamples until the image fits
	 * limitWidth by limitHeight, and saveMyBitmap lowers JPEG quality until it fits limitkb.
	 * openPhoto replaces each limit only with a positive value.
	 */
	public float limitWidth = 1136;
	public float limitHeight = 640;
	public float limitkb = 100;
	/**
	 * Full-screen overlay added above the game view in onCreate; every web view is a child of it.
	 */
	private LinearLayout _webLayout;
	static {
        // Loads the native "game" library once, when the class is loaded, before any instance is
        // created.
        System.loadLibrary("game");
    }
	
	public void onConfigurationChanged(Configuration newConfig){
  		super.onConfigurationChanged(newConfig);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		Log.d("onKeyDown", "onKeyDown");
		// The back key is always consumed here by returning true, so the system never finishes the
		// activity on back. Lua gets "KEYCODE_BACK#" and decides what happens.
		if((keyCode == KeyEvent.KEYCODE_BACK)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					commonPostEvent("KEYCODE_BACK","");
				}
			});
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_BACK && _webView!= null){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Holds the single web view in use; it is null when none is shown, and removeWebView relies on
	 * that.
	 */
	private WebView _webView;
	public void displayWebView(final int x, final int y, final int width,final int height){
		 runOnUiThread(new Runnable(){
			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				// View work is posted to the UI thread because Lua calls this method from the GL
				// thread and views may only be touched on the UI thread.
				_webView = new WebView(actInstance);
				_webLayout.addView(_webView);
				// The cast holds only because addView on a LinearLayout has just given the view
				// LinearLayout.LayoutParams; the margins and size are in pixels.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) _webView.getLayoutParams();
				linearParams.leftMargin =  x;
				linearParams.topMargin = y;
				linearParams.width =  width;
				linearParams.height = height;
				_webView.setLayoutParams(linearParams);
				_webView.setBackgroundColor(Color.TRANSPARENT);
			    _webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			    _webView.getSettings().setAppCacheEnabled(false);
                _webView.getSettings().setJavaScriptEnabled(true);
                CookieManager.getInstance().setAcceptCookie(true);
	            // Returning false keeps link navigation inside this web view instead of handing
	            // the URL to another app.
	            _webView.setWebViewClient(new WebViewClient() {
	               @Override
	               public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                  return false;
	               }
	            });
			}});
		
	}
	
	public void updateURL(final String url){
		// _webView is read when the runnable runs. Because both runnables go to the same UI queue,
		// calling this right after displayWebView still finds the view.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
			_webView.loadUrl(url);
			}});
	}
	
	public void removeWebView(){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The null check makes repeated calls harmless. The view is detached, then
				// destroyed, then cleared, so a later displayWebView starts fresh.
				if(_webView!=null){
					_webLayout.removeView(_webView);
					_webView.destroy();
					_webView = null;
				}
			}});
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks an existing task being brought forward. In that
        // case all setup is skipped, including actInstance, _webLayout and SDK init, and the event
        // is only logged.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d("CocosReCreate", "" + this);
        } else {
    		actInstance = this;
    		
    		_webLayout = new LinearLayout(this);
 			// FILL_PARENT in both directions makes the overlay cover the whole game view, and
 			// addContentView stacks it on top of the content the base class set.
 			LinearLayout.LayoutParams tmpParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
 			this.addContentView(_webLayout, tmpParam);
 			
    		PSNative.init(this);
    		SDKController.init(BlackTemple.this);
    		getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
    				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		initOasisSDK();
		}
	}
	
	/**
	 * The SDK is initialized, then given a language, then given its callback objects. valueOf
	 * throws IllegalArgumentException unless the stored string names a Language constant.
	 * onActivityResult calls this again after a successful permission check.
	 */
	private void initOasisSDK(){
		Log.w(LogTAG, "OAS初始化-init：\n调用函数OASISPlatform.init;");
		OASISPlatform.init(BlackTemple.this);
		String lastLanguage = getLanguage();
		OASISPlatform.setLanguage(this, OASISPlatformConstant.Language.valueOf(lastLanguage));
		Log.w(LogTAG, "OAS初始化-设置语言：\n调用函数OASISPlatform.setLanguage;当前语言："+getLanguageName());
		Log.w(LogTAG, "OAS初始化-实例化接口：\n调用函数OASISPlatform.setOASISPlatformInterfaceImpl;");
		OASISPlatform.setOASISPlatformInterfaceImpl(new OasisInterfaceImpl());
		OASISPlatform.setOASISPlatformInterfaceImplForPayment(new OasisInterfaceImplForPayment());
	}
	
	private String getLanguage(){
		// Reads "lastLanguage" from the private "dataConfig" file. A missing or empty value falls
		// back to currentGameLanguage's name, so the result is never empty.
		SharedPreferences sharedPreferences= getSharedPreferences("dataConfig", MODE_PRIVATE);
		String language = sharedPreferences.getString("lastLanguage", "");
		if(TextUtils.isEmpty(language)){
			language = currentGameLanguage.name();
		}
		return language;
	}
	
	private String getLanguageName(){
		// languageNames, AllNotices and languages are parallel arrays indexed by the same language id.
		// They must keep the same order and length of 20 entries.
		return languageNames[getLanguageId()];
	}
	
	/**
	 * Compares case-insensitively against each entry's toString and stops at the first match; with
	 * no match the id is 0. For example, a stored "zh" matches index 13. English appears at 0 and
	 * 10, so it always resolves to 0.
	 */
	public int getLanguageId(){
		String language = getLanguage();
		int languageId = 0;
		for(int i = 0;i<languages.length;i++){
			if(language.equalsIgnoreCase(languages[i].toString())){
				languageId = i;
				break;
			}
		}
		
		return languageId;
	}
	
	/**
	 * An id outside 0..19 keeps the current language, so that language is saved again. The stored
	 * value is upper-cased so it later matches a constant name in getLanguage callers. For
	 * example, id 14 stores "ZH_TW".
	 */
	public void saveLanguageById(int languageId){
		String language = getLanguage();
		if(languageId > -1 && languageId < languages.length){
			language =  languages[languageId].toString();
		}
		SharedPreferences sharedPreferences= getSharedPreferences("dataConfig", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("lastLanguage", language.toUpperCase());
		editor.apply();
		editor.commit();
		OASISPlatform.setLanguage(this, OASISPlatformConstant.Language.valueOf(language));
		Log.w(LogTAG, "OAS-设置语言：\n调用函数OASISPlatform.setLanguage;当前语言："+getLanguageName());
	}
	
	public void showShare(String platForm, final String title, final String content, final String image,final String wxurl,String qqSite,final String qqurl){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
			}});
	}
	
	/**
	 * Of these request codes, only PHOTORESOULT is used here: openPhoto starts the picker with it,
	 * and onActivityResult handles it.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1011;// 拍照
	public static final int PHOTOZOOM = 1012; // 缩放
	public static final int PHOTORESOULT = 1013;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public void openShare(String title, String text, String url_, String imageUrl){
		
	}

	public void doVibrator(int milliseconds){
		// Vibrates once for the given number of milliseconds through the system vibrator service.
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds); 
	}
	
	public void setCallBackFun(int funcHandle) {
		 // Replacing the handle sends every later event to the new Lua function; events already
		 // queued read the handle when they run.
		 luaFuncHnadle = funcHandle;
	}
	
	/**
	 * Lua runs on the GL thread, so the call is queued there. The message is eventName, "#", then
	 * params; for example, ("SaveSuccess", "") gives "SaveSuccess#". An event is dropped if
	 * actInstance is null, if no handle is set when it runs, or if either string is null.
	 */
	public static void commonPostEvent(final String eventName, final String params) {
		 if(actInstance != null)
			 ((Cocos2dxActivity)actInstance).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if(  -1 != luaFuncHnadle ){
		                    if( eventName!=null && params!=null) {             
			                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString( luaFuncHnadle , eventName + "#" + params  ) ;
			                    
		                    }
		            }

				}
      	  	});
	}

	/**
	 * Reads a value from the application's manifest meta-data. It returns "" when the lookup
	 * throws, for example when there is no meta-data bundle, and null when the bundle exists but
	 * lacks the key, as Bundle.getString does.
	 */
	public String onGetMetaValue(String metaName) {
		String metaValue = "";
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			metaValue = appInfo.metaData.getString(metaName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaValue;
	}
	protected void onDestroy() {
		Log.d("onDestroy","System.exit");
		// The SDK is told before super.onDestroy. The "listener" broadcast goes out before mBR is
		// unregistered; the receiver from initBroadcast answers that action by starting
		// NotifyService.
		OASISPlatform.trackOnDestroy(this);
		OASISPlatform.destroy(this);
		
		Intent intent = new Intent();
		intent.setAction("listener");
		sendBroadcast(intent);
		unregisterReceiver(mBR);
		super.onDestroy();
	}
	
	protected void onStop() {
		OASISPlatform.trackOnStop(this);
		super.onStop();
	}
	
	/**
	 * SDK tracking follows super in start, resume, pause and restart, but precedes super in stop
	 * and destroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		OASISPlatform.trackOnResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		OASISPlatform.trackOnStart(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		OASISPlatform.trackOnPause(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		OASISPlatform.trackOnRestart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 权限检查请求码
			case 1103 :
				if (resultCode == Activity.RESULT_OK) {
					initOasisSDK();
				} else {
					Log.d(LogTAG, "游戏方重新请求授权，避免某权限未授权成功");
					Log.w(LogTAG, "游戏启动所需权限再次验证：\n调用函数OASISPlatform.checkPermissions;"
							+ "当前语言：" + currentGameLanguage.name());
					// One notice for each of the two entries in permissions, both in the stored
					// language. The language argument, however, is currentGameLanguage.
					String []permissionNotices=new String[]{AllNotices[getLanguageId()], AllNotices[getLanguageId()]};
					OASISPlatform.checkPermissions(this, 1103,
							permissions, permissionNotices, currentGameLanguage);
				}
				break;
			case PHOTORESOULT :
				// The picker returns the chosen image's content URI in data, which saveMyBitmap
				// turns into a file path.
				if (resultCode == Activity.RESULT_OK) {
					saveMyBitmap(data.getData());
				}
				break;
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565 颜色, 16 位深度缓冲, 8 位模板缓冲
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	public void login(){
		// Exceptions thrown by the SDK call are printed and swallowed, so a failure here sends Lua
		// no event.
		try{
			Log.w(LogTAG, "自动登录：\n调用函数OASISPlatform.login");
			OASISPlatform.login(BlackTemple.this,-1);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void logout(){
	}
	private void payWay(JSONArray payWays){
		
	}
	
	private void sendGateMessage(String result){
		 
	}
	
	public void OnGameBagin(String jsonInfo){
	}
	
	public void onRegister(String jsonInfo){

	}
	
	public void onLevelUp(String jsonInfo){
	}
	
	public void sendEventAction(int eventType,String eventName){
		// Only types 0, 1 and 2 are forwarded, each with the same type number; any other type is
		// ignored.
		if(eventType==1){
			OASISPlatform.trackEvent(this, 1, eventName, null,null);
		}else if(eventType==2){
			OASISPlatform.trackEvent(this, 2, eventName, null, null);
		}else if(eventType==0){
			OASISPlatform.trackEvent(this, 0, eventName, null, null);
		}
	}
	
	/**
	 * All five keys are required. A missing key or bad JSON throws, the exception is caught and
	 * logged, and setUserInfo is not called.
	 */
	public void sendUserInfo(String jsonInfo){
		try {
			JSONObject jsonData = new JSONObject(jsonInfo);
			Log.d(LogTAG, "setUserInfo 成功");
			String gameServerid=jsonData.getString("gameServerid");
			String gameServerName=jsonData.getString("gameServerName");
			String gameServerType=jsonData.getString("gameServerType");
			String role_name=jsonData.getString("role_name");
			String role_id=jsonData.getString("role_id");
			OASISPlatform.setUserInfo(gameServerid, gameServerName, gameServerType, role_name, role_id);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LogTAG, "setUserInfo 失败");
		}
	}
	
	public void showFeedBack(){
		OASISPlatform.showFeedback(this);
	}
	
	public void replaceOrder(){
	}
	
	public void checkChannelFunction(){
	}
	
	public boolean canSwitchUser(){
		return true;
	}
	
	public boolean canLogout(){
		return true;
	}
	
	public void serviceCenter(){
		OASISPlatform.contactCustomerService(this);
	}
	
	public void userCenter(){
		OASISPlatform.showPersonalCenter(this);
	}
	
	public void switchUser(){
		OASISPlatform.switchUser(this);
	}
	
	public String getChannelid(){
		return "-1";
	}
	
	public String getGameDeviceID(){
		return "-1";
	}
	
	public String getSdkVersion(){
		return OASISPlatform.getSdkVersion();
	}
	
	public void shareImageWithFaceBook(final String imagePath){
		// The upload call is posted to the UI thread because Lua calls this method from the GL
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OASISPlatform.uploadImage(actInstance, imagePath);
			}
		});
	}
	
	public void shareLinkWithFaceBook(String link, String picture, String name, String caption, String description){
		OASISPlatform.shareByFacebook(this, link, picture, name, caption, description);
	}
	
	public void shareWithTwitter(String content, String imgPath){
		OASISPlatform.shareWithTextByTwitter(this, content, imgPath);
	}

	/**
	 * getExtendValue answers the SDK with OasisSdkExtendString, so sendSDKPayAction must have
	 * stored the "extend" value for the current order before the SDK asks for it.
	 */
	private class OasisInterfaceImplForPayment implements OASISPlatformInterfaceForPayment {
		@Override
		public void paymentCallback(String sdkName, int paymentCode, String errorMessage) {
		}
		
		@Override
		public void getExtendValue(String gameServerId, String gameOrderID,
				String goodsID, String goodsName, OasisCallback oasisCallback) {
			System.out.println("--------"+gameServerId);
			System.out.println("--------"+gameOrderID);
			System.out.println("--------"+goodsID);
			System.out.println("--------"+goodsName);
			String extValue = OasisSdkExtendString;
			System.out.println("--------extValue:"+extValue);
			// The value is handed back synchronously through success, even when it is still "".
			oasisCallback.success(extValue);
		}
		
		@Override
		public void decideProductsVisibility(Map<String, Boolean> product_ids, OasisCallback callback) {
		}
	}

	/**
	 * Turns SDK login and share callbacks into Lua events through commonPostEvent.
	 */
	private class OasisInterfaceImpl implements OASISPlatformInterface {
		public void reloadGame(UserInfo user){
			JSONObject jsonObject= new JSONObject();
			// A null user sends "loginErro" with "{}". Otherwise uid and token go as JSON.
			// Operation "1" is reported as loginSuccess and any other value as changeLoginSuccess,
			// and the SDK menu is then shown.
			if(user == null){
				commonPostEvent("loginErro", jsonObject.toString());
			}else{
				Log.w(LogTAG, "uid:" + user.uid);
				try {
					jsonObject.put("uid", user.uid);
					jsonObject.put("token", user.token);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if("1".equals(user.getOperation())){
					commonPostEvent("loginSuccess",jsonObject.toString());
				}else{
					commonPostEvent("changeLoginSuccess",jsonObject.toString());
				}
				OASISPlatform.showMenu(actInstance,1,true);
			}
			
		}
		public void quitApplication(int type, String message){
			// Finishes the activity whatever type and message are given.
			actInstance.finish();
		}

		@Override
		public void connectCallbak(String platform, int code, String message) {
		}
		@Override
		public void paymentCallback(String sdkName,int paymentCode, String errorMessage){
		}
		
		public void fbRequestCallback(int requestAction ,int resultCode ,String fbRequestId){
			Log.d("MainActvity", "动作："+requestAction+"   resultCode："+resultCode+"   fbRequestId："+fbRequestId);
			// Only requestAction 0 with RESULT_OK posts "ShareSuccess"; every other combination is
			// only logged.
			if(resultCode == Activity.RESULT_OK) {
				switch (requestAction) {
					case 0:
						commonPostEvent("ShareSuccess", "");
						break;
				}
			}
		}
		
		public void fbFriendsListCallback(int type, int resultCode ,FBPageInfo friendInfo){	

			// Return results code, and then determine whether capture data.
			if(resultCode == Activity.RESULT_OK && friendInfo != null) {
				for (FriendInfo user : friendInfo.data) {
					System.out.println("id="+user.id+"  name="+user.name + " \n " + user.picture);
				}
			}

		} 
		
		public void getExtendValue(String gameServerId, String gameOrderID,
				String goodsID, String goodsName, OasisCallback oasisCallback) {
		}
	}
	/**
	 * Read only by getLanguageName, so these names appear only in log messages.
	 */
	String[] languageNames=new String[]{"英语","葡萄牙语","土耳其语","西班牙语","波兰语","阿拉伯语","荷兰语","瑞典语","德语",
			"希腊语","英语","俄语","意大利语","中文简体","中文繁体","法语","韩语","日语","越南语","泰语"};
	/**
	 * Shown as permission prompts in onActivityResult, indexed by the stored language id.
	 */
	String[] AllNotices={
			"We are going to save your data. To protect your game data, click confirm.",
			"Vamos salvar OS seus dados, para PROTEGER o SEU Jogo de dados, clique EM confirmar",
			"土耳其语",
			"Tenemos que conservar sus datos para proteger los datos de su juego, pulsar para confirmar.",
			"musimy uratować swoje dane, w celu ochrony danych i kliknij w twoją grę,",
			" بك لعبة ،انقر فوق تأكيد أننا سوف يكون حفظ البيانات الخاصة بك، من أجل حماية البياناتالخاص ",
			"We zullen je redden van de gegevens, met het oog op de bescherming van de gegevens van je spelletjes, klik",
			"vi ska rädda era uppgifter, i syfte att skydda dina uppgifter i spelet, klicka",
			"WIR speichern ihre Daten, ihre Daten zu schützen, Spiel und klicken sie auf ok",
			"Θα πρέπει να διατηρούνται τα δεδομένα σου, για την προστασία των δεδομένων σου παιχνίδι, κλικ",
			"We are going to save your data. To protect your game data, click confirm.",
			"Мы собираемся сохранить ваши данные, чтобы защитить данные для вашей игры.",
			"Dobbiamo salvare I TUOI Dati, Al Fine di proteggere I Dati di gioco, clicca conferma",
			"我们将要保存您的数据，为了保护好您游戏的数据，点击确认",
			"我們將要保存您的數據，為了保護好您遊戲的數據，點擊確認",
			"On va sauver vos données, pour la protection des données bien votre jeu, cliquez sur le bouton de confirmation",
			"데이터를 저장할 것입니다. 게임 데이터를 잘 보호하기 위해서 확인하겠습니다.",
			"データを保存するために、あなたのゲームのデータを保護するために、確認をクリックします。",
			"Chúng ta sẽ phải lưu dữ liệu của ông, để bảo vệ được ông xác nhận dữ liệu vào trò chơi,",
			"เรากำลังจะเก็บข้อมูลของคุณเพื่อป้องกันการเล่นเกมของคุณข้อมูลและคลิกเพื่อยืนยัน",
	};
	/**
	 * Requested through checkPermissions on the 1103 retry path, paired one-to-one with the two
	 * notices built there.
	 */
	String[] permissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	/**
	 * The order fixes the language ids that Lua exchanges through getLanguageId and
	 * saveLanguageById, so reordering entries changes what every saved id means.
	 */
	public static final OASISPlatformConstant.Language[] languages={
			OASISPlatformConstant.Language.EN,
			OASISPlatformConstant.Language.PT,//葡萄牙语
			OASISPlatformConstant.Language.TR,//土耳其语
			OASISPlatformConstant.Language.ES,//西班牙文
			OASISPlatformConstant.Language.PL,//波兰语
			OASISPlatformConstant.Language.AR,//阿拉伯语
			OASISPlatformConstant.Language.NL,//荷兰语
			OASISPlatformConstant.Language.SV,//瑞典语
			OASISPlatformConstant.Language.DE,//德语
			OASISPlatformConstant.Language.EL,//希腊语
			OASISPlatformConstant.Language.EN,
			OASISPlatformConstant.Language.RU,//俄语
			OASISPlatformConstant.Language.IT,//意大利语
			OASISPlatformConstant.Language.ZH,//中文简体
			OASISPlatformConstant.Language.ZH_TW,//中文繁体
			OASISPlatformConstant.Language.FR,//法语
			OASISPlatformConstant.Language.KO,//韩语
			OASISPlatformConstant.Language.JA,//日语
			OASISPlatformConstant.Language.VI,//越南语
			OASISPlatformConstant.Language.TH,//泰语
	};
	/**
	 * Used by getLanguage when nothing is stored, and passed to checkPermissions.
	 */
	OASISPlatformConstant.Language currentGameLanguage=OASISPlatformConstant.Language.EN;

	public Handler handler=new Handler();

	/**
	 * Without write permission, both permissions are requested with code 1 and the method returns
	 * without saving or posting an event, so Lua has to call again. Otherwise the file is inserted
	 * into MediaStore, its stored path is looked up and scanned, and SaveSuccess is posted. A
	 * missing file or any exception posts SaveFail.
	 */
	public void saveImageToAlbum(String imagePath){
		final String[] PERMISSIONS= {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		int permission= ContextCompat.checkSelfPermission(BlackTemple.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(permission!= PackageManager.PERMISSION_GRANTED){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActivityCompat.requestPermissions(actInstance,PERMISSIONS, 1);
				}
			});
		}else{
			File file=new File(imagePath);
			if(file.exists()){
				try {
					// insertImage copies the file into the gallery and returns the new row's URI
					// as a string. Querying its DATA column yields the file path that the media
					// scanner needs.
					String url = MediaStore.Images.Media.insertImage(
							getContentResolver(), file.getAbsolutePath(), "shareImage.jpg", "shareImage");
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = getContentResolver().query(Uri.parse(url),proj,null, null,null);
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor.getString(actual_image_column_index);
					actualimagecursor.close();
					MediaScannerConnection.scanFile(BlackTemple.this,new String[] { img_path }, null, null);
					commonPostEvent("SaveSuccess","");
				} catch (Exception e) {
					e.printStackTrace();
					commonPostEvent("SaveFail","");
				}
			}else{
				commonPostEvent("SaveFail","");
			}

		}
	}
	/**
	 * goodsID, goodsPrice, goldCount, currency and extend are all required. A missing key aborts
	 * before the pay page opens. Only "USD" and "CNY" are recognised, and any other currency stays
	 * USD.
	 */
	public void sendSDKPayAction(String jsonStr) {
		try {
			JSONObject jsonData = new JSONObject(jsonStr);
			Log.d(LogTAG, "sendSDKPayAction 成功");
			String productID=jsonData.getString("goodsID");
			double price = jsonData.getDouble("goodsPrice");
			int goldCount = jsonData.getInt("goldCount");
			CurrencyCode currency=CurrencyCode.USD;
			String currencyStr=jsonData.getString("currency");
			if(currencyStr.equals("USD")) {
				currency = CurrencyCode.USD;
			} else {
				if(currencyStr.equals("CNY")) {
					currency = CurrencyCode.CNY;
				}
			}
			//获取额外参数
			String extendValue = jsonData.getString("extend");
			// Stored before the pay page opens so that getExtendValue can return it when the SDK
			// asks during this payment.
			OasisSdkExtendString = extendValue;

			OASISPlatform.toGoogleBillPayPage(this,1001,productID, price, goldCount ,currency);
		} catch (Exception e) {
			Log.e(LogTAG, "sendSDKPayAction 失败");
			e.printStackTrace();
		}
	}
	/**
	 * Written by sendSDKPayAction and read by the payment callback; it holds the extend value of
	 * the most recent pay request.
	 */
	public static String OasisSdkExtendString = "";

	/**
	 * Reads the first line of /proc/meminfo, strips every non-digit to get kilobytes, and divides
	 * by 1048576 to get gigabytes. For example, "MemTotal: 3891044 kB" gives 3891044, which is
	 * about 3.71. It returns 0 after an IOException.
	 */
	public float getTotalMemory() {
		String line;
		float totalMemory = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");// 系统内存信息文件
			BufferedReader reader = new BufferedReader(fr, 2048);
			line = reader.readLine();
			String result = line.substring(line.indexOf("MemTotal:"));
			reader.close();
			float memSize = Float.parseFloat(result.replaceAll("\\D+", ""));
			Log.i("cocos2d-x debug info",
					"-------------------------------------------------------"
							+ (memSize / 1024.0f));
			Log.i("cocos2d-x debug info",
					"-------------------------------------------------------"
							+ (memSize / (1024 * 1024f)));
			totalMemory = memSize / (1024 * 1024f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return totalMemory;
	}

	/**
	 * Reads cpu0's maximum frequency by running cat as a child process and collecting its standard
	 * output in 24-byte chunks.
	 */
	public float getMaxCpuFreq() {
		String result = "";
		InputStream is = null;
		try {
			String[] cmd = { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
			ProcessBuilder pb = new ProcessBuilder(cmd);
			Process process = pb.start();
			is = process.getInputStream();
			byte[] buffer = new byte[24];
			while (is.read(buffer) != -1) {
				result += new String(buffer);
			}
			is.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			result = "0";
		}
		// The file holds kHz, so dividing by 1e6 gives GHz: "1800000" becomes 1.8. trim() drops
		// the newline and the zero bytes left in the 24-byte buffer. After an IOException or an
		// empty read the result is "0", which gives 0.
		if (result.trim().isEmpty())
			result = "0";
		return Float.parseFloat(result.trim()) / 1000000;
	}
	

	/**
	 * Returns the text after the first ':' on the first line that contains "Hardware", leading
	 * space included. For "Hardware\t: X" that is " X". It returns null when no line matches or
	 * reading fails.
	 */
	public String getCpuName() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
	        BufferedReader br = new BufferedReader(fr);
	        String text,result = null;
	        String[] temp = null;
	        while((text = br.readLine())!=null){
	            if (text.contains("Hardware")){
	                temp = (text.split(":"));
	                result = temp[1];
	                br.close();
	                return result;
	            }
	            
	        }
	        br.close();
		} catch (IOException e) {
		}
		return null;
	}
	/**
	 * Limits persist across calls, so passing 0 reuses the previous value. The picker result
	 * returns through onActivityResult with PHOTORESOULT and then reaches saveMyBitmap.
	 */
	public void openPhoto(float width,float height,float kb) {
		Log.e("openPhoto","width:"+width +" height:"+height+" kb:"+kb);
		if(width > 0f)
			limitWidth = width;
		if(height > 0f)
			limitHeight = height;
		if(kb > 0f)
			this.limitkb = kb;
		
		Intent intent = new Intent(Intent.ACTION_PICK, null); 
	    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
	    startActivityForResult(intent, PHOTORESOULT);
	}
	public static void openCamera() {
		Log.e("openCamera","1");
	}
	public void startPhotoZoom(Uri uri) {
	} 
	
	public Bitmap scaleBitMap(String srcPath){
		// 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();  
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;  
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象  
        BitmapFactory.decodeFile(srcPath, options);  
        // 计算缩放比例
        options.inJustDecodeBounds = false;  
        int w = options.outWidth;  
        int h = options.outHeight;  
        int size = 0;  
        Log.e("bitmap:width,height",w +" "+h);
        // Halves both sides until both fit, counting the halvings. With limits 1136x640, a
        // 4000x3000 image goes to 2000x1500, then 1000x750, then 500x375, so size is 3 and
        // inSampleSize is 8. An undecodable file reports -1 sizes, skips the loop, and decode
        // returns null.
        while(w > limitWidth || h > limitHeight){  
            w = w/2;  
            h = h/2;  
            size++;  
        }
        Log.e("bitmap:width,height",w +" "+h);
        options.inSampleSize = (int)Math.pow(2,size);
        Log.e("bitmap:inSampleSize"," "+options.inSampleSize);
        // 解码大小
        return BitmapFactory.decodeFile(srcPath, options);
	}
	
	// 保存缩放压缩之后的图片数据  
	public static String iconPath="";
	/**
	 * With no cursor, the URI's own path is used; otherwise the DATA column of the first row is
	 * used. The image is scaled, encoded as JPEG at quality 100, and then re-encoded until it fits
	 * limitkb.
	 */
	public void saveMyBitmap(Uri contentURI) {
		String sourceImgPath = null;
		Cursor cursor = getContentResolver().query(contentURI, null , null, null, null);
		 if (cursor == null) {
			 sourceImgPath = contentURI.getPath();
         } else {
        	 cursor.moveToFirst(); 
     	   	int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
     	   	sourceImgPath = cursor.getString(idx); 
        	cursor.close();
         }
		  
		Bitmap image = this.scaleBitMap(sourceImgPath);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        
        int options = 100;
        // The size is measured in whole kilobytes by integer division, so a 100.9 KB result passes
        // a 100 KB limit. Each pass re-encodes the full bitmap at 10 quality points lower, down to 0.
        while (baos.toByteArray().length / 1024 > limitkb && options > 0) {  //循环判断压缩后图片是否大于limitkb,大于继续压缩    
        	 baos.reset();//重置baos即清空baos    
             options -= 10;//每次都减少10  
             image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
             Log.e("bitmap", baos.toByteArray().length / 1024+" "+options);
        }
        
        try { 
        	 // Written to app-private storage under a random UUID name, so each pick gets its own
        	 // file and earlier ones are not overwritten. Lua receives the path as a one-element
        	 // JSON array.
        	 String path = getFilesDir()+"/@ci_"+UUID.randomUUID().toString()+".jpg";	   
      		 FileOutputStream fos = new FileOutputStream(path);
      		 baos.writeTo(fos);
      		 fos.close();
	    	 baos.flush(); 
	         baos.close();
	         // Kept in a static field so the latest saved photo path outlives this call.
	         iconPath = path;
	         
	         commonPostEvent("photoPath", "[\""+path +"\"]");
        }catch (Exception e) {
	         e.printStackTrace();
	     }      
	}
	
	public void pushLocalNotify(int type,int id,String content,String time){
		// All four values travel as strings in the "obj" extra; for example, type 1 and id 5 give
		// {"1", "5", content, time}, which NotifyService reads.
		String[] obj={""+type,""+id,content,time};
		Intent intent = new Intent(BlackTemple.this, NotifyService.class);
		intent.putExtra("obj", obj);
        startService(intent);
	}
	
	public void removeLocalNotify(int id){
		Intent intent = new Intent(BlackTemple.this, NotifyService.class);
		// The id travels as an int under "removeid", separate from the "obj" extra used when
		// adding.
		intent.putExtra("removeid", id);
        startService(intent);
	}
	
	public void initBroadcast(){
		// Any broadcast with action "listener", including the one onDestroy sends, starts
		// NotifyService with no extras.
		mBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	startService(new Intent(BlackTemple.this, NotifyService.class));
            }
        };		
		IntentFilter mIF = new IntentFilter();
        mIF.addAction("listener");
	    registerReceiver(mBR, mIF);
	}
	
	/**
	 * Matches on the fully qualified class name, so the caller must pass, for example,
	 * "util.NotifyService" rather than the bare class name.
	 */
	public static boolean isServiceWorked(Context context, String serviceName) {  
	     ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	     List<ActivityManager.RunningServiceInfo> runningService = myManager  
	             .getRunningServices(Integer.MAX_VALUE);  
	     for (int i = 0; i < runningService.size(); i++) {  
	         if (runningService.get(i).service.getClassName()  
	                 .equals(serviceName)) {  
	             return true;  
	         }  
	     }  
	     return false;  
	}

	}
