package com.velrevia.lib.ui.dialog.imports;

import com.velrevia.lib.resource.IStreamResource;

/**
 * One tab of the import dialog: its tooltip, icon and tree, and whether it lists the objects
 * with messages rather than a part of the model.
 */
public class TabDescription {

	private final String toolTip;
	private final IStreamResource icon16x16;
	private final TreeViewInput<?> input;
	private final boolean messageTab;


	public TabDescription(String toolTip, IStreamResource icon16x16, TreeViewInput<?> input, boolean messageTab) {
		this.toolTip = toolTip;
		this.icon16x16 = icon16x16;
		this.input = input;
		this.messageTab = messageTab;
	}

	public String getToolTip() {
		return this.toolTip;
	}

	public IStreamResource getIcon16x16() {
		return this.icon16x16;
	}

	public TreeViewInput<?> getInput() {
		return this.input;
	}

	public boolean isMessageTab() {
		return this.messageTab;
	}
}
