/*
 * Distinct exception subtype carrying only a message and an empty extra.
 */
package com.draronia.android.apps.aiguang.error;

public class LocationException extends AiguangException {
	private static final long serialVersionUID = 1L;
	public LocationException(String msg){
		super(msg);
	}
}
