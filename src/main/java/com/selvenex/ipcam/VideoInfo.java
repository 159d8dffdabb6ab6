/*
 * Serializable description of one camera: identity, credentials, address and ports, plus the ids
 * MediaFetchFactory uses to pick a client. The DDNS constructors fill the connection fields from
 * Util.getVideoInfoByDDNS through copy, and refresh repeats that lookup for the stored name and
 * server. The flags blocalconnect and bDistributeType are set by the factory's P2P helpers and
 * otherwise stay false.
 */
package com.selvenex.ipcam;

import java.io.Serializable;

public class VideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public VideoInfo(){
		
	}
	public VideoInfo( String ddns,String title,String ddnsServer,int ichannelId )
	{
		this.ddnsname = ddns;
		this.title     = title;
		// copy runs after ddnsname and title are set and never writes them, so they survive. If
		// the lookup returns null, the connection fields keep their defaults (port 0, link type
		// 0).
		copy( Util.getVideoInfoByDDNS( ddns ,ddnsServer));
		// Assigned after copy; copy never writes channelId, so this value is the one kept.
		this.channelId = ichannelId;
	}
	
	public VideoInfo( String ddns,String title,String ddnsServer )
	{
		this(ddns,title,ddnsServer,1);
	}
	public VideoInfo( String ddnssvr,String ddnsname,String user,String passwrod )
	{
		// Link type 2 makes the factory choose the RayComm P2P client; the factory and device type
		// ids stay 0.
		this.linkTypeId = 2;
		this.ddnsServer = ddnssvr;
		this.ddnsname	= ddnsname;
		this.username 	= user;
		this.password   = passwrod;
	}
	public VideoInfo( String ddns,String title,int ichannelId )
	{
		// Uses the built-in DDNS server, the same value the ddnsServer field starts with.
		this(ddns,title,"selvenex.cn",ichannelId);
	}
	public VideoInfo( String ddns,String title )
	{
		this(ddns,title,"selvenex.cn",1);
	}
    /**
     * Leaves ddnsname and type null and ddnsServer at its default. With linkTypeId 1 the factory
     * picks by factoryTypeId; for example, 2 gives MediaFetchHY.
     */
    public VideoInfo(String title, String username,
			String password, String ip, int port, int webPort,int rtmpPort,int factoryTypeId,int linkTypeId)
    {
    	this.title = title;
    	this.username  = username;
    	this.password  = password;
    	this.ip        = ip;
    	this.port      = port;
    	this.webPort   = webPort;
    	this.rtmpPort  = rtmpPort;
    	this.factoryTypeId = factoryTypeId;
    	this.linkTypeId= linkTypeId;
    }
    
    public VideoInfo(String ddns,String title, String username,
			String password, String ip, int port, int status, int id,String homeinfo,int webPort,int rtmpPort,int deviceTypeId,int factoryTypeId,int linkTypeId,String ddnsServer) {
		this.ddnsname = ddns;
		this.title = title;
		this.username = username;
		this.password = password;
		this.ip = ip;
		this.port = port;
		this.status = status;
		this.id = id;
		this.homeinfo = homeinfo;
		this.webPort = webPort;
		this.rtmpPort = rtmpPort;
		this.deviceTypeId = deviceTypeId;
		this.factoryTypeId = factoryTypeId;
		this.linkTypeId = linkTypeId;
		this.ddnsServer = ddnsServer;
	}
	public void refresh(){
	    // Uses the current ddnsname and ddnsServer. A null lookup result changes nothing, while a
	    // successful one can replace ddnsServer itself.
	    copy( Util.getVideoInfoByDDNS( ddnsname ,ddnsServer));
	}
	
    /**
     * Overwrites connection fields only; title, ddnsname, channelId, id, homeinfo, type, stun,
     * turn and both flags are kept. A null argument does nothing.
     */
    public void copy( VideoInfo tmp )
    {
    	if( tmp != null )
    	{
	    	this.username = tmp.username;
	    	this.password = tmp.password;
	    	this.ip       = tmp.ip;
	    	this.port     = tmp.port;
	    	this.status   = tmp.status;
	    	this.webPort = tmp.webPort;
	    	this.rtmpPort = tmp.rtmpPort;
	    	this.deviceTypeId = tmp.deviceTypeId;
	    	this.factoryTypeId = tmp.factoryTypeId;
	    	this.linkTypeId = tmp.linkTypeId;
	    	this.ddnsServer = tmp.ddnsServer;
    	}
    }
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	private int status = 0;
	private String title;
	private String username;
	private String password;
	/**
	 * Defaults to 1. Only the DDNS constructor taking a channel and setChannelId change it.
	 */
	private int channelId = 1;
	public String getDdnsname() {
		return ddnsname;
	}
	public void setDdnsname(String ddnsname) {
		this.ddnsname = ddnsname;
	}
	private String ddnsname;
	private int id ;
	private String homeinfo;
    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getHomeinfo() {
		return homeinfo;
	}
	public void setHomeinfo(String homeinfo) {
		this.homeinfo = homeinfo;
	}
	
	public int getWebPort() {
		return webPort;
	}
	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getFactoryTypeId() {
		return factoryTypeId;
	}
	public void setFactoryTypeId(int factoryTypeId) {
		this.factoryTypeId = factoryTypeId;
	}
	public int getLinkTypeId() {
		return linkTypeId;
	}
	public void setLinkTypeId(int linkTypeId) {
		this.linkTypeId = linkTypeId;
	}
	private String ip;
	private int port;
	private int webPort;
	private int rtmpPort;
    private int deviceTypeId;
	private int factoryTypeId;
	/**
	 * The default 0 matches none of 1, 2 or 3, so the factory falls through to its type-string
	 * branch.
	 */
	private int linkTypeId;//1-本地  2-P2P  3-VSTAR P2P
	
	public int getDeviceTypeId() {
		return deviceTypeId;
	}
	public void setDeviceTypeId(int deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
	public int getRtmpPort() {
		return rtmpPort;
	}
	public void setRtmpPort(int rtmpPort) {
		this.rtmpPort = rtmpPort;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Compared case-sensitively by the factory's fallback branch, where HY, VSTAR and RAYCOMM each
	 * select a client.
	 */
	private String type;
	private String stun = null;
	private String turn = null;
	/**
	 * This initial value is kept by constructors that take no server argument, unless a lookup
	 * result replaces it.
	 */
	private String ddnsServer = "selvenex.cn";
	public String getStun() {
		return stun;
	}
	public String getTurn() {
		return turn;
	}
	public String getDdnsServer() {
		return ddnsServer;
	}
	public void setStun( String stun ) {
		this.stun = stun;
	}
	public void setTurn( String turn )  {
		this.turn = turn;
	}
	public int getChannelId(){
		return channelId;
	}
	public void setChannelId(int id)  {
		this.channelId = id;
	}
	/**
	 * Set by makeP2PMeidaFetch and read through getConnectMode.
	 */
	private boolean blocalconnect = false;
	/**
	 * Set by makeP2PDistributeMeidaFetch; the factory never clears either flag.
	 */
	private boolean bDistributeType = false;//区分是否是P2PDISTRIBUTION的
	public boolean getConnectMode(){
		return blocalconnect;
	}
	public void setConnectMode(boolean bFlag){
		this.blocalconnect = bFlag;
	}
	public void setDdnsServer( String ddnsserver ) {
		this.ddnsServer = ddnsserver;
	}
	
	public boolean GetDistributeType(){
		return bDistributeType;
	}
	public void SetDistributeType(boolean bType){
		this.bDistributeType = bType;
	}
}
