/*
 * Persists the app's local data in three private SharedPreferences files and rebuilds model
 * objects from them. The constructor loads the city list into memory, either from a stored JSON
 * copy or from the bundled city.json asset. Later lookups, hot-city lists and status updates all
 * go through that in-memory list. Search keywords and places are kept per city as "@@"-joined
 * strings, newest first, and the first read for a city seeds them from an older preference file.
 * Collected businesses, deals, discounts and saved places share one key-value file laid out as
 * small tables: a counter, a space-padded id list, per-id field keys and, for collections, a
 * reverse index from the external id to the row id.
 */
package com.draronia.android.apps.aiguang.persistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.CityList;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.util.Functions;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.CoordUtils;
import com.draronia.android.common.utils.StringUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataProvider {
	/**
	 * Context used for every preference file, the asset manager and broadcasts, held for the
	 * object's lifetime.
	 */
	private Context mContext = null;

	/**
	 * Preference file holding the server-supplied city list under "city_list"; initCityList
	 * prefers it over the asset when it is non-empty.
	 */
	private static final String CITY_DATABASE = "city-store";

	/**
	 * Preference file for search history; its keys are city + ":keyword" and city + ":place", each
	 * holding an "@@"-joined list.
	 */
	private static final String HISTORY_DATABASE = "history-store";

	/**
	 * Preference file for collections and saved places. For a table prefix T, "T:next" is the next
	 * row id and "T:ids" is the space-padded id list. "T:<id>:<field>" holds each stored field,
	 * and "T:key:<name>:<external id>" maps an external id back to its row id.
	 */
	private static final String DATABASE = "kv-store";

	/**
	 * Table prefixes used inside DATABASE; each prefix keeps its own counter and id list, so row
	 * ids of different tables may coincide.
	 */
	private static final String TABLE_COLBIZ = "colbiz";

	private static final String TABLE_COLPLACE = "colplace";

	private static final String TABLE_COLTUAN = "coltuan";

	private static final String TABLE_COLDISCOUNT = "coldiscount";

	/**
	 * In-memory city list; both loaders replace it with a new instance rather than clearing it.
	 */
	private CityList mCityList = new CityList();

	/**
	 * Loading the city list here means constructing a DataProvider reads preferences, and possibly
	 * the asset file, on the calling thread.
	 */
	public DataProvider(Context ctx) {
		mContext = ctx;
		initCityList();
	}

	/**
	 * Returns the city's keywords newest first, in the order updateSearchKeywordHistory writes
	 * them. The init call runs first so that a city with no stored key gets one seeded from the
	 * older preference file.
	 */
	public List<String> getSearchKeywordHistory(String city) {
		initSearchKeywordHistory(city);
		SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE,
				Context.MODE_PRIVATE);

		String[] keyword_list = sp.getString(
				city + ":" + "keyword", "").split("@@");
		List<String> cates = new ArrayList<String>();
		for (String str : keyword_list) {
			// Empty pieces come from an empty stored value ("" splits into one empty string) and
			// from doubled separators, so they are dropped here.
			if (TextUtils.isEmpty(str) == false) {
				cates.add(str);
			}
		}
		return cates;
	}

	/**
	 * Stores an empty string rather than removing the key. initSearchKeywordHistory only seeds
	 * when the key is missing, so the old keywords are not imported again after a clear.
	 */
	public void clearSearchKeywordHistory(String city) {
		SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();

		edit.putString(city + ":" + "keyword", "");
		edit.commit();
	}

	/**
	 * Rebuilds Place objects that carry only the city and the address. Unlike keywords, pieces are
	 * not checked for emptiness here; they are only filtered through isIgnorePlace.
	 */
	public List<Place> getSearchPlaceHistory(String city) {
		initSearchPlaceHistory(city);
		SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE,
				Context.MODE_PRIVATE);

		String[] place_str_list = sp.getString(
				city + ":" + "place", "").split("@@");
		List<Place> place_list = new ArrayList<Place>();
		for (String str : place_str_list) {
			Place p = new Place();
			p.setCity(city);
			p.setAddress(str);

			if (!isIgnorePlace(p)) {
				place_list.add(p);
			}
		}
		return place_list;
	}

	public void updateSearchKeywordHistory(String city, String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			SharedPreferences sp = mContext.getSharedPreferences(
					HISTORY_DATABASE, Context.MODE_PRIVATE);
			String[] keyword_list = sp.getString(
					city + ":" + "keyword", "").split("@@");
			for (int i = 0; i < keyword_list.length; i++) {
				String s = keyword_list[i];
				if (s.equals(keyword)) {
					keyword_list[i] = null;
				}
			}
			String new_keyword_list_str = StringUtils.concat("@@",
					keyword_list);

			SharedPreferences.Editor edit = sp.edit();
			// Prepending the keyword is what gives the newest-first order that
			// getSearchKeywordHistory returns.
			edit.putString(city + ":" + "keyword", keyword
					+ "@@" + new_keyword_list_str);
			edit.commit();
		}
	}

	/**
	 * Same move-to-front rule as keywords, keyed by the place's own city and compared by address
	 * only. Places rejected by isIgnorePlace are never stored.
	 */
	public void updateSearchPlaceHistory(Place place) {
		if (!isIgnorePlace(place)) {
			SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE, Context.MODE_PRIVATE);
			String[] place_list = sp.getString(
					place.getCity() + ":" + "place", "").split(
					"@@");
			for (int i = 0; i < place_list.length; i++) {
				String s = place_list[i];
				if (s.equals(place.getAddress())) {
					place_list[i] = null;
				}
			}
			String new_place_list_str = StringUtils.concat("@@", place_list);

			SharedPreferences.Editor edit = sp.edit();
			edit.putString(place.getCity() + ":" + "place", place
					.getAddress()
					+ "@@" + new_place_list_str);
			edit.commit();
		}
	}

	/**
	 * On a miss, the whole list is reloaded from the asset file alone and the lookup is retried.
	 * This replaces mCityList, so the stored server list and any statuses set by updateCityList
	 * are no longer in memory afterwards. Returns null if neither list has the name.
	 */
	public City findCity(String cityName) {
		City city = mCityList.getCity(cityName);
		if (city == null) {
			initCityListFromAssets();
			city = mCityList.getCity(cityName);
		}
		return city;
	}

	public List<City> getAllCities() {
		return mCityList.getCities();
	}

	public List<City> getHotCities() {
		return mCityList.getHotCities();
	}

	/**
	 * Saves the new list for the next initCityList, then updates only the cities already in
	 * memory, matched by name. Cities that are new in the given list are not added until the next
	 * load.
	 */
	public void updateCityList(CityList citylist) {
		SharedPreferences sp = mContext.getSharedPreferences(CITY_DATABASE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("city_list", citylist.toJsonObject()
				.toString());
		edit.commit();

		for (City city : mCityList.getCities()) {
			City new_city = citylist.getCity(city.getName());
			if (new_city != null) {
				city.updateStatus(new_city);
			}
		}
	}

	/** 查询某商户是否收藏* */
	public boolean isBizCollected(String bid) {
		// The reverse index holds the row id, which starts at 0. Any stored value of 0 or more
		// therefore means collected, and the -1 default means not.
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		return (sp.getInt(TABLE_COLBIZ + ":key:" + "bid" + ":" + bid, -1) >= 0);
	}

	/**
	 * Each call re-reads every collected deal from preferences and keeps those whose isPast is
	 * true, preserving the newest-first order.
	 */
	public Group<Tuan> getCollectedPastTuanList() {
		Group<Tuan> all = getCollectedTuanList();
		Group<Tuan> pastTuanList = new Group<Tuan>();
		for (Tuan tuan : all) {
			if (tuan.isPast()) {
				pastTuanList.add(tuan);
			}
		}
		return pastTuanList;
	}

	/**
	 * Complement of getCollectedPastTuanList, taken over a freshly read copy of the same list.
	 */
	public Group<Tuan> getCollectedUnPastTuanList() {
		Group<Tuan> all = getCollectedTuanList();
		Group<Tuan> unPastTuanList = new Group<Tuan>();
		for (Tuan tuan : all) {
			if (!tuan.isPast()) {
				unPastTuanList.add(tuan);
			}
		}
		return unPastTuanList;
	}

	/**
	 * Builds the businesses in a map keyed by add time, then orders them by the newest-first list
	 * from getSortAddTimesList. The two line up only because both walk ids in the same order and
	 * step down on clashes the same way, so each business gets the same key in both.
	 */
	public Group<Biz> getCollectedBizList() {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		String[] ids = getIds(sp, TABLE_COLBIZ);

		HashMap<Long, Biz> maps = new HashMap<Long, Biz>();
		for (String id : ids) {
			Env.getLogger().v("DataProvider", "colbiz id: " + id);
			// A row without an addtime key reads as 0.
			Long addtime = sp.getLong(TABLE_COLBIZ + ":" + id + ":addtime", 0);
			Biz biz = newBiz(sp, id);
			Env.getLogger().v("DataProvider", addtime + ":" + biz.getName());
			while (maps.containsKey(addtime)) addtime--; // same rule as getSortAddTimesList
			// Example: rows with add times 500, 500 and 700 get keys 500, 499 and 700. The sorted
			// list 700, 500, 499 then picks them in that order.
			maps.put(addtime, biz);
		}
		List<Long> biz_addtimes = getSortAddTimesList(sp, TABLE_COLBIZ, ids);

		Group<Biz> biz_list = new Group<Biz>();
		for (Long addtime : biz_addtimes) {
			biz_list.add(maps.get(addtime));
		}
		return biz_list;
	}

	/**
	 * Rebuilds a business from the fields stored under the row id; a missing field comes back as
	 * "" or 0.
	 */
	private Biz newBiz(SharedPreferences sp, String id) {
		Biz biz = new Biz();
		biz.setId(sp.getString(TABLE_COLBIZ + ":" + id + ":" + "bid", ""));
		biz.setName(sp.getString(TABLE_COLBIZ + ":" + id + ":" + "name", ""));
		biz.setAddress(sp.getString(TABLE_COLBIZ + ":" + id + ":" + "addr", ""));
		biz.setTel(sp.getString(TABLE_COLBIZ + ":" + id + ":" + "tel", ""));
		biz.setSpecial(sp
				.getString(TABLE_COLBIZ + ":" + id + ":" + "special", ""));
		biz.setRating(sp.getFloat(TABLE_COLBIZ + ":" + id + ":" + "rating", 0));
		biz.setLogo(sp.getString(TABLE_COLBIZ + ":" + id + ":" + "picid", ""));
		biz.setCity(sp.getString(TABLE_COLBIZ + ":" + id + ":" + "city", ""));
		return biz;
	}

	/**
	 * Uses the reverse index to skip a business that is already collected, so repeat calls neither
	 * add a row nor broadcast. getNextId commits the new id to the id list before the fields here
	 * are written.
	 */
	public void collectBiz(Biz biz) {
		// 如果已经收藏，什么也不做
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		int id = sp.getInt(TABLE_COLBIZ + ":key:" + "bid" + ":" + biz.getId(),
				-1);
		if (id < 0) {
			id = getNextId(sp, TABLE_COLBIZ);
			SharedPreferences.Editor edit = sp.edit();

			edit.putString(TABLE_COLBIZ + ":" + id + ":" + "bid", biz.getId());
			edit.putString(TABLE_COLBIZ + ":" + id + ":" + "name", biz
					.getName());
			edit.putString(TABLE_COLBIZ + ":" + id + ":" + "addr", biz
					.getAddress());
			edit.putString(TABLE_COLBIZ + ":" + id + ":" + "tel", biz.getTel());
			edit.putString(TABLE_COLBIZ + ":" + id + ":" + "special", biz
					.getSpecial());
			edit.putFloat(TABLE_COLBIZ + ":" + id + ":" + "rating",
					(float) biz.getRating());
			edit.putString(TABLE_COLBIZ + ":" + id + ":" + "picid", biz
					.getLogo());
			edit.putString(TABLE_COLBIZ + ":" + id + ":" + "city", biz.getCity());

			// The add time in milliseconds drives the newest-first order of getCollectedBizList.
			edit.putLong(TABLE_COLBIZ + ":" + id + ":addtime", new Date()
					.getTime());
			// The reverse index is written in the same commit as the fields, so isBizCollected
			// turns true together with the stored row.
			edit.putInt(TABLE_COLBIZ + ":key:" + "bid" + ":" + biz.getId(), id);
			edit.commit();

			// Sent after the commit, so receivers that read preferences can see the new row.
			sendBroadcast("com.draronia.android.intent.action.bc.follow_biz");
		}
	}

	/**
	 * Takes the row id out of the id list first, in its own commit, so the row disappears from
	 * getCollectedBizList before its fields are removed.
	 */
	public void uncollectBiz(String bid) {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		int id = sp.getInt(TABLE_COLBIZ + ":key:" + "bid" + ":" + bid, -1);
		if (id >= 0) {
			removeId(sp, TABLE_COLBIZ, id);
			SharedPreferences.Editor edit = sp.edit();

			edit.remove(TABLE_COLBIZ + ":key:" + "bid" + ":" + bid);

			edit.remove(TABLE_COLBIZ + ":" + id + ":" + "bid");
			edit.remove(TABLE_COLBIZ + ":" + id + ":" + "name");
			edit.remove(TABLE_COLBIZ + ":" + id + ":" + "addr");
			edit.remove(TABLE_COLBIZ + ":" + id + ":" + "tel");
			edit.remove(TABLE_COLBIZ + ":" + id + ":" + "special");
			edit.remove(TABLE_COLBIZ + ":" + id + ":" + "rating");
			edit.remove(TABLE_COLBIZ + ":" + id + ":" + "picid");
			edit.commit();

			sendBroadcast("com.draronia.android.intent.action.bc.unfollow_biz");
		}
	}

	/**
	 * Returns the city's saved places sorted by ascending priority. The fixed names that
	 * updatePlace gives 100 to 104 therefore come before other places at 1000. Rows of other
	 * cities are skipped by comparing the stored city.
	 */
	public List<Place> getPlaceList(String city) {
		Env.getLogger().v("DataProvider", "begin get place list");
		List<Place> place_list = new ArrayList<Place>();
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		String[] ids = getIds(sp, TABLE_COLPLACE);
		for (String id : ids) {
			String place_city = sp.getString(TABLE_COLPLACE + ":" + id + ":"
					+ "city", "");
			if (city.equals(place_city)) {
				Place place = new Place();

				// Row ids are the numeric pieces of the id list; a piece that does not parse
				// becomes -1.
				place.setId(StringUtils.parseInt(id, -1));
				place.setName(sp.getString(TABLE_COLPLACE + ":" + id + ":"
						+ "name", ""));
				place.setCity(sp.getString(TABLE_COLPLACE + ":" + id + ":"
						+ "city", ""));
				place.setAddress(sp.getString(TABLE_COLPLACE + ":" + id + ":"
						+ "addr", ""));
				place.setDeletable(sp.getBoolean(TABLE_COLPLACE + ":" + id
						+ ":" + "deletable", false));
				place.setCoord(geoGeo(sp.getString(TABLE_COLPLACE + ":" + id
						+ ":" + "geo", "")));
				place.setPriority(sp.getInt(TABLE_COLPLACE + ":" + id + ":"
						+ "priority", 0));
				place_list.add(place);
			}
		}
		// Priorities stay between 0 and 1000, so the subtraction cannot overflow. Collections.sort
		// is stable, so places with equal priority keep id-list order, which is creation order.
		Collections.sort(place_list, new Comparator<Place>() {
			@Override
			public int compare(Place p1, Place p2) {
				return p1.getPriority() - p2.getPriority();
			}
		});
		Env.getLogger().v("DataProvider", "end get place list");
		return place_list;
	}

	/**
	 * 如果存在，就返回id，不存在就返回-1
	 */
	public int getPlaceIdByName(String city, String name) {
		// Linear scan over all place rows; the first row in id-list order whose city and name both
		// match wins.
		int id = -1;
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		String[] id_list = getIds(sp, TABLE_COLPLACE);
		for (String _id : id_list) {
			if (city.equals(sp.getString(
					TABLE_COLPLACE + ":" + _id + ":" + "city", ""))
					&& name.equals(sp.getString(
							TABLE_COLPLACE + ":" + _id + ":" + "name", ""))) {
				id = StringUtils.parseInt(_id, -1);
				break;
			}
		}
		return id;
	}

	/**
	 * Reads the fields without checking the id list. An unknown id yields a Place with that id,
	 * empty strings, no coordinate, priority 0 and not deletable.
	 */
	public Place getPlaceById(int id) {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		Place place = new Place();
		place.setId(id);
		place.setName(sp.getString(TABLE_COLPLACE + ":" + id + ":" + "name", ""));
		place.setCity(sp.getString(TABLE_COLPLACE + ":" + id + ":" + "city", ""));
		place.setAddress(sp.getString(TABLE_COLPLACE + ":" + id + ":" + "addr",
				""));
		place.setDeletable(sp.getBoolean(TABLE_COLPLACE + ":" + id + ":"
				+ "deletable", false));
		place.setCoord(geoGeo(sp.getString(TABLE_COLPLACE + ":" + id + ":"
				+ "geo", "")));
		place.setPriority(sp.getInt(TABLE_COLPLACE + ":" + id + ":" + "priority",
				0));
		return place;
	}

	/**
	 * 如果存在，就返回id，不存在就返回-1
	 */
	public int getPlaceIdByAddress(String city, String address) {
		// Same scan as getPlaceIdByName, but it matches the address field instead of the name.
		int id = -1;
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		String[] id_list = getIds(sp, TABLE_COLPLACE);
		for (String _id : id_list) {
			if (city.equals(sp.getString(
					TABLE_COLPLACE + ":" + _id + ":" + "city", ""))
					&& address.equals(sp.getString(TABLE_COLPLACE + ":"
							+ _id + ":" + "addr", ""))) {
				id = StringUtils.parseInt(_id, -1);
				break;
			}
		}
		return id;
	}

	/**
	 * Creates a row when id is negative and otherwise overwrites the row with that id; it returns
	 * the id used either way. Priority and deletable are derived from the name: five fixed names
	 * get 100 to 104, and any other name gets 1000 and deletable.
	 */
	public int updatePlace(int id, String city, String name, String address,
			GpsCoord coord) {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);

		if (id < 0) {
			id = getNextId(sp, TABLE_COLPLACE);
		}

		SharedPreferences.Editor edit = sp.edit();
		edit.putString(TABLE_COLPLACE + ":" + id + ":" + "name", name);
		edit.putString(TABLE_COLPLACE + ":" + id + ":" + "addr", address);
		edit.putString(TABLE_COLPLACE + ":" + id + ":" + "city", city);
		// A null coordinate removes any stored geo value, so a later read returns null rather than
		// an older position.
		if (coord != null) {
			edit.putString(TABLE_COLPLACE + ":" + id + ":" + "geo", coord
					.toString());
		} else {
			edit.remove(TABLE_COLPLACE + ":" + id + ":" + "geo");
		}
		// The five escaped literals are compared exactly and in order, and the first match sets
		// both priority and deletable. Only the first two are marked not deletable.
		if ("\u5de5\u4f5c\u5730".equals(name)) {
			edit.putInt(TABLE_COLPLACE + ":" + id + ":" + "priority", 100);
			edit.putBoolean(TABLE_COLPLACE + ":" + id + ":" + "deletable", false);
		} else if ("\u5c45\u4f4f\u5730".equals(name)) {
			edit.putInt(TABLE_COLPLACE + ":" + id + ":" + "priority", 101);
			edit.putBoolean(TABLE_COLPLACE + ":" + id + ":" + "deletable", false);
		} else if ("\u5173\u6ce8\u5730\u4e00".equals(name)) {
			edit.putInt(TABLE_COLPLACE + ":" + id + ":" + "priority", 102);
			edit.putBoolean(TABLE_COLPLACE + ":" + id + ":" + "deletable", true);
		} else if ("\u5173\u6ce8\u5730\u4e8c".equals(name)) {
			edit.putInt(TABLE_COLPLACE + ":" + id + ":" + "priority", 103);
			edit.putBoolean(TABLE_COLPLACE + ":" + id + ":" + "deletable", true);
		} else if ("\u5173\u6ce8\u5730\u4e09".equals(name)) {
			edit.putInt(TABLE_COLPLACE + ":" + id + ":" + "priority", 104);
			edit.putBoolean(TABLE_COLPLACE + ":" + id + ":" + "deletable", true);
		} else {
			edit.putInt(TABLE_COLPLACE + ":" + id + ":" + "priority", 1000);
			edit.putBoolean(TABLE_COLPLACE + ":" + id + ":" + "deletable", true);
		}
		edit.commit();

		// Sent for an update of an existing row as well as for a new one.
		sendBroadcast("com.draronia.android.intent.action.bc.add_place");
		return id;
	}

	/**
	 * Does not check that the id exists. Removing an absent id leaves the id list unchanged and
	 * still sends the broadcast.
	 */
	public void removePlace(int id) {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		removeId(sp, TABLE_COLPLACE, id);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(TABLE_COLPLACE + ":" + id + ":" + "name");
		edit.remove(TABLE_COLPLACE + ":" + id + ":" + "addr");
		edit.remove(TABLE_COLPLACE + ":" + id + ":" + "city");
		edit.remove(TABLE_COLPLACE + ":" + id + ":" + "geo");
		edit.remove(TABLE_COLPLACE + ":" + id + ":" + "priority");
		edit.remove(TABLE_COLPLACE + ":" + id + ":" + "deletable");
		edit.commit();

		sendBroadcast("com.draronia.android.intent.action.bc.remove_place");
	}

	/**
	 * Same reverse-index test as isBizCollected, applied to deal ids.
	 */
	public boolean isTuanCollected(String tid) {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		return (sp.getInt(TABLE_COLTUAN + ":key:" + "tid" + ":" + tid, -1) >= 0);
	}

	/**
	 * Unlike the business and discount lists, this method gathers the keys while building the map
	 * and sorts them itself. Its clash rule is the same as getSortAddTimesList's.
	 */
	public Group<Tuan> getCollectedTuanList() {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		String[] ids = getIds(sp, TABLE_COLTUAN);
		List<Long> tuan_addtimes = new ArrayList<Long>();
		HashMap<Long, Tuan> maps = new HashMap<Long, Tuan>();
		for (String id : ids) {
			Env.getLogger().v("DataProvider", "aaa id:" + id);
			Tuan tuan = new Tuan();
			tuan.setDealId(sp.getString(TABLE_COLTUAN + ":" + id + ":" + "tid",
					""));
			tuan
					.setTitle(sp.getString(TABLE_COLTUAN + ":" + id + ":"
							+ "title", ""));
			tuan
					.setPicId(sp.getString(TABLE_COLTUAN + ":" + id + ":"
							+ "picid", ""));
			tuan.setCurrentPrice(sp.getInt(TABLE_COLTUAN + ":" + id + ":"
					+ "price", 0));
			tuan.setOriginPrice(sp.getInt(TABLE_COLTUAN + ":" + id + ":"
					+ "original_price", 0));
			tuan.setBought(sp.getInt(TABLE_COLTUAN + ":" + id + ":" + "bought",
					0));
			tuan.setEndTime(sp.getString(TABLE_COLTUAN + ":" + id + ":"
					+ "end_time", ""));

			tuan
					.setDealUrl(sp.getString(
							TABLE_COLTUAN + ":" + id + ":" + "url",
							""));
			tuan.setSiteName(sp.getString(
					TABLE_COLTUAN + ":" + id + ":" + "site_name", ""));
			tuan.setSiteUrl(sp.getString(TABLE_COLTUAN + ":" + id
					+ ":" + "site_url", ""));

			tuan.setBid(sp.getString(TABLE_COLTUAN + ":" + id + ":" + "bid", ""));
			tuan.setVendorName(sp.getString(TABLE_COLTUAN + ":" + id
					+ ":" + "biz_name", ""));
			tuan.setVendorAddr(sp.getString(TABLE_COLTUAN + ":" + id
					+ ":" + "biz_addr", ""));
			tuan.setVendorTel(sp.getString(TABLE_COLTUAN + ":" + id
					+ ":" + "biz_tel", ""));
			// The stored coordinate is optional. When present, its longitude and latitude E6
			// values are encoded into the vendor map x and y.
			GpsCoord coord = geoGeo(sp.getString(TABLE_COLTUAN + ":" + id + ":"
					+ "biz_geo", ""));
			if (coord != null) {
				tuan.setVendorMapx(CoordUtils.encode(coord.getLngE6()));
				tuan.setVendorMapy(CoordUtils.encode(coord.getLatE6()));
			}
			Long addtime = sp.getLong(TABLE_COLTUAN + ":" + id + ":"
					+ "addtime", 0);
			while (maps.containsKey(addtime)) addtime--; // items saved in one millisecond
			tuan_addtimes.add(addtime);
			maps.put(addtime, tuan);
		}
		// Descending order: the comparator returns 1 when obj2 is larger, so bigger, newer times
		// come first.
		Collections.sort(tuan_addtimes, new Comparator<Long>() {
			@Override
			public int compare(Long obj1, Long obj2) {
				return obj2 > obj1 ? 1 : (obj2 < obj1 ? -1 : 0);
			}
		});

		Group<Tuan> sorted_tuan_list = new Group<Tuan>();
		for (Long addtime : tuan_addtimes) {
			sorted_tuan_list.add(maps.get(addtime));
		}
		Env.getLogger().v("DataProvider",
				"aa length " + sorted_tuan_list.size());
		return sorted_tuan_list;
	}

	/**
	 * Returns the existing row id when the deal is already collected, otherwise the new id. Only
	 * the new-row path writes and broadcasts.
	 */
	public int collectTuan(Tuan tuan) {
		// 如果已经收藏，什么也不做
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		int id = sp.getInt(TABLE_COLTUAN + ":key:" + "tid" + ":"
				+ tuan.getDealId(), -1);
		if (id < 0) {
			id = getNextId(sp, TABLE_COLTUAN);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "tid", tuan
					.getDealId());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "title", tuan
					.getTitle());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "picid", tuan
					.getPicId());
			edit.putInt(TABLE_COLTUAN + ":" + id + ":" + "price", tuan
					.getCurrentPrice());
			edit.putInt(TABLE_COLTUAN + ":" + id + ":" + "original_price",
					tuan.getOriginPrice());
			edit.putInt(TABLE_COLTUAN + ":" + id + ":" + "bought", tuan
					.getBought());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "end_time", tuan
					.getEndTime());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "url", tuan.getDealUrl());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "site_name", tuan.getSiteName());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "site_url", tuan.getSiteUrl());
			
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "bid", tuan.getBid());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "biz_name", tuan
					.getVendorName());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "biz_addr", tuan
					.getVendorAddr());
			edit.putString(TABLE_COLTUAN + ":" + id + ":" + "biz_tel", tuan
					.getVendorTel());
			// The geo key is left unset when there is no coordinate; getCollectedTuanList then
			// leaves the vendor map fields untouched.
			if (tuan.getGpsCoord() != null) {
				edit.putString(TABLE_COLTUAN + ":" + id + ":" + "biz_geo", tuan
						.getGpsCoord().toString());
			}
			edit.putLong(TABLE_COLTUAN + ":" + id + ":" + "addtime", new Date()
					.getTime());
			edit.putInt(TABLE_COLTUAN + ":key:" + "tid" + ":"
					+ tuan.getDealId(), id);
			edit.commit();

			sendBroadcast("com.draronia.android.intent.action.bc.follow_tuan");
		}
		return id;
	}

	/**
	 * After dropping the id from the id list, removes every key collectTuan can write, including
	 * addtime and biz_geo.
	 */
	public void uncollectTuan(String tid) {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		int id = sp.getInt(TABLE_COLTUAN + ":key:" + "tid" + ":" + tid, -1);
		if (id >= 0) {
			removeId(sp, TABLE_COLTUAN, id);
			SharedPreferences.Editor edit = sp.edit();

			edit.remove(TABLE_COLTUAN + ":key:" + "tid" + ":" + tid);

			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "tid");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "title");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "picid");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "price");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "original_price");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "bought");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "end_time");
			
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "url");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "site_name");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "site_url");
			
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "bid");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "biz_name");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "biz_addr");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "biz_tel");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "biz_geo");
			edit.remove(TABLE_COLTUAN + ":" + id + ":" + "addtime");
			edit.commit();

			sendBroadcast("com.draronia.android.intent.action.bc.unfollow_tuan");
		}
	}

	/**
	 * Reverse-index test for discounts, the same as for businesses and deals.
	 */
	public boolean isDiscountCollected(String did) {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		return (sp.getInt(TABLE_COLDISCOUNT + ":key:" + "did" + ":" + did, -1) >= 0);
	}

	/**
	 * Filters a fresh read of every collected discount by isPast, keeping the newest-first order.
	 */
	public Group<Youhui> getCollectedPastDiscountList() {
		Group<Youhui> all = getCollectedDiscountList();
		Group<Youhui> pastDiscountList = new Group<Youhui>();
		for (Youhui discount : all) {
			if (discount.isPast()) {
				pastDiscountList.add(discount);
			}
		}
		return pastDiscountList;
	}

	/**
	 * Complement of getCollectedPastDiscountList over a fresh read.
	 */
	public Group<Youhui> getCollectedUnPastDiscountList() {
		Group<Youhui> all = getCollectedDiscountList();
		Group<Youhui> unPastDiscountList = new Group<Youhui>();
		for (Youhui discount : all) {
			if (!discount.isPast()) {
				unPastDiscountList.add(discount);
			}
		}
		return unPastDiscountList;
	}

	/**
	 * Same two-pass pattern as getCollectedBizList: a map keyed by de-duplicated add time, read
	 * back in the order getSortAddTimesList returns.
	 */
	public Group<Youhui> getCollectedDiscountList() {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		String[] ids = getIds(sp, TABLE_COLDISCOUNT);
		HashMap<Long, Youhui> maps = new HashMap<Long, Youhui>();
		for (String id : ids) {
			Long addtime = sp.getLong(TABLE_COLDISCOUNT + ":" + id + ":"
					+ "addtime", 0);
			Youhui discount = newDiscount(sp, id);
			while (maps.containsKey(addtime)) addtime--; // same rule as getSortAddTimesList
			maps.put(addtime, discount);
		}
		List<Long> discount_addtimes = getSortAddTimesList(sp,
				TABLE_COLDISCOUNT, ids);

		Group<Youhui> sorted_discount_list = new Group<Youhui>();
		for (Long addtime : discount_addtimes) {
			sorted_discount_list.add(maps.get(addtime));
		}
		return sorted_discount_list;
	}

	/**
	 * Returns the add times of the given rows, sorted newest first. Each time is made unique by
	 * stepping down one millisecond while it is already present. Example: 500, 500 and 700 become
	 * 500, 499 and 700, returned as 700, 500, 499. Because contains scans the list, the cost grows
	 * quadratically with the number of rows.
	 */
	private List<Long> getSortAddTimesList(SharedPreferences sp, String table,
			String[] ids) {
		List<Long> addtimes = new ArrayList<Long>();
		for (String id : ids) {
			Long addtime = sp.getLong(table + ":" + id + ":" + "addtime", 0);
			while (addtimes.contains(addtime)) addtime--; // items saved in one millisecond
			addtimes.add(addtime);
		}
		Collections.sort(addtimes, new Comparator<Long>() {
			@Override
			public int compare(Long obj1, Long obj2) {
				return obj2 > obj1 ? 1 : (obj2 < obj1 ? -1 : 0);
			}
		});
		return addtimes;
	}

	/**
	 * Rebuilds a discount and its nested business from the stored fields. The dates pass through
	 * StringUtils.parseDate from the text that collectDiscount formatted.
	 */
	private Youhui newDiscount(SharedPreferences sp, String id) {
		Youhui discount = new Youhui();
		discount.setId(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":" + "did",
				""));
		discount.setTitle(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":"
				+ "title", ""));
		discount.setDescription(sp.getString(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "desc", ""));
		discount.setPicId(sp.getString(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "picid", ""));
		discount.setGoodsListPicId(sp.getString(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "spicid", ""));
		discount.setUrl(sp.getString(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "url", ""));
		discount.setStartYMD(StringUtils.parseDate(sp.getString(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "start_date", "")));
		discount.setEndYMD(StringUtils.parseDate(sp.getString(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "end_date", "")));
		discount.setStartHMS(sp.getString(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "start_time", ""));
		discount.setEndHMS(sp.getString(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "end_time", ""));
		discount.setUseType(sp.getInt(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "use_type", 0));
		Biz biz = new Biz();
		discount.setBiz(biz);
		biz.setId(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":" + "bid",
				""));
		biz.setName(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":"
				+ "biz_name", ""));
		biz.setAddress(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":"
				+ "biz_addr", ""));
		biz.setLogo(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":"
				+ "biz_picid", ""));
		biz.setTel(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":"
				+ "biz_tel", ""));
		GpsCoord coord = geoGeo(sp.getString(TABLE_COLDISCOUNT + ":" + id + ":"
				+ "biz_geo", ""));
		if (coord != null) {
			biz.setMapX(CoordUtils.encode(coord.getLngE6()));
			biz.setMapY(CoordUtils.encode(coord.getLatE6()));
		}

		// The collect time is the raw stored add time, not the de-duplicated key used for
		// ordering.
		discount.setCollectTime(sp.getLong(TABLE_COLDISCOUNT + ":" + id
				+ ":" + "addtime", 0));
		return discount;
	}

	/**
	 * Returns the existing or the new row id. Start and end dates are stored as "yyyy-MM-dd
	 * HH:mm:ss" text, while start and end times are stored as given.
	 */
	public int collectDiscount(Youhui discount) {
		// 如果已经收藏，什么也不做
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		int id = sp.getInt(TABLE_COLDISCOUNT + ":key:" + "did" + ":"
				+ discount.getId(), -1);
		if (id < 0) {
			id = getNextId(sp, TABLE_COLDISCOUNT);
			// The formatter uses the default locale and time zone in effect when the discount is
			// collected.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "did",
					discount.getId());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "title",
					discount.getTitle());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "desc",
					discount.getDescription());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "picid",
					discount.getPicId());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "spicid",
					discount.getGoodsListPicId());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "url",
					discount.getUrl());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "start_date",
					sdf.format(discount.getStartYMD()));
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "end_date",
					sdf.format(discount.getEndYMD()));
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "start_time",
					discount.getStartHMS());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "end_time",
					discount.getEndHMS());
			edit.putInt(TABLE_COLDISCOUNT + ":" + id + ":" + "use_type",
					discount.getUseType());

			Biz biz = discount.getBiz();
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "bid", biz
					.getId());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_name",
					biz.getName());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_addr",
					biz.getAddress());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_picid",
					biz.getLogo());
			edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_tel",
					biz.getTel());
			// The business coordinate is stored only when present, so newDiscount may leave the
			// map fields unset.
			if (biz.getGpsCoord() != null) {
				edit.putString(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_geo",
						biz.getGpsCoord().toString());
			}
			edit.putLong(TABLE_COLDISCOUNT + ":" + id + ":" + "addtime",
					new Date().getTime());
			edit.putInt(TABLE_COLDISCOUNT + ":key:" + "did" + ":"
					+ discount.getId(), id);
			edit.commit();

			sendBroadcast("com.draronia.android.intent.action.bc.follow_youhui");
		}
		return id;
	}

	/**
	 * Logs the raw id list before removal, then follows the same sequence as uncollectTuan: the id
	 * list first, then the reverse index and all fields.
	 */
	public void uncollectYouhui(String did) {
		SharedPreferences sp = mContext.getSharedPreferences(DATABASE,
				Context.MODE_PRIVATE);
		Env.getLogger().v("DiscountList",
				"ids " + sp.getString(TABLE_COLDISCOUNT + ":ids", ""));
		int id = sp
				.getInt(TABLE_COLDISCOUNT + ":key:" + "did" + ":" + did, -1);
		Env.getLogger().v("DiscountList", "uncollect did " + did + ", id " + id);
		if (id >= 0) {
			removeId(sp, TABLE_COLDISCOUNT, id);
			SharedPreferences.Editor edit = sp.edit();

			edit.remove(TABLE_COLDISCOUNT + ":key:" + "did" + ":" + did);

			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "did");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "title");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "desc");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "picid");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "spicid");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "url");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "start_date");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "end_date");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "start_time");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "end_time");

			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "use_type");

			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "bid");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_name");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_addr");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_picid");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_tel");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "biz_geo");
			edit.remove(TABLE_COLDISCOUNT + ":" + id + ":" + "addtime");
			edit.commit();

			sendBroadcast("com.draronia.android.intent.action.bc.unfollow_youhui");
		}
	}

	/**
	 * Allocates a row id by returning the stored counter (0 on first use), incrementing it and
	 * appending the id to the list, all in one commit. Example: the first call stores next 1 and
	 * ids " 0 ", and the second returns 1 and stores " 0 1 ". Ids are never reused because the
	 * counter only grows.
	 */
	private int getNextId(SharedPreferences sp, String table) {
		int next = sp.getInt(table + ":" + "next", 0);
		// The " " default gives the list a leading space, so every id sits between two spaces,
		// which removeId relies on.
		String ids = sp.getString(table + ":" + "ids", " ");

		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(table + ":" + "next", next + 1);
		edit.putString(table + ":" + "ids", ids + next + " ");
		edit.commit();
		Env.getLogger().v("DataProvider", "next id: " + next);
		Env.getLogger().v("DataProvider", "ids:" + ids + "," + ids.length());
		return next;
	}

	/**
	 * Trims the padding and splits on single spaces. " 0 2 " gives ["0","2"], and an empty or
	 * blank list gives an empty array.
	 */
	private String[] getIds(SharedPreferences sp, String table) {
		String ids = sp.getString(table + ":" + "ids", "");
		Env.getLogger().v("DataProvider", "ids:" + ids + "," + ids.length());
		return ids.trim().length() == 0 ? new String[] {} : ids.trim()
				.split(" ");
	}

	/**
	 * Matching " id " with both spaces keeps 1 from being removed out of 12: " 1 12 " minus 1
	 * becomes " 12 ". The list is rewritten in its own commit.
	 */
	private void removeId(SharedPreferences sp, String table, int id) {
		SharedPreferences.Editor edit = sp.edit();
		String ids = sp.getString(table + ":" + "ids", "");
		ids = ids.replace(" " + id + " ", " ");
		edit.putString(table + ":" + "ids", ids);
		edit.commit();
	}

	/**
	 * Parses the bracketed "[a,b]" form into a GpsCoord built from two ints; a number that does
	 * not parse becomes 0. Anything without both brackets, including the "" default, gives null.
	 */
	private GpsCoord geoGeo(String geo) {
		GpsCoord coord;
		if (geo.startsWith("[") && geo.endsWith("]")) {
			String[] mapxy = geo.substring(1, geo.length() - 1).split(",");
			coord = new GpsCoord(StringUtils.parseInt(mapxy[0], 0),
					StringUtils.parseInt(mapxy[1], 0));
		} else {
			coord = null;
		}
		return coord;
	}

	/**
	 * Seeds a city's keyword history only when its key is missing entirely. The old file holds
	 * ";"-separated entries of "_"-separated fields, and the second field is kept when an entry
	 * has more than two, so "1_coffee_x" yields "coffee". The key is written even when nothing is
	 * found, so later calls skip the migration.
	 */
	private void initSearchKeywordHistory(String city) {
		String cates_str = "";

		SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE,
				Context.MODE_PRIVATE);
		String keyword_list_str = sp.getString(city + ":"
				+ "keyword", null);

		if (keyword_list_str == null) {
			SharedPreferences old_ds = mContext.getSharedPreferences("SEARCH_KEYWORD_LIST", 0);
			String whatData = old_ds.getString(city + "_CUSTOM_WHAT_KEYWORDS", null);
			if (!TextUtils.isEmpty(whatData)) {
				String[] temp = whatData.split(";");
				List<String> old_str_list = new ArrayList<String>();
				for (String s : temp) {
					String[] fields = s.split("_");
					if (fields.length > 2 && !TextUtils.isEmpty(fields[1])) {
						old_str_list.add(fields[1]);
					}
				}
				cates_str = StringUtils.concat("@@", old_str_list);
			}

			SharedPreferences.Editor edit = sp.edit();
			edit.putString(city + ":" + "keyword", cates_str);
			edit.commit();
		}
	}

	/**
	 * Seeds a city's place history whenever the stored value is empty, not only when it is
	 * missing, so an empty result is rebuilt on every read. Old entries are parsed as for
	 * keywords. Without them, the hot places of the city held by Preference, which may differ from
	 * the city argument, are joined through Functions.PLACE2STRING.
	 */
	private void initSearchPlaceHistory(String city) {
		SharedPreferences sp = mContext.getSharedPreferences(HISTORY_DATABASE,
				Context.MODE_PRIVATE);
		String place_list_str = sp.getString(city + ":"
				+ "place", "");

		if (TextUtils.isEmpty(place_list_str)) {
			String place_str;
			SharedPreferences old_ds = mContext.getSharedPreferences("SEARCH_KEYWORD_LIST", 0);
			String whereData = old_ds.getString(city + "_CUSTOM_WHERE_KEYWORDS", null);
			if (!TextUtils.isEmpty(whereData)) {
				String[] temp = whereData.split(";");
				List<String> old_str_list = new ArrayList<String>();
				for (String s : temp) {
					String[] fields = s.split("_");
					if (fields.length > 2 && !TextUtils.isEmpty(fields[1])) {
						old_str_list.add(fields[1]);
					}
				}
				place_str = StringUtils.concat("@@", old_str_list);
			} else {
				List<Place> places = Preference.getInstance().getCity()
						.getHotPlaceList();
				place_str = StringUtils.concat("@@", places, Functions.PLACE2STRING);
			}

			SharedPreferences.Editor edit = sp.edit();
			edit.putString(city + ":" + "place", place_str);
			edit.commit();
		}
	}

	/**
	 * Keeps whole-city places, current-location places and the two fixed address labels out of
	 * history; both reading and writing use this test.
	 */
	private boolean isIgnorePlace(Place place) {
		return place.isCity() || place.isCurrent() ||
				(place.getAddress() != null && ("全市".equals(place.getAddress())
						|| "当前位置".equals(place.getAddress())));
	}

	/**
	 * Sends an implicit broadcast carrying only the action string, with no extras.
	 */
	private void sendBroadcast(String action) {
		Intent intent = new Intent(action);
		mContext.sendBroadcast(intent);
	}

	// 如果本地没有保存过城市列表，就从assets里读取，否则直接从本地直接读取
	private void initCityList() {
		SharedPreferences sp = mContext.getSharedPreferences(CITY_DATABASE,
				Context.MODE_PRIVATE);
		// The list is reset first. If parsing throws partway, the cities parsed before the failure
		// stay in the list and the rest are dropped silently by the empty catch.
		mCityList = new CityList();

		try {
			InputStream is;
			JSONObject doc;
			String city_list_str = sp.getString("city_list", null);
			// The asset is read whole into a buffer sized by available(), then decoded as UTF-8.
			if (TextUtils.isEmpty(city_list_str)) {
				is = mContext.getAssets().open("city.json");
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				doc = new JSONObject(new String(buffer, "utf8"));
			} else {
				doc = new JSONObject(city_list_str);
			}
			if (doc.has("root")) {
				JSONObject root = doc.getJSONObject("root");
				if (root.has("city")) {

					JSONArray cities = root.getJSONArray("city");
					for (int i = 0; i < cities.length(); i++) {
						JSONObject city = cities.getJSONObject(i);
						String name = city.getString("name");
						// "pinyinshort" is optional, as in the assets-only loader: the server's
						// list has none, so the stored list lacks it.
						String pinyin = city.getString("pinyin");
						String pinyinshort = city.optString("pinyinshort", null);
						// Flags are stored as integers, and any value above 0 counts as true. A
						// missing key throws and ends the load.
						boolean isHot = (city.getInt("hot") > 0);
						boolean hasTuan = (city.getInt("tuan") > 0);
						boolean hasDiscount = (city.getInt("youhui") > 0);

						String areas = city.getString("areas");

						// "[|]" escapes the pipe, which alone would be a regex alternation
						// matching empty strings. Empty pieces are then dropped, so "a|b||c" gives
						// a, b, c.
						String[] areas_arr = areas.split("[|]");
						List<String> area_list = new ArrayList<String>();
						for (int j = 0; j < areas_arr.length; j++) {
							if (!TextUtils.isEmpty(areas_arr[j])) {
								area_list.add(areas_arr[j]);
							}
						}

						String districts = city.getString("districts");

						// Districts are ":"-separated "name,area" pairs, so "d1,a1:d2,a2" gives
						// names d1, d2 and areas a1, a2. A piece without exactly one comma is
						// skipped in both lists, which keeps them aligned index by index.
						String[] districts_arr = districts.split(":");
						List<String> district_names = new ArrayList<String>();
						List<String> district_areas = new ArrayList<String>();
						for (int j = 0; j < districts_arr.length; j++) {
							if (!TextUtils.isEmpty(districts_arr[j])) {
								String[] kv_arr = districts_arr[j].split(",");
								if (kv_arr.length == 2) {
									district_names.add(kv_arr[0]);
									district_areas.add(kv_arr[1]);
								}
							}
						}

						City city_obj = new City(name, pinyin, pinyinshort,
								hasTuan, hasDiscount, isHot, area_list);
						city_obj.setDistrictAreas(district_names, district_areas);
						mCityList.addCity(city_obj);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	// 直接从assets里读取城市信息
	private void initCityListFromAssets() {
		// Parses exactly like initCityList but always from the asset, ignoring any stored list;
		// findCity uses it as the fallback on a miss.
		mCityList = new CityList();

		try {
			InputStream is;
			JSONObject doc;

			is = mContext.getAssets().open("city.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			doc = new JSONObject(new String(buffer, "utf8"));

			if (doc.has("root")) {
				JSONObject root = doc.getJSONObject("root");
				if (root.has("city")) {
					JSONArray cities = root.getJSONArray("city");
					for (int i = 0; i < cities.length(); i++) {
						JSONObject city = cities.getJSONObject(i);
						String name = city.getString("name");
						String pinyin = city.getString("pinyin");

						String pinyinshort = null;
						if (city.has("pinyinshort")) {
							pinyinshort = city.getString("pinyinshort");
						}

						boolean isHot = (city.getInt("hot") > 0);
						boolean hasTuan = (city.getInt("tuan") > 0);
						boolean hasDiscount = (city.getInt("youhui") > 0);

						String areas = city.getString("areas");

						String[] areas_arr = areas.split("[|]");
						List<String> area_list = new ArrayList<String>();
						for (int j = 0; j < areas_arr.length; j++) {
							if (!TextUtils.isEmpty(areas_arr[j])) {
								area_list.add(areas_arr[j]);
							}
						}

						String districts = city.getString("districts");

						String[] districts_arr = districts.split(":");
						List<String> district_names = new ArrayList<String>();
						List<String> district_areas = new ArrayList<String>();
						for (int j = 0; j < districts_arr.length; j++) {
							if (!TextUtils.isEmpty(districts_arr[j])) {
								String[] kv_arr = districts_arr[j].split(",");
								if (kv_arr.length == 2) {
									district_names.add(kv_arr[0]);
									district_areas.add(kv_arr[1]);
								}
							}
						}

						City city_obj = new City(name, pinyin, pinyinshort,
								hasTuan, hasDiscount, isHot, area_list);
						city_obj.setDistrictAreas(district_names, district_areas);
						mCityList.addCity(city_obj);
					}
				}
			}
		} catch (Exception e) {

		}
	}
}
