package com.draronia.android.apps.aiguang.modules.youhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.types.YouhuiList;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * getNearbyYouhui, getYouhuiOfBiz, getYouhuiDetail and getCouponBySms answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YouhuiParsersTest {

    @Test
    public void nearbyListMapsTotalsDiscountsAndNestedBiz() throws Exception {
        YouhuiList list = new ParserBizListDiscount().parse("<root><status>200</status>"
                + "<totalnum>3</totalnum><totalpage>2</totalpage>"
                + "<discount><id>Y1</id><title>8.8折</title><distance>1234</distance><download_num>35</download_num>"
                + "<biz><bid>B1</bid><bname>店一</bname><address>成府路</address><discount_num>2</discount_num>"
                + "<chain_num>3</chain_num></biz></discount>"
                + "<discount><id>0</id><title>3种优惠</title></discount></root>");

        assertEquals(3, list.getTotalNum());
        assertEquals(2, list.getTotalPage());
        assertEquals(2, list.getDiscounts().size());
        Youhui youhui = list.getDiscounts().get(0);
        assertEquals("Y1", youhui.getId());
        assertEquals("8.8折", youhui.getTitle());
        assertEquals("1.2km", youhui.getDistance());
        assertEquals("35", youhui.getDownloadNum());
        Biz biz = youhui.getBiz();
        assertEquals("B1", biz.getId());
        assertEquals("店一", biz.getName());
        assertEquals(2, biz.getDiscountCount());
        assertEquals(3, biz.getChainCount());
        assertEquals("0", list.getDiscounts().get(1).getId());
    }

    @Test
    public void goodsListReadsDateOnlyValuesAndTimes() throws Exception {
        YouhuiList list = new ParserGoodsListDiscount().parse("<root><status>200</status>"
                + "<discount><id>Y1</id><start_date>2012-05-01</start_date><end_date>2030-12-31</end_date>"
                + "<start_time>10:00:00</start_time><end_time>22:00:00</end_time><use_tips>出示短信</use_tips>"
                + "</discount></root>");

        Youhui youhui = list.getDiscounts().get(0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("2012-05-01 00:00:00", f.format(youhui.getStartYMD()));
        assertEquals("2030-12-31 00:00:00", f.format(youhui.getEndYMD()));
        assertEquals("22:00:00", youhui.getEndHMS());
        assertEquals("出示短信", youhui.getUseTypeInfo());
    }

    @Test
    public void detailReturnsFirstDiscountWithItsBiz() throws Exception {
        Youhui youhui = new ParserDetailDiscount().parse("<root><status>200</status>"
                + "<discount><id>Y1</id><intro>全单8.8折</intro><url>http://example.com/y1</url><use_type>4</use_type>"
                + "<biz><bid>B1</bid><bname>店一</bname><mapx>116337700</mapx><mapy>39992600</mapy>"
                + "<logo>old</logo><bpicid>pb1</bpicid></biz></discount></root>");

        assertEquals("Y1", youhui.getId());
        assertEquals("全单8.8折", youhui.getSubtitle());
        assertEquals("http://example.com/y1", youhui.getUrl());
        assertEquals(true, youhui.isCanSendSMS());
        assertEquals("B1", youhui.getBiz().getId());
        assertEquals("pb1", youhui.getBiz().getLogo());
        assertEquals(39992600, youhui.getBiz().getGpsCoord().getLatE6());
    }

    @Test
    public void errorStatusThrowsInfoText() throws Exception {
        try {
            new ParserDownLoadSmsDiscount().parse("<root><status>403</status><info>今日下载次数已满</info></root>");
            fail();
        } catch (AiguangException e) {
            assertEquals("今日下载次数已满", e.getMessage());
        }
    }
}
