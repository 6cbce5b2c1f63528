/*
 * Edits the filters of a deal search and returns them to the caller. The caller's "params" bundle
 * is read into a ViewModel holding place, sort, category and range. createView builds the filter
 * sections, and their option listeners write each pick back into that ViewModel. The submit button
 * packs the current sort, range and category into a new "params" bundle and finishes with
 * RESULT_OK.
 */
package com.draronia.android.apps.aiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.TuanCategory;
import com.draronia.android.apps.aiguang.types.TuanSearchRange;
import com.draronia.android.apps.aiguang.types.TuanSearchSort;
import com.draronia.android.apps.aiguang.widget.BaseOption;
import com.draronia.android.apps.aiguang.widget.FilterViewHelper;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.Converter;

import java.util.List;

public class TuanSearchFiltersActivity extends AiguangActivity {
	
	/**
	 * Mutable selection state shared by the filter option listeners and the submit listener.
	 */
	private static final class ViewModel {
		
		public Place mPlace;
		
		public TuanSearchSort mSort;
		
		public TuanCategory mCategory;
		
		public TuanSearchRange mRange;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before createView runs, because createView reads this field rather than
		// its vm argument.
		mViewModel = createViewModel(getIntent());
		setContentView(createView(mViewModel));
	}

	private ViewModel mViewModel;

	private ViewModel createViewModel(Intent intent) {
		ViewModel vm = new ViewModel();
		// Expects the caller to pass a "params" bundle holding sort, category, range and place
		// parcelables.
		Bundle bundle = intent.getBundleExtra("params");
		vm.mSort = bundle.getParcelable("sort");
		vm.mCategory = bundle.getParcelable("category");
		vm.mRange = bundle.getParcelable("range");
		vm.mPlace = bundle.getParcelable("place");
		return vm;
	}

	private View createView(ViewModel vm) {
		View root = getLayoutInflater().inflate(R.layout.activity_biz_search_options, null);
		Button submit = (Button) root.findViewById(R.id.submit);
		submit.setOnClickListener(mSubmitListener);
		ViewGroup container = (ViewGroup) root
				.findViewById(R.id.container);
		// The distance filter appears only when the chosen place is not a whole city.
		if (!mViewModel.mPlace.isCity()) {
			// Each value list is wrapped in BaseOption for FilterViewHelper, and the current
			// selection is passed in as its own BaseOption.
			List<BaseOption<TuanSearchRange>> dist_options = ArrayUtils
					.convert(TuanSearchRange.getList(),
							new Converter<TuanSearchRange, BaseOption<TuanSearchRange>>() {
								@Override
								public BaseOption<TuanSearchRange> convert(
										TuanSearchRange src) {
									return new BaseOption<TuanSearchRange>(src);
								}
							});
			FilterViewHelper.createListFilterOptions(container,
					"距离",
					new BaseOption<TuanSearchRange>(mViewModel.mRange), dist_options,
					new FilterViewHelper.OptionListener<TuanSearchRange>() {
						@Override
						public void onClick(TuanSearchRange option) {
							// A tap only updates the ViewModel; nothing is returned until submit.
							mViewModel.mRange = option;
						}
					});
		}
		List<BaseOption<TuanCategory>> cate_options = ArrayUtils.convert(
				TuanCategory.getList(),
				new Converter<TuanCategory, BaseOption<TuanCategory>>() {
					@Override
					public BaseOption<TuanCategory> convert(TuanCategory src) {
						return new BaseOption<TuanCategory>(src);
					}
				});
		FilterViewHelper.createListFilterOptions(container,
				"类别",
				new BaseOption<TuanCategory>(mViewModel.mCategory), cate_options,
				new FilterViewHelper.OptionListener<TuanCategory>() {
					@Override
					public void onClick(TuanCategory option) {
						mViewModel.mCategory = option;
					}
				});
		// Sort values use SortOption rather than plain BaseOption, so their labels come from
		// getFilterName.
		List<SortOption> sort_options = ArrayUtils.convert(
				TuanSearchSort.getList(),
				new Converter<TuanSearchSort, SortOption>() {
					@Override
					public SortOption convert(TuanSearchSort src) {
						return new SortOption(src);
					}
				});
		FilterViewHelper.createListFilterOptions(container,
				"排序方式",
				new SortOption(mViewModel.mSort), sort_options,
				new FilterViewHelper.OptionListener<TuanSearchSort>() {
					@Override
					public void onClick(TuanSearchSort option) {
						mViewModel.mSort = option;
					}
				});
		return root;
	}
	
	/**
	 * Labels a sort value by its filter name in both the indicator and the option list.
	 */
	private static class SortOption extends BaseOption<TuanSearchSort> {

		public SortOption(TuanSearchSort data) {
			super(data);
		}
		
		@Override
		public String getIndicatorName() {
			return get().getFilterName();
		}
		
		@Override
		public String getOptionName() {
			return get().getFilterName();
		}
	}
	
	private View.OnClickListener mSubmitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent result = new Intent();
			Bundle bundle = new Bundle();
			// The result uses the same keys that createViewModel reads from the incoming bundle.
			bundle.putParcelable("sort", mViewModel.mSort);
			bundle.putParcelable("range", mViewModel.mRange);
			bundle.putParcelable("category", mViewModel.mCategory);
			result.putExtra("params", bundle);
			setResult(RESULT_OK, result);
			finish();
		}
	};
}
