package com.velrevia.cockpit.frame.client.lib.relationviews.gefpatch.copied;

public class HorizontalPlacement {
}
