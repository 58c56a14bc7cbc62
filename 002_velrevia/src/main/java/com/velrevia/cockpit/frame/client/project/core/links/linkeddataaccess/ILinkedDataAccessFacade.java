package com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess;

public interface ILinkedDataAccessFacade {
}
