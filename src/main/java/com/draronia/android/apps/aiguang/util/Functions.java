/*
 * Provides shared, stateless converters that turn categories, places, navigation items, search
 * ranges and plain strings into display labels, drawable ids or option wrappers. Two lookup
 * tables, filled once in the static initializer, map category names to drawables: one for
 * navigation icons and one for business tag icons. TAG2ICON also asks the category factory from
 * Env for each tag's level, so the category data must be loaded before it runs.
 * NEARBY_NAVITEM2STRING falls back to NAVITEM2STRING, PlaceOption labels itself through
 * PLACE2STRING_EX, and STRING2PLACE turns the two fixed labels that PLACE2STRING_EX produces back
 * into the matching special places.
 */
package com.draronia.android.apps.aiguang.util;

import android.text.TextUtils;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.MainNavigationAdapter;
import com.draronia.android.apps.aiguang.types.BizSearchOption;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.BizSearchSort;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.widget.BaseOption;
import com.draronia.android.common.utils.Converter;

import java.util.HashMap;

public final class Functions {

    /**
     * Keyed by exact category name and read only by NAVITEM2ICONRES; a name with no entry gives -1
     * there.
     */
    private static HashMap<String, Integer> sNavIconMap = new HashMap<String, Integer>();
    /**
     * Keyed by business tag, with several aliases sharing one drawable; a tag with no entry here
     * is ignored entirely by TAG2ICON.
     */
    private static HashMap<String, Integer> sBizIconMap = new HashMap<String, Integer>();

    static {
        sNavIconMap.put("美食", R.drawable.icon_food);
        sNavIconMap.put("小吃快餐", R.drawable.icon_fast_food);
        sNavIconMap.put("咖啡厅", R.drawable.icon_coffee);
        sNavIconMap.put("夜总会", R.drawable.icon_nightclub);
        sNavIconMap.put("洗浴按摩", R.drawable.icon_massage);
        sNavIconMap.put("酒吧", R.drawable.icon_bar);
        sNavIconMap.put("KTV", R.drawable.icon_ktv);
        sNavIconMap.put("茶馆", R.drawable.icon_tea);
        sNavIconMap.put("宾馆酒店", R.drawable.icon_hotel);
        sNavIconMap.put("加油站", R.drawable.icon_gas);
        sNavIconMap.put("停车场", R.drawable.icon_park);
        sNavIconMap.put("ATM", R.drawable.icon_bank);
        sNavIconMap.put("便利店", R.drawable.icon_store);
        sNavIconMap.put("超市", R.drawable.icon_market);
        sNavIconMap.put("药店", R.drawable.icon_medical);
        sNavIconMap.put("景点", R.drawable.icon_travel);
        sNavIconMap.put("公厕", R.drawable.icon_wc);

        sBizIconMap.put("美食", R.drawable.icon_wm_food);
        sBizIconMap.put("小吃快餐", R.drawable.icon_wm_snack);
        sBizIconMap.put("小吃", R.drawable.icon_wm_snack);
        sBizIconMap.put("休闲娱乐", R.drawable.icon_wm_entertainment);
        sBizIconMap.put("夜总会", R.drawable.icon_wm_nightclub);
        sBizIconMap.put("洗浴按摩", R.drawable.icon_wm_massage);
        sBizIconMap.put("KTV", R.drawable.icon_wm_entertainment);
        sBizIconMap.put("酒吧", R.drawable.icon_wm_bar);
        sBizIconMap.put("茶馆", R.drawable.icon_wm_tea);
        sBizIconMap.put("咖啡厅", R.drawable.icon_wm_coffee);
        sBizIconMap.put("购物", R.drawable.icon_wm_shopping);
        sBizIconMap.put("便利店", R.drawable.icon_wm_store);
        sBizIconMap.put("超市", R.drawable.icon_wm_market);
        sBizIconMap.put("丽人", R.drawable.icon_wm_beauty);
        sBizIconMap.put("美发", R.drawable.icon_wm_beauty);
        sBizIconMap.put("宾馆酒店", R.drawable.icon_wm_hotel);
        sBizIconMap.put("酒店", R.drawable.icon_wm_hotel);
        sBizIconMap.put("旅游景点", R.drawable.icon_wm_travel);
        sBizIconMap.put("景点", R.drawable.icon_wm_travel);
        sBizIconMap.put("金融银行", R.drawable.icon_wm_bank);
        sBizIconMap.put("银行ATM", R.drawable.icon_wm_bank);
        sBizIconMap.put("ATM", R.drawable.icon_wm_bank);
        sBizIconMap.put("教育培训", R.drawable.icon_wm_training);
        sBizIconMap.put("交通出行", R.drawable.icon_wm_traffic);
        sBizIconMap.put("生活服务", R.drawable.icon_wm_life);
        sBizIconMap.put("公厕", R.drawable.icon_wm_wc);
        sBizIconMap.put("加油站", R.drawable.icon_wm_gas);
        sBizIconMap.put("停车场", R.drawable.icon_wm_park);
        sBizIconMap.put("汽车服务", R.drawable.icon_wm_car);
        sBizIconMap.put("医疗服务", R.drawable.icon_wm_medical);
        sBizIconMap.put("药店", R.drawable.icon_wm_medical);
        sBizIconMap.put("运动健身", R.drawable.icon_wm_fitness);
        sBizIconMap.put("楼宇小区", R.drawable.icon_wm_building);
        sBizIconMap.put("小区", R.drawable.icon_wm_building);
    }

    /**
     * Among the space-separated tags that have an entry in sBizIconMap, picks the icon of the tag
     * whose category level is highest; for example, if one tag has level 1 and a later one has
     * level 2, the later tag's icon wins. An empty input, or one where no tag matches, gives the
     * empty-picture drawable.
     */
    public static final Converter<String, Integer> TAG2ICON = new Converter<String, Integer>() {
        @Override
        public Integer convert(String src) {
            if (!TextUtils.isEmpty(src)) {
                // Splitting on a single space means runs of spaces produce empty tags, which have
                // no map entry and are skipped.
                String[] tags = src.split(" ");
                int max_level = 0;
                int res = R.drawable.icon_pic_empty;
                for (String tag : tags) {
                    if (sBizIconMap.get(tag) != null) {
                        Category cat = Env.getCategoryFactory().findCategoryByName(tag);
                        // The strict comparison keeps the first tag on a tie, and because
                        // max_level starts at 0, a matching tag whose level is 0 or below never
                        // replaces the default icon.
                        if (cat.getLevel() > max_level) {
                            max_level = cat.getLevel();
                            res = sBizIconMap.get(tag);
                        }
                    }
                }
                return res;
            }
            return R.drawable.icon_pic_empty;
        }
    };

    public static final Converter<Category, String> CATEGORY2STRING = new Converter<Category, String>() {
        @Override
        public String convert(Category src) {
            return src.getName();
        }
    };

    public static final Converter<Place, String> PLACE2STRING = new Converter<Place, String>() {
        @Override
        public String convert(Place src) {
            return src.getAddress();
        }
    };

    /**
     * The current-place and city checks run before the address, so those places get fixed labels;
     * a null address becomes an empty string, whereas PLACE2STRING returns the address unchanged.
     */
    public static final Converter<Place, String> PLACE2STRING_EX = new Converter<Place, String>() {
        @Override
        public String convert(Place place) {
            if (place.isCurrent()) {
                return "当前位置";
            }
            if (place.isCity()) {
                return "全市";
            }
            return place.getAddress() != null ? place.getAddress() : "";
        }
    };

    /**
     * Builds "address - name", adding the separator only after a non-empty address. For example,
     * address "A" and name "B" give "A - B", address "A" alone gives "A - ", and neither gives "".
     */
    public static final Converter<Place, String> PLACE2FULLSTRING = new Converter<Place, String>() {
        @Override
        public String convert(Place place) {
            if (place.isCurrent()) {
                return "当前位置";
            }
            if (place.isCity()) {
                return "全市";
            }

            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(place.getAddress())) {
                sb.append(place.getAddress());
                sb.append(" - ");
            }
            if (!TextUtils.isEmpty(place.getName())) {
                sb.append(place.getName());
            }
            return sb.toString();
        }
    };

    public static final Converter<Place, String> PLACE2STAT = new Converter<Place, String>() {
        @Override
        public String convert(Place place) {
            // The result depends only on whether the user has marked the place as a favourite.
            return place.isUserFav() ? "3" : "2";
        }
    };

    /**
     * Only YOUHUI and TUAN get their own labels here. Every other type is passed to
     * NAVITEM2STRING, which is read when convert runs rather than when this object is built, so
     * declaring it later in the class is fine once class initialisation has finished.
     */
    public static final Converter<MainNavigationAdapter.NavigationItem, String> NEARBY_NAVITEM2STRING = new Converter<MainNavigationAdapter.NavigationItem, String>() {
        @Override
        public String convert(MainNavigationAdapter.NavigationItem src) {
            String result = "";
            switch (src.getType()) {
                case YOUHUI:
                    result = "附近优惠";
                    break;
                case TUAN:
                    result = "附近团购";
                    break;
                default:
                    result = NAVITEM2STRING.convert(src);
                    break;
            }
            return result;
        }
    };

    /**
     * Each fixed type maps to a constant label, CATEGORY uses the category's own name, and any
     * type not listed yields "".
     */
    public static final Converter<MainNavigationAdapter.NavigationItem, String> NAVITEM2STRING = new Converter<MainNavigationAdapter.NavigationItem, String>() {
        @Override
        public String convert(MainNavigationAdapter.NavigationItem src) {
            String result = "";
            switch (src.getType()) {
                case YOUHUI:
                    result = "优惠";
                    break;
                case TUAN:
                    result = "团购";
                    break;
                case MORE:
                    result = "更多分类";
                    break;
                case AIGUANG:
                    result = "随便看看";
                    break;
                case FAV_BIZ:
                    result = "关注的商户";
                    break;
                case FAV_PLACE:
                    result = "关注的地点";
                    break;
                case MY_COUPONS:
                    result = "收藏的优惠券";
                    break;
                case MY_TUANS:
                    result = "收藏的团购";
                    break;
                case CATEGORY:
                    result = src.getCategory().getName();
                    break;
                default:
                    result = "";
                    break;
            }
            return result;
        }
    };

    /**
     * Here -1 means there is no icon; MY_COUPONS and MY_TUANS reuse the YOUHUI and TUAN drawables.
     */
    public static final Converter<MainNavigationAdapter.NavigationItem, Integer> NAVITEM2ICONRES = new Converter<MainNavigationAdapter.NavigationItem, Integer>() {
        @Override
        public Integer convert(MainNavigationAdapter.NavigationItem src) {
            Integer result = -1;
            switch (src.getType()) {
                case YOUHUI:
                    result = R.drawable.icon_nearby_discount;
                    break;
                case TUAN:
                    result = R.drawable.icon_nearby_tuan;
                    break;
                case MORE:
                    result = R.drawable.icon_more_category;
                    break;
                case AIGUANG:
                    result = R.drawable.icon_guang;
                    break;
                case FAV_BIZ:
                    result = R.drawable.icon_my_followed;
                    break;
                case FAV_PLACE:
                    result = R.drawable.icon_my_place;
                    break;
                case MY_COUPONS:
                    result = R.drawable.icon_nearby_discount;
                    break;
                case MY_TUANS:
                    result = R.drawable.icon_nearby_tuan;
                    break;
                case CATEGORY:
                    Integer x = sNavIconMap.get(src.getCategory().getName());
                    // A category name missing from sNavIconMap is turned into the same -1 sentinel
                    // as the other unmatched cases.
                    result = x != null ? x : -1;
                    break;
                default:
                    result = -1;
                    break;
            }
            return result;
        }
    };

    /**
     * Reverses the two fixed labels from PLACE2STRING_EX into the current place and a city-wide
     * place for the city stored in Preference. Any other string, null included since both equals
     * checks fail, becomes a new place in that city with the string as its address.
     */
    public static final Converter<String, Place> STRING2PLACE = new Converter<String, Place>() {
        @Override
        public Place convert(String src) {
            Place p ;
            if ("当前位置".equals(src)) {
                p = Place.getCurrentPlace();
            } else if ("全市".equals(src)) {
                p = Place.getCityPlace(Preference.getInstance().getCityName());
            } else {
                p = new Place();
                p.setCity(Preference.getInstance().getCityName());
                p.setAddress(src);
            }
            return p;
        }
    };

    /**
     * Only RADIUS produces text; ADVANCE, CITY and any other type give "".
     */
    public static final Converter<BizSearchRange, String> BIZSEARCHRANGE2STRING = new Converter<BizSearchRange, String>() {
        @Override
        public String convert(BizSearchRange src) {
            String result = "";
            switch (src.getType()) {
                case ADVANCE:
                    result = "";
                    break;
                case CITY:
                    result = "";
                    break;
                case RADIUS:
                    int range = src.getRadius();
                    // For example, 800 gives "800m", 2000 gives "2km" and 1500 gives "1.5km".
                    // String.format uses the default locale, so the decimal separator follows the
                    // device settings.
                    result = range < 1000 ? range + "m" : (range % 1000 == 0 ? range / 1000 + "km" : String.format("%.1fkm", range/1000f));
                    break;
                default:
                    result = "";
                    break;
            }
            return result;
        }
    };

    public static final Converter<Integer, String> BIZSEARCHCIRCLE2STRING = new Converter<Integer, String>() {
        @Override
        public String convert(Integer range) {
            // Uses the same metre and kilometre formatting as the RADIUS case, but zero or a
            // negative range gives the fixed unlimited label. A null range throws
            // NullPointerException when it is unboxed for the comparison.
            return range <= 0 ? "不限" : (range < 1000 ? range + "m" : (range % 1000 == 0 ? range / 1000 + "km" : String.format("%.1fkm", range/1000f)));
        }
    };

    /**
     * Generic factory so that each typed constant below can share one wrapping rule; each call
     * returns a new converter that puts the value in a plain BaseOption without overriding its
     * label.
     */
    private static <T> Converter<T,BaseOption<T>> createSimpleOptionConverter(){
        return new Converter<T, BaseOption<T>>(){

            @Override
            public BaseOption<T> convert(T src) {
                return new BaseOption<T>(src);
            }
        };
    }

    public static final Converter<BizSearchSort, BaseOption<BizSearchSort>> BIZSEARCHSORT2OPTION = createSimpleOptionConverter();

    /**
     * Wraps the place in PlaceOption rather than a plain BaseOption, so the option's label comes
     * from PLACE2STRING_EX.
     */
    public static final Converter<Place,PlaceOption> PLACE2OPTION=new Converter<Place,PlaceOption>(){
        @Override
        public PlaceOption convert(Place src) {
            return new PlaceOption(src);
        }
    };

    public static class PlaceOption extends BaseOption<Place> {
        public PlaceOption(Place data) {
            super(data);
        }

        @Override
        public String getOptionName() {
            // Passes get() through PLACE2STRING_EX, so the current place and the city show their
            // fixed labels and other places show their address, or an empty string when there is
            // none.
            return PLACE2STRING_EX.convert(get());
        }
    }

    public static final Converter<String, BaseOption<String>> STRING2OPTION = createSimpleOptionConverter();

    public static final Converter<BizSearchOption, BaseOption<BizSearchOption>> BIZSEARCHOPTION2OPTION = createSimpleOptionConverter();

    /**
     * The class holds only static members, and this private constructor blocks instantiation.
     */
    private Functions(){}
}
