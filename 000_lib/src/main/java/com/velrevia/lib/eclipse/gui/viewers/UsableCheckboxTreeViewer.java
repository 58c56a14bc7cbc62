/*
 * Extends the JFace checkbox tree so that a user's check or uncheck spreads to other elements
 * according to the mode chosen at construction. A check-state listener does the spreading. It
 * reads parents and children from the content provider, which must be a tree content provider for
 * anything to spread. Uncheckable elements are unchecked whenever a check reaches them.
 * setAllChecked and the context menu offer bulk changes. The menu fires events so that its changes
 * spread like clicks, while setAllChecked sets the items directly.
 */
package com.velrevia.lib.eclipse.gui.viewers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A checkbox tree in which checking an element affects others according to its mode:
 * MODE_CONTAINER checks or unchecks the element's subtree and shows each ancestor checked if all
 * its children are, grayed if some are; MODE_ANCESTORS also checks the ancestors of a checked
 * element and unchecks the subtree of an unchecked one; MODE_INDEPENDENT affects no other
 * element. Uncheckable elements cannot be checked.
 */
public class UsableCheckboxTreeViewer extends CheckboxTreeViewer {

	public static final int MODE_CONTAINER = 1;
	public static final int MODE_ANCESTORS = 2;
	public static final int MODE_INDEPENDENT = 3;

	private final int mode;
	/**
	 * Elements that are unchecked wherever a check would reach them; unchecking them is always
	 * allowed.
	 */
	private final Set<Object> uncheckableElements = new HashSet<Object>();


	public UsableCheckboxTreeViewer(Composite parent) {
		this(parent, MODE_CONTAINER);
	}

	public UsableCheckboxTreeViewer(Composite parent, int mode) {
		super(parent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.mode = mode;
		// Every check-state event, from a click or fired by setSelectedChecked, runs propagate.
		addCheckStateListener(this::propagate);
	}

	public void setUncheckableElements(Set<?> elements) {
		this.uncheckableElements.clear();
		if (elements != null) {
			this.uncheckableElements.addAll(elements);
		}
		for (Object element : this.uncheckableElements) {
			// Only the listed elements are unchecked; their ancestors keep their state until the
			// next change.
			setChecked(element, false);
		}
	}

	private void propagate(CheckStateChangedEvent event) {
		Object element = event.getElement();
		boolean checked = event.getChecked();
		// Checking an uncheckable element is undone at once, and nothing spreads.
		if (checked && this.uncheckableElements.contains(element)) {
			setChecked(element, false);
			return;
		}
		if (this.mode == MODE_CONTAINER) {
			setSubtreeCheckedAndUngrayed(element, checked);
			// The ancestors are updated after the subtree, so their state counts the subtree's
			// final state.
			updateAncestors(element);
		}
		else if (this.mode == MODE_ANCESTORS) {
			if (checked) {
				for (Object parent = parentOf(element); parent != null; parent = parentOf(parent)) {
					// Uncheckable ancestors are passed over, but the walk goes on above them.
					if (!this.uncheckableElements.contains(parent)) {
						setChecked(parent, true);
					}
				}
			}
			else {
				// Unchecking does not change the ancestors in this mode.
				setSubtreeCheckedAndUngrayed(element, false);
			}
		}
	}

	private void setSubtreeCheckedAndUngrayed(Object element, boolean checked) {
		// Checks or unchecks the element and its descendants first, then clears grays and undoes
		// checks on uncheckable descendants.
		setSubtreeChecked(element, checked);
		setGrayed(element, false);
		for (Object descendant : getDescendants(element)) {
			setGrayed(descendant, false);
			if (checked && this.uncheckableElements.contains(descendant)) {
				setChecked(descendant, false);
				// The ancestors of an uncheckable descendant become grayed, because one of their
				// children is now unchecked.
				updateAncestors(descendant);
			}
		}
	}

	private void updateAncestors(Object element) {
		for (Object parent = parentOf(element); parent != null; parent = parentOf(parent)) {
			// Walks up to the root and recomputes each parent from its children, including the
			// parent updated one step before.
			Object[] children = getChildren(parent);
			int checkedChildren = 0;
			boolean grayedChild = false;
			for (Object child : children) {
				if (getChecked(child)) {
					checkedChildren++;
					// A grayed child counts only if it is checked.
					grayedChild |= getGrayed(child);
				}
			}
			boolean all = checkedChildren == children.length && !grayedChild;
			setChecked(parent, checkedChildren > 0);
			// Example: with 3 children, 2 of them checked, the parent is checked and grayed; with
			// all 3 checked and none grayed, it is checked only; with none checked, it is neither.
			setGrayed(parent, checkedChildren > 0 && !all);
		}
	}

	private Object parentOf(Object element) {
		if (getContentProvider() instanceof ITreeContentProvider) {
			return ((ITreeContentProvider) getContentProvider()).getParent(element);
		}
		// With no tree content provider there are no parents, so the ancestor walks end at once.
		return null;
	}

	private Object[] getChildren(Object element) {
		if (getContentProvider() instanceof ITreeContentProvider) {
			Object[] children = ((ITreeContentProvider) getContentProvider()).getChildren(element);
			return children == null ? new Object[0] : children;
		}
		return new Object[0];
	}

	private Collection<Object> getDescendants(Object element) {
		List<Object> descendants = new ArrayList<Object>();
		// Asks the content provider recursively, so the result covers the whole subtree, not just
		// the items that have been created.
		for (Object child : getChildren(element)) {
			descendants.add(child);
			descendants.addAll(getDescendants(child));
		}
		return descendants;
	}

	/**
	 * The checked elements that are not grayed, i.e. not only partly checked.
	 */
	public List<Object> getCheckedButNotGrayedElements() {
		List<Object> result = new ArrayList<Object>();
		for (Object element : getCheckedElements()) {
			if (!getGrayed(element)) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * Checks or unchecks every element that can be checked, and ungrays all.
	 */
	public void setAllChecked(boolean checked) {
		// Expands the whole tree first, so every item exists before the loop below walks them.
		expandAll();
		for (TreeItem item : getTree().getItems()) {
			setAllChecked(item, checked);
		}
	}

	private void setAllChecked(TreeItem item, boolean checked) {
		// Sets the item directly, so no check-state event fires and nothing spreads.
		item.setChecked(checked && !this.uncheckableElements.contains(item.getData()));
		item.setGrayed(false);
		for (TreeItem child : item.getItems()) {
			setAllChecked(child, checked);
		}
	}

	/**
	 * Gives the tree a context menu to check or uncheck the selected elements.
	 */
	public void activateSelectionContextMenu() {
		MenuManager menuManager = new MenuManager();
		menuManager.add(new Action(Messages.getString("UsableCheckboxTreeViewer.CheckSelected")) { //$NON-NLS-1$
			public void run() {
				setSelectedChecked(true);
			}
		});
		menuManager.add(new Action(Messages.getString("UsableCheckboxTreeViewer.UncheckSelected")) { //$NON-NLS-1$
			public void run() {
				setSelectedChecked(false);
			}
		});
		getTree().setMenu(menuManager.createContextMenu(getTree()));
	}

	private void setSelectedChecked(boolean checked) {
		for (Object element : ((IStructuredSelection) getSelection()).toList()) {
			// Uncheckable elements are skipped only when checking.
			if (!checked || !this.uncheckableElements.contains(element)) {
				setChecked(element, checked);
				CheckStateChangedEvent event = new CheckStateChangedEvent(this, element, checked);
				// setChecked alone does not notify the listeners, so the event is fired to make
				// propagate spread the change as it does for a click.
				fireCheckStateChanged(event);
			}
		}
	}
}
