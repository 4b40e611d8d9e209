package com.elmetra.cauth.models;

/**
 * 账号服务的通用应答: status 为 "ok" 表示成功, description 为说明, data 为结果
 */
public class ResponseJSON<T> {
    public String status;
    public String description;
    public T data;
}
