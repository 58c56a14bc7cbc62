package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.patched;

public class RelationViewPopulateRanks {
}
