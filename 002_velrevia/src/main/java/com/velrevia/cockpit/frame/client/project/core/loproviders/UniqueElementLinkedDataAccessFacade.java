package com.velrevia.cockpit.frame.client.project.core.loproviders;

public class UniqueElementLinkedDataAccessFacade {
}
