package com.velrevia.cockpit.frame.client.project.core.links.linkableobjects;

public interface ILOLinkAccessFacade {
}
