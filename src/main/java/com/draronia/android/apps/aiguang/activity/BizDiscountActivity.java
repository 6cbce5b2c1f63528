/*
 * Shows the discounts and group-buy deals of one business taken from the "biz" extra, one fragment
 * at a time inside a container. The segment panel is visible only when the business has both
 * kinds, and the radio group picks which kind is shown. resetView reads the checked radio button,
 * reuses a fragment already attached under that tag or creates one, and swaps it into the
 * container. It creates a single-item detail fragment when the count is exactly one and a list
 * fragment otherwise. A BizDiscountReceiver holding the segment group is registered only between
 * onStart and onStop.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangFragmentActivity;
import com.draronia.android.apps.aiguang.fragment.BizDiscountListFragment;
import com.draronia.android.apps.aiguang.fragment.BizTuanListFragment;
import com.draronia.android.apps.aiguang.fragment.TuanDetailFragment;
import com.draronia.android.apps.aiguang.modules.youhui.FragmentDetailDiscount;
import com.draronia.android.apps.aiguang.push.BizDiscountReceiver;
import com.draronia.android.apps.aiguang.types.Biz;

/**
 * 某个商户的优惠列表 团购列表
 * 
 */
public class BizDiscountActivity extends AiguangFragmentActivity implements
        RadioGroup.OnCheckedChangeListener {
    private Biz mBiz;

    private BizDiscountReceiver mBizDiscountReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_discount);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mBiz = intent.getExtras().getParcelable("biz");
        }

        // Switching only makes sense when both counts are positive; with one kind the panel is
        // hidden and that kind is shown alone.
        if (mBiz.getTuanCount() > 0 && mBiz.getDiscountCount() > 0) {
            findViewById(R.id.segment_panel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.segment_panel).setVisibility(View.GONE);
        }
        RadioGroup rg = (RadioGroup) findViewById(R.id.segment);
        // Discounts take precedence, so with 2 discounts and 3 deals the discount button starts
        // checked.
        if (mBiz.getDiscountCount() > 0) {
            rg.check(R.id.discount);
        } else if (mBiz.getTuanCount() > 0) {
            rg.check(R.id.tuan);
        }
        // The listener is attached after the initial check so that check does not trigger it;
        // resetView is called explicitly right after to show the first fragment.
        rg.setOnCheckedChangeListener(this);

        resetView();

        // The receiver is given the segment group. It is registered for the two show actions in
        // onStart and removed in onStop.
        mBizDiscountReceiver = new BizDiscountReceiver(
                (RadioGroup) findViewById(R.id.segment));
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.draronia.android.intent.action.bc.show_biz_tuans");
        intentFilter.addAction("com.draronia.android.intent.action.bc.show_biz_discounts");
        // Registered in onStart and removed in onStop, so broadcasts are handled only while the
        // activity is visible.
        registerReceiver(mBizDiscountReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mBizDiscountReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        super.onCreateOptionsMenu(paramMenu);
        getMenuInflater().inflate(R.menu.home, paramMenu);
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both buttons lead to resetView, which reads the checked state itself.
        if (checkedId == R.id.discount) {
            resetView();

        } else if (checkedId == R.id.tuan) {

            resetView();
        }
    }

    private void resetView() {
        RadioButton rb1 = (RadioButton) findViewById(R.id.discount);
        RadioButton rb2 = (RadioButton) findViewById(R.id.tuan);
        Fragment fragment = null;
        String tag = null;
        if (rb1.isChecked()) {
            tag = "discount";
            // A fragment already attached under the same tag is reused instead of building a new
            // one.
            fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                // With exactly one discount its detail is shown directly by discount id; any other
                // count shows the list for the business.
                if (mBiz.getDiscountCount() == 1)
                    fragment = new FragmentDetailDiscount(mBiz.getDiscountId(),
                            null, "biz_detail_discount");
                else
                    fragment = BizDiscountListFragment.newInstance(mBiz.getId());
            }

        } else if (rb2.isChecked()) {
            tag = "tuan";
            fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                // Same rule for deals: one deal opens its detail, otherwise the business's deal
                // list is shown.
                if (mBiz.getTuanCount() == 1)
                    fragment = TuanDetailFragment.newInstance(mBiz.getTuan());
                else
                    fragment = new BizTuanListFragment(mBiz.getId());
            }
        }

        // The tag is registered with the fragment so a later findFragmentByTag can return it while
        // it stays attached.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag).commit();
    }
}
