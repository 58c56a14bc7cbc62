/*
 * Keeps one CockpitSelectionService per Eclipse ISelectionService. Each wrapper is created on
 * first request and cached in a static map until removeSelectionService drops it, so repeated
 * lookups for the same service return the same wrapper. Two helpers read a selection's elements:
 * one returns the project UID of the first element that carries one, the other filters elements by
 * type ID. Both cast the selection to IStructuredSelection, so callers must pass a structured
 * selection.
 */
package com.velrevia.cockpit.frame.client.global.selection;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISelectionService;

public class CockpitSelectionManager {

	/**
	 * Keys are platform selection services and values are their wrappers; an entry stays until
	 * removeSelectionService is called for its key.
	 */
	private static Map selectionServices = new HashMap();

	public static CockpitSelectionService getSelectionService(
			ISelectionService selectionService) {
		assert (selectionService != null) : "selectionService can't be null";
		if (selectionServices.containsKey(selectionService)) {
			return (CockpitSelectionService) selectionServices
					.get(selectionService);
		} else {
			CockpitSelectionService newSelectionService = new CockpitSelectionService(
					selectionService);
			selectionServices.put(selectionService, newSelectionService);
			return newSelectionService;
		}
	}

	protected static void removeSelectionService(
			ISelectionService selectionService) {
		assert (selectionService != null) : "selectionService can't be null";
		selectionServices.remove(selectionService);
	}

	public static String getProjectUID(ISelection selection) {
		assert (selection != null) : "selection can't be null";
		IStructuredSelection structuredSelection = (IStructuredSelection) selection;
		List selectedObjects = structuredSelection.toList();

		// The first matching element wins. For example, with [String, stakeholder manager, project
		// data], the manager's UID is returned. Null means no element matched.
		for (int i = 0; i < selectedObjects.size(); i++) {
			Object obj = selectedObjects.get(i);
			if (obj instanceof ICockpitProjectData) {
				return ((ICockpitProjectData) obj).getProjectUID();
			} else if (obj instanceof IStakeholderManager) {
				return ((IStakeholderManager) obj).getProjectUID();
			}
		}

		return null;
	}
	
	public static List getObjectsOfType(ISelection selection,String typeID) {
		assert (selection != null) : "selection can't be null";
		assert (typeID != null) : "typeID can't be null";
		IStructuredSelection structuredSelection = (IStructuredSelection) selection;
		List selectedObjects = structuredSelection.toList();
		List retrievedObjects = new ArrayList(); 

		// Keeps only project data elements whose type ID equals typeID, in selection order. An
		// empty selection gives an empty list, not null.
		for (int i = 0; i < selectedObjects.size(); i++) {
			Object obj = selectedObjects.get(i);
			if (obj instanceof ICockpitProjectData) {
				if (((ICockpitProjectData) obj).getTypeID().equals(typeID)) {
					retrievedObjects.add(obj);
				}
			}
		}

		return retrievedObjects;
	}

}
