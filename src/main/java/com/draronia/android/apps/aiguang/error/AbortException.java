/*
 * Exception subtype carrying only a message; its extra is an empty string.
 */
package com.draronia.android.apps.aiguang.error;

public class AbortException extends AiguangException{
	private static final long serialVersionUID = 1L;

	public AbortException(String msg){
		super(msg);
	}
}
