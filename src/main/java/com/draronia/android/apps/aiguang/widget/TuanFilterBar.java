/*
 * Turns clicks on a filter bar into AlertDialog pickers for search radius, deal category and sort
 * order. It writes the picked value back to the host object given to the constructor and then asks
 * that host to refresh. The host is reached through private accessors that act only when it is a
 * PlaceTuanListFragment, and the dialog context comes from getActivity, which needs a Fragment
 * host. Each picker's rows come from a list that its listener also keeps, so the clicked index
 * maps straight to an item. initAreaList and AddressFilterListener build and handle an area picker
 * of city, districts, areas, favourite places and a nearby entry.
 */
package com.draronia.android.apps.aiguang.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.adaptor.LevelListDialogAdapter;
import com.draronia.android.apps.aiguang.adaptor.ListDialogAdapter;
import com.draronia.android.apps.aiguang.fragment.PlaceTuanListFragment;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.TuanCategory;
import com.draronia.android.apps.aiguang.types.TuanSearchRange;
import com.draronia.android.apps.aiguang.types.TuanSearchSort;
import com.draronia.android.common.utils.AssertUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 过滤栏的控件
 */
public class TuanFilterBar {
    View mView;
    Object mSrc;
    
    /**
     * mView is read only by clickFilter2, for the current category label; when it is null the
     * constructor calls AssertUtils.assertAppInited().
     */
    public TuanFilterBar( Object src, View filterBar ) {
        this.mSrc = src;
        this.mView = filterBar;
        if ( this.mView == null )
            AssertUtils.assertAppInited();
    }
    //处理过滤条件1的点击响应
    public void clickFilter1( Place place ) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        List<TuanSearchRange> ranges = TuanSearchRange.getList();
        List<String> names = new ArrayList<String>();

        for (int i = 0; i < ranges.size(); i++) {
            names.add(ranges.get(i).getName());
        }
 
        // The current range's name marks the selected row, so the host must be a
        // PlaceTuanListFragment holding a range, since getSearchRange returns null otherwise;
        // RangeFilterListener gets the same ranges list, so row i is ranges.get(i).
        ListDialogAdapter lda = new ListDialogAdapter(getActivity(),
                names, getSearchRange().getName());

        builder.setTitle("选择搜索半径");
        builder.setAdapter(lda, new RangeFilterListener(ranges));
        AlertDialog dlg = builder.create();
        dlg.show();
    }
 
    //处理过滤条件2的点击响应
    public void clickFilter2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      
        List<Integer> levels  =new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        // TuanCategory.getList() is called again for the listener, so row indexes match only if
        // both calls give the same order; the selected row is found from the label shown in
        // filter2, not from the host's category.
        getCategoryFilter(levels, names, TuanCategory.getList());

        String selected = ((TextView) mView.findViewById(R.id.filter2)).getText().toString();
        LevelListDialogAdapter llda = new LevelListDialogAdapter(getActivity(),
                names, levels, selected);

        builder.setTitle("类别选择");
        builder.setAdapter(llda, new CategoryFilterListener(TuanCategory.getList()));
        AlertDialog dlg = builder.create();
        dlg.show();
    }
    
    
    public void clickFilter3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      
        List<Integer> levels = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        List<TuanSearchSort> sorts = TuanSearchSort.getList();
        // All levels are 0, which gives a flat list; the same sorts list goes to
        // SortFilterListener, so the clicked index maps back into it.
        initSortLevel( sorts, levels, names );
        
        String selected = getSearchSort().getFilterName();

        LevelListDialogAdapter llda = new LevelListDialogAdapter(getActivity(),
                names, levels, selected);

        builder.setTitle("排序方式");
        builder.setAdapter(llda, new SortFilterListener(sorts));
        AlertDialog dlg = builder.create();
        dlg.show();
    }
    
    
    private void initSortLevel(List<TuanSearchSort> sorts, List<Integer> levels, List<String> names) {
        for(TuanSearchSort sort : sorts) {
            names.add(sort.getFilterName());
            levels.add(0);
        }
        
    }
    
    
    /**
     * Fills the parallel names and levels lists, where level 0 is a top entry, 1 a district and 2
     * an area within a district; an empty selectWord leaves both lists untouched. For area A of
     * district D, or for D itself, the result is 全市(0), D(1), each area of D(2), each
     * favourite(0), then 附近(0) when in the GPS city. Any other word, 全市 or a favourite included,
     * gives 全市, every district at level 1, the favourites and 附近.
     */
    private void initAreaList(String selectWord, Place place,
            List<String> names, List<Integer> levels) {

        if (TextUtils.isEmpty(selectWord)) {
            return;
        }

        City city = Preference.getInstance().getCity();
        List<String> districts = city.getDistrictList();// 各个区
        List<Place> fav_places = Env.getDataProvider().getPlaceList(Preference
                .getInstance().getCityName());

        if ("全市".equals(selectWord)) {
            addCityToNL(names, levels, 0);
            addDistrictsToNL(names, levels, 1, districts);
            addFavToNL(names, levels, 0, fav_places);
            addNearToNL(names, levels, 0);
        } else {
            // Districts are checked in order, so the first district whose own name or area list
            // matches selectWord decides the expansion.
            districtLoop: for (String district : districts) {
                List<String> districtAreas = city.getDistrictAreas(district);

                if (district.equals(selectWord)) {

                    addCityToNL(names, levels, 0);
                    names.add(district);
                    levels.add(1);
                    addDistrictAreasToNL(names, levels, 2, districtAreas);
                    addFavToNL(names, levels, 0, fav_places);
                    addNearToNL(names, levels, 0);
                    return;
                }
                Iterator<String> iterator = districtAreas.iterator();

                String districtArea;
                // Walks the district's areas until one equals selectWord; running out moves to the
                // next district through the labelled continue, while a match falls through to the
                // expansion below.
                do {
                    if (!iterator.hasNext()) {
                        continue districtLoop;
                    }
                } while (!(districtArea = iterator.next()).equals(selectWord));

                addCityToNL(names, levels, 0);
                names.add(district);
                levels.add(1);
                addDistrictAreasToNL(names, levels, 2, districtAreas);
                addFavToNL(names, levels, 0, fav_places);
                addNearToNL(names, levels, 0);

                return;
            }
            Iterator<Place> iterator = fav_places.iterator();

            Place p;
            // The favourite scan only chooses between two branches that build the same flat list,
            // so a favourite match and no match give identical output.
            do {
                if (!iterator.hasNext()) {
                    addCityToNL(names, levels, 0);
                    addDistrictsToNL(names, levels, 1, districts);
                    addFavToNL(names, levels, 0, fav_places);
                    addNearToNL(names, levels, 0);
                    return;
                }

            } while (!selectWord.equals((p = iterator.next()).getName()));

            addCityToNL(names, levels, 0);// 当前级别为0
            addDistrictsToNL(names, levels, 1, districts);// 当前级别为0，所以传入的级别为1，遍历districts并添加
            addFavToNL(names, levels, 0, fav_places);
            addNearToNL(names, levels, 0);
        }
    }
    
    
    /**
     * Adds 附近 only when Preference reports the user is in the GPS city, and always at level 0
     * whatever i is; addCityToNL likewise always adds 全市 at level 0.
     */
    private void addNearToNL(List<String> names, List<Integer> levels, int i) {
        Preference preference = Preference.getInstance();
        if (preference.isInGpsCity()) {
            names.add("附近");
            levels.add(0);
        }
    }
    
    /**
     * Like the other add helpers, appends one name and one level per item, so names and levels
     * stay the same length and index-aligned for LevelListDialogAdapter.
     */
    private void addFavToNL(List<String> names, List<Integer> levels,
            int level, List<Place> fav_places) {
        for (Place place : fav_places) {
            names.add(place.getName());
            levels.add(level);
        }
    }
    
    private void addDistrictAreasToNL(List<String> names,
            List<Integer> levels, int level, List<String> districtAreas) {
        for (String districtArea : districtAreas) {
            names.add(districtArea);
            levels.add(level);
        }
    }

    private void addCityToNL(List<String> names, List<Integer> levels, int i) {
        names.add("全市");
        levels.add(0);
    }

    private void addDistrictsToNL(List<String> names, List<Integer> levels,
            int level, List<String> districts) {

        for (String district : districts) {
            names.add(district);
            levels.add(level);
        }

    }
    

    
    //取类别的分级显示名称
    private void getCategoryFilter(List<Integer> levelList, List<String> nameList, List<TuanCategory> list)
    {
    	// Every category is given level 0, so the category picker is flat and keeps the order of
    	// list.
    	for ( TuanCategory tc:list )
    	{
    		nameList.add( tc.getName() );
    		levelList.add( 0 );
    	}
    }
    
    /**
     * These search accessors forward to the host only when it is a PlaceTuanListFragment; for any
     * other host the setters do nothing and the getters return null, so code that reads a value
     * needs such a host.
     */
    private void setSearchPlace( Place place ) {
    	if ( mSrc instanceof PlaceTuanListFragment )
    		((PlaceTuanListFragment)mSrc).setSearchPlace(place);
    }
    
    private Place getSearchPlace() {
    	if ( mSrc instanceof PlaceTuanListFragment )
    		return ((PlaceTuanListFragment)mSrc).getSearchPlace();
		return null;
    }
    
    private TuanSearchRange getSearchRange() {
    	if ( mSrc instanceof PlaceTuanListFragment )
    		return ((PlaceTuanListFragment)mSrc).getSearchRange();
    	return null;
    }
    
    private void setSearchRange( TuanSearchRange searchRange ) {
    	if ( mSrc instanceof PlaceTuanListFragment )
    		((PlaceTuanListFragment)mSrc).setSearchRange(searchRange);
    }

    private TuanSearchSort getSearchSort() {
        if (mSrc instanceof PlaceTuanListFragment)
            return ((PlaceTuanListFragment) mSrc).getSearchSort();
        return null;
    }

    private void setSearchSort(TuanSearchSort searchSort) {
        if (mSrc instanceof PlaceTuanListFragment)
            ((PlaceTuanListFragment) mSrc).setSearchSort(searchSort);
    }

    private void setSearchFilterCategory( TuanCategory searchCategory ) {
    	if ( mSrc instanceof PlaceTuanListFragment )
    		((PlaceTuanListFragment)mSrc).setSearchCategory(searchCategory);
    }
    private TuanCategory getSearchFilterCategory() {
    	if ( mSrc instanceof  PlaceTuanListFragment )
    		return ((PlaceTuanListFragment)mSrc).getSearchCategory();
    	return null;
    }
    
    
    
    private void refresh() {
    	if ( mSrc instanceof PlaceTuanListFragment )
    		((PlaceTuanListFragment)mSrc).refresh();
    }
    
    //取宿主的Activity
    private Activity getActivity() {
    	// Returns null for a host that is not a Fragment, and also while the Fragment is not
    	// attached to an Activity.
    	if ( mSrc instanceof Fragment )
    		return ((Fragment)mSrc).getActivity();
    	return null;
    }
    
    
    //点击区域弹出的选择框响应
    private class AddressFilterListener implements DialogInterface.OnClickListener {
        private List<String> mAreas;

        public AddressFilterListener(List<String> area) {
            mAreas = area;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            String area = mAreas.get(which);

            // 全市 searches the whole city, and 附近 switches the range to the nearby one without
            // setting a search place; any other entry is a favourite place, or else a district or
            // area name.
            if ("全市".equals(area)) {

                Place place = Place.getCityPlace(Preference.getInstance()
                        .getCityName());
                setSearchPlace(place);
            
            } else if ("附近".equals(area)) {
            	Place.getCurrentPlace();
                setSearchRange(TuanSearchRange.getNearby());
            } else {
                // A favourite becomes the search place and its name is written onto the host's
                // current range; otherwise the city place is used with its address set to the
                // picked area, and the range is renamed to that area.
                Place fav_place = getFavPlace(area);
                if (fav_place != null) {

                    Place place = fav_place;
                    setSearchPlace(place);
                    getSearchRange().setName(place.getName());
                } else {
                    Place place = Place.getCityPlace(Preference.getInstance()
                            .getCityName());
                    setSearchPlace(place);
                    place.setAddress(area);
                    getSearchRange().setName(area);
                }
            }

            refresh();
        }
        

        /**
         * Reloads the favourites for the current city on each call and returns the first whose
         * name equals area, or null when none does.
         */
        private Place getFavPlace(String area) {
            List<Place> fav_places = Env.getDataProvider().getPlaceList(Preference
                    .getInstance().getCityName());

            Place place;

            for (Iterator<Place> iterator = fav_places.iterator(); iterator
                    .hasNext();) {
                place = iterator.next();

                if (place.getName().equals(area)) {
                    return place;
                }
            }

            return null;
        }
    }
    
    private class CategoryFilterListener implements DialogInterface.OnClickListener {
        private List<TuanCategory> mCategoryes;

        public CategoryFilterListener(List<TuanCategory> categoryes) {
            mCategoryes = categoryes;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The 全部分类 entry is swapped for new TuanCategory(0, "") before refresh, so the host
            // never keeps that entry itself.
            setSearchFilterCategory( mCategoryes.get(which) );
            if ( "全部分类".equals( getSearchFilterCategory().getName() ) )
            	 setSearchFilterCategory( new TuanCategory( 0, "" ) );
            refresh();
        }
    }
    
    private class RangeFilterListener implements DialogInterface.OnClickListener {
        private List<TuanSearchRange> mRanges;

        public RangeFilterListener(List<TuanSearchRange> ranges) {
            mRanges = ranges;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            // The range is set first and then read back through the host; a CITY-type range
            // searches from the city place, and any other type from Place.getCurrentPlace().
            setSearchRange( mRanges.get(which) );
            if (getSearchRange().getType() == BizSearchRange.Type.CITY) {

                Place place = Place.getCityPlace(Preference.getInstance()
                        .getCityName());
                setSearchPlace(place);

            } else {
                Place place = Place.getCurrentPlace();
                setSearchPlace(place);
            }
            refresh();
        }
    }
    
    /**
     * Receives the same list built in clickFilter3, so which selects the sort whose name was shown
     * on that row.
     */
    private class SortFilterListener implements DialogInterface.OnClickListener {
        List<TuanSearchSort> mSorts;
        public SortFilterListener( List<TuanSearchSort> sorts ) {
            mSorts = sorts;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setSearchSort(mSorts.get(which));
            refresh();
        }
        
    }
}
