/*
 * Lets the user edit a business search and hands the edited search back as the activity result.
 * onCreate stores a ViewModel built from the launch intent and then builds the screen; createView
 * reads that field rather than its argument, so the assignment has to come first. Each filter row
 * (sort, place, distance, category and any extra filters carried in the params) writes its choice
 * straight into the shared BizSearchParams or the category string when clicked. Submit returns
 * both, with the placeholder category turned back into an empty string.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.types.BizSearchFilter;
import com.draronia.android.apps.aiguang.types.BizSearchOption;
import com.draronia.android.apps.aiguang.types.BizSearchParams;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.BizSearchSort;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.Functions;
import com.draronia.android.apps.aiguang.widget.BaseOption;
import com.draronia.android.apps.aiguang.widget.FilterViewHelper;
import com.draronia.android.common.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class BizSearchFiltersActivity extends AiguangActivity {

    /**
     * State the filter rows edit: the caller's search params, the raw rank tag tree, and the
     * chosen category.
     */
    private static final class ViewModel {
        public BizSearchParams mSearchParams;
        public String mRankTagTree;
        public String mCategory = "";
    }

    private ViewModel mViewModel;
    private View mDistanceFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = createViewModel(getIntent());
        setContentView(createView(mViewModel));
    }

    private ViewModel createViewModel(Intent intent) {
        ViewModel vm = new ViewModel();
        // createView calls methods on these params, so the launching intent has to carry extras
        // with this parcelable in them.
        vm.mSearchParams = (BizSearchParams) intent.getExtras().getParcelable(
                "com.draronia.android.intent.extra.biz_search_params");
        vm.mRankTagTree = intent.getStringExtra("com.draronia.android.intent.extra.biz_rank_tag_tree");
        vm.mCategory = intent.getStringExtra("com.draronia.android.intent.extra.biz_search_category");
        // An absent or empty category becomes the placeholder "所有分类", so the category row always
        // starts with a selected option; submit reverses this mapping.
        if(TextUtils.isEmpty(vm.mCategory)){
            vm.mCategory = "所有分类";
        }
        return vm;
    }

    private View createView(ViewModel vm) {
        View root = getLayoutInflater().inflate(R.layout.activity_biz_search_options, null);

        Button submit = (Button) root.findViewById(R.id.submit);
        submit.setOnClickListener(mSubmitListener);

        ViewGroup container = (ViewGroup) root.findViewById(R.id.container);

        // Sort choices come from the config provider for the current place, with a flag that is
        // true only when the rank tag tree starts with "美食".
        List<BaseOption<BizSearchSort>> sort_options = ArrayUtils.convert(Env.getConfigProvider()
                .getBizSearchSortList(mViewModel.mSearchParams.getPlace(),
                        vm.mRankTagTree != null && vm.mRankTagTree.startsWith("美食")),
                Functions.BIZSEARCHSORT2OPTION);
        FilterViewHelper.createListFilterOptions(container, "排序方式", new BaseOption<BizSearchSort>(
                mViewModel.mSearchParams.getSort()), sort_options,
                new FilterViewHelper.OptionListener<BizSearchSort>() {
                    @Override
                    public void onClick(BizSearchSort option) {
                        mViewModel.mSearchParams.setSort(option);
                    }
                });

        // Place choices are the extended hot place list of the current place's city.
        List<Functions.PlaceOption> place_options = ArrayUtils.convert(Env.getDataProvider()
                .findCity(mViewModel.mSearchParams.getPlace().getCity()).getExtendHotPlaceList(),
                Functions.PLACE2OPTION);
        FilterViewHelper.createListFilterOptions(container, "商圈", new Functions.PlaceOption(
                mViewModel.mSearchParams.getPlace()), place_options, new FilterViewHelper.OptionListener<Place>() {
            @Override
            public void onClick(Place option) {
                mViewModel.mSearchParams.setPlace(option);
                // Choosing the current location shows the distance slider, and any other place hides
                // it. mDistanceFilter is assigned below, before any click can reach this.
                mDistanceFilter
                        .setVisibility(mViewModel.mSearchParams.getPlace().isCurrent() ? View.VISIBLE
                                : View.GONE);
            }
        });

        // The initial visibility follows isCurrent() of the place, and later place clicks switch
        // it by isCurrent() too.
        mDistanceFilter = FilterViewHelper.createSliderFilterOptions(container, "距离",
                mViewModel.mSearchParams.getRange().getRadius(), Env.getConfigProvider()
                        .getBizSearchRadiusRange(), Functions.BIZSEARCHCIRCLE2STRING,
                new FilterViewHelper.SliderListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Each slider move stores a new BizSearchRange whose radius is the
                        // progress; the slider starts at the current radius, within the config
                        // provider's radius range.
                        mViewModel.mSearchParams.setRange(new BizSearchRange(progress));
                    }
                });
        // The distance filter only applies to the current location
        // CHECKSTYLE:OFF
        if (!mViewModel.mSearchParams.getPlace().isCurrent()) {
            mDistanceFilter.setVisibility(View.GONE);
        } else {
            mDistanceFilter.setVisibility(View.VISIBLE);
        }

        // Built only when a tag tree is present: options are the names parsed from it, placed by
        // their parsed levels, starting at the current category.
        if (!TextUtils.isEmpty(mViewModel.mRankTagTree)) {
            List<Integer> levelList = new ArrayList<Integer>();
            List<String> cateList = new ArrayList<String>();
            getCategoryFilter(mViewModel.mRankTagTree, levelList, cateList);
            List<BaseOption<String>> cate_options = ArrayUtils.convert(cateList,
                    Functions.STRING2OPTION);

            FilterViewHelper.createLevelListFilterOptions(container, "类别", new BaseOption<String>(
                    mViewModel.mCategory), cate_options, levelList,
                    new FilterViewHelper.OptionListener<String>() {
                        @Override
                        public void onClick(String option) {
                            mViewModel.mCategory = option;
                        }
                    });
        }

        // Clicks call setSelected on the very BizSearchFilter objects held by the params, so these
        // choices travel back inside the params on submit.
        List<BizSearchFilter> other_filters = mViewModel.mSearchParams.getFilters();
        if (!ArrayUtils.isEmpty(other_filters)) {
            for (BizSearchFilter bsf : other_filters) {

                // A filter without a selection is set to all first, so its row has an option to
                // show as chosen.
                if (bsf.getSelected() == null) {
                    bsf.setSelectedAsAll();
                }

                List<BaseOption<BizSearchOption>> filter_options = ArrayUtils.convert(
                        bsf.getOptions(), Functions.BIZSEARCHOPTION2OPTION);
                FilterViewHelper.createListFilterOptions(container, bsf.getTitle(),
                        new BaseOption<BizSearchOption>(bsf.getSelected()), filter_options,
                        new FilterViewHelper.OptionListener<BizSearchOption>() {
                            @Override
                            public void onClick(BizSearchOption option) {
                                bsf.setSelected(option);
                            }
                        });
            }
        }
        // CHECKSTYLE:ON
        return root;
    }

    // Parses the space-separated tag tree; ">" and "<" step the nesting level
    public static void getCategoryFilter(String rankTagTree, List<Integer> levelList, List<String> cateList) {
        // Appends to the caller's lists without clearing them, one name and one level per tag in
        // tree order; a null tree leaves both unchanged.
        if (rankTagTree != null) {
            String[] cates = rankTagTree.split(" ");
            int current_level = 0;
            // Example: "a|1 > b|2 c|3 < d" gives names a, b, c, d with levels 0, 1, 1, 0; a "<"
            // before any ">" gives a negative level.
            for (int i = 0; i < cates.length; i++) {
                Env.getLogger().v("CATE", "all:" + rankTagTree);
                Env.getLogger().v("CATE", cates[i]);
                if (">".equals(cates[i])) {
                    ++current_level;
                } else if ("<".equals(cates[i])) {
                    --current_level;
                } else {
                    // Empty or whitespace-only tokens, such as those split(" ") yields for two
                    // spaces in a row, are skipped without changing the level.
                    if (!TextUtils.isEmpty(cates[i].trim())) {
                        // Only the text before the first "|" is kept as the name.
                        cateList.add(cates[i].split("\\|")[0]);
                        levelList.add(current_level);
                    }
                }
            }
        }
    }

    private View.OnClickListener mSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent result = new Intent();
            result.putExtra("com.draronia.android.intent.extra.biz_search_params", mViewModel.mSearchParams);
            // The placeholder and a null category both go back as "", so the caller sees an empty
            // string for no category.
            if(mViewModel.mCategory==null || "所有分类".equals(mViewModel.mCategory)){
                mViewModel.mCategory = "";
            }
            result.putExtra("com.draronia.android.intent.extra.biz_search_category", mViewModel.mCategory);
            setResult(RESULT_OK, result);
            finish();
        }
    };
}
