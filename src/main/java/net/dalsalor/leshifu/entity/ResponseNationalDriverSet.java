/*
 * Wraps one NationalDriverSettingInfo as driver; serializing this wrapper also requires that type
 * to be Serializable.
 */
package net.dalsalor.leshifu.entity;

import java.io.Serializable;

public class ResponseNationalDriverSet implements Serializable {
    private NationalDriverSettingInfo driver;

    public NationalDriverSettingInfo getDriver() {
        return driver;
    }

    public void setDriver(NationalDriverSettingInfo driver) {
        this.driver = driver;
    }
}
