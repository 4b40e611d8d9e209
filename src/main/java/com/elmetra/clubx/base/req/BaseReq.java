/*
 * Empty base type extended by several request classes; it adds no fields or behaviour.
 */
package com.elmetra.clubx.base.req;

public class BaseReq {

}
