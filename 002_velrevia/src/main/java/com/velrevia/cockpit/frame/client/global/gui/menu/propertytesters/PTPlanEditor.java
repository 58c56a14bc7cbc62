/*
 * Evaluates plan-editor properties for an IEditorPart receiver, and any other receiver or property
 * gives false. The edit-mode, unique-element and projection checks first find the editor's
 * controller extension through PlanEditorManager across all projects. The selection checks read
 * the editor's GraphicalViewer adapter. Without a controller or a viewer, the check that needs it
 * yields false.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

public class PTPlanEditor  extends PropertyTester{

	public PTPlanEditor() {
		super();
	}

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof IEditorPart){
			if (property.equals("isInEditMode")){ //$NON-NLS-1$
				return isInEditMode((IEditorPart)receiver);
			} else if (property.equals("hasSelectedPlanElement")){ //$NON-NLS-1$
				return hasSelectedPlanElement((IEditorPart)receiver);
			} else if (property.equals("hasSelectedUniqueElement")){ //$NON-NLS-1$
				return hasSelectedUniqueElement((IEditorPart)receiver);
			} else if (property.equals("hasProjection")){ //$NON-NLS-1$
				return hasProjection((IEditorPart)receiver);
			}

		}
		return false;
	}

	/**
	 * Needs both a controller and a viewer. A single selected object counts only if it is not the
	 * viewer's contents, is an IPlanAgentPlanElement and resolves to a unique element through the
	 * controller. Two or more selected objects give true without checking each one, and an empty
	 * selection gives false.
	 */
	private boolean hasSelectedUniqueElement(IEditorPart receiver) {
		IExternalPlanEditorControllerExtension planEditorControllerExtension = PlanEditorManager.findPlanEditorControllerExtensionInAllProjects(receiver);
		if (planEditorControllerExtension != null) {
			GraphicalViewer viewer = getViewer(receiver);
			if (viewer != null) {
				ISelection sel = viewer.getSelection();
				if (sel instanceof IStructuredSelection) {
					IStructuredSelection sSel = (IStructuredSelection) sel;
					if (sSel.size() == 1) {
						Object element = sSel.getFirstElement();
						// The viewer's contents object counts as nothing selected, even though it
						// is a selected element.
						if (element != viewer.getContents()
								&& element instanceof IPlanAgentPlanElement) {

							IUniqueElement uniqueElement = planEditorControllerExtension.findUniqueElement((IPlanAgentPlanElement) element);
							if (uniqueElement != null) {
								return true;
							}
						}
					} else if (sSel.size() > 1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same size rules as the unique-element check but needs no controller. One element
	 * that is not the viewer's contents, or any multi-selection, gives true.
	 */
	private boolean hasSelectedPlanElement(IEditorPart receiver) {
		GraphicalViewer viewer = getViewer(receiver);
		if (viewer != null) {
			ISelection sel = viewer.getSelection();
			if (sel instanceof IStructuredSelection) {
				IStructuredSelection sSel = (IStructuredSelection) sel;
				if (sSel.size() == 1) {
					Object element = sSel.getFirstElement();
					if (element != viewer.getContents()) {
						return true;
					}
				}else if (sSel.size() > 1){
					return true;
				}
			}
		}
		return false;
	}

	private boolean isInEditMode(IEditorPart receiver) {
		IExternalPlanEditorControllerExtension planEditorControllerExtension = PlanEditorManager.findPlanEditorControllerExtensionInAllProjects(receiver);
		if (planEditorControllerExtension != null) {
			// Working mode 1 is the value both this tester and PTPlan treat as edit mode.
			int currentMode = planEditorControllerExtension.getWorkingMode();
			// working mode 1 is the edit mode
			if (currentMode == 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Public and static, so code outside the tester can run the same projection check directly.
	 */
	public static boolean hasProjection(IEditorPart receiver) {
		IExternalPlanEditorControllerExtension planEditorControllerExtension = PlanEditorManager.findPlanEditorControllerExtensionInAllProjects(receiver);
		if (planEditorControllerExtension != null) {
			return planEditorControllerExtension.hasProjection();
		}

		return false;
	}

	/**
	 * Returns null when the editor can't adapt to a GraphicalViewer, and the selection checks then
	 * give false.
	 */
	private GraphicalViewer getViewer(IEditorPart receiver) {
		GraphicalViewer viewer = null;

		Object obj = receiver.getAdapter(GraphicalViewer.class);
		if (obj != null && obj instanceof GraphicalViewer){
			viewer = (GraphicalViewer)obj;
		}
		return viewer;
	}
}
