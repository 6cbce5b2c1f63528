/*
 * Describes one search filter: a title, a key shared by all its options, two whitespace-separated
 * lists of option labels and values, and the option currently chosen. getOptions pairs the two
 * lists by position into BizSearchOption objects and always puts an unrestricted "不限" option
 * first. setSelectedAsAll selects that same option. Title, key, both lists and the selection go
 * through a Parcel in one fixed order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

/**
 * The filter for business search.
 * 
 */
public class BizSearchFilter implements AbType, Parcelable {

    public static final Parcelable.Creator<BizSearchFilter> CREATOR = new Creator<BizSearchFilter>() {

        @Override
        public BizSearchFilter createFromParcel(Parcel source) {
            return new BizSearchFilter(source);
        }

        @Override
        public BizSearchFilter[] newArray(int size) {
            return new BizSearchFilter[size];
        }
    };

    private String mTitle;// filter的标题
    private String mKey;// filter的key
    private String mItemNames;// filter的所有可用的值列表, 以空白分隔
    private String mItemValues;// filter的所有可用的值对应的英文名称列表, 以空白分隔
    private BizSearchOption mSelected;

    /**
     * Constructor
     */
    public BizSearchFilter() {

    }

    /**
     * Restore a BizSearchFilter instance from a Parcel instance.
     */
    public BizSearchFilter(Parcel in) {
        mTitle = ParcelUtils.readStringFromParcel(in);

        mKey = ParcelUtils.readStringFromParcel(in);

        mItemNames = ParcelUtils.readStringFromParcel(in);

        mItemValues = ParcelUtils.readStringFromParcel(in);

        // The selected option is written as a nested Parcelable, so BizSearchOption's class loader
        // is passed to rebuild it.
        mSelected = in.readParcelable(BizSearchOption.class.getClassLoader());
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setItemNames(String item_names) {
        this.mItemNames = item_names;
    }

    public void setItemValues(String item_values) {
        this.mItemValues = item_values;
    }

    public void setSelected(BizSearchOption bso) {
        mSelected = bso;
    }

    public BizSearchOption getSelected() {
        return mSelected;
    }

    /**
     * Builds a fresh option instead of reusing one from getOptions. BizSearchOption.equals
     * compares key, name and value, so it still matches the first entry of getOptions.
     */
    public void setSelectedAsAll() {
        mSelected = createAllOption();
    }

    /**
     * Builds a new group on every call, so changes to the returned group do not affect the filter.
     */
    public Group<BizSearchOption> getOptions() {
        Group<BizSearchOption> options = new Group<BizSearchOption>();

        if (!TextUtils.isEmpty(mItemNames) && !TextUtils.isEmpty(mItemValues)) {
            String[] names = mItemNames.split("\\s");
            String[] values = mItemValues.split("\\s");

            // Lists of different lengths are dropped entirely rather than partly paired, so names
            // "A B C" with values "a b" yield only the "不限" option.
            if (names.length == values.length && names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    BizSearchOption bso = new BizSearchOption();
                    bso.setKey(mKey);
                    bso.setName(names[i]);
                    bso.setValue(values[i]);

                    options.add(bso);
                }
            }
        }

        // Inserted at index 0 after the loop, so the unrestricted option comes first even when the
        // lists are empty or mismatched. With names "A B" and values "a b" the result is 不限, A/a,
        // B/b.
        options.add(0, createAllOption());
        return options;
    }

    /**
     * Uses an empty value with this filter's key; BizSearchOption.isAll recognises the option by
     * its name alone.
     */
    private BizSearchOption createAllOption() {
        BizSearchOption bso = new BizSearchOption();
        bso.setKey(mKey);
        bso.setName("不限");
        bso.setValue("");

        return bso;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeStringToParcel(out, mTitle);

        ParcelUtils.writeStringToParcel(out, mKey);

        ParcelUtils.writeStringToParcel(out, mItemNames);

        ParcelUtils.writeStringToParcel(out, mItemValues);

        out.writeParcelable(mSelected, flags);
    }
}
