/*
 * Detaches the given unique element occurrences from their unique elements and reattaches them on
 * undo. canExecuteNow copies the occurrences into a set. execute turns that set into a map from
 * plan element UID to unique element UID and deletes the occurrences by those plan element UIDs.
 * undo recreates occurrences from that map, so execute needs canExecuteNow to have run first, and
 * undo needs execute to have run first.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FMCAEditorMgrCommandMakeLocal extends FMCAEditorMgrCommand {

	private final static ILogger logger = Logger
			.getLogger(FMCAEditorMgrCommandMakeLocal.class);

	private final IUniqueElementOccurrence[] occurrences;

	/**
	 * Built fresh by each execute; undo removes entries whose unique element no longer exists.
	 */
	private Map<String, String> removedOccurrences_as_planElementUIDs2uniqueElementUID;

	/**
	 * Filled only by canExecuteNow, so execute deletes nothing until that has been called; the set
	 * drops duplicates according to the occurrences' equals and hashCode.
	 */
	private final Set<IUniqueElementOccurrence> occurencesToRemove = new HashSet<>();

	private final IPlanAgentUniqueElementManager uniqueElementMgr;

	protected FMCAEditorMgrCommandMakeLocal(
			IExternalPlanEditorControllerExtension controller,
			IUniqueElementOccurrence[] occurrences) {
		super(controller);
		assert occurrences != null;
		this.occurrences = occurrences;
		this.uniqueElementMgr = this.getProjectAgent()
				.getPlanAgentUniqueElementManager();
	}

	@Override
	public boolean canExecuteInGeneral() {
		return true;
	}

	@Override
	public boolean canExecuteNow() {
		for (IUniqueElementOccurrence occurrence : this.occurrences) {

			occurencesToRemove.add(occurrence);
		}

		return true;
	}

	@Override
	public boolean makesPlanRelatedChanges() {
		return true;
	}

	@Override
	public void execute() {
		this.getProjectAgent().getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation(new Runnable() {
			@Override
			public void run() {
				removedOccurrences_as_planElementUIDs2uniqueElementUID = new HashMap<>(
						2 * occurencesToRemove.size());

		for (IUniqueElementOccurrence occurence : occurencesToRemove) {

			getProjectAgent().getPlanAgentUniqueElementManager()
					.getUniqueElementOfOccurrence(occurence);
			// Keyed by plan element UID, so two occurrences on the same plan element collapse into
			// one entry and the later one in iteration order wins.
			removedOccurrences_as_planElementUIDs2uniqueElementUID.put(
					occurence.getPlanElementUID(), occurence.getElementUID());
		}
		uniqueElementMgr.deleteUniqueElementOccurencesUnsaved(
				getPlanEditorControllerExtension(),
				removedOccurrences_as_planElementUIDs2uniqueElementUID
						.keySet());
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
				Iterator<Map.Entry<String, String>> i = removedOccurrences_as_planElementUIDs2uniqueElementUID
						.entrySet().iterator();

				while (i.hasNext()) {
					Map.Entry<String, String> currentEntry = i.next();
					String uniqueElementUID = currentEntry.getValue();
					// Entries for unique elements deleted after execute are dropped through the
					// iterator, which allows removal during iteration without
					// ConcurrentModificationException; the remaining entries are recreated in one
					// call.
					if (uniqueElementMgr.getUniqueElement(uniqueElementUID) == null) {
						i.remove();
						logger
								.debug("undo of make local failed for some UEs because the UEs are deleted in the meantime");
					}
				}
				try {
					uniqueElementMgr
							.createUniqueElementOccurencesUnsaved(
									getPlanEditorControllerExtension(),
									removedOccurrences_as_planElementUIDs2uniqueElementUID);
				} catch (EXModificationProblem e) {
					// Wrapped in an unchecked RuntimeException because Runnable.run cannot throw
					// EXModificationProblem.
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Override
	public void redo() {
		// Running execute again rebuilds the map from occurencesToRemove, which restores any
		// entries undo dropped, and deletes the occurrences again.
		execute();
	}
}
