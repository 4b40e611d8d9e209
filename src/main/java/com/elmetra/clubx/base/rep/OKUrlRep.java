package com.elmetra.clubx.base.rep;

/**
 * Answer of POST common/upload_file; callers only need that it arrived, so it declares no fields.
 */
public class OKUrlRep {
}
