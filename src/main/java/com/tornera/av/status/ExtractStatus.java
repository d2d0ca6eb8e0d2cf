/*
 * Integer codes for a sound file's extraction state: unknown, reading, complete, failed or
 * cancelled.
 */
package com.tornera.av.status;

/**
 * The loading information for a sound file.
 */
public class ExtractStatus {
    /**
     * Zero marks the unknown state, so an unset int field reads as unknown.
     */
    public static final int EXTRACT_UNKNOWN_STATUS = 0;
    public static final int EXTRACT_READING_STATUS = 1;
    public static final int EXTRACT_COMPLETE_STATUS = 2;
    public static final int EXTRACT_FAIL_STATUS = 3;
    public static final int EXTRACT_CANCEL_STATUS = 4;
}
