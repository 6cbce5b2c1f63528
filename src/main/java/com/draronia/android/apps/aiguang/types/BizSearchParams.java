/*
 * Holds the state of a business search (keyword category, category string, place, sort, range and
 * filter group) and carries it between Android components as a Parcelable. The keyword and sort
 * start from shared defaults, while the range is derived from the place through the config
 * provider each time a place is supplied, so setting a place replaces any range chosen earlier.
 * writeToParcel and the private Parcel constructor must keep the same order: keyword, category,
 * place, sort, range, then a filter count followed by that many filters.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.ParcelUtils;

public class BizSearchParams implements AbType, Parcelable {

    /**
     * This initializer and the one on mSort run for every constructor, including the Parcel one,
     * which then overwrites both with the parcelled values.
     */
    private BizCategory mKeyword = BizCategoryTree.getAllCategory();

    private String      mCategory;

    private Place       mPlace;

    private BizSearchSort mSort = Env.getConfigProvider().getDefaultBizSearchSort();

    private BizSearchRange mRange;

    private Group<BizSearchFilter> mFilters = new Group<BizSearchFilter>();

    /**
     * The range is looked up only after mPlace is assigned, because the default range depends on
     * the place.
     */
    public BizSearchParams(Place place) {
        super();
        mPlace = place;
        mRange = Env.getConfigProvider().getDefaultBizSearchRange(mPlace);
    }

    public Place getPlace() {
        return mPlace;
    }

    public void setPlace(Place place) {
        this.mPlace = place;
        // Recomputes the range from the new place, so call setRange after setPlace if a custom
        // range must survive.
        mRange = Env.getConfigProvider().getDefaultBizSearchRange(mPlace);
    }

    public BizCategory getKeyword() {
        return mKeyword;
    }

    public void setKeyword(BizCategory keyword) {
        this.mKeyword = keyword;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public BizSearchSort getSort() {
        return mSort;
    }

    public void setSort(BizSearchSort sort) {
        this.mSort = sort;
    }

    public BizSearchRange getRange() {
        return mRange;
    }

    public void setRange(BizSearchRange range) {
        this.mRange = range;
    }

    public Group<BizSearchFilter> getFilters() {
        return mFilters;
    }

    public void setFilters(Group<BizSearchFilter> filters) {
        this.mFilters = filters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BizSearchParams> CREATOR = new Parcelable.Creator<BizSearchParams>() {
        public BizSearchParams createFromParcel(Parcel in) {
            return new BizSearchParams(in);
        }

        public BizSearchParams[] newArray(int size) {
            return new BizSearchParams[size];
        }
    };

    private BizSearchParams(Parcel in) {
        mKeyword = in.readParcelable(BizCategory.class.getClassLoader());
        mCategory = ParcelUtils.readStringFromParcel(in);
        mPlace = in.readParcelable(Place.class.getClassLoader());
        mSort = in.readParcelable(BizSearchSort.class.getClassLoader());
        mRange = in.readParcelable(BizSearchRange.class.getClassLoader());

        // readin filters
        int filter_size = in.readInt();
        mFilters = new Group<BizSearchFilter>();
        for (int i = 0; i < filter_size; i++) {
            BizSearchFilter bsf = in.readParcelable(BizSearchFilter.class.getClassLoader());
            mFilters.add(bsf);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mKeyword, flags);
        ParcelUtils.writeStringToParcel(out, mCategory);

        out.writeParcelable(mPlace, flags);
        out.writeParcelable(mSort, flags);
        out.writeParcelable(mRange, flags);

        // When ArrayUtils.isEmpty reports the group empty, a zero count is written and no elements
        // follow, which the reader turns into an empty group.
        if (ArrayUtils.isEmpty(mFilters)) {
            out.writeInt(0);
        } else {
            out.writeInt(mFilters.size());
            for (BizSearchFilter bsf : mFilters) {
                out.writeParcelable(bsf, flags);
            }
        }
    }

}
