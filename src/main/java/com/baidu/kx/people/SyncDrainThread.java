/*
 * Consumes contact parts on a background thread. While the manager is not stopped it takes the
 * next part, counts it in processed and saves it. It then saves whatever is left in partQueue,
 * ends the batch, reloads contacts, reports a finished recovery sync and clears running.
 */
package com.baidu.kx.people;

class SyncDrainThread extends Thread {
    final RecoveryContactManager manager;

    SyncDrainThread(RecoveryContactManager paramRecoveryContactManager) {
        manager = paramRecoveryContactManager;
    }

    @Override
    public void run() {
        while (!manager.stopped) {
            SyncContactPart part = manager.nextPart();
            manager.processed = (1 + manager.processed);
            manager.savePart(part);
        }
        // Drain whatever is still queued after the producer stopped
        while (!manager.partQueue.isEmpty()) {
            SyncContactPart part = (SyncContactPart)manager.partQueue.remove();
            manager.processed = (1 + manager.processed);
            manager.savePart(part);
        }
        // Runs only after every queued part is saved, so the reload sees the whole recovery.
        ContactManager.getInstance().endBatch();
        ContactManager.getInstance().reload();
        if (manager.listener != null) {
            manager.listener.onSyncFinished(SyncContactListener.SyncContactType.RECOVERY);
        }
        manager.running = false;
    }
}
