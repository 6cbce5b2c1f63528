/*
 * Builds an ABUser from an account XML response. A flat outer loop reads status, info and the
 * user's own fields. Each snslist, address and followed_biz element goes to its own inner loop,
 * which counts nesting depth so the element's children are consumed there and never reach the
 * outer checks. Addresses become Zone entries in the user's zone list, and followed businesses
 * become Biz entries in a group attached before parsing. The status check runs after the full
 * read, so a failed response throws instead of returning the partly filled user.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import android.text.TextUtils;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.ABUser;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Zone;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserAccountParser extends AbstractParser<ABUser> {

    @Override
    protected ABUser parseInner(final XmlPullParser parser) throws IOException, XmlPullParserException,
            AiguangException, ParseException, CredentialException {

        final ABUser user = new ABUser();

        // Attached up front, so each Biz appended in the followed_biz branch is already part of
        // the returned user.
        final Group<Biz> bizs = new Group<Biz>();
        user.getBizList().setBizs(bizs);

        int status = 0;
        String info = null;

        while (parser.next() != XmlPullParser.END_DOCUMENT) {

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if ("status".equals(name)) {
                status = parseInt(parser.nextText(), 0);
            } else if ("info".equals(name)) {
                info = parser.nextText();
            }
            // user level start from here
            else if ("user_id".equals(name)) {
                user.setUid(parser.nextText());
            } else if ("user_name".equals(name)) {
                user.setUserName(parser.nextText());
            } else if ("score".equals(name)) {
                user.setScore(parser.nextText());
            } else if ("experience".equals(name)) {
                user.setExperience(parser.nextText());
            } else if ("level".equals(name)) {
                user.setLevel(parser.nextText());
            } else if ("avatar".equals(name)) {
                user.setPicid(parser.nextText());
            }
            // snslist
            else if ("snslist".equals(name)) {
                // Each child start tag adds one and each end tag subtracts one; nextText() ends on
                // the child's end tag, so reading a value nets zero. The loop exits when the
                // snslist end tag brings depth to 0, or at end of document.
                int lv = 1;
                // Kept across entries inside one snslist, so a uname pairs with the most recent
                // sns tag before it; the sns tag must come before its uname.
                String sns = null;
                while (lv > 0) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        lv++;
                        name = parser.getName();

                        if ("sns".equals(name)) {
                            sns = parser.nextText();
                        } else if ("uname".equals(name)) {
                            final String uname = parser.nextText();
                            // Empty names are ignored, and only sina and qq are mapped; other sns
                            // values are dropped. Example: <sns>qq</sns><uname>abc</uname> sets
                            // the Tencent Weibo account to abc.
                            if (!TextUtils.isEmpty(uname)) {
                                if ("sina".equals(sns)) {
                                    user.setSinaWeiboAccount(uname);
                                } else if ("qq".equals(sns)) {
                                    user.setTencentWeiboAccount(uname);
                                }
                            }
                        }
                    }
                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        lv--;
                    }
                }
            }
            // address
            else if ("address".equals(name)) {
                int lv = 1;
                // Each address element appends a new Zone before its fields are read, so an
                // address with no recognised children still adds an empty entry.
                final Zone zone = new Zone();
                user.getZoneList().getZoneList().add(zone);
                while (lv > 0) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        lv++;
                        name = parser.getName();
                        if ("id".equals(name)) {
                            zone.setId(parser.nextText());
                        } else if ("name".equals(name)) {
                            zone.setName(parser.nextText());
                        } else if ("city".equals(name)) {
                            zone.setCity(parser.nextText());
                        } else if ("addr".equals(name)) {
                            zone.setAddress(parser.nextText());
                        } else if ("mapx".equals(name)) {
                            zone.setMapx(parser.nextText());
                        } else if ("mapy".equals(name)) {
                            zone.setMapy(parser.nextText());
                        }
                    }
                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        lv--;
                    }
                }
            }
            // followed_biz
            else if ("followed_biz".equals(name)) {
                // The Biz is appended first and filled in place. Tags here such as score and name
                // never reach the user-level branches, because this loop consumes them.
                final Biz biz = new Biz();
                bizs.add(biz);
                int lv = 1;
                while (lv > 0) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) {
                        break;
                    }

                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        lv++;
                        name = parser.getName();

                        if ("bid".equals(name)) {
                            biz.setId(parser.nextText());
                        } else if ("name".equals(name)) {
                            biz.setName(parser.nextText());
                        } else if ("tel".equals(name)) {
                            biz.setTel(parser.nextText());
                        } else if ("addr".equals(name)) {
                            biz.setAddress(parser.nextText());
                        } else if ("pic".equals(name)) {
                            biz.setLogo(parser.nextText());
                        } else if ("price".equals(name)) {
                            biz.setPrice(parser.nextText());
                        } else if ("tank_tag".equals(name)) {
                            biz.setRankTag(parser.nextText());
                        } else if ("add_time".equals(name)) {
                            biz.setFollowedTime(parser.nextText());
                        } else if ("score".equals(name)) {
                            // Inside a followed business, score is parsed as a double rating,
                            // whereas the top-level score tag is stored on the user as text.
                            biz.setRating(parseDouble(parser.nextText(), 0));
                        } else if ("bizDescriptor".equals(name)) {
                            biz.setDescription(parser.nextText());
                        }
                    }
                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        lv--;
                    }

                }

            }
            // end
        }

        // No status tag (0) or 200 returns the user; any other value throws with the info text,
        // which is null if no info tag appeared.
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }

        return user;

    }

}
