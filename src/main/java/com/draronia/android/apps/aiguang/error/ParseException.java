/*
 * Exception subtype carrying only a message; its extra stays empty.
 */
package com.draronia.android.apps.aiguang.error;

public class ParseException extends AiguangException {
	private static final long serialVersionUID = 1L;

	public ParseException(String msg) {
		super(msg);
	}
}
