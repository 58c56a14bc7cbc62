package com.velrevia.cockpit.frame.client.global.selection;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A selection provider whose selection is always the one given item; setting another selection
 * is ignored.
 */
public class SingletonCockpitDataSelectionProvider implements ISelectionProvider {

	private final ISelection selection;

	public SingletonCockpitDataSelectionProvider(final ICockpitProjectData cockpitProjectData) {
		this.selection = new StructuredSelection(cockpitProjectData);
	}

	public ISelection getSelection() {
		return this.selection;
	}

	public void setSelection(final ISelection selection) {
		// the selection is fixed
	}

	public void addSelectionChangedListener(final ISelectionChangedListener listener) {
		// the selection never changes
	}

	public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
		// the selection never changes
	}
}
