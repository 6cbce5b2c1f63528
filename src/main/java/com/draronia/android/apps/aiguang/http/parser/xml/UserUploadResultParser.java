/*
 * Checks an upload response for status and info only; on success it returns a RetUserUpload that
 * asks for a toast showing the add-success string resource.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.types.RetUserUpload;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户上传相关的操作返回结果</br> UserUploadResultParser
 * 
 */
public class UserUploadResultParser extends
		AbstractParser<RetUserUpload> {

	@Override
	protected RetUserUpload parseInner(final XmlPullParser parser)
			throws IOException, XmlPullParserException, AiguangException,
			ParseException, CredentialException {

		// Stays 0 when the response has no status tag, which counts as success along with 200.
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

		}

		// Any other status throws with the info text. Every successful response gets the same
		// fixed toast result, since no other tag is read.
		if (status != 200 && status != 0) {
			throw new AiguangException(info);
		}

		return new RetUserUpload(RetUserUpload.RetShowType.SHOWTYPE_TOAST,R.string.add_success);
	}
}
