/*
 * Distinct exception subtype that carries only a message and an empty extra.
 */
package com.draronia.android.apps.aiguang.error;

public class BindingWeiboException extends AiguangException {
	private static final long serialVersionUID = 1L;

	public BindingWeiboException(String msg) {
		super(msg);
	}
}
