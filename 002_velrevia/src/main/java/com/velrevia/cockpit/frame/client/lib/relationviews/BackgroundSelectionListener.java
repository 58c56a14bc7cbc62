package com.velrevia.cockpit.frame.client.lib.relationviews;

public class BackgroundSelectionListener {
}
