package com.jh.zds.InterFace;

/**
 * Receives the master name typed into the title bar's search box.
 */
public interface QueryMaster {
    void MasterName(String name);
}
