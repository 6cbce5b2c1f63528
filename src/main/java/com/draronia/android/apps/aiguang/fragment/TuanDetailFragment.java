/*
 * Shows the detail page for one group-buying deal (a Tuan). The deal, or only its id, comes from
 * fragment arguments or saved state. When only the id is known, TuanTask fetches the deal.
 * resetView then redraws three info panels, a go-site button and the collect/share buttons from
 * mDeal, both when the view is created and when the fetch completes. A Runnable re-posted on
 * mTimerHandler once a second drives a countdown to the deal's end, and the collect, uncollect and
 * share actions run through async tasks whose listeners refresh the collect button.
 */
package com.draronia.android.apps.aiguang.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.activity.WeiboShareActivity;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.task.DisfavorTuanTask;
import com.draronia.android.apps.aiguang.task.FavorTuanTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.task.TuanTask;
import com.draronia.android.apps.aiguang.task.UserActivityTask;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.util.SectionUtils;
import com.draronia.android.apps.aiguang.util.ShareUtils;
import com.draronia.android.apps.aiguang.util.SpannableBuilder;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.apps.aiguang.util.UpgradeUtils;
import com.draronia.android.apps.aiguang.weixin.WXUtil;
import com.draronia.android.common.utils.SystemUtils;
import com.draronia.android.common.widget.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own TaskListener<Tuan>, so the TuanTask started in onActivityCreated reports the
 * fetched deal back to onTaskComplete.
 */
public class TuanDetailFragment extends AiguangFragment implements
        TaskListener<Tuan> {
    /**
     * The deal being shown. It is null until it arrives from arguments, saved state or the fetch,
     * and each fill method checks it before use.
     */
    private Tuan mDeal;
    /**
     * Id used to fetch the deal when no deal object was passed in; may be null.
     */
    private String mTuanId;
    private ViewGroup mBasicInfoPanel;
    private LinearLayout mBasicInfoSection;
    private View mGoSiteButton;

    private ViewGroup mExtraInfoPanel;
    private LinearLayout mExtraInfoSection;

    private ViewGroup mMoreInfoPanel;
    private LinearLayout mMoreInfoSection;

    /**
     * Countdown step built in onCreate; it re-posts itself every 1000 ms while the deal has not
     * ended.
     */
    private Runnable mTimerTask;
    private TextView mEndTimeView;
    /**
     * Created at construction, so the null check in onDestroy always passes; this one handler both
     * posts and cancels mTimerTask.
     */
    private Handler mTimerHandler = new Handler();
	private View mRootView;
	
	private IWXAPI mApi;

    /**
     * Stores both values under the same keys that onCreate and onSaveInstanceState use, so a fresh
     * start and a restore are read the same way.
     */
    public static TuanDetailFragment newInstance(Tuan tuan, String tuanId) {
        TuanDetailFragment f = new TuanDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.draronia.android.intent.extra.tuan", tuan);
        args.putString("com.draronia.android.intent.extra.tuan_id", tuanId);
        f.setArguments(args);
        return f;
    }

    /**
     * With a null id no fetch can happen, so the deal passed here is the only source of content.
     */
    public static TuanDetailFragment newInstance(Tuan tuan) {
        return newInstance(tuan, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence; the arguments are read only when there is no saved state.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            mDeal = savedInstanceState.getParcelable("com.draronia.android.intent.extra.tuan");
            mTuanId = savedInstanceState.getString("com.draronia.android.intent.extra.tuan_id");
        }

        mTimerTask = new Runnable() {

            @Override
            public void run() {
                if (mEndTimeView != null) {
                    long end;
                    try {
                        // getEndTime is parsed as seconds and multiplied into milliseconds, then
                        // eight hours (28,800,000 ms) are subtracted before the value is compared
                        // with the device clock.
                        end = Long.parseLong(mDeal.getEndTime()) * 1000
                                - 8 * 60 * 60 * 1000;
                    } catch (Exception e) {
                        mEndTimeView.setText("");
                        mEndTimeView.setVisibility(View.GONE);
                        return;
                    }
                    mEndTimeView.setVisibility(View.VISIBLE);
                    long now = new Date().getTime();

                    // Once the end has passed, the fixed message is shown and no further post is
                    // made, which ends the loop.
                    if (end <= now) {
                        mEndTimeView.setText("该团购已结束");
                    } else {
                        // Remaining whole seconds; integer division drops the sub-second part.
                        long interval = (end - now) / 1000;

                        mEndTimeView.setText(getIntervalDisplayString(interval));
                        // Re-posting this same Runnable is what makes the countdown tick each
                        // second; removeCallbacks(mTimerTask) is the only way it stops before the
                        // end.
                        mTimerHandler.postDelayed(this, 1000);
                    }
                }
            }

        };
        mApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID", true);
        mApi.registerApp("YOUR_WEIXIN_APP_ID");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches only when no deal object is at hand but an id is; the result arrives through
        // this fragment's onTaskComplete.
        if (mDeal == null && mTuanId != null) {
            TuanTask task = new TuanTask(this, mTuanId, null);
            task.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerHandler != null) {
            // Cancels the self-repeating countdown so it no longer runs after the fragment is
            // destroyed.
            mTimerHandler.removeCallbacks(mTimerTask);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both the deal and the id are saved, so a restore while loading can fetch again.
        outState.putParcelable("com.draronia.android.intent.extra.tuan", mDeal);
        outState.putString("com.draronia.android.intent.extra.tuan_id", mTuanId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is kept in a field because initViews, addButtonsListener and updateCollectView
        // all look up views from it.
        mRootView = inflater.inflate(R.layout.fragment_tuan_detail, container,
                false);
        initViews();
        // Must follow initViews, because the fill methods write into the views found there.
        resetView();

        // Removing first keeps a single countdown chain when the view is recreated; the first tick
        // then runs 100 ms later.
        mTimerHandler.removeCallbacks(mTimerTask);
        mTimerHandler.postDelayed(mTimerTask, 100);

        return mRootView;
    }

    private void initViews() {
        mBasicInfoPanel = (ViewGroup) mRootView
                .findViewById(R.id.panel_basic_info);
        mBasicInfoSection = (LinearLayout) mRootView
                .findViewById(R.id.section_basic_info);

        mGoSiteButton = mRootView.findViewById(R.id.go_site);

        mExtraInfoPanel = (ViewGroup) mRootView
                .findViewById(R.id.panel_extra_info);
        mExtraInfoSection = (LinearLayout) mRootView
                .findViewById(R.id.section_extra_info);

        mMoreInfoPanel = (ViewGroup) mRootView
                .findViewById(R.id.panel_more_info);
        mMoreInfoSection = (LinearLayout) mRootView
                .findViewById(R.id.section_more_info);

        mEndTimeView = (TextView) mRootView.findViewById(R.id.prompt);
    }

    /**
     * Redraws everything from mDeal. With a null deal nothing is touched, so the panels keep
     * whatever visibility the layout gives them.
     */
    private void resetView() {
        if (mDeal != null) {
            fillBasicInfo();
            fillExtraInfo();
            fillMoreInfo();

            // The go-site button shows only when the deal has a non-empty site URL.
            if (mDeal != null && !TextUtils.isEmpty(mDeal.getSiteUrl())) {
                mGoSiteButton.setOnClickListener(mClickGoSiteListener);
                mGoSiteButton.setVisibility(View.VISIBLE);
            } else {
                mGoSiteButton.setVisibility(View.GONE);
            }
            // Button listeners and the collect label are set only once a deal exists, since both
            // use the deal's id.
            addButtonsListener();
            updateCollectView();

        }
    }

    private void fillBasicInfo() {
        if (mDeal != null) {
            // Always holds exactly one basic item built from the deal.
            List<SectionUtils.SectionItemInfo> basicInfoSections = new ArrayList<SectionUtils.SectionItemInfo>();
            basicInfoSections.add(SectionUtils.SectionItemInfo.createTuanBasicItem(mDeal));
            SectionUtils.fillSection(mBasicInfoSection, basicInfoSections);
            mBasicInfoPanel.setVisibility(View.VISIBLE);
        } else {
            mBasicInfoPanel.setVisibility(View.GONE);
        }
    }

    private void fillExtraInfo() {
        if (mDeal != null) {
            List<SectionUtils.SectionItemInfo> extraInfoSections = new ArrayList<SectionUtils.SectionItemInfo>();
            extraInfoSections.add(SectionUtils.SectionItemInfo.createTuanExtraItem(mDeal));
            SectionUtils.fillSection(mExtraInfoSection, extraInfoSections);
            mExtraInfoPanel.setVisibility(View.VISIBLE);
        } else {
            mExtraInfoPanel.setVisibility(View.GONE);
        }
    }

    private void fillMoreInfo() {
        if (mDeal != null) {
            List<SectionUtils.SectionItemInfo> moreInfoSections = new ArrayList<SectionUtils.SectionItemInfo>();
            // Each vendor row is added only when its text is non-empty. The name row gets a click
            // listener only when the deal has a business id, because that listener opens the
            // business by id.
            if (!TextUtils.isEmpty(mDeal.getVendorName())) {
                moreInfoSections
                        .add(SectionUtils.SectionItemInfo.createIconTextArrowItem(
                                R.drawable.icon_biz,
                                mDeal.getVendorName(),
                                TextUtils.isEmpty(mDeal.getBid()) ? null
                                        : mClickBizNameListener));
            }
            if (!TextUtils.isEmpty(mDeal.getVendorAddr())) {
                moreInfoSections.add(SectionUtils.SectionItemInfo.createIconTextArrowItem(
                        R.drawable.icon_address_b2c, mDeal.getVendorAddr(),
                        mClickBizAddressListener));
            }
            if (!TextUtils.isEmpty(mDeal.getVendorTel())) {
                moreInfoSections.add(SectionUtils.SectionItemInfo.createIconTextArrowItem(
                        R.drawable.icon_tel_b2c, mDeal.getVendorTel(),
                        mClickBizTelListener));
            }

            // If name, address and phone are all empty, the whole panel is hidden rather than
            // shown empty.
            if (moreInfoSections.size() > 0) {
                SectionUtils.fillSection(mMoreInfoSection, moreInfoSections);
                mMoreInfoPanel.setVisibility(View.VISIBLE);
            } else {
                mMoreInfoPanel.setVisibility(View.GONE);
            }
        } else {
            mMoreInfoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * These listeners read mDeal at click time, and they are attached only from resetView after a
     * deal was found.
     */
    private View.OnClickListener mClickBizNameListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatHelper.onClick(getActivity(), "biz");
            Env.getController().viewBiz(TuanDetailFragment.this,
                    mDeal.getBid(), "tuan_detail");
        }

    };

    private View.OnClickListener mClickBizAddressListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatHelper.onClick(getActivity(), "address");
            // UIUtils.goRoute takes a Biz, so one is filled in from the deal's vendor name, map
            // coordinates, address and city.
            Biz biz = new Biz();
            biz.setName(mDeal.getVendorName());
            biz.setMapX(mDeal.getVendorMapx());
            biz.setMapY(mDeal.getVendorMapy());
            biz.setAddress(mDeal.getVendorAddr());
            biz.setCity(mDeal.getCity());

            UIUtils.goRoute(getActivity(), biz, "from text");
        }

    };

    private View.OnClickListener mClickBizTelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatHelper.onClick(getActivity(), "phone");
            // The call is logged with the saved city name, business id and phone number before the
            // dialer opens.
            StatHelper.onDial(getActivity(), Preference.getInstance()
                    .getCityName(), mDeal.getBid(), mDeal.getVendorTel());
            SystemUtils.dial(getActivity(), mDeal.getVendorTel());
        }

    };

    private View.OnClickListener mClickGoSiteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatHelper.onClick(getActivity(), "siteurl");
            SystemUtils.browse(getActivity(), mDeal.getSiteUrl());
        }

    };

    /**
     * Builds the in-app path sent with a Weixin share, using 0 in place of an empty business id.
     * For bid "12" and id "34" this gives "groupondetail/12/34"; with no bid it gives
     * "groupondetail/0/34".
     */
    private String getGroupondetailAppurl(String id) {
        return TextUtils.isEmpty(mDeal.getBid()) ? "groupondetail/0/" + id
                : "groupondetail/" + mDeal.getBid() + "/" + id;
    }

    /**
     * Shared by the collect and share buttons, which are told apart by view id.
     */
    private View.OnClickListener mOnSplitButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.collect) {
                // The collected flag is read from the data provider at click time, so each tap
                // toggles: a deal already collected is uncollected, otherwise it is collected.
                if (Env.getDataProvider().isTuanCollected(mDeal.getDealId())) {
                    new DisfavorTuanTask(mDeal.getDealId(),
                            mDisfavTaskListener).execute();
                } else {
                    new FavorTuanTask(mDeal, mFavTaskListener)
                            .execute();
                }
            } else if (v.getId() == R.id.share) {
                // Wraps the activity in the platform light theme so the dialog is built with that
                // theme.
                Context ctx = new ContextThemeWrapper(getActivity(),
                        android.R.style.Theme_Light);
                String[] items = { "分享到微博", "分享到微信" };
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                ListAdapter adapter = new ArrayAdapter<String>(ctx,
                        android.R.layout.simple_list_item_1, items);
                builder.setTitle("分享");
                // No item starts checked (-1). The tapped index picks the target in the order of
                // items: 0 for Weibo, 1 for Weixin.
                builder.setSingleChoiceItems(adapter, -1,
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                        switch (item) {
                        case 0:
                            share2Weibo();
                            break;
                        case 1:
                            // Any exception thrown while preparing or sending the Weixin share,
                            // including loading the deal's downloaded logo, is caught and shown as
                            // a toast instead of propagating.
                            try {
                                UpgradeUtils.createDeaultUtils(getActivity())
                                        .setInitiative(true);
                                WXUtil.createUXUtil(getActivity())
                                        .share2Weixin(
                                                mApi,
                                                getGroupondetailAppurl(mDeal.getDealId()),
                                                "推荐个超值团购给你", mDeal.getTitle(),
                                                ImageLoader.getDownloadedImage(mDeal.getLogoUri()));
                            } catch (Exception e) {
                                Env.getUiToolkit().showToast("获取图片异常");
                            }
                            break;
                        default:
                            break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };
    /**
     * Puts the deal's share text into an intent for WeiboShareActivity and passes that intent,
     * with the activity, to UserActivityTask.
     */
    private void share2Weibo() {
	StatHelper.onClick(getActivity(), "share");
	Intent intent = new Intent(getActivity(),
	        WeiboShareActivity.class);
	intent.putExtra("com.draronia.android.intent.extra.share_content",
	        ShareUtils.getTuanShareContent(mDeal));
	UserActivityTask task = new UserActivityTask(
	        getActivity(), null, intent);
	task.execute();
}

    private void addButtonsListener() {
        mRootView.findViewById(R.id.collect).setOnClickListener(
                mOnSplitButtonClickListener);
        mRootView.findViewById(R.id.share).setOnClickListener(
                mOnSplitButtonClickListener);
    }

    /**
     * The label and top icon follow the provider's collected flag. This method is re-run after
     * each successful favor or disfavor, so the button matches the new state.
     */
    private void updateCollectView() {
        Button btn = ((Button) mRootView.findViewById(R.id.collect));
        if (Env.getDataProvider().isTuanCollected(mDeal.getDealId())) {
            btn.setText("取消收藏");
            btn.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.ic_split_btn_disfav),
                    null, null);
        } else {
            btn.setText("收藏");
            btn.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.ic_split_btn_fav),
                    null, null);
        }
    }

    /**
     * On failure only the exception toast appears and the button keeps its old state; on success
     * the button is refreshed.
     */
    private TaskListener<NoneType> mFavTaskListener = new TaskListener<NoneType>() {

        @Override
        public void onTaskStart(TaskListener<NoneType> sender) {

        }

        @Override
        public void onTaskComplete(TaskListener<NoneType> sender, NoneType v,
                Exception e) {
            if (e != null) {
                NotificationUtils.toastException(e);
            } else {
                Env.getUiToolkit().showToast("收藏成功");
                updateCollectView();
            }
        }
    };

    /**
     * Mirrors mFavTaskListener for the uncollect task, with its own success message.
     */
    private TaskListener<NoneType> mDisfavTaskListener = new TaskListener<NoneType>() {
        @Override
        public void onTaskStart(TaskListener<NoneType> sender) {

        }

        @Override
        public void onTaskComplete(TaskListener<NoneType> sender, NoneType v,
                Exception e) {
            if (e != null) {
                NotificationUtils.toastException(e);
            } else {
                Env.getUiToolkit().showToast("取消收藏成功");
                updateCollectView();
            }
        }
    };

    /**
     * Splits whole seconds into days, hours, minutes and seconds, each styled as a countdown span.
     * For 90061 s: 90061/86400 = 1 day; 90061/3600 = 25, and 25 % 24 = 1 hour; 90061 % 3600 = 61,
     * and 61/60 = 1 minute; 61 % 60 = 1 second.
     */
    private Spannable getIntervalDisplayString(long interval) {
        SpannableBuilder sb = new SpannableBuilder(getActivity());
        sb.append(" " + interval / 60 / 60 / 24 + "天 ",
                SpannableBuilder.SpanType.TEXT_COUNTDOWN).append(" : ")
                .append(" " + interval / 60 / 60 % 24 + "时 ",
                        SpannableBuilder.SpanType.TEXT_COUNTDOWN)
                .append(" : ")
                .append(" " + interval % (60 * 60) / 60 + "分 ",
                        SpannableBuilder.SpanType.TEXT_COUNTDOWN).append(" : ")
                .append(" " + (interval % (60 * 60) % 60) + "秒 ",
                        SpannableBuilder.SpanType.TEXT_COUNTDOWN)
                .append("  后结束");

        // The builder itself is returned as the Spannable that the countdown view displays.
        return sb;
    }

    @Override
    public void onTaskStart(TaskListener<Tuan> sender) {

    }

    /**
     * The exception is toasted, but result is still assigned either way. If it is null, resetView
     * leaves the views unchanged.
     */
    @Override
    public void onTaskComplete(TaskListener<Tuan> sender, Tuan result,
            Exception e) {
        if (e != null) {
            NotificationUtils.toastException(e);
        }
        mDeal = result;
        resetView();
        // Restarts the countdown so it reads the new deal's end time. Removing first avoids
        // running two chains when one is still active.
        mTimerHandler.removeCallbacks(mTimerTask);
        mTimerHandler.postDelayed(mTimerTask, 100);
    }
}
