/*
 * Wraps a single SetMachineCodeResultCode, set once by the constructor and read back through its
 * getter; there is no setter.
 */
package com.elmetra.clubx.wristband.event;

import com.elmetra.clubx.wristband.SetMachineCodeResultCode;

/**
 * 告知 dialog 设置机器码的结果
 */

public class On0X1EEvent {
    private SetMachineCodeResultCode codeResultCode;

    public On0X1EEvent(SetMachineCodeResultCode codeResultCode) {
        this.codeResultCode = codeResultCode;
    }

    public SetMachineCodeResultCode getCodeResultCode() {
        return codeResultCode;
    }
}
