package com.velrevia.cockpit.modulelib2.client.gui.compare.patch;

import java.util.ResourceBundle;

import org.eclipse.compare.CompareConfiguration;

/**
 * Base of the module data compare viewer: the compare framework's content merge viewer, which lays
 * out the ancestor, left and right panes and hands the compare input to updateContent.
 */
public abstract class ContentMergeViewer extends org.eclipse.compare.contentmergeviewer.ContentMergeViewer {

	protected ContentMergeViewer(int style, ResourceBundle bundle, CompareConfiguration configuration) {
		super(style, bundle, configuration);
	}
}
