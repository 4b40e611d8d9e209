package cn.dalrerel.sdk.ble.x;

/**
 * The hex helpers of {@link cn.dalrerel.sdk.util.BongUtil} under the name the command coders use.
 */
public class BongUtil extends cn.dalrerel.sdk.util.BongUtil {
}
