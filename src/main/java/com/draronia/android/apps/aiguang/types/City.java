/*
 * Describes one city: its name and pinyin forms, flags for tuan, discount and hot status, a flat
 * list of area names, and a list of districts with their own areas. Areas arrive as '|'-separated
 * strings that splitAreas breaks up, and toJsonObject joins them back with the same separators.
 * City objects also feed Place lists and a BizCircleTree built from the areas. They travel through
 * Android parcels via the private Parcel constructor and writeToParcel, which must keep the same
 * field order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class City implements AbType, Parcelable {
    /**
     * One district name with the areas inside it; only setDistrictAreas builds these.
     */
    private static class District {
        public String mName;
        public List<String> mAreas = new ArrayList<String>();
    }

    private String mName;
    private String mPinyin;
    private String mPinyinShort;
    private boolean mHasTuan;
    private boolean mHasDiscount;
    private boolean mIsHot;
    private List<String> mAreas = new ArrayList<String>();
    private List<District> mDistricts = new ArrayList<District>();

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {

        public City createFromParcel(final Parcel source) {
            return new City(source);
        }

        public City[] newArray(final int size) {
            return new City[size];
        }
    };

    public City() {

    }

    public City(String name, String pinyin, String pinyinShort, boolean hasTuan, boolean hasDiscount, boolean isHot,
            List<String> areas) {
        mName = name;
        mPinyin = pinyin;
        mPinyinShort = pinyinShort;
        mHasTuan = hasTuan;
        mHasDiscount = hasDiscount;
        mIsHot = isHot;
        mAreas = areas;
    }

    /**
     * Takes the flags and the area and district lists from newCity without copying them, so both
     * cities then share the same list objects; name and pinyin stay unchanged.
     */
    public void updateStatus(City newCity) {
        mHasTuan = newCity.hasTuan();
        mHasDiscount = newCity.hasDiscount();
        mIsHot = newCity.isHot();
        mAreas = newCity.mAreas;
        mDistricts = newCity.mDistricts;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Tests the prefix against the name, the full pinyin and the short pinyin; a null field never
     * matches, and an empty prefix matches any city that has at least one non-null field.
     */
    public boolean match(String prefix) {
        boolean nameMatch = mName != null ? mName.startsWith(prefix) : false;
        boolean pinyinMatch = mPinyin != null ? mPinyin.startsWith(prefix) : false;
        boolean pinyinShortMatch = mPinyinShort != null ? mPinyinShort.startsWith(prefix) : false;
        return nameMatch || pinyinMatch || pinyinShortMatch;
    }

    public void setPinyin(String pinyin) {
        mPinyin = pinyin;
    }

    public void setPinyinshort(String pinyinshort) {
        mPinyinShort = pinyinshort;
    }

    public boolean hasTuan() {
        return mHasTuan;
    }

    public void setHasTuan(boolean hasTuan) {
        mHasTuan = hasTuan;
    }

    public boolean hasDiscount() {
        return mHasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        mHasDiscount = hasDiscount;
    }

    public boolean isHot() {
        return mIsHot;
    }

    public void setIsHot(boolean isHot) {
        mIsHot = isHot;
    }

    public void setAreas(String areas) {
        mAreas = splitAreas(areas);
    }

    /**
     * districts and areas are parallel lists matched by index, so district i gets splitAreas of
     * areas.get(i). areas needs at least as many entries as districts, or get throws
     * IndexOutOfBoundsException.
     */
    public void setDistrictAreas(List<String> districts, List<String> areas) {
        mDistricts.clear();
        for (int i = 0; i < districts.size(); ++i) {
            District d = new District();
            d.mName = districts.get(i);
            d.mAreas = splitAreas(areas.get(i));
            mDistricts.add(d);
        }
    }

    public List<String> getDistrictList() {
        List<String> districtList = new ArrayList<String>();
        for (District d : mDistricts) {
            districtList.add(d.mName);
        }

        return districtList;
    }

    /**
     * Returns a read-only view of the areas of the first district whose name equals the argument,
     * or a new empty list when no district matches.
     */
    public List<String> getDistrictAreas(String district) {
        for (District d : mDistricts) {
            if (d.mName.equals(district)) {
                return Collections.unmodifiableList(d.mAreas);
            }
        }

        return new ArrayList<String>();
    }

    public BizCategoryTree getCategories() {
        return new BizCategoryTree();
    }

    public BizCircleTree getCircles() {
        BizCircleTree circleTree = new BizCircleTree();
        circleTree.setAreas(mAreas);
        return circleTree;
    }

    public List<Place> getHotPlaceList() {
        List<Place> placeList = new ArrayList<Place>();
        // When ArrayUtils.isEmpty reports no areas, an empty list is returned and no Place is
        // built.
        if (ArrayUtils.isEmpty(mAreas)) {
            return placeList;
        }

        for (String area : mAreas) {
            Place p = new Place();
            p.setCity(mName);
            p.setAddress(area);
            placeList.add(p);
        }

        return placeList;
    }

    public List<Place> getExtendHotPlaceList() {
        // Inserts at index 0 twice, so the final order is the current place (only when the
        // preference reports being in the GPS city), then the city-wide place, then one place per
        // area.
        List<Place> placeList = getHotPlaceList();
        placeList.add(0, Place.getCityPlace(mName));
        if (Preference.getInstance().isInGpsCity()) {
            placeList.add(0, Place.getCurrentPlace());
        }
        return placeList;
    }

    public JSONObject toJsonObject() {
        JSONObject city = new JSONObject();
        // Any exception thrown while filling the object is swallowed, so the caller may get an
        // object holding only the fields put before the failure.
        try {
            city.put("name", mName);
            city.put("pinyin", mPinyin);
            city.put("pinyinshort", mPinyinShort);
            // Flags are stored as 1 or 0, not as JSON booleans.
            city.put("tuan", mHasTuan ? 1 : 0);
            city.put("youhui", mHasDiscount ? 1 : 0);
            city.put("hot", mIsHot ? 1 : 0);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mAreas.size(); ++i) {
                if (i > 0) {
                    sb.append("|");
                }
                sb.append(mAreas.get(i));
            }
            city.put("areas", sb.toString());

            sb.setLength(0);
            // Districts become "name,area|area" entries joined by ':'; for example, district X
            // with areas a and b and district Y with area c give "X,a|b:Y,c".
            for (int i = 0; i < mDistricts.size(); ++i) {
                District district = mDistricts.get(i);
                if (i > 0) {
                    sb.append(":");
                }
                sb.append(district.mName).append(",");
                for (int j = 0; j < district.mAreas.size(); ++j) {
                    if (j > 0) {
                        sb.append("|");
                    }
                    sb.append(district.mAreas.get(j));
                }
            }
            city.put("districts", sb.toString());
        } catch (Exception e) {
            // NO-OP
        }
        return city;
    }

    private City(final Parcel in) {
        mName = ParcelUtils.readStringFromParcel(in);
        mPinyin = ParcelUtils.readStringFromParcel(in);
        mPinyinShort = ParcelUtils.readStringFromParcel(in);
        // Booleans are read as hot, tuan, discount, matching the order in writeToParcel rather
        // than the order the fields are declared in.
        mIsHot = ParcelUtils.readBooleanFromParcel(in);
        mHasTuan = ParcelUtils.readBooleanFromParcel(in);
        mHasDiscount = ParcelUtils.readBooleanFromParcel(in);

        // The area count comes first, then that many strings, which are appended to the list
        // created at declaration.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String addr = ParcelUtils.readStringFromParcel(in);
            mAreas.add(addr);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        ParcelUtils.writeStringToParcel(out, mName);
        ParcelUtils.writeStringToParcel(out, mPinyin);
        ParcelUtils.writeStringToParcel(out, mPinyinShort);
        ParcelUtils.writeBooleanToParcel(out, mIsHot);
        ParcelUtils.writeBooleanToParcel(out, mHasTuan);
        ParcelUtils.writeBooleanToParcel(out, mHasDiscount);

        out.writeInt(mAreas.size());
        for (String addr : mAreas) {
            ParcelUtils.writeStringToParcel(out, addr);
        }
    }

    private List<String> splitAreas(String areas) {
        // The pattern [|] splits on a literal '|' character, and empty pieces are dropped, so
        // "a||b|" gives [a, b]; a null argument throws NullPointerException.
        String[] areaArray = areas.split("[|]");
        List<String> areaList = new ArrayList<String>();
        for (int j = 0; j < areaArray.length; j++) {
            if (!TextUtils.isEmpty(areaArray[j])) {
                areaList.add(areaArray[j]);
            }
        }

        return areaList;
    }
}
