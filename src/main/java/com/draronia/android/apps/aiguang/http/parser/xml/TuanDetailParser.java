/*
 * Fills a single Tuan from a deal-detail XML response in one flat pass over start tags, copying
 * each recognised tag's text or integer value into the matching setter. Unlike the other parsers
 * it reads no status or info tag. The dealstatus value decides success instead, and a failure
 * raises a fixed message. The parser must start on a start tag.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.types.Tuan;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TuanDetailParser extends AbstractParser<Tuan> {

    @Override
    protected Tuan parseInner(final XmlPullParser parser) throws IOException, XmlPullParserException,
            AiguangException {

        parser.require(XmlPullParser.START_TAG, null, null);

        Tuan t = new Tuan();
        // Holds dealstatus rather than a response status; it is never stored on the Tuan and stays
        // 0 if the tag is absent.
        int status = 0;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Every start tag in the document is checked against the same names, so a matching tag
            // at any depth is read, and a later duplicate overwrites the earlier value.
            if ("id".equals(name)) {
                t.setDealId(parser.nextText());
            } else if ("url".equals(name)) {
                t.setSiteUrl(parser.nextText());
            } else if ("title".equals(name)) {
                t.setTitle(parser.nextText());
            } else if ("origin_price".equals(name)) {
                t.setOriginPrice(parseInt(parser.nextText(), 0));
            } else if ("curr_price".equals(name)) {
                t.setCurrentPrice(parseInt(parser.nextText(), 0));
            } else if ("pic_id".equals(name)) {
                t.setPicId(parser.nextText());
            } else if ("bought".equals(name)) {
                t.setBought(parseInt(parser.nextText(), 0));
            } else if ("start_time".equals(name)) {
                t.setStartTime(parser.nextText());
            } else if ("end_time".equals(name)) {
                t.setEndTime(parser.nextText());
            } else if ("dealstatus".equals(name)) {
                // Example: dealstatus 200 or 0 returns the Tuan, while dealstatus 1 throws once
                // the whole document has been read.
                status = parseInt(parser.nextText(), 0);
            } else if ("cate_id".equals(name)) {
                t.setCateId(parser.nextText());
            } else if ("cate".equals(name)) {
                t.setCate(parser.nextText());
            } else if ("save_money".equals(name)) {
                t.setSavedMoney(parser.nextText());
            } else if ("site_id".equals(name)) {
                // site_id is ignored
            } else if ("site_name".equals(name)) {
                t.setSiteName(parser.nextText());
            } else if ("bizcity".equals(name)) {
                t.setCity(parser.nextText());
            } else if ("vendor_id".equals(name)) {
                t.setVendorId(parser.nextText());
            } else if ("bid".equals(name)) {
                t.setBid(parser.nextText());
            } else if ("weight_discount".equals(name)) {
                t.setDiscount(parser.nextText());
            } else if ("vendor_name".equals(name)) {
                t.setVendorName(parser.nextText());
            } else if ("vendor_addr".equals(name)) {
                t.setVendorAddr(parser.nextText());
            } else if ("vendor_dist".equals(name)) {
                t.setVendorDistance(parser.nextText());
            } else if ("vendor_x".equals(name)) {
                t.setVendorMapx(parser.nextText());
            } else if ("vendor_y".equals(name)) {
                t.setVendorMapy(parser.nextText());
            } else if ("vendor_tel".equals(name)) {
                t.setVendorTel(parser.nextText());
            }
        }

        // The exception carries a fixed message, so no detail from the response reaches the
        // caller.
        if (status != 0 && status != 200) {
            throw new AiguangException("请求团购数据异常");
        }

        return t;
    }

}
