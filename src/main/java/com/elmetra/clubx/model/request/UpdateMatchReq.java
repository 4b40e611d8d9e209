/*
 * Adds nothing to CreateMatchReq, so updates send the same body shape as creation.
 */
package com.elmetra.clubx.model.request;

public class UpdateMatchReq extends CreateMatchReq {
}
