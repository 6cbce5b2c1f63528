/*
 * Wraps the Qianyu speech input library for an activity or a fragment. The constructor loads
 * voice.properties, then builds and initializes a QianyuSystem from its host, app id and timing
 * settings. It also creates the context object that is later passed to each QianyuInput. The start
 * methods launch input with a request code, and getResult pulls the recognized text from the
 * returned intent.
 */
package com.draronia.android.apps.aiguang.bean;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.draronia.android.common.utils.Config;
import com.eltanix.platform.QianyuSystem;
import com.eltanix.ui.QianyuContext;
import com.eltanix.ui.QianyuInput;
import com.eltanix.ui.QianyuUICommon;

public class VoiceEngine {
    private Activity mActivity;
    private Config mConfig;
    private QianyuContext mQianyuContext;

    public VoiceEngine(Activity activity) {
        mActivity = activity;
        mConfig = Config.createFromAsset(activity, "voice.properties");
        initVoiceEngine();
    }

    public void startFromActivity(int requestCode) {
        QianyuInput input = new QianyuInput(mActivity, mQianyuContext,
                mConfig.getString("prompt_title"), requestCode);
        // Triggers the input as a click would, with no view.
        input.onClick(null);
    }

    public void startFromFragment(int requestCode, Fragment fragment) {
        QianyuInput input = new QianyuInput(fragment, mQianyuContext,
                mConfig.getString("prompt_title"), requestCode);
        input.onClick(null);
    }

    public String getResult(int resultCode, Intent data) {
        // Any other result code yields an empty string, and data is read only on success.
        if (resultCode == QianyuUICommon.SR_RESULT_OK) {
            return data.getStringExtra(QianyuUICommon.firstSrResult);
        }
        return "";
    }

    private void initVoiceEngine() {
        // These settings come from mConfig, so the config must be loaded before this runs, as the
        // constructor does.
        QianyuSystem qianyuSystem = new QianyuSystem(getVoiceAppId(),
                getVoiceServer(), mActivity, getVoiceRecordTimeout(),
                getVoiceAccurateThreshold(), getVoiceSilenceTimeout());
        qianyuSystem.initSystem();
        mQianyuContext = new QianyuContextImpl();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getVoiceServer() {
        return mConfig.getString("server.voice.host");
    }

    public String getVoiceContext() {
        return mConfig.getString("server.voice.context");
    }

    public int getVoiceAppId() {
        return mConfig.getInt("server.voice.appid");
    }

    public int getVoiceRecordTimeout() {
        return mConfig.getInt("server.voice.record_timeout");
    }

    public int getVoiceAccurateThreshold() {
        return mConfig.getInt("server.voice.accurate_threshold");
    }

    public int getVoiceSilenceTimeout() {
        return mConfig.getInt("server.voice.silence_timeout");
    }

    private class QianyuContextImpl implements QianyuContext {
        @Override
        public Object getQianyuContext(int id) {
            // Every id gets the same configured context string.
            return getVoiceContext();
        }
    }
}
