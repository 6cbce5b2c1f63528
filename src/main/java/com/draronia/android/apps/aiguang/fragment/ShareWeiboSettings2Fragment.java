/*
 * Settings screen that lets the user bind or unbind two microblog accounts for sharing through two
 * checkboxes whose state mirrors Preference. A click resets its checkbox to the stored state and
 * then starts either an unbind or a bind. A Tencent bind runs in two steps: RequestTokenTask
 * stores a request token in the OAuthConstant singleton and opens OAuthWebActivity. When that
 * activity returns, AccessTokenTask exchanges the verifier for an access token, reports it to the
 * server and checks the box. A Sina bind opens an OAuth2 URL directly. All tasks share one
 * progress dialog, and each new task cancels the others first.
 */
package com.draronia.android.apps.aiguang.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.activity.OAuthWebActivity;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.persistant.ConfigProvider;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.types.Notice;
import com.draronia.android.apps.aiguang.types.WeiboUser;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.weibo.AccessToken;
import com.draronia.android.apps.aiguang.weibo.OAuthConstant;
import com.draronia.android.apps.aiguang.weibo.RequestToken;
import com.draronia.android.apps.aiguang.weibo.Weibo;
import com.draronia.android.apps.aiguang.weibo.contoler.WeiboControler;

public class ShareWeiboSettings2Fragment extends AiguangFragment 
										 implements TaskListener<Notice>, 
										 CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	/**
	 * Type codes passed to the tasks and sent as the "weibo_type" extra, which onActivityResult
	 * reads back.
	 */
	public static final int SINA    = 0;
	public static final int TENCENT = 1;
	private AccessTokenTask mAccessTokenTask;
	private UnbindTask mUnbindTask;
	private RequestTokenTask mRequestTokenTask;
	private ProgressDialog mProgressDialog;
	private ViewGroup mRootView;
	private CheckBox mSinaCheckBox;
	private CheckBox mTencentCheckBox;
	
	/**
	 * Creates one dialog lazily and reuses it for every task; later calls only change its message
	 * and show it again.
	 */
	protected void showProgressDialog(String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	@Override
	protected void dismissProgressDialog() {
		// Does nothing if no dialog has been created yet.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	
	
	/**
	 * Each checkbox starts from its stored Preference flag. Only click listeners are attached, so
	 * onClick is what drives binding.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		Preference pref = Preference.getInstance();
		mRootView = (ViewGroup) inflater.inflate(
				getRootViewResource(), container, false);
		mSinaCheckBox = (CheckBox) mRootView.findViewById(R.id.share_sina);
		mSinaCheckBox.setChecked(pref.isShareSinaWeibo());
		mSinaCheckBox.setOnClickListener(this);
		
		mTencentCheckBox = (CheckBox) mRootView.findViewById(R.id.share_tencent);		
		mTencentCheckBox.setChecked(pref.isShareTencentWeibo());
		mTencentCheckBox.setOnClickListener(this);
		
		return mRootView;
	}
	
	/**
	 * Hook that the subclass overrides to inflate another layout; that layout must contain the
	 * same share_sina and share_tencent ids.
	 */
	protected int getRootViewResource(){
		return R.layout.fragment_share_weibo_settings2;
	}
	
	@Override
	public void onDestroy() {
		// Cancelled AsyncTasks run onCancelled instead of onPostExecute, so tasks still running
		// won't touch the views or the dialog after the fragment is destroyed.
		cancelAllTasks();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int result, Intent data) {
		// 103 is the request code used by entryOauthActivityForResult.
		if (requestCode == 103) {
			if (result == Activity.RESULT_OK) {
				String oauth_verifier = data.getExtras().getString("oauth_verifier");
				int weibo_type = data.getExtras().getInt("weibo_type");
				// Only Tencent needs a second step that exchanges the verifier. For Sina the box
				// is checked only if Preference already reports sharing as on.
				if(weibo_type == TENCENT){
					cancelAllTasks();
					mAccessTokenTask = new AccessTokenTask(
							Preference.getInstance().getUid(), 
							weibo_type, 
							oauth_verifier);
					mAccessTokenTask.execute();
				}else{
					if(Preference.getInstance().isShareSinaWeibo()){
						mSinaCheckBox.setChecked(true);
						this.showToast(R.string.bind_success);
					}
				}
			}
		}	
	}
	
	/**
	 * Second Tencent binding step: it turns the verifier into an access token, fetches the
	 * nickname and registers the tokens with the server under the user's uid.
	 */
	private class AccessTokenTask extends AsyncTask<Void, Void, WeiboUser> {
		private String mUid;
		private Exception mException;
		private int     mWeiboType;
		private String mVerifier;
		public AccessTokenTask(String uid, int weibotype, String verifier) {
			mUid       = uid;
			mWeiboType = weibotype;
			mVerifier = verifier;
		}
		@Override
		protected WeiboUser doInBackground(Void... params) {
			try {

				WeiboUser user = new WeiboUser();	
			    // Reads the request token that RequestTokenTask stored, so it depends on that task
			    // having finished first.
			    RequestToken requestToken = OAuthConstant.getInstance().getRequestToken();
		        
		       
		        AccessToken accessToken = null;
		        
		        if( mWeiboType == TENCENT){
			        accessToken = requestToken.getAccessTokenQQ(mVerifier);		
		        }
		     
		        // Stored in the singleton because getToken and getTokenSecret below read it back
		        // from there.
		        OAuthConstant.getInstance().setAccessToken(accessToken);
		        user.setAccessToken(accessToken.getToken());
				user.setAccessTokenSecret(accessToken.getTokenSecret());				
				
				Weibo weibo = null;
				if(mWeiboType == TENCENT)
				weibo = OAuthConstant.getInstance().getTencentWeibo();
				weibo.setToken(OAuthConstant.getInstance().getToken(), 
							OAuthConstant.getInstance().getTokenSecret());

				if(mWeiboType == TENCENT){
					String nick = weibo.getUserInfoQQ();
					// The screen name is set only from a non-empty nickname, otherwise it keeps
					// whatever WeiboUser holds by default.
					if(!TextUtils.isEmpty(nick)){
						user.setUserName(nick);
						user.setUserScreenName(nick);
					}
				}

				String snsname = "";
				
				if(mWeiboType == TENCENT)
					snsname = "qq";

				HttpService httpService = new HttpService();
				// Sends both tokens and the screen name to the server under the sns name chosen
				// above.
				httpService.updateSns(mUid, 
						snsname,
						user.getAccessToken(), 
						user.getAccessTokenSecret(), 
						user.getUserScreenName());
				return user;
			} catch (Exception e) {
				// Any failure in the chain ends up here, and onPostExecute then shows the error
				// instead of saving the account.
				mException = e;
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在绑定");
		}

		@Override
		protected void onPostExecute(WeiboUser result) {
			dismissProgressDialog();
			if (mException != null) {
				NotificationUtils.toastException(mException);
			} else {
				if(mWeiboType == TENCENT){
					// The saved account name is the screen name, which is the nickname fetched
					// above.
					Preference.getInstance()
					.setTencentWeiboAccount(result.getUserScreenName());
					mTencentCheckBox.setChecked(true);
				}
				showToast(R.string.bind_success);
			}
		} 
	}
	
	
	/**
	 * For SINA no server call is made and only the local account is cleared. For any other type
	 * the server is asked to unbind "qq".
	 */
	private class UnbindTask extends AsyncTask<Void, Void, NoneType> {
		private String mUid;
		private int mWeiboType;
		private Exception mException;
		public UnbindTask(String uid, int weibotype) {
			mUid = uid;
			mWeiboType = weibotype;
		}
		@Override
		protected NoneType doInBackground(Void... params) {
			// mException stays null on the SINA path, so onPostExecute always reports success
			// there.
			if(mWeiboType!= SINA){
			String snsname = "qq";
			
			try {
				
				HttpService httpService = new HttpService();
				httpService.unbindSns(mUid, snsname);
			}catch (Exception e) {
				mException = e;
			}
			}
			
			return new NoneType();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在解除绑定");
		}

		@Override
		protected void onPostExecute(NoneType result) {
			dismissProgressDialog();
			if (mException != null) {
				NotificationUtils.toastException(mException);
			} else {
				if(mWeiboType == SINA){
					// An empty account string marks the service as unbound in Preference.
					Preference.getInstance().setSinaWeiboAccount("");
					mSinaCheckBox.setChecked(false);
				}else{
				Preference.getInstance().setTencentWeiboAccount("");
				mTencentCheckBox.setChecked(false);
				}
				showToast(R.string.unbind_success);
			}
		}
	}
	
	
	/**
	 * First Tencent binding step: it fetches a request token in the background and then opens the
	 * authorization page built from it.
	 */
	private class RequestTokenTask extends AsyncTask<Void, Void, NoneType> {
		private Exception mException;
		private int mWeiboType;
		public RequestTokenTask(int service) {
			mWeiboType = service;
		}
		@Override
		protected NoneType doInBackground(Void... params) {
			// get request token
			ConfigProvider cp = Env.getConfigProvider();
			if(mWeiboType == TENCENT){
		    // The consumer key and secret are copied from config into static fields and system
		    // properties before the Tencent client is created below.
		    Weibo.CONSUMER_KEY = cp.getTencentWeiboAppKey();
		    Weibo.CONSUMER_SECRET = cp.getTencentWeiboAppSecret();  
		    System.setProperty("weibo4j.oauth.consumerKey",    
		    		Weibo.CONSUMER_KEY); 
		    System.setProperty("weibo4j.oauth.consumerSecret", 
		    		Weibo.CONSUMER_SECRET); 
			}
			
			Weibo weibo = null;
			if(mWeiboType==TENCENT)
			  weibo = OAuthConstant.getInstance().getNewTencentWeibo();
			
			try {
				
				if(mWeiboType == TENCENT){
					RequestToken requestToken = weibo.getOAuthRequestTokenQQ();
				    // Kept in the singleton so that onPostExecute and the later AccessTokenTask
				    // can read it.
				    OAuthConstant.getInstance().setRequestToken(requestToken);
				}
				
			} catch (Exception e) {
				mException = e;
			}
			return new NoneType();
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在绑定");
		}

		@Override
		protected void onPostExecute(NoneType result) {
			dismissProgressDialog();
			if (mException != null) {
				NotificationUtils.toastException(mException);
			} else {
				String url = null;
				// For SINA the url stays null; in this class the task is only started with
				// TENCENT.
				if(mWeiboType != SINA){
			    RequestToken requestToken = OAuthConstant.getInstance().getRequestToken();	        
	          url = "http://open.t.qq.com/cgi-bin/authorize?oauth_token="
				    		+requestToken.getToken();
				}
				// The web activity returns a verifier through onActivityResult with request code
				// 103.
				entryOauthActivityForResult(mWeiboType, url);   //请求认证和url
			}
		}
	}

	private void cancelAllTasks() {
		// Fields are not cleared after cancel. Cancelling a task that has already finished has no
		// effect.
		if (mRequestTokenTask != null) {
			mRequestTokenTask.cancel(true);
		}
		if (mAccessTokenTask != null) {
			mAccessTokenTask.cancel(true);
		}
		if (mUnbindTask != null) {
			mUnbindTask.cancel(true);
		}
	}

	/**
	 * No-op TaskListener callbacks; none of the tasks here report through them.
	 */
	@Override
	public void onTaskStart(TaskListener<Notice> task) {
	}

	@Override
	public void onTaskComplete(TaskListener<Notice> task, Notice result,
			Exception e) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps the checkbox id and its new state to the matching bind or unbind call.
		if (buttonView.getId() == R.id.share_sina) {
			if (isChecked) {
				bindSinaWeibo();
			} else {
				unbindSinaWeibo();
			}
		} else if (buttonView.getId() == R.id.share_tencent) {
			if (isChecked) {
				bindTencentWeibo();
			} else {
				unbindTencentWeibo();
			}
		}
	}

	private void executeRequestTokenTask(int type) {
		cancelAllTasks();
		mRequestTokenTask = new RequestTokenTask(type);
		mRequestTokenTask.execute();
	}
	
	/**
	 * Sina uses an OAuth2 URL directly, so no background token step or task cancelling is needed.
	 */
	private void bindSinaWeibo() {
		String url = WeiboControler.getInstance().getOauth2Url();
		entryOauthActivityForResult(SINA, url);
	}
	
	private void unbindSinaWeibo() {
		cancelAllTasks();
		mUnbindTask = new UnbindTask(Preference.getInstance().getUid(), 
										SINA);
		mUnbindTask.execute();
	}
	
	private void bindTencentWeibo() {
		executeRequestTokenTask(TENCENT);
	}
	
	private void unbindTencentWeibo() {
		cancelAllTasks();
		mUnbindTask = new UnbindTask(Preference.getInstance().getUid(), 
										TENCENT);
		mUnbindTask.execute();
	}
	
	/**
	 * Request code 103 must match the check in onActivityResult.
	 */
	private void entryOauthActivityForResult(int type, String url) {
		Intent intent = new Intent(getActivity(), OAuthWebActivity.class);
		intent.putExtra("url", url);    //请求认证和url
		intent.putExtra("weibo_type", type);
		startActivityForResult(intent, 103);
	}

	@Override
	public void onClick(View v) {
		Preference pref = Preference.getInstance();
		if (v.getId() == R.id.share_sina) {
			CheckBox cb = (CheckBox) v;
			cb.setChecked(pref.isShareSinaWeibo());
			if (pref.isShareSinaWeibo()) {
				unbindSinaWeibo();
			} else {
				bindSinaWeibo();
			}
		} else if (v.getId() == R.id.share_tencent) {
			CheckBox cb = (CheckBox) v;
			cb.setChecked(pref.isShareTencentWeibo());
			if (pref.isShareTencentWeibo()) {
				unbindTencentWeibo();
			} else {
				bindTencentWeibo();
			}
		}
	}

}
