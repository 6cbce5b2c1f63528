/*
 * Fails fast with a RuntimeException when AbApplication.INSTANCE is unset, letting callers check
 * setup before relying on application-wide state.
 */
package com.draronia.android.common.utils;

import com.draronia.android.common.app.AbApplication;

/**
 * Useful utils to assert environment or data.
 */
public final class AssertUtils {
	private AssertUtils(){}
    
    public static void assertAppInited(){
        if(AbApplication.INSTANCE==null){
            throw new RuntimeException("AbApplication is not initialized, maybe AndroidManifest.xml does not specify application's name " +
                    "attribute to AbApplication or its subclass");
        }
    }
}
