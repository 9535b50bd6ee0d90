/*
 * Checks the state rules of a LogProxy collection. Lines are kept only between begin and pause, or
 * between continue and end. Out-of-order calls throw while debug is on and are ignored while it is
 * off. setUpHost does not reset LogProxy, so each test uses its own collection name.
 */
package com.zalvidex.www.hotupdate.util.log;

import com.zalvidex.www.hotupdate.app.HostTestBase;
import com.zalvidex.www.hotupdate.app.Update;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class LogProxyTest extends HostTestBase {

    @Test
    public void keepsLinesOnlyBetweenBeginAndPauseOrEnd() {
        List<String> name = Collections.singletonList("download");
        LogProxy proxy = LogProxy.getInstance().addLogCollect("download");
        // Dropped, because statistics have not begun.
        proxy.addContentByName("download", "before begin");
        proxy.beginStatistics(name);
        proxy.addContentByName("download", "one");
        proxy.pauseStatistics(name);
        // Dropped while the collection is paused; after continue, "two" is kept.
        proxy.addContentToAll("while paused");
        proxy.continueStatistics(name);
        proxy.addContentToAll("two");
        proxy.endStatistics(name);
        proxy.addContentByName("download", "after end");

        assertEquals(Arrays.asList("one", "two"), proxy.getLogCollectionByName("download").getLogList());
        assertEquals("END", proxy.getLogCollectionByName("download").getLogState());
    }

    @Test
    public void aCallOutOfOrderThrowsWhileDebugAndIsIgnoredOtherwise() {
        List<String> name = Collections.singletonList("order");
        LogProxy proxy = LogProxy.getInstance().addLogCollect("order");
        try {
            // A continue from the INIT state, with no pause before it, is out of order.
            proxy.continueStatistics(name);
            fail("continue before pause must throw while IS_DEBUG");
        } catch (IllegalArgumentException expected) {
            // logState must be pauseState
        }

        // With debug off, the same call is ignored and the state stays INIT.
        Update.getConfigurator().withIsDebug(false);
        proxy.continueStatistics(name);
        assertEquals("INIT", proxy.getLogCollectionByName("order").getLogState());
    }
}
