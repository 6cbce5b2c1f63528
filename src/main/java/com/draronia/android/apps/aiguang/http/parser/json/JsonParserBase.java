/*
 * Base for JSON response parsers. parse builds mRoot from the response text and then calls the
 * subclass's parseLogic, which reads mRoot and returns the typed result. The class also supplies
 * lenient number and date helpers that return a fallback instead of throwing on bad text.
 */
package com.draronia.android.apps.aiguang.http.parser.json;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.android.apps.aiguang.http.parser.Parser;
import com.draronia.android.common.types.AbType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public abstract class JsonParserBase<T extends AbType> implements Parser<T> {

    /**
     * Replaced on every call to parse; subclasses read it inside parseLogic.
     */
    protected JSONObject mRoot;

    @Override
    public final T parse(String xml) throws AiguangException,
            ParseException, CredentialException {
        // Every exception from JSON parsing or parseLogic except CredentialException, including
        // AiguangException, is rethrown as ParseException carrying only its message.
        try {
            mRoot = new JSONObject(xml);
            return parseLogic();
        } catch (CredentialException e) {
            throw e;
        } catch (Exception e) {
            throw new ParseException(e.getMessage());
        }
    }

    protected abstract T parseLogic() throws Exception;

    /**
     * Trims before parsing, so " 12 " gives 12, while "12.5" or "" gives default_value.
     */
    protected int parseInt(String value, int default_value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return default_value;
        }
    }

    protected double parseDouble(String value, double default_value) {
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return default_value;
        }
    }

    /**
     * Unlike parseInt and parseDouble, this does not trim, so " 12" returns default_value.
     */
    protected long parseLong(String value, long default_value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return default_value;
        }
    }

    /**
     * Expects text such as "2020-01-31 08:05:00"; any failure returns the current time rather than
     * null.
     */
    protected Date parseDate(String date_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(date_str);
        } catch (Exception e) {
            return new Date();
        }
    }
}
