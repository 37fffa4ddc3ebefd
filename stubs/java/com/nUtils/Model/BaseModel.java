/*
 * Stand-in for the nUtils library's BaseModel (no registry serves it): the common part of every
 * server reply, "result" (0 is success) and "message".
 */
package com.nUtils.Model;

public class BaseModel {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
