/*
 * Empty base class that several request bodies extend; it adds no fields.
 */
package com.elmetra.clubx.model.request;

public class BaseReq {
}
