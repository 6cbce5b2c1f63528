package com.draronia.android.apps.aiguang.http.parser.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.TuanList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * aroundDealList/followedDealList (GroupOnDealSearchListParser) and oneOfBizDeals (TuanDetailParser).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TuanParsersTest {

    @Test
    public void dealListMapsPagingAliasesAndDeals() throws Exception {
        TuanList list = new GroupOnDealSearchListParser().parse("<root><status>200</status>"
                + "<totalnum>12</totalnum><totalpage>2</totalpage><curpage>1</curpage><pagenum>10</pagenum>"
                + "<deal><id>T1</id><title>双人套餐</title><site_url>http://tuan.example/1</site_url>"
                + "<origin_price>15800</origin_price><curr_price>8800</curr_price><bought>120</bought>"
                + "<vendor_tel>010-1,010-2</vendor_tel><vendor_x>116337700</vendor_x><vendor_y>39992600</vendor_y></deal>"
                + "<followed_deal><id>T2</id></followed_deal></root>");

        assertEquals(12, list.getDealTotal());
        assertEquals(2, list.getTotalPage());
        assertEquals(1, list.getCurPage());
        assertEquals(10, list.getPerPage());
        assertEquals(2, list.getDeals().size());
        Tuan deal = list.getDeals().get(0);
        assertEquals("T1", deal.getDealId());
        assertEquals("双人套餐", deal.getTitle());
        assertEquals("http://tuan.example/1", deal.getSiteUrl());
        assertEquals(15800, deal.getOriginPrice());
        assertEquals(8800, deal.getCurrentPrice());
        assertEquals(120, deal.getBought());
        assertEquals("010-1", deal.getVendorTel());
        assertEquals(116337700, deal.getVendorGpsCoord().getLngE6());
        assertEquals(39992600, deal.getVendorGpsCoord().getLatE6());
        assertEquals("T2", list.getDeals().get(1).getDealId());
    }

    @Test
    public void detailReadsUrlAndFailsOnDealStatusNotStatus() throws Exception {
        Tuan deal = new TuanDetailParser().parse("<root><status>500</status><info>忽略</info>"
                + "<deal><id>T1</id><url>http://tuan.example/1</url><cate_id>1</cate_id></deal></root>");
        assertEquals("T1", deal.getDealId());
        assertEquals("http://tuan.example/1", deal.getSiteUrl());
        assertEquals("1", deal.getCateId());

        try {
            new TuanDetailParser().parse("<root><dealstatus>404</dealstatus></root>");
            fail();
        } catch (AiguangException e) {
            assertEquals("请求团购数据异常", e.getMessage());
        }
    }

    @Test
    public void errorStatusThrowsInfoText() throws Exception {
        try {
            new GroupOnDealSearchListParser().parse("<root><status>500</status><info>服务忙</info></root>");
            fail();
        } catch (AiguangException e) {
            assertEquals("服务忙", e.getMessage());
        }
    }
}
