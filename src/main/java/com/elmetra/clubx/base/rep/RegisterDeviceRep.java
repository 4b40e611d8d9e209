/*
 * Response of registerDevice describing the registered device: model, version, system, push
 * platform, type and ids, all as strings.
 */
package com.elmetra.clubx.base.rep;

public class RegisterDeviceRep{
    public String model;
    public String version;
    public String create_time;
    public String id;
    public String push_platform;
    public String system;
    public String type;
    public String unique_id;
}
