/*
 * Turns a discount-list XML response into a YouhuiList. Status, info, totalnum and totalpage are
 * read from start tags outside any discount block. Each discount element becomes a Youhui in the
 * list's group, and a nested biz element becomes that Youhui's Biz. A status of 200 or 0 returns
 * the list; 0 is also the value kept when no status tag appears. Any other status throws
 * AiguangException with the info text.
 */
package com.draronia.android.apps.aiguang.modules.youhui;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.parser.xml.AbstractParser;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Youhui;
import com.draronia.android.apps.aiguang.types.YouhuiList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParserBizListDiscount extends AbstractParser<YouhuiList> {

    @Override
    protected YouhuiList parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, AiguangException,
            ParseException, CredentialException {

        parser.require(XmlPullParser.START_TAG, null, null);
        YouhuiList youhuiList = new YouhuiList();
        Group<Youhui> discounts = new Group<Youhui>();
        // The group is attached before parsing, so every discount added to it later is part of the
        // returned list.
        youhuiList.setDiscounts(discounts);
        int status = 0;
        String info = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {

            // Text, end tags and other events are skipped, so only start tags outside a discount
            // block are matched here.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
                continue;
            }
            if ("info".equals(name)) {
                info = parser.nextText();
                continue;
            }
            if ("totalnum".equals(name)) {
                youhuiList.setTotalNum(parseInt(parser.nextText(), 0));
                continue;
            }
            if ("totalpage".equals(name)) {
                youhuiList.setTotalPage(parseInt(parser.nextText(), 0));
                continue;
            }
            if ("discount".equals(name)) {
                Youhui discount = new Youhui();
                discounts.add(discount);

                // level counts open elements inside this discount. A leaf read with nextText
                // leaves the parser on its own end tag, so the same pass raises and lowers level.
                // For <discount><title>x</title></discount>, level goes 1, 2, 1, then 0 at the
                // closing discount tag, which ends the loop. Unmatched children raise and lower it
                // on their own start and end tags.
                int level = 1;
                while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        level++;
                        name = parser.getName();
                        if ("title".equals(name)) {
                            discount.setTitle(parser.nextText());
                        } else if ("distance".equals(name)) {
                            discount.setDistance(parser.nextText());
                        } else if ("download_num".equals(name)) {
                            discount.setDownLoadNum(parser.nextText());
                        } else if ("id".equals(name)) {
                            discount.setId(parser.nextText());
                        } else if ("biz".equals(name)) {
                            Biz biz = new Biz();
                            discount.setBiz(biz);
                            int inner_level = 1;
                            while (inner_level > 0
                                    && parser.next() != XmlPullParser.END_DOCUMENT) {
                                if (parser.getEventType() == XmlPullParser.START_TAG) {
                                    inner_level++;
                                    name = parser.getName();

                                    if ("bid".equals(name)) {
                                        biz.setId(parser.nextText());
                                    } else if ("bname".equals(name)) {
                                        biz.setName(parser.nextText());
                                    } else if ("address".equals(name)) {
                                        biz.setAddress(parser.nextText());
                                    } else if ("bpicid".equals(name)) {
                                        biz.setLogo(parser.nextText());
                                    } else if ("discount_num".equals(name)) {
                                        biz.setDiscountCount(parseInt(
                                                parser.nextText(), 0));
                                    } else if ("chain_num".equals(name)) {
                                        biz.setChainCount(parseInt(
                                                parser.nextText(), 0));
                                    }
                                }

                                if (parser.getEventType() == XmlPullParser.END_TAG) {
                                    inner_level--;
                                }
                            }
                        }
                    }

                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        level--;
                    }
                }
            }
        }
        // An unaccepted status throws even if discounts were already parsed; info stays null when
        // the response had no info tag.
        if (status == 200 || status == 0) {
            return youhuiList;
        }
        throw new AiguangException(info);
    }
}
