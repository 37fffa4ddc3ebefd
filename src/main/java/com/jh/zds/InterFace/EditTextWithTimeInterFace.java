package com.jh.zds.InterFace;

/**
 * Implemented by a screen holding an EditTextWithTime: called when the field is tapped, so the
 * screen can open its date picker.
 */
public interface EditTextWithTimeInterFace {
    void addButtonListener();
}
