/*
 * Wraps one OverlayIconModel in a public icon field, also reachable through getIcon and setIcon.
 */
package net.dalsalor.leshifu.entity;

public class ResponseOverlayIconModel {
    public OverlayIconModel icon;

    public OverlayIconModel getIcon() {
        return icon;
    }

    public void setIcon(OverlayIconModel icon) {
        this.icon = icon;
    }
}
