package com.draronia.android.apps.aiguang.http.parser.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.types.ABUser;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.CityList;
import com.draronia.android.apps.aiguang.types.Notice;
import com.draronia.android.apps.aiguang.types.NoticeList;
import com.draronia.android.apps.aiguang.types.Version;
import com.draronia.android.apps.aiguang.types.Zone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * login/register (UserAccountParser) and platform answers: notices, version, cities, feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPlatformParsersTest {

    @Test
    public void loginMapsUserSnsAndAddresses() throws Exception {
        ABUser user = new UserAccountParser().parse("<root><status>200</status>"
                + "<user_id>U1</user_id><user_name>xiaowang</user_name><level>2</level>"
                + "<snslist><sns>sina</sns><uname></uname><sns>qq</sns><uname>wang_qq</uname></snslist>"
                + "<address><id>A1</id><name>工作地</name><city>北京</city><addr>五道口</addr>"
                + "<mapx>116337700</mapx><mapy>39992600</mapy></address>"
                + "<address><id>A2</id><name>居住地</name><city>北京</city><addr>望京</addr></address></root>");

        assertEquals("U1", user.getUid());
        assertEquals("xiaowang", user.getUserName());
        assertEquals("2", user.getLevel());
        assertEquals(null, user.getSinaWeiboAccount());
        assertEquals("wang_qq", user.getTencentWeiboAccount());
        assertEquals(2, user.getZoneList().getZoneList().size());
        Zone zone = user.getZoneList().getZoneList().get(0);
        assertEquals("工作地", zone.getName());
        assertEquals("五道口", zone.getAddress());
        assertEquals(116337700, zone.getCoord().getLngE6());
        assertEquals(39992600, zone.getCoord().getLatE6());
        assertEquals(null, user.getZoneList().getZoneList().get(1).getCoord());
    }

    @Test
    public void loginErrorThrowsInfoText() throws Exception {
        try {
            new UserAccountParser().parse("<root><status>401</status><info>用户名或密码错误</info></root>");
            fail();
        } catch (AiguangException e) {
            assertEquals("用户名或密码错误", e.getMessage());
        }
    }

    @Test
    public void noticesWithUnknownTypeOrNoLinkAreDropped() throws Exception {
        NoticeList list = new NoticeListParser().parse("<root><status>200</status><duration>5</duration>"
                + "<notice><type>0</type><title>开业</title><link>http://example.com/1</link></notice>"
                + "<notice><type>1</type><title>图</title><link>http://example.com/2</link><picurl>http://example.com/p.png</picurl></notice>"
                + "<notice><type>2</type><title>未知</title><link>http://example.com/3</link></notice>"
                + "<notice><type>0</type><title>无链接</title><link></link></notice></root>");

        assertEquals(5000, list.getShowDuration());
        assertEquals(2, list.getNoticeList().size());
        assertEquals(Notice.Type.Text, list.getNoticeList().get(0).getType());
        assertEquals("开业", list.getNoticeList().get(0).getTitle());
        assertEquals(Notice.Type.Image, list.getNoticeList().get(1).getType());
        assertEquals("http://example.com/p.png", list.getNoticeList().get(1).getPicUrl());
    }

    @Test
    public void versionHasUpdateOnlyWithUrlAndTitle() throws Exception {
        Version update = new VersionParser().parse("<root><status>200</status><versionid>30</versionid>"
                + "<url>http://example.com/a.apk</url><title>新版</title></root>");
        assertTrue(update.hasNewVersion());
        assertEquals("30", update.getVersionId());

        assertFalse(new VersionParser().parse("<root><status>200</status></root>").hasNewVersion());
    }

    @Test
    public void cityHotDistrictBecomesHotAreas() throws Exception {
        CityList list = new CityListParser().parse("<root><status>200</status>"
                + "<city><name>北京</name><isyh>1</isyh><istj>0</istj>"
                + "<district><name>热门商圈</name><areas>五道口|国贸</areas></district>"
                + "<district><name>海淀区</name><areas>五道口|中关村</areas></district></city></root>");

        City city = list.getCities().get(0);
        assertEquals("北京", city.getName());
        assertTrue(city.hasDiscount());
        assertFalse(city.hasTuan());
        assertEquals(1, city.getDistrictList().size());
        assertEquals("海淀区", city.getDistrictList().get(0));
        assertEquals(2, city.getHotPlaceList().size());
        assertEquals("国贸", city.getHotPlaceList().get(1).getAddress());
    }

    @Test
    public void feedbackIsTrueOnlyForStatus200() throws Exception {
        assertTrue(new FeedbackParser().parse("<root><status>200</status></root>").value());
        assertFalse(new FeedbackParser().parse("<root><info>ok</info></root>").value());
    }
}
