/*
 * Turns a JSON business-detail response into a Biz. parseLogic reads the object under "root": a
 * status code and message, the business fields (via parseBiz, which calls parseExtras, parseMores
 * and parseElong), the group-deal and discount counts and lists, and the remarks, which go into a
 * separate group. Each helper writes into the Biz or group passed to it, so the order of the steps
 * decides which value wins when a field is written twice. A status other than 0 or 200 raises
 * AiguangException instead of returning the result.
 */
package com.draronia.android.apps.aiguang.http.parser.json;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizRemark;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.HoteRoom;
import com.draronia.android.apps.aiguang.types.KeyValue;
import com.draronia.android.apps.aiguang.types.Tuan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizSearchDetailParser extends JsonParserBase<Biz> {

    private static final String TAG = "BizParser";

    @Override
    protected Biz parseLogic() throws Exception {

        // status stays 0 when "root" or "status" is missing, and 0 counts as success below, so
        // such a body yields a Biz instead of an error.
        int status = 0;
        String info = null;
        // The remark group is created up front and attached to biz in every non-throwing path, so
        // an empty group is attached when "remarkList" is absent.
        Group<BizRemark> remarks = new Group<BizRemark>();
        Biz biz = new Biz();

        if (mRoot.has("root")) {

            // Everything below reads from the object under "root"; without it the result is an
            // empty Biz with an empty remark group.
            JSONObject root = mRoot.getJSONObject("root");

            if (root.has("status")) {
                status = parseInt(root.getString("status"), 0);
            }

            if (root.has("info")) {
                info = root.getString("info");
            }

            // parseBiz runs before the root-level discount entries, so yhTotalnum and yhDealList
            // overwrite the discount count, id and title taken from the biz object's
            // discount_count, discount_id and discount_title.
            if (root.has("biz")) {
                // 获取biz内容
                parseBiz(biz, root);

            }
            // The deal count comes from tjTotalnum, not from the list length; for example "12"
            // stores 12 whatever tjDealList holds.
            if (root.has("tjTotalnum")) {
                int tuancount = parseInt(root.getString("tjTotalnum"), 0);
                biz.setTuanCount(tuancount);
            }
            if (root.has("tjDealList")) {
                parseTuanju(biz, root);
            }
            if (root.has("yhTotalnum")) {
                int yhcount = parseInt(root.getString("yhTotalnum"), 0);
                biz.setDiscountCount(yhcount);
            }
            if (root.has("yhDealList")) {
                parseYouhui(biz, root);
            }
            if (root.has("remarkList")) {

                parseRemark(remarks, root);
            }

        }
        biz.setRemarks(remarks);
        // Example: status "200" or no status returns biz; status "500" throws with the info text,
        // which is null if "info" was absent.
        if (status == 200 || status == 0) {
            return biz;
        } else {
            throw new AiguangException(info);
        }
    }

    /**
     * Each entry overwrites the same discount id and title on biz, so afterwards they hold the
     * values from the last entry that has each key; an empty array leaves them as parseBiz set
     * them.
     */
    private void parseYouhui(Biz biz, JSONObject root) throws JSONException {
        JSONArray yh = root.getJSONArray("yhDealList");
        for (int i = 0; yh != null && i < yh.length(); i++) {
            JSONObject item = yh.getJSONObject(i);
            if (item.has("id")) {
                biz.setDiscountId(item.getString("id"));
            }
            if (item.has("title")) {
                biz.setDiscountTitle(item.getString("title"));
            }
        }
    }

    private void parseTuanju(Biz biz, JSONObject root) throws JSONException {
        JSONArray tuanjuList = root.getJSONArray("tjDealList");
        for (int i = 0; tuanjuList != null && i < tuanjuList.length(); i++) {
            // A new Tuan is handed to biz for each entry before its fields are filled; the fields
            // are then written into that same object.
            Tuan tuan = new Tuan();
            biz.setTuan(tuan);
            JSONObject item = tuanjuList.getJSONObject(i);
            if (item.has("id")) {
                tuan.setDealId(item.getString("id"));
            }
            if (item.has("bid")) {
                tuan.setBid(item.getString("bid"));
            }
            if (item.has("pic_id")) {
                tuan.setPicId(item.getString("pic_id"));
            }
            if (item.has("site_name")) {
                tuan.setSiteName(item.getString("site_name"));
            }
            if (item.has("site_url")) {
                tuan.setSiteUrl(item.getString("site_url"));
            }
            if (item.has("origin_price")) {
                // Prices go through parseInt with 0 as the fallback and are stored as ints, so
                // "128" becomes 128.
                tuan.setOriginPrice(parseInt(item.getString("origin_price"), 0));
            }
            if (item.has("bought")) {
                // Unlike the prices, bought is read with getInt, which in org.json also accepts a
                // numeric string but throws JSONException for a non-numeric value, aborting the
                // whole parse.
                tuan.setBought(item.getInt("bought"));
            }
            if (item.has("start_time")) {
                tuan.setStartTime(item.getString("start_time"));
            }
            if (item.has("end_time")) {
                tuan.setEndTime(item.getString("end_time"));
            }
            if (item.has("curr_price")) {
                tuan.setCurrentPrice(parseInt(item.getString("curr_price"), 0));
            }
            if (item.has("weight_discount")) {
                tuan.setDiscount(item.getString("weight_discount"));
            }
            if (item.has("save_money")) {
                tuan.setSavedMoney(item.getString("save_money"));
            }
            if (item.has("vendor_name")) {
                tuan.setVendorName(item.getString("vendor_name"));
            }
            if (item.has("vendor_addr")) {
                tuan.setVendorAddr(item.getString("vendor_addr"));
            }
            if (item.has("vendor_dist")) {
                tuan.setVendorDistance(item.getString("vendor_dist"));
            }
            if (item.has("vendor_x")) {
                tuan.setVendorMapx(item.getString("vendor_x"));
            }
            if (item.has("vendor_y")) {
                tuan.setVendorMapy(item.getString("vendor_y"));
            }
            if (item.has("title")) {
                tuan.setTitle(item.getString("title"));
            }
        }
    }

    /**
     * Copies each field present on the "biz" object into biz; absent keys leave the Biz as it was.
     * Numeric fields arrive as strings and pass through parseInt or parseDouble with 0 as the
     * fallback.
     */
    private void parseBiz(Biz biz, JSONObject root) throws JSONException {
        JSONObject bizElement = root.getJSONObject("biz");
        if (bizElement.has("bid")) {
            biz.setId(bizElement.getString("bid"));
        }
        if (bizElement.has("bizName"))
            biz.setName(bizElement.getString("bizName"));
        if (bizElement.has("mapx"))
            biz.setMapX(bizElement.getString("mapx"));
        if (bizElement.has("mapy"))
            biz.setMapY(bizElement.getString("mapy"));
        if (bizElement.has("bizPicId"))
            biz.setLogo(bizElement.getString("bizPicId"));
        if (bizElement.has("bizTel"))
            biz.setTel(bizElement.getString("bizTel"));
        if (bizElement.has("bizAddr"))
            biz.setAddress(bizElement.getString("bizAddr"));
        if (bizElement.has("bizCity"))
            biz.setCity(bizElement.getString("bizCity"));
        if (bizElement.has("bizState"))
            biz.setStatus(parseInt(bizElement.getString("bizState"), 0));
        // bizFollowed carries a count and the followed flag is derived from it: "3" gives followed
        // true and count 3, "0" gives false and 0.
        if (bizElement.has("bizFollowed")) {
            int followedCount = parseInt(bizElement.getString("bizFollowed"), 0);
            biz.setFollowed(followedCount >0);
            biz.setFollowedCount(followedCount);
        }
        if (bizElement.has("neturalRemarkCount")) {
            biz.setNeturalRemarkCount(parseInt(bizElement.getString("neturalRemarkCount"), 0));
        }
        if (bizElement.has("goodRemarkCount")) {
            biz.setGoodRemarkCount(parseInt(bizElement.getString("goodRemarkCount"), 0));
        }
        if (bizElement.has("badRemarkCount")) {

            biz.setBadRemarkCount(parseInt(bizElement.getString("badRemarkCount"), 0));
        }
        if (bizElement.has("rank_tag"))
            biz.setRankTag(bizElement.getString("rank_tag"));
        if (bizElement.has("desc"))
            biz.setDescription(bizElement.getString("desc"));
        if (bizElement.has("price"))
            biz.setPrice(bizElement.getString("price"));
        if (bizElement.has("volume"))
            biz.setVolumn(bizElement.getString("volume"));
        if (bizElement.has("parking"))
            biz.setParking(bizElement.getString("parking"));
        if (bizElement.has("worktime"))
            biz.setWorktime(bizElement.getString("worktime"));
        if (bizElement.has("hour24"))
            biz.setHour24(parseInt(bizElement.getString("hour24"), 0));
        if (bizElement.has("packet"))
            biz.setPacket(bizElement.getString("packet"));
        if (bizElement.has("degree"))
            biz.setDegree(bizElement.getString("degree"));
        if (bizElement.has("star"))
            biz.setStar(bizElement.getString("star"));
        if (bizElement.has("charges"))
            biz.setCharges(bizElement.getString("charges"));
        if (bizElement.has("star"))
            biz.setStar(bizElement.getString("star"));
        if (bizElement.has("taste"))
            biz.setTaste(bizElement.getString("taste"));
        if (bizElement.has("takeaway")) {

            biz.setTakeaway(parseInt(bizElement.getString("takeaway"), 0));
        }
        if (bizElement.has("recommend_dish"))
            biz.setRecommendDish(bizElement.getString("recommend_dish"));
        if (bizElement.has("surroundings"))
            biz.setSurroundings(bizElement.getString("surroundings"));
        if (bizElement.has("atmosphere"))
            biz.setAtmosphere(bizElement.getString("atmosphere"));
        if (bizElement.has("networkstate"))
            biz.setNetworkstate(bizElement.getString("networkstate"));
        bizElement.has("paid_state");
        bizElement.has("partner_id");
        if (bizElement.has("discount_count")) {
            biz.setDiscountCount(parseInt(bizElement.getString("discount_count"), 0));
        }
        if (bizElement.has("discount_id")) {
            biz.setDiscountId(bizElement.getString("discount_id"));
        }
        if (bizElement.has("discount_title")) {
            biz.setDiscountTitle(bizElement.getString("discount_title"));
        }
        if (bizElement.has("elongTel")) {
            biz.setElongTel(bizElement.getString("elongTel"));
        }
        if (bizElement.has("score")) {
            // score is the only fractional field; "4.5" gives a rating of 4.5.
            biz.setRating(parseDouble(bizElement.getString("score"), 0));
        }
        if (bizElement.has("bizDescriptor")) {
            biz.setSpecial(bizElement.getString("bizDescriptor"));
        }
        // extra, more and elongBooks are nested structures read by helpers from bizElement itself,
        // not from root.
        if (bizElement.has("extra")) {
            biz.setExtras(parseExtras(bizElement));
        }
        if (bizElement.has("more")) {
            biz.setMore(parseMores(bizElement));
        }
        if (bizElement.has("elongBooks")) {
            parseElong(biz, bizElement);
        }
    }

    /**
     * Builds a new key/value group from the "more" array, in array order. Each entry is added
     * before being filled, so one lacking "key" or "value" still takes a slot with that part
     * unset; an empty array gives an empty group.
     */
    private Group<KeyValue> parseMores(JSONObject element) throws JSONException {
        Group<KeyValue> mores = new Group<KeyValue>();
        JSONArray morelist = element.getJSONArray("more");
        for (int i = 0; morelist != null && i < morelist.length(); i++) {
            KeyValue kv = new KeyValue();
            mores.add(kv);
            JSONObject morelElement = morelist.getJSONObject(i);
            if (morelElement.has("key")) {
                kv.setKey(morelElement.getString("key"));
            }
            if (morelElement.has("value")) {
                kv.setValue(morelElement.getString("value"));
            }
        }
        return mores;
    }

    /**
     * Same as parseMores, but over the "extra" array.
     */
    private Group<KeyValue> parseExtras(JSONObject element) throws JSONException {
        Group<KeyValue> extras = new Group<KeyValue>();
        JSONArray morelist = element.getJSONArray("extra");
        for (int i = 0; morelist != null && i < morelist.length(); i++) {
            KeyValue kv = new KeyValue();
            extras.add(kv);
            JSONObject morelElement = morelist.getJSONObject(i);
            if (morelElement.has("key")) {
                kv.setKey(morelElement.getString("key"));
            }
            if (morelElement.has("value")) {
                kv.setValue(morelElement.getString("value"));
            }
        }
        return extras;
    }

    /**
     * Appends to the group passed in instead of building a new one; parseLogic attaches that same
     * group to biz once all parsing is done.
     */
    private void parseRemark(Group<BizRemark> remarks, JSONObject root) throws JSONException {
        JSONArray remarklist = root.getJSONArray("remarkList");
        for (int i = 0; remarklist != null && i < remarklist.length(); i++) {
            BizRemark remark = new BizRemark();

            remarks.add(remark);
            JSONObject remarkElement = remarklist.getJSONObject(i);
            if (remarkElement.has("review")) {
                remark.setReview(remarkElement.getString("review"));
            }
            if (remarkElement.has("ptype")) {
                remark.setPtype(remarkElement.getString("ptype"));
            }
            if (remarkElement.has("uname")) {
                remark.setUname(remarkElement.getString("uname"));
            }
            if (remarkElement.has("ctime")) {
                remark.setCtime(remarkElement.getString("ctime"));
            }
            if (remarkElement.has("trank")) {
                remark.setTrank(remarkElement.getString("trank"));
            }
            if (remarkElement.has("from")) {
                remark.setFrom(remarkElement.getString("from"));
            }
        }
    }

    /**
     * Reads hotel booking data from "elongBooks"; the lowest price and hotel id come from its
     * "baseInfo" object.
     */
    private void parseElong(Biz biz, JSONObject bizElement) throws JSONException {
        JSONObject elongBooksElement = bizElement.getJSONObject("elongBooks");

        if (elongBooksElement.has("baseInfo")) {
            JSONObject baseInfoElement = elongBooksElement.getJSONObject("baseInfo");
            if (baseInfoElement.has("lowestPrice")) {
                biz.setLowestPrice(baseInfoElement.getString("lowestPrice"));
            }
            if (baseInfoElement.has("hotelId")) {
                biz.setHoteId(baseInfoElement.getString("hotelId"));
            }
            // "rooms" sits beside "baseInfo" but is read only inside the baseInfo branch, so a
            // response with rooms and no baseInfo sets no rooms.
            if (elongBooksElement.has("rooms")) {
                Group<HoteRoom> rooms = new Group<HoteRoom>();
                JSONArray roomlist = elongBooksElement.getJSONArray("rooms");

                for (int i = 0; roomlist != null && i < roomlist.length(); i++) {

                    HoteRoom room = new HoteRoom();
                    rooms.add(room);
                    // The room is already in the group, so an entry with none of the keys still
                    // appears as a blank HoteRoom.
                    JSONObject roomElement = roomlist.getJSONObject(i);
                    if (roomElement.has("roomTypeId")) {
                        room.setRoomTypeId(roomElement.getString("roomTypeId"));
                    }
                    if (roomElement.has("ratePlanId")) {
                        room.setRatePlanId(roomElement.getString("ratePlanId"));

                    }
                    if (roomElement.has("title")) {
                        room.setTitle(roomElement.getString("title"));
                    }
                    if (roomElement.has("desc")) {
                        room.setDesc(roomElement.getString("desc"));
                    }
                    if (roomElement.has("reserveStatus")) {
                        room.setReserveStatus(roomElement.getString("reserveStatus"));
                    }
                }
                // biz gets the rooms group only when the "rooms" key exists; an empty array still
                // sets an empty group.
                biz.setRooms(rooms);
            }
        }
    }

}
