/*
 * Holds a group of Notice entries plus a display duration, and moves them between Android
 * components as a Parcelable. The duration is stored exactly as given to setShowDuration and
 * multiplied by 1000 only when read. The parcel carries the unscaled duration, then an item count,
 * then each Notice, and the private constructor must read them back in exactly that order.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.types.AbType;

public class NoticeList implements AbType, Parcelable {
    /**
     * Default 3, which getShowDuration reports as 3000.
     */
    private int mShowDuration = 3;
    private Group<Notice> mNoticeList;

    public NoticeList() {
        mNoticeList = new Group<Notice>();
    }

    public int getShowDuration() {
        // 这个值得单位是秒
        return mShowDuration * 1000;
    }

    public void setShowDuration(int mShowDuration) {
        this.mShowDuration = mShowDuration;
    }

    public Group<Notice> getNoticeList() {
        return mNoticeList;
    }

    public void setNoticeList(Group<Notice> mNoticeList) {
        this.mNoticeList = mNoticeList;
    }

    private NoticeList(Parcel in) {
        mShowDuration = in.readInt();

        mNoticeList = new Group<Notice>();
        // The count written first tells how many Notice parcelables follow. A zero count, which is
        // also written when the list was null, yields an empty group rather than null.
        int num_bizs = in.readInt();
        for (int i = 0; i < num_bizs; ++i) {
            Notice biz = (Notice) in.readParcelable(Notice.class
                    .getClassLoader());
            mNoticeList.add(biz);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mShowDuration);

        if (mNoticeList != null) {
            out.writeInt(mNoticeList.size());
            for (Notice biz : mNoticeList) {
                out.writeParcelable(biz, flags);
            }
        } else {
            out.writeInt(0);
        }
    }

    public static final Parcelable.Creator<NoticeList> CREATOR = new Parcelable.Creator<NoticeList>() {
        public NoticeList createFromParcel(Parcel in) {
            return new NoticeList(in);
        }

        public NoticeList[] newArray(int size) {
            return new NoticeList[size];
        }
    };
}
