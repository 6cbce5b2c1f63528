/*
 * Exception subtype that carries only a message; its extra is left empty.
 */
package com.draronia.android.apps.aiguang.error;

public class CredentialException extends AiguangException{
	private static final long serialVersionUID = 1L;
	public CredentialException(String msg){
		super(msg);
	}
}
