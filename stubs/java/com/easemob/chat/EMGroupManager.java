/*
 * Stand-in for the Easemob chat SDK's EMGroupManager (no registry serves it; there is no chat
 * server, so no groups).
 */
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** There are no groups to load. */
    public void loadAllGroups() {
    }
}
