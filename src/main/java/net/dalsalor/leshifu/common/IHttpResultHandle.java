/*
 * Receives either the content of a successful post or a failure code with a message.
 */
package net.dalsalor.leshifu.common;

public interface IHttpResultHandle {
	public void onPostSuccess(String content);
	public void onPostFailed(String code, String message);
}
