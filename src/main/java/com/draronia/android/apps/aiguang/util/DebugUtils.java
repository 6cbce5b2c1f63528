/*
 * Declares a public class in the util package that has no members.
 */
package com.draronia.android.apps.aiguang.util;

public class DebugUtils {
}
