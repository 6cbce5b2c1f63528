/*
 * Builds the settings screen as two lists of section items: app settings and information/feedback.
 * refresh rebuilds both lists from current preferences and channel configuration and hands each to
 * SectionUtils.fillSection. onCreate calls refresh once, then registers one receiver for login,
 * logout, city-switch and picture-display broadcasts so the labels stay current. Most items start
 * another activity; the picture switch writes its state straight to Preference.
 */
package com.draronia.android.apps.aiguang.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.activity.AboutActivity;
import com.draronia.android.apps.aiguang.activity.AccountActivity;
import com.draronia.android.apps.aiguang.activity.AppRecommendedActivity;
import com.draronia.android.apps.aiguang.activity.CityActivity;
import com.draronia.android.apps.aiguang.activity.FeedbackActivity;
import com.draronia.android.apps.aiguang.activity.VisitHistoryActivity;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.util.ChannelUtils;
import com.draronia.android.apps.aiguang.util.SectionUtils;
import com.draronia.android.apps.aiguang.util.SectionUtils.SectionItemInfo;
import com.draronia.android.apps.aiguang.util.SmsUtils;
import com.draronia.android.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Both section fields must be set before refresh runs, because each fill method writes into one of
 * them.
 */
public class SettingsActivity extends AiguangActivity {
    /** 应用设置。 */
    private LinearLayout mSettingsSection;

    /** 信息反馈。 */
    private LinearLayout mInfoSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // 获取控件
        mSettingsSection = (LinearLayout) findViewById(R.id.section_settings);
        mInfoSection = (LinearLayout) findViewById(R.id.section_info);
        // 刷新页面
        refresh();
        // Refresh runs before these registrations, so the first build happens even if no broadcast
        // ever arrives. After that, each of the five actions rebuilds both sections.
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.login"));
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.logout"));
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.switch_city"));
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.show_pic"));
        registerReceiver(mRefreshReceiver, new IntentFilter("com.draronia.android.intent.action.bc.hide_pic"));
    }

    @Override
    protected void onDestroy() {
        // One unregister call drops all five filters registered for this receiver.
        unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    /**
     * 刷新整个列表。
     */
    private void refresh() {
        // 填充应用设置区域
        fillSettingsSections();
        // 填充信息反馈区域
        fillInfoSections();
    }

    /**
     * 填充应用相关设置。
     */
    private void fillSettingsSections() {
        // A fresh list is built on every refresh and handed to fillSection in the order the items
        // are added.
        List<SectionItemInfo> settingsSections = new ArrayList<SectionItemInfo>();
        Preference pref = Preference.getInstance();
        // The account label is chosen from isLogin when the list is built; login and logout
        // broadcasts rebuild it so the label stays correct.
        settingsSections.add(SectionItemInfo.createKeyValueItem(
                "账户设置",
                pref.isLogin() ? getResources().getString(R.string.account_logined)
                        : getResources().getString(R.string.account_unlogin), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SettingsActivity.this, AccountActivity.class));
                    }
                }));
        settingsSections.add(SectionItemInfo.createKeyValueItem("当前城市", pref.getCityName(), new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, CityActivity.class));
            }
        }));
        // The switch starts from the stored picture setting, and each toggle writes the new value
        // back through Preference with this activity as context.
        settingsSections.add(SectionItemInfo.createSwitchItem("在列表中显示图片", Preference.getInstance().isShowBizPicture(), new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 更新应用设置
                Preference.getInstance().setIsShowBizPicture(isChecked, SettingsActivity.this);
            }
        }));
        settingsSections.add(SectionItemInfo.createTextItem("浏览历史", new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, VisitHistoryActivity.class));
            }
        }));

        // Places the four setting items in the settings section.
        SectionUtils.fillSection(mSettingsSection, settingsSections);
    }

    /**
     * 填充信息反馈。
     */
    private void fillInfoSections() {
        // The number of items depends on the channel: three when neither optional entry applies,
        // five when both do.
        List<SectionItemInfo> infoSections = new ArrayList<SectionItemInfo>();
        // 推荐给朋友
        infoSections.add(SectionItemInfo.createTextItem("推荐给朋友", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the recommendation SMS first, then records the click for statistics using
                // the tapped view.
                SystemUtils.sms(SettingsActivity.this, SmsUtils.getRecommendationSmsInfo());
                StatHelper.onClick(SettingsActivity.this, v);
            }
        }));
        // 应用推荐
        if (ChannelUtils.get().HaveRecommendedApp()) {
            // Shown only when the channel reports recommended apps.
            infoSections.add(SectionItemInfo.createTextItem("应用推荐", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsActivity.this, AppRecommendedActivity.class));
                }
            }));
        }
        
        //应用宝
        if (!TextUtils.isEmpty(ChannelUtils.get().getYingyongbaoLink())){
            // Added only when the channel link is non-empty, so the click handler below never sees
            // an empty link from the check made here.
            infoSections.add(SectionItemInfo.createTextItem("应用宝", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The link is read again at click time rather than reused from when the list
                    // was built.
                    String url = ChannelUtils.get().getYingyongbaoLink();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // A generic view intent lets the system pick whichever app handles this URI.
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }));
        }
        // 意见反馈
        infoSections.add(SectionItemInfo.createTextItem("意见反馈", new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
            }
        }));
        // 关于我们
        infoSections.add(SectionItemInfo.createTextItem("关于我们", new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
            }
        }));
        // Places the information items in their section, which holds three to five items depending
        // on the channel checks above.
        SectionUtils.fillSection(mInfoSection, infoSections);
    }

    /**
     * Receives the five broadcasts registered in onCreate and rebuilds both sections, whatever the
     * action.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };
}
