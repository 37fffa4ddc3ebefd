package com.jh.zds.InterFace;

/**
 * Called by a reply row when its poster hands out reward points; position is the row's index.
 */
public interface ScoresInterFace {
    void addScores(int position);
}
