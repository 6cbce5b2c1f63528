/*
 * An ArrayList limited to AbType elements that is itself an AbType, so a list can be nested in
 * another Group or passed wherever a single AbType is expected.
 */
package com.draronia.android.apps.aiguang.types;

import com.draronia.android.common.types.AbType;

import java.util.ArrayList;
import java.util.Collection;

public class Group<T extends AbType> extends ArrayList<T> implements AbType {

	private static final long serialVersionUID = 1L;

	public Group() {
	}

	public Group(Collection<T> collection) {
		super(collection);
	}

}
