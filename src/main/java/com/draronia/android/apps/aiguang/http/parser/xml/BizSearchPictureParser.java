/*
 * Turns an XML picture-search response into a BizPictureList in one forward pass of a pull parser.
 * Top-level tags fill the paging counts and the status/info pair. Each pic element is read by an
 * inner depth-counting loop into a new BizPicture, which is appended to the list's group. The
 * status is judged only after the whole document has been read, so an error response throws and
 * discards everything gathered.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.BizPicture;
import com.draronia.android.apps.aiguang.types.BizPictureList;
import com.draronia.android.apps.aiguang.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchPictureParser extends AbstractParser<BizPictureList> {

    @Override
    protected BizPictureList parseInner(XmlPullParser parser) throws IOException, XmlPullParserException, AiguangException, ParseException, CredentialException {
        BizPictureList bizPictureList = new BizPictureList();
        Group<BizPicture> bizPictures = new Group<BizPicture>();
        // The group is attached before any parsing, so a response with no pic elements still
        // yields an empty group rather than none.
        bizPictureList.setBizPictures(bizPictures);

        // Status stays 0 when no status tag appears, and 0 is accepted alongside 200 at the end.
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
                    bizPictureList.setTotalNum(parseInt(parser.nextText(), 0));
                } else if ("totalpage".equals(tag)) {
                    bizPictureList.setTotalPage(parseInt(parser.nextText(), 0));
                } else if ("curpage".equals(tag)) {
                    bizPictureList.setCurPage(parseInt(parser.nextText(), 0));
                } else if ("perpage".equals(tag)) {
                    bizPictureList.setPerPage(parseInt(parser.nextText(), 0));
                } else if ("pic".equals(tag)) {
                    // level counts elements open inside this pic, starting at 1 for pic itself;
                    // the loop stops when pic's own end tag brings it to 0. Trace for a pic
                    // holding one title: the title start makes 2, nextText leaves the parser on
                    // the title end tag so the check below makes 1, then the pic end tag makes 0.
                    int level = 1;
                    BizPicture bizPicture = new BizPicture();
                    bizPictures.add(bizPicture);
                    while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            tag = parser.getName();
                            if ("title".equals(tag)) {
                                bizPicture.setTitle(parser.nextText());
                            } else if ("picid".equals(tag)) {
                                bizPicture.setPicid(parser.nextText());
                            } else if ("ctime".equals(tag)) {
                                bizPicture.setCtime(parser.nextText());
                            }
                        }
                        // Not an else branch: after nextText the current event is already the
                        // child's END_TAG, and it has to be counted on this same pass or level
                        // would stay one too high.
                        if (parser.getEventType() == XmlPullParser.END_TAG) {
                            level--;
                        }
                    }
                }
            }
        }

        // Any other value, such as 500, throws with the info text, which is null if no info tag
        // came before the end.
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        
        return bizPictureList;
    }

}
