/*
 * Wraps a workbench action delegate as a JFace action, so a context menu entry forwards runs and
 * selection changes to it. The caller passes selected elements through setSelection. setSelection
 * keeps them in a shared list and tells the delegate through a live selection view over that list.
 * run then passes this action itself to the delegate. getSubmenuName cuts the stored submenu path
 * down to its top-level segment.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;

public class ContextMenuEntry extends Action {

	/**
	 * Live view: every method reads the outer list at call time, so a later setSelection changes
	 * what an earlier view reports; only toList copies.
	 */
	private class ElementsSelection implements IStructuredSelection {

		@Override
		public Object getFirstElement() {
			if (!ContextMenuEntry.this.selectedElements.isEmpty()) {
				return ContextMenuEntry.this.selectedElements.iterator().next();
			} else {
				return null;
			}
		}

		@Override
		public Iterator iterator() {
			return ContextMenuEntry.this.selectedElements.iterator();
		}

		@Override
		public int size() {
			return ContextMenuEntry.this.selectedElements.size();
		}

		@Override
		public Object[] toArray() {
			return ContextMenuEntry.this.selectedElements.toArray();
		}

		@Override
		public List toList() {
			return new ArrayList(ContextMenuEntry.this.selectedElements);
		}

		@Override
		public boolean isEmpty() {
			return ContextMenuEntry.this.selectedElements.isEmpty();
		}
	}

	private final IActionDelegate actionDelegate;

	private final Collection	   selectedElements	= new ArrayList();

	private final Class			  objectClass;

	private String				   submenuName;

	public ContextMenuEntry(IActionDelegate actionDelegate, Class objectClass, String submenuName, String label, String toolTip, ImageDescriptor image) {
		super();
		assert actionDelegate != null;
		this.actionDelegate = actionDelegate;
		this.objectClass = objectClass;
		this.submenuName = submenuName;
		this.setText(label);
		this.setToolTipText(toolTip);
		if (image != null) {
			this.setImageDescriptor(image);
		}
	}

	protected void setSelection(Collection selectedUniqueElements) {
		this.selectedElements.clear();
		// Elements are kept only when objectClass is IUniqueElement or one of its supertypes, such
		// as Object; otherwise the delegate sees an empty selection. objectClass must be non-null
		// by the time this runs.
		if (this.objectClass.isAssignableFrom(IUniqueElement.class)) {
			this.selectedElements.addAll(selectedUniqueElements);
		}

		this.actionDelegate.selectionChanged(this, new ElementsSelection());
	}

	/**
	 * @return null means "no submenu", otherwise the name of the top-level submenu
	 */
	public String getSubmenuName() {
		// Normalises and writes back to the field: blank becomes null and "A/B/C" becomes "A", so
		// later calls return the same value.
		if ((this.submenuName != null) && this.submenuName.trim().equals("")) {
			this.submenuName = null;
		}
		if ((this.submenuName != null) && (this.submenuName.indexOf("/") >= 0)) {
			this.submenuName = this.submenuName.substring(0, this.submenuName.indexOf("/"));
		}
		return this.submenuName;
	}

	@Override
	public void run() {
		this.actionDelegate.run(this);
	}
}
