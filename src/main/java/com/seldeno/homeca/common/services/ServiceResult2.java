package com.seldeno.homeca.common.services;

import java.io.Serializable;

public class ServiceResult2<T> implements Serializable {

    private static final long serialVersionUID = -3073395733334170967L;

    private int Code;


    private String Msg;


    private T Data;


    public ServiceResult2(){

    }

    public ServiceResult2(int i) {
        this.Code = i;
        this.Msg = "";
        this.Data = null;
    }

    public ServiceResult2(int i, String msg) {
        this.Code = i;
        this.Msg = msg;
        this.Data = null;
    }


    public ServiceResult2(int i, String msg, T obj) {
        this.Code = i;
        this.Msg = msg;
        this.Data = obj;
    }

    public int getCode() {
        return Code;
    }

    public void Code(int code) {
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
