/*
 * When started, runs the manager's readAllContacts on its own thread instead of the caller's.
 */
package com.baidu.kx.people;

class SyncStartThread extends Thread {

    final RecoveryContactManager manager;

	SyncStartThread(RecoveryContactManager paramRecoveryContactManager) {
		manager = paramRecoveryContactManager;
	}

	@Override
	public void run() {
		manager.readAllContacts();
	}
}
