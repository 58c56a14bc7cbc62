/*
 * Offline-mode exception made from a cause, taking its message and, for offline-mode causes, its
 * level.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode.exceptions;

public class EXOfflineDataNotAvailable extends EXOfflineMode {

    public EXOfflineDataNotAvailable(Throwable cause) {
        super(cause);
    }
}
