/*
 * Callbacks reporting success, failure and progress, each tagged with a type, state and user id,
 * plus a final onFinish.
 */
package com.baidu.kx.sns.site;

public interface SiteListener {
	public void onSuccess(int type, int state, long userId);
	public void onFailure(int type, int state, long userId, String result);
	public void onProgress(int type, int state, long userId);
	public void onFinish();
}
