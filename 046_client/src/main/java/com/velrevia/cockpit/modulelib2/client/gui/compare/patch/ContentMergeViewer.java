package com.velrevia.cockpit.modulelib2.client.gui.compare.patch;

public class ContentMergeViewer {
}
