/*
 * Carries one loading-screen image reference as a single public string field with plain accessors.
 */
package net.dalsalor.leshifu.entity;

/**
 * 广告宣传图
 */
public class LoadingPageModel {

    public String loading_icon;//广告宣传图

    public String getLoading_icon() {
        return loading_icon;
    }

    public void setLoading_icon(String loading_icon) {
        this.loading_icon = loading_icon;
    }
}
