/*
 * Message-only exception subtype whose extra is always an empty string.
 */
package com.draronia.android.apps.aiguang.error;

public class NoAccountException extends AiguangException {
	private static final long serialVersionUID = 1L;

	public NoAccountException(String msg) {
		super(msg);
	}

}
