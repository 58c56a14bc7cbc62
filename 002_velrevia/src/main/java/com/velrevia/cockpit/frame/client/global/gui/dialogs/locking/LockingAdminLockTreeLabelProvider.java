package com.velrevia.cockpit.frame.client.global.gui.dialogs.locking;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels the entries of the locking admin tree (servers, projects, clients and locks) with the
 * text the entries build themselves.
 */
public class LockingAdminLockTreeLabelProvider extends LabelProvider {

	@Override
	public String getText(final Object element) {
		if (element instanceof LockingAdminTreeContentEntry) {
			return ((LockingAdminTreeContentEntry) element).getLabel();
		}
		return super.getText(element);
	}
}
