/*
 * Provides a one-page JFace wizard that exports plans under a project section to a chosen folder,
 * recreating the section hierarchy as subdirectories. The page shows a checkbox tree of the
 * section's exportable plans and plan-bearing subsections, a field for renaming the selected
 * element, and a read-only target path that is set through a folder chooser. Each check, rename or
 * path change runs validation. Validation moves elements between the shared accepted and rejected
 * maps, makes trial writes on disk, and updates the page message, the red tree marks and the
 * completion state. On finish, each plan in the accepted map is fetched through a plan-agent
 * controller extension and copied to the directory derived from its section path, with a prompt
 * before any file is overwritten.
 */
package com.velrevia.cockpit.frame.client.project.datainterchange.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IFrameData;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.planimportexport.IExternalPlanImporterExporterControllerExtension;
import com.velrevia.lib.eclipse.gui.dialogs.FileChooserDialog;
import com.velrevia.lib.eclipse.gui.viewers.UsableCheckboxTreeViewer;
import com.velrevia.lib.eclipse.plugin.VELREVIAEclipseLibPlugin;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanAgentExtensionTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanAgentTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeNotSupported;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanTypeDescription;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Built from a project agent and the section to export, optionally narrowed to one plan; the
 * constructor collects the candidate elements and adds the page, and performFinish does the
 * copying.
 */
public class ExportPlanWizard extends Wizard implements IImportWizard {

	/**
	 * The single wizard page listens to its own name field (modify), path button (selection) and
	 * tree (check and selection), so every user action goes through the validation methods below
	 * and ends in updatePageComplete.
	 */
	private class ExportPlanPage extends WizardPage implements ModifyListener, SelectionListener, ICheckStateListener,
			ISelectionChangedListener {
		private UsableCheckboxTreeViewer treeViewer;
		private Text txtFileName, txtPathName;

		/**
		 * Stays 0 until the bulk-check shortcut in checkStateChanged fires and sets it to 1;
		 * selectionChanged resets it to 0 once nothing is checked.
		 */
		private int oldNumberOfCheckedRootElements = 0;
		/**
		 * Loaded by readSettings from the page memento; it must be set before createControl runs,
		 * which addPages ensures by reading settings right after adding the page.
		 */
		private String previouslySelectedPath;

		private static final String SETTING_PREVIOUS_PATH = "previouslySelectedPath";

		/**
		 * Used as the key of this page's memento child, below the wizard's own key.
		 */
		public static final String pageId = "com.velrevia.cockpit.frame.client.project.datainterchange.plan.ExportPlanWizard.ExportPlanPage"; //$NON-NLS-1$

		ExportPlanPage() {
			// The page name is the wizard's localized static name.
			super(name);
		}

		/**
		 * (non-Javadoc) Method declared on IDialogPage.
		 */
		@Override
		public void createControl(Composite parent) {

			setTitle(Messages.getString("ExportPlanWizard.1")); //$NON-NLS-1$
			setMessage(Messages.getString("ExportPlanWizard.11")); //$NON-NLS-1$
			setWindowTitle(Messages.getString("ExportPlanWizard.17")); //$NON-NLS-1$
			setImageDescriptor(Icons.getImageDescriptorForBigExportLogo());

			Composite base = new Composite(parent, SWT.NONE);
			base.setLayoutData(new GridData(GridData.FILL_VERTICAL));
			base.setLayout(new GridLayout(1, true));

			// Two equal columns above hold the tree and the name field, and the path row below
			// stretches across the page.
			Composite upperBase = new Composite(base, SWT.NONE);
			upperBase.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			upperBase.setLayout(new GridLayout(2, true));

			Composite leftBase = new Composite(upperBase, SWT.NONE);
			leftBase.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			leftBase.setLayout(new GridLayout(1, false));
			createLeftGroup(leftBase);

			Composite rightBase = new Composite(upperBase, SWT.NONE);
			rightBase.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			rightBase.setLayout(new GridLayout(1, false));
			createRightGroup(rightBase);

			Composite lowerBase = new Composite(base, SWT.NONE);
			lowerBase.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			lowerBase.setLayout(new GridLayout(1, true));
			createLowerGroup(lowerBase);

			setControl(base);

			// Two candidates is what the plan-and-section constructor produces when its plan is
			// exportable; the page then starts with everything checked and replays the plan's
			// check event, so the maps and the message are filled without user action.
			if (exportElements.size() == 2) {
				for (Object object : exportElements) {
					if (object instanceof IPlan) {
						IPlan plan = (IPlan) object;
						treeViewer.setAllChecked(true);
						checkStateChanged(new CheckStateChangedEvent(treeViewer, plan, true));
					}
				}

			}

			// Runs after the initial check, so Finish reflects both the accepted plans and any
			// restored path.
			updatePageComplete();

		}

		/**
		 * The validators, saveSettings and performFinish all read the target folder through this
		 * trimmed value.
		 */
		public String getPathName() {
			return txtPathName.getText().trim();
		}

		/**
		 * Climbs from section toward exportedSection and returns the ancestor directly below it,
		 * or section itself when it already sits there or has no parent. Example: with
		 * exportedSection E containing A containing B, getParentSection(B) looks up A, which is
		 * not E, recurses on A, finds E and returns A.
		 */
		private ISection getParentSection(ISection section) {
			ISection parentSection = null;
			parentSection = projectAgent.getSectionManager().getParentSection(section);
			if (parentSection == null || parentSection.equals(exportedSection)) {
				return section;
			}
			return getParentSection(parentSection);
		}

		/**
		 * Routes a changed element to the check that covers its neighbours. A plan directly under
		 * the exported section is checked alone. Anything deeper is re-checked from its topmost
		 * section below exportedSection, so the names along its whole branch are compared again.
		 */
		private void checkExportValidity(Object element) {

			ISection parentSection = null;

			if (element instanceof IPlan) {

				parentSection = projectAgent.getSectionManager().getParentSection((IPlan) element);
				if (parentSection == null || parentSection.equals(exportedSection)) {
					checkPlanExportValidity((IPlan) element);
				} else {
					parentSection = getParentSection(parentSection);
					checkDirectoryExportValidity(parentSection);
				}
			} else {
				if (element instanceof ISection) {
					parentSection = getParentSection((ISection) element);
					checkDirectoryExportValidity(parentSection);
				}

			}

			updatePageComplete();
		}

		/**
		 * A plan is accepted only if the trial write to its target works (or the file already
		 * exists) and its file name does not clash with a sibling. A name the user typed earlier
		 * and that was rejected is reused from notExportedPlans. Otherwise the plan is rejected
		 * under its plain plan name.
		 */
		private void checkPlanExportValidity(IPlan plan) {

			if (isFileExportable(plan) && isNameValid(plan)) {

				if (notExportedPlans.containsKey(plan)) {
					addPlanToExportList(plan, notExportedPlans.get(plan));
					notExportedPlans.remove(plan);
				} else {
					addPlanToExportList(plan, getFileNameAndExtension(plan, null));
				}

			} else {
				removePlanFromExportList(plan, plan.getPlanName());
			}

		}

		/**
		 * Does nothing for an unchecked directory, so the recursion stops at the first unchecked
		 * section. For a checked one it refreshes the existence warning, keeps or re-admits its
		 * name, and then re-checks the direct child sections and plans, because getTargetPathName
		 * builds their paths from this directory's name.
		 */
		private void checkDirectoryExportValidity(ISection directory) {

			if (treeViewer.getChecked(directory)) {

				checkExistence(directory);

				if (isNameValid(directory)) {

					if (notExportedDirectories.containsKey(directory)) {
						addDirectoryToExportList(directory, notExportedDirectories.get(directory));
						notExportedDirectories.remove(directory);
					} else {
						// An accepted name, possibly renamed by the user, is kept rather than
						// reset to the section name.
						if (!directoriesToExport.containsKey(directory)) {
							addDirectoryToExportList(directory, directory.getSectionName());
						}
					}

					for (ISection childSection : getAllDirectChildSections(directory)) {
						checkDirectoryExportValidity(childSection);
					}

					for (IPlan childPlans : getAllDirectChildPlans(directory)) {
						checkPlanExportValidity(childPlans);
					}

				} else {
					removeDirectoryFromExportList(directory, directory.getSectionName());
				}

			}

		}

		/**
		 * Re-validates every checked element from scratch, as is needed after the target folder
		 * changes; existingFiles is rebuilt because every existence result depends on that path.
		 */
		private void checkOverallExportValidity() {
			existingFiles = new HashSet<Object>();

			// The checked elements are copied into a list once, before the maps change during the
			// loop.
			Collection<Object> checkedElements = new ArrayList<Object>(Arrays.asList(treeViewer.getCheckedElements()));

			for (Object element : checkedElements) {

				if (element instanceof IPlan) {
					checkPlanExportValidity((IPlan) element);
				}

				if (element instanceof ISection) {
					ISection planDirectory = (ISection) element;
					checkExistence(planDirectory);

					if (!isNameValid(element)) {
						removeDirectoryFromExportList(planDirectory, planDirectory.getSectionName());

					} else {
						if (notExportedDirectories.containsKey(planDirectory)) {
							addDirectoryToExportList(planDirectory, notExportedDirectories.get(planDirectory));
							notExportedDirectories.remove(planDirectory);
						} else {
							if (!directoriesToExport.containsKey(planDirectory)) {
								addDirectoryToExportList(planDirectory, planDirectory.getSectionName());
							}
						}
					}
				}
			}

			updateMessageAndCleanMaps();
		}

		/**
		 * Drops rejected entries whose elements are no longer checked. It then shows, in priority
		 * order, a name error listing the rejected elements, a warning listing elements whose
		 * targets already exist, or the default message. Only the error case marks tree items red;
		 * the default case resets every item to the normal colour.
		 */
		private void updateMessageAndCleanMaps() {
			// Loops over a copy of the key set so that entries can be removed during the loop.
			for (IPlan plan : new ArrayList<IPlan>(notExportedPlans.keySet())) {
				if (!treeViewer.getChecked(plan)) {
					notExportedPlans.remove(plan);
				}
			}

			for (ISection section : new ArrayList<ISection>(notExportedDirectories.keySet())) {
				if (!treeViewer.getChecked(section)) {
					notExportedDirectories.remove(section);
				}
			}

			ArrayList<Object> notExportedElements = new ArrayList<Object>();
			notExportedElements.addAll(notExportedPlans.keySet());
			notExportedElements.addAll(notExportedDirectories.keySet());

			if (!notExportedElements.isEmpty()) {
				reportExportErrorMessage(notExportedElements);
				markEntries(treeViewer.getTree().getItems(), notExportedElements);
			} else {
				if (!existingFiles.isEmpty()) {
					reportExistingFilesMessage(existingFiles);
				} else {
					clearErrorMessage();
				}
			}

			updatePageComplete();
		}

		/**
		 * Opens the folder chooser at the current path, or with no start folder when the field is
		 * empty; a null result leaves the field unchanged.
		 */
		private void choosePath() {
			String startPath = getPathName();
			File startPathFile = null;
			if (startPath.length() > 0) {
				startPathFile = new File(startPath);
			}
			FileChooserDialog dialog = new FileChooserDialog(startPathFile, getShell());
			File path = dialog.openForLoad();
			if (path != null) {
				txtPathName.setText(path.getAbsolutePath());
				updatePageComplete();
			}

		}

		/**
		 * Restores the default message and resets every tree item to the normal foreground, by
		 * marking against an empty list.
		 */
		private void clearErrorMessage() {
			setMessage(Messages.getString("ExportPlanWizard.11")); //$NON-NLS-1$
			markEntries(treeViewer.getTree().getItems(), new ArrayList<Object>());
		}

		private void createLeftGroup(Composite base) {
			Group leftSide = new Group(base, SWT.NONE);
			leftSide.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			leftSide.setLayout(new GridLayout(1, false));
			leftSide.setText(Messages.getString("ExportPlanWizard.9")); //$NON-NLS-1$

			GridData leftSideGroupGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			leftSide.setLayoutData(leftSideGroupGridData);
			leftSide.setLayout(new GridLayout(1, false));
			// The project tree provider supplies both the children and the labels, and the
			// viewer's input is the exported section.
			treeViewer = new UsableCheckboxTreeViewer(leftSide);
			treeViewer.activateSelectionContextMenu();

			treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			ProjectTreeContentProvider contentProvider = new ProjectTreeContentProvider(null);
			treeViewer.setContentProvider(contentProvider);
			treeViewer.setLabelProvider(contentProvider);
			treeViewer.setInput(exportedSection);

			treeViewer.setSorter(ProjectViewSorter.getSingleton());

			// Hides every element not collected in exportElements, so the tree shows only
			// exportable plans and, for a whole-section export, the subsections that contain
			// plans.
			treeViewer.addFilter(new ViewerFilter() {
				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {
					return ExportPlanWizard.this.exportElements.contains(element);

				}
			});

			treeViewer.expandAll();

			treeViewer.addSelectionChangedListener(this);
			treeViewer.addCheckStateListener(this);
		}

		private void createLowerGroup(Composite base) {
			Group lowerSide = new Group(base, SWT.NONE);
			lowerSide.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			lowerSide.setLayout(new GridLayout(2, false));
			lowerSide.setText(Messages.getString("ExportPlanWizard.10")); //$NON-NLS-1$
			txtPathName = new Text(lowerSide, SWT.BORDER | SWT.SINGLE);
			// The path can change only through the folder button, whose handler then re-validates
			// everything.
			txtPathName.setEditable(false);
			txtPathName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

			// The remembered path is restored only when the library preference for a default file
			// system path is off.
			if (previouslySelectedPath != null) {
				if (!VELREVIAEclipseLibPlugin.getDefault().getPreferenceStore()
						.getBoolean("defaultFileSystemPath.IsEnabled")) {

					txtPathName.setText(previouslySelectedPath);
				}
			}

			Button btnSelectPath = new Button(lowerSide, SWT.NONE);
			btnSelectPath.setImage(Icons.getImageForFileFolder());
			btnSelectPath.setToolTipText(Messages.getString("ExportPlanWizard.12")); //$NON-NLS-1$

			// The page handles the click itself, in widgetSelected.
			btnSelectPath.addSelectionListener(this);
		}

		private void createRightGroup(Composite base) {
			Group rightSide = new Group(base, SWT.NONE);
			rightSide.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			rightSide.setLayout(new GridLayout(1, false));
			rightSide.setText(Messages.getString("ExportPlanWizard.13")); //$NON-NLS-1$

			txtFileName = new Text(rightSide, SWT.BORDER | SWT.SINGLE);
			// Stays disabled until a single checked element is selected; selectionChanged then
			// enables it and fills in that element's current name.
			txtFileName.setEnabled(false);
			txtFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			txtFileName.setText(""); //$NON-NLS-1$
			// modifyText validates every keystroke, so the code that calls setText detaches this
			// listener first.
			txtFileName.addModifyListener(this);
		}

		/**
		 * Records in existingFiles whether the directory for section already exists. It takes the
		 * part of the target path beyond the chosen root, splits it on slashes or backslashes and
		 * tests each longer prefix, so the last test, the section's own directory, decides.
		 * Example: root /out and target /out/A/B/ give the suffix /A/B/, the parts "", A and B,
		 * and tests of /out/A and then /out/A/B.
		 */
		private boolean checkExistence(ISection section) {
			boolean ok = false;

			String newPathName = page.getPathName();
			String pathName = getTargetPathName(newPathName, exportedSection, section);

			// getTargetPathName always starts its result with the root path passed in, so this
			// substring is the part below the root.
			String diffString = pathName.substring(newPathName.length());

			// The Java literal yields a regular expression that matches either a backslash or a
			// forward slash.
			String seperator = "\\\\|/"; //$NON-NLS-1$
			String[] pathParts = diffString.split(seperator);
			Collection<String> splittedString = Arrays.asList(pathParts);

			for (String subDirectoryName : splittedString) {
				if (!subDirectoryName.equals("")) { //$NON-NLS-1$
					if (!newPathName.endsWith(File.separator)) {
						newPathName = newPathName.concat(File.separator);
					}

					newPathName = newPathName + subDirectoryName;
					File newDirectory = new File(newPathName);
					if (newDirectory.exists()) {
						existingFiles.add(section);
					} else {
						existingFiles.remove(section);
					}
				}
			}

			return ok;
		}

		/**
		 * Computes the directory the plan would go to and lets the trial write in
		 * noFileUnderSubDirectory decide, so this check touches the disk.
		 */
		private boolean isFileExportable(IPlan planFile) {
			boolean ok = false;

			String targetPathName = getTargetPathName(page.getPathName(), exportedSection, projectAgent
					.getSectionManager().getParentSection(planFile));
			String diffString = targetPathName.substring(page.getPathName().length());
			ok = noFileUnderSubDirectory(planFile, page.getPathName(), targetPathName, diffString);

			return ok;
		}

		/**
		 * Looks for a clash between the element's export name and the accepted names of its
		 * siblings: plans in plansToExport and sections in directoriesToExport under the same
		 * parent. For a plan, the compared name includes the extension. For a section, it is the
		 * accepted export name, or else the portable form of the section name. Returns true when
		 * no sibling has the same name.
		 */
		private boolean isNameValid(Object element) {

			boolean ok = true;

			if (element instanceof IPlan) {
				IPlan plan = (IPlan) element;
				String comparedName = getFileNameAndExtension(plan, null);
				ISection parentSection = projectAgent.getSectionManager().getSection(plan.getSectionUID());

				// For all children plans of parentSection
				for (IPlan childPlan : projectAgent.getFrameSectionManager().getChildPlans(parentSection)) {
					// The identity check skips the plan itself, so its own accepted name never
					// counts as a clash.
					if (plan != childPlan && plansToExport.containsKey(childPlan)) {
						String planName = plansToExport.get(childPlan);
						if (comparedName.equals(planName)) {
							ok = false;
							break;
						}
					}
				}

				// For all children Sections of parentSection
				for (ISection childSection : projectAgent.getFrameSectionManager().getChildSections(parentSection)) {
					if (directoriesToExport.containsKey(childSection)) {
						String sectionName = directoriesToExport.get(childSection);
						if (comparedName.equals(sectionName)) {
							ok = false;
							break;
						}
					}
				}
			} else {

				if (element instanceof ISection) {
					ISection section = (ISection) element;
					String comparedName = getLegalName(section.getSectionName());
					if (directoriesToExport.containsKey(section)) {
						comparedName = directoriesToExport.get(section);
					}
					ISection parentSection = projectAgent.getSectionManager().getSection(section.getParentUID());

					// For all children Sections of parentSection
					for (ISection childSection : projectAgent.getFrameSectionManager().getChildSections(parentSection)) {
						// The section itself is skipped by identity, as for plans above.
						if (section != childSection && directoriesToExport.containsKey(childSection)) {
							String sectionName = directoriesToExport.get(childSection);
							if (comparedName.equals(sectionName)) {
								ok = false;
								break;
							}
						}
					}

					// For all children plans of parentSection
					for (IPlan childPlan : projectAgent.getFrameSectionManager().getChildPlans(parentSection)) {
						if (plansToExport.containsKey(childPlan)) {
							String planName = plansToExport.get(childPlan);
							if (comparedName.equals(planName)) {
								ok = false;
								break;
							}
						}
					}
				}
			}

			return ok;
		}

		/**
		 * Walks the tree items and their children recursively. Items whose data is in the list
		 * turn red, and every other item gets the tree's normal foreground, so old marks are
		 * cleared in the same pass.
		 */
		private void markEntries(TreeItem[] items, Collection<Object> plansWithError) {
			for (TreeItem item : items) {
				if (plansWithError.contains(item.getData())) {
					item.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
				} else {
					item.setForeground(treeViewer.getTree().getForeground());
				}
				markEntries(item.getItems(), plansWithError);
			}
		}

		/**
		 * Performs a trial write for one plan. It first creates each missing directory between the
		 * chosen root and the target directory. If the plan file is not there yet, it saves a copy
		 * through savePlanFile and then deletes the directories on the way back up. It returns
		 * false when a directory cannot be created or the trial save fails. When the file already
		 * exists, it records the plan in existingFiles and returns true without writing.
		 */
		private boolean noFileUnderSubDirectory(IPlan planFile, String pathString, String targetFileString,
				String diffString) {

			String seperator = "\\\\|/"; //$NON-NLS-1$
			String[] splittedString = diffString.split(seperator);

			String newPathName = pathString;

			for (String str : splittedString) {
				if (!str.equals("")) { //$NON-NLS-1$
					if (!newPathName.endsWith(File.separator)) {
						newPathName = newPathName.concat(File.separator);
					}

					String pName = newPathName + str;
					File newDirectory = new File(pName);

					if (!newDirectory.exists()) {
						if (!newDirectory.mkdirs()) {

							String dirStr = targetFileString;
							String comparedStr = page.getPathName();

							if (!comparedStr.endsWith(File.separator)) {
								comparedStr = comparedStr.concat(File.separator);
							}

							// Deletes directories from the target upward until the path no longer
							// sorts after the root with its trailing separator. Example: root /out
							// and target /out/A/B/ give comparedStr /out/. The loop deletes
							// /out/A/B/, then finds nothing at /out/A/B, the same folder after the
							// slash is trimmed, deletes /out/A and stops at /out, which sorts
							// before /out/.
							while (dirStr.compareTo(comparedStr) > 0) {
								// delete directories until comparedStr is reached
								File directory = new File(dirStr);
								if (directory.exists()) {
									try {
										FileHelper.deleteExistingFileOrDirectory(directory);
									} catch (JvmExternalResourceInteractionException e) {
										logger.warn("Didn't succeed in deleting directory: " //$NON-NLS-1$
												+ directory.toString());
									}
								}

								// With no separator left the path becomes empty, which sorts
								// before any non-empty root and ends the loop.
								if (dirStr.lastIndexOf(File.separator) >= 0) {
									dirStr = dirStr.substring(0, dirStr.lastIndexOf(File.separator));
								} else {
									dirStr = "";
								}
							}

							return false;

						}
					}
					newPathName = pName;
				}
			}
			// getTargetPathName ends its result with a separator unless it returned the root path
			// itself, so the file name is joined either way.
			String fileString = targetFileString;

			if (fileString.endsWith(File.separator)) {
				fileString = fileString + getFileNameAndExtension(planFile, null);
			} else {
				fileString = fileString + File.separator + getFileNameAndExtension(planFile, null);
			}
			File file = new File(fileString);

			// The trial save runs only for a file that is not there yet; savePlanFile deletes its
			// copy and the loop below removes the directories, so success here shows only that
			// this location can be written.
			if (!file.exists()) {
				boolean savedPlanFile = savePlanFile(planFile, fileString);

				String dirStr = targetFileString;
				String comparedStr = page.getPathName();

				if (!comparedStr.endsWith(File.separator)) {
					comparedStr = comparedStr.concat(File.separator);
				}

				while (dirStr.compareTo(comparedStr) > 0) {
					// delete directories until comparedStr is reached
					File directory = new File(dirStr);
					if (directory.exists()) {
						try {
							FileHelper.deleteExistingFileOrDirectory(directory);
						} catch (JvmExternalResourceInteractionException e) {
							logger.warn("Didn't succeed in deleting directory: " + directory.toString()); //$NON-NLS-1$
						}
					}

					if (dirStr.lastIndexOf(File.separator) >= 0) {
						dirStr = dirStr.substring(0, dirStr.lastIndexOf(File.separator));
					} else {
						dirStr = "";
					}
				}
				// The plan's flag in existingFiles reflects only the latest trial.
				existingFiles.remove(planFile);
				return savedPlanFile;
			} else {
				existingFiles.add(planFile);
				return true;
			}
		}

		/**
		 * Joins the names of the rejected plans and sections with commas into the localized
		 * name-not-valid text and shows it as an error.
		 */
		private void reportExportErrorMessage(Collection<Object> reportedElements) {
			String notExportedElementsNames = ""; //$NON-NLS-1$
			String errorMessage = ""; //$NON-NLS-1$

			for (Iterator<Object> it = reportedElements.iterator(); it.hasNext();) {
				Object object = it.next();

				if (object instanceof IPlan) {
					IPlan plan = (IPlan) object;
					notExportedElementsNames += plan.getPlanName();
				}

				if (object instanceof ISection) {
					ISection section = (ISection) object;
					notExportedElementsNames += section.getSectionName();
				}

				if (it.hasNext()) {
					notExportedElementsNames += ", "; //$NON-NLS-1$
				}
			}
			errorMessage += NLS.bind(Messages.getString("ExportPlanWizard.nameNotValid", Locale //$NON-NLS-1$
					.getDefault()), notExportedElementsNames);
			setMessage(errorMessage, IMessageProvider.ERROR);
		}

		/**
		 * Uses the same comma join for elements whose target already exists and shows it as a
		 * warning.
		 */
		private void reportExistingFilesMessage(Collection<Object> reportedElements) {
			String notExportedElementsNames = ""; //$NON-NLS-1$
			String errorMessage = ""; //$NON-NLS-1$

			for (Iterator<Object> it = reportedElements.iterator(); it.hasNext();) {
				Object object = it.next();

				if (object instanceof IPlan) {
					IPlan plan = (IPlan) object;
					notExportedElementsNames += plan.getPlanName();
				}

				if (object instanceof ISection) {
					ISection section = (ISection) object;
					notExportedElementsNames += section.getSectionName();
				}

				if (it.hasNext()) {
					notExportedElementsNames += ", "; //$NON-NLS-1$
				}
			}
			errorMessage += NLS.bind(Messages.getString("ExportPlanWizard.objectsExist", Locale //$NON-NLS-1$
					.getDefault()), notExportedElementsNames);
			setMessage(errorMessage, IMessageProvider.WARNING);

		}

		/**
		 * Runs on every edit of the name field, and only for a single selection. A legal plan
		 * name, one that the portable-name conversion leaves unchanged, gets the extension and is
		 * accepted. The text is then rewritten with the listener detached, so setText does not
		 * call this method again, and the cursor is placed before the extension. Example: typing
		 * report for a plan whose extension is xml stores report.xml and puts the cursor at index
		 * 6.
		 */
		@Override
		public void modifyText(ModifyEvent e) {
			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();

			if (selection.size() == 1) {
				Object selectedObject = selection.getFirstElement();

				if (selectedObject instanceof IPlan) {
					IPlan plan = (IPlan) selectedObject;
					String fileName = txtFileName.getText().trim();

					if (isNameLegal(fileName)) {

						fileName = getFileNameAndExtension(plan, fileName);
						addPlanToExportList(plan, fileName);
						txtFileName.removeModifyListener(this);
						txtFileName.setText(fileName);
						txtFileName.setSelection(fileName.lastIndexOf(".")); //$NON-NLS-1$
						txtFileName.addModifyListener(this);
					} else {
						// An illegal name is kept in notExportedPlans, with the extension added
						// unless the text already ends with those characters, so the field can
						// show it again later.
						String fileExtension = getFileExtension(plan);

						if (!fileName.endsWith(fileExtension)) {
							fileName = fileName + "." + fileExtension; //$NON-NLS-1$
						}
						removePlanFromExportList(plan, fileName);
					}

				}

				if (selectedObject instanceof ISection) {
					ISection section = (ISection) selectedObject;
					String directoryName = txtFileName.getText().trim();

					// For a legal directory name, the section is accepted under that name and
					// every plan and subsection below it is accepted again under its default name.
					// For an illegal name, the section is rejected and each accepted descendant is
					// moved to the rejected maps.
					if (isNameLegal(directoryName)) {

						addDirectoryToExportList(section, directoryName);
						Collection<IPlan> plans = getAllChildPlans(section);

						for (IPlan plan : plans) {
							addPlanToExportList(plan, plan.getPlanName());
						}

						Collection<ISection> sections = getAllChildSections(section);
						for (ISection childSection : sections) {
							addDirectoryToExportList(childSection, childSection.getSectionName());
						}

					} else {
						removeDirectoryFromExportList(section, directoryName);

						Collection<IPlan> plans = getAllChildPlans(section);
						for (IPlan plan : plans) {
							if (plansToExport.containsKey(plan)) {
								removePlanFromExportList(plan, plansToExport.get(plan));
							}
						}

						Collection<ISection> sections = getAllChildSections(section);
						for (ISection childSection : sections) {
							if (directoriesToExport.containsKey(childSection)) {
								removeDirectoryFromExportList(childSection, childSection.getSectionName());
							}
						}
					}
				}

				// After the maps are edited, validity, the message and the tree marks are
				// recomputed for the selected element and its branch.
				checkExportValidity(selection.getFirstElement());
				updateMessageAndCleanMaps();
			}

		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		/**
		 * Only the path button registers this listener, so a click chooses a folder and then
		 * re-validates every checked element against it.
		 */
		@Override
		public void widgetSelected(SelectionEvent e) {
			choosePath();
			checkOverallExportValidity();
		}

		/**
		 * Updates the export maps when a tree item is checked or unchecked. Checking a section
		 * accepts it along with every exportable plan and plan-bearing subsection below it, while
		 * a plan is handled on its own. Validity and the message are then recomputed, and the
		 * toggled element is selected so the name field shows it.
		 */
		@Override
		public void checkStateChanged(CheckStateChangedEvent event) {

			// A shortcut, taken at most once until everything is unchecked again. The candidate
			// list holds the exported section's direct plan-bearing subsections and, when there
			// are fewer than two of these, its exportable direct plans. When the list has more
			// than two entries and its first two are already checked, as after setAllChecked, the
			// whole checked set is validated at once.
			if (oldNumberOfCheckedRootElements == 0) {
				ArrayList<IFrameData> children = new ArrayList<IFrameData>();

				children.addAll(getAllDirectChildSections(exportedSection));
				if (children.size() < 2) {
					children.addAll(getAllDirectChildPlans(exportedSection));
				}

				if (children.size() > 2 && treeViewer.getChecked(children.get(0))
						&& treeViewer.getChecked(children.get(1))) {
					checkOverallExportValidity();
					updateMessageAndCleanMaps();
					treeViewer.setSelection(new StructuredSelection(event.getElement()));
					oldNumberOfCheckedRootElements = 1;
					return;
				}
			}

			Object element = event.getElement();

			if (element instanceof ISection) {

				ISection section = (ISection) element;

				if (event.getChecked()) {
					addDirectoryToExportList(section, section.getSectionName());

					Collection<IPlan> plans = getAllChildPlans(section);

					for (IPlan plan : plans) {
						addPlanToExportList(plan, getFileNameAndExtension(plan, null));
					}

					Collection<ISection> sections = getAllChildSections(section);
					for (ISection childSection : sections) {
						addDirectoryToExportList(childSection, childSection.getSectionName());
					}

				} else {
					// Unchecking takes the section and each plan below it out of both maps; a
					// subsection is cleared only when it was in the accepted map.
					removeDirectoryFromExportList(section, section.getSectionName());
					if (notExportedDirectories.containsKey(section)) {
						notExportedDirectories.remove(section);
					}

					Collection<IPlan> plans = getAllChildPlans(section);
					for (IPlan plan : plans) {
						if (plansToExport.containsKey(plan)) {
							removePlanFromExportList(plan, plansToExport.get(plan));
						}
						if (notExportedPlans.containsKey(plan)) {
							notExportedPlans.remove(plan);
						}
					}

					Collection<ISection> sections = getAllChildSections(section);
					for (ISection childSection : sections) {
						if (directoriesToExport.containsKey(childSection)) {
							removeDirectoryFromExportList(childSection, childSection.getSectionName());
							if (notExportedDirectories.containsKey(childSection)) {
								notExportedDirectories.remove(childSection);
							}
						}
					}
				}
			} else {

				if (element instanceof IPlan) {
					IPlan plan = (IPlan) element;
					if (event.getChecked()) {
						addPlanToExportList(plan, getFileNameAndExtension(plan, null));
					} else {
						removePlanFromExportList(plan, plan.getPlanName());
					}
				}
			}

			checkExportValidity(element);
			updateMessageAndCleanMaps();
			updatePageComplete();

			// Selecting the toggled element fires selectionChanged, which loads its name into the
			// field.
			treeViewer.setSelection(new StructuredSelection(event.getElement()));
		}

		/**
		 * Loads the single selected element's current name into the name field, which is enabled
		 * only when the element is checked. For an unchecked element, it shows the raw name,
		 * disables the field and forgets any rejected name. The modify listener is detached
		 * meanwhile, so these setText calls are not treated as edits. When nothing is checked, it
		 * resets the counter, both rejected maps, the plan map and the message.
		 */
		@Override
		public void selectionChanged(SelectionChangedEvent event) {

			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();

			if (selection.size() == 1) {

				txtFileName.removeModifyListener(this);
				if (selection.getFirstElement() instanceof IPlan) {

					IPlan plan = (IPlan) selection.getFirstElement();
					if (treeViewer.getChecked(plan)) {
						txtFileName.setEnabled(true);
						String fileName = getPlanName(plan);
						if (notExportedPlans.containsKey(plan)) {
							fileName = notExportedPlans.get(plan);
						}
						if (!txtFileName.getText().equals(fileName)) {
							txtFileName.setText(fileName);
							txtFileName.setSelection(fileName.lastIndexOf(".")); //$NON-NLS-1$
						}
					} else {
						txtFileName.setText(plan.getPlanName());
						txtFileName.setEnabled(false);
						if (notExportedPlans.containsKey(plan)) {
							notExportedPlans.remove(plan);
						}
					}
				}

				if (selection.getFirstElement() instanceof ISection) {

					ISection section = (ISection) selection.getFirstElement();

					if (treeViewer.getChecked(section)) {
						txtFileName.setEnabled(true);
						String directoryName = getDirectoryName(section);
						if (notExportedDirectories.containsKey(section)) {
							directoryName = notExportedDirectories.get(section);
						}
						if (!txtFileName.getText().equals(directoryName)) {
							txtFileName.setText(directoryName);
						}
					} else {
						txtFileName.setText(section.getSectionName());
						txtFileName.setEnabled(false);
						if (notExportedDirectories.containsKey(section)) {
							notExportedDirectories.remove(section);
						}
					}
				}
				txtFileName.addModifyListener(this);

			} else {
				txtFileName.setEnabled(false);
			}

			if (treeViewer.getCheckedElements().length == 0) {
				this.oldNumberOfCheckedRootElements = 0;
				notExportedDirectories.clear();
				plansToExport.clear();
				notExportedPlans.clear();
				clearErrorMessage();
			}

			updatePageComplete();
		}

		public String getPageId() {
			return pageId;
		}

		/**
		 * Finish is enabled only when at least one plan is accepted and the path text names an
		 * existing absolute directory; an empty path is not absolute, so it fails.
		 */
		private void updatePageComplete() {
			boolean isComplete = true;

			isComplete &= !plansToExport.isEmpty();
			File chosenDirectory = new File(txtPathName.getText());
			chosenDirectory.isAbsolute();
			isComplete &= chosenDirectory.isAbsolute() && chosenDirectory.isDirectory();

			setPageComplete(isComplete);
		}

		private void readSettings(IVelreviaMemento memento) {
			previouslySelectedPath = memento.getString(SETTING_PREVIOUS_PATH);
		}

		/**
		 * Called from performFinish only after createPlanAndDirectory has returned normally.
		 */
		private void saveSettings(IVelreviaMemento memento) {
			memento.putString(SETTING_PREVIOUS_PATH, getPathName());

		}
	}

	/**
	 * Holds the controller extension obtained for one plan so that a finally block can close it,
	 * and records the error message when obtaining it fails.
	 */
	private static class ControllerExtensionContainer {

		private IExternalPlanImporterExporterControllerExtension ctrl;
		private String errorMessage;

		public IExternalPlanImporterExporterControllerExtension getControllerExtension() {
			return ctrl;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setControllerExtension(IExternalPlanImporterExporterControllerExtension ctrl) {
			this.ctrl = ctrl;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}

	/**
	 * Key of this wizard's child in the project's local settings.
	 */
	public static final String wizardID = "com.velrevia.cockpit.frame.client.project.datainterchange.plan.ExportPlanWizard"; //$NON-NLS-1$

	private static final ILogger logger = Logger.getLogger(ExportPlanWizard.class);
	private static final String name = Messages.getString("ExportPlanWizard.0"); //$NON-NLS-1$

	/**
	 * Accepted directories, mapped to the directory name used on disk; addDirectoryToExportList
	 * stores it in portable form.
	 */
	private final Map<ISection, String> directoriesToExport;
	/**
	 * Rejected directories, mapped to the name that failed, so the field can show it again. Only
	 * the add and remove helpers put into either map of a pair, and each takes the element out of
	 * the other map, so no element is in both.
	 */
	private final Map<ISection, String> notExportedDirectories;
	/**
	 * Accepted plans and their export file names; performFinish exports exactly these keys.
	 */
	private final Map<IPlan, String> plansToExport;
	/**
	 * Rejected plans with their rejected names, paired with plansToExport in the same way as the
	 * directory maps.
	 */
	private final Map<IPlan, String> notExportedPlans;
	private final IFrameProjectAgent projectAgent;
	/**
	 * Set from exceptions during performFinish; when it is non-null after the run, an error dialog
	 * is shown and the wizard stays open.
	 */
	private String errorMsg;

	private final ISection exportedSection;
	/**
	 * The elements the tree may show, filled once by init.
	 */
	private Collection<Object> exportElements;

	private ExportPlanPage page;
	/**
	 * Plans and sections whose target already exists on disk; they feed the warning when no name
	 * is rejected.
	 */
	private Set<Object> existingFiles = new HashSet<Object>();

	/**
	 * Exports a whole section: the candidates are all exportable plans at any depth below it and
	 * all plan-bearing subsections.
	 */
	protected ExportPlanWizard(IFrameProjectAgent projectAgent, ISection section) {
		this.projectAgent = projectAgent;
		this.exportedSection = section;
		this.directoriesToExport = new HashMap<ISection, String>();
		this.notExportedDirectories = new HashMap<ISection, String>();
		this.plansToExport = new HashMap<IPlan, String>();
		this.notExportedPlans = new HashMap<IPlan, String>();

		Collection<IPlan> plans = getAllChildPlans(section);
		Collection<ISection> sections = getAllChildSections(section);

		init(plans, sections);
	}

	/**
	 * Exports one plan: the candidates are that plan, when it is exportable, and the section
	 * itself.
	 */
	protected ExportPlanWizard(IFrameProjectAgent projectAgent, ISection section, IPlan plan) {
		this.projectAgent = projectAgent;
		this.exportedSection = section;
		this.directoriesToExport = new HashMap<ISection, String>();
		this.notExportedDirectories = new HashMap<ISection, String>();
		this.plansToExport = new HashMap<IPlan, String>();
		this.notExportedPlans = new HashMap<IPlan, String>();

		Collection<IPlan> plans = Collections.singletonList(plan);
		Collection<ISection> sections = Collections.singletonList(section);
		init(plans, sections);
	}

	/**
	 * Creates the page and at once restores its settings from the wizard's memento child, before
	 * the page builds its controls.
	 */
	@Override
	public void addPages() {
		super.addPages();

		page = new ExportPlanPage();

		addPage(page);

		// Restore page settings from local settings
		IVelreviaMemento wizardMemento = getOrCreateMementoChild(projectAgent.getFrameLocalSettings(), wizardID);
		IVelreviaMemento pageMemento = getOrCreateMementoChild(wizardMemento, page.getPageId());
		page.readSettings(pageMemento);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Copies the accepted plans under the chosen path inside a progress dialog. It returns false,
	 * keeping the wizard open, when any error was recorded. The runnable is run with fork and
	 * cancel both false, so it executes in the UI thread, where the overwrite prompts in
	 * createPlanAndDirectory open their dialogs.
	 */
	@Override
	public boolean performFinish() {
		final String path = page.getPathName();
		// One work unit per accepted plan, matching one progress report per plan in
		// createPlanAndDirectory.
		final int workUnits = this.plansToExport.size();
		errorMsg = null;
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());

		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				IProgressDisplay progressDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);

				progressDisplay.beginQuantifiedTask(Messages.getString("DataInterchangeWizard.9", Locale //$NON-NLS-1$
						.getDefault()), workUnits, false);
				try {

					// Settings are saved only when this returns normally; an
					// InvocationTargetException skips saving and becomes errorMsg.
					createPlanAndDirectory(path, progressDisplay, monitor);

					// Save page settings to local settings
					IVelreviaMemento wizardMemento = getOrCreateMementoChild(projectAgent.getFrameLocalSettings(),
							wizardID);
					IVelreviaMemento pageMemento = getOrCreateMementoChild(wizardMemento, page.getPageId());
					page.saveSettings(pageMemento);

				} catch (InvocationTargetException e) {
					errorMsg = e.getMessage();
				}
				progressDisplay.endTask();
			}
		};
		try {
			dialog.setOpenOnRun(true);
			dialog.run(false, false, runnable);
		} catch (InvocationTargetException e) {
			errorMsg = e.getMessage();
			logger.error("could not copy plan", e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			errorMsg = e.getMessage();
			logger.error("InterruptedException", e); //$NON-NLS-1$
		}

		// errorMsg may come from the runnable's own catch or from dialog.run.
		if (errorMsg != null) {
			MessageDialog mDialog = new MessageDialog(this.getShell(), Messages.getString("ExportPlanWizard.17"), //$NON-NLS-1$
					null, errorMsg, MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0);
			mDialog.open();
			return false;
		}

		return true;
	}

	/**
	 * Accepts a section under the portable form of the given name and clears any rejected entry
	 * for it.
	 */
	private void addDirectoryToExportList(ISection section, String nameOfSection) {

		directoriesToExport.put(section, getLegalName(nameOfSection));
		if (notExportedDirectories.containsKey(section)) {
			notExportedDirectories.remove(section);
		}

	}

	/**
	 * Rejects a section under the given name as passed, whether or not it was accepted before.
	 */
	private void removeDirectoryFromExportList(ISection section, String nameOfSection) {

		if (directoriesToExport.containsKey(section)) {
			notExportedDirectories.put(section, nameOfSection);
			directoriesToExport.remove(section);
		} else {
			notExportedDirectories.put(section, nameOfSection);
		}

	}

	/**
	 * Accepts a plan under the portable form of the given name and clears any rejected entry for
	 * it.
	 */
	private void addPlanToExportList(IPlan plan, String planName) {

		plansToExport.put(plan, getLegalName(planName));
		if (notExportedPlans.containsKey(plan)) {
			notExportedPlans.remove(plan);
		}
	}

	/**
	 * Rejects a plan under the given name as passed, whether or not it was accepted before.
	 */
	private void removePlanFromExportList(IPlan plan, String planName) {

		if (plansToExport.containsKey(plan)) {
			notExportedPlans.put(plan, planName);
			plansToExport.remove(plan);
		} else {
			notExportedPlans.put(plan, planName);
		}
	}

	/**
	 * Handles each accepted plan in the map's iteration order. It builds the file name with
	 * extension, derives the target directory from the section path and creates it, gets an
	 * exporter controller extension for the plan, and copies the plan file to the target. A
	 * failure to obtain the extension or to copy ends the whole loop with an
	 * InvocationTargetException, and the finally block closes any extension it obtained.
	 */
	private void createPlanAndDirectory(String exportedPath, IProgressDisplay progressDisplay, IProgressMonitor monitor)
			throws InvocationTargetException {

		// Set by the second button of the overwrite prompt, so later existing files are replaced
		// without asking.
		boolean overWriteAll = false;
		// Set by the fourth button; the loop ends before the next plan.
		boolean cancel = false;

		int workReported = 0;
		Iterator<IPlan> planIterator = this.plansToExport.keySet().iterator();
		while (planIterator.hasNext() && !cancel) {
			Object object = planIterator.next();
			IPlan plan = (IPlan) object;
			String fileName = getFileNameAndExtension(plan, this.plansToExport.get(plan));

			// workReported counts the plans started so far.
			progressDisplay.reportQuantifiedProgress(workReported++, fileName);

			String pathName = getTargetPathName(exportedPath, exportedSection, this.projectAgent.getSectionManager()
					.getParentSection(plan));

			File directory = new File(pathName);

			if (!directory.exists()) {
				boolean success = directory.mkdirs();
				if (!success) {
					logger.warn("didn't succeed in creating directory: " + directory.getAbsolutePath()); //$NON-NLS-1$
				}
			}

			// The name is joined to the target directory unless it already carries a path.
			fileName = ExportPlanWizard.getRealFileName(pathName, fileName);

			/*
			 * The plan agent provides a controller extension for the plan to be exported. It is queried for the
			 * plan file, which is then copied to the target.
			 * 
			 * The controller extension has to be closed at the end.
			 */

			ControllerExtensionContainer cec = new ControllerExtensionContainer();

			try {
				cec.setControllerExtension(this.projectAgent.getPlanImporterExporterManager().getExporter(plan,
						new JFaceProgressMonitorToProgressDisplayAdapter(monitor)));
			} catch (PlanAgentManager.EXPlanAgentLaunchException e) {
				cec.setErrorMessage(e.getLocalizedMessage());
				logger.error("could not copy plan", e); //$NON-NLS-1$
				throw new InvocationTargetException(e);
			} catch (EXWriteAccessDeniedException e) {
				cec.setErrorMessage(e.getLocalizedMessage());
				logger.error("could not copy plan", e); //$NON-NLS-1$
				throw new InvocationTargetException(e);
			}

			IExternalPlanImporterExporterControllerExtension ctrl = cec.getControllerExtension();
			File original = ctrl.getPlanFile();

			File copy = new File(fileName);

			try {

				boolean doIt = false;

				// The prompt's buttons are mapped by index: 0 overwrites this file, 1 overwrites
				// this file and every later one, and 3 skips this file and ends the loop. Any
				// other answer skips only this file.
				if (copy.exists() && !overWriteAll) {
					MessageDialog overwriteDialog = new MessageDialog(this.getShell(),
							Messages.getString("ExportPlanWizard.2"), null, //$NON-NLS-1$
							Messages.getString("ExportPlanWizard.3") + copy.getName() //$NON-NLS-1$
									+ Messages.getString("ExportPlanWizard.4"), MessageDialog.WARNING, //$NON-NLS-1$
							new String[] { Messages.getString("ExportPlanWizard.5"), //$NON-NLS-1$
									Messages.getString("ExportPlanWizard.6"), Messages.getString("ExportPlanWizard.7"), //$NON-NLS-1$//$NON-NLS-2$
									Messages.getString("ExportPlanWizard.8") }, 0); //$NON-NLS-1$
					overwriteDialog.open();
					int answer = overwriteDialog.getReturnCode();

					if (answer == 0) {
						doIt = true;
					} else if (answer == 1) {// YES_TO_ALL
						overWriteAll = true;
					} else if (answer == 3) {
						cancel = true;
					}

				} else {
					doIt = true;
				}

				if (doIt || overWriteAll) {

					// Makes sure the copy's own parent exists; it can differ from pathName when
					// the file name already carried a path. A failed mkdirs is logged only when
					// the directory is still missing.
					String targetDirName = copy.getParent();
					if (targetDirName != null) {
						File dir = new File(targetDirName);
						boolean success = dir.mkdirs();
						if (!success && !dir.exists()) {
							logger.warn("didn't succeed in creating file: " + targetDirName); //$NON-NLS-1$
						}
					}

					// An existing target is deleted first; a failed delete is only logged, and the
					// copy is still attempted.
					if (copy.exists()) {
						try {
							FileHelper.deleteExistingFileOrDirectory(copy);
						} catch (JvmExternalResourceInteractionException e) {
							logger.warn("didn't succeed in deleting file: " + copy.toString()); //$NON-NLS-1$
						}
					}

					DataCopyHelper.copyFile(original, copy);
				}
			} catch (JvmExternalResourceInteractionException e) {
				logger.error("error while copying data", e); //$NON-NLS-1$
				throw new InvocationTargetException(e);

			} finally {
				if (cec.getControllerExtension() != null) {
					cec.getControllerExtension().close();
				}
			}
		}

	}

	/**
	 * Direct child plans of section whose plan agent is available, as judged by isPlanExportable.
	 */
	private Collection<IPlan> getAllDirectChildPlans(ISection section) {
		Collection<IPlan> plans = new ArrayList<IPlan>();
		for (IPlan plan : projectAgent.getFrameSectionManager().getChildPlans(section)) {
			if (isPlanExportable(plan)) {
				plans.add(plan);
			}

		}
		return plans;
	}

	/**
	 * Collects all exportable plans at any depth below section, depth first, with each section's
	 * direct plans before those of its subsections.
	 */
	private Collection<IPlan> getAllChildPlans(ISection section) {
		Collection<IPlan> plans = new ArrayList<IPlan>();
		plans.addAll(getAllDirectChildPlans(section));

		for (ISection childSection : projectAgent.getFrameSectionManager().getChildSections(section)) {
			plans.addAll(getAllChildPlans(childSection));
		}

		return plans;
	}

	/**
	 * Whether the plans under a section are exportable is not checked here.
	 */
	private Collection<ISection> getAllDirectChildSections(ISection section) {
		Collection<ISection> sections = new ArrayList<ISection>();

		// Choose only child sections containing plans (directly or indirectly)
		for (ISection s : projectAgent.getFrameSectionManager().getChildSections(section)) {
			if (!projectAgent.getFrameSectionManager().getAllPlansUnderSection(s).isEmpty()) {
				sections.add(s);
			}
		}

		return sections;
	}

	/**
	 * Recurses through every subsection, including those without plans, but adds only plan-bearing
	 * ones; each is added once, through its parent's direct list.
	 */
	private Collection<ISection> getAllChildSections(ISection section) {
		Collection<ISection> sections = new ArrayList<ISection>();
		sections.addAll(getAllDirectChildSections(section));

		for (ISection childSection : projectAgent.getFrameSectionManager().getChildSections(section)) {
			sections.addAll(getAllChildSections(childSection));
		}

		return sections;
	}

	/**
	 * All export names pass through this portable-file-name conversion.
	 */
	private static String getLegalName(String planOrDirName) {
		return FileHelper.convertStringToPortableFileName(planOrDirName);
	}

	/**
	 * A name counts as legal only if the conversion leaves it exactly unchanged, so any character
	 * the conversion alters makes it illegal.
	 */
	public boolean isNameLegal(String elementName) {
		boolean ok = false;
		String legalName = getLegalName(elementName);

		if (legalName.equals(elementName)) {
			ok = true;
		}
		return ok;
	}

	/**
	 * Order of precedence: the accepted name, then the rejected name, then the portable form of
	 * the section name. getTargetPathName uses this, so renaming a section changes the paths of
	 * everything below it.
	 */
	private String getDirectoryName(ISection section) {
		String directoryName = getLegalName(section.getSectionName());
		if (directoriesToExport.containsKey(section)) {
			directoryName = directoriesToExport.get(section);
		} else if (notExportedDirectories.containsKey(section)) {
			directoryName = notExportedDirectories.get(section);
		}
		return directoryName;
	}

	/**
	 * Uses the same order of precedence for plans; selectionChanged shows the result in the name
	 * field.
	 */
	private String getPlanName(IPlan plan) {
		String planName = getLegalName(plan.getPlanName());
		if (plansToExport.containsKey(plan)) {
			planName = plansToExport.get(plan);
		} else if (notExportedPlans.containsKey(plan)) {
			planName = notExportedPlans.get(plan);
		}
		return planName;
	}

	/**
	 * With a null planName, the base is the plan name, replaced by a rejected name and then by an
	 * accepted one, so the accepted name wins. The extension is appended unless it is already
	 * there. Example: an accepted name report with extension xml gives report.xml, and report.xml
	 * stays as it is.
	 */
	private String getFileNameAndExtension(IPlan planFile, String planName) {
		String fileName = planName;

		if (fileName == null) {
			fileName = planFile.getPlanName();
			if (notExportedPlans.containsKey(planFile)) {
				fileName = notExportedPlans.get(planFile);

			}

			if (plansToExport.containsKey(planFile)) {
				fileName = plansToExport.get(planFile);

			}
		}

		String fileExtension = getFileExtension(planFile);

		if (!fileName.endsWith("." + fileExtension)) { //$NON-NLS-1$
			fileName = fileName + "." + fileExtension; //$NON-NLS-1$
		}

		return fileName;
	}

	/**
	 * Read from the plan type's description; an unknown plan type falls back to xml.
	 */
	private static String getFileExtension(IPlan planFile) {
		String fileExtension = null;
		try {
			PlanTypeDescription typeDescription = PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptionForType(
					planFile.getPlantypeUID());
			fileExtension = typeDescription.getFileExtension();
		} catch (EXPlanTypeUnknown ex) {
			fileExtension = "xml"; //$NON-NLS-1$
		}
		return fileExtension;
	}

	private static String getRealFileName(String pathName, String filename) {
		String resultingFilename;
		if (de.welreren.lib.util.FileHelper.getFileName(filename).equals(filename)) // file name without path
		{
			resultingFilename = pathName + File.separator + filename;
		} else {
			resultingFilename = filename;
		}

		return resultingFilename;
	}

	/**
	 * Builds the directory for a section's contents. It prepends getDirectoryName of each section
	 * from section up to exportSection, each followed by a separator, and puts rootPath in front.
	 * For the exported section or the project root, it returns rootPath alone. Example: rootPath
	 * /out, exported section E and section B under A under E give /out/A/B/.
	 */
	private String getTargetPathName(String rootPath, ISection exportSection, ISection section) {
		ISection currentSection = section;
		ISection parentSection;
		String newName = ""; //$NON-NLS-1$

		// Compute directory path from target element upwards until root target element is found:
		if (currentSection.equals(exportSection) || currentSection.equals(projectAgent.getSectionManager()
				.getRootSection())) {
			return rootPath;
		}

		parentSection = projectAgent.getSectionManager().getSection(currentSection.getParentUID());

		while (!currentSection.equals(exportSection)) {
			newName = getDirectoryName(currentSection) + File.separator + newName;
			currentSection = parentSection;

			// Ends the climb once the project root is reached, so the root's own name never
			// becomes part of the path.
			if (parentSection.equals(projectAgent.getSectionManager().getRootSection())) {
				break;
			} else {
				parentSection = projectAgent.getSectionManager().getSection(currentSection.getParentUID());
			}
		}

		// Prepend the root path to the directory names
		return rootPath + File.separator + newName;
	}

	/**
	 * Keeps only plans that pass isPlanExportable, takes sections as given, then adds the page.
	 */
	private void init(Collection<IPlan> plans, Collection<ISection> sections) {

		this.exportElements = new ArrayList<Object>();

		for (IPlan plan : plans) {
			if (isPlanExportable(plan)) {
				exportElements.add(plan);
			}
		}
		for (ISection section : sections) {
			this.exportElements.add(section);
		}

		addPages();
	}

	/**
	 * True only when the availability check for the plan's type raises none of the four listed
	 * exceptions.
	 */
	private boolean isPlanExportable(IPlan plan) {

		boolean ok = false;
		try {
			this.projectAgent.getPlanImporterExporterManager().checkPlanAgentAvailability(plan.getPlantypeUID());
			ok = true;
		} catch (EXPlanAgentTypeUnknown unknown) {
			// ignore
		} catch (EXPlanAgentExtensionTypeUnknown unknown) {
			// ignore
		} catch (EXPlanTypeNotSupported supported) {
			// ignore
		} catch (EXPlanTypeUnknown unknown) {
			// ignore
		}

		return ok;
	}

	/**
	 * The trial save used during validation. It copies the plan's file from its controller
	 * extension to destinationPath, deletes the copy again and returns true when both steps
	 * succeed. It returns false when no controller extension can be obtained or when the copy or
	 * the delete fails, and the extension is closed in the finally block.
	 */
	private boolean savePlanFile(IPlan plan, String destinationPath) {
		boolean ok = false;

		/*
		 * The plan agent provides a controller extension for the plan to be saved. It is queried for the
		 * plan file, which is then copied to the destination.
		 * 
		 * The controller extension has to be closed at the end.
		 */

		ControllerExtensionContainer cec = new ControllerExtensionContainer();

		try {
			cec.setControllerExtension(this.projectAgent.getPlanImporterExporterManager().getExporter(plan,
					IProgressDisplay.DUMMY));
		} catch (PlanAgentManager.EXPlanAgentLaunchException e) {
			cec.setErrorMessage(e.getLocalizedMessage());
			logger.error("Could not save plan to be exported.", e); //$NON-NLS-1$
			// With assertions enabled this raises an AssertionError; otherwise the method returns
			// false.
			assert (false);
			return false;
		} catch (EXWriteAccessDeniedException e) {
			cec.setErrorMessage(e.getLocalizedMessage());
			logger.error("Could not save plan to be exported.", e); //$NON-NLS-1$
			assert (false);
			return false;
		}

		IExternalPlanImporterExporterControllerExtension ctrl = cec.getControllerExtension();
		File original = ctrl.getPlanFile();
		File copy = new File(destinationPath);

		try {
			try {
				// The result is discarded; only an IOException from it matters, which makes the
				// method return false before any copy.
				copy.getCanonicalPath();
				DataCopyHelper.copyFile(original, copy);

				if (copy.exists()) {
					FileHelper.deleteExistingFileOrDirectory(copy);
				}
				ok = true;
			} catch (JvmExternalResourceInteractionException e) {
				logger.warn("didn't succeed in copying or deleting file: " + copy.toString()); //$NON-NLS-1$
				ok = false;
			} catch (IOException e) {
				ok = false;
			}
		} finally {
			if (cec.getControllerExtension() != null) {
				cec.getControllerExtension().close();
			}
		}

		return ok;
	}

	/**
	 * Returns the named child, creating it on first use, so reading and saving settings work
	 * before any settings are stored.
	 */
	private static IVelreviaMemento getOrCreateMementoChild(IVelreviaMemento memento, String child) {
		IVelreviaMemento mementoChild = memento.getChild(child);
		if (mementoChild == null) {
			mementoChild = memento.createChild(child);
		}
		return mementoChild;
	}
}
