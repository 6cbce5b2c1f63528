/*
 * Shows the detail screen for one discount by hosting FragmentDetailDiscount. The discount id
 * comes either from the first path segment of a viewed URI or from an intent extra. Branch data
 * from the intent (chain count, place and business name) decides whether the right "nearby branch"
 * button stays visible, and the same data feeds the search that button starts. The launching
 * intent and each later one from onNewIntent go to the WeChat SDK's handleIntent, which calls back
 * onReq or onResp on this activity.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.common.utils.ArrayUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class ActivityDetailDiscount extends AiguangFragmentActivity implements
        View.OnClickListener, IWXAPIEventHandler {
    Handler handler;

    private String mDiscountId;
    private int mChainNum;
    private Place mPlace;
    private String mKeyWord;

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        Intent intent = getIntent();
        mDiscountId = null;
        // A viewed link carries the id in its path; with no segments there is nothing to show, so
        // the activity finishes and returns before any fragment is added.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            List<String> pathSegments = data.getPathSegments();
            if (!ArrayUtils.isEmpty(pathSegments)) {
                mDiscountId = pathSegments.get(0);
            } else {
                finish();
                return;
            }
        } else {
            mDiscountId = getIntent().getStringExtra(
                    "com.draronia.android.intent.extra.discount_id");
        }

        // Defaults to 0 when the extra is absent, and needHideOtherSubbranck then hides the branch
        // button.
        mChainNum = getIntent().getIntExtra("com.draronia.android.intent.extra.biz__china_num", 0);
        mPlace = (Place) getIntent().getParcelableExtra("com.draronia.android.intent.extra.place");
        mKeyWord = getIntent().getStringExtra("com.draronia.android.intent.extra.biz_name");

        // The discount object, if one is passed, goes to the fragment with the id; the two log
        // values, with index defaulting to -1, are passed on for the fragment's logging.
        Youhui mDiscount = (Youhui) getIntent().getParcelableExtra(
                "com.draronia.android.intent.extra.discount");
        // 记录日志用
        String log_from_page = getIntent().getStringExtra(
                "log_from_page");

        int log_from_index = getIntent().getIntExtra(
                "log_from_index", -1);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,
                        new FragmentDetailDiscount(mDiscountId,mDiscount,log_from_page,log_from_index), "tag")
                .commit();

        // The button is set up first and then hidden unless the chain has more than one branch.
        setRightButton(R.string.nearby_subbranch, this);
        if (needHideOtherSubbranck()) {
            hideButtons();
        }
        
        
        // 初始化微信接口并处理传入的 Intent
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mApi.handleIntent(this.getIntent(), this);
        
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        case 3: // 从微信获取消息
            System.out.println("weixin2第三方,get msg11111");
            break;
        case 4: // 微信展示消息
            System.out.println("weixin2第三方,show msg2222");
            break;
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        
        String result = "";
        
        // Chooses the toast text from the SDK result code: 0 success, -2 user cancelled, -4
        // authorization failed, any other code "other reason".
        switch (resp.errCode) {
        case 0:
            result = "成功";
            break;
        case -2:
            result = "用户取消";
            break;
        case -4:
            result = "授权失败";
            break;
        default:
            result = "其他原因";
            break;
        }
        System.out.println("第三方2微信");
        // The duration argument 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this, result, 1).show();
    }
    @Override  
    protected void onNewIntent(Intent intent) {  
        
        System.out.println("onNewIntent");
        super.onNewIntent(intent);  
          
        // Storing the new intent keeps getIntent() in step with the latest delivery before the SDK
        // handles it.
        setIntent(intent);  
        mApi.handleIntent(intent, this);  
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_right:
            // 打开附近分店
            if (mPlace != null && mKeyWord != null) { // 找附近分店部分用
                // Runs only when both place and business name came in the intent; it searches by
                // that name around the place with a range of 5000 and tags the source
                // "discount_coupon_detail".
                Env.getController().search(this, mKeyWord, null, mPlace,
                        new BizSearchRange(5000), "discount_coupon_detail", "0", "0");
            }
            break;
        }
    }

    /**
     * True for chain counts of 0 or 1; only a count above 1, such as 3, keeps the button shown.
     */
    private boolean needHideOtherSubbranck() {
        if (mChainNum > 1) {
            return false;
        } else {
            return true;
        }
    }
}
