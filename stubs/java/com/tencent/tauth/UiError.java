/*
 * Stand-in for the QQ connect SDK's UiError (no registry serves it): why a QQ login or share failed.
 */
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
