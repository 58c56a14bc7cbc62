/*
 * Runs a fixed series of repository checks inside a started Eclipse client and records each
 * outcome as one text line through job, so a failing check becomes a FAIL line and the next check
 * still runs. check waits on the SWT display until the workbench window, its page and a frame
 * preference flag are ready. The open job then sets the repository field that every later job
 * reads. The other jobs open fresh snapshots through openSnapshot, read elements, plans, links and
 * locks, and change data through transact or importSnippet, each reporting the sorted element
 * names afterwards. The lines are written to the result file before the workbench is closed.
 */
package cockpit.launch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.lib.java.collections.Collections_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.interFace.data.RepositoryObjects;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholder;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholderRole;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.CRTIDsStakeholderStakeholderRole;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationReference;
import com.velrevia.repository.lib.high.implementation.access.CrossLinkRepositoryRelationSample;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelationSample;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXPermissionDenied;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.OccurrenceRelationContribution;
import com.velrevia.repository.lib.high.implementation.access.OccurrenceRepositoryRelationSample;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.interFace.data.RepositoryObjectTypes;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.object.IRepositoryIterator_IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryProperty;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertyReference;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.data.relation.IOccurrenceRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.exceptions.EXLockDenied;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.importexport.ImportExportException;
import com.velrevia.repository.interFace.importexport.RepositorySnippetForImport;
import com.velrevia.repository.interFace.importexport.imporT.IImportJobEditor;
import com.velrevia.repository.interFace.importexport.imporT.ImportAgent;
import com.velrevia.repository.interFace.importexport.imporT.importjob.rw.IImportedObject;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectImportModeSelector;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectRecogniserByID;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJEObjectRecogniserByUID;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic.AIJETargetChooserForRootObjects;
import com.velrevia.repository.interFace.implementation.workspace.IRepositoryWorkspaceRW;
import com.velrevia.repository.interFace.transactions.IRepositoryTransaction;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RSAComplexGenericModification;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectSample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertyReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;

import de.welreren.fmca.client.PSCServices;
import de.welreren.psc.client.communication.ServerConnection;

/**
 * Runs inside the started client (from a test bundle RepositoryJobsTest adds, with the
 * client-server proxy and no licence): logs in, opens the server's project from the navigator and
 * works on the repository the project agent built for it, writing one line "JOB RESULT" per job
 * to the file named by the system property cockpit.check.result, and closes the workbench.
 */
public class RepositoryJobsCheck implements IStartup {

	/**
	 * One entry per job, in call order, each beginning with the job's name; written as they are to
	 * the result file at the end of check.
	 */
	private final List<String> lines = new ArrayList<>();

	/**
	 * Set by the open job from the project agent; if that job fails before the assignment it stays
	 * null, and each later job that uses it ends in its FAIL line.
	 */
	private IRepositoryInterfaceRO repository;

	@Override
	public void earlyStartup() {
		// earlyStartup is called outside the UI thread, so check is posted to the display; the SWT
		// and workbench calls below then run on the UI thread.
		Display.getDefault().asyncExec(this::check);
	}

	void check() {
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Until there is an active window with a page and the frame plugin's preference flag is
		// true, check reschedules itself every 500 ms, with no limit on retries.
		if (window == null || window.getActivePage() == null
				|| !FramePlugin.getDefault().getPreferenceStore().getBoolean("com.velrevia.cockpit.frame.workspace.initialized.3.7")) {
			Display.getDefault().timerExec(500, this::check);
			return;
		}
		// Every other visible shell is closed, so only the workbench window stays open while the
		// jobs run.
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell != window.getShell() && shell.isVisible()) {
				shell.close();
			}
		}
		// The first configured server and the first configured project are used; with none, next()
		// or the index throws outside any job, and check ends without writing the result file.
		final ServerConnection server = ProjectMgr.getProjectMgr().getConfiguredServerConnections().iterator().next();
		final ProjectAgent project = ProjectMgr.getProjectMgr().getConfiguredProjects()[0];
		// Logs in, then selects the project in the navigator and opens it as a double click would;
		// the line reads "open true" when the project opened and a repository was obtained.
		job("open", () -> {
			PSCServices.getServiceFacade().login(server, "Administrator", "");
			// a double click in the navigator
			final ProjectView navigator = (ProjectView) window.getActivePage().showView(ProjectView.VIEW_ID);
			window.getActivePage().activate(navigator);
			// The tree is expanded first so that the project's node exists and setSelection can
			// select and reveal it.
			navigator.getTreeViewer().expandAll();
			navigator.getTreeViewer().setSelection(new StructuredSelection(project), true);
			navigator.open(null);
			// waitFor keeps processing UI events while this thread waits; after 30 s it returns
			// even if the project is still closed, and the line then shows false.
			waitFor(project::isOpened, 30000);
			this.repository = project.getRepositoryInterface();
			return project.isOpened() + (this.repository == null ? " no repository" : "");
		});
		// The line holds the sorted element names, then the plan's parent project name and the
		// plan name joined by a slash, then the plan's sorted occurrences.
		job("snapshot", () -> {
			final IRepositorySnapshotRO snapshot = openSnapshot();
			try {
				// get(0) throws when the snapshot holds no plan, and job turns that into a FAIL
				// line.
				final IRepositoryObject plan = all(snapshot, COTIDsPlan.OBJECT_TYPE_ID).get(0);
				return names(snapshot) + " " + value(plan.getParentAttributeSet().getObject(), COTIDsProject.PROPERTY_TYPE_ID_NAME) + "/" + value(plan, COTIDsPlan.PROPERTY_TYPE_ID_NAME)
						+ " " + occurrences(plan);
			} finally {
				// Snapshots are closed in finally here and in every job, so a read that throws
				// still releases them.
				snapshot.closeSnapshot();
			}
		});
		// Information about the snapshot as it stands before the commit is kept so the commit job
		// can later try to reopen that older snapshot; it is null if no repository was obtained.
		final IRepositoryObjectSample basedOn = this.repository == null ? null : this.repository.sampleCurrentSnapshotInformation();
		job("commit", () -> {
			// the other client commits once told; the client takes the commit over as an asynchronous update
			final Path dir = Paths.get(System.getProperty("cockpit.check.result")).getParent();
			Files.createFile(dir.resolve("committed.wanted"));
			// Each wait gives up silently at its limit, so a late commit shows only in the names
			// read below.
			waitFor(() -> Files.exists(dir.resolve("committed")), 30000);
			// The commit reaches this client as an asynchronous update, so the names are polled
			// until "Pack order" appears; a read that throws while the update is applied counts as
			// not there yet.
			waitFor(() -> {
				try {
					return names(this.repository).contains("Pack order");
				} catch (Exception e) {
					return false;
				}
			}, 40000);
			final IRepositorySnapshotRO snapshot = openSnapshot();
			try {
				// old becomes "opens" if the pre-commit snapshot can still be opened, or else the
				// simple class name of the exception that opening it throws.
				String old = "opens";
				try {
					this.repository.openSnapshot(snapshotID(basedOn)).closeSnapshot();
				} catch (Exception e) {
					old = e.getClass().getSimpleName();
				}
				return names(snapshot) + " " + occurrences(all(snapshot, COTIDsPlan.OBJECT_TYPE_ID).get(0)) + " " + old;
			} finally {
				snapshot.closeSnapshot();
			}
		});
		// Asks whether cockpit data of the type of "Check order" may be created under the root
		// object; a denial becomes the result, while any other exception fails the job.
		job("permission", () -> {
			final IRepositorySnapshotRO snapshot = openSnapshot();
			try {
				this.repository.getLocksAndPermissionsManagerDeprecated().checkPermissionForCreateCockpitData(snapshot.getRepositoryRootObject(),
						find(snapshot, "Check order").getObjectType());
				return "granted";
			} catch (EXPermissionDenied e) {
				return e.getClass().getSimpleName() + " " + e.getMessage();
			} finally {
				snapshot.closeSnapshot();
			}
		});
		// Two transactions on successive snapshots: first a copy of "Ship orders" named "Bill
		// order" is added under the root object and placed in the plan, then "Ship orders" is
		// renamed "Ship goods" in a snapshot opened after the first change.
		job("transaction", () -> {
			final IRepositorySnapshotRO snapshot = openSnapshot();
			final String created;
			try {
				// "Bill order" created and put into the plan
				final IRepositoryObject ship = find(snapshot, "Ship orders");
				// copy keeps every property of "Ship orders" but gives the sample a new UID and
				// name, so it describes a new object of the same type.
				final IRepositoryObjectSample pack = copy(ship, "repository-Bill-order", "Bill order");
				final IRepositoryObject plan = all(snapshot, COTIDsPlan.OBJECT_TYPE_ID).get(0);
				// The first existing occurrence in the plan file supplies the relation type, so
				// the new occurrence uses the same contribution and relation type as those already
				// there.
				final IOccurrenceRepositoryRelation occurrence = property(plan, COTIDsPlan.PROPERTY_TYPE_ID_PLANFILE).getOccurrenceRelations().iterator().next();
				final IRepositoryPropertySetSample planID = RepositoryObjects.getObjectID(plan);
				// Keyed by the plan's occurrence contribution; the value holds one new occurrence
				// with the ID "pe-repository-Bill-order", pointing at the ID worked out from the
				// new object's sample.
				final IMapRW_<OccurrenceRelationContribution, ICollection_<IOccurrenceRepositoryRelationSample>> occurrences = new HashMap_<>(IHasher_.EQUALS_HASHER);
				occurrences.put(new OccurrenceRelationContribution(occurrence.getRelationType().getOccurrenceRelationContributionType(), planID),
						Collections_.singletonList(new OccurrenceRepositoryRelationSample(occurrence.getRelationType().getRepositoryRelationTypeID(), planID, "pe-repository-Bill-order",
								pack.getObjectID(snapshot.getTypeManager()))));
				// The modification's eight arguments are positional: new objects with their parent
				// go in the third slot and occurrences in the last; the rename below uses the
				// sixth, and the relation job uses the first for a link reference and the fourth
				// for link samples.
				created = transact(snapshot, new RSAComplexGenericModification(null, null, Collections_.singletonList(new RepositoryObjectSampleWithParentObjectReference(pack,
						new RepositoryObjectReference(snapshot.getRepositoryRootObject()))), null, null, null, null, occurrences));
			} finally {
				snapshot.closeSnapshot();
			}
			// "Ship orders" renamed
			final IRepositorySnapshotRO next = openSnapshot();
			try {
				// Each part is transact's result followed by the names after that step, so the
				// second list should hold "Ship goods" where the first held "Ship orders".
				return created + " | " + transact(next, new RSAComplexGenericModification(null, null, null, null, null, rename(find(next, "Ship orders"), "Ship goods"), null, null));
			} finally {
				next.closeSnapshot();
			}
		});
		job("relation", () -> {
			// "Clerk" given the role "Packer", then the link's role end moved to "Shipper"
			final IRepositorySnapshotRO snapshot = openSnapshot();
			final IRepositoryPropertySetSample clerk;
			final String created;
			try {
				// The stakeholder is the first of its type; its ID is kept outside the snapshot
				// because the second step rebuilds the link from it against a new snapshot.
				clerk = RepositoryObjects.getObjectID(all(snapshot, COTIDsStakeholder.OBJECT_TYPE_ID).get(0));
				// The regex strips the bracketed names list that transact appends at the end, so
				// "done [A, B]" becomes "done"; links() then adds the stakeholder-role pairs
				// instead, e.g. "done [Clerk-Packer]".
				created = transact(snapshot, new RSAComplexGenericModification(null, null, null, Collections_.singletonList(new CrossLinkRepositoryRelationSample(
						CRTIDsStakeholderStakeholderRole.RELATION_TYPE_ID, link(clerk, role(snapshot, "Packer")))), null, null, null, null)).replaceFirst(" \\[[^\\]]*\\]$", "") + " " + links();
			} finally {
				snapshot.closeSnapshot();
			}
			final IRepositorySnapshotRO next = openSnapshot();
			try {
				// Moving the role end is one modification: the link to "Packer" is passed by
				// reference in the first slot and a link to "Shipper" as a sample in the fourth,
				// both built from the kept stakeholder ID and role IDs looked up in the new
				// snapshot.
				return created + " " + transact(next, new RSAComplexGenericModification(Collections_.singletonList(new CrossLinkRepositoryRelationReference(
						CRTIDsStakeholderStakeholderRole.RELATION_TYPE_ID, link(clerk, role(next, "Packer")))), null, null, Collections_.singletonList(new CrossLinkRepositoryRelationSample(
						CRTIDsStakeholderStakeholderRole.RELATION_TYPE_ID, link(clerk, role(next, "Shipper")))), null, null, null, null)).replaceFirst(" \\[[^\\]]*\\]$", "") + " " + links();
			} finally {
				next.closeSnapshot();
			}
		});
		job("lock", () -> {
			final IRepositorySnapshotRO snapshot = openSnapshot();
			try {
				final ILocksAndPermissionsManagerDeprecated locks = this.repository.getLocksAndPermissionsManagerDeprecated();
				// The modify lock on "Ship orders" is taken and at once released; a denial here is
				// not caught locally and fails the whole job.
				locks.getLockForModifyCockpitData(find(snapshot, "Ship orders")).release();
				String refusal = "granted";
				try {
					// Only for "Check order" is a denial recorded, and the rename that follows
					// shows whether the transaction on it is refused as well.
					locks.getLockForModifyCockpitData(find(snapshot, "Check order")).release();
				} catch (EXLockDenied e) {
					refusal = e.getClass().getSimpleName() + " " + e.getMessage();
				}
				return "granted " + refusal + " | " + transact(snapshot, new RSAComplexGenericModification(null, null, null, null, null, rename(find(snapshot, "Check order"), "Check orders"), null, null));
			} finally {
				snapshot.closeSnapshot();
			}
		});
		job("import", () -> {
			// "Check order" as the project holds it (its UID) and a new "Post order"
			final RepositorySnippetForImport snippet = new RepositorySnippetForImport();
			final IRepositorySnapshotRO snapshot = openSnapshot();
			try {
				final IRepositoryObject check = find(snapshot, "Check order");
				// Both samples are given no parent; the root-object target chooser in
				// importSnippet supplies the repository root as their target.
				snippet.addExplicitObject(new RepositoryObjectSampleWithParentObjectReference(check.sample(), null));
				snippet.addExplicitObject(new RepositoryObjectSampleWithParentObjectReference(copy(check, "repository-Post-order", "Post order"), null));
			} finally {
				snapshot.closeSnapshot();
			}
			// Recognition by UID sees the unchanged "Check order" with its stored UID and the copy
			// with a new one; the line shows, per imported object, its import mode and any
			// recognised object, then the names afterwards.
			final String imported = importSnippet(snippet, COTIDsModelElement.OBJECT_TYPE_ID, AIJETargetChooserForRootObjects.DUMMYOBJECTREFERENCE_REPOSITORYROOTOBJECT, new AIJEObjectRecogniserByUID(Collections.singleton(COTIDsModelElement.OBJECT_TYPE_ID), true, true));
			final IRepositorySnapshotRO after = openSnapshot();
			try {
				return imported + " " + names(after);
			} finally {
				after.closeSnapshot();
			}
		});
		job("importByID", () -> {
			// the requirement (no name, the ID REQ-1) under another UID
			final RepositorySnippetForImport snippet = new RepositorySnippetForImport();
			final IRepositorySnapshotRO snapshot = openSnapshot();
			final IRepositoryObjectTypeID type;
			final IRepositoryObjectReference parent;
			try {
				// withID returns null when no type has both an ID property and objects, and the
				// next line then fails the job.
				final IRepositoryObject requirement = withID(snapshot);
				type = requirement.getObjectType().getRepositoryObjectTypeID();
				parent = new RepositoryObjectReference(requirement.getParentAttributeSet().getObject());
				// With a null name, copy replaces only the UID, so the copy keeps the ID that
				// recognition by ID works on, and it is imported under the original's parent.
				snippet.addExplicitObject(new RepositoryObjectSampleWithParentObjectReference(copy(requirement, "repository-requirement", null), null));
			} finally {
				snapshot.closeSnapshot();
			}
			final String imported = importSnippet(snippet, type, parent, new AIJEObjectRecogniserByID(Collections.singleton(type), true, true));
			final IRepositorySnapshotRO after = openSnapshot();
			try {
				final List<String> requirements = new ArrayList<>();
				for (IRepositoryObject requirement : all(after, type)) {
					// name on a sample falls back to the ID when the type has no name property, so
					// each entry reads as the ID followed by the UID.
					requirements.add(name(requirement.sample()) + " " + value(requirement, COTIDsCockpitData.PROPERTY_TYPE_ID_UID));
				}
				return imported + " " + requirements;
			} finally {
				after.closeSnapshot();
			}
		});
		// The lines are written only after the last job; an IOException here escapes check before
		// the workbench is closed.
		try {
			Files.write(Paths.get(System.getProperty("cockpit.check.result")), this.lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		WorkbenchClosing.close();
	}

	/** Imports the snippet of objects of the type through the import agent: the job's objects, the result and the messages. */
	private String importSnippet(RepositorySnippetForImport snippet, IRepositoryObjectTypeID type, IRepositoryObjectReference target, IImportJobEditor recogniser) throws Exception {
		// A one-entry map: objects of the given type are placed under target.
		final IMapRW_<IRepositoryObjectTypeID, IRepositoryObjectReference> targets = new HashMap_<>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
		targets.put(type, target);
		final List<String> job = new ArrayList<>();
		// Placed after the target chooser, recogniser and mode selector, this editor records each
		// imported object as "name mode" plus the recognised object's name, and completes without
		// changing the job.
		final IImportJobEditor jobShown = (importJob, s, again) -> {
			for (IImportedObject object : importJob.getImportedObjects()) {
				job.add(name(object.getObjectSample()) + " " + object.getImportMode() + (object.getRecognisedObject() == null ? "" : " " + name(object.getRecognisedObject().sample())));
			}
			return IImportJobEditor.ResultCode.COMPLETED;
		};
		final List<Object> messages = new ArrayList<>();
		// Stays "imported" unless the agent throws ImportExportException, whose message replaces
		// it; other exceptions fail the calling job.
		String result = "imported";
		try {
			// Messages from the agent are gathered through the callback and appear at the end of
			// the line.
			new ImportAgent(this.repository).importRepositorySnippet(snippet, null, List.of(new AIJETargetChooserForRootObjects(targets), recogniser,
					new AIJEObjectImportModeSelector(AIJEObjectImportModeSelector.ExecutionMode.EXECUTIONMODE_MERGE_ALL_MATCHING), jobShown), m -> m.forEach(messages::add));
		} catch (ImportExportException e) {
			result = e.getMessage();
		}
		// For example "[...] imported []" when the import went through and nothing was reported.
		return job + " " + result + " " + messages;
	}

	/** An object of a type with an ID property. */
	private static IRepositoryObject withID(IRepositorySnapshotRO snapshot) throws Exception {
		// Types are tried in the type manager's order, and the first that has an ID property and
		// at least one object is used; all runs twice for that type.
		for (IRepositoryObjectType type : snapshot.getTypeManager().getObjectTypes()) {
			if (RepositoryObjectTypes.findIDPropertyTypeID(type) != null && !all(snapshot, type.getRepositoryObjectTypeID()).isEmpty()) {
				return all(snapshot, type.getRepositoryObjectTypeID()).get(0);
			}
		}
		return null;
	}

	private IRepositorySnapshotRO openSnapshot() throws Exception {
		// Each call opens the snapshot that is current at that moment, so a snapshot opened after
		// a transaction or commit shows its changes; the caller must close it.
		return this.repository.openSnapshot(snapshotID(this.repository.sampleCurrentSnapshotInformation()));
	}

	private IRepositoryPropertySetSample snapshotID(IRepositoryObjectSample information) {
		// Used both for the current snapshot and for the older one kept by the commit job.
		return RepositorySamples.getSnapshotID(information, this.repository.getTypeManager());
	}

	/** Carries the action out in a transaction on the snapshot: "done" or why not, and the model elements then. */
	private String transact(IRepositorySnapshotRO snapshot, RSAComplexGenericModification action) throws Exception {
		// The transaction is opened on the given snapshot's ID, so the action builds on the state
		// that snapshot was opened on; the resulting names come from a newly opened snapshot.
		final IRepositoryTransaction transaction = ((IRepositoryWorkspaceRW) this.repository.getWorkspace()).getTransactionManager().openTransaction(
				RepositorySamples.getSnapshotID(snapshot.getSnapshotInformation(), snapshot.getTypeManager()));
		// If appendAction throws, the result is "SimpleClassName message" in place of "done"; the
		// transaction is closed either way and the names are still read.
		String result = "done";
		try {
			transaction.appendAction(action);
		} catch (Exception e) {
			result = e.getClass().getSimpleName() + " " + e.getMessage();
		} finally {
			transaction.closeTransaction();
		}
		final IRepositorySnapshotRO after = openSnapshot();
		try {
			return result + " " + names(after);
		} finally {
			after.closeSnapshot();
		}
	}

	private static IMapRW_<IRepositoryPropertyReference, IRepositoryPropertySample> rename(IRepositoryObject object, String name) throws Exception {
		final IRepositoryProperty property = property(object, nameID(object));
		// The map holds one entry: the object's name property, found through nameID, mapped to a
		// new value of that property's own data type.
		final IMapRW_<IRepositoryPropertyReference, IRepositoryPropertySample> rename = new HashMap_<>(IRepositoryPropertyReference.REFERENCES_EQUAL_PROPERTY_HASHER);
		rename.put(new RepositoryPropertyReference(property), new RepositoryPropertySample(data(property.getValue().getDataType(), name)));
		return rename;
	}

	private static IRepositoryProperty property(IRepositoryObject object, IRepositoryPropertyTypeID propertyTypeID) throws Exception {
		// Resolved in two steps: first the attribute set type that holds the property type, then
		// the property within the object's attribute set of that type.
		return object.getAttributeSet(object.getObjectType().getAttributeSetType(propertyTypeID)).getProperty(RepositoryObjectTypes.getPropertyType(object.getObjectType(), propertyTypeID));
	}

	private static String value(IRepositoryObject object, IRepositoryPropertyTypeID propertyTypeID) throws Exception {
		// String.valueOf prints a null value as "null" instead of throwing.
		return String.valueOf(property(object, propertyTypeID).getValue());
	}

	private static List<IRepositoryObject> all(IRepositorySnapshotRO snapshot, IRepositoryObjectTypeID typeID) throws Exception {
		final List<IRepositoryObject> objects = new ArrayList<>();
		// Collects the type's iterator into a list in iterator order; the list is empty when the
		// type has no objects.
		for (IRepositoryIterator_IRepositoryObject i = snapshot.findAllObjectOfType(snapshot.getTypeManager().getObjectType(typeID)); i.hasNext();) {
			objects.add(i.nextIRepositoryObject());
		}
		return objects;
	}

	/** The names of the model elements, sorted. */
	private static List<String> names(IRepositorySnapshotRO snapshot) throws Exception {
		final List<String> names = new ArrayList<>();
		for (IRepositoryObject element : all(snapshot, COTIDsModelElement.OBJECT_TYPE_ID)) {
			names.add(name(element));
		}
		// Sorting makes the result independent of the order the iterator yields elements.
		Collections.sort(names);
		return names;
	}

	private List<String> names(IRepositoryInterfaceRO repository) throws Exception {
		// Used while polling during the commit job: it reads the repository's current snapshot and
		// closes it even when reading throws.
		final IRepositorySnapshotRO snapshot = repository.openSnapshot(snapshotID(repository.sampleCurrentSnapshotInformation()));
		try {
			return names(snapshot);
		} finally {
			snapshot.closeSnapshot();
		}
	}

	private static IRepositoryObject find(IRepositorySnapshotRO snapshot, String name) throws Exception {
		// Exact-name search among the model elements; the first match is returned, and null when
		// none matches.
		for (IRepositoryObject element : all(snapshot, COTIDsModelElement.OBJECT_TYPE_ID)) {
			if (name.equals(name(element))) {
				return element;
			}
		}
		return null;
	}

	private static IRepositoryPropertySetSample role(IRepositorySnapshotRO snapshot, String name) throws Exception {
		// Returns the ID sample of the first stakeholder role with that name, or null.
		for (IRepositoryObject role : all(snapshot, COTIDsStakeholderRole.OBJECT_TYPE_ID)) {
			if (name.equals(name(role))) {
				return RepositoryObjects.getObjectID(role);
			}
		}
		return null;
	}

	private static IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> link(IRepositoryPropertySetSample stakeholder, IRepositoryPropertySetSample role) {
		// The link's two ends keyed by contribution role, stakeholder and role; both new link
		// samples and references to existing links are built from such a map.
		final IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> link = new HashMap_<>(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
		link.put(CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_STAKEHOLDER, stakeholder);
		link.put(CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_ROLE, role);
		return link;
	}

	/** The stakeholder-role links of a new snapshot, as "stakeholder-role". */
	private List<String> links() throws Exception {
		final IRepositorySnapshotRO snapshot = openSnapshot();
		try {
			final ICrossLinkRepositoryRelationType type = snapshot.getTypeManager().getCrossLinkRelationType(CRTIDsStakeholderStakeholderRole.RELATION_TYPE_ID);
			final List<String> links = new ArrayList<>();
			// An empty map of ends is passed, with no end fixed, so that the search covers every
			// stakeholder-role link.
			for (IRepositoryIterator_ICrossLinkRepositoryRelation i = snapshot.findCrossLinkRelations(type, new HashMap_<>(IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER)); i.hasNext();) {
				final ICrossLinkRepositoryRelation link = i.nextIRepositoryRelation();
				// Each entry joins the stakeholder's name and the role's name, e.g.
				// "Clerk-Packer".
				links.add(name(link.getRelationContribution(type.getRelationContributionType(CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_STAKEHOLDER)).getObject()) + "-"
						+ name(link.getRelationContribution(type.getRelationContributionType(CRTIDsStakeholderStakeholderRole.RELATION_CONTRIBUTION_ROLE_ID_ROLE)).getObject()));
			}
			return links;
		} finally {
			snapshot.closeSnapshot();
		}
	}

	/** The elements occurring in the plan's file with their occurrence IDs, sorted. */
	private static List<String> occurrences(IRepositoryObject plan) throws Exception {
		final IRepositoryProperty planFile = property(plan, COTIDsPlan.PROPERTY_TYPE_ID_PLANFILE);
		final List<String> occurrences = new ArrayList<>();
		for (IOccurrenceRepositoryRelation occurrence : planFile.getOccurrenceRelations()) {
			// Each entry is "name@occurrenceID"; the occurrence added by the transaction job, for
			// instance, reads "Bill order@pe-repository-Bill-order".
			occurrences.add(name(occurrence.getOccuringObject()) + "@" + occurrence.getOccurrenceID());
		}
		Collections.sort(occurrences);
		return occurrences;
	}

	private static IRepositoryPropertyTypeID nameID(IRepositoryObject object) {
		// Gives null for a type without a name property; the sample-based name then uses the ID
		// property.
		return RepositoryObjectTypes.findNamePropertyTypeID(object.getObjectType());
	}

	private static String name(IRepositoryObject object) throws EXNotReproducibleSnapshot {
		// Reads the name from a new sample of the object; a null value prints as "null".
		return String.valueOf(object.sample().getPropertySetSample().getPropertySample(nameID(object)).getValue());
	}

	/** The name of the object, or its ID if its type has no name. */
	private String name(IRepositoryObjectSample sample) {
		// The type is looked up through the repository's type manager, so samples not stored in
		// any snapshot, such as the objects of an import job, can be named too.
		final IRepositoryObjectType type = this.repository.getTypeManager().getObjectType(sample.getObjectTypeID());
		final IRepositoryPropertyTypeID nameID = RepositoryObjectTypes.findNamePropertyTypeID(type);
		return String.valueOf(sample.getPropertySetSample().getPropertySample(nameID == null ? RepositoryObjectTypes.findIDPropertyTypeID(type) : nameID).getValue());
	}

	/** A new object of the type of OBJECT, with its properties but the UID and name (unless null) given. */
	private static IRepositoryObjectSample copy(IRepositoryObject object, String uid, String name) throws Exception {
		final IRepositoryObjectSample sample = object.sample();
		final IMapRW_<IRepositoryPropertyTypeID, IRepositoryPropertySample> properties = new HashMap_<>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		// Every property sample of the original is put into a new map, so unchanged properties
		// carry the same sample objects.
		for (IRepositoryPropertyTypeID propertyTypeID : sample.getPropertySetSample().getPropertyTypeIDs()) {
			properties.put(propertyTypeID, sample.getPropertySetSample().getPropertySample(propertyTypeID));
		}
		// The == test compares identity and works because the list holds the very constant
		// PROPERTY_TYPE_ID_UID; for copy(ship, "repository-Bill-order", "Bill order") the UID
		// entry gets "repository-Bill-order", the name entry "Bill order", and each new value
		// takes the data type of the property it replaces.
		for (IRepositoryPropertyTypeID propertyTypeID : name == null ? List.of(COTIDsCockpitData.PROPERTY_TYPE_ID_UID) : List.of(COTIDsCockpitData.PROPERTY_TYPE_ID_UID, nameID(object))) {
			properties.put(propertyTypeID, new RepositoryPropertySample(data(properties.getByKey(propertyTypeID).getValue().getDataType(),
					propertyTypeID == COTIDsCockpitData.PROPERTY_TYPE_ID_UID ? uid : name)));
		}
		return new RepositoryObjectSample(sample.getObjectTypeID(), sample.getObjectTypeCategoryID(), new RepositoryPropertySetSample(properties));
	}

	@SuppressWarnings("unchecked")
	private static com.velrevia.repository.interFace.data.data.IRepositoryData data(Object dataType, String value) {
		// The unchecked cast treats the property's data type as one built from strings, and
		// createData makes the new UID or name value from the string.
		return ((AbstractRepositoryDataType<String>) dataType).createData(value);
	}

	/** Runs the event loop until the condition holds, at most MILLIS. */
	private static void waitFor(BooleanSupplier condition, long millis) {
		// While the condition fails, pending events are dispatched; when none is pending, a 100 ms
		// timer wakes the sleeping display, so the condition is rechecked at least that often. At
		// the limit, e.g. 30000 ms, it returns without telling whether the condition held.
		final long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().timerExec(100, () -> {});
				Display.getDefault().sleep();
			}
		}
	}

	private void job(String job, Callable<Object> run) {
		try {
			// Every run of whitespace, line breaks included, collapses to one space, so a
			// multi-line result still stays on one line.
			this.lines.add(job + " " + String.valueOf(run.call()).replaceAll("\\s+", " "));
		} catch (Throwable e) {
			// Catching Throwable lets the following jobs run; the FAIL line shows the exception
			// and six stack entries, padded with null when the trace is shorter.
			this.lines.add(job + " FAIL " + e + " at " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getStackTrace(), 6)));
		}
	}
}
