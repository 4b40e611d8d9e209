/*
 * Reply shape with no payload; Jackson builds it through the public no-argument constructor.
 */
package com.elmetra.cauth.models;

/**
 * 不带 data 的应答
 */
public class ResponseNJSON {
    public String status;
    public String description;

    public ResponseNJSON() {
    }
}
