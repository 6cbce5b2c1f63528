package com.draronia.android.common.app;

public final class DroidFu
{
	/**
	 * XML namespace constant; namespaces match by exact text, so keep it unchanged.
	 */
	public static final String	XMLNS	= "http://github.com/droidfu/schema";
}
