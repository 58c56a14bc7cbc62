/*
 * Keeps the plan editor's selection of plan element edit parts and reports it as a JFace
 * structured selection. When nothing is selected, the selection is the plan edit part the editor
 * holds, or empty when there is none. setSelection and refresh both go through select, which fires
 * only when the set of parts changes, while toggle always fires. Each event goes to the editor
 * first, then to the registered listeners, with a fresh copy of the selection.
 */
package com.velrevia.planagent.planeditor;

import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The selection of a plan editor: the edit parts of the selected plan elements, or the edit part
 * of the plan when none is selected.
 */
public class PlanEditorViewer implements GraphicalViewer {

	private final PlanEditor editor;
	/**
	 * Keeps the order in which parts were selected and ignores duplicates.
	 */
	private final Set<PEPlanElement> selection = new LinkedHashSet<PEPlanElement>();
	private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<ISelectionChangedListener>();

	public PlanEditorViewer(PlanEditor editor) {
		this.editor = editor;
	}

	public Object getContents() {
		return this.editor.getPEPlan();
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		this.listeners.add(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		this.listeners.remove(listener);
	}

	public ISelection getSelection() {
		if (this.selection.isEmpty()) {
			return getContents() == null ? StructuredSelection.EMPTY : new StructuredSelection(getContents());
		}
		// Copies the set, so later selection changes do not alter a selection already returned.
		return new StructuredSelection(new ArrayList<PEPlanElement>(this.selection));
	}

	/**
	 * Selects the edit parts in the selection, also those of plan elements given by their UIDs.
	 */
	public void setSelection(ISelection newSelection) {
		List<PEPlanElement> parts = new ArrayList<PEPlanElement>();
		if (newSelection instanceof IStructuredSelection) {
			// Elements of other types are skipped; plan elements given by UID are looked up in the
			// plan and dropped when unknown or when there is no plan.
			for (Object element : ((IStructuredSelection) newSelection).toList()) {
				if (element instanceof PEPlanElement) {
					parts.add((PEPlanElement) element);
				} else if (element instanceof IPlanAgentPlanElement && this.editor.getPEPlan() != null) {
					PEPlanElement part = this.editor.getPEPlan().getPlanElement(((IPlanAgentPlanElement) element).getPlanElementUID());
					if (part != null) {
						parts.add(part);
					}
				}
			}
		}
		// An empty or non-structured selection clears the selection.
		select(parts);
	}

	public List<PEPlanElement> getSelectedPlanElements() {
		return Collections.unmodifiableList(new ArrayList<PEPlanElement>(this.selection));
	}

	public boolean isSelected(PEPlanElement part) {
		return this.selection.contains(part);
	}

	public void select(Collection<PEPlanElement> parts) {
		// Compares as sets, so a reordered list of the same parts counts as unchanged, keeps the
		// old order and fires nothing.
		if (this.selection.size() == parts.size() && this.selection.containsAll(parts)) {
			return;
		}
		this.selection.clear();
		this.selection.addAll(parts);
		fire();
	}

	public void toggle(PEPlanElement part) {
		// Removes the part if it was selected, else adds it at the end.
		if (!this.selection.remove(part)) {
			this.selection.add(part);
		}
		fire();
	}

	/**
	 * Forgets selected edit parts whose plan elements left the plan.
	 */
	public void refresh() {
		List<PEPlanElement> stillThere = new ArrayList<PEPlanElement>();
		for (PEPlanElement part : this.selection) {
			// Needs a plan; a part stays only if it is still among the plan's edit parts.
			if (this.editor.getPEPlan().getPlanElements().contains(part)) {
				stillThere.add(part);
			}
		}
		// Fires only if some part was dropped, through select's change check.
		select(stillThere);
	}

	private void fire() {
		// The editor hears of the change before the listeners do.
		this.editor.selectionChanged();
		SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		for (ISelectionChangedListener listener : this.listeners) {
			listener.selectionChanged(event);
		}
	}
}
