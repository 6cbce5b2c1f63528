/*
 * An empty AbType with no state, usable wherever an AbType is required but no data is carried.
 */
package com.draronia.android.apps.aiguang.types;

import com.draronia.android.common.types.AbType;

public class NoneType implements AbType {

}
