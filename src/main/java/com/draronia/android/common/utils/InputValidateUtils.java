/*
 * Checks strings against email, mobile and landline regular expressions. Each call compiles its
 * pattern and requires the whole input to match.
 */
package com.draronia.android.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidateUtils {

    private static final String EMAIL_PATTERN = "^[\\w\\-]([\\.\\w])*[\\w]*@([\\w\\-]+\\.)+[A-Z]{2,4}$";
    
    /**
     * matches() anchors both ends, so this accepts exactly eleven digits starting with 1, such as
     * "13800000000"; twelve digits fail.
     */
    private static final String MOBILE_PATTERN = "^(1)[0-9]{10}";
    
    /**
     * Accepts one or more digits, hyphens or spaces, such as "010-1234 5678"; an empty string
     * fails.
     */
    private static final String TEL_PATTERN = "^[-0-9 ]+$";
    
    public static boolean isValidEmailAddress(String emailAddress){
        CharSequence inputStr = emailAddress;

        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }
    
    public static boolean isValidMobile(String phone){
        CharSequence inputStr = phone;

        Pattern pattern = Pattern.compile(MOBILE_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }
    
    public static boolean isValidTel(String phone){
        CharSequence inputStr = phone;

        Pattern pattern = Pattern.compile(TEL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }
}
