/*
 * Bundles the icon set, a list of strings and a loading-page model; the fields are public, so the
 * getters and setters are optional ways to reach them.
 */
package net.dalsalor.leshifu.entity;

import java.util.List;

public class ResponseGlobalSetting {

	public OverlayIconModel icon;
	public List<String> start;
	public LoadingPageModel loading;

	public OverlayIconModel getIcon() {
		return icon;
	}

	public void setIcon(OverlayIconModel icon) {
		this.icon = icon;
	}

	public List<String> getStart() {
		return start;
	}

	public void setStart(List<String> start) {
		this.start = start;
	}

	public LoadingPageModel getLoading() {
		return loading;
	}

	public void setLoading(LoadingPageModel loading) {
		this.loading = loading;
	}
}
