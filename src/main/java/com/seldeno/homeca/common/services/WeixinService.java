/*
 * Calls a SOAP web service through WebServiceHelper to add, fetch, modify and close share records.
 * Each call passes an operation number from 1 to 4 and a data string. The public methods turn
 * their input into JSON with GsonHelper's Gson, send it through callWebService, and parse the JSON
 * reply into a ServiceResult2. When the reply is empty or cannot be parsed, they return a result
 * preset to code -1 and print the exception. Callers must therefore check the code rather than
 * expect an exception.
 */
package com.seldeno.homeca.common.services;

import android.text.TextUtils;

import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.util.GsonHelper;
import com.seldeno.homeca.common.util.WebServiceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class WeixinService {
    private static String SERVER = "http://weixin.service.example/WeiXinService.asmx";

    private static String ACTION = "Action";
    private static String ACTIONNAMESPACE = "http://tempuri.org/";



    /**
     * The type number selects the server-side operation and data carries the payload. Both go as
     * named request properties to the Action method in the tempuri namespace.
     */
    public static String callWebService(int type, String rawData){
        HashMap<String, Object> rqPropertiesMap = new HashMap<>();
        rqPropertiesMap.put("type", type);
        rqPropertiesMap.put("data", rawData);
        return WebServiceHelper.callWebService(SERVER, ACTIONNAMESPACE, ACTION, rqPropertiesMap);
    }

    /**
     * Operation 1. If the reply is null or empty, parsing is skipped and the caller gets code -1,
     * an empty message and no data.
     */
    public static ServiceResult2<String> addShare(WeixinShareModel data){
        Gson gson = GsonHelper.getGson();
        String result = callWebService(1, gson.toJson(data));
        ServiceResult2<String> sr = new ServiceResult2<String>();
        sr.setCode(-1);
        if(!TextUtils.isEmpty(result)) {
            try {
                // The anonymous TypeToken subclass keeps the String type argument, so Gson can
                // build a ServiceResult2 whose Data is a String.
                sr = gson.fromJson(result, new TypeToken<ServiceResult2<String>>() {
                }.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return sr;
    }

    /**
     * Operation 2. Only the user and camera identifiers are set on the request model; every other
     * field stays unset.
     */
    public static ServiceResult2<WeixinShareModel> getShare(String user, String camerain){
        WeixinShareModel data = new WeixinShareModel();
        data.setUserCelId(user);
        data.setCameraIn(camerain);
        Gson gson = GsonHelper.getGson();

        String result = callWebService(2, gson.toJson(data));
        ServiceResult2<WeixinShareModel> sr = new ServiceResult2<WeixinShareModel>();
        sr.setCode(-1);
        if(!TextUtils.isEmpty(result)) {
            try {
                // Here the TypeToken's argument makes Gson parse Data into a WeixinShareModel
                // instead of a String.
                sr = gson.fromJson(result, new TypeToken<ServiceResult2<WeixinShareModel>>() {}.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return sr;
    }

    public static ServiceResult2<String> modifyShare(WeixinShareModel data){
        Gson gson = GsonHelper.getGson();
        // Operation 3 sends the whole model, in the same way as addShare.
        String result = callWebService(3, gson.toJson(data));
        ServiceResult2<String> sr = new ServiceResult2<String>();
        sr.setCode(-1);
        if(!TextUtils.isEmpty(result)) {
            try {
                sr = gson.fromJson(result, new TypeToken<ServiceResult2<String>>() {
                }.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return sr;
    }

    public static ServiceResult2<String> closeShare(String id){
        // Operation 4 sends the id as the raw data string, without JSON encoding, unlike the other
        // three operations.
        String result = callWebService(4, id);
        ServiceResult2<String> sr = new ServiceResult2<String>();
        sr.setCode(-1);
        if(!TextUtils.isEmpty(result)) {
            try {
                // The Gson instance is only fetched when there is a reply to parse.
                Gson gson = GsonHelper.getGson();
                sr = gson.fromJson(result, new TypeToken<ServiceResult2<String>>() {}.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return sr;
    }
}
