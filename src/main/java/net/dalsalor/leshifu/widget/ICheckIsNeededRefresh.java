/*
 * Declares a single no-argument callback, checkRefresh, for implementers.
 */
package net.dalsalor.leshifu.widget;

public interface ICheckIsNeededRefresh {
	public void checkRefresh();
}
