/*
 * Enables a view action only when the current structured selection holds unique elements that all
 * belong to one project whose agent offers at least one attribute type, and on run opens the
 * attribute setter wizard for those elements in a dialog. selectionChanged first recomputes the
 * project UID and the element set kept in fields, then the enablement. run checks enablement again
 * before building the wizard. init must be called before either one, because it supplies the view
 * part whose shell parents the dialog.
 */
package com.velrevia.cockpit.frame.client.global.tools.attributesetter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class AttributeSetterActionDelegate implements IViewActionDelegate {

	private IViewPart viewPart = null;
	private String projectUID = null; 
	private Collection<IUniqueElement> selectedUniqueElements = null;

	public void init(final IViewPart view) {
		this.viewPart = view;
	}

	public void selectionChanged(final IAction action, final ISelection selection) {
		assert this.viewPart != null;
		updateProjectUIDAndSelectedUniqueElements(selection);
		action.setEnabled(calculateEnabled());
	}

	private boolean calculateEnabled() {
		final boolean enabled;
		if(projectUID != null) {
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			if(projectAgent != null) {
				final Collection<IAttributeType> attributeTypes = AttributeSetterTool.getAvailableAttributeTypes(projectAgent); 
				// selectedUniqueElements is non-null here because it is set together with
				// projectUID, and it holds at least one element whenever a single UID was found.
				enabled = !attributeTypes.isEmpty() && !this.selectedUniqueElements.isEmpty();
			} else {
				enabled = false;
			}
		} else {
			enabled = false;
		}
		return enabled;
	}

	private void updateProjectUIDAndSelectedUniqueElements(final ISelection selection) {
		final Set<String> projectUIDs = new HashSet<String>();
		final Set<IUniqueElement> currentlySelectedUniqueElements = new HashSet<IUniqueElement>();
		if (selection instanceof IStructuredSelection) {
			final IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			for (final Iterator<? extends Object> i = structuredSelection.iterator(); i.hasNext();) {
				final Object element = i.next();
				if(element instanceof IUniqueElement) {
					final IUniqueElement uniqueElement = (IUniqueElement) element;
					projectUIDs.add(uniqueElement.getProjectUID());
					currentlySelectedUniqueElements.add(uniqueElement);
				}
			}
		}
		// Exactly one distinct project UID is required. A selection with no unique elements gives
		// zero and elements from two projects give two, and both cases reset the fields to null,
		// so calculateEnabled returns false. Example: three elements of one project plus some
		// other object gives one UID and three elements, because other objects are ignored.
		if(projectUIDs.size() == 1) {
			this.projectUID = projectUIDs.iterator().next();
			this.selectedUniqueElements = currentlySelectedUniqueElements;
		} else {
			this.projectUID = null;
			this.selectedUniqueElements = null;
		}
	}

	public void run(final IAction action) {
		assert this.viewPart != null;
		// The action is not trusted to be disabled here, and the agent is looked up again because
		// getProjectAgent can return null.
		if(calculateEnabled()) {
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
			if(projectAgent != null) {
				final Shell shell = this.viewPart.getViewSite().getShell();
				final IWizard wizard = new AttributeSetterWizard(projectAgent, this.selectedUniqueElements);
				final WizardDialog wizardDialog = new WizardDialog(shell, wizard);
				wizardDialog.open();
			}
		}
	}
}
