/*
 * Describes one downloadable app entry: id, title, description, download URL and picture address,
 * all as strings. Uri accessors turn the two addresses into Uri objects, returning null when an
 * address is missing.
 */
package com.draronia.android.apps.aiguang.types;

import android.net.Uri;
import android.text.TextUtils;

import com.draronia.android.common.types.AbType;

public class App implements AbType {
    private String mId;
    private String mTitle;
    private String mDesc;
    private String mUrl; // 下载地址
    private String mPic; // 图片地址

    public App() {

    }

    /**
     * Assigns through the setters. Note that the picid argument ends up in mPic, the same field
     * getPicid and getLogoUri read.
     */
    public App(String id, String title, String desc, String url, String picid) {
        this.setId(id);
        this.setTitle(title);
        this.setDesc(desc);
        this.setUrl(url);
        this.setPicid(picid);
    }

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setPicid(String picid) {
        mPic = picid;
    }

    public String getPicid() {
        return mPic;
    }

    /**
     * Returns null for a null or empty picture address; otherwise it parses the string with
     * Uri.parse, which does not check that the address is reachable.
     */
    public Uri getLogoUri() {
        return TextUtils.isEmpty(mPic) ? null : Uri.parse(mPic);
    }

    /**
     * Same rule as getLogoUri, applied to the download address.
     */
    public Uri getDownLoadUri() {
        return TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl);
    }

}
