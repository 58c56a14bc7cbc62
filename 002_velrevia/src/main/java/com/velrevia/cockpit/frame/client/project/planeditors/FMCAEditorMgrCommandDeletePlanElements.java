/*
 * For a list of plan elements, removes the unique element occurrences of those that have one, and
 * restores them on undo. execute walks the list and records, for each assigned element, its plan
 * element UID mapped to the unique element's UID in resignedUniqueElementUIDs, then deletes all
 * those occurrences in one call. undo reads that map back, while redo checks the current
 * assignments again instead. Each step runs inside runWithDeferredPropertyChangePropagation.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMCAEditorMgrCommandDeletePlanElements extends FMCAEditorMgrCommand {

	/**
	 * Raw list; each entry is cast to IPlanElement when the list is walked, so any other type
	 * fails there with ClassCastException.
	 */
	private final List planElements;

	/**
	 * Filled by execute and keyed by plan element UID; entries are overwritten but never cleared,
	 * so a repeated execute keeps the latest unique element for each plan element.
	 */
	private final Map<String, String> resignedUniqueElementUIDs;

	private final IPlanAgentUniqueElementManager uniqueElementMgr;

	protected FMCAEditorMgrCommandDeletePlanElements(
			IExternalPlanEditorControllerExtension controller, List planElements) {
		super(controller);
		assert planElements != null : "planElements is null";
		this.planElements = planElements;
		this.resignedUniqueElementUIDs = new HashMap<>();
		this.uniqueElementMgr = this.getProjectAgent()
				.getPlanAgentUniqueElementManager();
	}

	@Override
	public boolean canExecuteInGeneral() {
		return true;
	}

	@Override
	public boolean makesPlanRelatedChanges() {
		return true;
	}

	@Override
	public boolean canExecuteNow() {
		return true;
	}

	@Override
	public void execute() {
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			@Override
			public void run() {
				Collection<String> planElementUIDsOfOccurrencesToDelete = new ArrayList<>(
						FMCAEditorMgrCommandDeletePlanElements.this.planElements
								.size());

				for (int i = 0; i < FMCAEditorMgrCommandDeletePlanElements.this.planElements
						.size(); i++) {
					IPlanElement planElement = (IPlanElement) FMCAEditorMgrCommandDeletePlanElements.this.planElements
							.get(i);

					if (FMCAEditorMgrCommandDeletePlanElements.this.uniqueElementMgr
							.isAssignedToUniqueElement(planElement)) {
						IUniqueElement uniqueElement = FMCAEditorMgrCommandDeletePlanElements.this.uniqueElementMgr
								.getUniqueElementOfOccurrence(planElement);
						planElementUIDsOfOccurrencesToDelete
								.add(planElement.getPlanElementUID());
						FMCAEditorMgrCommandDeletePlanElements.this.resignedUniqueElementUIDs
								.put(planElement.getPlanElementUID(),
										uniqueElement.getUID());
					}
				}
				// One batched call for all collected UIDs; if no element was assigned, the
				// collection passed is empty.
				FMCAEditorMgrCommandDeletePlanElements.this.uniqueElementMgr
						.deleteUniqueElementOccurencesUnsaved(
								FMCAEditorMgrCommandDeletePlanElements.this
										.getPlanEditorControllerExtension(),
								planElementUIDsOfOccurrencesToDelete);
			}
		});
	}

	@Override
	public boolean canUndoNow() {
		return true;
	}

	@Override
	public void undo() {
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			@Override
			public void run() {
				// A capacity of twice the list size keeps the map under HashMap's default 0.75
				// load factor: for 4 plan elements the table has 8 slots and a resize threshold of
				// 6.
				Map<String, String> planElementUIDs2uniqueElementUID = 
					new HashMap<>(
						2 * FMCAEditorMgrCommandDeletePlanElements.this.planElements
								.size());

		for (int i = 0; i < FMCAEditorMgrCommandDeletePlanElements.this.planElements
				.size(); i++) {
			IPlanElement planElement = (IPlanElement) FMCAEditorMgrCommandDeletePlanElements.this.planElements
					.get(i);
			String resignedUniqueElementUID = (String) FMCAEditorMgrCommandDeletePlanElements.this.resignedUniqueElementUIDs
					.get(planElement.getPlanElementUID());

			// Elements that had no occurrence are skipped, as are those whose unique element was
			// deleted after execute, so occurrences are recreated only for unique elements that
			// still exist.
			if (resignedUniqueElementUID != null) {
				IUniqueElement uniqueElement = FMCAEditorMgrCommandDeletePlanElements.this.uniqueElementMgr
						.getUniqueElement(resignedUniqueElementUID);
				if (uniqueElement != null) {
					planElementUIDs2uniqueElementUID.put(
							planElement.getPlanElementUID(),
							resignedUniqueElementUID);
				}
			}
		}
		try {
			FMCAEditorMgrCommandDeletePlanElements.this.uniqueElementMgr
					.createUniqueElementOccurencesUnsaved(
							FMCAEditorMgrCommandDeletePlanElements.this
									.getPlanEditorControllerExtension(),
							planElementUIDs2uniqueElementUID);
		} catch (EXModificationProblem e) {
			// Wrapped in an unchecked RuntimeException because Runnable.run cannot throw the
			// checked EXModificationProblem.
			throw new RuntimeException(e);
		}
			}
		});
	}

	@Override
	public void redo() {
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			@Override
			public void run() {
				Collection<String> planElementUIDs = new ArrayList<>(
						FMCAEditorMgrCommandDeletePlanElements.this.planElements
								.size());

		for (int i = 0; i < FMCAEditorMgrCommandDeletePlanElements.this.planElements
				.size(); i++) {
			IPlanElement planElement = (IPlanElement) FMCAEditorMgrCommandDeletePlanElements.this.planElements
					.get(i);

			// Redo ignores resignedUniqueElementUIDs and asks the manager for the current
			// assignment, so elements whose occurrence undo could not restore are left out.
			if (FMCAEditorMgrCommandDeletePlanElements.this.uniqueElementMgr
					.isAssignedToUniqueElement(planElement)) {
				planElementUIDs.add(planElement.getPlanElementUID());
			}
		}
		FMCAEditorMgrCommandDeletePlanElements.this.uniqueElementMgr
				.deleteUniqueElementOccurencesUnsaved(
						FMCAEditorMgrCommandDeletePlanElements.this
								.getPlanEditorControllerExtension(),
						planElementUIDs);
			}
		});
	}
}
