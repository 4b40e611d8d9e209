package com.igexin.sdk.message;

/**
 * Stand-in for the getui push SDK's command result (com.igexin.sdk.message, not served): the code
 * of the command it answers. The app sends no commands, so none arrives here.
 */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
