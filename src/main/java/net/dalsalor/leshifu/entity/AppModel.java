/*
 * Holds the server's app version and upgrade details and decides whether the installed version
 * needs upgrading by comparing version strings segment by segment.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

import net.dalsalor.leshifu.util.AppUtil;
import net.dalsalor.leshifu.util.StringUtil;

/**
 * app版本信息
 * 
 */
public class AppModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** app公钥 */
	public String appPublicKey = ""; // 公钥

	/** 新版本信息 */
	public String newestVersion = ""; // 最新版本号
	public String appUpgradeUrl = ""; // 用户升级的URL
	public String appUpgradeDesc = ""; // 升级的描述
	public String osType = "";
	public boolean forceUpgrade; // 是否需要强制升级

	public AppModel() {
		super();
	}

	// 是否需要升级
	public boolean update() {
		// A forced upgrade applies even when the installed version is not older.
		return forceUpgrade || newVersion();
	}

	// 是否有新版本
	public boolean newVersion() {
		boolean newversion = false;
		String currentV = AppUtil.getVersionName();
		// An empty installed or newest version counts as no new version.
		if (StringUtil.isNotEmpty(currentV)
				&& StringUtil.isNotEmpty(newestVersion)
				&& compareVersion(currentV, newestVersion) < 0) {
			newversion = true;
		}
		return newversion;
	}

	// 按点分段逐段比较版本号，数字段按数值比较
	static int compareVersion(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			// A missing segment counts as "0", so "1.2" equals "1.2.0", and "1.2" is older than
			// "1.10" since 2 < 10.
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				// Non-numeric or empty segments fall back to string order, e.g. "2a" before "2b";
				// only the sign of the result matters.
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
