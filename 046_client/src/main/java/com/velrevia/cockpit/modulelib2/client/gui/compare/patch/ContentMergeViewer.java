package com.velrevia.cockpit.modulelib2.client.gui.compare.patch;

import java.util.ResourceBundle;

import org.eclipse.compare.CompareConfiguration;

/**
 * Base of the module's content merge viewers. It is the compare plug-in's content merge viewer;
 * the module's viewers extend this class so that the module's adjustments have one place.
 */
public abstract class ContentMergeViewer extends org.eclipse.compare.contentmergeviewer.ContentMergeViewer {

	protected ContentMergeViewer(final int style, final ResourceBundle bundle, final CompareConfiguration configuration) {
		super(style, bundle, configuration);
	}
}
