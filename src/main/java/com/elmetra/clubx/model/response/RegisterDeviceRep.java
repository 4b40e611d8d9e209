/*
 * Device record from registerDevice; every field, create_time included, is kept as a raw string.
 */
package com.elmetra.clubx.model.response;

public class RegisterDeviceRep {
    public String create_time;
    public String id;
    public String model;
    public String push_platform;
    public String system;
    public String type;
    public String unique_id;
    public String version;
}
