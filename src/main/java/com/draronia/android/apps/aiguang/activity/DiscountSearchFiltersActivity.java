/*
 * Edits three discount search filters (state, category and range) received through a "params"
 * bundle and hands them back. The starting values are copied into a ViewModel; each filter group
 * built by FilterViewHelper writes the tapped option straight into it. The submit button packs the
 * three current values into a new "params" bundle under the same keys, sets RESULT_OK and
 * finishes. Leaving any other way sets no result here.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.types.DiscountCategory;
import com.draronia.android.apps.aiguang.types.DiscountSearchRange;
import com.draronia.android.apps.aiguang.types.DiscountState;
import com.draronia.android.apps.aiguang.widget.BaseOption;
import com.draronia.android.apps.aiguang.widget.FilterViewHelper;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.Converter;

import java.util.List;

public class DiscountSearchFiltersActivity extends AiguangActivity {
    private ViewModel mViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = createViewModel(getIntent());
        setContentView(createView(mViewModel));
    }

    /**
     * The launching intent must carry a "params" bundle, or getParcelable is called on null; a
     * missing key simply leaves that field null.
     */
    private ViewModel createViewModel(Intent intent) {
        ViewModel vm = new ViewModel();
        Bundle bundle = intent.getBundleExtra("params");
        vm.mState = bundle.getParcelable("state");
        vm.mCategory = bundle.getParcelable("category");
        vm.mRange = bundle.getParcelable("range");
        return vm;
    }

    private View createView(ViewModel vm) {
        // No parent is passed because the root is handed to setContentView by onCreate.
        View root = getLayoutInflater().inflate(R.layout.activity_biz_search_options, null);

        Button submit = (Button)root.findViewById(R.id.submit);
        submit.setOnClickListener(mSubmitListener);

        ViewGroup container = (ViewGroup)root.findViewById(R.id.container);

        // Wraps each DiscountState from getList in a BaseOption so FilterViewHelper can show it.
        List<BaseOption<DiscountState>> state_options = ArrayUtils.convert(DiscountState.getList(), new Converter<DiscountState, BaseOption<DiscountState>>() {

            @Override
            public BaseOption<DiscountState> convert(DiscountState src) {
                return new BaseOption<DiscountState>(src);
            }
            
        });
        // The current state is wrapped as the preselected option; the listener overwrites
        // mViewModel.mState so the choice holds until submit.
        FilterViewHelper.createListFilterOptions(container, "优惠状态", new BaseOption<DiscountState>(mViewModel.mState), state_options, new FilterViewHelper.OptionListener<DiscountState>() {
            @Override
            public void onClick(DiscountState option) {
                mViewModel.mState = option;
            }
        });

        List<BaseOption<DiscountCategory>> cate_options = ArrayUtils.convert(DiscountCategory.getList(), new Converter<DiscountCategory, BaseOption<DiscountCategory>>() {

            @Override
            public BaseOption<DiscountCategory> convert(DiscountCategory src) {
                return new BaseOption<DiscountCategory>(src);
            }
            
        });
        // Same pattern for category: current value preselected, taps written to
        // mViewModel.mCategory.
        FilterViewHelper.createListFilterOptions(container, "类别", new BaseOption<DiscountCategory>(mViewModel.mCategory), cate_options, new FilterViewHelper.OptionListener<DiscountCategory>() {
            @Override
            public void onClick(DiscountCategory option) {
                mViewModel.mCategory = option;
            }
        });
        
        List<BaseOption<DiscountSearchRange>> dist_options = ArrayUtils.convert(DiscountSearchRange.getList(), new Converter<DiscountSearchRange, BaseOption<DiscountSearchRange>>() {
            @Override
            public BaseOption<DiscountSearchRange> convert(DiscountSearchRange src) {
                return new BaseOption<DiscountSearchRange>(src);
            }
            
        });
        // Same pattern for range: taps update mViewModel.mRange.
        FilterViewHelper.createListFilterOptions(container, "范围", new BaseOption<DiscountSearchRange>(mViewModel.mRange), dist_options, new FilterViewHelper.OptionListener<DiscountSearchRange>() {
            @Override
            public void onClick(DiscountSearchRange option) {
                mViewModel.mRange = option;
            }
        });
        
        return root;
    }

    private View.OnClickListener mSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Keys mirror those read in createViewModel, so the caller can read the result back
            // with the keys it sent.
            Intent result = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("state", mViewModel.mState);
            bundle.putParcelable("range", mViewModel.mRange);
            bundle.putParcelable("category", mViewModel.mCategory);
            result.putExtra("params", bundle);
            setResult(RESULT_OK, result);
            finish();
        }
    };

    /**
     * Holds the working selection; the option listeners change it and the submit listener reads
     * it.
     */
    private static final class ViewModel {
        public DiscountState mState;
        public DiscountCategory mCategory;
        public DiscountSearchRange mRange;
    }
}
