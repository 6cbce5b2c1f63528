/*
 * Base for XML response parsers. parse wraps the response text in a stream, opens a pull parser on
 * it from one shared factory, moves past the document start to the first tag, and passes the
 * parser to the subclass's parseInner. IO and pull-parser errors become ParseException, and
 * CredentialException is rethrown with only its message. The number and date helpers delegate to
 * StringUtils.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.parser.Parser;
import com.draronia.android.common.types.AbType;
import com.draronia.android.common.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractParser<T extends AbType> implements Parser<T> {
	 
    /**
     * Created once when the class loads; if creation fails, class initialization fails with
     * IllegalStateException and no subclass can be used.
     */
    private static XmlPullParserFactory sFactory;
    static {
        try {
            sFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new IllegalStateException("Could not create a xml factory");
        }
    }
    
    @Override
    public final T parse(String xml) throws AiguangException {
    	
    	InputStream is = new ByteArrayInputStream(xml.getBytes());    	

        XmlPullParser parser = createXmlPullParser(is);
    	
        try {
            // Skip document start
            if (parser.getEventType() == XmlPullParser.START_DOCUMENT) {
                parser.nextTag();
            }
            
            return parseInner(parser);
        } catch (IOException e) {
        	throw new ParseException(e.getMessage());
        } catch (XmlPullParserException e) {
        	throw new ParseException(e.getMessage());
        } catch (CredentialException e) {
        	// Only the message is carried into the new exception, not the cause.
        	throw new CredentialException(e.getMessage());
        } finally {
            // The stream is closed on success and on failure alike; an error while closing
            // replaces any result or pending exception with a ParseException.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            	throw new ParseException(e.getMessage());
            }
        }
    }

    protected abstract T parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, AiguangException;
    
    protected int parseInt(String value, int default_value) {
        return StringUtils.parseInt(value, default_value);
    }
    
    protected double parseDouble(String value, double default_value) {
        return StringUtils.parseDouble(value, default_value);
    }

    protected long parseLong(String value, long default_value) {
        return StringUtils.parseLong(value, default_value);
    }

    protected Date parseDate(String date_str) {
        return StringUtils.parseDate(date_str);
    }
    
    /**
     * Each call gets a new parser from the shared factory; a setInput failure becomes an
     * IllegalArgumentException with no message, and because parse calls this before its try block,
     * that exception is not converted to ParseException.
     */
    private static XmlPullParser createXmlPullParser(InputStream is) {
        try {
            XmlPullParser parser = sFactory.newPullParser();
            parser.setInput(is, "UTF-8");
            return parser;
        } catch (XmlPullParserException e) {
            throw new IllegalArgumentException();
        }
    }
}
