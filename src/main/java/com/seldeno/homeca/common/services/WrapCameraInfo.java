/*
 * Serializable record of a single camera's data: identity, status, network and server endpoints,
 * stock movement, sale, return and scrapping details, forwarding and credentials. It holds state
 * only. There is no constructor beyond the default and no logic, and every field has a plain
 * getter and setter. Fields and accessors are interleaved rather than grouped. Nothing checks or
 * links values, so a flag such as camera_returned and a date such as camera_return_date can
 * disagree.
 */
package com.seldeno.homeca.common.services;

import java.io.Serializable;

public class WrapCameraInfo implements Serializable {
    /**
     * With a fixed serialVersionUID, instances written by Java serialization can still be read
     * after the class changes. A renamed or removed field loses its value without error on read,
     * and newly added fields read as null or false.
     */
    private static final long serialVersionUID = 3006883282975972656L;

    /**
     * String fields keep text exactly as given, including dates, ports and status codes. No format
     * or range is enforced here, and a field that was never set stays null.
     */
    private String camerasn;
    private String camerain;
    private String cameramemo;
    private String camerastatus;
    private String operationtype;
    private String supportservice;
    private String camera_type;
    private String camera_color;
    private String camera_accessories;
    private String camera_production_date;
    private String agentid;
    private String camera_sell_date;
    /**
     * The primitive boolean defaults to false, so a record where camera_returned was never set
     * cannot be told apart from one set to false. camera_scrapped behaves the same way.
     */
    private boolean camera_returned;
    private String camera_return_date;
    private boolean camera_scrapped;
    private String camera_scrapped_date;

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    /**
     * Declaring a field below its accessors changes nothing. Java serialization matches fields by
     * name, not by their position.
     */
    private String onlinestatus;

    public String getCameraip() {
        return cameraip;
    }

    public void setCameraip(String cameraip) {
        this.cameraip = cameraip;
    }

    public String getCameraport() {
        return cameraport;
    }

    public void setCameraport(String cameraport) {
        this.cameraport = cameraport;
    }

    public String getAccess_type() {
        return access_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    private String cameraip;
    /**
     * Ports are held as Strings. A caller who needs a number must parse the value and handle null
     * or non-numeric text.
     */
    private String  cameraport;
    private String access_type;
    private String cid;
    private String dateandtime;

    public String getAlarmagency() {
        return alarmagency;
    }

    public void setAlarmagency(String alarmagency) {
        this.alarmagency = alarmagency;
    }

    private String alarmagency;
    /**
     * inpassword is a plain String field; its accessors are the last members of the class.
     */
    private String inpassword;

    public String getStockstatus() {
        return stockstatus;
    }

    public void setStockstatus(String stockstatus) {
        this.stockstatus = stockstatus;
    }

    public String getShipintime() {
        return shipintime;
    }

    public void setShipintime(String shipintime) {
        this.shipintime = shipintime;
    }

    public String getShipinuser() {
        return shipinuser;
    }

    public void setShipinuser(String shipinuser) {
        this.shipinuser = shipinuser;
    }

    public String getShipouttime() {
        return shipouttime;
    }

    public void setShipouttime(String shipouttime) {
        this.shipouttime = shipouttime;
    }

    public String getShipoutuser() {
        return shipoutuser;
    }

    public void setShipoutuser(String shipoutuser) {
        this.shipoutuser = shipoutuser;
    }

    /**
     * The stock fields pair a time and a user for shipping in and for shipping out. Setting one
     * never updates its partner.
     */
    private String stockstatus;
    private String  shipintime;
    private String shipinuser;
    private String  shipouttime;
    private String  shipoutuser;

    public String getCameraserverurl() {
        return cameraserverurl;
    }

    public void setCameraserverurl(String cameraserverurl) {
        this.cameraserverurl = cameraserverurl;
    }

    public String getCameraserverport() {
        return cameraserverport;
    }

    public void setCameraserverport(String cameraserverport) {
        this.cameraserverport = cameraserverport;
    }

    public String getAlertserverurl() {
        return alertserverurl;
    }

    public void setAlertserverurl(String alertserverurl) {
        this.alertserverurl = alertserverurl;
    }

    public String getAlertserverport() {
        return alertserverport;
    }

    public void setAlertserverport(String alertserverport) {
        this.alertserverport = alertserverport;
    }

    /**
     * The camera server and the alert server each keep their URL and port separately; nothing here
     * joins them into an address.
     */
    private String cameraserverurl;
    private String cameraserverport;
    private String  alertserverurl;
    private String alertserverport;

    /**
     * Acceptance, return handling and sale each record their own time and user strings, which are
     * independent of the camera_sell_date and camera_return_date fields above.
     */
    private String accepttime;
    private String acceptuser;
    private String returnreason;
    /**
     * Names such as returnmeno are used exactly as spelled in the accessors, and both Java
     * serialization and reflection-based mappers key on them.
     */
    private String returnmeno;
    private String  returntime;
    private String      returnuser;
    private String returnprocesstime;
    private String returnprocessuser;
    private String selltime;
    private String seller;

    public String getAccepttime() {
        return accepttime;
    }

    public void setAccepttime(String accepttime) {
        this.accepttime = accepttime;
    }

    public String getAcceptuser() {
        return acceptuser;
    }

    public void setAcceptuser(String acceptuser) {
        this.acceptuser = acceptuser;
    }

    public String getReturnreason() {
        return returnreason;
    }

    public void setReturnreason(String returnreason) {
        this.returnreason = returnreason;
    }

    public String getReturnmeno() {
        return returnmeno;
    }

    public void setReturnmeno(String returnmeno) {
        this.returnmeno = returnmeno;
    }

    public String getReturntime() {
        return returntime;
    }

    public void setReturntime(String returntime) {
        this.returntime = returntime;
    }

    public String getReturnuser() {
        return returnuser;
    }

    public void setReturnuser(String returnuser) {
        this.returnuser = returnuser;
    }

    public String getReturnprocesstime() {
        return returnprocesstime;
    }

    public void setReturnprocesstime(String returnprocesstime) {
        this.returnprocesstime = returnprocesstime;
    }

    public String getReturnprocessuser() {
        return returnprocessuser;
    }

    public void setReturnprocessuser(String returnprocessuser) {
        this.returnprocessuser = returnprocessuser;
    }

    public String getSelltime() {
        return selltime;
    }

    public void setSelltime(String selltime) {
        this.selltime = selltime;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getEquipadmin() {
        return equipadmin;
    }

    public void setEquipadmin(String equipadmin) {
        this.equipadmin = equipadmin;
    }

    public String getEquippass() {
        return equippass;
    }

    public void setEquippass(String equippass) {
        this.equippass = equippass;
    }

    public String getTerminalsource() {
        return terminalsource;
    }

    public void setTerminalsource(String terminalsource) {
        this.terminalsource = terminalsource;
    }

    public String getInstallmode() {
        return installmode;
    }

    public void setInstallmode(String installmode) {
        this.installmode = installmode;
    }

    /**
     * For the boolean isforward the getter is named isIsforward. JavaBeans introspection reads
     * this as the property isforward, which matches setIsforward.
     */
    public boolean isIsforward() {
        return isforward;
    }

    public void setIsforward(boolean isforward) {
        this.isforward = isforward;
    }

    public String getForwarduid() {
        return forwarduid;
    }

    public void setForwarduid(String forwarduid) {
        this.forwarduid = forwarduid;
    }

    /**
     * equipadmin and equippass are held as plain Strings, separate from inpassword, and no
     * accessor relates them.
     */
    private String  equipadmin;
    private String equippass;
    private String terminalsource;
    private String  installmode;
    private boolean isforward;
    private String forwarduid;

    public String getCamerasn() {
        return camerasn;
    }

    public void setCamerasn(String camerasn) {
        this.camerasn = camerasn;
    }

    public String getCamerain() {
        return camerain;
    }

    public void setCamerain(String camerain) {
        this.camerain = camerain;
    }

    public String getCameramemo() {
        return cameramemo;
    }

    public void setCameramemo(String cameramemo) {
        this.cameramemo = cameramemo;
    }

    public String getCamerastatus() {
        return camerastatus;
    }

    public void setCamerastatus(String camerastatus) {
        this.camerastatus = camerastatus;
    }

    public String getOperationtype() {
        return operationtype;
    }

    public void setOperationtype(String operationtype) {
        this.operationtype = operationtype;
    }

    public String getSupportservice() {
        return supportservice;
    }

    public void setSupportservice(String supportservice) {
        this.supportservice = supportservice;
    }

    public String getCamera_type() {
        return camera_type;
    }

    public void setCamera_type(String camera_type) {
        this.camera_type = camera_type;
    }

    public String getCamera_color() {
        return camera_color;
    }

    public void setCamera_color(String camera_color) {
        this.camera_color = camera_color;
    }

    public String getCamera_accessories() {
        return camera_accessories;
    }

    public void setCamera_accessories(String camera_accessories) {
        this.camera_accessories = camera_accessories;
    }

    public String getCamera_production_date() {
        return camera_production_date;
    }

    public void setCamera_production_date(String camera_production_date) {
        this.camera_production_date = camera_production_date;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getCamera_sell_date() {
        return camera_sell_date;
    }

    public void setCamera_sell_date(String camera_sell_date) {
        this.camera_sell_date = camera_sell_date;
    }

    /**
     * Boolean getters use the is prefix, so bean tools see camera_returned as one property through
     * isCamera_returned and setCamera_returned.
     */
    public boolean isCamera_returned() {
        return camera_returned;
    }

    public void setCamera_returned(boolean camera_returned) {
        this.camera_returned = camera_returned;
    }

    public String getCamera_return_date() {
        return camera_return_date;
    }

    public void setCamera_return_date(String camera_return_date) {
        this.camera_return_date = camera_return_date;
    }

    public boolean isCamera_scrapped() {
        return camera_scrapped;
    }

    public void setCamera_scrapped(boolean camera_scrapped) {
        this.camera_scrapped = camera_scrapped;
    }

    public String getCamera_scrapped_date() {
        return camera_scrapped_date;
    }

    public void setCamera_scrapped_date(String camera_scrapped_date) {
        this.camera_scrapped_date = camera_scrapped_date;
    }

    /**
     * cid and dateandtime, declared near the top, get their accessors only here.
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDateandtime() {
        return dateandtime;
    }

    public void setDateandtime(String dateandtime) {
        this.dateandtime = dateandtime;
    }

    /**
     * The one-line accessor style behaves the same as the other accessors.
     */
    public String getInpassword() { return inpassword; }

    public void setInpassword(String inpassword) { this.inpassword = inpassword; }
}
