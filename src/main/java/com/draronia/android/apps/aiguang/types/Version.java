/*
 * Holds the result of a version check as six strings: product id, version id, upgrade type, URL,
 * title and description. Setters fill it field by field. The Parcel constructor reads the six
 * fields in exactly the order writeToParcel writes them, so adding a field means changing both.
 * hasNewVersion decides whether an upgrade is offered only from whether the URL and title are
 * present. The version id and upgrade type play no part in that decision.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.ParcelUtils;

/**
 * 定义软件版本信息，主要使用在软件中检查版本升级
 *
 */
public class Version implements AbType, Parcelable {
  
  private String mProductId;
  
  private String mVersionId;
  
  private String mUpgradeType;
  
  private String mUrl;
  
  private String mTitle;
  
  private String mDescription;
  
  /**
   * Leaves every field null, so hasNewVersion returns false until both the URL and the title are
   * set.
   */
  public Version() {
    
  }
  
  public Version(Parcel in) {
    mProductId = ParcelUtils.readStringFromParcel(in);
    mVersionId = ParcelUtils.readStringFromParcel(in);
    mUpgradeType = ParcelUtils.readStringFromParcel(in);
    mUrl = ParcelUtils.readStringFromParcel(in);
    mTitle = ParcelUtils.readStringFromParcel(in);
    mDescription = ParcelUtils.readStringFromParcel(in);
  }

  public void writeToParcel(Parcel dest, int flags) {
    ParcelUtils.writeStringToParcel(dest, mProductId);
    ParcelUtils.writeStringToParcel(dest, mVersionId);
    ParcelUtils.writeStringToParcel(dest, mUpgradeType);
    ParcelUtils.writeStringToParcel(dest, mUrl);
    ParcelUtils.writeStringToParcel(dest, mTitle);
    ParcelUtils.writeStringToParcel(dest, mDescription);
  }

  public int describeContents() {
    return 0;
  }
  
  public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
    @Override
    public Version createFromParcel(Parcel source) {
      return new Version(source);
    }

    @Override
    public Version[] newArray(int size) {
      return new Version[size];
    }
  };
  
  public String getProductId() {
    return mProductId;
  }

  public void setProductId(String productId) {
    this.mProductId = productId;
  }

  public String getVersionId() {
    return mVersionId;
  }

  public void setVersionId(String versionId) {
    this.mVersionId = versionId;
  }

  public String getUpgradeType() {
    return mUpgradeType;
  }

  public void setUpgradeType(String upgradeType) {
    this.mUpgradeType = upgradeType;
  }

  public String getUrl() {
    return mUrl;
  }

  public void setUrl(String url) {
    this.mUrl = url;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    this.mTitle = title;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String description) {
    this.mDescription = description;
  }
  
  public boolean hasNewVersion() {
    // TextUtils.isEmpty treats null and zero-length strings alike. For example, a URL that is set
    // with a null title still yields false.
    if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mTitle)) {
      return false;
    } else {
      return true;
    }
  }
}
