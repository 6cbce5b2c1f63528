/*
 * Turns a JSON search response into a BizList. Paging and search metadata come from the "root"
 * object, each element of "bizList" becomes one Biz, and each element of "filter" becomes one
 * BizSearchFilter through parseFilter. Every key is optional and checked with has() first, so a
 * missing key leaves the default in place, and numeric text that fails to parse falls back to 0.
 * After reading, the status decides whether to return the list or throw. JsonParserBase.parse then
 * rethrows any such exception as a ParseException with the same message.
 */
package com.draronia.android.apps.aiguang.http.parser.json;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.BizSearchFilter;
import com.draronia.android.apps.aiguang.types.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizSearchListParser extends JsonParserBase<BizList> {

    @Override
    protected BizList parseLogic() throws Exception {
        BizList resp_biz_list = new BizList();
        Group<Biz> bizs = new Group<Biz>();
        // The group is attached before it is filled, so the returned list always holds a non-null
        // biz group, which stays empty when "bizList" is absent.
        resp_biz_list.setBizs(bizs);

        // status stays 0 when root or its "status" key is missing, and the check at the end treats
        // 0 as success.
        int status = 0;
        String info = null;

        if (mRoot.has("root")) {
            JSONObject root = mRoot.getJSONObject("root");
            if (root.has("status")) {
                // A non-numeric status such as "ok" parses to 0 and so also counts as success.
                status = parseInt(root.getString("status"), 0);
            }
            if (root.has("info")) {
                info = root.getString("info");
            }

            if (root.has("bizTotal")) {
                resp_biz_list.setBizTotal(parseInt(root.getString("bizTotal"), 0));
            }
            if (root.has("totalPage")) {
                resp_biz_list.setTotalPage(parseInt(root.getString("totalPage"), 0));
            }
            if (root.has("curPage")) {
                resp_biz_list.setCurPage(parseInt(root.getString("curPage"), 0));
            }

            if (root.has("perPage")) {
                resp_biz_list.setPerPage(parseInt(root.getString("perPage"), 0));
            }
            if (root.has("radius")) {
                resp_biz_list.setRadius(parseInt(root.getString("radius"), 0));
            }
            if (root.has("realRadius")) {
                resp_biz_list.setRealRadius(parseInt(root.getString("realRadius"), 0));
            }

            if (root.has("keyword")) {
                resp_biz_list.setKeyword(root.getString("keyword"));
            }
            if (root.has("addr")) {
                resp_biz_list.setAddr(root.getString("addr"));
            }

            if (root.has("bizList")) {
                JSONArray biz_list = root.getJSONArray("bizList");
                for (int i = 0; biz_list != null && i < biz_list.length(); i++) {
                    Biz biz = new Biz();
                    // The Biz is added before its fields are read, so an entry with none of the
                    // known keys still appears as an empty Biz.
                    bizs.add(biz);
                    JSONObject p = biz_list.getJSONObject(i);

                    if (p.has("bid")) {
                        biz.setId(p.getString("bid"));
                    }
                    if (p.has("bizName")) {
                        biz.setName(p.getString("bizName"));
                    }
                    if (p.has("bizInfo")) {
                        biz.setDescription(p.getString("bizInfo"));
                    }
                    if (p.has("bizTel")) {
                        biz.setTel(p.getString("bizTel"));
                    }
                    if (p.has("bizAddr")) {
                        biz.setAddress(p.getString("bizAddr"));
                    }

                    if (p.has("mapx")) {
                        biz.setMapX(p.getString("mapx"));
                    }
                    if (p.has("mapy")) {
                        biz.setMapY(p.getString("mapy"));
                    }

                    if (p.has("bizPicId")) {
                        biz.setLogo(p.getString("bizPicId"));
                    }
                    if (p.has("distance")) {
                        // parseDouble trims first, so " 1.5 " gives 1.5, and text that is not a
                        // number gives 0.0.
                        double d = parseDouble(p.getString("distance"), 0.0);
                        biz.setDistance(d);
                    }

                    if (p.has("bizNetRemarkCount")) {
                        biz.setNetRemarkCount(p.getString("bizNetRemarkCount"));
                    }
                    if (p.has("bizGoodRemarkRatio")) {
                        biz.setGoodRemarkRate(p.getString("bizGoodRemarkRatio"));
                    }

                    if (p.has("rank_tag")) {
                        biz.setRankTag(p.getString("rank_tag"));
                    }

                    if (p.has("paid_state")) {
                        // Any positive integer text counts as true: "1" or "2" gives true, while
                        // "0", "-1" or "yes" gives false; has_tuan and has_youhui follow the same
                        // rule.
                        biz.setPaidBiz(parseInt(p.getString("paid_state"), 0) > 0);
                    }

                    if (p.has("paid_level")) {
                        biz.setPaidLevel(parseInt(p.getString("paid_level"), 0));
                    }

                    if (p.has("has_tuan")) {
                        biz.setHasTuan(parseInt(p.getString("has_tuan"), 0) > 0);
                    }

                    if (p.has("has_youhui")) {
                        biz.setHasDiscount(parseInt(p.getString("has_youhui"), 0) > 0);
                    }

                    if (p.has("bizStatus")) {
                        biz.setStatus(parseInt(p.getString("bizStatus"), 0));
                    }

                    if (p.has("price")) {
                        biz.setPrice(p.getString("price"));
                    }

                    if (p.has("score")) {
                        biz.setRating(parseDouble(p.getString("score"), 0.0));
                    }

                    if (p.has("elongTel")) {
                        biz.setElongTel(p.getString("elongTel"));
                    }

                    if (p.has("bizDescriptor")) {
                        biz.setSpecial(p.getString("bizDescriptor"));
                    }
                }
            }

            // The search-options group is created only when "filter" is present; otherwise this
            // parser does not set it.
            if (root.has("filter")) {
                parseFilter(resp_biz_list, root);
            }
        }

        // Any status other than 0 or 200, for example 500, throws with the server's info text,
        // which is null when "info" was absent.
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        } else {
            // Even a successful status throws when curPage is 0, which also covers a missing or
            // non-numeric curPage and a missing root, so callers never receive a list that reports
            // page 0.
            if (resp_biz_list.getCurPage() == 0) {
                throw new AiguangException("没有搜索结果");
            }
            return resp_biz_list;
        }
    }

    /**
     * Creates a new filter group, attaches it to the list, and fills one BizSearchFilter for each
     * element of root's "filter" array; a non-array value makes getJSONArray throw JSONException,
     * which fails the whole parse.
     */
    private void parseFilter(BizList resp_biz_list, JSONObject root)
            throws JSONException {
        Group<BizSearchFilter> sps = new Group<BizSearchFilter>();
        resp_biz_list.setSearchOptions(sps);

        JSONArray filter = root.getJSONArray("filter");
        for (int i = 0; filter != null && i < filter.length(); i++) {
            JSONObject p = filter.getJSONObject(i);
            BizSearchFilter bsp = new BizSearchFilter();
            sps.add(bsp);

            if (p.has("key")) {
                // "key" supplies the title and "searchkey" the key, and the item names and values
                // are each copied as one unsplit string.
                bsp.setTitle(p.getString("key"));
            }
            if (p.has("searchkey")) {
                bsp.setKey(p.getString("searchkey"));
            }
            if (p.has("value")) {
                bsp.setItemNames(p.getString("value"));
            }
            if (p.has("searchvalue")) {
                bsp.setItemValues(p.getString("searchvalue"));
            }
        }
    }

}
