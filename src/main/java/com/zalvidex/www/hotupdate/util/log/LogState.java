/*
 * Lifecycle states for log records, from INIT through pause and continue to END.
 */
package com.zalvidex.www.hotupdate.util.log;

/**
 * log的状态
 */
public enum LogState {
    INIT,
    BEGIN,
    PAUSE,
    CONTINUE,
    END,
}
