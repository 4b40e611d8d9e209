/*
 * Carries no data; the Message builder attaches one to heartbeat messages.
 */
package com.elmetra.clubx.im.model.base;

import java.io.Serializable;

public class KeepAlive implements Serializable {

    public KeepAlive() {

    }
}
