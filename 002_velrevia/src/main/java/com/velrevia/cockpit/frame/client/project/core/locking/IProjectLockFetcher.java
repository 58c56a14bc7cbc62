package com.velrevia.cockpit.frame.client.project.core.locking;

public interface IProjectLockFetcher {
}
