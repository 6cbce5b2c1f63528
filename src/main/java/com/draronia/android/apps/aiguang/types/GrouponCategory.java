/*
 * Describes one groupon category as an id and a name. getList supplies a fixed six-entry catalogue
 * and getDefault supplies id 0. Unlike the discount types, it implements only Parcelable and not
 * AbType, so it cannot be stored in a Group. The category is parcelled as the id followed by the
 * name.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class GrouponCategory implements Parcelable {
    public static final Parcelable.Creator<GrouponCategory> CREATOR = new Parcelable.Creator<GrouponCategory>() {

        @Override
        public GrouponCategory[] newArray(int size) {
            return new GrouponCategory[size];
        }

        @Override
        public GrouponCategory createFromParcel(Parcel source) {
            return new GrouponCategory(source);
        }
    };

    private String mName;
    private int mId;


    public GrouponCategory(int id, String name) {
        mId = id;
        mName = name;
    }

    public GrouponCategory(Parcel in) {
        mId = in.readInt();
        mName = ParcelUtils.readStringFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mId);
        ParcelUtils.writeStringToParcel(out, mName);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Builds a new instance on each call that matches the first getList entry in id and name;
     * compare by id, not by reference.
     */
    public static GrouponCategory getDefault() {
        return new GrouponCategory(0, "全部");
    }

    /**
     * Builds a new list on every call with ids 0 through 5 in order, so an entry's index equals
     * its id.
     */
    public static List<GrouponCategory> getList() {
        List<GrouponCategory> list = new ArrayList<GrouponCategory>();
        list.add(new GrouponCategory(0, "全部"));
        list.add(new GrouponCategory(1, "餐饮美食"));
        list.add(new GrouponCategory(2, "休闲娱乐"));
        list.add(new GrouponCategory(3, "生活服务"));
        list.add(new GrouponCategory(4, "网上购物"));
        list.add(new GrouponCategory(5, "其他"));
        return list;
    }
}
