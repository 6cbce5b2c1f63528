/*
 * Message-only exception subtype; getExtra returns an empty string for it.
 */
package com.draronia.android.apps.aiguang.error;

public class ExistException extends AiguangException{

	private static final long serialVersionUID = 1L;
	public ExistException(String msg){
		super(msg);
	}
}
