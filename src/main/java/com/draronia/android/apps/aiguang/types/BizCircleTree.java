/*
 * Builds the area lists shown in search and filter screens from area names supplied through
 * setAreas, and converts between BizCircle and Place. The filter lists put a city-wide circle
 * first, and a current-location circle ahead of it when the stored preferences say the user is
 * located in the chosen city. The static factories create a temporary tree only to reach the
 * private builder. Only mCircleList is parcelled, so a tree rebuilt from a Parcel has an empty
 * area list.
 */
package com.draronia.android.apps.aiguang.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.types.GpsCoord;

import java.util.ArrayList;
import java.util.List;

public class BizCircleTree implements AbType, Parcelable {

    private List<BizCircle> mCircleList = new ArrayList<BizCircle>();

    /**
     * Replaced by setAreas; it starts empty and is not parcelled, so a temporary tree made by a
     * static method always yields no area circles.
     */
    private List<String> mAreas = new ArrayList<String>();

    public BizCircleTree() {
    }

    public BizCircleTree(Parcel in) {
        int circle_size = in.readInt();

        mCircleList = new ArrayList<BizCircle>(circle_size);

        for (int i = 0; i < circle_size; i++) {
            BizCircle bc = in.readParcelable(BizCircle.class.getClassLoader());
            mCircleList.add(bc);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int size = mCircleList.size();
        out.writeInt(size);

        for (int i = 0; i < size; i++) {
            out.writeParcelable(mCircleList.get(i), flags);
        }
    }

    /**
     * Each area name becomes an ADDRESS circle with id "1" and parent "0", in the order of mAreas.
     */
    public List<BizCircle> getSearchCircleList() {
    	List<BizCircle> circles = new ArrayList<BizCircle>();
    	for(String area : mAreas){
    		circles.add(createBizCircle("1", area, BizCircle.SearchAddressType.ADDRESS, "0"));
    	}
    	return circles;
    }

    /**
     * The argument is not read. With areas A and B and a matching located city, the result is
     * current location, city, A, B.
     */
    public List<BizCircle> getFilterCircleList(BizCircle bc) {
        List<BizCircle> circles = getSearchCircleList();

        circles.add(0, BizCircleTree.getCityCircle());
        addNearbyCircleByLocate(circles);

        return circles;
    }

    // Adds the current location only when the located city matches the stored city
    private void addNearbyCircleByLocate(List<BizCircle> circles) {
        // The address is read from preferences again in the next statement, so both checks see the
        // same stored address only if nothing changes it between the reads.
        boolean hasAddress = Preference.getInstance().getAddress() != null ? true : false;
        // When an address exists, the stored city must be non-null, because its name is compared
        // with the address's city.
        boolean isGpsCityMatchStoreCity = Preference.getInstance().getAddress() != null ? Preference
                .getInstance().getCity().getName()
                .equals(Preference.getInstance().getAddress().getCity()) : false;
        if (hasAddress && isGpsCityMatchStoreCity) {
            circles.add(0, getNewCurrentCircle());
        }
    }

    public List<BizCircle> getMainFilterCircleList() {
        List<BizCircle> circles = getSearchCircleList();

        circles.add(0, BizCircleTree.getCityCircle());

        // Uses the preference's isInGpsCity flag instead of the address comparison that
        // getFilterCircleList makes.
        if (Preference.getInstance().isInGpsCity()) {
            circles.add(0, getNewCurrentCircle());
        }

        return circles;
    }

    /**
     * A fresh tree has no areas, so only the current-location and city circles can match. A null
     * address matches nothing and falls back to an ADDRESS circle with id "100" and a null name.
     */
    public static BizCircle getMainFilterCircle(String address) {
        List<BizCircle> cates = new BizCircleTree().getMainFilterCircleList();
        for (BizCircle c : cates) {
            if (c.getName().equals(address)) {
                return c;
            }
        }

        BizCircle bc = new BizCircle();
        bc.setId("100");
        bc.setName(address);
        bc.setParentId("0");
        bc.setSearchType(BizCircle.SearchAddressType.ADDRESS);
        return bc;
    }

    public List<BizCircle> getAddressHistoryCircleList() {
        List<BizCircle> circles = getSearchCircleList();

        return circles;
    }

    public List<BizCircle> getAddBizCircleList() {
        List<BizCircle> circles = getSearchCircleList();

        return circles;
    }

    /**
     * Always a single-element list holding a new city circle.
     */
    public List<BizCircle> getDistricts() {
        List<BizCircle> districts = new ArrayList<BizCircle>();

        districts.add(0, BizCircleTree.getCityCircle());

        return districts;
    }

    /**
     * Wraps the area circles as one inner list, so the outer list always has exactly one element.
     */
    public List<List<BizCircle>> getDistrictsBizCircles() {
        List<List<BizCircle>> allCircles = new ArrayList<List<BizCircle>>();

        List<BizCircle> circles = getSearchCircleList();
        allCircles.add(circles);

        return allCircles;
    }

    private BizCircle createBizCircle(String id, String name, BizCircle.SearchAddressType searchType,
            String parentId) {
        BizCircle bc = new BizCircle();
        bc.setId(id);

        bc.setName(name);
        bc.setSearchType(searchType);
        bc.setParentId(parentId);

        return bc;
    }

    /**
     * Same lookup as getMainFilterCircle, but the current-location circle depends on the address
     * comparison in addNearbyCircleByLocate rather than on isInGpsCity.
     */
    public static BizCircle getBizCircle(String address) {
        List<BizCircle> cates = new BizCircleTree().getFilterCircleList(null);
        for (BizCircle c : cates) {
            if (c.getName().equals(address)) {
                return c;
            }
        }

        BizCircle bc = new BizCircle();
        bc.setId("100");
        bc.setName(address);
        bc.setParentId("0");
        bc.setSearchType(BizCircle.SearchAddressType.ADDRESS);
        return bc;
    }

    public static BizCircle getCityCircle() {
        return new BizCircleTree().createBizCircle("0", "全市", BizCircle.SearchAddressType.CITY, "0");
    }

    /**
     * Builds the same kind of circle as getNewCurrentCircle: a new CURRENT circle with id "0" on
     * each call.
     */
    public static BizCircle getCurrentCircle() {
        return new BizCircleTree()
                .createBizCircle("0", "当前位置", BizCircle.SearchAddressType.CURRENT, "0");
    }

    public static BizCircle getNewCurrentCircle() {
    	return new BizCircleTree().createBizCircle("0", "当前位置", BizCircle.SearchAddressType.CURRENT, "0");
    }

    /**
     * The GpsCoord constructor parses the string, and the two-argument BizCircle constructor makes
     * the circle AROUND.
     */
    public static BizCircle getCircumCircle(String mapxy) {
        GpsCoord coord = new GpsCoord(mapxy);

        return new BizCircle("周边", coord);
    }

    /**
     * The place's flags are checked in order: current, then city, then whether it has a
     * coordinate. A place without a coordinate goes through getBizCircle, which usually ends in an
     * ADDRESS circle named after the address.
     */
    public static BizCircle getFromPlace(Place place) {
        BizCircle circle;
        if (place.isCurrent()) {
            circle = BizCircleTree.getCurrentCircle();
        } else if (place.isCity()) {
            circle = BizCircleTree.getCityCircle();
        } else {
            if(place.getCoord()!=null){
                circle = new BizCircle(place.getAddress(), place.getCoord());
            } else {
                circle = BizCircleTree.getBizCircle(place.getAddress());
            }
        }

        return circle;
    }

    /**
     * Reverses getFromPlace. AROUND and ADDRESS circles both become a plain Place carrying the
     * circle's name, its coordinate (possibly null) and the given city.
     */
    public static Place getFromBizCircle(BizCircle biz, String city) {
        Place p;
        if (biz.isCurrentLocation()) {
            p = Place.getCurrentPlace();
        } else if (biz.isCity()) {
            p = Place.getCityPlace(city);
        }else{
            p = new Place();
            p.setAddress(biz.getName());
            p.setCoord(biz.getCoord());
            p.setCity(city);
        }
        
        return p;
    }
    
    public void setAreas(List<String> areas){
    	mAreas = areas;
    }

    public static final Parcelable.Creator<BizCircleTree> CREATOR = new Parcelable.Creator<BizCircleTree>() {
        @Override
        public BizCircleTree createFromParcel(Parcel source) {
            return new BizCircleTree(source);
        }

        @Override
        public BizCircleTree[] newArray(int size) {
            return new BizCircleTree[size];
        }
    };

}
