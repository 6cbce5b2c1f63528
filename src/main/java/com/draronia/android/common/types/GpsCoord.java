/*
 * Holds a longitude/latitude pair as integers scaled by one million, built from ints, from a
 * "lng,lat" string or from two strings through CoordUtils.decodeSingleE6, and passed across
 * Android parcels as two ints.
 */
package com.draronia.android.common.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.common.utils.CoordUtils;

/**
 * GpsCoord contains a latitude and longitude.
 */
public class GpsCoord implements AbType, Parcelable{
	
	private int mLngE6;
	
	private int mLatE6;
	
	public GpsCoord(int lngE6, int latE6){
		mLngE6 = lngE6;
		mLatE6 = latE6;
	}

	/**
	 * Splits on commas. With null input, or anything other than exactly two parts, both fields
	 * stay 0, so "1,2,3" yields [0,0].
	 */
	public GpsCoord(String gpsStr)
	{
		if(gpsStr!=null)
		{
			String [] arry = gpsStr.split(",");
			if(arry.length==2)
			{
				this.mLngE6 =CoordUtils.decodeSingleE6(arry[0]);
				this.mLatE6 =CoordUtils.decodeSingleE6(arry[1]);
			}
		}
	}
	public GpsCoord(String mapx,String mapy) {
		this.mLngE6 =CoordUtils.decodeSingleE6(mapx);
		this.mLatE6 =CoordUtils.decodeSingleE6(mapy);
	}

	public int getLngE6(){
		return mLngE6;
	}
	
	public int getLatE6(){
		return mLatE6;
	}
	
	public String toString(){
		return "[" + mLngE6 + "," + mLatE6 + "]";
	}
	
	public boolean equals(Object obj){
		final boolean ret;
		if(obj == null){
			ret = false;
		}else if(obj == this){
			ret = true;
		}else if(obj instanceof GpsCoord){
			final GpsCoord ref = (GpsCoord)obj;
			ret = ref.getLatE6() ==  this.mLatE6 && ref.getLngE6() == this.mLngE6;
		}else{
			ret = false;
		}
		return ret;
	}



	public int describeContents() {
		return 0;
	}



	/**
	 * Reads longitude then latitude, the order writeToParcel writes them; changing only one side
	 * would swap the coordinates.
	 */
	private GpsCoord(Parcel source){
		mLngE6 = source.readInt();
		mLatE6 = source.readInt();
	}



	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mLngE6);
		dest.writeInt(mLatE6);
	}
	
	public static final Creator<GpsCoord> CREATOR = new Creator<GpsCoord>(){
		public GpsCoord createFromParcel(Parcel source) {
			return new GpsCoord(source);
		}

		public GpsCoord[] newArray(int size) {
			return new GpsCoord[size];
		}
	};

	/**
	 * Equal coordinates give equal sums, so this stays consistent with equals.
	 */
	public int hashCode() {
		return mLatE6 + mLngE6;
	}
}
