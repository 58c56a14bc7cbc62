package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.derived;

public class RelationViewGraphNode {
}
