package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.Plans;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider class is responsible for providing objects to the view. It can wrap existing objects in adapters or simply return objects as-is. These objects may be sensitive to the current input of the view, or ignore it and always show the same content (like Task List, for example). 
 */

public class ImportedPlansContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(Object parentElement) {
		// Plans and plan directories appear as a flat list under a Plans element. Any other
		// element has no children.
		if (parentElement instanceof Plans){
			Plans plans = (Plans)parentElement;
			Collection<Object> plansCollection = plans.getAllPlansAndPlanDirectories();
			return plansCollection.toArray();
		}
		else{
			return new Object[0];
		}
	}

	@Override
	public Object getParent(Object element) {
		// The plans and directories are the top level of the tree.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {

		// Only a Plans object with at least one plan or directory has children. Plans and
		// directories are leaves.
		if (element instanceof Plans){
			Collection<Object> plansCollection = ((Plans)element).getAllPlansAndPlanDirectories();
			if (plansCollection.size() > 0)
				return true;
			else
				return false;
		}
		else if (element instanceof Plan)
			return false;
		else
			return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Same flat list as getChildren, so the top level shows plans and directories directly.
		if (inputElement instanceof Plans){
			Plans plans = (Plans)inputElement;
			Collection<Object> plansCollection = plans.getAllPlansAndPlanDirectories();
			return plansCollection.toArray();
		}
		else{
			return new Object[0];
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
