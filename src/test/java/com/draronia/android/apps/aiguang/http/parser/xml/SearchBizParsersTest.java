package com.draronia.android.apps.aiguang.http.parser.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.BizSearchFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * search2 (BizSearchListParser) and biz2 (BizSearchDetailParser) answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchBizParsersTest {

    @Test
    public void searchListMapsPagingBizsAndFilter() throws Exception {
        BizList list = new BizSearchListParser().parse("<root><status>200</status>"
                + "<bizTotal>41</bizTotal><totalPage>3</totalPage><curPage>2</curPage><realRadius>1000</realRadius>"
                + "<bizs><bid>B1</bid><bizName>店一</bizName><mapx>116337700</mapx><mapy>39992600</mapy>"
                + "<has_youhui>1</has_youhui><score>4.5</score><bizDescriptor>川菜</bizDescriptor></bizs>"
                + "<bizs><bid>B2</bid><bizName>店二</bizName></bizs>"
                + "<filter><option><key>人均</key><searchkey>price</searchkey>"
                + "<value>低 高</value><searchvalue>0-50 50-</searchvalue></option></filter></root>");

        assertEquals(41, list.getBizTotal());
        assertEquals(3, list.getTotalPage());
        assertEquals(2, list.getCurPage());
        assertEquals(1000, list.getRealRadius());
        assertEquals(2, list.getBizs().size());
        Biz biz = list.getBizs().get(0);
        assertEquals("B1", biz.getId());
        assertEquals("店一", biz.getName());
        assertEquals(116337700, biz.getGpsCoord().getLngE6());
        assertEquals(39992600, biz.getGpsCoord().getLatE6());
        assertTrue(biz.hasDiscount());
        assertEquals(4.5, biz.getRating(), 0.001);
        assertEquals("川菜", biz.getSpecial());
        assertEquals("B2", list.getBizs().get(1).getId());

        BizSearchFilter filter = list.getSearchFilters().get(0);
        assertEquals("price", filter.getKey());
        // "all" first, then one option per name/value pair
        assertEquals(3, filter.getOptions().size());
        assertEquals("50-", filter.getOptions().get(2).getValue());
    }

    @Test
    public void detailMapsBizSectionAndWebRemarkTotal() throws Exception {
        Biz biz = new BizSearchDetailParser().parse("<root><status>200</status>"
                + "<biz><bid>B1</bid><bizName>店一</bizName><desc>介绍</desc><bizFollowed>3</bizFollowed></biz>"
                + "<totalnumOfWeb>7</totalnumOfWeb></root>");

        assertEquals("B1", biz.getId());
        assertEquals("店一", biz.getName());
        assertEquals("介绍", biz.getDescription());
        assertTrue(biz.isFollowed());
        assertEquals(3, biz.getFollowedCount());
        assertEquals(7, biz.getTotalRemarkOfWeb());
    }

    @Test
    public void errorStatusThrowsInfoText() throws Exception {
        try {
            new BizSearchListParser().parse("<root><bizTotal>0</bizTotal><status>500</status><info>城市不支持</info></root>");
            fail();
        } catch (AiguangException e) {
            assertEquals("城市不支持", e.getMessage());
        }
    }

    @Test(expected = ParseException.class)
    public void malformedXmlThrowsParseException() throws Exception {
        new BizSearchListParser().parse("<root><status>200</status><bizs><bid>B1</bizs></root>");
    }
}
