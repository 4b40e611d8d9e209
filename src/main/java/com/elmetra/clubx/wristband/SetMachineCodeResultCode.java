package com.elmetra.clubx.wristband;

/**
 * 设置机器码结果状态码
 *
 */
public enum SetMachineCodeResultCode {
    /*两次机器码一致*/
    SetMachineCodeResultCodeSame,
    /*两次机器码不一致*/
    SetMachineCodeResultCodeDiff,
    /*用户确认写入机器码*/
    SetMachineCodeResultCodeConfirm,
    /*用户取消写入操作*/
    SetMachineCodeResultCodeCancel,
    /*未知*/
    NONE;
}
