/*
 * Base checked exception for the app, holding a message plus an optional extra string.
 */
package com.draronia.android.apps.aiguang.error;

public class AiguangException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String mExtra;

	public AiguangException(String msg) {
		// The one-argument form stores an empty extra rather than null.
		this(msg, "");
	}

	public AiguangException(String msg, String extra) {
		super(msg);
		this.mExtra = extra;
	}

	public String getExtra() {
		return mExtra;
	}
}
