/*
 * A single public mobile string, mirroring the field of ForgetPwdPhoneSMSReq.
 */
package com.elmetra.cauth.models.forget;

public class ForgetPwdPhoneSMSRequest {
    public String mobile;
}
