package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

public class LinkType {
}
