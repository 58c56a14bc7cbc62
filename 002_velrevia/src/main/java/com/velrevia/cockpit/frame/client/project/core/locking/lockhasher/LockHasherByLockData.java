package com.velrevia.cockpit.frame.client.project.core.locking.lockhasher;

public class LockHasherByLockData {
}
