/*
 * Exception subtype built from a message alone, with an empty extra.
 */
package com.draronia.android.apps.aiguang.error;

public class InvalidSessionException extends AiguangException {
	private static final long serialVersionUID = 1L;

	public InvalidSessionException(String msg) {
		super(msg);
	}
}
