package com.velrevia.cockpit.frame.client.project.core.links;

public interface IFrameLinkManager {
}
