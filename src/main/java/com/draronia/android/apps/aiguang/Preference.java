/*
 * Stores the app's settings, login fields and visit counters in the default SharedPreferences
 * through a singleton created on first use. The GPS address and the logged-in uid live only in
 * static fields, so they last only as long as the process. Persisted setters open an editor, write
 * keys and call commit, which writes synchronously. Several setters then send a broadcast Intent
 * so other components react after the new value is stored. Readers fall back to fixed defaults
 * when a key is absent, and the Sina Weibo helpers parse a '#'-separated account string to set up
 * the shared Weibo session.
 */
package com.draronia.android.apps.aiguang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.types.ABUser;
import com.draronia.android.apps.aiguang.types.Address;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.weibo.oauth2.AccessToken;
import com.draronia.android.apps.aiguang.weibo.oauth2.Weibo;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Preference {

    private static final String CITY = "city_name";

    private static final String CITY_LIST = "city_list";

    private static final String IS_FIRST_USE = "is_first_use";

    private static final String IS_FIRST_USE_SEARCH = "is_first_use_search";

    private static final String IS_SHOW_BIZ_PIC = "is_show_biz_pic";

    private static final String LASTEST_KEYWORD = "lastest_keyword";

    private static final String LASTEST_KEYWORD_CATE = "lastest_keyword_cate";
    
    private static final String GPS_PROMPT = "gps_prompt";

    private static final String CID = "cid";

    private static final String SOURCE = "source";

    private static final String UID = "uid";

    private static final String UNAME = "uname";

    private static final String PASSWORD = "password";

    private static final String LAST_LOGIN_TIME = "last_login_time";

    private static final String SINA_WEIBO = "sina_weibo";

    private static final String TENCENT_WEIBO = "tencent_weibo";
    
    private static final String FIRST_VISIT_TIME = "FIRST_VISIT_TIME";
    
    private static final String LAST_VISIT_TIME = "LAST_VISIT_TIME";
    
    private static final String RECENT_VISIT_TIME = "RECENT_VISIT_TIME";
    
    private static final String TOTAL_VISIT_COUNT = "TOTAL_VISIT_COUNT";
    
    private static final String DAY_VISIT_COUNT = "DAY_VISIT_COUNT";
    
    private static final String TOTAL_VISIT_DAYS = "TOTAL_VISIT_DAYS";
    
    private static final String FOLLOWED_BIZ_SYNCED = "FOLLOWED_BIZ_SYNCED";
    
    /**
     * Same key string as FOLLOWED_BIZ_SYNCED, so the followed-tuan and followed-biz flags read and
     * write one stored boolean, and setting either one sets both.
     */
    private static final String FOLLOWED_TUAN_SYNCED = FOLLOWED_BIZ_SYNCED;
    
    private static final String FOLLOWED_ADDR_SYNCED = "FOLLOWED_ADDR_SYNCED";
    
    private static final String GPS_OPEN_NORMALLY = "gps_open_normally";

    /**
     * Default SharedPreferences of the application context; every persisted value in this class
     * goes through it.
     */
    private SharedPreferences mSharedPreferences;

    private static Preference sInstance;

    /**
     * Last address passed to setAddress, held only in memory, so it is null again after a process
     * restart until a new address is set.
     */
    private static Address sAddress;

    /**
     * Logged-in user id, held only in memory, so isLogin returns false after a process restart
     * even though the name and password stay stored.
     */
    private static String sUid;

    private Preference(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Builds the instance on the first call from the application object, so callers need no
     * Context; later calls return the same object.
     */
    public static Preference getInstance() {

        if (sInstance == null) {
            sInstance = new Preference(AiguangApplication.getInstance());
        }

        return sInstance;

    }

    public City getCity() {
        // With no stored city the fixed default name is looked up; the result is whatever City the
        // data provider finds for that name.
        String city_name = mSharedPreferences.getString(CITY, "北京");
        return Env.getDataProvider().findCity(city_name);
    }

    public String getCityName() {
        return getCity().getName();
    }

    /**
     * A null city is ignored and the stored value is left unchanged; only the name is stored, and
     * getCity turns it back into a City.
     */
    public void setCity(City city) {
        if (city != null) {
            Editor edit = mSharedPreferences.edit();
            edit.putString(CITY, city.getName());
            edit.commit();
        }
    }

    public boolean isFirstUse() {
        return mSharedPreferences.getBoolean(IS_FIRST_USE, true);
    }

    public void setUsed() {
        Editor edit = mSharedPreferences.edit();
        edit.putBoolean(IS_FIRST_USE, false);
        edit.commit();
    }

    public boolean isFirstUseSearch() {
        return mSharedPreferences.getBoolean(IS_FIRST_USE_SEARCH, true);
    }

    public void setUsedSearch() {
        Editor edit = mSharedPreferences.edit();
        edit.putBoolean(IS_FIRST_USE_SEARCH, false);
        edit.commit();
    }

    /**
     * Null is ignored but an empty string is stored, unlike setLastestKwOrCate, which skips both.
     */
    public void setLastestKeyword(String keyword) {
        if (keyword != null) {
            Editor edit = mSharedPreferences.edit();
            edit.putString(LASTEST_KEYWORD, keyword);
            edit.commit();
        }
    }

    public String getLastestKeyword() {
        return mSharedPreferences.getString(LASTEST_KEYWORD, "");
    }

    public void setLastestKwOrCate(String kwOrCate) {
        // The broadcast is sent only after commit, so receivers that call getLastestKwOrCate see
        // the new value.
        if (!TextUtils.isEmpty(kwOrCate)) {
            Editor edit = mSharedPreferences.edit();
            edit.putString(LASTEST_KEYWORD_CATE, kwOrCate);
            edit.commit();
            AiguangApplication.getInstance().sendBroadcast(
                    new Intent("com.draronia.android.intent.action.bc.key.or.category"));
        }
    }

    public String getLastestKwOrCate() {
        return mSharedPreferences.getString(LASTEST_KEYWORD_CATE, "");
    }

    public boolean isInGpsCity() {
        // True only when an address is known and its city string exactly equals the selected
        // city's name.
        return sAddress != null && sAddress.getCity().equals(getCity().getName());
    }

    public Address getAddress() {
        return sAddress;
    }

    public void setAddress(Address addr) {
        // The first-address statistic fires only when the address goes from none to some, passing
        // the milliseconds elapsed since app boot. Later updates fire nothing, while a reset to
        // null followed by a new address fires again.
        if (sAddress == null && addr != null) {
        	AiguangApplication app = AiguangApplication.getInstance();
        	StatHelper.onFirstGetAddress(addr,new Date().getTime()-app.getBootTime());
        }
        sAddress = addr;
    }

    public String getGpsCity() {
        // Returns an empty string rather than null when no address is known.
        return sAddress != null ? sAddress.getCity() : "";
    }

    public String getCid() {
        return mSharedPreferences.getString(CID, null);
    }

    public void setCid(String cid) {
        Editor edit = mSharedPreferences.edit();
        edit.putString(CID, cid);
        edit.commit();
    }

    public int getSource() {
        // Returns 0 when no source has been stored.
        return mSharedPreferences.getInt(SOURCE, 0);
    }

    public void setSource(int source) {
        Editor edit = mSharedPreferences.edit();
        edit.putInt(SOURCE, source);
        edit.commit();
    }
    
    public void setGpsPrompt(boolean prompt) {
        Editor edit = mSharedPreferences.edit();
        edit.putBoolean(GPS_PROMPT, prompt);
        edit.commit();
    }
    
    public void setGpsOpenNormal(boolean isOpenNormal) {
    	Editor edit = mSharedPreferences.edit();
        edit.putBoolean(GPS_OPEN_NORMALLY, isOpenNormal);
        edit.commit();
        Log.d("gps", "gps open normal state is "+isOpenNormal);
    }
    
    public boolean getGpsOpenNormal(){
    	// Stays false until setGpsOpenNormal stores otherwise.
    	return mSharedPreferences.getBoolean(GPS_OPEN_NORMALLY, false);
    }

    public boolean getGpsPrompt() {
        // Defaults to true, so the prompt is on until setGpsPrompt(false) is stored.
        return mSharedPreferences.getBoolean(GPS_PROMPT, true);
    }

    public boolean isLogin() {
        // Depends only on the in-memory uid set by login or setUid, not on the stored account.
        String uid = getUid();
        return uid != null;
    }

    public String getUid() {
        return sUid;
    };

    public void setUid(String uid) {
        sUid = uid;
    }

    public boolean hasAccount() {
        // True only when both the stored user name and the password are non-empty; this can hold
        // while isLogin is false.
        return !TextUtils.isEmpty(getUname()) && !TextUtils.isEmpty(getPassword());
    }

    public String getUname() {
        return mSharedPreferences.getString(UNAME, null);
    };

    public void setUname(String uname) {
        Editor edit = mSharedPreferences.edit();
        edit.putString(UNAME, uname);
        edit.commit();
    }

    public String getPassword() {
        return mSharedPreferences.getString(PASSWORD, null);
    };

    public void setPassword(String password) {
        Editor edit = mSharedPreferences.edit();
        edit.putString(PASSWORD, password);
        edit.commit();
    }

    public void setLastLoginTime(Date loginDate) {
        Editor edit = mSharedPreferences.edit();
        edit.putLong(LAST_LOGIN_TIME, loginDate.getTime());
        edit.commit();
    }

    public Date getLastLoginTime() {
        // A missing value yields 0, giving a Date at the epoch rather than null.
        long logintime = mSharedPreferences.getLong(LAST_LOGIN_TIME, 0);
        return new Date(logintime);
    }
    
    public String getSinaWeiboAccount() {
        return mSharedPreferences.getString(SINA_WEIBO, null);
    };

    public void setSinaWeiboAccount(String sina) {
        Editor edit = mSharedPreferences.edit();
        edit.putString(SINA_WEIBO, sina);
        edit.commit();
    }
    
    public String getAccessToken(){
    	  String sinaWeiboAccount = getSinaWeiboAccount();
          String s = null;
          try{
        	  // The token is field 0 of the '#'-separated Sina account; with no account stored,
        	  // the exception is caught and null is returned.
        	  s = sinaWeiboAccount.split("#")[0];
          }catch(Exception e){
        	  System.err.println("获取新浪微博异常");
          }
          return s;
    }
    public String getExpiresIn(){
  	  String sinaWeiboAccount = getSinaWeiboAccount();
        String s = null;
        try{
      	  // Field 2 holds the expiry; an account with fewer than three fields, such as "tok#x",
      	  // throws out of range, which is caught and gives null.
      	  s = sinaWeiboAccount.split("#")[2];
        }catch(Exception e){
      	  System.err.println("获取新浪微博异常");
        }
        return s;
  }
    

    public String getTencentWeiboAccount() {
        return mSharedPreferences.getString(TENCENT_WEIBO, null);
    };

    public void setTencentWeiboAccount(String tencent) {
        Editor edit = mSharedPreferences.edit();
        edit.putString(TENCENT_WEIBO, tencent);
        edit.commit();
    }

    public boolean isShareSinaWeibo() {
    	// Each call rebuilds the token from the stored account and installs it on the shared Weibo
    	// instance, so this check changes session state as a side effect. It returns true only
    	// when an account string is stored and the session reports valid.
    	Weibo weibo = Weibo.getInstance();  
		AccessToken accessToken = new AccessToken(getAccessToken(),Env.getConfigProvider().getSinaWeiboAppSecret()); 
		weibo.setAccessToken(accessToken);
		weibo.getAccessToken().setExpiresIn(getExpiresIn());
        return !TextUtils.isEmpty(getSinaWeiboAccount())&& weibo.isSessionValid();
    }

    public boolean isShareTencentWeibo() {
        return !TextUtils.isEmpty(getTencentWeiboAccount());
    }

    public void login(ABUser user) {
        // The uid is set first and the broadcast is sent last, so receivers see isLogin true and
        // the stored fields already written. The Sina account is not touched here.
        setUid(user.getUid());
        setUname(user.getUserName());
        setPassword(user.getPassword());
        setLastLoginTime(new Date());
        setTencentWeiboAccount(user.getTencentWeiboAccount());
        AiguangApplication.getInstance().sendBroadcast(new Intent("com.draronia.android.intent.action.bc.login"));
    }

	
    public void clearUser(Context ctx) {
        // Clears the in-memory uid and the stored name and password, while the last login time and
        // both Weibo accounts remain. With a null ctx, storage is still cleared but neither
        // broadcast is sent.
        sUid = null;
        Editor edit = mSharedPreferences.edit();
        edit.remove(UID);
        edit.remove(UNAME);
        edit.remove(PASSWORD);
        edit.commit();

        if (ctx!=null){
        ctx.sendBroadcast(new Intent("com.draronia.android.intent.action.bc.logout"));
        ctx.sendBroadcast(new Intent("com.draronia.android.intent.action.bc.add_place"));
        }
    }
    
    public boolean isShowBizPicture(){
    	return mSharedPreferences.getBoolean(IS_SHOW_BIZ_PIC, false);
    }

    public void setIsShowBizPicture(boolean isShowBizPic, Context ctx){
    	Editor edit = mSharedPreferences.edit();
        edit.putBoolean(IS_SHOW_BIZ_PIC, isShowBizPic);
        edit.commit();
        
        // Broadcasts show_pic or hide_pic after commit to match the stored value; a null ctx only
        // stores it.
        if(ctx != null){
	        if(isShowBizPic){
	        	ctx.sendBroadcast(new Intent("com.draronia.android.intent.action.bc.show_pic"));
	        } else {
	        	ctx.sendBroadcast(new Intent("com.draronia.android.intent.action.bc.hide_pic"));
	        }
        }
    }
    
    /**
     * Counts one visit. RECENT_VISIT_TIME holds the day of the latest visit and LAST_VISIT_TIME
     * the previous distinct day. Example: the first call ever, on day A, writes FIRST=A, LAST=A,
     * RECENT=A, total 1, days 1, day count 1. A second call on A gives total 2 and day count 2. A
     * call on day B then sets LAST=A, RECENT=B, total 3, days 2, day count 1.
     */
    public void visit(){
    	Editor edit = mSharedPreferences.edit();
        // Days are compared as yyyyMMdd strings in the device's default time zone, so two calls
        // fall on the same day when their formatted strings match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());
        if (!mSharedPreferences.contains(FIRST_VISIT_TIME)) {
            edit.putString(FIRST_VISIT_TIME, today);
        }
        // Set to today only on the first call ever; when an earlier day is recorded, the later put
        // in this same editor overwrites it, since the last put wins at commit.
        if (!mSharedPreferences.contains(LAST_VISIT_TIME)) {
        	edit.putString(LAST_VISIT_TIME, today);
        }
        // Reads here see the values from before this call, because nothing in the editor is
        // committed until the end.
        String recent_visit = mSharedPreferences.getString(RECENT_VISIT_TIME, "");
        edit.putString(RECENT_VISIT_TIME, today);
        edit.putInt(TOTAL_VISIT_COUNT, mSharedPreferences.getInt(TOTAL_VISIT_COUNT, 0) + 1);
        // On a new day the previous recent day becomes LAST, the distinct-day total grows and the
        // day counter restarts at 1. On the very first call the recent value is empty, so LAST
        // keeps today.
        if (!recent_visit.equals(today)) {
        	if (!TextUtils.isEmpty(recent_visit)) {
        		edit.putString(LAST_VISIT_TIME, recent_visit);
        	}
            edit.putInt(TOTAL_VISIT_DAYS, mSharedPreferences.getInt(TOTAL_VISIT_DAYS, 0) + 1);
            edit.putInt(DAY_VISIT_COUNT, 1);
        } else {
            edit.putInt(DAY_VISIT_COUNT, mSharedPreferences.getInt(DAY_VISIT_COUNT, 0) + 1);
        }
        edit.commit();
    }
    /**
     * Returns an empty string until visit() has run once.
     */
    public String getFirstVistTime(){
    	return mSharedPreferences.getString(FIRST_VISIT_TIME, "");
    }
    
    public String getLastVisitTime(){
    	return mSharedPreferences.getString(LAST_VISIT_TIME, "");
    }
    
    public int getTotalVisitCount(){
    	return mSharedPreferences.getInt(TOTAL_VISIT_COUNT, 0);
    }
    
    public int getTotalVisitDays(){
    	return mSharedPreferences.getInt(TOTAL_VISIT_DAYS, 0);
    }
    
    public int getCurrentDayVisitCount(){
    	return mSharedPreferences.getInt(DAY_VISIT_COUNT, 0);
    }
    
    public boolean isFollowedBizSynced() {
        return mSharedPreferences.getBoolean(FOLLOWED_BIZ_SYNCED, false);
    }
    
    public boolean isFollowedTuanSynced() {
        return mSharedPreferences.getBoolean(FOLLOWED_TUAN_SYNCED, false);
    }
    /**
     * Writes the shared FOLLOWED_BIZ_SYNCED key, so it also marks followed biz as synced.
     */
    public void setFollowedTuanSynced(){
	  Editor edit = mSharedPreferences.edit();
      edit.putBoolean(FOLLOWED_BIZ_SYNCED,true);
      edit.commit();
    
    }
    public void setFollowedBizSynced(){
    	Editor edit = mSharedPreferences.edit();
    	edit.putBoolean(FOLLOWED_BIZ_SYNCED,true);
    	edit.commit();
    }
    
    public boolean isFollowedAddrSynced() {
        return mSharedPreferences.getBoolean(FOLLOWED_ADDR_SYNCED, false);
    }
    /**
     * The sync flags are only ever set to true in this class; nothing here resets them.
     */
    public void setFollowedAddrSynced(){
    	Editor edit = mSharedPreferences.edit();
    	edit.putBoolean(FOLLOWED_ADDR_SYNCED,true);
    	edit.commit();
    }


}
