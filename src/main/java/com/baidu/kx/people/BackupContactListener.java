/*
 * Receives callbacks from a contact backup: start, contacts read, files ready with a size, status
 * and result codes, and end.
 */
package com.baidu.kx.people;

import java.util.HashMap;
import java.util.Map;

public interface BackupContactListener {
	public void onBackupStart();

	public void onBackupResult(int rc);
	
	public void onContactsRead(Map contacs);
	public void onBackupFilesReady(HashMap hashMap, int fileSize);

	public void onBackupEnd();

	public void onBackupStatus(int rc);
}
