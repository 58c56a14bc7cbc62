package com.velrevia.cockpit.frame.client.lib.dataviews.dnd;

public class DropTarget {
}
