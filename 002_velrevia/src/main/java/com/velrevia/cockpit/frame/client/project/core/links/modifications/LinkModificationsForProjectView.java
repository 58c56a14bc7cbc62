package com.velrevia.cockpit.frame.client.project.core.links.modifications;

public class LinkModificationsForProjectView {
}
