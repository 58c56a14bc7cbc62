package com.velrevia.cockpit.frame.client.project.core.links;

public class LinkFailures {
}
