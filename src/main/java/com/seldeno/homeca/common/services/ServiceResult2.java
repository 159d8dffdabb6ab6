/*
 * Generic result holding an int status code, a message and a typed payload, filled either by its
 * constructors or by Gson deserialization in WeixinService.
 */
package com.seldeno.homeca.common.services;

import java.io.Serializable;

public class ServiceResult2<T> implements Serializable {

    private static final long serialVersionUID = -3073395733334170967L;

    /**
     * Gson's default naming uses field names exactly as written, so renaming these capitalized
     * fields changes the JSON keys they read.
     */
    private int Code;


    private String Msg;


    private T Data;


    /**
     * Leaves Code at 0 and Msg and Data null; WeixinService uses this constructor and then presets
     * -1 as its failure code.
     */
    public ServiceResult2(){

    }

    public ServiceResult2(int code) {
        this.Code = code;
        this.Msg = "";
        this.Data = null;
    }

    public ServiceResult2(int code, String msg) {
        this.Code = code;
        this.Msg = msg;
        this.Data = null;
    }


    public ServiceResult2(int code, String msg, T data) {
        this.Code = code;
        this.Msg = msg;
        this.Data = data;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        this.Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        this.Data = data;
    }
}
