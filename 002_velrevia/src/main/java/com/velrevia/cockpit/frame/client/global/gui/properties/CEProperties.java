/*
 * Decides how the properties of a selection of project data items are opened, and then opens them.
 * They open either in a properties dialog built from registered providers or as repository object
 * editors in a window. checkSuitabilityForPropertiesCommand translates and validates the
 * selection, picks one method from a fixed set of type IDs, and bundles the items with
 * method-specific data into an Input. openProperties then dispatches on that method. License
 * checks run both while the input is built and again just before opening. A lazily filled map from
 * type ID to properties support, loaded from the extension manager, is shared by the forms editor
 * path and getPropertiesSupport.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.itemeditors.IPropertiesSupport;
import com.velrevia.cockpit.frame.client.global.gui.views.project.RootEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.ReportTemplateFolder;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.lib.ui.editor.repository.RepositoryEditorFactory;
import com.velrevia.frontend.eclipse.interFace.repositoryproviders.EclipseFrontendRepositoryReference;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.window.IWindow;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.interFace.data.RepositorySamples;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;

@SuppressWarnings("nls")
public class  CEProperties {

	/**
	 * The two ways properties can be shown; one is chosen per selection from the type ID of its
	 * first item.
	 */
	public enum PropertiesMethod {
		PropertiesDialogue,
		FormsEditor,
	}

	/**
	 * Type IDs whose items open in the properties dialog; every other type ID selects the forms
	 * editor, so adding a type here moves it from one path to the other.
	 */
	private final static Set<String> cockpitTypesToBeEditedInPropertiesDialogue;
	static{
		String[] array = new String[]{
				"frame.project",
				"com.velrevia.cockpit.section",
				"com.velrevia.cockpit.plan",
				FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER,
				FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE,
				FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE,
				"com.velrevia.cockpit.stakeholderrole",
				"com.velrevia.cockpit.stakeholder",
				"dcm.category",
				"dcm.documentcontainer",
				"dcm.filesystemlink",
				"dcm.weblink",
				"ucm.category",
				"ucm.useCase",
				"ucm.Scenario",
				"ucm.ActionStep",
				"ppm2.projectplan",
				"ppm2.task",
				"ppm2.workitem",

		};
		// Built once at class load; the shown code only calls contains on it afterwards, matching
		// each item's getTypeID().
		cockpitTypesToBeEditedInPropertiesDialogue = new HashSet<String>(java.util.Arrays.asList(array));
	}






	/**
	 * Result of the suitability check and argument of openProperties: the single project all items
	 * belong to, the chosen method, and an InputForPropertiesDialogue or InputForFormsEditor
	 * matching that method, which the open methods cast without an instanceof check.
	 */
	public static class Input {
		private final String projectUID;
		private final PropertiesMethod method;
		private final Object methodSpecificInput;

		public Input(final String projectUID, final PropertiesMethod method, final Object methodSpecificInput) {
			this.projectUID = projectUID;
			this.method = method;
			this.methodSpecificInput = methodSpecificInput;
		}

		protected String getProjectUID() {
			return this.projectUID;
		}

		protected PropertiesMethod getMethod() {
			return this.method;
		}

		protected Object getMethodSpecificInput() {
			return this.methodSpecificInput;
		}
	}

	/**
	 * matchingProvidersWithoutLicense holds the matching providers that failed the modification
	 * license check, so it is always a subset of matchingProviders; only matchingProviders is read
	 * again when the dialog opens.
	 */
	public static class InputForPropertiesDialogue {
		private final Collection<ICockpitProjectData> items;
		private final List<IPropertiesListEntry> matchingProviders;
		private final List<IPropertiesListEntry> matchingProvidersWithoutLicense;

		public InputForPropertiesDialogue(final Collection<ICockpitProjectData> items, final List<IPropertiesListEntry> matchingProviders, final List<IPropertiesListEntry> matchingProvidersWithoutLicense) {
			this.items = items;
			this.matchingProviders = matchingProviders;
			this.matchingProvidersWithoutLicense = matchingProvidersWithoutLicense;
		}

		protected Collection<ICockpitProjectData> getItems() {
			return this.items;
		}

		protected List<IPropertiesListEntry> getMatchingProviders() {
			return this.matchingProviders;
		}

		protected List<IPropertiesListEntry> getMatchingProvidersWithoutLicense() {
			return this.matchingProvidersWithoutLicense;
		}
	}

	/**
	 * Built only after every item passed the modification license check of the properties support
	 * for its type.
	 */
	public static class InputForFormsEditor {
		private final Collection<ICockpitProjectData> items;

		public InputForFormsEditor(final Collection<ICockpitProjectData> items) {
			this.items = items;
		}

		protected Collection<ICockpitProjectData> getItems() {
			return this.items;
		}
	}



	/**
	 * Fills the type ID to properties support map eagerly; later getPropertiesSupport calls find
	 * the flag set and reuse the same map.
	 */
	public static void initialise(){
		CEProperties.initialisePropertiesSupports();
	}

	/**
	 * Only structured selections qualify; any other ISelection yields null, which openProperties
	 * treats as nothing to open.
	 */
	public static CEProperties.Input checkSuitabilityForPropertiesCommand(final ISelection selection){
		if(selection instanceof IStructuredSelection){
			final IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			final List<?> selectedElements = structuredSelection.toList();
			return CEProperties.checkSuitabilityForPropertiesCommand(selectedElements);
		}
		else{
			return null;
		}
	}

	/**
	 * Returns null when the collection is null or empty, holds an element that is not project data
	 * or is a special item, spans several projects, refers to a missing or unopened project, mixes
	 * dialog and forms editor types, or when the method-specific builder declines. Example: two
	 * "ppm2.task" items of one open project both map to the dialog and pass the loop, but
	 * getInputForPropertiesDialogue rejects two items, so the result is null.
	 */
	public static CEProperties.Input checkSuitabilityForPropertiesCommand(final Collection<?> selectedItems) {
		final ArrayList<ICockpitProjectData> itemsToEdit = new ArrayList<ICockpitProjectData>();

		String projectUID = null;
		CEProperties.PropertiesMethod method = null;

		if(selectedItems != null){
			boolean suitable = true;
			for (final Object selectedItem : selectedItems) {

				// Each element goes through the selection service's translation first, so the
				// instanceof test applies to the translated result rather than the raw element.
				final Object translatedItem = CockpitSelectionService.translateSelectedItem(selectedItem);

				if (!(translatedItem instanceof ICockpitProjectData)) {
					suitable = false;
					break;
				}
				final ICockpitProjectData selectedCockpitItem = (ICockpitProjectData) translatedItem;

				if (CEProperties.isSpecialItemWithoutProperties(selectedCockpitItem)) {
					suitable = false;
					break;
				}

				// The first item fixes the project, and its agent must exist and be opened; later
				// items only compare UIDs, so the open check runs once.
				if(projectUID == null){
					projectUID = selectedCockpitItem.getProjectUID();
					final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
					if ((projectAgent == null) || (!projectAgent.isOpened())) {
						suitable = false;
						break;
					}
				}
				else if(!projectUID.equals(selectedCockpitItem.getProjectUID())){
					// we don't allow mixed selections (with items from different projects)
					suitable = false;
					break;
				}

				// The first item's type ID decides the method for the whole selection, and each
				// later item must fall on the same side of the set.
				if(method == null){
					method = CEProperties.cockpitTypesToBeEditedInPropertiesDialogue.contains(selectedCockpitItem.getTypeID()) ? CEProperties.PropertiesMethod.PropertiesDialogue : CEProperties.PropertiesMethod.FormsEditor;
				}
				else if(
							((method == CEProperties.PropertiesMethod.PropertiesDialogue) && !CEProperties.cockpitTypesToBeEditedInPropertiesDialogue.contains(selectedCockpitItem.getTypeID()))
								||
							((method == CEProperties.PropertiesMethod.FormsEditor) && CEProperties.cockpitTypesToBeEditedInPropertiesDialogue.contains(selectedCockpitItem.getTypeID()))
						){
					// we don't allow mixture selections (types allowed in properties dialogue, types allowed in forms editor)
					suitable = false;
					break;
				}
				itemsToEdit.add(selectedCockpitItem);
			}
			// An empty collection leaves method null, so neither branch below matches and the
			// final return yields null.
			if(suitable){
				if(method == CEProperties.PropertiesMethod.PropertiesDialogue){
					final CEProperties.InputForPropertiesDialogue inputForPropertiesDialogue = CEProperties.getInputForPropertiesDialogue(itemsToEdit);
					if(inputForPropertiesDialogue != null){
						return new CEProperties.Input(projectUID, CEProperties.PropertiesMethod.PropertiesDialogue, inputForPropertiesDialogue);
					}
					else{
						return null;
					}
				}
				else if(method == CEProperties.PropertiesMethod.FormsEditor){
					final CEProperties.InputForFormsEditor inputForFormsEditor = CEProperties.getInputForFormsEditor(itemsToEdit);
					if(inputForFormsEditor != null){
						return new CEProperties.Input(projectUID, CEProperties.PropertiesMethod.FormsEditor, inputForFormsEditor);
					}
					else{
						return null;
					}
				}
			}
		}
		return null;
	}

	/**
	 * A provider matches when providesPropertiesFor accepts the one-element item array; a matching
	 * provider that fails the modification license check is also recorded in the second list.
	 */
	private static CEProperties.InputForPropertiesDialogue getInputForPropertiesDialogue(final ArrayList<ICockpitProjectData> itemsToEdit) {
		if(itemsToEdit.size() > 1){
			return null; // currently the Properties Dialogue does not support multiple items
		}

		final List<IPropertiesListEntry> matchingProviders = new ArrayList<IPropertiesListEntry>();
		final List<IPropertiesListEntry> matchingProvidersWithoutLicense = new ArrayList<IPropertiesListEntry>();
		final ICockpitProjectData[] itemsToEditAsArray = itemsToEdit.toArray(new ICockpitProjectData[itemsToEdit.size()]);

		final List<IPropertiesListEntry> providers = ExtensionMgr.getDefault().getAllPropertiesProvider();
		for (final IPropertiesListEntry entry : providers) {
			if (entry.providesPropertiesFor(itemsToEditAsArray)) {

				matchingProviders.add(entry);

				if(!CEProperties.checkModificationLicense(entry, itemsToEdit)){
					matchingProvidersWithoutLicense.add(entry);
				}
			}
		}
		// Because the second list is a subset of the first, a larger first list means at least one
		// provider allows modification. Example: 3 matching and 1 unlicensed builds an input,
		// while 3 and 3 (or 0 and 0) gives null.
		if(matchingProviders.size() > matchingProvidersWithoutLicense.size()){
			return new CEProperties.InputForPropertiesDialogue(itemsToEdit, matchingProviders, matchingProvidersWithoutLicense);
		}
		else{
			return null;
		}
	}

	/**
	 * A single item whose properties support requires a modification license that is not allowed
	 * rejects the whole selection; a null license type counts as allowed in checkLicense.
	 */
	private static CEProperties.InputForFormsEditor getInputForFormsEditor(final ArrayList<ICockpitProjectData> itemsToEdit) {
		for (final ICockpitProjectData itemToEdit : itemsToEdit){
			final IPropertiesSupport propertiesSupport = CEProperties.getPropertiesSupport(itemToEdit.getTypeID());

			if(!CEProperties.checkLicense(itemToEdit, propertiesSupport.getRequiredLicenseTypeForModification())){
				return null;
			}
		}

		return new CEProperties.InputForFormsEditor(itemsToEdit);
	}

	/**
	 * A null result from the suitability check makes the delegated call open nothing.
	 */
	public static void openProperties(final ISelection selection, final IWorkbenchPage triggeringWorkbenchPage){
		CEProperties.openProperties(checkSuitabilityForPropertiesCommand(selection), triggeringWorkbenchPage);
	}

	public static void openProperties(final Collection<?> selectedItems, final IWorkbenchPage triggeringWorkbenchPage){
		CEProperties.openProperties(checkSuitabilityForPropertiesCommand(selectedItems), triggeringWorkbenchPage);
	}

	public static void openProperties(final CEProperties.Input input, final IWorkbenchPage triggeringWorkbenchPage) {
		openProperties(input, triggeringWorkbenchPage, false);
	}

	/**
	 * A null input does nothing; startInEditModeRequested is passed only to the forms editor path,
	 * and the dialog path ignores it.
	 */
	public static void openProperties(final CEProperties.Input input, final IWorkbenchPage triggeringWorkbenchPage, final boolean startInEditModeRequested) {
		if(input != null){
			if(input.getMethod() == CEProperties.PropertiesMethod.PropertiesDialogue){
				CEProperties.openPropertiesInPropertiesDialogue(input, triggeringWorkbenchPage);
			}
			else if(input.getMethod() == CEProperties.PropertiesMethod.FormsEditor){
				CEProperties.openPropertiesInFormsEditor(input, triggeringWorkbenchPage, startInEditModeRequested);
			}
		}
	}

	/**
	 * Shows only a problem dialog if another client holds the project lock or the server call
	 * fails. Otherwise it creates the dialog and initialises each provider that passes the show
	 * license check, together with its child tree. Providers that initialise without a problem are
	 * added as root properties, and then the dialog opens.
	 */
	private static void openPropertiesInPropertiesDialogue(final Input input, final IWorkbenchPage triggeringWorkbenchPage){
		final InputForPropertiesDialogue inputForPropertiesDialogue = (InputForPropertiesDialogue) input.getMethodSpecificInput();
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(input.getProjectUID());

		IModificationProblem modProblem = null;
		Exception serverException = null;
		try {
			// A non-null lock and each of the four caught server exceptions both end up as one
			// ModificationProblem with the same message.
			final EOLock conflictingLock = projectAgent.getLockManager().anotherClientHasProjectLock();
			if (conflictingLock != null) {
				modProblem = new ModificationProblem(conflictingLock, Messages.getString("PropertiesDialogue.EditImpossible"));
			}
		} catch (final ServerNotAvailableException e) {
			serverException = e;
		} catch (final LoginCanceledException e) {
			serverException = e;
		} catch (final EXServerException e) {
			serverException = e;
		} catch (final UnknownServerException e) {
			serverException = e;
		}
		// At most one of the two problem sources is set, because a thrown exception leaves
		// conflictingLock unassigned.
		if (serverException != null) {
			modProblem = new ModificationProblem(serverException, Messages.getString("PropertiesDialogue.EditImpossible"));
		}

		if (modProblem != null) {
			final Collection<IModificationProblem> mpProblems = new ArrayList<IModificationProblem>();
			mpProblems.add(modProblem);
			final ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mpProblems, triggeringWorkbenchPage.getWorkbenchWindow().getShell());
			mpDialog.open();
		}
		else {
			final ICockpitProjectData[] itemsAsArray = inputForPropertiesDialogue.getItems().toArray(new ICockpitProjectData[inputForPropertiesDialogue.getItems().size()]);
			final PropertiesDialog dialog = new PropertiesDialog(triggeringWorkbenchPage, projectAgent, itemsAsArray);

			final List<IPropertiesListEntry> matchingProviders = inputForPropertiesDialogue.getMatchingProviders();
			// Providers are handled in list order; one that fails the show license check is
			// skipped without init and never becomes a root property.
			for (final IPropertiesListEntry entry : matchingProviders) {
				if(CEProperties.checkShowLicense(entry, inputForPropertiesDialogue.getItems())){
					IModificationProblem problem = entry.init(itemsAsArray, dialog, false);

					if (problem == null) {
						// After a clean init the children are initialised recursively; if a child
						// fails, only this entry is cancelled here, because initChildProperties
						// already cancelled its initialised children.
						final IPropertiesListEntry[] childEntries = entry.getPropertyChildren1();
						if (childEntries != null) {
							problem = initChildProperties(childEntries, itemsAsArray, dialog);
							if (problem != null) {
								cancelInitialisedEntry(entry);
							}
						}
					}

					if (problem != null) {
						// A problem with severity 2 shows the problem, cancels every root property
						// added so far including its children, and returns without opening the
						// dialog; any other severity only drops this entry.
						switch (problem.getSeverity()) {
							case 2:
								final Collection<IModificationProblem> mpProblems = new ArrayList<IModificationProblem>();
								mpProblems.add(problem);
								final ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mpProblems, triggeringWorkbenchPage.getWorkbenchWindow().getShell());
								mpDialog.open();
								cancelInitialisedEntriesIncludingChildEntries(dialog.getRootProperties());
								return;
							default:
								// entries with a less severe problem are left out of the dialog
								continue;
						}
					}

					// Reached only when neither the entry nor its children reported a problem.
					dialog.addRootProperty(entry);
				}
			}

			// Opens even when no root property was added.
			dialog.open();
		}
	}

	/**
	 * Initialises sibling entries in order and recurses into each one's children. On the first
	 * problem it cancels that entry only if its own init succeeded and a child failed. It also
	 * cancels every earlier index with its subtree, including siblings skipped by
	 * providesPropertiesFor, and returns the problem without touching later siblings. Example: for
	 * A, B, C, a failing child of B cancels B and then A with A's children, and C is never
	 * initialised.
	 */
	private static IModificationProblem initChildProperties(final IPropertiesListEntry[] entries, final ICockpitProjectData[] itemsAsArray, final IPropertiesDialog dialog) {
		for (int index = 0; index < entries.length; index++) {
			if (entries[index].providesPropertiesFor(itemsAsArray)) {
				IModificationProblem problem = entries[index].init(itemsAsArray, dialog, false);

				if (problem == null) {
					final IPropertiesListEntry[] childEntries = entries[index].getPropertyChildren1();
					if (childEntries != null) {
						problem = initChildProperties(childEntries, itemsAsArray, dialog);
					}

					if (problem != null) {
						cancelInitialisedEntry(entries[index]);
					}
				}

				if (problem != null) {
					for (int indexOfAlreadyInitialisedEntry = 0; indexOfAlreadyInitialisedEntry < index; indexOfAlreadyInitialisedEntry++) {
						cancelInitialisedEntriesIncludingChildEntries(Collections.singleton(entries[indexOfAlreadyInitialisedEntry]));
					}
					return problem;
				}
			}
		}
		return null;
	}

	/**
	 * Cancels only this entry and not its children; it is used where the children were already
	 * cancelled by initChildProperties.
	 */
	private static void cancelInitialisedEntry(final IPropertiesListEntry entry) {
		entry.cancelPropertyChanges1();
	}

	/**
	 * Depth first: each entry is cancelled before its children, which are reached through
	 * getPropertyChildren1.
	 */
	private static void cancelInitialisedEntriesIncludingChildEntries(final Collection<IPropertiesListEntry> entries) {
		final Iterator<IPropertiesListEntry> iterator = entries.iterator();
		while (iterator.hasNext()) {
			final IPropertiesListEntry entry = iterator.next();
			entry.cancelPropertyChanges1();

			final IPropertiesListEntry[] childEntries = entry.getPropertyChildren1();
			if (childEntries != null) {
				cancelInitialisedEntriesIncludingChildEntries(Arrays.asList(childEntries));
			}
		}
	}

	/**
	 * True only when every item allows the entry's license type for modifying; an empty collection
	 * gives true.
	 */
	private static boolean checkModificationLicense(final IPropertiesListEntry entry, final Collection<ICockpitProjectData> items) {
		final Iterator<ICockpitProjectData> iterator = items.iterator();
		while (iterator.hasNext()) {
			final ICockpitProjectData item = iterator.next();

			if(!CEProperties.checkLicense(item, entry.getRequiredLicenseTypeForModifying(item))){
				return false;
			}
		}
		return true;
	}

	/**
	 * Same rule as checkModificationLicense, using the license type for showing, and applied when
	 * the dialog is filled.
	 */
	private static boolean checkShowLicense(final IPropertiesListEntry entry, final Collection<ICockpitProjectData> items) {
		final Iterator<ICockpitProjectData> iterator = items.iterator();
		while (iterator.hasNext()) {
			final ICockpitProjectData item = iterator.next();

			if(!CEProperties.checkLicense(item, entry.getRequiredLicenseTypeForShowing(item))){
				return false;
			}
		}
		return true;
	}

	/**
	 * A null license type needs no license; otherwise the server license manager of the item's own
	 * project decides.
	 */
	private static boolean checkLicense(final ICockpitProjectData item, final IClientFunctionLicenseType licenseType) {
		if (licenseType != null) {
			final IClientFunctionLicenseManager licenseManager = ProjectMgr.getProjectMgr().getProjectAgent(item.getProjectUID()).getServerLicenseManager();
			return licenseManager.isLicenseOperationAllowed(licenseType);
		}
		else {
			return true;
		}
	}



	/**
	 * Excludes any RootEntry and any report template folder whose parent, as given by the child
	 * relations manager, equals the project itself; folders with another parent pass.
	 */
	private static boolean isSpecialItemWithoutProperties(final ICockpitProjectData item) {
		if (item instanceof ReportTemplateFolder) {

			final ReportTemplateFolder folder = (ReportTemplateFolder) item;
			final String projectUID = folder.getProjectUID();
			final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			if (projectAgent.getChildRelationsManager().getParent(folder).equals(projectAgent.getProject())) {
				return true;
			}
		}
		else if (item instanceof RootEntry) {
			return true;
		}
		return false;
	}

	/**
	 * Rechecks each item's modification license and returns without opening anything if one fails.
	 * It then opens one editor per item in a shared window. Each item is looked up by type ID and
	 * UID in a fresh snapshot, and items not found are skipped. Any exception is rethrown wrapped
	 * in RuntimeException, which ends the loop, so later items are not opened.
	 */
	private static void openPropertiesInFormsEditor(final CEProperties.Input input, final IWorkbenchPage triggeringWorkbenchPage, final boolean startInEditModeRequested) {
		final InputForFormsEditor inputForFormsEditor = (InputForFormsEditor) input.getMethodSpecificInput();

		for (final ICockpitProjectData itemToEdit : inputForFormsEditor.getItems()){
			final IPropertiesSupport propertiesSupport = CEProperties.getPropertiesSupport(itemToEdit.getTypeID());

			if (!CEProperties.checkLicense(itemToEdit, propertiesSupport.getRequiredLicenseTypeForModification())) {
				return;
			}
		}

		final IWindow window = new EclipseWindow(triggeringWorkbenchPage);
		for (final ICockpitProjectData itemToBeEdited : inputForFormsEditor.getItems()) {
			final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(itemToBeEdited.getProjectUID());

			final IRepositoryInterfaceRO repository = projectAgent.getRepositoryInterface();
			try {
				// The snapshot ID is taken from freshly sampled current snapshot information, so
				// each item is read from the repository state at its own iteration.
				final IRepositorySnapshotRO snapshot = repository.openSnapshot(RepositorySamples.getSnapshotID(repository.sampleCurrentSnapshotInformation(),repository.getTypeManager()));
				try {
					final IRepositoryObject repositoryObject = projectAgent.findRepositoryObject(snapshot, new CockpitDataID(itemToBeEdited.getTypeID(), itemToBeEdited.getUID()));
					if (repositoryObject != null) {
						final RepositoryObjectReference repositoryObjectReference = new RepositoryObjectReference(repositoryObject);
						final RepositoryEditorFactory.Input editorInput = RepositoryEditorFactory.createEditorInputForObjectModification(repository, repositoryObjectReference);
						window.openEditor(editorInput, startInEditModeRequested);
					}
				}
				finally{
					// Runs also when the lookup or the editor opening throws, so each opened
					// snapshot is closed.
					snapshot.closeSnapshot();
				}
			} catch (final EclipseFrontendRepositoryReference.EXRepositoryHasNoRepositoryProvider e) {
				throw new RuntimeException(e);
			} catch (final EXNotReproducibleSnapshot e) {
				throw new RuntimeException(e);
			}
			catch (final Exception e) {
				throw new RuntimeException(e);
			}
		}
	}


	/**
	 * Stays null until initialisePropertiesSupports runs. If two supports report the same type ID,
	 * the later one in the extension list replaces the earlier.
	 */
	private static Map<String, IPropertiesSupport> map_cockpitTypeID_propertiesSupport;

	/**
	 * Set only after the map is filled, so an exception while loading leaves it false and the next
	 * call starts again with a new map.
	 */
	private static boolean earlyInitializationTriggered = false;


	private static void initialisePropertiesSupports() {
		if(!CEProperties.earlyInitializationTriggered){
			CEProperties.map_cockpitTypeID_propertiesSupport = new HashMap<String, IPropertiesSupport>();
			final List<IPropertiesSupport> allPropertiesSupports = ExtensionMgr.getDefault().getAllPropertiesSupports();
			for (final IPropertiesSupport propertiesSupport : allPropertiesSupports) {
				CEProperties.map_cockpitTypeID_propertiesSupport.put(propertiesSupport.getTypeID(), propertiesSupport);
			}
			CEProperties.earlyInitializationTriggered = true;
		}
	}

	/**
	 * Fills the map on first use; returns null for a type ID with no registered support.
	 */
	public static IPropertiesSupport getPropertiesSupport(final String cockpitTypeID) {
		CEProperties.initialisePropertiesSupports();
		return CEProperties.map_cockpitTypeID_propertiesSupport.get(cockpitTypeID);
	}
}
