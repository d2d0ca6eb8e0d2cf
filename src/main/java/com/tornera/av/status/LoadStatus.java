/*
 * String codes for the outcomes of loading PCM data and a sound list; each value spells out its
 * own constant name.
 */
package com.tornera.av.status;

public class LoadStatus {
    public static final String LOAD_PCM_UNSUPPORTED_FILE = "LOAD_PCM_UNSUPPORTED_FILE";
    public static final String LOAD_PCM_DATA_NO_TARGET = "LOAD_PCM_DATA_NO_TARGET";
    public static final String LOAD_PCM_DATA_FAILED = "LOAD_PCM_DATA_FAILED";
    public static final String LOAD_PCM_DATA_COMPLETED = "LOAD_PCM_DATA_COMPLETED";
    /**
     * The sound list codes report only success or failure.
     */
    public static final String LOAD_SOUND_LIST_SUCCEEDED = "LOAD_SOUND_LIST_SUCCEEDED";
    public static final String LOAD_SOUND_LIST_FAILED = "LOAD_SOUND_LIST_FAILED";
}
