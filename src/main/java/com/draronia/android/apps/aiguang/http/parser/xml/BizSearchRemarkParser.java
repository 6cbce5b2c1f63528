/*
 * Turns an XML remark-search response into a BizRemarkList in one forward pass of a pull parser.
 * List-level tags set paging, ctype and the status/info pair. Each remark element is walked by an
 * inner loop that tracks element depth and fills a new BizRemark appended to the group. Tags the
 * inner loop does not know are still counted for depth, so extra or nested children inside a
 * remark are skipped without ending the loop early. Status is tested only after the full read.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.BizRemark;
import com.draronia.android.apps.aiguang.types.BizRemarkList;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.common.utils.StringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchRemarkParser extends AbstractParser<BizRemarkList> {

    @Override
    protected BizRemarkList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, AiguangException, ParseException, CredentialException {
        BizRemarkList bizRemarkList = new BizRemarkList();
        Group<BizRemark> bizRemarks = new Group<BizRemark>();
        // Attached up front, so a reply without remark elements gives an empty group.
        bizRemarkList.setBizRemarks(bizRemarks);

        int status = 0;
        String info = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("status".equals(tag)) {
                    status = parseInt(parser.nextText(), 0);
                } else if ("info".equals(tag)) {
                    info = parser.nextText();
                } else if ("totalnum".equals(tag)) {
                    bizRemarkList.setTotalNum(parseInt(parser.nextText(), 0));
                } else if ("totalpage".equals(tag)) {
                    bizRemarkList.setTotalPage(parseInt(parser.nextText(), 0));
                } else if ("curpage".equals(tag)) {
                    bizRemarkList.setCurPage(parseInt(parser.nextText(), 0));
                } else if ("perpage".equals(tag)) {
                    bizRemarkList.setPerPage(parseInt(parser.nextText(), 0));
                } else if ("ctype".equals(tag)) {
                    // ctype is stored on the list as a whole, not on individual remarks.
                    bizRemarkList.setCtype(parseInt(parser.nextText(), 0));
                } else if ("remark".equals(tag)) {
                    // Depth starts at 1 for the remark tag; each child start adds one and each end
                    // tag, including the one nextText leaves the parser on, subtracts one, so
                    // returning to 0 means the remark's own end tag was reached.
                    int level = 1;
                    BizRemark bizRemark = new BizRemark();
                    bizRemarks.add(bizRemark);
                    while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            tag = parser.getName();
                            if ("review".equals(tag)) {
                                bizRemark.setReview(parser.nextText());
                            } else if ("ptype".equals(tag)) {
                                bizRemark.setPtype(parser.nextText());
                            } else if ("uname".equals(tag)) {
                                bizRemark.setUname(parser.nextText());
                            } else if ("ctime".equals(tag)) {
                                bizRemark.setCtime(parser.nextText());
                            } else if ("trank".equals(tag)) {
                                bizRemark.setTrank(parser.nextText());
                            } else if ("from".equals(tag)) {
                                bizRemark.setFrom(parser.nextText());
                            } else if ("tscore".equals(tag)) {
                                // Unlike the other remark fields, tscore is stored as a number;
                                // 0.0 is the default passed to the conversion.
                                bizRemark.setScore(StringUtils.parseDouble(parser.nextText(), 0.0));
                            } else if ("average_pay".equals(tag)) {
                                // The average_pay text is kept as a string under the price field.
                                bizRemark.setPrice(parser.nextText());
                            }
                        }
                        // Runs on the same pass as the start-tag branch because nextText moves the
                        // parser onto the child's END_TAG.
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            level--;
                        }
                    }
                }
            }
        }

        // Status 0 (absent) and 200 pass; anything else throws with info, possibly null.
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        
        return bizRemarkList;
    }

}
