/*
 * Holds one timed log: a message list plus timestamps that measure active time while the state
 * moves through BEGIN, PAUSE, CONTINUE and END. Calls must run in the order begin, optionally
 * pause then continue, then end. In debug configuration an out-of-order call throws
 * IllegalArgumentException; otherwise it is ignored. Pause requires BEGIN, so at most one paused
 * interval is subtracted from the duration.
 */
package com.zalvidex.www.hotupdate.util.log;

import com.zalvidex.www.hotupdate.app.ConfigKeys;
import com.zalvidex.www.hotupdate.app.Update;
import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;

import java.util.ArrayList;

/**
 * 日志集合
 */
public class LogCollection {

    /**
     * Stays null until beginStatistics runs, so putContent drops messages sent before the first
     * begin.
     */
    private ArrayList<String> mLogList;

    private long beginTime = 0;
    private long pauseTime = 0;
    private long continueTime = 0;
    private long duration = 0;

    // log的状态， 开始，暂停，继续，结束
    private String logState = LogState.INIT.name();


    private LogCollection() {
    }

    public static LogCollection create() {
        return new LogCollection();
    }


    /**
     * 开始统计事件
     */
    void beginStatistics() {
        if (mLogList == null) {
            mLogList = new ArrayList<>();
        } else {
            mLogList.clear();
        }
        // Restarting clears earlier messages and pause timestamps so the collection can be reused;
        // duration keeps its old value until the next end.
        beginTime = System.currentTimeMillis();
        pauseTime = 0;
        continueTime = 0;

        logState = LogState.BEGIN.name();
    }

    /**
     * 暂停统计事件
     */
    void pauseStatistics() {
        if (!logState.equals(LogState.BEGIN.name())) {
            if ((boolean) Update.getConfiguration(ConfigKeys.IS_DEBUG)) {
                throw new IllegalArgumentException("logState must be beginState, the value is: " + logState);
            }else {
                return;
            }
        }
        pauseTime = System.currentTimeMillis();

        logState = LogState.PAUSE.name();
    }

    /**
     * 继续统计事件
     */
    void continueStatistics() {
        if (!logState.equals(LogState.PAUSE.name()) ) {
            if ((boolean) Update.getConfiguration(ConfigKeys.IS_DEBUG)) {
                throw new IllegalArgumentException("logState must be pauseState, the value is : " + logState);
            }else {
                return;
            }
        }
        continueTime = System.currentTimeMillis();

        logState = LogState.CONTINUE.name();
    }

    /**
     * 结束统计事件
     */
    void endStatistics() {
        if (!logState.equals(LogState.BEGIN.name()) && !logState.equals(LogState.CONTINUE.name())) {
            if ((boolean) Update.getConfiguration(ConfigKeys.IS_DEBUG)) {
                throw new IllegalArgumentException("logState must be beginState or continueState, the value is : " + logState);
            }else {
                return;
            }
        }
        long endTime = System.currentTimeMillis();

        if (logState.equals(LogState.BEGIN.name())) {
            duration = endTime - beginTime;
        } else if (logState.equals(LogState.CONTINUE.name())) {
            // Example: begin at 1000, pause at 3000, continue at 5000 and end at 9000 gives 9000 -
            // 1000 - (5000 - 3000) = 6000 ms.
            duration = endTime - beginTime - (continueTime - pauseTime);
        }
        logState = LogState.END.name();

    }


    public ArrayList<String> getLogList() {
        return mLogList;
    }

    long getDuration() {
        return duration;
    }

    String getLogState() {
        return logState;
    }

    /**
     * Empty messages are skipped. This method does not check the state; LogProxy checks it before
     * calling.
     */
    void putContent(String msg) {
        if (mLogList != null) {
            if(!StringEmptyUtil.isEmpty(msg)) {
                mLogList.add(msg);
            }
        }
    }
}
