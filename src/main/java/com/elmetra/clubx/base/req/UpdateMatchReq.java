package com.elmetra.clubx.base.req;

/**
 * 只编辑比赛
 */
public class UpdateMatchReq extends EditMatchReq {

}
