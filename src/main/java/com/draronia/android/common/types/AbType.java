package com.draronia.android.common.types;

/**
 * Marker interface for typedef in ablife application.
 */
public interface AbType {
}
