// Sophix hot-patch SDK manager: plain stand-in; counts patch queries (queryCount), loads no patch.
package com.taobao.sophix;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    /** How many times queryAndLoadNewPatch ran; a test reads and resets it. */
    public int queryCount;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public synchronized void queryAndLoadNewPatch() {
        queryCount++;
    }
}
