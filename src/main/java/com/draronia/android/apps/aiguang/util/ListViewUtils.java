/*
 * Builds and fills row views for lists. Methods that take a convertView reuse it when it is
 * non-null and inflate their layout only when it is null, so a recycled view must come from the
 * same layout. The other methods always inflate a fresh view through the Activity's inflater. Rows
 * usually store their data object with setTag so click handling can read it back from the view.
 * Picture rows load a remote URI through UIUtils.setWebImageUri, passing a drawable resource id
 * along with it.
 */
package com.draronia.android.apps.aiguang.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.adaptor.BizSearchListAdapter;
import com.draronia.android.apps.aiguang.adaptor.MainNavigationAdapter;
import com.draronia.android.apps.aiguang.types.App;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.CouponItem;
import com.draronia.android.apps.aiguang.types.Notice;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.widget.MulticolorRatingBar;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.widget.GrayscaledView;
import com.draronia.android.common.widget.ImageLoader;
import com.draronia.android.common.widget.WebImageView;

import java.text.SimpleDateFormat;

public final class ListViewUtils {

	/**
	 * Holds only static helpers; the private constructor prevents instances.
	 */
	private ListViewUtils() {
	}

	public static View createMainNavigationItem(View convertView,
			ViewGroup parent, Place place, MainNavigationAdapter.NavigationItem ni) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_main_navigation, parent, false);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.text);
		// When the place is the current location, the label comes from the nearby converter;
		// otherwise it comes from the plain one.
		if (place.isCurrent()) {
			textView.setText(Functions.NEARBY_NAVITEM2STRING.convert(ni));
		} else {
			textView.setText(Functions.NAVITEM2STRING.convert(ni));
		}

		textView.setGravity(Gravity.LEFT);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
		int iconId = Functions.NAVITEM2ICONRES.convert(ni).intValue();
		// A non-positive id from NAVITEM2ICONRES means no icon. GONE removes the icon from the
		// layout rather than just hiding it.
		if (iconId > 0) {
			imageView.setImageResource(iconId);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}

		// Tags the row with the navigation item itself so a click can recover which item was
		// chosen.
		convertView.setTag(ni);
		return convertView;
	}

	public static View createTextNavigationItem(View convertView,
			ViewGroup parent, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_text_nav, parent, false);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.text);

		textView.setText(text);

		// The tag is the label string, so the text is the row's identity.
		convertView.setTag(text);

		return convertView;
	}

	/**
	 * Shares list_item_text_nav with createTextNavigationItem. It differs only in the text size of
	 * 12, which is set on every call.
	 */
	public static View createSmallTextNavigationItem(View convertView,
			ViewGroup parent, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_text_nav, parent, false);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.text);

		textView.setText(text);
		textView.setTextSize(12);

		convertView.setTag(text);

		return convertView;
	}

	/**
	 * Always inflates a new view, ignores recycling, and sets no tag.
	 */
	public static View createTextListItem(Activity activity, ViewGroup parent,
			String text) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_text, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(text);
		return view;
	}

	public static View createSearchNoResultView(Activity activity,
			ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_biz_search_no_result, parent, false);
		return view;
	}

	public static View createDarkTextListItem(Activity activity,
			ViewGroup parent, String text) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_text_dark, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(text);
		return view;
	}

	/**
	 * Unlike the text navigation rows, the tag is an arbitrary caller object rather than the
	 * label.
	 */
	public static View createClickableTextListItem(View convertView,
			ViewGroup parent, String text, Object tag) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_text_clickable, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(text);

		convertView.setTag(tag);

		return convertView;
	}

	/**
	 * The tag decides the arrow. A non-null tag shows the arrow and is stored on the view. A null
	 * tag hides the arrow and leaves the view untagged.
	 */
	public static View createTextArrowListItem(Activity activity,
			ViewGroup parent, String text, Object tag) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_text_arrow, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(text);
		if (tag != null) {
			view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
			view.setTag(tag);
		} else {
			view.findViewById(R.id.arrow).setVisibility(View.GONE);
		}
		return view;
	}

	public static View createFavoritePlaceItem(View convertView,
			ViewGroup parent, Place place) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_favorite_place, parent, false);
		}

		TextView name_tv = (TextView) convertView.findViewById(R.id.name);
		name_tv.setText(place.getName());

		TextView addr_tv = (TextView) convertView.findViewById(R.id.addr);
		addr_tv.setText(place.getAddress());
		// The Place is the tag, so a click can read the whole place back.
		convertView.setTag(place);
		return convertView;
	}

	/**
	 * May return null, so callers must handle that. This happens when the notice type is neither
	 * Text nor Image, or when no downloaded bitmap is available for an image notice. The notice is
	 * tagged only when the inflated root is the expected TextView or ImageView.
	 */
	public static View createNoticeView(ViewGroup parent, Notice notice) {
		View v = null;
		if (notice.getType() == Notice.Type.Text) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_notice_text, parent, false);
			if (v instanceof TextView) {
				((TextView) v).setText(notice.getTitle());
				v.setTag(notice);
			}
		} else if (notice.getType() == Notice.Type.Image) {
			// Uses only the bitmap ImageLoader already reports as downloaded. When that is null,
			// no view is inflated.
			Bitmap bitmap = ImageLoader.getDownloadedImage(notice.getPicUrl());
			if (bitmap != null) {
				v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_notice_img, parent, false);
				if (v instanceof ImageView) {
					((ImageView) v).setImageBitmap(bitmap);
					v.setTag(notice);
				}
			}
		}
		return v;
	}

	public static View createDivider(Activity activity, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.list_divider,
				parent, false);
		return view;
	}

	/**
	 * Same as the plain divider, but the caller picks the layout resource.
	 */
	public static View createDivider(Activity activity, ViewGroup parent,
			int layoutId) {
		View view = activity.getLayoutInflater().inflate(layoutId, parent,
				false);
		return view;
	}

	public static View createWiderDivider(Activity activity, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_divider_b2c, parent, false);
		return view;
	}

	public static View createButtonListItem(Activity activity,
			ViewGroup parent, String text, int background, Object tag,
			View.OnClickListener listener) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_big_button, parent, false);
		Button btn = (Button) view.findViewById(R.id.btn);
		btn.setText(text);
		// A background of 0 or below keeps the layout's own button background.
		if (background > 0) {
			btn.setBackgroundResource(background);
		}
		// The tag and the listener go on the inner button, not on the returned row view.
		btn.setTag(tag);
		btn.setOnClickListener(listener);
		return view;
	}

	public static View createPromptButtonListItem(Activity activity,
			ViewGroup parent, String promptText, String btnText, Object tag,
			View.OnClickListener listener) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_prompt_button, parent, false);
		TextView prompt = (TextView) view.findViewById(R.id.prompt);
		prompt.setText(promptText);
		Button btn = (Button) view.findViewById(R.id.btn);
		btn.setText(btnText);
		// As with the big button row, the tag and click listener sit on the button.
		btn.setTag(tag);
		btn.setOnClickListener(listener);
		return view;
	}

	public static View createKVListItem(Activity activity, ViewGroup parent,
			String title, String content) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_title_content, parent, false);
		TextView iv = (TextView) view.findViewById(R.id.title);
		iv.setText(title);
		TextView tv = (TextView) view.findViewById(R.id.content);
		tv.setText(content);
		return view;
	}

	public static View createIconListItem(Activity activity, ViewGroup parent,
			int iconId, String text, Object tag) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_icon_text, parent, false);
		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		iv.setImageResource(iconId);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText(text);
		view.setTag(tag);
		return view;
	}

	public static View createSectionListItem(Activity activity,
			ViewGroup parent, String text) {
		// The cast works only if the root of list_item_section is a TextView.
		TextView view = (TextView) activity.getLayoutInflater().inflate(
				R.layout.list_item_section, parent, false);
		view.setText(text);
		return view;
	}

	public static View createCouponDetailListItem(Activity activity,
			ViewGroup parent, CouponItem ci) {

		View view = activity.getLayoutInflater().inflate(
				R.layout.list_item_coupon_detail, parent, false);

		TextView coupon_code = (TextView) view.findViewById(R.id.coupon_code);
		TextView coupon_state = (TextView) view.findViewById(R.id.coupon_state);
		TextView coupon_tip = (TextView) view.findViewById(R.id.coupon_tip);

		// State 2 sets the 0xff666666 color on the code and state and the expired label, and hides
		// the tip. State 0 uses 0xffff5c05 for the code, shows the tip, and leaves the state text
		// as laid out. State 1 sets the used label in 0xffff5c05. Any other state leaves the code
		// and state fields as the layout defines them.
		if (ci.getState() == 2) {
			coupon_code.setTextColor(0xff666666);
			coupon_code.setText(ci.getId());
			coupon_state.setText("已过期");
			coupon_state.setTextColor(0xff666666);
			coupon_tip.setVisibility(View.GONE);

		} else if (ci.getState() == 0) {
			coupon_code.setTextColor(0xffff5c05);
			coupon_code.setText(ci.getId());
			coupon_tip.setVisibility(View.VISIBLE);

		} else if (ci.getState() == 1) {
			coupon_code.setTextColor(0xff666666);
			coupon_code.setText(ci.getId());
			coupon_state.setText("已使用");
			coupon_state.setTextColor(0xffff5c05);
			coupon_tip.setVisibility(View.GONE);

		}

		return view;
	}

	/**
	 * Puts the site name in 【】 brackets ahead of the title. Site "A" and title "B" give "【A】B".
	 */
	public static void setTuanListTitle(TextView tv, Tuan deal) {
		tv.setText("【" + deal.getSiteName() + "】" + deal.getTitle());
	}

	public static View getDiscountGoodsListItem(Activity activity,
			View convertView, ViewGroup parent, Youhui discount,
			boolean showDownloads, boolean isEditing, View.OnClickListener listener) {
		// The past or unpast layout is chosen only at inflation. A past row is the inflated layout
		// wrapped in a GrayscaledView. A recycled convertView keeps whichever look it was built
		// with, so it must come from a row with the same past state.
		if (convertView == null) {
			if (discount.isPast()) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_item_discount_goods_past, parent, false);
				convertView = new GrayscaledView(activity, convertView);
			} else {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_item_discount_goods_unpast, parent, false);
			}
		}
		convertView.setTag(discount);
		WebImageView pic_iv = (WebImageView) convertView
				.findViewById(R.id.icon);
		UIUtils.setWebImageUri(activity, pic_iv,
				discount.getGoodsListPicUri("12"),
				R.drawable.icon_wm_youhuiquan);
		TextView nameTv = (TextView) convertView.findViewById(R.id.title);
		nameTv.setText(discount.getTitle());
		nameTv.setTextColor(Color.BLACK);
		TextView discountNumTv = (TextView) convertView.findViewById(R.id.date);
		// A new formatter is built on each call. The start and end dates appear as yyyy.MM.dd
		// joined by a hyphen after the validity prefix.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		discountNumTv.setText("有效期:"
				+ sdf.format(discount.getStartYMD())
				+ "-"
				+ sdf.format(discount.getEndYMD()));

		TextView downLoadNumTv = (TextView) convertView
				.findViewById(R.id.download_num);
		// The use-type info and download count appear only when showDownloads is set. Otherwise
		// the field is removed from the layout.
		if (showDownloads) {
			downLoadNumTv.setText(discount.getUseTypeInfo() + ",已下载"
					+ discount.getDownloadNum() + "次");
			downLoadNumTv.setVisibility(View.VISIBLE);
		} else {
			downLoadNumTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static View getDiscountListItemNew(Activity activity,
			View convertView, ViewGroup parent, Youhui discount, GpsCoord coord) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item_discount_new, parent, false);
		}
		convertView.setTag(discount);
		// Requires the discount to carry a non-null Biz, since the logo and name come from it.
		Biz biz = discount.getBiz();
		WebImageView pic_iv = (WebImageView) convertView
				.findViewById(R.id.icon);
		UIUtils.setWebImageUri(activity, pic_iv, biz.getLogoUri(),
				R.drawable.icon_wm_youhuiquan);
		TextView nameTv = (TextView) convertView.findViewById(R.id.title);
		nameTv.setText(biz.getName());
		TextView discountNumTv = (TextView) convertView
				.findViewById(R.id.discount_num);
		discountNumTv.setText(discount.getTitle());
		TextView downLoadNumTv = (TextView) convertView
				.findViewById(R.id.download_num);
		downLoadNumTv.setText("已下载" + discount.getDownloadNum() + "次");
		TextView distanceTv = (TextView) convertView
				.findViewById(R.id.distance);
		distanceTv.setText(discount.getDistance());
		return convertView;
	}

	/**
	 * Defaults to not editing and not past, so the unpast layout is used.
	 */
	public static View getTuanListItem(Activity activity, View convertView,
			ViewGroup parent, Tuan deal, Place place) {
		return getTuanListItem(activity, convertView, parent, deal, place,
				false, false);
	}

	public static View getTuanListItem(Activity activity, View convertView,
			ViewGroup parent, Tuan deal, Place place, boolean mIsEditing,
			boolean isPast) {
		// As with discount goods, the grayscale past layout is chosen only when inflating. A
		// reused convertView must already match isPast.
		if (convertView == null) {
			if (isPast) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_item_tuan_past, parent, false);
				convertView = new GrayscaledView(activity, convertView);
			} else {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_item_tuan_unpast, parent, false);
			}
		}
		convertView.setTag(deal);
		WebImageView pic_iv = (WebImageView) convertView
				.findViewById(R.id.icon);
		UIUtils.setWebImageUri(activity, pic_iv, deal.getLogoUri(),
				R.drawable.icon_pic_empty);
		TextView name_tv = (TextView) convertView.findViewById(R.id.title);
		setTuanListTitle(name_tv, deal);
		TextView price_tv = (TextView) convertView.findViewById(R.id.price);
		TextViewUtils.setTuanPrice(price_tv, deal.getCurrentPrice());
		TextView bought_tv = (TextView) convertView.findViewById(R.id.bought);
		bought_tv.setText(deal.getBought() + "人购买");
		TextView address_tv = (TextView) convertView.findViewById(R.id.address);
		address_tv.setText(deal.getVendorAddr());
		TextView distance_tv = (TextView) convertView
				.findViewById(R.id.distance);
		// Distance is shown only when the place is the current location. Otherwise it is set to
		// empty so a recycled row does not keep an older distance.
		if (place != null && place.isCurrent()) {
			distance_tv.setText(UIUtils.getCurrentDistanceString(deal
					.getGpsCoord(), activity));
		} else {
			distance_tv.setText("");
		}
		return convertView;
	}

	public static View getBizListItem(Activity activity, View convertView,
			ViewGroup parent, Biz biz, GpsCoord coord, Place place) {
		// A row tagged with BizSearchListAdapter.sFakeBiz, compared by reference, is not reused. A
		// fresh list_item_biz is inflated instead.
		if (convertView == null
				|| convertView.getTag() == BizSearchListAdapter.sFakeBiz) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item_biz, parent, false);
		}
		convertView.setTag(biz);
		View ppc_promotion_tv = convertView
				.findViewById(R.id.ppc_promotion_tv);
		// The promotion label shows only for businesses whose IsTop is true.
		ppc_promotion_tv.setVisibility(biz.IsTop() ? View.VISIBLE : View.GONE);

		WebImageView pic_iv = (WebImageView) convertView
				.findViewById(R.id.icon);

		// The drawable passed with the logo URI depends on the rank tag, mapped through TAG2ICON.
		UIUtils.setWebImageUri(activity, pic_iv, biz.getLogoUri(), Functions.TAG2ICON.convert(biz.getRankTag()).intValue());
		TextView name_tv = (TextView) convertView.findViewById(R.id.title);
		name_tv.setText(biz.getName());

		ImageView coupon_iv = (ImageView) convertView
				.findViewById(R.id.discount);
		if (biz.hasDiscount()) {
			coupon_iv.setVisibility(View.VISIBLE);
		} else {
			coupon_iv.setVisibility(View.GONE);
		}
		ImageView tuan_iv = (ImageView) convertView.findViewById(R.id.tuan);
		if (biz.hasTuan()) {

			tuan_iv.setVisibility(View.VISIBLE);
		} else
			tuan_iv.setVisibility(View.GONE);
		MulticolorRatingBar rating = (MulticolorRatingBar) convertView
				.findViewById(R.id.rate_bar);
		rating.setRating((float) biz.getRating());
		System.out.println(biz.getName() + ":" + biz.getRating());
		TextView per_capita_tv = (TextView) convertView
				.findViewById(R.id.price);
		// TextUtils.isEmpty treats null and "" alike, so either one hides the per-capita field. A
		// price of "35" shows as "人均：35元".
		if (!TextUtils.isEmpty(biz.getPrice())) {
			per_capita_tv.setText("人均：" + biz.getPrice() + "元");
			per_capita_tv.setVisibility(View.VISIBLE);
		} else {
			per_capita_tv.setVisibility(View.GONE);
		}

		TextView address_tv = (TextView) convertView.findViewById(R.id.address);
		address_tv.setText(biz.getSpecial());
		TextView distance_tv = (TextView) convertView
				.findViewById(R.id.distance);
		// With no coord, the distance is measured from the current location; otherwise it is
		// measured from coord to the business.
		if (coord == null) {
			distance_tv.setText(UIUtils.getCurrentDistanceString(biz
					.getGpsCoord(), activity));
		} else
			distance_tv
					.setText(UIUtils.getDistanceString(coord, biz.getGpsCoord(),
							activity));
		// An around place overrides either distance and blanks the field after it was set.
		if (place != null && place.isAround()) {
			distance_tv.setText("");
		}
		return convertView;
	}

	public static View getAppItemView(Activity activity, View convertView,
			ViewGroup parent, App app) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item_app, parent, false);
		}
		// Tags the row with the App so a click can read it back.
		convertView.setTag(app);
		WebImageView pic_iv = (WebImageView) convertView
				.findViewById(R.id.icon);
		UIUtils.setWebImageUri(activity, pic_iv, app.getLogoUri(),
				R.drawable.icon_pic_empty);
		TextView name_tv = (TextView) convertView.findViewById(R.id.title);
		name_tv.setText(app.getTitle());
		TextView desc_tv = (TextView) convertView.findViewById(R.id.desc);
		desc_tv.setText(app.getDesc());
		return convertView;
	}
}
