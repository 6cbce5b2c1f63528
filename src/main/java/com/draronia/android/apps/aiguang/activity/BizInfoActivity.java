/*
 * Shows the detail page for one business, identified by mBid and rendered from mBiz. The id comes
 * from the first path segment of a VIEW URI or from extras, along with an optional Biz that can be
 * drawn at once. Unless the intent marks that Biz complete, a BizInfoTask fetches the full record.
 * On success mBiz is replaced, ensureView redraws every panel, the visit is recorded in the browse
 * database, and the pre-book ticker restarts. One click listener serves the bottom split buttons
 * and the popup rows for share, route, favorite, photo upload, review and correction. An
 * add-review broadcast for the same id triggers a reload.
 */
package com.draronia.android.apps.aiguang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.database.CollectionDbAdapter;
import com.draronia.android.apps.aiguang.modules.youhui.ActivityDetailDiscount;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.task.BizInfoTask;
import com.draronia.android.apps.aiguang.task.CorrectBizTask;
import com.draronia.android.apps.aiguang.task.DisfavorBizTask;
import com.draronia.android.apps.aiguang.task.FavorBizTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizCategory;
import com.draronia.android.apps.aiguang.types.BizCategoryTree;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.KeyValue;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.util.SectionUtils;
import com.draronia.android.apps.aiguang.util.SmsUtils;
import com.draronia.android.apps.aiguang.util.TextViewUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.apps.aiguang.util.UpgradeUtils;
import com.draronia.android.apps.aiguang.weixin.WXUtil;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.SystemUtils;
import com.draronia.android.common.widget.BetterPopupWindow;
import com.draronia.android.common.widget.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class BizInfoActivity extends AiguangActivity {

    /**
     * Tags passed to UIUtils.goRoute, telling it whether routing was opened from the address row
     * in the contact section or from the routes split button.
     */
    public static final String ROUTE_FROM_TEXT = "from text";
    public static final String ROUTE_FROM_BUTTON = "from button";

    /**
     * Business id, set in onCreate from the VIEW URI or extras. It drives reloads, the favorite
     * lookup and the matching of refresh broadcasts, so it is available even while mBiz is still
     * null.
     */
    private String mBid;
    /**
     * Loaded business. It is null until handed in through extras or until a BizInfoTask succeeds,
     * and every fill method checks it so that a null value hides that method's panel.
     */
    private Biz mBiz;

    /**
     * Each Panel is the outer container whose visibility a fill method toggles, and the matching
     * Section is the inner layout that SectionUtils fills with items. All are looked up once in
     * initViews.
     */
    private ViewGroup mBasicContactInfoPanel;
    private LinearLayout mBasicContactInfoSection;
    private LinearLayout mExtraInfoPanel;
    private ViewGroup mMoreInfoPanel;
    private LinearLayout mMoreInfoSection;
    private ViewGroup mAroundPanel;
    private LinearLayout mAroundSection;
    private ViewGroup mChainBizPanel;
    private LinearLayout mChainBizSection;
    private ViewGroup mYouhuiPanel;
    private LinearLayout mYouhuiSection;

    /**
     * The pre-book button is animated by mPreBookTask. mPPCPanel holds the dial strip shown
     * instead of the ordinary phone rows when the biz is PPC.
     */
    private Button mPreBookBtn;
    private LinearLayout mPPCPanel;

    /**
     * Alternates the pre-book button between the "book now" text and a price line every 2000 ms.
     * It keeps rescheduling only while the biz is not PPC and has an eLong number; once that fails,
     * the loop stops until the task is posted again.
     */
    private Runnable mPreBookTask = new Runnable() {

        private String mFrame1;
        private String mFrame2;
        private String mCurrentFrame;
        private int mCurrentIndex;
        private String mLowestPrice;
        private String mHightPrice;
        private SpannableStringBuilder mSsb;
        {
            mFrame1 = UIUtils.getString(R.string.book_now);
            mCurrentFrame = mFrame1;
            mCurrentIndex = 1;
        }

        public void run() {
            // Returning here also ends the loop, because the repost at the bottom is skipped.
            if (mPreBookBtn == null || mBiz == null) {
                return;
            }
            if (!mBiz.isPPC()
                    && !TextUtils.isEmpty(mBiz.getElongTel())) {
                // The prices are read and mFrame2 is built only once, on the first run that passes
                // the check; later runs reuse the cached strings. For example, lowest "199" and
                // high "388" give "折扣价199元       门市价388元".
                if (mLowestPrice == null || mHightPrice == null) {
                    mLowestPrice = mBiz.getLowestPrice();
                    mHightPrice = mBiz.getHightPrice();
                    mFrame2 = "折扣价" + mLowestPrice + "元       门市价" + mHightPrice
                            + "元";
                }

                if (mCurrentIndex == 0) {
                    mCurrentIndex = 1;
                    mCurrentFrame = mFrame2;
                    // The span runs from the last space to the end of the string, so in the
                    // example above it covers the market-price part after the run of spaces.
                    // TextViewUtils builds the styled text from these bounds.
                    int start = mCurrentFrame.lastIndexOf(' ');
                    int end = mCurrentFrame.length();
                    mSsb = TextViewUtils.getSpanableOfString(
                            BizInfoActivity.this, mCurrentFrame, start, end);
                    mPreBookBtn.setText(mSsb);

                } else if (mCurrentIndex == 1) {
                    mCurrentIndex = 0;
                    mCurrentFrame = mFrame1;
                    mPreBookBtn.setText(mCurrentFrame);
                }
                // Reposting at the end keeps a single chain of runs alive. onDestroy and
                // BizInfoTaskListener remove pending callbacks so that a second chain does not
                // double the flip rate.
                mPreBookHandler.postDelayed(this, 2000);
            }
        }
    };

    /**
     * The latest detail request, kept so that reload and onDestroy can cancel it.
     */
    private BizInfoTask mBizInfoTask;

    /**
     * Handles the correction dialog built in goCorrectBiz; which is the row index in the order the
     * three choices are listed there. Rows 0 and 2 send a CorrectBizTask at once with a fixed
     * code, while row 1 hands the whole biz to the controller's own correction flow.
     */
    private DialogInterface.OnClickListener mBizErrorListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismissing first closes the list before the progress dialog from mCorrectListener
            // appears.
            dialog.dismiss();
            switch (which) {
            case 0: {
                correctBiz("128");
                break;
            }
            case 1: {
                Env.getController().correctBiz(BizInfoActivity.this, mBiz);
                break;
            }
            case 2: {
                correctBiz("3");
                break;
            }
            }
        }

        // Sends only the biz id and the given code in the changes field; every other field goes
        // out as an empty string, so the report carries no edited details. The task reports to
        // mCorrectListener.
        private void correctBiz(String errCode) {
            String bid = mBid;
            String name = "";
            String desc = "";
            String contact = "";
            String changes = errCode;
            String tel = "";
            String addr = "";
            String area = "";
            String cateL1 = "";
            String cateL2 = "";
            String cateL3 = "";
            new CorrectBizTask(mCorrectListener, bid, desc, contact, changes,
                    name, tel, addr, area, cateL1, cateL2, cateL3)
                    .execute((Void) null, (Void) null, (Void) null);
        }
    };

    /**
     * Dispatches on view id. It serves the split buttons wired in addButtonsListener as well as
     * the add_review and correct rows inside MorePopUpWindow.
     */
    private View.OnClickListener mOnSplitButtonClickListener = new View.OnClickListener() {
        // The popup created by the last tap on the more button. The popup rows dismiss it before
        // acting, so it does not stay over the next dialog or screen.
        private MorePopUpWindow mMorePopUpWin;

        public void onClick(View v) {
            // The buttons act on the loaded biz, so none acts before it has loaded.
            if (mBiz == null) {
                return;
            }
            if (v.getId() == R.id.send) {
                UpgradeUtils.createDeaultUtils(BizInfoActivity.this)
                        .setInitiative(true);
                shareToFriend();
            } else if (v.getId() == R.id.bus_routes) {
                if (TextUtils.isEmpty(mBiz.getAddress())
                        || null == mBiz.getGpsCoord()) {
                    return;
                }
                StatHelper.onClick(BizInfoActivity.this, "address");
                UIUtils.goRoute(BizInfoActivity.this, mBiz, ROUTE_FROM_BUTTON);
            } else if (v.getId() == R.id.collect) {
                // The collected state is read from the data provider at click time, so the same
                // button toggles between favor and disfavor. The listeners refresh its label and
                // icon only after the task succeeds.
                if (Env.getDataProvider().isBizCollected(mBid)) {
                    new DisfavorBizTask(mDisfavTaskListener, mBiz)
                            .execute(new Void[0]);
                } else {
                    new FavorBizTask(mFavTaskListener, mBiz)
                            .execute(new Void[0]);
                }
            } else if (v.getId() == R.id.correct) {
                if (mMorePopUpWin != null) {
                    mMorePopUpWin.dismiss();
                }
                goCorrectBiz();
            } else if (v.getId() == R.id.add_review) {
                if (mMorePopUpWin != null) {
                    mMorePopUpWin.dismiss();
                }
                Intent intent = new Intent(BizInfoActivity.this,
                        AddReviewActivity.class);
                intent.putExtra("com.draronia.android.intent.extra.biz_id", mBiz.getId());
                startActivity(intent);
            } else if (v.getId() == R.id.upload_img) {
                StatHelper.onClick(BizInfoActivity.this, "upload_image");
                doPickPhotoAction();
            } else if (v.getId() == R.id.more) {
                // A new popup is built on every tap. Its content is measured with UNSPECIFIED
                // specs to get its natural width, and the x offset centres it: on a 720 px screen
                // a 300 px root gives (720 - 300) / 2 = 210.
                mMorePopUpWin = new MorePopUpWindow(v);
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mMorePopUpWin.getRoot().measure(unspecified, unspecified);
                int rootWidth = mMorePopUpWin.getRoot().getMeasuredWidth();
                WindowManager windowManager = (WindowManager) BizInfoActivity.this
                        .getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = windowManager.getDefaultDisplay().getWidth();
                mMorePopUpWin.showLikeQuickAction((screenWidth - rootWidth) / 2,
                        0);
            }
        }
    };

    /**
     * Receives the FavorBizTask result. On success a toast confirms and updateCollectView switches
     * the button to its remove state; on failure the exception is toasted and the button is left
     * as it was.
     */
    private TaskListener<NoneType> mFavTaskListener = new TaskListener<NoneType>() {
        @Override
        public void onTaskStart(TaskListener<NoneType> listener) {
        }

        @Override
        public void onTaskComplete(TaskListener<NoneType> listener,
                NoneType result, Exception e) {
            if (e != null) {
                NotificationUtils.toastException(e);
            } else {
                Env.getUiToolkit().showToast("收藏成功");
                updateCollectView();
            }
        }
    };

    /**
     * Mirror of mFavTaskListener for DisfavorBizTask, switching the button back to its add state
     * on success.
     */
    private TaskListener<NoneType> mDisfavTaskListener = new TaskListener<NoneType>() {
        @Override
        public void onTaskStart(TaskListener<NoneType> listener) {
        }

        @Override
        public void onTaskComplete(TaskListener<NoneType> listener,
                NoneType result, Exception e) {
            if (e != null) {
                NotificationUtils.toastException(e);
            } else {
                Env.getUiToolkit().showToast("取消收藏成功");
                updateCollectView();
            }
        }
    };

    /**
     * The progress dialog spans the CorrectBizTask run and is dismissed on completion, whether the
     * task failed or not.
     */
    private TaskListener<NoneType> mCorrectListener = new TaskListener<NoneType>() {
        @Override
        public void onTaskStart(TaskListener<NoneType> listener) {
            showProgressDialog("正在发送...");
        }

        @Override
        public void onTaskComplete(TaskListener<NoneType> listener,
                NoneType result, Exception e) {
            dismissProgressDialog();
            if (e != null) {
                NotificationUtils.toastException(e);
            } else {
                Env.getUiToolkit().showToast("发送成功");
            }
        }
    };

    /**
     * Reloads when an add-review broadcast names this page's bid, so a newly posted review shows
     * up. Broadcasts for other businesses, or without an id, are ignored. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String bid = intent
                    .getStringExtra("com.draronia.android.intent.extra.biz_id");

            if (mBid != null && mBid.equals(bid)) {
                reload();
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so mPreBookTask runs there and
     * may touch the button.
     */
    private Handler mPreBookHandler = new Handler();
    private Handler mPPCHandler = new Handler();
    /**
     * Log context forwarded to BizInfoTask. The extras branch of onCreate overwrites it, and a
     * missing log_from_page extra leaves null there rather than the empty default.
     */
    private String mLogFromPage = "";
    private int mLogFromIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_info);

        Intent intent = getIntent();
        // A VIEW intent carries the id as the first path segment of its URI; for example, a path
        // starting /12345 yields bid 12345. Other intents carry the id, and optionally a ready
        // Biz, in extras.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            List<String> path_segments = uri.getPathSegments();
            if (!ArrayUtils.isEmpty(path_segments)) {
                mBid = path_segments.get(0);
            } else {
                finish();
            }

        } else if (intent.getExtras() != null) {
            mBiz = intent.getExtras().getParcelable("com.draronia.android.intent.extra.biz");
            mBid = intent.getExtras().getString("com.draronia.android.intent.extra.biz_id");
            mLogFromPage = intent.getStringExtra("log_from_page");
            mLogFromIndex = intent.getIntExtra("log_from_index", -1);
        }

        // Views must be looked up before reload or ensureView, since both paths write to them.
        initViews();

        // A caller that already passed a complete Biz sets this flag to skip the network load.
        // Otherwise the page shows whatever data was passed and refreshes when the task completes.
        if (!intent.getBooleanExtra(
                "com.draronia.android.intent.extra.is_biz_complete", false)) {
            reload();
        }

        // Renders the current mBiz right away; if none was passed, every panel stays hidden until
        // the load finishes.
        ensureView();

        addButtonsListener();
        updateCollectView();
        // Records the visit now when a Biz came with the intent; the task listener records it
        // again after each successful load.
        insertIntoBrowserDatabase();

        registerReceiver(mRefreshReceiver, new IntentFilter(
                "com.draronia.android.intent.action.bc.add_review"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps a late broadcast from starting a reload. The pending ticker
        // and any running load are then stopped so that neither calls back into this finished
        // page.
        unregisterReceiver(mRefreshReceiver);

        super.onDestroy();
        if (mPreBookHandler != null) {
            mPreBookHandler.removeCallbacks(mPreBookTask);
        }

        if (mBizInfoTask != null) {
            mBizInfoTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picker and camera runs are ignored; only successful results are forwarded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 3021: {
            // picked from gallery
            if (resultCode == Activity.RESULT_OK) {
                // The picked image URI is put into an intent aimed at BizUploadImgActivity. That
                // intent goes to the controller together with the request code, the result code
                // and the biz id.
                Intent intent = new Intent(this, BizUploadImgActivity.class);
                intent.setData(data.getData());
                Env.getController().viewUploadBizPic(this, intent, requestCode,
                        resultCode, mBiz.getId());
            }
            break;
        }
        case 3023: {
            // taken with camera
            Intent intent = new Intent(data);
            intent.setAction("com.draronia.android.intent.action.biz_upload_img");
            Env.getController().viewUploadBizPic(this, intent, requestCode,
                    resultCode, mBiz.getId());
            break;
        }

        }
    }

    /**
     * Offers camera or gallery. Taking a photo needs mounted external storage; otherwise a toast
     * asks for an SD card and nothing starts.
     */
    private void doPickPhotoAction() {
        final Context dialogContext = new ContextThemeWrapper(this,
                android.R.style.Theme_Light);
        String[] choices;

        choices = new String[2];
        choices[0] = "拍照"; // 拍照
        choices[1] = "从相册中选择"; // 从相册中选择
        final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, choices);

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                dialogContext);
        builder.setTitle("上传图片");
        // The -1 means no row starts checked. Picking a row both dismisses the dialog and acts, so
        // it works as a plain menu.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                        case 0: {
                            String status = Environment.getExternalStorageState();
                            if (status.equals(Environment.MEDIA_MOUNTED)) {
                                doTakePhoto(BizInfoActivity.this);
                            } else {
                                showToast("请插入sd卡");
                            }
                            break;
                        }
                        case 1: {
                            doPickPhotoFromGallery(BizInfoActivity.this);
                            break;
                        }
                        }
                    }
                });

        builder.create().show();

    }

    // Used to take a photo with camera
    public static void doTakePhoto(Activity activity) {
        // Static and taking an Activity so that the result, under request code 3023, returns to
        // that activity's onActivityResult. If no camera app exists, ActivityNotFoundException
        // becomes a toast.
        try {
            UpgradeUtils.createDeaultUtils(activity).setInitiative(true);
            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(imageCaptureIntent,
                    3023);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Env.getUiToolkit().showToast(R.string.err_photo_picker_not_found);
        }
    }

    public static void doPickPhotoFromGallery(Activity activity) {
        try {
            UpgradeUtils.createDeaultUtils(activity).setInitiative(true);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent,
                    3021);
        } catch (ActivityNotFoundException e) {
            Env.getUiToolkit().showToast(R.string.err_photo_picker_not_found);
        }

    }

    /**
     * Drives the progress UI and applies loaded data. A first load shows the full-page progress
     * bar, while a refresh of an already shown biz shows only the small bar below the around
     * section, so existing content stays visible.
     */
    private class BizInfoTaskListener implements TaskListener<Biz> {
        @Override
        public void onTaskStart(TaskListener<Biz> listener) {
            if (mBiz == null) {
                UIUtils.showProgressBar(BizInfoActivity.this);
            } else {
                findViewById(R.id.process_bar_below_around).setVisibility(
                        View.VISIBLE);
            }
        }

        @Override
        public void onTaskComplete(TaskListener<Biz> listener, Biz result,
                Exception e) {
            // Both bars are hidden on every completion, because which one was shown is not
            // tracked.
            UIUtils.hideProgressBar(BizInfoActivity.this);
            findViewById(R.id.process_bar_below_around)
                    .setVisibility(View.GONE);
            // A result is accepted only with a non-empty id; otherwise the current mBiz is kept
            // and the exception is toasted.
            if (result != null && !TextUtils.isEmpty(result.getId())) {
                mBiz = result;
                ensureView();
                insertIntoBrowserDatabase();
                // Removing before posting keeps a single ticker chain. Without it, each reload
                // would add another chain and the button would flip faster.
                mPreBookHandler.removeCallbacks(mPreBookTask);
                mPreBookHandler.post(mPreBookTask);
            } else {
                NotificationUtils.toastException(e);
            }
        }
    }

    /**
     * Asks any earlier task to cancel, then starts a new one for mBid, so mBizInfoTask always
     * holds the latest request. It is called from onCreate and from the refresh receiver.
     */
    private void reload() {
        if (mBizInfoTask != null) {
            mBizInfoTask.cancel(true);
        }
        mBizInfoTask = new BizInfoTask(new BizInfoTaskListener(), mBid, mLogFromPage, mLogFromIndex);
        mBizInfoTask.execute(new Void[0]);
    }

    private void searchBizCategory(BizCategory bc) {
        // Builds the search centre from the preferred city, with the biz name as address and its
        // coordinate. The range lists the radius steps in km, and its label names the first step,
        // 0.5 km, as 500 m. The keyword is empty, so the search is not narrowed by text.
        Place place = new Place();
        String city = Preference.getInstance().getCityName();
        place.setCity(city);
        place.setAddress(mBiz.getName());
        place.setCoord(mBiz.getGpsCoord());
        BizSearchRange bsr = new BizSearchRange("0.5|1|2|3|5"); // 单位 km
        bsr.setName("周边500米");
        Env.getController().search(this,
                "", null, place, bsr, "biz_detail", "0", "0");
    }

    private void searchCircumBizs() {
        // The around row starts from the root of the category tree.
        BizCategory bizCategory = BizCategoryTree.getAllCategory();
        searchBizCategory(bizCategory);
    }

    private void searchChainBiz() {
        // Finds other branches by searching the parent name across the whole preferred city, not
        // near this biz.
        Env.getController().search(this, mBiz.getParentName(), null,
                Place.getCityPlace(Preference.getInstance().getCityName()),
                "biz_detail_info", "0", "0");

    }

    private void goCorrectBiz() {
        // Builds a three-row correction dialog. mBizErrorListener maps rows 0 to 2 to its actions,
        // so the order of these choices must match its switch.
        final Context dialogContext = new ContextThemeWrapper(this,
                android.R.style.Theme_Light);
        String[] choices;

        choices = new String[3];
        choices[0] = "地理位置报错";
        choices[1] = "商户信息报错";
        choices[2] = "该商户不存在";
        final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, choices);

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                dialogContext);
        builder.setTitle("商户纠错");
        builder.setSingleChoiceItems(adapter, -1, mBizErrorListener);

        builder.create().show();

    }

    private void goTuan() {
        // Reached only from the tuan row, which needs at least one tuan. More than one opens the
        // list screen with the whole Biz; exactly one opens that tuan's detail directly.
        StatHelper.onClick(this, "tuan");
        if (mBiz.getTuanCount() > 1) {
            Intent intent = new Intent(this, BizDiscountActivity.class);
            intent.putExtra("biz", mBiz);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TuanDetailActivity.class);
            intent.putExtra("com.draronia.android.intent.extra.tuan", mBiz.getTuan());
            startActivity(intent);
        }
    }

    private void goYouhui() {
        // The same split for discounts: a count of 3 opens the list screen, while a count of 1
        // opens the single discount by id, tagged with this page as the log source.
        StatHelper.onClick(this, "discount");
        if (mBiz.getDiscountCount() > 1) {
            Intent intent = new Intent(this, BizDiscountActivity.class);
            intent.putExtra("biz", mBiz);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ActivityDetailDiscount.class);
            intent.putExtra("com.draronia.android.intent.extra.discount_id",
                    mBiz.getDiscountId());
            intent.putExtra("log_from_page", "biz_detail_info");
            startActivity(intent);
        }
    }

    private void updateCollectView() {
        // The label and icon follow the data provider's collected flag for mBid, so this can run
        // before the biz has loaded. It is called in onCreate and after each favor or disfavor
        // success.
        Button btn = ((Button) findViewById(R.id.collect));
        if (Env.getDataProvider().isBizCollected(mBid)) {
            btn.setText("取消收藏");
            btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.ic_split_btn_disfav), null, null);
        } else {
            btn.setText("收藏");
            btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.ic_split_btn_fav), null, null);
        }
    }

    private void initViews() {
        // The fill methods write to these fields without further lookups, so this must run before
        // any of them.
        mBasicContactInfoPanel = (ViewGroup) findViewById(R.id.panel_basic_contact_info);
        mBasicContactInfoSection = (LinearLayout) findViewById(R.id.section_basic_contact_info);
        mPreBookBtn = (Button) findViewById(R.id.prebook);
        mPPCPanel = (LinearLayout) findViewById(R.id.ppc);
        mYouhuiPanel = (ViewGroup) findViewById(R.id.panel_youhui);
        mYouhuiSection = (LinearLayout) findViewById(R.id.section_youhui);

        mExtraInfoPanel = (LinearLayout) findViewById(R.id.panel_extra_info);

        mMoreInfoPanel = (ViewGroup) findViewById(R.id.panel_more_info);
        mMoreInfoSection = (LinearLayout) findViewById(R.id.section_more_info);
        mChainBizPanel = (ViewGroup) findViewById(R.id.panel_chain_biz);
        mChainBizSection = (LinearLayout) findViewById(R.id.section_chain_biz);
        mAroundPanel = (ViewGroup) findViewById(R.id.panel_around);
        mAroundSection = (LinearLayout) findViewById(R.id.section_around);
    }

    private void fillBasicContactInfoSection() {
        // Builds the contact rows in a fixed order: basic info with a picture click, then address,
        // the plain phone and the two booking phones. PPC businesses get no phone rows here
        // because setPPC shows their number in its own strip.
        if (mBiz != null) {
            List<SectionUtils.SectionItemInfo> basicInfoSections = new ArrayList<SectionUtils.SectionItemInfo>();
            basicInfoSections.add(SectionUtils.SectionItemInfo
                    .createBizBasicInfoItem(mBiz,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(
                                        View v) {
                                    StatHelper.onClick(
                                            BizInfoActivity.this,
                                            "image_clicked");
                                    Intent intent = new Intent(
                                            "com.draronia.android.intent.action.biz_picture_list");
                                    intent.putExtra(
                                            "com.draronia.android.intent.extra.biz_id",
                                            mBiz.getId());
                                    startActivity(intent);
                                }
                            }));
            if (!TextUtils.isEmpty(mBiz.getAddress())) {
                // The address row is clickable only when a coordinate exists; with a null listener
                // it is display only.
                View.OnClickListener listener = null;
                if (mBiz.getGpsCoord() != null) {
                    listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StatHelper
                                    .onClick(BizInfoActivity.this,
                                            "address_text");
                            UIUtils.goRoute(
                                    BizInfoActivity.this,
                                    mBiz,
                                    ROUTE_FROM_TEXT);
                        }
                    };

                }
                basicInfoSections
                        .add(SectionUtils.SectionItemInfo
                                .createIconKeyValueItem(
                                        R.drawable.icon_address_b2c,
                                        "", mBiz.getAddress(), listener));
            }
            // The plain phone gets a prefix only when a booking number will also be listed, to
            // tell the rows apart; when it is the only phone row it has no prefix.
            if (!TextUtils.isEmpty(mBiz.getTel()) && !mBiz.isPPC()) {
                String prompt = "商户: ";
                if (TextUtils.isEmpty(mBiz.getElongTel())
                        && TextUtils.isEmpty(mBiz.getFantongTel())) {
                    prompt = "";
                }

                basicInfoSections
                        .add(SectionUtils.SectionItemInfo
                                .createIconKeyValueItem(
                                        R.drawable.icon_tel_b2c,
                                        prompt, mBiz.getMultilineTel(),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {
                                                StatHelper
                                                        .onClick(BizInfoActivity.this,
                                                                "phone_text");
                                                StatHelper
                                                        .onDial(
                                                                BizInfoActivity.this,
                                                                mBiz.getCity(),
                                                                mBiz.getId(),
                                                                mBiz.getTel());
                                                // Logs city, id and number, then dials the full tel
                                                // string.
                                                SystemUtils.dial(BizInfoActivity.this, mBiz.getTel());
                                            }
                                        }));
            }
            // Each booking number gets its own row with its own click tag, so stats can tell dials
            // from each source apart.
            if (!TextUtils.isEmpty(mBiz.getElongTel()) && !mBiz.isPPC()) {
                basicInfoSections
                        .add(SectionUtils.SectionItemInfo
                                .createIconKeyValueItem(
                                        R.drawable.icon_tel_b2c,
                                        "预订: ", mBiz.getElongTel(),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {
                                                StatHelper
                                                        .onClick(BizInfoActivity.this,
                                                                "elongtel_text");
                                                StatHelper
                                                        .onDial(
                                                                BizInfoActivity.this,
                                                                mBiz.getCity(),
                                                                mBiz.getId(),
                                                                mBiz.getElongTel());
                                                SystemUtils.dial(BizInfoActivity.this, mBiz.getElongTel());
                                            }
                                        }));
            }
            if (!TextUtils.isEmpty(mBiz.getFantongTel()) && !mBiz.isPPC()) {
                basicInfoSections
                        .add(SectionUtils.SectionItemInfo
                                .createIconKeyValueItem(
                                        R.drawable.icon_tel_b2c,
                                        "预订: ", mBiz.getFantongTel(),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {
                                                StatHelper
                                                        .onClick(BizInfoActivity.this,
                                                                "fantongtel_text");
                                                StatHelper
                                                        .onDial(
                                                                BizInfoActivity.this,
                                                                mBiz.getCity(),
                                                                mBiz.getId(),
                                                                mBiz.getFantongTel());
                                                SystemUtils.dial(BizInfoActivity.this, mBiz.getFantongTel());
                                            }
                                        }));
            }

            // The section is refilled from the new list on every call, and the panel is shown only
            // when a biz exists.
            SectionUtils.fillSection(mBasicContactInfoSection,
                    basicInfoSections);
            mBasicContactInfoPanel.setVisibility(View.VISIBLE);
        } else {
            mBasicContactInfoPanel.setVisibility(View.GONE);
        }
    }

    private void setPPC() {
        // Shows the PPC dial strip for PPC businesses with a phone. The displayed number is the
        // text before the first '转'; for example, '400-000-0000转123' shows '400-000-0000'. Dialing
        // uses the whole tel string.
        if (mBiz != null && mBiz.isPPC()
                && !TextUtils.isEmpty(mBiz.getTel())) {
            String mainTel = mBiz.getTel().split("转")[0];
            if (!TextUtils.isEmpty(mainTel)) {
                mPPCPanel.setVisibility(View.VISIBLE);

                TextView ppc = (TextView) mPPCPanel
                        .findViewById(R.id.ppc_tel_tv);

                // With any discount, the strip shows a fixed prompt instead of the number.
                if (mBiz.getDiscountCount() > 0) {
                    ppc.setText("拨打电话 即享优惠");
                } else {
                    ppc.setText(mainTel);
                }

                // The worktime line is hidden when empty rather than left blank.
                if (!TextUtils.isEmpty(mBiz.getPPCWorktime())) {
                    TextView workTime = (TextView) mPPCPanel
                            .findViewById(R.id.ppc_worktime);
                    workTime.setText(mBiz.getPPCWorktime());
                } else {
                    mPPCPanel.findViewById(R.id.ppc_worktime).setVisibility(
                            View.GONE);
                }
                mPPCPanel.findViewById(R.id.ppc_frame2)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                StatHelper
                                        .onDial(BizInfoActivity.this,
                                                mBiz.getCity(),
                                                mBiz.getId(),
                                                mBiz.getTel());

                                SystemUtils.dial(BizInfoActivity.this, mBiz.getTel());
                            }
                        });
            }
        } else {
            mPPCPanel.setVisibility(View.GONE);
        }
    }

    private void addElongReserveButton() {
        // The button needs an eLong number, both prices and a non-PPC biz, because the prices feed
        // mPreBookTask's second frame. Tapping it opens PreBookElongActivity with the whole Biz.
        if (mBiz == null || TextUtils.isEmpty(mBiz.getElongTel())
                || TextUtils.isEmpty(mBiz.getLowestPrice())
                || TextUtils.isEmpty(mBiz.getHightPrice())
                || mBiz.isPPC()) {
            mPreBookBtn.setVisibility(View.GONE);
            return;
        }
        mPreBookBtn.setVisibility(View.VISIBLE);
        mPreBookBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatHelper.onClick(BizInfoActivity.this,
                        "go to pre book elong");
                Intent intent = new Intent(BizInfoActivity.this,
                        PreBookElongActivity.class);
                intent.putExtra("biz", mBiz);
                startActivity(intent);
            }
        });
    }

    private void fillYouhuiSection() {
        // A tuan counts only with a positive count and a titled tuan object, since its title is
        // the row text; a discount needs only a positive count. The discount row is placed before
        // the tuan row.
        boolean has_tuan = (mBiz != null && (mBiz.getTuanCount() > 0
                && mBiz.getTuan() != null
                && mBiz.getTuan().getTitle() != null));
        boolean has_youhui = mBiz != null && mBiz.getDiscountCount() > 0;

        if (!has_tuan && !has_youhui) {
            mYouhuiPanel.setVisibility(View.GONE);
        } else {
            List<SectionUtils.SectionItemInfo> youhuiSections = new ArrayList<SectionUtils.SectionItemInfo>();
            if (has_youhui) {
                String title = mBiz.getDiscountTitle();
                // Several discounts replace the single title with a count line; for example, a
                // count of 3 gives '3种优惠，免费领取'.
                if (mBiz.getDiscountCount() > 1) {
                    title = mBiz.getDiscountCount() + "种优惠，免费领取";
                }
                youhuiSections
                        .add(SectionUtils.SectionItemInfo
                                .createIconTextArrowItem(
                                        R.drawable.icon_discount_small,
                                        title, new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {
                                                goYouhui();
                                            }
                                        }));
            }
            if (has_tuan) {
                youhuiSections
                        .add(SectionUtils.SectionItemInfo
                                .createIconTextArrowItem(
                                        R.drawable.icon_tuan_small,
                                        mBiz.getTuan().getTitle(),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    View v) {
                                                goTuan();
                                            }
                                        }));
            }
            SectionUtils.fillSection(mYouhuiSection, youhuiSections);
            mYouhuiPanel.setVisibility(View.VISIBLE);
        }
    }

    private void fillMoreInfoSection() {
        // Adds one two-line key/value item per entry of getMore(), in list order; an empty or null
        // list hides the panel.
        boolean has_more = (mBiz != null && !ArrayUtils.isEmpty(mBiz.getMore()));
        if (has_more) {
            List<SectionUtils.SectionItemInfo> moreInfoSections = new ArrayList<SectionUtils.SectionItemInfo>();

            for (KeyValue kv : mBiz.getMore()) {
                moreInfoSections.add(SectionUtils.SectionItemInfo
                        .createTwoLineKeyValueItem(kv.getKey(), kv.getValue()));
            }
            SectionUtils.fillSection(mMoreInfoSection, moreInfoSections);
            mMoreInfoPanel.setVisibility(View.VISIBLE);
        } else {
            mMoreInfoPanel.setVisibility(View.GONE);
        }
    }

    private void fillExtraInfoSection() {
        // Extra entries become whole sections filled through fillPanel, rather than items inside
        // one section.
        boolean has_extra = (mBiz != null && !ArrayUtils
                .isEmpty(mBiz.getExtras()));

        if (has_extra) {
            List<SectionUtils.SectionInfo> extraInfoSections = new ArrayList<SectionUtils.SectionInfo>();

            for (KeyValue kv : mBiz.getExtras()) {
                // Normal entries show their key with a colon appended. A Review entry becomes the
                // remark block only when a first remark exists, showing the total count and
                // opening the full review list on click. Entries of any other type are skipped.
                if (kv.getType() == KeyValue.Type.Normal) {
                    extraInfoSections
                            .add(SectionUtils.SectionInfo
                                    .createKeyValueSection(
                                            kv.getKey() + ":", kv.getValue()));
                } else if (kv.getType() == KeyValue.Type.Review) {
                    boolean has_review = (mBiz != null && mBiz
                            .getRemark(0) != null);
                    if (has_review) {
                        extraInfoSections.add(SectionUtils.SectionInfo
                                .createBizRemarkItem(
                                        mBiz.getTotalRemarkOfWeb(),
                                        mBiz.getRemark(0), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                StatHelper.onClick(BizInfoActivity.this, "more_tips");
                                                Intent intent = new Intent(BizInfoActivity.this,
                                                        BizReviewActivity.class);
                                                intent.putExtra("com.draronia.android.intent.extra.biz_id",
                                                        mBiz.getId());
                                                startActivity(intent);
                                            }
                                        }));
                    }
                }
            }

            SectionUtils.fillPanel(mExtraInfoPanel, extraInfoSections);
            mExtraInfoPanel.setVisibility(View.VISIBLE);
        } else {
            mExtraInfoPanel.setVisibility(View.GONE);
        }
    }

    private void fillChainBizSection() {
        // Shown only when the biz has a parent name, which is the key searchChainBiz searches for.
        if (mBiz != null && !TextUtils.isEmpty(mBiz.getParentName())) {
            List<SectionUtils.SectionItemInfo> chainBizSections = new ArrayList<SectionUtils.SectionItemInfo>();
            chainBizSections.add(SectionUtils.SectionItemInfo.createTextItem("其它分店",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            searchChainBiz();
                        }
                    }));

            SectionUtils.fillSection(mChainBizSection, chainBizSections);
            mChainBizPanel.setVisibility(View.VISIBLE);
        } else {
            mChainBizPanel.setVisibility(View.GONE);
        }
    }

    private void fillAroundSection() {
        // Needs a coordinate, since the nearby search is centred on it.
        if (mBiz != null && mBiz.getGpsCoord() != null) {
            List<SectionUtils.SectionItemInfo> aroundSections = new ArrayList<SectionUtils.SectionItemInfo>();
            aroundSections.add(SectionUtils.SectionItemInfo.createTextItem(
                    getResources().getString(R.string.circum_biz), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            searchCircumBizs();
                        }
                    }));
            SectionUtils.fillSection(mAroundSection, aroundSections);
            mAroundPanel.setVisibility(View.VISIBLE);
        } else {
            mAroundPanel.setVisibility(View.GONE);
        }
    }

    private void ensureView() {
        // Each step sets its own views' visibility from mBiz alone. With mBiz null, every panel
        // and the pre-book button end up hidden. It runs on create and after each successful load.
        fillBasicContactInfoSection();
        addElongReserveButton();
        setPPC();
        fillYouhuiSection();
        fillExtraInfoSection();
        fillMoreInfoSection();
        fillChainBizSection();
        fillAroundSection();

    }

    private void addButtonsListener() {
        // Wires the split buttons in the page layout. The add_review and correct rows live in the
        // popup and are wired by MorePopUpWindow instead.
        findViewById(R.id.send).setOnClickListener(mOnSplitButtonClickListener);
        findViewById(R.id.bus_routes)
                .setOnClickListener(mOnSplitButtonClickListener);
        findViewById(R.id.collect).setOnClickListener(
                mOnSplitButtonClickListener);
        findViewById(R.id.upload_img)
                .setOnClickListener(mOnSplitButtonClickListener);
        findViewById(R.id.more).setOnClickListener(mOnSplitButtonClickListener);
    }

    private void insertIntoBrowserDatabase() {
        // Writes a browse record only when id and city are known; name, tel and the other fields
        // are stored as they are. The adapter is opened and closed around the single insert, and
        // the insert result is only logged.
        if (mBiz != null && mBiz.getId() != null && mBiz.getCity() != null) {
            CollectionDbAdapter dbHandler = new CollectionDbAdapter(
                    BizInfoActivity.this);
            dbHandler.open();
            ContentValues values = new ContentValues();
            values.put("bid", mBiz.getId());
            values.put("name", mBiz.getName());
            values.put("addr", mBiz.getAddress());
            values.put("city", mBiz.getCity());
            values.put("tel", mBiz.getTel());
            values.put("mapx", mBiz.getMapX());
            values.put("mapy", mBiz.getMapY());
            values.put("picid", mBiz.getLogo());
            values.put("tag", mBiz.getRankTag());
            values.put("rating",
                    Double.valueOf(mBiz.getRating()));
            values.put("price", mBiz.getPrice());
            values.put("descriptor",
                    mBiz.getSpecial());
            boolean result = dbHandler.insertCollection(values);
            Log.d("temp", mBiz.getName() + "----------" + result);
            dbHandler.close();
        }

    }

    private String getBizdetailAppurl(String id){
        String url;
        // Builds the path shared to Weixin; for example, id 12345 gives 'bizdetail/12345'.
        url = "bizdetail" + "/" + id;
        return url;
    }
    private void shareToFriend() {

        // Share menu. Row 0 hands the SmsUtils text for the biz to the SMS app. Row 1 shares to
        // Weixin with the detail path, a name/phone/address description and the downloaded logo.
        // Any exception from that share, including one from fetching the logo, ends in a toast.
        final Context dialogContext = new ContextThemeWrapper(this,
                android.R.style.Theme_Light);
        String[] choices = { "转发给好友", "分享到微信"};

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        ListAdapter _adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, choices);
        builder.setTitle("转发");
        builder.setSingleChoiceItems(_adapter, -1,
                new DialogInterface.OnClickListener() {
                    private IWXAPI mApi = null;
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0: {
                                SystemUtils.sms(BizInfoActivity.this,
                                        SmsUtils.getBizSmsInfo(mBiz));
                                break;
                            }

                            case 1: {
                                if(mBiz != null){
                                    // A new API handle is created on each share tap and kept in
                                    // mApi.
                                    mApi = WXAPIFactory.createWXAPI(BizInfoActivity.this, "YOUR_WX_APP_ID", true);
                                    try {
                                        UpgradeUtils.createDeaultUtils(BizInfoActivity.this).setInitiative(true);
                                        WXUtil.createUXUtil(BizInfoActivity.this).share2Weixin(mApi,getBizdetailAppurl(mBiz.getId()),
                                                "推荐去这里",
                                                mBiz.getName() + "\n" + getTel(mBiz) + "\n" +
                                                mBiz.getAddress(),
                                                ImageLoader.getDownloadedImage(mBiz.getLogoUri()));

                                    } catch (Exception e) {
                                        Env.getUiToolkit().showToast("获取图片异常");
                                    }
                                }

                                break;
                            }
                        }
                    }
                    private String getTel(Biz biz){
                        // Chooses one number for the share text: the whole tel for PPC, else the
                        // Fantong number, else the eLong number, else the first space-separated
                        // part of tel. For example, '010-1111 010-2222' gives '010-1111'. When
                        // every number is empty, getTel() is returned as is.
                        String tel = biz.getTel();
                        if (biz.isPPC()) {
                            tel = biz.getTel();
                        } else if (!TextUtils.isEmpty(biz.getFantongTel())) {
                            tel = biz.getFantongTel();
                        } else if (!TextUtils.isEmpty(biz.getElongTel())) {
                            tel = biz.getElongTel();
                        }else if(!TextUtils.isEmpty(biz.getTel())){
                            tel = biz.getTel().split(" ")[0];
                        }
                        return tel;
                    }
                });

        builder.create().show();

    }

    /**
     * Popup opened by the more button. Its rows feed back into mOnSplitButtonClickListener, which
     * dismisses it before acting.
     */
    private class MorePopUpWindow extends BetterPopupWindow {
        public MorePopUpWindow(View anchor) {
            super(anchor);
        }

        @Override
        protected void onCreate() {
            // Inflated with the anchor's context and no parent, then set as the window's content.
            // mOnSplitButtonClickListener measures this root to centre the popup.
            ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup_more, null);

            root.findViewById(R.id.add_review).setOnClickListener(
                    mOnSplitButtonClickListener);
            root.findViewById(R.id.correct).setOnClickListener(
                    mOnSplitButtonClickListener);

            this.setContentView(root);
        }
    }
}
