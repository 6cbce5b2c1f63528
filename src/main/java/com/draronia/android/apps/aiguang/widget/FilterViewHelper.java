/*
 * Builds rows for a filter screen: each factory inflates a list_item_option row into the
 * container, puts the title on its CheckBox and starts it unchecked with option_content_panel
 * hidden. The shared sOptionCheckListener shows or hides that panel as the title is checked.
 * Picking a list option passes its value to the caller's OptionListener, writes its indicator name
 * into the row and unchecks the title, which collapses the panel through the same check listener.
 * Dragging the slider reports the range minimum plus the bar's progress and updates the indicator
 * without collapsing.
 */
package com.draronia.android.apps.aiguang.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.common.types.Range;
import com.draronia.android.common.utils.Converter;

import java.util.List;

public final class FilterViewHelper {
	private FilterViewHelper(){
		
	}
	
	public static interface OptionListener<T> {
		public void onClick(T value);
	}
	
	public static interface SliderListener {
		public void onProgress(int value);
	}
	
	/**
	 * One instance per option row; it holds the row's outer panel so that row's indicator and
	 * title can be updated after the callback.
	 */
	private final static class ClickOptionListener<T> implements View.OnClickListener {
		private ViewGroup mFilterPanel;
		private BaseOption<T> mOption;
		private OptionListener<T> mListener;
		
		public ClickOptionListener(ViewGroup filterPanel, BaseOption<T> option, OptionListener<T> listener) {
			mFilterPanel = filterPanel;
			mOption = option;
			mListener = listener;
		}

		@Override
		public void onClick(View v) {
			// The caller is told first, then the two-argument setOptionIndicator sets the
			// indicator and collapses the panel.
			mListener.onClick(mOption.get());
			setOptionIndicator(mFilterPanel, mOption.getIndicatorName());
		}
	}
	
	private final static class ClickSliderListener implements SeekBar.OnSeekBarChangeListener {
		private ViewGroup mFilterPanel;
		/**
		 * The range minimum; SeekBar progress starts at 0, so adding this turns progress back into
		 * a real value, e.g. minimum 100 and progress 30 give 130.
		 */
		private int mOffset;
		private Converter<Integer, String> mIndicatorConverter;
		private SliderListener mListener;

		public ClickSliderListener(
				ViewGroup filterPanel,
				int offset,
				Converter<Integer, String> indicatorConverter,
				SliderListener listener) {
			mFilterPanel = filterPanel;
			mOffset = offset;
			mIndicatorConverter = indicatorConverter;
			mListener = listener;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags are reported, not programmatic progress changes; collapse is false
			// so the panel stays open while dragging.
			if (fromUser) {
				mListener.onProgress(mOffset + progress);
				setOptionIndicator(mFilterPanel, mIndicatorConverter.convert(mOffset + progress), false);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
	
	/**
	 * Left indent per level, passed through dpi2px before use.
	 */
	private static final int INDENT = 20;

	/**
	 * Shared by every row; it relies on option_content_panel being found under the CheckBox's
	 * grandparent, and GONE makes the closed panel take no space.
	 */
	private static CompoundButton.OnCheckedChangeListener sOptionCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			View v = ((ViewGroup)buttonView.getParent().getParent()).findViewById(R.id.option_content_panel);
			v.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}
	};
	
	public static <T> View createListFilterOptions(
			ViewGroup container,
			String filterTitle,
			BaseOption<T> current,
			List<? extends BaseOption<T>> options,
			OptionListener<T> listener) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		ViewGroup panel = (ViewGroup) inflater.inflate(R.layout.list_item_option, container, false);
		container.addView(panel);
		
		CheckBox title = (CheckBox) panel.findViewById(R.id.option_title);
		title.setText(filterTitle);
		if (current != null) {
			setOptionIndicator(panel, current.getIndicatorName());
		}
		
		ViewGroup options_panel = (ViewGroup) panel.findViewById(R.id.option_content_panel);
		options_panel.setVisibility(View.GONE);

		title.setChecked(false);
		title.setOnCheckedChangeListener(sOptionCheckListener);
		
		for (BaseOption<T> opt : options) {
			View view = inflater.inflate(R.layout.list_item_option_item_check, options_panel, false);
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(opt.getOptionName());
			// The option's value is also kept as the view's tag; the click listener works from the
			// option object itself.
			view.setTag(opt.get());
			view.setClickable(true);
			view.setFocusable(true);
			view.setOnClickListener(new ClickOptionListener<T>(panel, opt, listener));
			options_panel.addView(view);
			// A divider follows every option, including the last.
			options_panel.addView(inflater.inflate(R.layout.list_divider, options_panel, false));
		}
		
		return panel;
	}
	
	public static <T> View createLevelListFilterOptions(
			ViewGroup container,
			String filterTitle,
			BaseOption<T> current,
			List<? extends BaseOption<T>> options,
			List<Integer> levels,
			OptionListener<T> listener) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		ViewGroup panel = (ViewGroup) inflater.inflate(R.layout.list_item_option, container, false);
		container.addView(panel);
		
		CheckBox title = (CheckBox) panel.findViewById(R.id.option_title);
		title.setText(filterTitle);
		if (current != null) {
			setOptionIndicator(panel, current.getIndicatorName());
		}
		
		ViewGroup options_panel = (ViewGroup) panel.findViewById(R.id.option_content_panel);
		options_panel.setVisibility(View.GONE);

		title.setChecked(false);
		title.setOnCheckedChangeListener(sOptionCheckListener);
		
		// levels is read by the same index, so it needs at least as many entries as options; level
		// 2 pads the text by twice dpi2px(20), level 0 by nothing.
		for (int i = 0; i < options.size(); i++) {
			BaseOption<T> opt = options.get(i);
			
			int indent = levels.get(i) * Env.getDevice().dpi2px(INDENT);
			View view = inflater.inflate(R.layout.list_item_option_item_check, options_panel, false);
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(opt.getOptionName());
			tv.setPadding(indent, 0, 0, 0);
			
			view.setTag(opt.get());
			view.setClickable(true);
			view.setFocusable(true);
			view.setOnClickListener(new ClickOptionListener<T>(panel, opt, listener));
			options_panel.addView(view);
			options_panel.addView(inflater.inflate(R.layout.list_divider, options_panel, false));
		}
		
		return panel;
	}
	
	public static <T> View createSliderFilterOptions(
			ViewGroup container,
			String filterTitle,
			int progress,
			Range range,
			Converter<Integer, String> indicatorConverter,
			SliderListener listener) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		ViewGroup panel = (ViewGroup) inflater.inflate(R.layout.list_item_option, container, false);
		container.addView(panel);
		
		CheckBox title = (CheckBox) panel.findViewById(R.id.option_title);
		title.setText(filterTitle);
		setOptionIndicator(panel, indicatorConverter.convert(progress));
		
		ViewGroup options_panel = (ViewGroup) panel.findViewById(R.id.option_content_panel);
		options_panel.setVisibility(View.GONE);

		title.setChecked(false);
		title.setOnCheckedChangeListener(sOptionCheckListener);

		View view = inflater.inflate(R.layout.list_item_option_item_slider, options_panel, false);
		SeekBar sb = (SeekBar) view.findViewById(R.id.slider);
		// The bar runs from 0 to range.getDuration(), offset by the minimum: a starting value of
		// 130 with minimum 100 puts the bar at 30.
		sb.setMax(range.getDuration());
		sb.setProgress(progress - range.getMin());
		
		TextView left_indicator = (TextView) view.findViewById(R.id.left_indicator);
		// End labels show the converted minimum and maximum of the range.
		left_indicator.setText(indicatorConverter.convert(range.getMin()));
		
		TextView right_indicator = (TextView) view.findViewById(R.id.right_indicator);
		right_indicator.setText(indicatorConverter.convert(range.getMax()));
		
		sb.setOnSeekBarChangeListener(
				new ClickSliderListener(panel, range.getMin(), indicatorConverter, listener));
		view.setClickable(true);
		view.setFocusable(true);
		options_panel.addView(view);
		options_panel.addView(inflater.inflate(R.layout.list_divider, options_panel, false));
		
		return panel;
	}
	
	/**
	 * Looks views up inside the given row only, so each row updates itself; missing views are
	 * skipped. Unchecking the title fires sOptionCheckListener, which hides the option panel.
	 */
	private static void setOptionIndicator(ViewGroup filter, String indicator, boolean collapse) {
		TextView tv = (TextView) filter.findViewById(R.id.option_selected_indicator);
		if (tv != null) {
			tv.setText(indicator);
		}
		
		if (collapse) {
			CheckBox cb = (CheckBox) filter.findViewById(R.id.option_title);
			if (cb != null) {
				cb.setChecked(false);
			}
		}
	}
	
	private static void setOptionIndicator(ViewGroup filter, String indicator) {
		setOptionIndicator(filter, indicator, true);
	}
}
