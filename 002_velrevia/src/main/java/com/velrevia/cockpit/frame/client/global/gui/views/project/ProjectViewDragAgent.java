/*
 * Lets the user start dragging a single section or plan from the project tree. The constructor
 * attaches a move-only drag source to the tree control, with this object as its listener. When a
 * drag starts, the tree selection is reduced to sections and plans of one project and then
 * filtered by the license to modify projects, sections and plans. The drag goes ahead only if
 * exactly one element remains, and that element is stored in the shared ProjectViewTransfer
 * instance.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.project;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISectionRW;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;

class ProjectViewDragAgent implements DragSourceListener {

	/**
	 * Tree viewer of the project view; its current selection is read anew at each drag start.
	 */
	private final ISelectionProvider sourceSelectionProvider;

	protected ProjectViewDragAgent(ProjectView projectView) {
		assert projectView != null;

		this.sourceSelectionProvider = projectView.getTreeViewer();

		// Only move operations are offered, and only ProjectViewTransfer data is carried.
		DragSource dragSource = new DragSource(projectView.getTreeViewer().getControl(), DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] { ProjectViewTransfer.getInstance() });
		dragSource.addDragListener(this);

	}

	@Override
	public void dragStart(DragSourceEvent event) {
		// Example: a section and a plan of one project give two elements, so doit becomes false
		// and the drag is cancelled; a single plan passes if the license is not a denial.
		Collection selection = calculateSelectedElements();
		selection = considerLicensesForDragOperation(selection);
		if (selection.isEmpty() || selection.size() != 1) {
			event.doit = false;
		} else {
			ProjectViewTransfer.getInstance().setSelection(selection);
			event.doit = true;
		}
	}

	/**
	 * check if there are section- and plan-owner-licenses
	 */
	private Collection considerLicensesForDragOperation(Collection selection) {
		// Elements not implementing IFrameDataRW are dropped here. The license is looked up once,
		// through the project of the first IFrameDataRW element; calculateSelectedElements already
		// ensures that all elements share that project.
		Collection result = new ArrayList();

		ProjectAgent projectAgent = null;
		boolean hasModifySectionsAndPlansLicense = false;
		Iterator i = selection.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof IFrameDataRW) {
				IFrameDataRW section = (IFrameDataRW) o;
				if (projectAgent == null) {
					projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(section.getProjectUID());
					IClientFunctionLicense license =
							projectAgent.getServerLicenseManager().findClientFunctionLicense(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
					// The license counts as granted unless the license type reports the found
					// license as a denial.
					hasModifySectionsAndPlansLicense = !ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance().isDenial(license);
				}

				// Other frame data passes without the license; sections and plans need it.
				if (!(o instanceof ISection) && !(o instanceof IPlan)) {
					result.add(o);
				} else if (hasModifySectionsAndPlansLicense) {
					result.add(o);
				}
			}

		}
		return result;
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
	}

	private Collection calculateSelectedElements() {
		Collection selection = new ArrayList();
		// Only a non-empty structured selection is considered; anything else yields an empty
		// collection, which cancels the drag.
		if (!sourceSelectionProvider.getSelection().isEmpty() && sourceSelectionProvider.getSelection() instanceof IStructuredSelection) {

			IStructuredSelection sel = (IStructuredSelection) sourceSelectionProvider.getSelection();
			String projectUID = null;
			Iterator i = sel.iterator();
			while (i.hasNext()) {
				Object o = i.next();
				// Other selected objects are skipped.
				if (o instanceof ISectionRW || o instanceof IPlanRW) {
					ICockpitProjectData data = (ICockpitProjectData) o;
					if (projectUID == null) {
						projectUID = data.getProjectUID();
					}
					// A selection spanning two projects empties the whole result, not just the
					// elements of the second project.
					if (!projectUID.equals(data.getProjectUID())) {
						selection.clear();
						return selection;
					}
					selection.add(data);
				}
			}
		}

		return selection;
	}

}
