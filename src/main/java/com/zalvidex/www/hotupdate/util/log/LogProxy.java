/*
 * Keeps one process-wide registry that maps names to LogCollection objects and forwards timing
 * commands and messages to them. Callers register a name with addLogCollect, then drive begin,
 * pause, continue and end for one name, for a list of names, or for every registered collection
 * when the list is null or empty. Messages reach only collections in BEGIN or CONTINUE state, so
 * text written while a collection is paused, ended or not yet started is dropped.
 */
package com.zalvidex.www.hotupdate.util.log;

import com.zalvidex.www.hotupdate.util.file.StringEmptyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 统计时间的代理类
 */
public class LogProxy {

    /**
     * Keyed by collection name; getHashMap hands out this same map, so callers can change it
     * directly.
     */
    private HashMap<String, LogCollection> hashMap = new HashMap<>();

    private LogProxy() {
    }

    public static LogProxy getInstance() {
        return LogProxyHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches this class, so the proxy is
     * built lazily by class initialization.
     */
    private static class LogProxyHolder {
        private static LogProxy INSTANCE = new LogProxy();
    }


    /**
     * add StatisticsHelper By LogCollect
     */
    public LogProxy addLogCollect(String name) {
        // Registering an existing name replaces its collection with a fresh one in INIT state,
        // discarding its messages and timings.
        hashMap.put(name, LogCollection.create());
        return this;
    }


    public LogCollection getLogCollectionByName(String name) {
        return hashMap.get(name);
    }


    /**
     * add content into LogCollect
     */
    public void addContentByName(String name, String msg) {
        // Scans every entry and acts only on the one whose key equals name, skipping null keys and
        // values and any collection not in an active state.
        Set<Map.Entry<String, LogCollection>> entries = hashMap.entrySet();

        for (Map.Entry<String, LogCollection> next : entries) {
            String key = next.getKey();
            LogCollection value = next.getValue();

            if (key == null || value == null) {
                continue;
            }

            if (!key.equals(name)) {
                continue;
            }

            boolean validState = isValidState(value.getLogState());
            if (!validState) {
                continue;
            }

            value.putContent(msg);

        }
    }


    /**
     * Appends to each collection currently in BEGIN or CONTINUE; paused, ended and never-started
     * ones are skipped.
     */
    public void addContentToAll(String msg) {
        Set<Map.Entry<String, LogCollection>> entries = hashMap.entrySet();

        for (Map.Entry<String, LogCollection> next : entries) {
            LogCollection value = next.getValue();

            if (value == null) {
                continue;
            }

            boolean validState = isValidState(value.getLogState());
            if (!validState) {
                continue;
            }

            value.putContent(msg);
        }

    }


    public HashMap<String, LogCollection> getHashMap() {
        return hashMap;
    }


    /**
     * A null or empty name becomes an empty list, which operator treats as every collection, so
     * beginStatistics("") starts all registered collections.
     */
    void beginStatistics(String name) {
        beginStatistics(generatorStringList(name));
    }

    public void beginStatistics(List<String> list) {
        operator(list, "begin");
    }


    void pauseStatistics(String name) {
        pauseStatistics(generatorStringList(name));
    }

    public void pauseStatistics(List<String> list) {
        operator(list, "pause");
    }

    void continueStatistics(String name) {
        continueStatistics(generatorStringList(name));
    }

    public void continueStatistics(List<String> list) {
        operator(list, "continue");
    }


    /**
     * Returns the named collection after ending it; with an empty name every collection is ended
     * and the lookup returns null unless that name is registered.
     */
    LogCollection endStatistics(String name) {
        endStatistics(generatorStringList(name));
        if (hashMap == null) {
            return null;
        }
        return hashMap.get(name);
    }


    public void endStatistics(List<String> list) {
        operator(list, "end");
    }




    /**
     * 对指定key的LogCollection执行操作，key集合为空时对全部执行
     *
     * @param list 元素的key集合
     * @param command 操作命令
     */
    private void operator(List<String> list, String command) {
        if (hashMap == null) {
            return;
        }

        Set<Map.Entry<String, LogCollection>> entries = hashMap.entrySet();

        for (Map.Entry<String, LogCollection> next : entries) {
            String key = next.getKey();
            LogCollection value = next.getValue();

            // A null or empty key list selects every entry.
            if (list == null || list.isEmpty()) {
                operatorByType(command, value);
            } else {
                // 包含在集合中
                if (list.contains(key)) {
                    operatorByType(command, value);
                }
            }
        }
    }

    /**
     * 按操作命令调用LogCollection对应的统计方法
     */
    private void operatorByType(String command, LogCollection value) {
        if (value == null) {
            return;
        }
        // An unknown command matches no case and does nothing; the four strings must match those
        // passed by the public methods.
        switch (command) {
            case "begin":
                value.beginStatistics();
                break;
            case "pause":
                value.pauseStatistics();
                break;
            case "continue":
                value.continueStatistics();
                break;
            case "end":
                value.endStatistics();
                break;
        }
    }


    private List<String> generatorStringList(String str) {

        if (StringEmptyUtil.isEmpty(str)) {
            return Collections.emptyList();
        }

        List<String> list = new ArrayList<>();
        list.add(str);

        return list;
    }

    private boolean isValidState(String state) {
        boolean empty = StringEmptyUtil.isEmpty(state);

        if (empty) {
            return false;
        }

        // Only active states accept content; INIT, PAUSE and END return false.
        return state.equals(LogState.BEGIN.name()) || state.equals(LogState.CONTINUE.name());
    }

}
