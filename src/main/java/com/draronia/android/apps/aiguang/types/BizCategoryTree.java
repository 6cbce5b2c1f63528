/*
 * Builds lists of BizCategory entries for search, nearby and filter screens, and parcels a held
 * list of categories. The list builders make new BizCategory objects on each call, and the
 * category lookup matches a name against the search list. Every resource-based entry has its label
 * looked up through the AiguangApplication singleton, so that instance must exist before any
 * builder that takes a string resource runs. Entries built from resources get Long.MIN_VALUE as
 * last-use time, while getAllCategoryList uses 0L. Parcelling writes the list size and then each
 * entry, and the Parcel constructor reads them back in the same order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangApplication;
import com.draronia.android.common.types.AbType;

import java.util.ArrayList;
import java.util.List;

public class BizCategoryTree implements AbType, Parcelable {

    /**
     * Only the Parcel constructor and writeToParcel touch this list; none of the list builders
     * read or fill it.
     */
    private List<BizCategory> mCategoryList;

    public BizCategoryTree() {
        mCategoryList = new ArrayList<BizCategory>();
    }

    /**
     * Reads the count written first by writeToParcel, then that many parcelables in order, so the
     * two methods must change together.
     */
    public BizCategoryTree(Parcel in) {
        int category_size = in.readInt();

        mCategoryList = new ArrayList<BizCategory>(category_size);

        for (int i = 0; i < category_size; i++) {
            BizCategory bc = in.readParcelable(BizCategory.class.getClassLoader());
            mCategoryList.add(bc);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The size goes first so the Parcel constructor knows how many entries to read back.
        int category_size = mCategoryList.size();
        out.writeInt(category_size);

        for (int i = 0; i < category_size; i++) {
            out.writeParcelable(mCategoryList.get(i), flags);
        }
    }

    /**
     * Returns a new list of 14 top-level categories with ids "1" to "14", all of type CATEGORY
     * with parent "0", in this fixed order. Because each call builds a fresh list, callers may
     * change it freely; getCategory and getFilterCategoryList both depend on this list.
     */
    public List<BizCategory> getSearchCategoryList() {
        List<BizCategory> cates = new ArrayList<BizCategory>();

        cates.add(createBizCategory("1", R.string.food, R.drawable.icon_food,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("2", R.string.entertainment, R.drawable.icon_entertainment,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("3", R.string.shopping, R.drawable.icon_shopping,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("4", R.string.beauty, R.drawable.icon_beauty,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("5", R.string.hotel, R.drawable.icon_hotel,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("6", R.string.travel, R.drawable.icon_travel,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("7", R.string.bank, R.drawable.icon_bank,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("8", R.string.training, R.drawable.icon_training,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("9", R.string.traffic, R.drawable.icon_traffic,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("10", R.string.life, R.drawable.icon_life,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("11", R.string.car, R.drawable.icon_car,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("12", R.string.medical, R.drawable.icon_medical,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("13", R.string.fitness, R.drawable.icon_fitness,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        cates.add(createBizCategory("14", R.string.building, R.drawable.icon_building,
                BizCategory.SearchKeywordType.CATEGORY, "0"));

        return cates;
    }

    /**
     * The city must be non-null, since its flags are read first. The optional group-buying and
     * discount entries carry a null id, type and parent. They come before the fixed entries, and
     * the list ends with an ALL entry with id "0" and a MORE_CATEGORY entry. For example, a city
     * where only hasTuan is true yields group buying first, then food.
     */
    public List<BizCategory> getNearbyCategoryList(City city) {
        List<BizCategory> cates = new ArrayList<BizCategory>();

        if (city.hasTuan()) {
            cates.add(createBizCategory(null, R.string.group_buying,
                    R.drawable.icon_nearby_tuan, null, null));
        }
        if (city.hasDiscount()) {
            cates.add(createBizCategory(null, R.string.discount, R.drawable.icon_nearby_discount,
                    null, null));
        }

        // cid==1
        cates.add(createBizCategory("1", R.string.food,
                R.drawable.icon_food, BizCategory.SearchKeywordType.CATEGORY,
                "0"));

        // 快餐、饭
        cates.add(createBizCategory("1001", R.string.fast_food_snack_near, R.drawable.icon_fast_food,
                BizCategory.SearchKeywordType.KEYWORD, "1"));
        //咖啡馆cid==2
        cates.add(createBizCategory("2001", R.string.coffee_near, R.drawable.icon_coffee,
                BizCategory.SearchKeywordType.KEYWORD, "2"));

        // Several entries below share id "10000" and some have a null parent, so an entry cannot
        // be found by id alone; the label and type tell them apart.
        cates.add(createBizCategory("10000", R.string.nightclub, R.drawable.icon_nightclub,
                BizCategory.SearchKeywordType.KEYWORD, null));

        cates.add(createBizCategory("10000", R.string.massage, R.drawable.icon_massage,
        BizCategory.SearchKeywordType.CATEGORY, null));

        cates.add(createBizCategory("10000", R.string.bar, R.drawable.icon_bar,
        BizCategory.SearchKeywordType.CATEGORY, null));
        
        cates.add(createBizCategory("10000", R.string.ktv, R.drawable.icon_ktv,
        BizCategory.SearchKeywordType.KEYWORD, null));
        
        // 茶馆cid==2
        cates.add(createBizCategory("2002", R.string.tea_near, R.drawable.icon_tea,
                BizCategory.SearchKeywordType.KEYWORD, "2"));

        // cid==5
        cates.add(createBizCategory("5001", R.string.hotel_near, R.drawable.icon_hotel,
                BizCategory.SearchKeywordType.CATEGORY, "5"));

        //cid==10
        cates.add(createBizCategory("10000", R.string.gas_near, R.drawable.icon_gas,
                BizCategory.SearchKeywordType.KEYWORD, "10"));

        // 停车场
        cates.add(createBizCategory("10000", R.string.park, R.drawable.icon_park,
                BizCategory.SearchKeywordType.CATEGORY, null));

        // 银行
        cates.add(createBizCategory("7001", R.string.bank_near, R.drawable.icon_bank,
                BizCategory.SearchKeywordType.CATEGORY, "7"));

        // 超市
        cates.add(createBizCategory("3002", R.string.store_near, R.drawable.icon_store,
                BizCategory.SearchKeywordType.KEYWORD, "3"));

        // 商场
        cates.add(createBizCategory("3003", R.string.market_near, R.drawable.icon_market,
                BizCategory.SearchKeywordType.CATEGORY, "3"));

        // 医院
        cates.add(createBizCategory("12001", R.string.medical_near, R.drawable.icon_medical,
                BizCategory.SearchKeywordType.CATEGORY, "12"));

        cates.add(createBizCategory("10000", R.string.near_travel, R.drawable.icon_travel,
                BizCategory.SearchKeywordType.CATEGORY, "12"));
        
        // 厕所
        cates.add(createBizCategory("14002", R.string.wc_near, R.drawable.icon_wc,
                BizCategory.SearchKeywordType.KEYWORD, "14"));

        
        //随便看看
        cates.add(createBizCategory("0", R.string.look_around,
        		R.drawable.icon_guang,
                BizCategory.SearchKeywordType.ALL, "0"));
        
        // 更多类别
        cates.add(createBizCategory(null, R.string.more_category, R.drawable.icon_more_category,
                BizCategory.SearchKeywordType.MORE_CATEGORY, null));
        

        return cates;
    }

    // NOTE: different from the search category list
    public List<BizCategory> getNearByFilterCategoryList() {
        // Holds the same fixed entries as getNearbyCategoryList, without the city-dependent ones
        // at the front or the look-around and more-category entries at the end.
        List<BizCategory> cates = new ArrayList<BizCategory>();

        // cid==1
        cates.add(createBizCategory("1", R.string.food,
                R.drawable.icon_food, BizCategory.SearchKeywordType.CATEGORY,
                "0"));

        // 快餐、饭
        cates.add(createBizCategory("1001", R.string.fast_food_snack_near, R.drawable.icon_fast_food,
                BizCategory.SearchKeywordType.KEYWORD, "1"));
        //咖啡馆cid==2
        cates.add(createBizCategory("2001", R.string.coffee_near, R.drawable.icon_coffee,
                BizCategory.SearchKeywordType.KEYWORD, "2"));

        cates.add(createBizCategory("10000", R.string.nightclub, R.drawable.icon_nightclub,
                BizCategory.SearchKeywordType.KEYWORD, null));

        cates.add(createBizCategory("10000", R.string.massage, R.drawable.icon_massage,
        BizCategory.SearchKeywordType.CATEGORY, null));

        cates.add(createBizCategory("10000", R.string.bar, R.drawable.icon_bar,
        BizCategory.SearchKeywordType.CATEGORY, null));
        
        cates.add(createBizCategory("10000", R.string.ktv, R.drawable.icon_ktv,
        BizCategory.SearchKeywordType.KEYWORD, null));
        
        // 茶馆cid==2
        cates.add(createBizCategory("2002", R.string.tea_near, R.drawable.icon_tea,
                BizCategory.SearchKeywordType.KEYWORD, "2"));

        // cid==5
        cates.add(createBizCategory("5001", R.string.hotel_near, R.drawable.icon_hotel,
                BizCategory.SearchKeywordType.CATEGORY, "5"));

        //cid==10
        cates.add(createBizCategory("10000", R.string.gas_near, R.drawable.icon_gas,
                BizCategory.SearchKeywordType.KEYWORD, "10"));

        // 停车场
        cates.add(createBizCategory("10000", R.string.park, R.drawable.icon_park,
                BizCategory.SearchKeywordType.CATEGORY, null));

        // 银行
        cates.add(createBizCategory("7001", R.string.bank_near, R.drawable.icon_bank,
                BizCategory.SearchKeywordType.CATEGORY, "7"));

        // 超市
        cates.add(createBizCategory("3002", R.string.store_near, R.drawable.icon_store,
                BizCategory.SearchKeywordType.KEYWORD, "3"));

        // 商场
        cates.add(createBizCategory("3003", R.string.market_near, R.drawable.icon_market,
                BizCategory.SearchKeywordType.CATEGORY, "3"));

        // 医院
        cates.add(createBizCategory("12001", R.string.medical_near, R.drawable.icon_medical,
                BizCategory.SearchKeywordType.CATEGORY, "12"));

        cates.add(createBizCategory("10000", R.string.near_travel, R.drawable.icon_travel,
                BizCategory.SearchKeywordType.CATEGORY, "12"));
        
        // 厕所
        cates.add(createBizCategory("14002", R.string.wc_near, R.drawable.icon_wc,
                BizCategory.SearchKeywordType.KEYWORD, "14"));
        
        // Inserting at index 0 after the list is built puts the ALL entry from getAllCategory
        // first and shifts every other entry down by one.
        cates.add(0, getAllCategory());

        return cates;
    }

    /**
     * The selected argument is not read; the result is always a fresh copy of
     * getSearchCategoryList.
     */
    public List<BizCategory> getFilterCategoryList(BizCategory selected) {
        List<BizCategory> cates = getSearchCategoryList();

        return cates;
    }

    /**
     * Makes one entry per literal name, in the array's order. Every entry has id "1", icon 0, type
     * CATEGORY, parent "0" and last-use time 0L, so entries differ only by name.
     */
    public static List<BizCategory> getAllCategoryList() {
        List<BizCategory> cates = new ArrayList<BizCategory>();
        String[] str = new String[] { "餐馆", "宾馆酒店", "小区", "蛋糕房", "咖啡", "景点", "冷饮店", "茶馆",
                "美容美发",
                "KTV", "酒吧", "超市", "体育健身", "电影院", "商场", "医院", "摄影", "汽车", "学校", "书店",
                "洗浴按摩", "度假村", "银行", "家居建材", "舞厅", "网吧", "家电商场", "游乐园", "药店", "快餐",
                "娱乐城", "夜总会", "家政服务", "驾校", "公园", "剧场", "小吃", "停车场", "房屋中介", "电子游戏厅",
                "加油站", "ATM", "迪厅", "博物馆", "俱乐部", "餐厅", "展览馆" };

        for (String s : str) {
            // Uses the static String overload, so no resource lookup or application instance is
            // needed here.
            cates.add(createBizCategory("1", s, 0, BizCategory.SearchKeywordType.CATEGORY, "0", 0L));
        }

        return cates;
    }

    /**
     * Sets each field through its setter and touches no application state, which lets static
     * methods use it.
     */
    private static BizCategory createBizCategory(String id, String name, int icon,
            BizCategory.SearchKeywordType searchType, String parentId, long lastUseTime) {
        BizCategory bc = new BizCategory();
        bc.setId(id);
        bc.setName(name);
        bc.setIcon(icon);
        bc.setSearchType(searchType);
        bc.setParentId(parentId);
        bc.setLastUseTime(lastUseTime);

        return bc;
    }

    private BizCategory createBizCategory(String id, int strResId, int icon,
            BizCategory.SearchKeywordType searchType, String parentId) {
        // Resolves the label through the application singleton, so this overload works only after
        // the application instance exists.
        String name = AiguangApplication.getInstance().getString(strResId);
        return createBizCategory(id, name, icon, searchType, parentId, Long.MIN_VALUE);
    }

    /**
     * The argument must be non-null, because equals is called on it. Two literal names map
     * straight to the ALL entry. Any other name is matched against the localized labels of
     * getSearchCategoryList, and the first match wins. If nothing matches, the name becomes a
     * KEYWORD category with id "100" and parent "0".
     */
    public static BizCategory getCategory(String category) {
        if (category.equals("随便看看") || category.equals("所有类别")) {
            return getAllCategory();
        }
        // A throwaway tree is created only to reach the instance builder; its parcel list plays no
        // part in the lookup.
        List<BizCategory> cates = new BizCategoryTree().getFilterCategoryList(null);
        for (BizCategory c : cates) {
            if (c.getName().equals(category)) {
                return c;
            }
        }

        // Unknown names become a keyword search
        BizCategory bc = new BizCategory();
        // Icon 0 marks this keyword entry as having no drawable, the same value used by
        // getAllCategoryList.
        bc.setIcon(0);
        bc.setId("100");
        bc.setName(category);
        bc.setParentId("0");
        bc.setSearchType(BizCategory.SearchKeywordType.KEYWORD);
        return bc;
    }

    /**
     * Builds a new ALL entry with id "0" and parent "0" on each call; it differs from
     * getGuangCategory only in its name.
     */
    public static BizCategory getAllCategory() {
        return createBizCategory("0", "全部", 0, BizCategory.SearchKeywordType.ALL, "0",
                Long.MIN_VALUE);
    }
    
    /**
     * Same ALL type, id and parent as getAllCategory, but under the other name that getCategory
     * also maps to ALL.
     */
    public static BizCategory getGuangCategory() {
        return createBizCategory("0", "随便看看", 0, BizCategory.SearchKeywordType.ALL, "0",
                Long.MIN_VALUE);
    }

    /**
     * Android uses this creator to rebuild trees from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<BizCategoryTree> CREATOR = new Parcelable.Creator<BizCategoryTree>() {
        @Override
        public BizCategoryTree createFromParcel(Parcel source) {
            return new BizCategoryTree(source);
        }

        @Override
        public BizCategoryTree[] newArray(int size) {
            return new BizCategoryTree[size];
        }
    };

}
