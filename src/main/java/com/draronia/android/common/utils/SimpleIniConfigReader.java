/*
 * Reads an INI-style UTF-8 stream, one line per read call, and fills a caller-supplied Data. Each
 * line is classified as comment, section, key/value, other or end of input. The last section
 * header seen is kept in mSection and stamped onto later key/value and other lines. Callers loop
 * on read until it returns EOF, then call close.
 */
package com.draronia.android.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SimpleIniConfigReader {

    private BufferedReader mReader;

    private String mSection;

    public SimpleIniConfigReader(InputStream is) throws UnsupportedEncodingException {
        mReader = new BufferedReader(new InputStreamReader(is,"utf8"));
    }

    public void close() throws IOException {
        mReader.close();
    }

    /**
     * Blank and "#" lines are tested first, then "[...]", then any "=", so "[a=b]" counts as a
     * section. A reused Data keeps old values in fields a tag does not set: a COMMENT leaves mKey
     * and mSection unchanged.
     */
    public Tag read(Data data) throws IOException {
        final String line = mReader.readLine();
        final Tag tag;

        if (line == null) {
            tag = Tag.EOF;
        } else {
            String tempLine = trim(line);

            if (tempLine.startsWith("#") || tempLine.length() == 0) {
                tag = Tag.COMMENT;
                data.mLine = tempLine;
            } else if (tempLine.startsWith("[") && tempLine.endsWith("]")) {
                tag = Tag.SECTION;
                tempLine = tempLine.trim();
                mSection = tempLine.substring(1, tempLine.length() - 1);
                data.mLine = tempLine;
                data.mSection = mSection;
            } else if (tempLine.contains("=")) {
                tag = Tag.KEYVALUE;
                tempLine = tempLine.trim();
                // Splits at the first '=' only, so "key = a=b" gives key "key" and value " a=b",
                // with its leading space kept.
                final int pos = tempLine.indexOf("=");
                data.mKey = tempLine.substring(0, pos).trim();
                data.mValue = tempLine.substring(pos + 1, tempLine.length());
                data.mLine = tempLine;
                data.mSection = mSection;
            } else {
                tag = Tag.OTHER;
                data.mLine = tempLine;
                data.mSection = mSection;
            }
        }

        return tag;
    }

    /**
     * Strips only U+0020 spaces, not tabs. An all-space line becomes "" and is then classified as
     * a comment.
     */
    private String trim(String value) {
        String result = value;
        final int n = value.length();
        int index = 0;
        int last = n - 1;
        int end = last;
        while (index <= end && value.charAt(index) == '\u0020') {
            index++;
        }
        while (end >= index && value.charAt(end) == '\u0020') {
            end--;
        }
        if (index != 0 || end != last) {
            // end is the last kept character, inclusive
            result = value.substring(index, end + 1);
        }
        return result;
    }

    public enum Tag {
        COMMENT,
        SECTION,
        KEYVALUE,
        EOF,
        OTHER
    }

    public static class Data {
        public String mSection;

        public String mKey;

        public String mValue;

        public String mLine;
    }
}
