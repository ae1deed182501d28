/*
 * Receives recovery start, status and end notices, the final result, and a per-part report with
 * file name, code and SyncContactPart.PartType.
 */
package com.baidu.kx.people;

public interface RecoveryContactListener {
	
	public void onRecoveryStart();
	public void onRecoveryStatus(int status);
	public void onPartRecovered(String filename, int rc, SyncContactPart.PartType partType);
	public void onRecoveryEnd();
	public void onRecoveryResult(int status);

}
