/*
 * Receives progress of a contact backup or recovery, tagged by SyncContactType, plus a recovered
 * count and failures with a code.
 */
package com.baidu.kx.people;

public interface SyncContactListener {
	/**
	 * Interface fields are implicitly public static final; the positive values are standard HTTP
	 * status codes, and the negative ERROR_ values form a separate set.
	 */
	public static int HTTP_OK = 200;
	public static int HTTP_BAD_REQUEST = 400;
	public static int HTTP_FORBIDDEN = 403;
	public static int HTTP_NOT_FOUND = 404;
	public static int HTTP_SERVER_ERROR = 500;
	
	public static int ERROR_AUTH = -401;
	public static int ERROR_NOT_FOUND = -402;
	public static int ERROR_FORBIDDEN = -403;
	
	public void onSyncFailed(SyncContactListener.SyncContactType type, int rc);
	public void onBeginSync(SyncContactListener.SyncContactType type);
	public void onSyncProgress(SyncContactListener.SyncContactType type, int count);
	public void onSyncFinished(SyncContactListener.SyncContactType type);
	public void onRecoveredCount(int count);

    public enum SyncContactType{NONE, BACKUP, RECOVERY}
}
