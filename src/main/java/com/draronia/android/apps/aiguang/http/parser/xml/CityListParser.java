/*
 * Builds a CityList from a city-list XML response by stepping through pull-parser events until the
 * document ends. The top-level status and info values are held until the walk finishes and checked
 * only then. Each city element is read by a nested loop that counts element depth, and each
 * district inside it by a deeper loop of the same kind. District names and area strings go into
 * two parallel lists, which are handed to the City once its element closes.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.City;
import com.draronia.android.apps.aiguang.types.CityList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityListParser extends AbstractParser<CityList> {

	@Override
	protected CityList parseInner(XmlPullParser parser) throws IOException,
			XmlPullParserException, AiguangException, ParseException,
			CredentialException {
		// Throws XmlPullParserException unless the parser currently sits on a start tag; the tag's
		// name may be anything.
		parser.require(XmlPullParser.START_TAG, null, null);

		CityList citylist = new CityList();
		int status = 0;
		String info = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("status".equals(name)) {
					status = parseInt(parser.nextText(), 0);
				} else if ("info".equals(name)) {
					info = parser.nextText();
				} else if ("city".equals(name)) {
					// Depth of the city element. nextText leaves the parser on the child's end
					// tag, so <name>X</name> takes the level from 1 to 2 and back to 1 in the same
					// pass. The city's own end tag then brings it to 0 and ends the loop.
					int inner_level = 1;
					City city = new City();
					List<String> district_names = new ArrayList<String>();
					List<String> district_areas = new ArrayList<String>();
					while (inner_level > 0
							&& parser.next() != XmlPullParser.END_DOCUMENT) {
						if (parser.getEventType() == XmlPullParser.START_TAG) {
							inner_level++;
							name = parser.getName();
							if ("name".equals(name)) {
								city.setName(parser.nextText());
								// A city is added only when a name element is seen, so a city
								// without one is parsed but not returned.
								citylist.addCity(city);
								
							} else if ("alias".equals(name)) {
								city.setPinyin(parser.nextText());
							} else if ("isyh".equals(name)) {
								city.setHasDiscount(parseInt(parser.nextText(), 0) > 0);
							} else if ("istj".equals(name)) {
								city.setHasTuan(parseInt(parser.nextText(), 0) > 0);
							} else if ("ishot".equals(name)) {
								city.setIsHot(parseInt(parser.nextText(), 0) > 0);
							} else if ("district".equals(name)) {
								// This loop ends on the district end tag. The check at the bottom
								// of the city loop then sees that same end tag and undoes the
								// increment made for the district start tag.
								int another_inner_level = 1;
								boolean is_hot_areas = false;
								while (another_inner_level > 0
										&& parser.next() != XmlPullParser.END_DOCUMENT) {
									if (parser.getEventType() == XmlPullParser.START_TAG) {
										another_inner_level++;
										name = parser.getName();
										if ("name".equals(name)) {
											String dis_name = parser.nextText();
											// A district with this fixed name is left out of the
											// lists; it only sets a flag so that its areas text
											// goes to setAreas. Within a district, name must come
											// before areas for this to work.
											if ("热门商圈".equals(dis_name))
												is_hot_areas = true;
											else
												district_names
														.add(dis_name);
										} else if ("areas".equals(name)) {
											if (is_hot_areas)
												city.setAreas(parser.nextText());
											else
												district_areas.add(parser
														.nextText());
										}
									}
									if (parser.getEventType() == XmlPullParser.END_TAG)
										another_inner_level--;
								}
							}
						}
						if (parser.getEventType() == XmlPullParser.END_TAG)
							inner_level--;
					}
					// The nth name pairs with the nth areas string, both in document order.
					city.setDistrictAreas(district_names, district_areas);

				}
			}
		}
		// A status of 200, or no status at all (left at 0), passes. Any other status throws with
		// the info text, which is null when no info element was read.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}
		return citylist;
	}
}
