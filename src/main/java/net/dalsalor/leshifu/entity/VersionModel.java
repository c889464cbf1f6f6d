package net.dalsalor.leshifu.entity;

import java.io.Serializable;

import net.dalsalor.leshifu.util.AppUtil;
import net.dalsalor.leshifu.util.StringUtil;

/**
 * 版本信息
 */

public class VersionModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String verContent;
    public String verNo;
    public int forceUpdate = 0; // 1 强制更新 0 不用强制更新
    public String verUrl;

    public VersionModel() {

    }

    public VersionModel(String verContent, String verNo, final int forceUpdate, String verUrl) {
        this.verContent = verContent;
        this.verNo = verNo;
        this.forceUpdate = forceUpdate;
        this.verUrl = verUrl;
    }

    /**
     * Compares the dot-separated parts as numbers. Current "1.10" against server
     * "1.9" is false, because 10 is greater than 9. An empty string on either side gives false.
     */
    public boolean needUpdate() {
        String currentV = AppUtil.getVersionName();

        return StringUtil.isNotEmpty(currentV)
                && StringUtil.isNotEmpty(verNo)
                && AppModel.compareVersion(currentV, verNo) < 0;
    }

    public boolean isForceUpdate() {
        // Only exactly 1 forces the update; 0 or any other value leaves it optional.
        return forceUpdate == 1;
    }
}
