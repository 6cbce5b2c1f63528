/*
 * Builds grouped, card-like sections of rows inside a LinearLayout from data lists, for
 * categories, places and business detail screens. Each fill method clears its container first,
 * inflates a layout per entry, puts a divider between rows and picks a top, center, bottom or
 * whole background by the row's position. SectionItemInfo subclasses each render one row from the
 * fields set by their factory, and fillSection arranges them. SectionInfo does the same for whole
 * panels of a header plus a single-row section, which fillPanel adds in order.
 * TextCollapseClickListener lets a long text row toggle between a few lines and full length.
 */
package com.draronia.android.apps.aiguang.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizRemark;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.widget.MulticolorRatingBar;
import com.draronia.android.common.widget.EllipsizingTextView;
import com.draronia.android.common.widget.WebImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class SectionUtils {

	private SectionUtils() {
		
	}
	
	/**
	 * Clearing first lets the same container be refilled without stacking old rows. Categories get
	 * the background for a list one longer than the input, so the first is the top and none is the
	 * bottom; the trailing fixed row then asks for index 9 of 10, which is always the bottom slot.
	 * Example: three categories give top, center, center, then the trailing row gets bottom.
	 */
	public static void fillHotCategories(LinearLayout section, List<Category> cats, OnClickListener listener) {
		section.removeAllViews();
		LayoutInflater li = LayoutInflater.from(section.getContext());
		int length = cats.size();
		for(int i=0; i<length; ++i) {
			if (i>0) {
				section.addView(li.inflate(R.layout.section_divider, section, false));
			}
			ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_text_arrow, section, false);
			((TextView) vg.findViewById(R.id.text)).setText(cats.get(i).getName());
			// The category is stored as the tag so the one shared listener can tell which row was
			// tapped; the trailing row sets no tag.
			vg.setTag(cats.get(i));
			vg.setOnClickListener(listener);
			vg.setBackgroundResource(getBackgroundResource(i, length+1));
			section.addView(vg);
		}
		section.addView(li.inflate(R.layout.section_divider, section, false));
		ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_text_arrow, section, false);
		((TextView) vg.findViewById(R.id.text)).setText("更多分类");
		vg.setOnClickListener(listener);
		vg.setBackgroundResource(getBackgroundResource(9, 10));
		section.addView(vg);
	}
	
	/**
	 * Lays out up to seven places plus one fixed trailing cell, four cells per line, with a
	 * divider before every line but the first. Example: ten places give total 8, so two full lines
	 * whose eighth cell is the trailing one; two places give total 3, one line with two places and
	 * the trailing cell.
	 */
	public static void fillHotPlaces(LinearLayout section, List<Place> places, OnClickListener listener) {
		section.removeAllViews();
		LayoutInflater li = LayoutInflater.from(section.getContext());
		ViewGroup line = null;
		int total = Math.min(7, places.size())+1;
		for(int i=0; i<total; ++i) {
			// A new line is started at cells 0 and 4, so line is never null when a cell is added
			// to it.
			if ((i%4) == 0) {
				if (i>0) section.addView(li.inflate(R.layout.section_divider, section, false));
				line = (ViewGroup) li.inflate(R.layout.section_item_line, section, false);
				section.addView(line);
			}
			TextView tv = (TextView) li.inflate(R.layout.section_item_word, line, false);
			// The last cell is always the fixed label rather than a place and gets no tag, so the
			// listener sees a null tag for it.
			if (i==total-1) {
				tv.setText("更多...");
			} else {
				tv.setText(places.get(i).getAddress());
				tv.setTag(places.get(i));
			}
			tv.setOnClickListener(listener);
			line.addView(tv);
		}
		
	}
	
	/**
	 * Always produces exactly one line of three cells, whatever the list size. The first two show
	 * places by name or stay as disabled, empty cells; the third is enabled only when there are
	 * more than two places.
	 */
	public static void fillFavPlaces(LinearLayout section, List<Place> places, OnClickListener listener) {
		section.removeAllViews();
		LayoutInflater li = LayoutInflater.from(section.getContext());
		ViewGroup line = (ViewGroup) li.inflate(R.layout.section_item_line, section, false);
		section.addView(line);
		TextView tv;
		for (int i=0; i<2; ++i) {
			tv = (TextView) li.inflate(R.layout.section_item_word, line, false);
			if (i<places.size()) {
				tv.setText(places.get(i).getName());
				tv.setTag(places.get(i));
				// The listener is attached only to filled cells, so empty ones cannot trigger it.
				tv.setOnClickListener(listener);
			} else {
				tv.setEnabled(false);
			}
			line.addView(tv);
		}
		tv = (TextView) li.inflate(R.layout.section_item_word, line, false);
		if (places.size()>2) {
			tv.setText("更多...");
			tv.setOnClickListener(listener);
		} else {
			tv.setEnabled(false);
		}
		line.addView(tv);
	}
	
	/**
	 * Each item builds its own view; this method only adds dividers, hides the arrow and sets
	 * backgrounds, so row order follows the list order.
	 */
	public static void fillSection(LinearLayout section, List<SectionItemInfo> items) {
		section.removeAllViews();
		LayoutInflater li = LayoutInflater.from(section.getContext());
		for(int i=0; i<items.size(); ++i) {
			if (i>0) {
				section.addView(li.inflate(R.layout.section_divider, section, false));
			}
			View v = items.get(i).createView(section);
			// A row without a click listener has nothing to open, so its arrow is hidden when the
			// layout has one.
			if (items.get(i).mClickListener == null && v.findViewById(R.id.arrow)!=null) {
				v.findViewById(R.id.arrow).setVisibility(View.GONE);
			}
			v.setBackgroundResource(getBackgroundResource(i, items.size()));
			section.addView(v);
		}
	}
	
	/**
	 * Maps a row's position to a background: a lone row gets the whole drawable, then first, last
	 * and everything else. Example: total 3 gives top for 0, center for 1 and bottom for 2.
	 */
	private static int getBackgroundResource(int index, int total) {
		return total == 1 ? R.drawable.bg_section_item_whole : (index == 0 ? R.drawable.bg_section_item_top  : (index == total-1 ? R.drawable.bg_section_item_bottom : R.drawable.bg_section_item_center));
	}

	/**
	 * Each section adds its header, if any, then its content, so the panel shows headers and
	 * sections in list order.
	 */
	public static void fillPanel(LinearLayout panel, List<SectionInfo> sections) {
		panel.removeAllViews();
		for(int i=0; i<sections.size(); ++i) {
			View v = sections.get(i).createSectionHeader(panel);
			if (v!=null) panel.addView(v);
			v = sections.get(i).createSection(panel);
			if (v!=null) panel.addView(v);
		}
	}
	
	/**
	 * Describes one panel section; mType chooses the content builder (1 for a text value, 2 for a
	 * review) and mText doubles as the header text.
	 */
	public static class SectionInfo {
		
		private String mText, mValue;
		private BizRemark mBizRemark;
		private View.OnClickListener mClickListener;
		private int mType; 
		private int mTotal;
		
		/**
		 * The key becomes the section header and the value the collapsible body text.
		 */
		public static SectionInfo createKeyValueSection(String key, String value) {
			SectionInfo si = new SectionInfo();
			si.mType = 1; //TEXT
			si.mText = key;
			si.mValue = value;
			return si;
		}
		
		public static SectionInfo createBizRemarkItem(int total, BizRemark bizRemark, View.OnClickListener listener) {
			SectionInfo sii = new SectionInfo();
			sii.mType = 2; //BIZREMARK
			sii.mTotal = total;
			// Leaving the text null means createSectionHeader returns null and the review section
			// shows without a header.
			sii.mText = null;
			sii.mBizRemark = bizRemark;
			sii.mClickListener = listener;
			return sii;
		}
		
		/**
		 * Returns null for a null or empty header text so fillPanel skips it.
		 */
		public View createSectionHeader(ViewGroup parent) {
			if (TextUtils.isEmpty(mText)) {
				return null;
			} else {
				TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item_section_header, parent, false);
				tv.setText(mText);
				return tv;
			}
		}
		
		/**
		 * The content is wrapped in its own container holding a single row, which always gets the
		 * whole background since it is alone.
		 */
		public View createSection(ViewGroup parent) {
			ViewGroup section = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item_section_content, parent, false);
			View v = null;
			if (mType == 1) {
				v = createTextSectionItem(section);
			} else if (mType == 2){
				v = createBizRemarkSectionItem(section);
			}
			v.setBackgroundResource(R.drawable.bg_section_item_whole);
			section.addView(v);
		    return section;
		}
		
		/**
		 * The collapsed line count depends on the header: one specific header text gets 7 lines,
		 * any other gets 2. The listener sets that limit right away, so the text starts collapsed.
		 */
		private View createTextSectionItem(ViewGroup parent) {
			ViewGroup vg = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item_text, parent, false);
			EllipsizingTextView tv = ((EllipsizingTextView) vg.findViewById(R.id.text));
			tv.setText(mValue);
			int i;
			if ("商户简介:".equals(mText)) i = 7;
			else i =2;
			vg.setOnClickListener(new TextCollapseClickListener(tv, i));
			return vg;
		}
		
		/**
		 * The whole row opens the listener, and the header line shows the total review count
		 * passed to the factory.
		 */
		private View createBizRemarkSectionItem(ViewGroup parent) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_bizremark_fold, parent, false);
			vg.setOnClickListener(mClickListener);
			
			TextView total_tv = ((TextView) vg.findViewById(R.id.total));
			total_tv.setText("来自互联网的所有点评(" + mTotal + "条)"); 
			
			TextView author_tv = ((TextView) vg.findViewById(R.id.name));
			if (!TextUtils.isEmpty(mBizRemark.getUname())) {
				author_tv.setText(mBizRemark.getUname());
			} else {
				author_tv.setText("匿名");
			}
			
			TextView date_tv = ((TextView) vg.findViewById(R.id.time));
			// ctime is treated as seconds since the epoch and multiplied by 1000 for Date's
			// milliseconds. Values of 1000 or less, or an empty string, leave the time blank.
			long ctime = TextUtils.isEmpty(mBizRemark.getCtime()) ? 0 : Long.parseLong(mBizRemark.getCtime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if (!TextUtils.isEmpty(mBizRemark.getCtime()) && ctime>1000) {
				date_tv.setText(sdf.format(new Date(ctime*1000)));
			} else {
				date_tv.setText("");
			}
			
			TextView price_tv = ((TextView) vg.findViewById(R.id.price));
			// The per-person price line is removed from the layout when empty instead of showing a
			// bare label.
			if (TextUtils.isEmpty(mBizRemark.getPrice())) {
				price_tv.setVisibility(View.GONE);
			} else {
				price_tv.setVisibility(View.VISIBLE);
				price_tv.setText("人均: " + mBizRemark.getPrice());
			}
			
			TextView content_tv = ((TextView)vg.findViewById(R.id.tip));
			if (!TextUtils.isEmpty(mBizRemark.getTruncatableReview())) {
				content_tv.setText(mBizRemark.getTruncatableReview());
			} else {
				content_tv.setText("");
			}
						
			MulticolorRatingBar rb = (MulticolorRatingBar)vg.findViewById(R.id.rate_bar);
			rb.setRating((float)mBizRemark.getScore());
			
			TextView from_tv = (TextView) vg.findViewById(R.id.from);
			if (!TextUtils.isEmpty(mBizRemark.getFrom())){
				from_tv.setText(mBizRemark.getFrom());
			} else {
				from_tv.setText("");
			}	
			vg.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
			return vg;
		}
	}

	/**
	 * Base for one row in fillSection. Every factory creates a concrete subclass and sets only the
	 * shared fields that subclass reads; the rest keep their default values.
	 */
	public abstract static class SectionItemInfo {
		protected String mText, mValue;
		protected int mIcon;
		protected boolean mIsChecked;
		protected Biz mBiz;
		protected BizRemark mBizRemark;
		protected CompoundButton.OnCheckedChangeListener mCheckListener;
		protected View.OnClickListener mClickListener;
		protected int mTotal;
		
		public static SectionItemInfo createTextItem(String text, View.OnClickListener listener) {
			SectionItemInfo sii = new TextSectionItem();
			sii.mText = text;
			sii.mClickListener = listener;
			return sii;
		}
		
		public static SectionItemInfo createKeyValueItem(String key, String value, View.OnClickListener listener) {
			SectionItemInfo sii = new KeyValueSectionItem();
			sii.mText = key;
			sii.mValue = value;
			sii.mClickListener = listener;
			return sii;
		}
		
		public static SectionItemInfo createSwitchItem(String text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
			SectionItemInfo sii = new SwitchSectionItem();
			sii.mText = text;
			sii.mIsChecked = checked;
			sii.mCheckListener = listener;
			return sii;
		}
		
		public static SectionItemInfo createBizBasicInfoItem(Biz biz, View.OnClickListener listener) {
			SectionItemInfo sii = new BizBasicInfoSectionItem();
			sii.mBiz = biz;
			sii.mClickListener = listener;
			return sii;
		}
		
		public static SectionItemInfo createIconKeyValueItem(int iconId, String key, String value, View.OnClickListener listener) {
			SectionItemInfo sii = new IconKeyValueSectionItem();
			sii.mIcon = iconId;
			sii.mText = key;
			sii.mValue = value;
			sii.mClickListener = listener;
			return sii;
		}
		
		public static SectionItemInfo createIconTextArrowItem(int iconId, String text, View.OnClickListener listener) {
			SectionItemInfo sii = new IconTextArrowSectionItem();
			sii.mIcon = iconId;
			sii.mText = text;
			sii.mClickListener = listener;
			return sii;
		}
		
		public static SectionItemInfo createTwoLineKeyValueItem(String key, String value) {
			SectionItemInfo sii = new TwoLineKeyValueSectionItem();
			sii.mText = key;
			sii.mValue = value;
			return sii;
		}
		
		public static SectionItemInfo createBizRemarkItem(int total, BizRemark bizRemark, View.OnClickListener listener) {
			SectionItemInfo sii = new BizRemarkSectionItem();
			sii.mTotal = total;
			sii.mBizRemark = bizRemark;
			sii.mClickListener = listener;
			return sii;
		}

		public static SectionItemInfo createTuanExtraItem(Tuan tuan) {
			return new TuanExtraSectionItem(tuan);
		}
		
		public static SectionItemInfo createTuanBasicItem(Tuan tuan) {
			return new TuanBasicSectionItem(tuan);
		}
		
		public static SectionItemInfo creteYouhuiImgItem(Youhui youhui) {
			return new YouhuiImgSectionItem(youhui);
		}
		
		public static SectionItemInfo creteDirectionForUseItem(Youhui youhui) {
			return new YouhuiDirectionSectionItem(youhui);
		}
		
		/**
		 * Takes the inflater from the parent's context and hands both to the subclass, which
		 * inflates without attaching so fillSection can add the view itself.
		 */
		public View createView(ViewGroup parent) {
			LayoutInflater li = LayoutInflater.from(parent.getContext());
			return createView(parent, li);
		}
		
		protected abstract View createView(ViewGroup parent, LayoutInflater li);
		
		/**
		 * Fills the business header layout, which is used both inside a row and by other callers
		 * that pass their own header view. The logo loads from its URI when present, otherwise a
		 * placeholder drawable is shown.
		 */
		public static void setBizBasicHeaderInfo(View headerView, Biz biz, OnClickListener listener) {
			WebImageView pic_iv = (WebImageView) headerView.findViewById(R.id.icon);
			if (biz.getLogoUri()!=null) {
				pic_iv.setImageUrl(biz.getLogoUri().toString());
				pic_iv.loadImage();
			} else {
				pic_iv.setNoImageDrawable(R.drawable.icon_pic_empty_detail);
			}
			pic_iv.setOnClickListener(listener);
			
			TextView merchant_name_tv = (TextView) headerView.findViewById(R.id.merchant_name);
			merchant_name_tv.setText(biz.getName());
			
			TextView price_tv = (TextView) headerView.findViewById(R.id.price);
			// Price falls back in steps: the lowest price with a fixed unit suffix, then the plain
			// price if it parses as a positive integer, else the whole per-capita block is hidden.
			// Example: "35" is shown, while "0" or "abc" hide the block.
			if (!TextUtils.isEmpty(biz.getLowestPrice())) {
				price_tv.setText(biz.getLowestPrice());
				TextView price_unit_tv = (TextView) headerView.findViewById(R.id.price_unit);
				price_unit_tv.setText("元起");
			} else if (!TextUtils.isEmpty(biz.getPrice())) {
				 try {
					int price = Integer.parseInt(biz.getPrice());
					if (price>0) {
						price_tv.setText(biz.getPrice());
					} else {
						headerView.findViewById(R.id.per_capita_linear).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Failed to parse price so just hide this view
					headerView.findViewById(R.id.per_capita_linear).setVisibility(View.GONE);
				}
			} else {
				headerView.findViewById(R.id.per_capita_linear).setVisibility(View.GONE);
			}			
			
			MulticolorRatingBar ratingBar = (MulticolorRatingBar) headerView.findViewById(R.id.rate_bar);
			ratingBar.setRating((float)biz.getRating());
		}
		
		/**
		 * A single text row with the arrow layout; fillSection hides the arrow when no listener is
		 * set.
		 */
		private static class TextSectionItem extends SectionItemInfo {
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_text_arrow, parent, false);
				((TextView) vg.findViewById(R.id.text)).setText(this.mText);
				vg.setOnClickListener(mClickListener);
				return vg;
			}
		}
		
		private static class KeyValueSectionItem extends SectionItemInfo {
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_key_value, parent, false);
				((TextView) vg.findViewById(R.id.key)).setText(mText);
				((TextView) vg.findViewById(R.id.value)).setText(mValue);
				vg.setOnClickListener(mClickListener);
				return vg;
			}
		}
		
		/**
		 * Shows an icon, a label and a value, with the whole row taking the click.
		 */
		private static class IconKeyValueSectionItem extends SectionItemInfo {
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_icon_key_value, parent, false);
				vg.setOnClickListener(mClickListener);
				((ImageView) vg.findViewById(R.id.icon)).setImageResource(this.mIcon);
				((TextView) vg.findViewById(R.id.link_label)).setText(mText);
				TextView text_tv = ((TextView) vg.findViewById(R.id.link_text));
				text_tv.setText(mValue);
				text_tv.setPaintFlags(text_tv.getPaintFlags());
				return vg;
			}
		}
		
		private static class IconTextArrowSectionItem extends SectionItemInfo {
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_icon_text_arrow, parent, false);
				vg.setOnClickListener(mClickListener);
				((ImageView) vg.findViewById(R.id.icon)).setImageResource(this.mIcon);
				((TextView) vg.findViewById(R.id.text)).setText(mText);
				// Without a listener the arrow is hidden and the row disabled, so it does not look
				// tappable.
				vg.findViewById(R.id.arrow).setVisibility(mClickListener!=null?View.VISIBLE:View.GONE);
				if (mClickListener == null) vg.setEnabled(false);
				return vg;
			}
		}
		
		private static class SwitchSectionItem extends SectionItemInfo {
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				// The checked state is set before the listener is attached, so the initial value
				// does not fire it.
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_checkbox, parent, false);
				((TextView) vg.findViewById(R.id.text)).setText(mText);
				((CheckBox) vg.findViewById(R.id.checkbox)).setChecked(mIsChecked);
				((CheckBox) vg.findViewById(R.id.checkbox)).setOnCheckedChangeListener(this.mCheckListener);
				return vg;
			}
		}
		
		/**
		 * Delegates to setBizBasicHeaderInfo, passing this row's listener for the logo tap.
		 */
		private static class BizBasicInfoSectionItem extends SectionItemInfo {
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_biz_basic_info, parent, false);
				SectionItemInfo.setBizBasicHeaderInfo(vg, mBiz, this.mClickListener);
				return vg;
			}
		}
		
		/**
		 * Shows the buyer count and the title prefixed by the site name in brackets.
		 */
		private static class TuanExtraSectionItem extends SectionItemInfo {
			private Tuan mTuan;
			
			TuanExtraSectionItem(Tuan tuan) {
				mTuan = tuan;
			}
			
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_tuan_extra, parent, false);
				TextView buy_tv = (TextView) vg.findViewById(R.id.total);
				buy_tv.setText("已经有" + mTuan.getBought() + "人购买"); 
				
				TextView desc_tv = (TextView) vg.findViewById(R.id.description);
				desc_tv.setText("【" + mTuan.getSiteName() + "】" + mTuan.getTitle());
				
				return vg;
			}
		}
		
		/**
		 * Shows the logo or a placeholder, then the current price, original price, discount and
		 * savings. The savings value is the original price minus the current price, formatted the
		 * same way as the current price.
		 */
		private static class TuanBasicSectionItem extends SectionItemInfo {
			private Tuan mTuan;
			
			TuanBasicSectionItem(Tuan tuan) {
				mTuan = tuan;
			}
			
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_tuan_basic, parent, false);
				
				WebImageView pic_iv = (WebImageView) vg.findViewById(R.id.icon);
				if (mTuan.getLogoUri()!=null) {
					pic_iv.setImageUrl(mTuan.getLogoUri().toString());
					pic_iv.loadImage();
				} else {
					pic_iv.setNoImageDrawable(R.drawable.icon_pic_empty);
				}
				
				TextView price_tv = (TextView) vg.findViewById(R.id.price);
				TextViewUtils.setTuanRawPrice(price_tv, mTuan.getCurrentPrice());
				
				TextView old_price_tv = (TextView) vg.findViewById(R.id.old_price);
				TextViewUtils.setTuanRawOldPrice(parent.getContext(), old_price_tv, mTuan.getOriginPrice());	
				
				TextView discount_tv = (TextView) vg.findViewById(R.id.discount);
				discount_tv.setText(mTuan.getDiscount());		
				
				TextView save_tv = (TextView) vg.findViewById(R.id.save);
				TextViewUtils.setTuanRawPrice(save_tv, mTuan.getOriginPrice()-mTuan.getCurrentPrice());
				return vg;
			}
		}
		
		/**
		 * Builds the same review row as SectionInfo's review builder, but as a list row, so
		 * fillSection gives it a position-based background.
		 */
		private static class BizRemarkSectionItem extends SectionItemInfo {
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_bizremark_fold, parent, false);
				vg.setOnClickListener(mClickListener);
				
				TextView total_tv = ((TextView) vg.findViewById(R.id.total));
				total_tv.setText("来自互联网的所有点评(" + mTotal + "条)"); 
				
				TextView author_tv = ((TextView) vg.findViewById(R.id.name));
				if (!TextUtils.isEmpty(mBizRemark.getUname())) {
					author_tv.setText(mBizRemark.getUname());
				} else {
					author_tv.setText("匿名");
				}
				
				TextView date_tv = ((TextView) vg.findViewById(R.id.time));
				long ctime = TextUtils.isEmpty(mBizRemark.getCtime()) ? 0 : Long.parseLong(mBizRemark.getCtime());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Only positive second counts above 1000 are formatted, after conversion to
				// milliseconds; otherwise the time stays empty.
				if (!TextUtils.isEmpty(mBizRemark.getCtime()) && ctime>1000) {
					date_tv.setText(sdf.format(new Date(ctime*1000)));
				} else {
					date_tv.setText("");
				}
				
				TextView price_tv = ((TextView) vg.findViewById(R.id.price));
				if (TextUtils.isEmpty(mBizRemark.getPrice())) {
					price_tv.setVisibility(View.GONE);
				} else {
					price_tv.setVisibility(View.VISIBLE);
					price_tv.setText("人均: " + mBizRemark.getPrice());
				}
				
				TextView content_tv = ((TextView)vg.findViewById(R.id.tip));
				if (!TextUtils.isEmpty(mBizRemark.getTruncatableReview())) {
					content_tv.setText(mBizRemark.getTruncatableReview());
				} else {
					content_tv.setText("");
				}
							
				MulticolorRatingBar rb = (MulticolorRatingBar)vg.findViewById(R.id.rate_bar);
				rb.setRating((float)mBizRemark.getScore());
				
				TextView from_tv = (TextView) vg.findViewById(R.id.from);
				if (!TextUtils.isEmpty(mBizRemark.getFrom())){
					from_tv.setText(mBizRemark.getFrom());
				} else {
					from_tv.setText("");
				}
							
				// The arrow is forced visible, even though fillSection hides arrows for rows with
				// no listener before this row is added.
				vg.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
				return vg;
			}
		}
		
		/**
		 * Key above value on two lines; it sets no click listener.
		 */
		private static class TwoLineKeyValueSectionItem extends SectionItemInfo {
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				ViewGroup vg = (ViewGroup) li.inflate(R.layout.section_item_two_line_key_value, parent, false);
				((TextView) vg.findViewById(R.id.key)).setText(mText);
				TextView value_tv = ((TextView) vg.findViewById(R.id.value));
				value_tv.setText(mValue);

				return vg;
			}
		}
		
		/**
		 * Shows one picture of the offer; the view is made visible after loading is started.
		 */
		private static class YouhuiImgSectionItem extends SectionItemInfo {
			private Youhui mYouhui;
			
			YouhuiImgSectionItem(Youhui youhui){
				mYouhui = youhui;
			}
			
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				View view = li.inflate(R.layout.list_item_discount_detail_img, parent, false);
				setImg(view);
				return view;
			}

			private void setImg(View parentView){
				WebImageView webImg = (WebImageView)parentView.findViewById(R.id.icon);
				webImg.setImageUrl(mYouhui.getPicUri("0").toString());
				webImg.loadImage();
				webImg.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Fills the offer's period, expiry and daily time window, hiding each line that has no
		 * data.
		 */
		private static class YouhuiDirectionSectionItem extends SectionItemInfo {
			Youhui mYouhui;
			
			YouhuiDirectionSectionItem(Youhui youhui){
				mYouhui = youhui;
			}
			
			@Override
			protected View createView(ViewGroup parent, LayoutInflater li) {
				View view = li.inflate(R.layout.layout_item_discount_direction_use, parent, false);
				// yhd2 stays null unless both dates exist, which hides the expiry line below.
				String yhd2 = null;
				if(this.mYouhui.getStartYMD() != null && this.mYouhui.getEndYMD() != null){
					TextView duration = (TextView)view.findViewById(R.id.duration);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");  
					String yhd1 = sdf.format(this.mYouhui.getStartYMD());
					yhd2 = sdf.format(this.mYouhui.getEndYMD());
					if(!TextUtils.isEmpty(yhd1) && !TextUtils.isEmpty(yhd2)){
						duration.setText("活动时间:"+yhd1+"-"+yhd2);
					}else{
						duration.setVisibility(View.GONE);
					}
				}	
				if(!TextUtils.isEmpty(yhd2)){
					TextView endDate = (TextView)view.findViewById(R.id.end_data);
					endDate.setText("有效期:"+yhd2);
				}else{
					view.findViewById(R.id.end_data).setVisibility(View.GONE);
				}
				String startHMS = mYouhui.getStartHMS();
				String endHMS = mYouhui.getEndHMS();
				if(!TextUtils.isEmpty(startHMS) && !TextUtils.isEmpty(endHMS)){
					TextView discountTimeTV =  (TextView)view.findViewById(R.id.discount_time);
					// Equal start and end times are shown as an unrestricted window rather than a
					// zero-length range.
					if(startHMS.equals(endHMS)){
						discountTimeTV.setText("优惠时段:不限");
					}else{
						discountTimeTV.setText("优惠时段:"+startHMS + "-" + endHMS);
					}
				}else{
					view.findViewById(R.id.discount_time).setVisibility(View.GONE);
				}
				return view;
			}
		} 
	} 
	
	/**
	 * Toggles a text view between a short line limit and an effectively unlimited one on each
	 * click.
	 */
	private static class TextCollapseClickListener implements OnClickListener {
		/**
		 * Starts true because the constructor applies the short limit immediately.
		 */
		private boolean mCollapse = true;
		private EllipsizingTextView mTextView;
		private int mMinLines;
		
		public TextCollapseClickListener(EllipsizingTextView tv, int minLines) {
			this.mTextView = tv;
			this.mMinLines = minLines;
			if (mTextView!=null) mTextView.setMaxLines(minLines);
		}
		
		@Override
		public void onClick(View v) {
			if(mTextView!=null) {
				// Expands only when collapsed and text was actually cut off. Otherwise it
				// collapses if the text has more lines than the short limit. The flag flips on
				// every click either way, so two clicks on a short text change nothing.
				if (mCollapse && mTextView.isEllipsized()) {
					mTextView.setMaxLines(1000);
				} else if (mTextView.getLineCount()>mMinLines){
					mTextView.setMaxLines(mMinLines);
				} 
				mCollapse = !mCollapse;
			}
		}
	
	}
	
}
