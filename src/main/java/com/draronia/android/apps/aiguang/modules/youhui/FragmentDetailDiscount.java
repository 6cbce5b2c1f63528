/*
 * Shows one discount's image, description, usage directions and business details, and offers
 * collect, SMS download and share actions. The discount either comes in through the constructor or
 * saved state, or is fetched by id with TaskYouhui in onActivityCreated. Both paths end in
 * onTaskComplete, which stores the result and calls resetView to fill the sections. Download first
 * collects the discount, then asks for a phone number and runs TaskDownloadYouhuiSms, with its own
 * listener showing progress and the outcome. Share offers Weibo, through WeiboShareActivity, or
 * WeChat, through the IWXAPI registered in onCreate.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.activity.BizInfoActivity;
import com.draronia.android.apps.aiguang.activity.WeiboShareActivity;
import com.draronia.android.apps.aiguang.fragment.AiguangFragment;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.task.UserActivityTask;
import com.draronia.android.apps.aiguang.types.DownLoadYouhuiSmsResult;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.util.NotificationUtils;
import com.draronia.android.apps.aiguang.util.SectionUtils;
import com.draronia.android.apps.aiguang.util.ShareUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.apps.aiguang.util.UpgradeUtils;
import com.draronia.android.apps.aiguang.weixin.WXUtil;
import com.draronia.android.common.utils.InputValidateUtils;
import com.draronia.android.common.utils.SystemUtils;
import com.draronia.android.common.widget.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class FragmentDetailDiscount extends AiguangFragment implements TaskListener<Youhui>, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set only when the discount has to be fetched, so onDestroy can cancel it.
     */
    private TaskYouhui mDiscountTask;

    /**
     * Null until it is passed in, restored or fetched. The collect and download actions do nothing
     * while it is null.
     */
    private Youhui mDiscount;

    private IWXAPI mApi;

    private String mDiscountId;

    private ViewGroup mImgInfoPane;

    private LinearLayout mImgInfoSection;

    private ViewGroup mExtraInfoPanel;

    private LinearLayout mExtraInfoSection;

    private ViewGroup mMoreInfoPanel;

    private LinearLayout mMoreInfoSection;

    private ViewGroup mRootView;

    private ListView mListView;

    private String mLogFromPage = "";

    /**
     * -1 means no index was given. It is passed on to TaskYouhui unchanged.
     */
    private int mLogFromIndex = -1;


    /**
     * With this constructor the fields keep their defaults until onCreate reads a saved bundle.
     */
    public FragmentDetailDiscount() {

    }

    public FragmentDetailDiscount(String discountId, Youhui discount, String log_from_page) {
        this(discountId, discount, log_from_page, -1);
    }

    /**
     * When a discount object is given, its own id replaces discountId, so the two always agree in
     * that case.
     */
    public FragmentDetailDiscount(String discountId, Youhui discount, String log_from_page, int log_from_index) {
        mDiscountId = discountId;
        mLogFromPage = log_from_page;
        mLogFromIndex = log_from_index;
        mDiscount = discount;
        if (mDiscount != null) {
            mDiscountId = mDiscount.getId();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Restored values replace whatever the constructor set. On first creation the
        // constructor's values are kept.
        if (bundle != null) {
            mDiscountId = bundle.getString("com.draronia.android.intent.extra.discount_id");
            mDiscount = bundle.getParcelable("com.draronia.android.intent.extra.discount");
            mLogFromPage = bundle.getString("log_from_page");
            mLogFromIndex = bundle.getInt("log_from_index", -1);
        }
        // The API is created again on every onCreate and is used only by the WeChat share choice.
        mApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("com.draronia.android.intent.extra.discount_id", mDiscountId);
        bundle.putParcelable("com.draronia.android.intent.extra.discount", mDiscount);
        bundle.putString("log_from_page", mLogFromPage);
        bundle.putInt("log_from_index", mLogFromIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment returns the view for the framework to attach.
        mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_discount_detail, null);
        mListView = (ListView) mRootView.findViewById(R.id.list_view);
        initViews();
        return mRootView;
    }

    /**
     * Only looks up the panels and wires the three buttons. Their contents are filled later by
     * resetView, once a discount is known.
     */
    private void initViews() {
        mImgInfoPane = (ViewGroup) mRootView.findViewById(R.id.panel_img_info);
        mImgInfoSection = (LinearLayout) mRootView.findViewById(R.id.section_img_info);
        mExtraInfoPanel = (ViewGroup) mRootView.findViewById(R.id.panel_extra_info);
        mExtraInfoSection = (LinearLayout) mRootView.findViewById(R.id.section_extra_info);
        mMoreInfoPanel = (ViewGroup) mRootView.findViewById(R.id.panel_more_info);
        mMoreInfoSection = (LinearLayout) mRootView.findViewById(R.id.section_more_info);
        mRootView.findViewById(R.id.collect).setOnClickListener(this);
        mRootView.findViewById(R.id.download).setOnClickListener(this);
        mRootView.findViewById(R.id.share).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Runs after onCreateView, so the views exist. Without a discount the fetch by id reports
        // back to onTaskComplete. With one, onTaskComplete is called directly with no exception,
        // so both cases fill the views the same way.
        if (mDiscount == null) {
            mDiscountTask = new TaskYouhui(this, mDiscountId, mLogFromPage, mLogFromIndex);
            mDiscountTask.execute();
        } else {
            onTaskComplete(this, mDiscount, null);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a fetch that may still be running, so the fragment's end is not followed by a
        // view refill.
        if (mDiscountTask != null) {
            mDiscountTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Collect and download need a loaded discount. Share still goes ahead while it is null,
        // and only the WeChat branch checks for null.
        if (mDiscount == null && (v.getId() == R.id.collect || v.getId() == R.id.download)) {
            return;
        }
        if (v.getId() == R.id.collect) {
            // A discount that is already collected only gets a toast, so it is never collected
            // twice.
            if (Env.getDataProvider().isDiscountCollected(mDiscount.getId())) {
                Env.getUiToolkit().showToast("已收藏");
            } else {
                Env.getDataProvider().collectDiscount(mDiscount);
                Env.getUiToolkit().showToast("收藏成功");
            }
        } else if (v.getId() == R.id.download) {
            // Download quietly collects the discount if needed, then opens the phone-number
            // dialog.
            if (!Env.getDataProvider().isDiscountCollected(mDiscount.getId())) {
                Env.getDataProvider().collectDiscount(mDiscount);
            }
            showGetTelNumDialog();
        } else if (v.getId() == R.id.share) {

            // Wrapping the activity in the light theme makes the share dialog and its list items
            // use that theme.
            Context dialogContext = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light);

            String[] choices = new String[2];
            choices[0] = "分享到微博";
            choices[1] = "分享到微信";
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialogContext, android.R.layout.simple_list_item_1,
                    choices);
            builder.setTitle("分享");
            // -1 means no item is preselected. The index `which` follows the choices array: 0 is
            // Weibo and 1 is WeChat.
            builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    switch (which) {
                        case 0: {
                            share2Weibo();
                        }
                            break;
                        case 1:
                            if (mDiscount != null) {
                                try {
                                    // Any exception thrown while getting the image or sharing is
                                    // reported as an image error toast.
                                    UpgradeUtils.createDeaultUtils(getActivity()).setInitiative(true);
                                    WXUtil.createUXUtil(getActivity()).share2Weixin(
                                            mApi,
                                            getDiscountdetailAppurl(mDiscountId),
                                            "分享一个优惠给你",
                                            mDiscount.getDescription(),
                                            ImageLoader.getDownloadedImage(mDiscount.getGoodsListPicUri("12")));
                                } catch (Exception e) {
                                    Env.getUiToolkit().showToast("获取图片异常");
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
            AlertDialog mAlert = builder.create();
            mAlert.show();
        }
    }

    /**
     * For example, id "42" gives "discountdetail/42". It uses mDiscountId, which matches the
     * discount's id whenever the discount came through the constructor.
     */
    private String getDiscountdetailAppurl(String id) {
        return "discountdetail/" + id;
    }

    private void share2Weibo() {
        StatHelper.onClick(getActivity(), "share");
        Intent intent = new Intent(getActivity(), WeiboShareActivity.class);
        intent.putExtra("com.draronia.android.intent.extra.share_content",
                ShareUtils.getDiscountShareContentNew(null, mDiscount));
        // The share screen is started through UserActivityTask rather than directly with
        // startActivity.
        new UserActivityTask(getActivity(), null, intent).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tags are compared by reference with the enum constants, which works because each
        // constant is a single instance.
        if (view.getTag() == Tag.BIZ) {
            StatHelper.onClick(getActivity(), "biz");
            Intent intent = new Intent(getActivity(), BizInfoActivity.class);
            intent.putExtra("com.draronia.android.intent.extra.biz_id", mDiscount.getBiz().getId());
            intent.putExtra("com.draronia.android.intent.extra.biz", mDiscount.getBiz());
            intent.putExtra("log_from_page", "discount_detail");
            startActivity(intent);
        } else if (view.getTag() == Tag.MAP) {
            StatHelper.onClick(getActivity(), "address");
            UIUtils.goRoute(getActivity(), mDiscount.getBiz(), "from text");
        } else if (view.getTag() == Tag.TEL) {
            StatHelper.onClick(getActivity(), "phone");
            SystemUtils.dial(getActivity(), mDiscount.getBiz().getTel());
            StatHelper.onDial(getActivity(), Preference.getInstance().getCityName(), mDiscount.getBiz().getId(),
                    mDiscount.getBiz().getTel());
        }
    }

    @Override
    public void onTaskStart(final TaskListener<Youhui> listener) {

    }

    @Override
    public void onTaskComplete(final TaskListener<Youhui> listener, Youhui result, Exception e) {
        // A null result leaves any earlier discount and views as they were, and only shows the
        // exception.
        if (result != null) {
            mDiscount = result;
            resetView();
        } else {
            NotificationUtils.toastException(e);
        }
    }

    /**
     * Fills the prompt, image, description, directions and business sections in turn, all from the
     * current mDiscount.
     */
    private void resetView() {
        if (mDiscount != null) {
            setPrompt();
            fillImg();
            setImgDesc();
            fillDirectionForUse();
            fillMoreInfo();
        }
    }

    /**
     * Each of the three listeners reads mDiscount when clicked, so they follow whichever discount
     * was loaded last.
     */
    private View.OnClickListener mClickBizNameListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatHelper.onClick(getActivity(), "biz");
            Env.getController().viewBiz(FragmentDetailDiscount.this, mDiscount.getBiz().getId(), "discount_detail");
        }
    };

    private View.OnClickListener mClickBizAddressListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatHelper.onClick(getActivity(), "address");
            UIUtils.goRoute(getActivity(), mDiscount.getBiz(), "from text");
        }
    };

    private View.OnClickListener mClickBizTelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatHelper.onClick(getActivity(), "phone");
            SystemUtils.dial(getActivity(), mDiscount.getBiz().getTel());
            StatHelper.onDial(getActivity(), Preference.getInstance().getCityName(), mDiscount.getBiz().getId(),
                    mDiscount.getBiz().getTel());
        }
    };

    private void fillMoreInfo() {
        if (mDiscount != null) {
            List<SectionUtils.SectionItemInfo> moreInfoSections = new ArrayList<SectionUtils.SectionItemInfo>();

            // The business-name row is shown when there is a name, but it is clickable only when
            // the business also has an id.
            if (mDiscount.getBiz() != null && !TextUtils.isEmpty(mDiscount.getBiz().getName())) {
                moreInfoSections.add(SectionUtils.SectionItemInfo.createIconTextArrowItem(R.drawable.icon_biz,
                        mDiscount.getBiz().getName(),
                        TextUtils.isEmpty(mDiscount.getBiz().getId()) ? null : mClickBizNameListener));
            }
            if (mDiscount.getBiz() != null && !TextUtils.isEmpty(mDiscount.getBiz().getAddress())) {
                moreInfoSections.add(SectionUtils.SectionItemInfo.createIconTextArrowItem(R.drawable.icon_address_b2c,
                        mDiscount.getBiz().getAddress(), mClickBizAddressListener));
            }
            if (mDiscount.getBiz() != null && !TextUtils.isEmpty(mDiscount.getBiz().getTel())) {
                moreInfoSections.add(SectionUtils.SectionItemInfo.createIconTextArrowItem(R.drawable.icon_tel_b2c,
                        mDiscount.getBiz().getTel(), mClickBizTelListener));
            }
            // The whole business panel is hidden when none of name, address or phone is present.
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

    private void fillDirectionForUse() {
        if (mDiscount != null) {
            List<SectionUtils.SectionItemInfo> basicInfoSections = new ArrayList<SectionUtils.SectionItemInfo>();
            // The directions section always holds exactly one item built from the discount.
            basicInfoSections.add(SectionUtils.SectionItemInfo.creteDirectionForUseItem(mDiscount));
            SectionUtils.fillSection(mExtraInfoSection, basicInfoSections);
            mExtraInfoPanel.setVisibility(View.VISIBLE);
        } else {
            mExtraInfoPanel.setVisibility(View.GONE);
        }
    }

    private void fillImg() {
        if (mDiscount != null) {
            // The image panel is shown only when getPicUri("0") returns non-null. If mDiscount is
            // null, the panel keeps its current visibility.
            boolean isHasNetPic = mDiscount.getPicUri("0") != null ? true : false;
            if (isHasNetPic) {
                List<SectionUtils.SectionItemInfo> basicInfoSections = new ArrayList<SectionUtils.SectionItemInfo>();
                basicInfoSections.add(SectionUtils.SectionItemInfo.creteYouhuiImgItem(mDiscount));
                SectionUtils.fillSection(mImgInfoSection, basicInfoSections);
                mImgInfoPane.setVisibility(View.VISIBLE);
            } else {
                mImgInfoPane.setVisibility(View.GONE);
            }
        }
    }

    private void setImgDesc() {
        TextView descTV = (TextView) mRootView.findViewById(R.id.desc);
        // The description is hidden when it is empty.
        if (mDiscount != null && !TextUtils.isEmpty(mDiscount.getDescription()) && descTV != null) {
            descTV.setText(mDiscount.getDescription());
            descTV.setVisibility(View.VISIBLE);
        } else {
            descTV.setVisibility(View.GONE);
        }
    }

    private void setPrompt() {
        TextView promptTV = (TextView) mRootView.findViewById(R.id.prompt);
        // When the usage info is empty, the prompt keeps the text it already has.
        if (!TextUtils.isEmpty(mDiscount.getUseTypeInfo())) {
            promptTV.setText(mDiscount.getUseTypeInfo());
        }
    }

    /** 输入手机号 弹出框 **/
    private void showGetTelNumDialog() {
        // The positive button's listener later finds R.id.edit in this layout through the dialog,
        // so the layout must keep that id.
        View mLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_discount, null);
        mLayout.findViewById(R.id.tv).setVisibility(View.VISIBLE);
        new AlertDialog.Builder(getActivity()).setView(mLayout).setTitle("请输入手机号")
                .setNegativeButton("取消", null).setPositiveButton("发送", mSendDiscountListener).show();
    }

    private DialogInterface.OnClickListener mSendDiscountListener = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
            Dialog dia = (Dialog) dialog;
            // The number is checked in order: empty first, then mobile format. A failed check only
            // shows a toast. A valid number is sent with the user's uid and the discount id.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                EditText edit = (EditText) dia.findViewById(R.id.edit);
                String tel = edit.getEditableText().toString();
                if (TextUtils.isEmpty(tel)) {
                    Env.getUiToolkit().showToast("手机号不能为空");
                } else if (!InputValidateUtils.isValidMobile(tel)) {
                    Env.getUiToolkit().showToast("请输入有效的手机号");
                } else {
                    String uid = Preference.getInstance().getUid();
                    new TaskDownloadYouhuiSms(mDownloadYouhuiListener, uid, mDiscount.getId(), tel)
                            .execute(null, null, null);
                }
            }
        }
    };

    /**
     * The progress dialog opened at start is dismissed on completion whatever the outcome. A null
     * exception counts as success.
     */
    private TaskListener<DownLoadYouhuiSmsResult> mDownloadYouhuiListener = new TaskListener<DownLoadYouhuiSmsResult>() {

        @Override
        public void onTaskStart(final TaskListener<DownLoadYouhuiSmsResult> listener) {
            showProgressDialog("正在发送", null);
        }

        @Override
        public void onTaskComplete(final TaskListener<DownLoadYouhuiSmsResult> listener,
                DownLoadYouhuiSmsResult result,
                Exception e) {
            dismissProgressDialog();
            if (e != null) {
                NotificationUtils.toastException(e);
            } else {
                Env.getUiToolkit().showToast(R.string.send_success);
            }
        }
    };

    /**
     * These values are matched against row view tags in onItemClick.
     */
    private enum Tag {
        BIZ, MAP, TEL
    }

}
