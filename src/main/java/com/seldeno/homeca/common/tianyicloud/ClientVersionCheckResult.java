/*
 * Maps a versionCheckResult reply through Simple XML into four values: whether to upgrade, the new
 * version, its download path and the tip to show.
 */
package com.seldeno.homeca.common.tianyicloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "versionCheckResult")
public class ClientVersionCheckResult {

	@Element(name = "upgrade")
	private Integer upgrade;// 是否更新

	// 新版版本号
	@Element(name = "clientVersion")
	private String clientVersion;

	// 新版下载路径
	@Element(name = "downloadUrl")
	private String downloadUrl;

	// 更新提示语
	@Element(name = "upgradeTip")
	private String upgradeTip;

	public Integer getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(Integer upgrade) {
		this.upgrade = upgrade;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpgradeTip() {
		return upgradeTip;
	}

	public void setUpgradeTip(String upgradeTip) {
		this.upgradeTip = upgradeTip;
	}

	@Override
	public String toString() {
		return "ClientVersionCheckResult [upgrade=" + upgrade
				+ ", clientVersion=" + clientVersion + ", downloadUrl="
				+ downloadUrl + ", upgradeTip=" + upgradeTip + "]";
	}
}
