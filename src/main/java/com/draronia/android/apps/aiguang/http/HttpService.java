/*
 * Builds and sends every server request the app makes, each as a query or form built from
 * name/value pairs with a method selector "m" and sent through one shared HttpApi. Each public
 * method picks a path under the configured server base, assembles its parameters, and hands the
 * request plus a parser to executeHttpRequest, then casts the parsed object to its own return
 * type. A few lookups (search, business detail, city list, app list, suggested words) also pass a
 * cache key from getCacheKey and CacheStrategy.CURRENT_DAY, so repeat calls can be answered from
 * the cache. removeBizCache must build the same key as getBizDetail to drop that entry. The
 * ContentType chosen at construction is forwarded with the stat parameters on some requests, and
 * for search and detail it also selects the XML or JSON parser.
 */
package com.draronia.android.apps.aiguang.http;

import android.content.Context;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.cache.CacheStrategy;
import com.draronia.android.apps.aiguang.http.parser.Parser;
import com.draronia.android.apps.aiguang.http.parser.xml.ActiveParser;
import com.draronia.android.apps.aiguang.http.parser.xml.AddZoneResultParser;
import com.draronia.android.apps.aiguang.http.parser.xml.AppListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizDiscountListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizFollowedListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchDetailParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchPictureParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchRemarkParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BusClusterSearchParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BusDriveSearchParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BusRouteSearchParser;
import com.draronia.android.apps.aiguang.http.parser.xml.BusStopLocationParse;
import com.draronia.android.apps.aiguang.http.parser.xml.CityListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.CouponListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.DiscountListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.FeedbackParser;
import com.draronia.android.apps.aiguang.http.parser.xml.GroupOnDealSearchListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.NoticeListParser;
import com.draronia.android.apps.aiguang.http.parser.xml.OperationResultParser;
import com.draronia.android.apps.aiguang.http.parser.xml.PromptKeyWordsParser;
import com.draronia.android.apps.aiguang.http.parser.xml.ResultInfoParser;
import com.draronia.android.apps.aiguang.http.parser.xml.TuanDetailParser;
import com.draronia.android.apps.aiguang.http.parser.xml.UserAccountParser;
import com.draronia.android.apps.aiguang.http.parser.xml.UserUploadResultParser;
import com.draronia.android.apps.aiguang.http.parser.xml.VersionParser;
import com.draronia.android.apps.aiguang.modules.youhui.ParserBizListDiscount;
import com.draronia.android.apps.aiguang.modules.youhui.ParserDetailDiscount;
import com.draronia.android.apps.aiguang.modules.youhui.ParserDownLoadSmsDiscount;
import com.draronia.android.apps.aiguang.modules.youhui.ParserGoodsListDiscount;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.android.apps.aiguang.types.ABBoolean;
import com.draronia.android.apps.aiguang.types.ABUser;
import com.draronia.android.apps.aiguang.types.Active;
import com.draronia.android.apps.aiguang.types.AddZoneResult;
import com.draronia.android.apps.aiguang.types.AppList;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.BizPictureList;
import com.draronia.android.apps.aiguang.types.BizRemarkList;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.BusDriveList;
import com.draronia.android.apps.aiguang.types.BusRouteList;
import com.draronia.android.apps.aiguang.types.BusStopList;
import com.draronia.android.apps.aiguang.types.CityList;
import com.draronia.android.apps.aiguang.types.CouponList;
import com.draronia.android.apps.aiguang.types.DiscountList;
import com.draronia.android.apps.aiguang.types.DownLoadYouhuiSmsResult;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.types.NoticeList;
import com.draronia.android.apps.aiguang.types.ResultInfo;
import com.draronia.android.apps.aiguang.types.RetUserUpload;
import com.draronia.android.apps.aiguang.types.SuggestedWordList;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.TuanList;
import com.draronia.android.apps.aiguang.types.Version;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.types.YouhuiList;
import com.draronia.android.common.bean.Logger;
import com.draronia.android.common.types.GpsCoord;
import com.draronia.android.common.utils.CoordUtils;
import com.draronia.android.common.utils.InputValidateUtils;
import com.draronia.android.common.utils.SHA1Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class HttpService {

	/**
	 * Log tag passed to every mLogger call in this class.
	 */
	private static final String TAG = "HttpService";
	
	/**
	 * Static, so every HttpService instance sends through this one HttpApi; anything it holds is
	 * shared across all of them.
	 */
	private static HttpApi sHttpApi = new HttpApi();
	
	/**
	 * Static and applied to the HttpApi class rather than to an instance, so the id set here
	 * affects requests from every HttpService.
	 */
	public static void setClientId(String id){
		HttpApi.setClientId(id);
	}
	
	/**
	 * Response format requested from the server; searchBiz and getBizDetail also use it to choose
	 * between the xml and json parser packages.
	 */
	public enum ContentType {
		Xml,
		Json
	}
	
	/**
	 * Fixed at construction; only the calls that pass it to createHttpGet or branch on it are
	 * affected.
	 */
	private ContentType mContentType;
	private Logger mLogger;
	
	public HttpService() {
		this(ContentType.Xml);
	}
	
	/**
	 * The logger is fetched from Env once here, so a logger swapped in Env later is not seen by
	 * this instance.
	 */
	public HttpService(ContentType ct) {
		mLogger = Env.getLogger();
		mContentType = ct;
	}

	private String fullUrl(String url) {
		return Env.getConfigProvider().getAblifeServer() + url;
	}
	
	/**
	 * 删除商圈详情的缓存（调用该方法后，详情会重新读取）
	 */
	public void removeBizCache(String bid){
		// The parameters must match getBizDetail's cache key exactly, same path, same names, same
		// order and same values, otherwise the key differs and the cached detail is left in place.
		HttpApi.removeCache(
				getCacheKey(
					"/biz.c",
					new BasicNameValuePair("m", "biz2"),
					new BasicNameValuePair("id", bid)
				)
			);
	}
	
	// **********************
	// 检索接口 （新）
	// **********************
	
	/**
	 * 搜索商圈列表
	 */
	public BizList searchBiz(String city, String query, String address, 
			 String category, GpsCoord coord, BizSearchRange range,
			 String rankCode, String filters, int p, int pn, StatParam sp)
			 throws ParseException, AiguangException, IOException {
		// Debug line only; the query string sent to the server is built further down.
		mLogger.d(TAG, "searchBiz-----------cate=" + category + 
				",query=" + query +  "filters=" + filters);
		// mapx/mapy carry the encoded coordinates sent to the server, while mapx_key/mapy_key
		// carry the raw E6 integers used only in the cache key.
		String mapx = null;
		String mapy = null;
		String mapx_key = "";
		String mapy_key = "";
		// With no coordinate, mapx/mapy stay null so getCacheKey leaves them out of the key, but
		// the key fields stay "" and still appear as "mapx=&mapy=".
		if (coord != null){
			mapx = CoordUtils.encode(coord.getLngE6());
			mapy = CoordUtils.encode(coord.getLatE6());
			// The key uses the raw integer, for example a longitude of 116397000 E6 gives
			// "116397000", so the key stays stable without calling the encoder twice.
			mapx_key = String.valueOf(coord.getLngE6());
			mapy_key = String.valueOf(coord.getLatE6());
		}
		// At most one of these ends up non-null: ADVANCE fills radius_extend, RADIUS fills radius,
		// and any other type or a null range leaves both null.
		String radius = null;
		String radius_extend = null;
		if (range != null){
			if(range.getType() == BizSearchRange.Type.ADVANCE) {
				radius_extend = range.getAdvanceRadius();
			}else if (range.getType() == BizSearchRange.Type.RADIUS) {
				radius = String.valueOf(range.getRadius());
			}
		}
		// This overload forwards the content type and stat parameters along with the query pairs.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/search.c"),
			mContentType,sp,
			new BasicNameValuePair("m", "search2"),
			new BasicNameValuePair("city", city),
			new BasicNameValuePair("a", address),
			new BasicNameValuePair("q", query),
			// "全部分类" 表示不限分类，按空分类请求
			new BasicNameValuePair("category", "全部分类".equals(category)?"":category),
			new BasicNameValuePair("mapx", mapx),
			new BasicNameValuePair("mapy", mapy),
			new BasicNameValuePair("as", radius),
			new BasicNameValuePair("as_extend", radius_extend),
			new BasicNameValuePair("rc", rankCode),
			new BasicNameValuePair("md", filters),	
			new BasicNameValuePair("p", String.valueOf(p)),
			new BasicNameValuePair("pn", String.valueOf(pn))
		);
		// The parser package follows mContentType; it must match the format the request asked for,
		// or parsing will fail.
		Parser<BizList> parser;
		if (mContentType == ContentType.Xml) {
			parser = new BizSearchListParser();
		} else {
			parser = new com.draronia.android.apps.aiguang.http.parser.json.BizSearchListParser();
		}
		// The key repeats the request pairs, but with the raw category and the raw E6 coordinates.
		// A category of "全部分类" sends the same request as "" yet gets its own cache entry, and
		// entries expire under CURRENT_DAY.
		return (BizList) sHttpApi.executeHttpRequest(httpGet, parser,
				getCacheKey("/search.c",
					new BasicNameValuePair("m", "search2"),
					new BasicNameValuePair("city", city),
					new BasicNameValuePair("a", address),
					new BasicNameValuePair("q", query),
					new BasicNameValuePair("category", category),
					new BasicNameValuePair("mapx", mapx_key),
					new BasicNameValuePair("mapy", mapy_key),
					new BasicNameValuePair("as", radius),
					new BasicNameValuePair("as_extend", radius_extend),
					new BasicNameValuePair("rc", rankCode),
					new BasicNameValuePair("md", filters),	
					new BasicNameValuePair("p", String.valueOf(p)),
					new BasicNameValuePair("pn", String.valueOf(pn))
				),
				CacheStrategy.CURRENT_DAY
			);
	}

	/**
	 * Produces base + url + "?" + form-encoded pairs in the order given. For example ("/biz.c",
	 * m=biz2, id=42) gives "<base>/biz.c?m=biz2&id=42". Changing the order or the names changes
	 * the key.
	 */
	private String getCacheKey(String url, NameValuePair...nameValuePairs) {
		// Pairs with null values are dropped before encoding, so a null argument and a missing one
		// give the same key; an empty string is kept as "name=".
		String query = URLEncodedUtils.format(stripNulls(nameValuePairs), "UTF-8");
		return new StringBuilder()
			.append(fullUrl(url))
			.append("?")
			.append(query)
			.toString();
	}
	/**
	 * Keeps the input order. Each pair itself must be non-null, since getValue is called on every
	 * element.
	 */
	private List<NameValuePair> stripNulls(NameValuePair...nameValuePairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValuePairs.length; ++i) {
			NameValuePair param = nameValuePairs[i];
			// Only null values are removed; empty strings stay, so "" and null map to different
			// keys.
			if (param.getValue() != null) {
				params.add(param);
			}
		}
		return params;
	}

	/**
	 * 获取商圈详情
	 */
	public Biz getBizDetail(String bid, StatParam sp)
			throws ParseException, AiguangException, IOException {
		mLogger.d(TAG, "getBizDetail--------------");
		
		// The request pairs here and the cache key below must list the same values that
		// removeBizCache uses for this bid.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/biz.c"),
			mContentType, sp,
			new BasicNameValuePair("m", "biz2"),
			new BasicNameValuePair("id", bid)
		);

		// Same XML/JSON choice as in searchBiz, driven by the instance's content type.
		Parser<Biz> parser;
		if (mContentType == ContentType.Xml) {
			parser = new BizSearchDetailParser();
		} else {
			parser = new com.draronia.android.apps.aiguang.http.parser.json.BizSearchDetailParser();
		}
		
		// Cached for the current day under a key built only from m and id; call
		// removeBizCache(bid) to force a fresh read.
		return (Biz) sHttpApi.executeHttpRequest(httpGet, parser,
				getCacheKey("/biz.c",
						new BasicNameValuePair("m", "biz2"),
						new BasicNameValuePair("id", bid)
					),
					CacheStrategy.CURRENT_DAY
			);
	}
	
	/**
	 * 获取商圈点评
	 */
	public BizRemarkList getBizRemark(String bid, String utype, int p, int pn)
			throws AiguangException, IOException {
		mLogger.d(TAG, "getBizRemark--------------");
		
		// This overload gets no content type or stat parameters, and the result is not cached, so
		// every call goes to the server.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/biz.c"),
			new BasicNameValuePair("m", "bizremark"),
			new BasicNameValuePair("id", bid),
			new BasicNameValuePair("utype", utype),
			new BasicNameValuePair("p", String.valueOf(p)), 
			new BasicNameValuePair("pn", String.valueOf(pn)) 
		);
		
		// Uses the XML remark parser whatever mContentType is.
		return (BizRemarkList)sHttpApi.executeHttpRequest(httpGet, new BizSearchRemarkParser());
	}
	
	/**
	 * 获取商圈图片列表
	 */
	public BizPictureList getBizPicture(String bid, int p, int pn)
			throws ParseException, AiguangException, IOException {
		mLogger.d(TAG, "getBizPicture--------------");
		
		// Pages by p (page number) and pn (page size), passed as decimal strings.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/biz.c"),
			new BasicNameValuePair("m", "bizpic"),
			new BasicNameValuePair("id", bid),
			new BasicNameValuePair("p", String.valueOf(p)), 
			new BasicNameValuePair("pn", String.valueOf(pn)) 
		);
		
		return (BizPictureList)sHttpApi.executeHttpRequest(httpGet, new BizSearchPictureParser());
	}
	
	/**
	 * 获取我上传的商圈图片列表
	 */
	public BizPictureList getBizPictureOfUser(String uid, String bid, int p, int pn)
			throws ParseException, AiguangException, IOException {
		mLogger.d(TAG, "getBizPictureOfUser--------------");
		
		// Hits the user endpoint rather than /biz.c, with uid and bid, but the response is read by
		// the same picture-list parser as getBizPicture.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/user.c"),
			new BasicNameValuePair("m", "getBizpicOfUser"),
			new BasicNameValuePair("uid", uid),
			new BasicNameValuePair("bid", bid),
			new BasicNameValuePair("p", String.valueOf(p)), 
			new BasicNameValuePair("pn", String.valueOf(pn))
		);
		
		return (BizPictureList)sHttpApi.executeHttpRequest(httpGet, new BizSearchPictureParser());
	}
	
	// **********************
	// 交通接口 （新）
	// **********************
	
	/**
	 * 获取公交路线
	 */
	public BusRouteList getBusRoute(String city, String startName, GpsCoord startCoord,
			String endName, GpsCoord endCoord, String rc, boolean withCoord, int index)
			throws ParseException, AiguangException, IOException {
		mLogger.d(TAG, "getBusRoute--------------");
		
		// Both endpoints are encoded with CoordUtils before sending; the route methods below
		// encode them the same way.
		String startxy = CoordUtils.encode(startCoord);
		String endxy = CoordUtils.encode(endCoord);
		// A positive index is sent as text; zero or a negative value is passed as null so that no
		// index value is given.
		String index_str;
		if (index > 0)
			index_str = String.valueOf(index);
		else
			index_str = null;
			
		// Stop names go through trimEndBusStr so the bus stop suffix shown in the UI is not sent
		// as part of the address.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/traffic.c"),
			new BasicNameValuePair("m", "busTransfer"),
			new BasicNameValuePair("city", city),
			new BasicNameValuePair("start_xy", startxy),
			new BasicNameValuePair("start_addr", trimEndBusStr(startName)),
			new BasicNameValuePair("end_xy", endxy),
			new BasicNameValuePair("end_addr", trimEndBusStr(endName)),
			new BasicNameValuePair("rc", rc),
			new BasicNameValuePair("s", withCoord ? "" : "aiguang_noxy"),
			new BasicNameValuePair("index", index_str)
		);
		
		// Not cached; each route query is sent again.
		return (BusRouteList)sHttpApi.executeHttpRequest(httpGet, new BusRouteSearchParser());
	}
	/**
	 * 去掉公交站字符串末尾的"[公交站点]"字段
	 */
	private String trimEndBusStr(String s){
		// A null input stays null, and a string without the suffix is returned unchanged.
		String result = s;
		if(s == null){
			result = null;
		}else if (s.endsWith("[公交站点]")) {
			// replace removes every occurrence, not only the trailing one; for example "A[公交站点]"
			// becomes "A".
			result = s.replace("[公交站点]", "");
		}
		return result;
	}
	
	/**
	 * 获取公交 进行聚类分析
	 */
	public BusRouteList getBusClusterRoute(String city, String startName, GpsCoord startCoord,
			String endName, GpsCoord endCoord, String rc, boolean withCoord, int index)
			throws AiguangException, IOException {
		mLogger.v(TAG, "getBusClusterRoute--------------");
		
		// Same inputs and encoding as getBusRoute, but sent as the "polyBus" method with method=2
		// and without rc, then read by the cluster parser.
		String startxy = CoordUtils.encode(startCoord);
		String endxy = CoordUtils.encode(endCoord);
		String index_str;
		if (index > 0)
			index_str = String.valueOf(index);
		else
			index_str = null;
		
		// The "s" flag is empty when coordinates are wanted and "aiguang_noxy" when they are not,
		// the same as in getBusRoute.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/traffic.c"),
			new BasicNameValuePair("m", "polyBus"),
			new BasicNameValuePair("city", city),
			new BasicNameValuePair("start_xy", startxy),
			new BasicNameValuePair("start_addr", trimEndBusStr(startName)),
			new BasicNameValuePair("end_xy", endxy),
			new BasicNameValuePair("end_addr", trimEndBusStr(endName)),
			new BasicNameValuePair("method", "2"),
			new BasicNameValuePair("s", withCoord ? "" : "aiguang_noxy"),
			new BasicNameValuePair("index", index_str)
		);
		
		return (BusRouteList)sHttpApi.executeHttpRequest(httpGet, new BusClusterSearchParser());
	}
	
	
	/**
	 * 获取公交站点经纬度
	 */
	public BusStopList getBusStopLocation(String city, String startName, GpsCoord startCoord,
			String endName, GpsCoord endCoord)
			throws ParseException, AiguangException, IOException {
		mLogger.v(TAG, "getBusStopLocation--------------");
		
		// Names are sent as given here, without trimEndBusStr, and under from/to rather than
		// start_addr/end_addr.
		String startxy = CoordUtils.encode(startCoord);
		String endxy = CoordUtils.encode(endCoord);
		
		// Coordinates go under fromxy/toxy for this method rather than start_xy/end_xy.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/traffic.c"),
			new BasicNameValuePair("m", "busStatLoc"),
			new BasicNameValuePair("city", city),
			new BasicNameValuePair("fromxy", startxy),
			new BasicNameValuePair("from", startName),
			new BasicNameValuePair("toxy", endxy),
			new BasicNameValuePair("to", endName)
		);
		
		return (BusStopList)sHttpApi.executeHttpRequest(httpGet, new BusStopLocationParse());
	}
	
	/**
	 * 获取自驾路线
	 */
	public BusDriveList getDriveRoute(String city, String startName, GpsCoord startCoord,
			String endName, GpsCoord endCoord, String rc, boolean withCoord)
			throws ParseException, AiguangException, IOException {
		mLogger.v(TAG, "getDriveRoute--------------");
		
		// Same coordinate encoding as the bus routes.
		String startxy = CoordUtils.encode(startCoord);
		String endxy = CoordUtils.encode(endCoord);
		
		// Here withCoord is sent as type=1 or 0 instead of the "s" flag the bus methods use.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/traffic.c"),
			new BasicNameValuePair("m", "selfDrive"),
			new BasicNameValuePair("city", city),
			new BasicNameValuePair("start_xy", startxy),
			new BasicNameValuePair("start_addr", trimEndBusStr(startName)),
			new BasicNameValuePair("end_xy", endxy),
			new BasicNameValuePair("end_addr", trimEndBusStr(endName)),
			new BasicNameValuePair("rc", rc),
			new BasicNameValuePair("type", withCoord ? "1" : "0")
		);
		
		return (BusDriveList)sHttpApi.executeHttpRequest(httpGet, new BusDriveSearchParser());
	}
	
	// **********************
	// 优惠接口 
	// **********************
	/**
	 * 获取优惠列表
	 */
	public DiscountList getDiscountList(String city, int category, int state,
			GpsCoord coord, int radius, int p, int pn, StatParam sp)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "getDiscountList--------------");

		// Coordinates are sent as decimal degrees, not encoded: a latitude of 39908000 E6 becomes
		// "39.908". A null coord sends empty strings. A radius of 0 switches type to "city", any
		// other value to "std".
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/discount.c"),
			mContentType, sp,
			new BasicNameValuePair("m", "around"),
			new BasicNameValuePair("city", city),
			new BasicNameValuePair("cate", String.valueOf(category)),
			new BasicNameValuePair("state", String.valueOf(state)),
			new BasicNameValuePair("geox", coord != null ? String.valueOf(coord
					.getLngE6() / 1e6) : ""),
			new BasicNameValuePair("geoy", coord != null ? String.valueOf(coord
					.getLatE6() / 1e6) : ""),
			new BasicNameValuePair("radius", String.valueOf(radius)),
			new BasicNameValuePair("p", String.valueOf(p)),
			new BasicNameValuePair("pn", String.valueOf(pn)),
			new BasicNameValuePair("type", radius == 0 ? "city" : "std"));
		// The result is not cached; paging comes from p and pn.
		return (DiscountList) sHttpApi.executeHttpRequest(httpGet,
				new DiscountListParser());
	}
	/**
	 * 获取优惠列表
	 */
	public YouhuiList getPlaceYouhuiList(String city, String addr,
			GpsCoord coord, int radius, String radiusExtend, int p, int pn,
			StatParam sp) throws CredentialException, ParseException,
			AiguangException, IOException {
		mLogger.v(TAG, "getDiscountListNew--------------");
		// Null city and addr become "" here; coordinates use CoordUtils.encode, unlike the decimal
		// degrees of getDiscountList, and fold is always "1".
		HttpGet httpGet = sHttpApi.createHttpGet(
				fullUrl("/youhui.c"),
				mContentType, sp,
				new BasicNameValuePair("m", "getNearbyYouhui"),
				new BasicNameValuePair("city", city == null ? "":city),
				new BasicNameValuePair("addr", addr == null ? "":addr),
				new BasicNameValuePair("mapx", coord != null ? CoordUtils.encode(coord
						.getLngE6()) : ""),
				new BasicNameValuePair("mapy", coord != null ? CoordUtils.encode(coord
						.getLatE6()) : ""), 
				new BasicNameValuePair("radius", String.valueOf(radius)),
				new BasicNameValuePair("radius_extend", radiusExtend),
				new BasicNameValuePair("fold", "1"),
				new BasicNameValuePair("p", String.valueOf(p)),
				new BasicNameValuePair("pn", String.valueOf(pn)));
		return (YouhuiList) sHttpApi.executeHttpRequest(httpGet,
				new ParserBizListDiscount());
	}
	
	/**
	 * 获取某个商圈的优惠列表
	 * @param bid 商圈Id
	 */
	public DiscountList getBizDiscountList(String bid)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "getBizDiscountList--------------");

		// Sent without content type or stat parameters, and uncached.
		HttpGet http = sHttpApi.createHttpGet(
			fullUrl("/discount.c"),
			new BasicNameValuePair("m", "bizBonusDealList"),
			new BasicNameValuePair("bid", bid)
		);
		return (DiscountList) sHttpApi.executeHttpRequest(http, new BizDiscountListParser());
	}
	/**
	 * 获取某个商圈的优惠列表
	 */
	public YouhuiList getBizDiscountListNew(String bid, int p, int pn)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "getBizDiscountList--------------");
		// Paged variant that returns the newer YouhuiList type from the youhui endpoint.
		HttpGet http = sHttpApi.createHttpGet(
				fullUrl("/youhui.c"),
				new BasicNameValuePair("m", "getYouhuiOfBiz"),
				new BasicNameValuePair("p", String.valueOf(p)),
				new BasicNameValuePair("pn", String.valueOf(pn)),
				new BasicNameValuePair("bid", bid)
				);
		
		return (YouhuiList) sHttpApi.executeHttpRequest(http, new ParserGoodsListDiscount());
	}

	/**
	 * 获取优惠券详情
	 */
	public Youhui getDiscountNew(String discountId, StatParam sp)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "getDiscount--------------");

		// Only the id is sent; the sp argument is not used in this request.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/youhui.c"),
				new BasicNameValuePair("m", "getYouhuiDetail"),
				new BasicNameValuePair("id", discountId));
		return (Youhui) sHttpApi.executeHttpRequest(httpGet,
				new ParserDetailDiscount());
	}

	/**
	 * 获取团购详情
	 */
	public Tuan getTuan(String tuanId)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "getTuan--------------");

		// The deal id goes under "dealid".
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/tuanju.c"),
				new BasicNameValuePair("m", "oneOfBizDeals"),
				new BasicNameValuePair("dealid", tuanId));
		return (Tuan) sHttpApi.executeHttpRequest(httpGet,
				new TuanDetailParser());
	}

	/**
	 * 获取团购列表
	 * @param radiusExtend 扩展范围，可为null
	 */
	public TuanList getGrouponDeals(String city, String addr,
			GpsCoord coord, double radius, String radiusExtend, String category, String rc, int p, int pn,
			StatParam sp) throws ParseException, AiguangException, IOException {

		mLogger.v(TAG, "getGrouponDeals--------------");

		// radius is a double, so 1000 is sent as "1000.0". geox/geoy are decimal degrees as in
		// getDiscountList, and radiusExtend may be null.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/tuanju.c"),
			mContentType, sp,
			new BasicNameValuePair("m", "aroundDealList"),
			new BasicNameValuePair("city", city),
			new BasicNameValuePair("hotarea", addr),
			new BasicNameValuePair("cate", category),
			new BasicNameValuePair("rc", rc),
			new BasicNameValuePair("geox",
					coord != null ? String.valueOf(coord.getLngE6() / 1e6) : ""),
			new BasicNameValuePair("geoy",
					coord != null ? String.valueOf(coord.getLatE6() / 1e6) : ""),
			new BasicNameValuePair("radius", String.valueOf(radius)),
			new BasicNameValuePair("radius_extend", radiusExtend),
			new BasicNameValuePair("p", String.valueOf(p)),
			new BasicNameValuePair("pn", String.valueOf(pn)));
		return (TuanList) sHttpApi.executeHttpRequest(httpGet,
				new GroupOnDealSearchListParser());
	}
	/**
	 * 分类查询团购列表
	 */
	public TuanList getPlaceTuanList(String city, String addr,
			GpsCoord coord, double radius, String category, String rc,
			int p, int pn, StatParam sp) 
			throws ParseException, AiguangException, IOException {
		mLogger.v(TAG, "getGrouponDeals--------------");
		// Same request as getGrouponDeals with radiusExtend fixed to null.
		return getGrouponDeals(city, addr, coord, radius, null, 
				category, rc, p, pn, sp);
	}

	/**
	 * 商圈团购列表
	 */
	public TuanList getBizTuanList(String bid)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "getBizTuanList--------------");

		// Reuses the deal-list parser for a single business's deals.
		HttpGet http = sHttpApi.createHttpGet(
			fullUrl("/tuanju.c"),
			new BasicNameValuePair("m", "bizPolymerizationList"),
			new BasicNameValuePair("bid", bid)
		);
		return (TuanList) sHttpApi.executeHttpRequest(http, new GroupOnDealSearchListParser());
	}
	
	/**
	 * 获取关注商圈列表
	 */
	public BizList getFollowedBiz(String uid, int p, int pn)
			throws ParseException, AiguangException, IOException {
		mLogger.v(TAG, "getFollowedBiz--------------"); 
		
		// Paged with p and pn; uid chooses whose follow list is returned.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "followedBizList"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("p", String.valueOf(p)), 
				new BasicNameValuePair("pn", String.valueOf(pn)) 
				);
		return (BizList) sHttpApi.executeHttpRequest(httpGet,
				new BizFollowedListParser());
	}
	
	/**
	 * 关注（收藏）商圈
	 */
	public NoneType followBiz(String uid, String bid)
			throws ParseException, AiguangException, IOException {
		mLogger.v(TAG, "followBiz--------------");
		
		// Follow and unfollow share one method name and differ only in cmd (addfbiz or delfbiz).
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "addOrDelFollowedBiz"),
				new BasicNameValuePair("cmd", "addfbiz"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("bid", bid)
				);
		return (NoneType) sHttpApi.executeHttpRequest(httpGet,
				new OperationResultParser());
	}
	
	/**
	 * 取消关注商圈
	 */
	public NoneType deFollowBiz(String uid,String bid) 
	throws ParseException, AiguangException, IOException{
		mLogger.v(TAG, "deFollowBiz--------------");
		
		// Same request shape as followBiz with cmd=delfbiz.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "addOrDelFollowedBiz"),
				new BasicNameValuePair("cmd", "delfbiz"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("bid", bid)
				);
		return (NoneType) sHttpApi.executeHttpRequest(httpGet,
				new OperationResultParser());
	}
	
	/**
	 * 爱帮用户登录
	 * @param username 用户名、邮箱或手机号
	 */
	public ABUser userLogin(String username, String password)
			throws ParseException, AiguangException, IOException {
		mLogger.v(TAG, "userLogin--------------");
		
		// Email is tested before mobile, so input that passes both checks is sent as type "2";
		// anything that passes neither is sent as "1".
		String login_type;
		if(InputValidateUtils.isValidEmailAddress(username)){
			login_type = "2";
		} else if (InputValidateUtils.isValidMobile(username)) {
			login_type = "4";
		} else {
			login_type = "1";
		}
		
		// The password is hashed with SHA-1 on the device, and enc=2 goes with it so the server
		// reads the password field as that hash.
		String pwd_Sha1 = SHA1Util.sha1Encode(password);
		
		// Sent as a POST, so the credentials travel in the request body rather than the query
		// string.
		HttpPost httpPost = sHttpApi.createHttpPost(fullUrl("/user.c"),
				new BasicNameValuePair("m", "login"),
				new BasicNameValuePair("username", username),
				new BasicNameValuePair("password", pwd_Sha1),
				new BasicNameValuePair("enc", "2"),
				new BasicNameValuePair("login_type", login_type)
				);
		return (ABUser) sHttpApi.executeHttpRequest(httpPost,
				new UserAccountParser());
	}
	
	/**
	 * 爱帮用户注册
	 */
	public ABUser userRegister(String username, String password, String email)
			throws ParseException, AiguangException, IOException {
		mLogger.v(TAG, "userRegister--------------");
		
		// Unlike userLogin, no SHA-1 step or enc flag is applied; the password is sent as passed
		// in.
		HttpPost httpPost = sHttpApi.createHttpPost(fullUrl("/user.c"),
				new BasicNameValuePair("m", "register"),
				new BasicNameValuePair("username", username),
				new BasicNameValuePair("password", password),
				new BasicNameValuePair("email", email)
				);
		return (ABUser) sHttpApi.executeHttpRequest(httpPost,
				new UserAccountParser());
	}
	
	/**
	 * 获取爱帮用户信息
	 */
	public ABUser getUserProfile(String uid)
		throws ParseException, AiguangException,IOException {
		mLogger.v(TAG,"getUserProfile--------------");
		
		// Same parser as login and register, so all three return an ABUser.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
			new BasicNameValuePair("m", "profile"),
			new BasicNameValuePair("uid", uid));

		return (ABUser)sHttpApi.executeHttpRequest(httpGet, new UserAccountParser());
	}
	
	/**
	 * 添加常用地址
	 * @param name （要添加常用地址text名称）
	 */
	public AddZoneResult addFavoritAddress(String city, String uid,String address,String name,String mapx,String mapy) 
	throws ParseException, AiguangException, IOException{
		mLogger.v(TAG,"addFavoritAddress--------------");
		
		// mapx/mapy are sent exactly as the caller gives them, with no encoding here, and
		// visibility is always "1".
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "addUserAddr"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("mapx", mapx),
				new BasicNameValuePair("mapy", mapy),
				new BasicNameValuePair("city", city),
				new BasicNameValuePair("visibility", "1"),
				new BasicNameValuePair("addr", address),
				new BasicNameValuePair("name",name)
				);
		return (AddZoneResult)sHttpApi.executeHttpRequest(httpGet, new AddZoneResultParser());
	}
	
	/**
	 * 删除常用地址 
	 */
	public NoneType removeFavoritAddress(String uid,String addressid)
	throws ParseException, AiguangException, IOException{
		mLogger.v(TAG,"removeFavoritAddress--------------");
		
		// The address id goes under "addrid".
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "deleteUserAddr"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("addrid", addressid)
				);
		return (NoneType)sHttpApi.executeHttpRequest(httpGet, new OperationResultParser());
		
	}

	/**
	 * 发表商圈点评信息
	 */
	public RetUserUpload publishReview(String uid, String bid, String price, 
			String content, String rating) 
			throws ParseException, AiguangException, IOException {
		
		mLogger.v(TAG,"publishReview--------------");
		
		// rank is always "0"; the rating string goes under "rate".
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "addUserReview"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("rate", rating), // 评分
				new BasicNameValuePair("rank", "0"),
				new BasicNameValuePair("price", price),
				new BasicNameValuePair("content", content),
				new BasicNameValuePair("bid", bid)
				);
		return (RetUserUpload)sHttpApi.executeHttpRequest(httpGet, new UserUploadResultParser());
	}
	
	/**
	 * 发表商圈图片（图片数据）
	 * @param in 图片字节
	 * @param title 图片名称
	 */
	public ResultInfo publishBizPicture(String uid, String bid, byte[] in, String title)
			throws CredentialException, ParseException, AiguangException, IOException {
		
		mLogger.v(TAG,"publishBizPicture--------------");
		
		// Created with no form pairs; everything goes in the multipart entity set below.
		HttpPost httpPost = sHttpApi.createHttpPost(fullUrl("/user.c"));

		// The part's file name is always "upload.jpg", whatever the title or the image data.
		ByteArrayBody bab = new ByteArrayBody(in, "upload.jpg");
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	    reqEntity.addPart("pic", bab);
	    reqEntity.addPart("m", new StringBody("addBizpic"));
	    reqEntity.addPart("bid", new StringBody(bid));
	    // uid is optional; the part is left out when it is null, while bid goes in even if it is
	    // null.
	    if (uid != null) reqEntity.addPart("uid", new StringBody(uid));
	    // Only the name part is given an explicit UTF-8 charset, so a non-ASCII title is encoded
	    // as UTF-8.
	    reqEntity.addPart("name", new StringBody(title, Charset.forName("UTF-8")));
	    
	    httpPost.setEntity(reqEntity);
		return (ResultInfo)sHttpApi.executeHttpRequest(httpPost, new ResultInfoParser());
	}
	
	/**
	 * 发表商圈图片（图片文件），名称取 bid+uid
	 * @param imagePath 图片文件路径
	 */
	public ResultInfo publishBizPicture(String uid, String bid, String imagePath, String title)
			throws CredentialException, ParseException, AiguangException, IOException {
		
		mLogger.v(TAG,"publishBizPicture--------------");
		
		// The pairs given here are repeated as multipart parts below; the entity set afterwards is
		// what this method builds as the body.
		HttpPost httpPost = sHttpApi.createHttpPost(fullUrl("/user.c"),
				new BasicNameValuePair("m", "addBizpic"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("bid", bid)
				);
		// The path must point to a readable file; the file name comes from imagePath.
		FileBody fb = new FileBody(new File(imagePath));
	    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	    reqEntity.addPart("pic", fb);
	    reqEntity.addPart("m", new StringBody("addBizpic"));
	    if (uid != null) reqEntity.addPart("uid", new StringBody(uid));
	    reqEntity.addPart("bid", new StringBody(bid));
	    // The title argument is not used; the name is bid and uid joined, and a null uid is
	    // concatenated as the text "null", for example "42null".
	    reqEntity.addPart("name", new StringBody(bid+uid));
	    
	    httpPost.setEntity(reqEntity);
		return (ResultInfo)sHttpApi.executeHttpRequest(httpPost, new ResultInfoParser());
	}
	
	/**
	 * 获取爱帮城市的公告列表
	 */
	public NoticeList getNoticeList(String city) 
	throws AiguangException, IOException{
		
		// No log line and no cache; each call fetches the notices again.
		HttpGet httpget = sHttpApi.createHttpGet(fullUrl("/platform.c"),
				new BasicNameValuePair("m", "getNotices"),
				new BasicNameValuePair("city", city)
				);
		return (NoticeList)sHttpApi.executeHttpRequest(httpget, new NoticeListParser());
	}
	
	/**
	 * 获取爱帮用户的优惠券列表
	 */
	public CouponList getCouponList(String uid,int state,int p,int pn) 
		throws CredentialException, ParseException, AiguangException, IOException{
		mLogger.v(TAG, "getCouponList--------------");
		
		// state is sent as an integer filter together with p and pn paging.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/discount.c"),
			new BasicNameValuePair("m", "mycoupons"),
			new BasicNameValuePair("uid", uid),
			new BasicNameValuePair("state",String.valueOf(state)), 
			new BasicNameValuePair("p", String.valueOf(p)),
			new BasicNameValuePair("pn", String.valueOf(pn))
		);
		
		return (CouponList)sHttpApi.executeHttpRequest(httpGet, new CouponListParser());
	}
	
	/**
	 * 买优惠
	 */
	public DownLoadYouhuiSmsResult buyDiscountNew(String uid, String discountId, String tel)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG,"buyDiscountNew--------------");
		
		// The phone number goes under "phone"; the coupon comes back as an SMS result parsed by
		// ParserDownLoadSmsDiscount.
		HttpGet httpGet = sHttpApi.createHttpGet(
				fullUrl("/youhui.c"),
				new BasicNameValuePair("m", "getCouponBySms"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("phone", tel),
				new BasicNameValuePair("id", discountId)
			);
		return (DownLoadYouhuiSmsResult)sHttpApi.executeHttpRequest(httpGet, new ParserDownLoadSmsDiscount());
	}
	
	/**
	 * 获取用户收藏（关注）的团购列表
	 */
	public TuanList getFavoriteGrouponDealList(String uid, int p, int pn) 
		throws CredentialException, ParseException, AiguangException, IOException{
		
		mLogger.v(TAG,"getFavoriteGrouponDealList--------------");
		
		// Paged list of deals the user follows, read by the same parser as the other deal lists.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/tuanju.c"),
			new BasicNameValuePair("m", "followedDealList"),
			new BasicNameValuePair("uid", uid),
			new BasicNameValuePair("p", String.valueOf(p)),
			new BasicNameValuePair("pn", String.valueOf(pn))
		);
		
		return (TuanList)sHttpApi.executeHttpRequest(httpGet, new GroupOnDealSearchListParser());
	}
	/**
	 * 绑定微博分享
	 */
	public NoneType updateSns(String uid, String snsname, String token,
			String secret, String uname) throws CredentialException,
			ParseException, AiguangException, IOException {
		mLogger.v(TAG, "updateSns--------------");

		// Binding and unbinding both use method "updatesns"; this one sends token, secret and
		// uname and no act flag.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "updatesns"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("snsname", snsname),
				new BasicNameValuePair("token", token),
				new BasicNameValuePair("secret", secret),
				new BasicNameValuePair("uname", uname));
		return (NoneType) sHttpApi.executeHttpRequest(httpGet,
				new OperationResultParser());
	}
	/**
	 * 解绑微博分享
	 */
	public NoneType unbindSns(String uid, String snsname)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "unbindSns--------------");

		// Only act=del separates this from updateSns, and no token or secret is sent.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "updatesns"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("snsname", snsname),
				new BasicNameValuePair("act", "del"));
		return (NoneType) sHttpApi.executeHttpRequest(httpGet,
				new OperationResultParser());
	}

	/**
	 * 分享微博
	 */
	public NoneType shareSns(String uid, String sns, String content)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "shareSns--------------");

		// sns goes under the snsname field, the same as in the bind calls.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "snsshare"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("snsname", sns),
				new BasicNameValuePair("content", content)
				);
		return (NoneType) sHttpApi.executeHttpRequest(httpGet,
				new OperationResultParser());
	}
	
	/**
	 * 连续登陆用户推送优惠
	 */
	public DiscountList getPushDiscounts(String uid, String city, int secs)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "getPushDiscounts--------------");
		// type is fixed at "4"; secs is sent as a whole number.
		HttpGet httpGet = sHttpApi.createHttpGet(
				fullUrl("/platform.c"),
				new BasicNameValuePair("m", "getPushInfo"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("type", "4"),
				new BasicNameValuePair("secs", String.valueOf(secs))
		);
		
		return (DiscountList)sHttpApi.executeHttpRequest(httpGet, new DiscountListParser());
	}

	/**
	 * 添加临时商圈 （当商圈检索不到时）
	 */
	public NoneType addBiz(String uid, String city, String district, String bname,
			String address, String phone, String cate1, String cate2, String cate3)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "addBiz--------------");
		
		// The district goes under "area" and the three category levels under cateL1 to cateL3.
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/user.c"),
				new BasicNameValuePair("m", "addTouchedBiz"),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("city", city),
				new BasicNameValuePair("area", district),
				new BasicNameValuePair("bname", bname),
				new BasicNameValuePair("addr", address),
				new BasicNameValuePair("phone", phone),
				new BasicNameValuePair("cateL1", cate1),
				new BasicNameValuePair("cateL2", cate2),
				new BasicNameValuePair("cateL3", cate3)
				);
		return (NoneType) sHttpApi.executeHttpRequest(httpGet,
				new OperationResultParser());
	}
	
	/**
	 * 纠错商圈
	 */
	public NoneType correctBiz(String bid, String uid, String correctType,
			String desc, String contact, String bname, String btel, String baddr, 
			String area,String cate1,String cate2,String cate3)
			throws CredentialException, ParseException, AiguangException,
			IOException {
		mLogger.v(TAG, "correctBiz--------------");
		
		// correctType is sent as "changes"; the other fields carry the corrected values, and the
		// method name is "checkerror".
		HttpGet httpGet = sHttpApi.createHttpGet(fullUrl("/biz.c"),
				new BasicNameValuePair("m", "checkerror"),
				new BasicNameValuePair("bname", bname),
				new BasicNameValuePair("btel", btel),
				new BasicNameValuePair("baddr", baddr),
				new BasicNameValuePair("uid", uid),
				new BasicNameValuePair("bid", bid),
				new BasicNameValuePair("changes", correctType),
				new BasicNameValuePair("area", area),
				new BasicNameValuePair("desc", desc),
				new BasicNameValuePair("contact", contact),
				new BasicNameValuePair("cateL1", cate1),
				new BasicNameValuePair("cateL2", cate2),
				new BasicNameValuePair("cateL3", cate3)
				);
		return (NoneType) sHttpApi.executeHttpRequest(httpGet,
				new OperationResultParser());
	}

	/**
	 * 意见反馈
	 */
	public boolean feedback(Context context, String contact, String content)
			throws Exception {
		mLogger.v(TAG, "feedback--------------");
		
		// city and uid come from the Preference singleton, not from the arguments. A city must be
		// set in it, since getName is called on the returned city, and the context argument is not
		// used.
		Preference preference = Preference.getInstance();
		// qtype is passed as null.
		HttpGet httpGet = sHttpApi.createHttpGet(
			fullUrl("/platform.c"),
			new BasicNameValuePair("m", "commitFAQ"),
			new BasicNameValuePair("city", preference.getCity().getName()),
			new BasicNameValuePair("uid", preference.getUid()),
			new BasicNameValuePair("contact",  contact),
			new BasicNameValuePair("qtype", null),
			new BasicNameValuePair("content", content)
		);
		ABBoolean result = (ABBoolean)sHttpApi.executeHttpRequest(httpGet, new FeedbackParser());
		// Unboxes the parsed ABBoolean. Declaring Exception lets every failure from building,
		// sending or parsing pass to the caller.
		return result.value();
	}
	
	/**
	 * 检查更新
	 */
	public Version checkVersion() 
		throws CredentialException, ParseException, AiguangException, IOException {
		mLogger.v(TAG, "checkVersion--------------");
		// Only the method name is sent; the result is not cached, so each call asks the server
		// again.
		HttpGet httpGet = sHttpApi.createHttpGet(
				fullUrl("/platform.c"),
				new BasicNameValuePair("m", "version")
		);
		return (Version)sHttpApi.executeHttpRequest(httpGet, new VersionParser());
	}
	
	/**
	 * Sends the bare "active" method with no other parameters and parses the reply into an Active.
	 */
	public Active active() 
		throws CredentialException, ParseException, AiguangException, IOException {
		mLogger.v(TAG, "active--------------");
		HttpGet httpGet = sHttpApi.createHttpGet(
				fullUrl("/platform.c"),
				new BasicNameValuePair("m", "active")
		);
		return (Active)sHttpApi.executeHttpRequest(httpGet, new ActiveParser());
	}
	
	/**
	 * 上传统计日志
	 */
	public NoneType uploadStaticsLog(String content) 
		throws CredentialException, ParseException, AiguangException, IOException {
		mLogger.v(TAG, "uploadStaticsLog--------------");
		// Sent as a POST, so the log content goes in the body rather than the URL.
		HttpPost httpPost = sHttpApi.createHttpPost(
				fullUrl("/platform.c"),
				new BasicNameValuePair("m", "log"),
				new BasicNameValuePair("content", content)
		);
		return (NoneType)sHttpApi.executeHttpRequest(httpPost, new OperationResultParser());
	}
	
	/**
	 * 获取服务端所有支持的城市信息
	 */
	public CityList getCityInfo() 
		throws CredentialException, ParseException, AiguangException, IOException {
		mLogger.v(TAG, "getCityInfo--------------");
		HttpGet httpGet = sHttpApi.createHttpGet(
				fullUrl("/platform.c"),
				new BasicNameValuePair("m", "getCityInfo")
		);

		// Cached for the day under a key with only m, so every caller shares one entry.
		return (CityList)sHttpApi.executeHttpRequest(httpGet, new CityListParser(), getCacheKey(
				"/platform.c",
				new BasicNameValuePair("m", "getCityInfo")),
				CacheStrategy.CURRENT_DAY);
	}

	/**
	 * Returns a page of apps for a category, cached per cate, p and pn combination.
	 */
	public AppList getAppList(String cate, int p, int pn) 
		throws CredentialException, ParseException, AiguangException, IOException {
		mLogger.v(TAG, "getAppCommended--------------");
		HttpGet httpGet = sHttpApi.createHttpGet(
				fullUrl("/coop.c"),
				new BasicNameValuePair("m", "getAppList"),
				new BasicNameValuePair("cate", cate),
				new BasicNameValuePair("p", String.valueOf(p)),
				new BasicNameValuePair("pn", String.valueOf(pn))
		);
		// The key repeats the request pairs in the same order; a null cate is dropped from the
		// key.
		return (AppList)sHttpApi.executeHttpRequest(httpGet, new AppListParser(),
				getCacheKey("/coop.c",
						new BasicNameValuePair("m", "getAppList"),
						new BasicNameValuePair("cate", cate),
						new BasicNameValuePair("p", String.valueOf(p)),
						new BasicNameValuePair("pn", String.valueOf(pn))
					),
					CacheStrategy.CURRENT_DAY
		);
	}
	
	/**
	 * Returns suggested keywords for the typed text in a city.
	 */
	public SuggestedWordList getSuggestedWords(String city, String keyword, String type) 
		throws CredentialException, ParseException, AiguangException, IOException {
		mLogger.v(TAG, "getPromptKeyWords--------------");
		HttpGet httpGet = sHttpApi.createHttpGet(
				fullUrl("/search.c"),
				new BasicNameValuePair("m", "getCueWords"),
				new BasicNameValuePair("city", city),
				new BasicNameValuePair("keyword", keyword),
				new BasicNameValuePair("type", type)
		);

		// Each distinct city, keyword and type is cached separately for the current day, so typing
		// every prefix adds one entry per prefix.
		return (SuggestedWordList)sHttpApi.executeHttpRequest(httpGet, new PromptKeyWordsParser(),
				getCacheKey("/search.c",
						new BasicNameValuePair("m", "getCueWords"),
						new BasicNameValuePair("city", city),
						new BasicNameValuePair("keyword", keyword),
						new BasicNameValuePair("type", type)
					),
					CacheStrategy.CURRENT_DAY
		);
	}
}
