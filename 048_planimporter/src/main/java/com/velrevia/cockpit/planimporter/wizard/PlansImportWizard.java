/*
 * Runs an Eclipse import wizard that brings converted plans and plan folders into a project
 * section. When the server license allows it, three pages are added: conversion, attributes (which
 * also supplies the target section) and unique elements. The pages call back into the wizard to
 * publish the converted Plans and conversion errors. On finish, a runnable walks the checked tree,
 * creating a section for each folder and storing each plan through the unique-element manager, and
 * records every stored plan under its new UID. The unique-element page then consumes that map, and
 * finally the single imported plan is opened or the target section is selected.
 */
package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.wizards.NoLicenseWizardPage;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionManager;
import com.velrevia.cockpit.frame.client.global.selection.CockpitSelectionService;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.ISectionAddID;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.SectionAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IImportedPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.planimporter.Messages;
import com.velrevia.cockpit.planimporter.converter.CustomAttributesConverter;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.exceptions.EXImportFailedException;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;
import com.velrevia.planagent.controllinginterface.planagent.EXSetupPlanException;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.plugin.EXPlanTypeUnknown;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanAgentExtensionMgr;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.PlanModelDirectAccessTool;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.implementation.PMPlan;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PlansImportWizard extends Wizard implements IImportWizard {

    private final static ILogger logger = Logger.getLogger(PlansImportWizard.class);

    /**
     * Stays null when the license check in addPages fails, as do the other two page fields.
     */
    private PlanImportConversionPage secondPage;

    private PlanImportAttributePage thirdPage;

    private PlanImportUniqueElementPage fourthPage;

    /**
     * Set only through updateImportedPlans; while it is null, performFinish does nothing and
     * returns false.
     */
    private Plans importedPlans;

    /**
     * Handed to the attribute page; the section actually used on finish is read back from that
     * page.
     */
    private final ISection parentSection;

    private final IPlansConverter plansConverter;

    /**
     * Maps the UID of each plan created in createPlanFile to its import result; performFinish
     * replaces it before each run and passes it to the unique-element page in the second phase.
     */
    private Map<String, IImportedPlan> plansToCreateUEOccurences;

    private final IFrameProjectAgent projectAgent;

    /**
     * Counts the plans and folders processed so far; it feeds the progress bar and makes temp file
     * names differ within a run. It is never reset.
     */
    private int workReported;

    /**
     * Holds the last plan created, so with one top-level folder it is the last plan inside that
     * folder.
     */
    private IPlan createdPlanFile;

    /**
     * parentSection is not asserted, unlike the other two arguments, and is passed on to the
     * attribute page as given.
     */
    public PlansImportWizard(IFrameProjectAgent projectAgent, ISection parentSection, IPlansConverter plansConverter) {

        assert projectAgent != null;
        assert plansConverter != null;

        this.projectAgent = projectAgent;
        this.parentSection = parentSection;
        this.plansConverter = plansConverter;
        // Required so that getContainer().run in performFinish can show progress.
        setNeedsProgressMonitor(true);
        setWindowTitle(Messages.getString("PlanImport.title", Locale.getDefault()));

        // Pages are built here in the constructor because they need the agent and converter passed
        // in.
        addPages();

    }

    @Override
    public void addPages() {
        // Without the plan-modification license, only an informational page is shown. The page
        // fields stay null then, so the public callbacks below rely on the licensed branch having
        // run.
        if (projectAgent.getServerLicenseManager().isLicenseOperationAllowed(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance())) {
            // The conversion and attribute pages receive this wizard so they can call
            // updateImportedPlans, updateConstructionElements and setConversionErrorMessage.
            secondPage = new PlanImportConversionPage(Messages.getString("PlanImportConversion.title", Locale.getDefault()), plansConverter, this, projectAgent.getLanguage());
            secondPage.init();
            addPage(secondPage);

            thirdPage = new PlanImportAttributePage(Messages.getString("PlanImportAttributes.title", Locale.getDefault()), plansConverter, projectAgent, parentSection, this);
            thirdPage.init();
            addPage(thirdPage);

            fourthPage = new PlanImportUniqueElementPage(Messages.getString("PlanImportUniqueElement.title", Locale.getDefault()), plansConverter, projectAgent);
            fourthPage.init();
            addPage(fourthPage);
        } else {
            NoLicenseWizardPage nl_page = new NoLicenseWizardPage(Messages.getString("PlanImportConversion.title"), ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
            addPage(nl_page);
        }
    }

    /**
     * Left empty because all inputs come in through the constructor.
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    @Override
    public boolean performFinish() {
        if (importedPlans != null) {
            // Only checked top-level entries are taken here; checked children of folders are
            // collected later, during recursion.
            final Collection<Object> plansToImport = importedPlans.getCheckedPlansAndDirectories();
            // Counts checked plans and folders; each one reports a single progress unit in
            // createPlanAndDirectory, and the same total is reused for the unique-element phase.
            final int workUnits = importedPlans.getNumberOfCheckedPlansAndPlanDirectories();
            final ISection section = thirdPage.getSelectedSection();

            // A fresh map for this run, filled as a side effect of createPlanFile while the first
            // phase runs.
            plansToCreateUEOccurences = new HashMap<String, IImportedPlan>();

            IRunnableWithProgress runnable = new IRunnableWithProgress() {

                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    IProgressDisplay progressDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);
                    progressDisplay.beginQuantifiedTask(Messages.getString("PlansImportWizard.SavingPlans", Locale.getDefault()), workUnits, false);
                    try {
                        // Import failures, missing permissions and missing locks are wrapped so
                        // that run() can report them; the detail string becomes the
                        // InvocationTargetException message shown below.
                        createPlanAndDirectory(plansToImport, section, progressDisplay);
                    } catch (EXImportFailedException e) {
                        throw new InvocationTargetException(e, e.getLocalizedMessage());
                    } catch (EXNoPermission e) {
                        throw new InvocationTargetException(e, e.getMessage());
                    } catch (EXNoLock e) {
                        throw new InvocationTargetException(e, e.getMessage());
                    }

                    progressDisplay.endTask();
                    progressDisplay.beginQuantifiedTask(Messages.getString("PlansImportWizard.ImportingUniqueElements", Locale.getDefault()), workUnits, false);
                    // Runs only after all plans are stored, because it needs the UIDs gathered in
                    // plansToCreateUEOccurences.
                    fourthPage.toPerformFinish(plansToCreateUEOccurences, progressDisplay);
                    progressDisplay.endTask();
                }
            };

            try {
                // fork=false runs the work in the UI thread, which the modification-problems
                // dialog opened in createPlanFile needs; cancelable=false disables the cancel
                // button.
                this.getContainer().run(false, false, runnable);
            } catch (InvocationTargetException e) {
                logger.error("InvocationTargetException", e);
                String errorMessage = e.getMessage();
                // The error is shown on the attribute and unique-element pages and both are marked
                // incomplete, keeping the wizard open so the user can react.
                thirdPage.setErrorMessage(errorMessage);
                thirdPage.setPageComplete(false);
                fourthPage.setErrorMessage(errorMessage);
                fourthPage.setPageComplete(false);

                return false;
            } catch (InterruptedException e) {
                logger.error("InterruptedException", e);

                return false;
            }

            // A single checked entry opens its plan in the editor only if a plan was actually
            // created. Example: one folder with two plans opens the second plan; with several
            // entries the target section is selected instead.
            if (plansToImport.size() == 1 && createdPlanFile != null) {
                IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                projectAgent.getPlanEditorManager().openSinglePlanEditorInProjectorMode(workbenchWindow.getActivePage(), createdPlanFile, false);
                CockpitSelectionService ss = CockpitSelectionManager.getSelectionService(workbenchWindow.getSelectionService());
                ss.fireSelection(createdPlanFile, workbenchWindow.getActivePage().getActivePart());
            } else {
                IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                CockpitSelectionService ss = CockpitSelectionManager.getSelectionService(workbenchWindow.getSelectionService());
                ss.fireSelection(section, workbenchWindow.getActivePage().getActivePart());
            }

            // Pages, the converted plans and the UID map are released right after a successful
            // finish.
            this.dispose();
            return true;
        }

        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        for (IWizardPage page : this.getPages()) {
            page.dispose();
        }

        // The converted Plans are released here as well as the pages.
        if (importedPlans != null) {
            importedPlans.dispose();
        }

        if (plansToCreateUEOccurences != null) {
            plansToCreateUEOccurences.clear();
        }
    }

    /**
     * Called by the conversion page; the message is displayed on the attribute page.
     */
    public void setConversionErrorMessage(String message, int type) {
        thirdPage.setConversionErrorMessage(message, type);
    }

    /**
     * Passes the current converted plans to the unique-element page so it can list their elements.
     */
    public void updateConstructionElements() {
        fourthPage.setPlansInput(importedPlans);
    }

    /**
     * Stores the conversion result and refreshes the attribute page with it; performFinish only
     * does work once this has been called.
     */
    public void updateImportedPlans(Plans plans) {
        this.importedPlans = plans;
        thirdPage.setPlansInput(importedPlans);
    }

    /**
     * Walks the checked tree depth first. Folders become sections and are recursed into with their
     * own checked children; plans are stored into the current section. Permission refusals are
     * collected and thrown together at the end, while any other failure aborts at once.
     */
    private void createPlanAndDirectory(Collection<Object> plansToImport, ISection section, IProgressDisplay progressDisplay) throws EXImportFailedException, EXNoPermission,
    EXNoLock {

        Collection<String> noPermissionForPlansOrPlanDirectories = new ArrayList<String>();
        for (Object object : plansToImport) {

            IFrameSectionManager sectionManager = projectAgent.getFrameSectionManager();

            if (object instanceof PlanDirectory) {
                PlanDirectory directory = (PlanDirectory) object;
                String directoryName = directory.getName().trim();

                // One progress unit per folder, reported before its children, so the counter keeps
                // rising across the recursion.
                progressDisplay.reportQuantifiedProgress(workReported++, directoryName);

                try {
                    ISection newSection = createSectionForPlanDirectory(sectionManager, directory, section);
                    // A folder holds its own checked children, which are imported into the section
                    // just created for it.
                    Collection<Object> checkedPlans = ((Plans) directory).getCheckedPlansAndDirectories();
                    createPlanAndDirectory(checkedPlans, newSection, progressDisplay);
                } catch (EXNoPermission e) {
                    // An EXNoPermission thrown by the nested call is recorded under this folder's
                    // name only, and the loop moves on to the next sibling.
                    noPermissionForPlansOrPlanDirectories.add(directoryName);
                }
            }
            // Checked independently of the folder test above, so an object matching both types
            // would be handled both ways.
            if (object instanceof Plan) {
                Plan plan = (Plan) object;
                String planName = plan.getName().trim();

                progressDisplay.reportQuantifiedProgress(workReported++, planName);

                try {
                    // Overwritten for every plan stored, which performFinish uses to decide
                    // whether to open an editor.
                    createdPlanFile = createPlanFile(plan, section, progressDisplay);
                } catch (EXWriteAccessDeniedException e) {
                    // A denied write is recorded by name, and the remaining plans are still
                    // imported.
                    noPermissionForPlansOrPlanDirectories.add(planName);
                } catch (PlanAgentManager.EXPlanAgentLaunchException e) {
                    logger.error(Messages.getString("PlansImportWizard.errorDuringPlanImport", Locale.getDefault()), e);
                    // Any launch, I/O, plan type, setup or resource failure stops the whole
                    // import; the cause is logged and only a generic failure is passed up.
                    throw new EXImportFailedException();
                } catch (IOException e) {
                    logger.error(Messages.getString("PlansImportWizard.errorDuringPlanImport", Locale.getDefault()), e);
                    throw new EXImportFailedException();
                } catch (EXPlanTypeUnknown e) {
                    logger.error(Messages.getString("PlansImportWizard.errorDuringPlanImport", Locale.getDefault()), e);
                    throw new EXImportFailedException();
                } catch (EXSetupPlanException e) {
                    logger.error(Messages.getString("PlansImportWizard.errorDuringPlanImport", Locale.getDefault()), e);
                    throw new EXImportFailedException();
                } catch (JvmExternalResourceInteractionException e) {
                    logger.error(Messages.getString("PlansImportWizard.errorDuringPlanImport", Locale.getDefault()), e);
                    throw new EXImportFailedException();
                }
            }
        }

        // Names are joined with ", " after the localized prefix; for refused entries A and B the
        // message is the prefix, a space, then "A, B".
        if (!noPermissionForPlansOrPlanDirectories.isEmpty()) {
            // Some plans/folders could not be imported.
            String errorMessage = Messages.getString("PlansImportWizard.noPermission", Locale.getDefault()) + " ";

            boolean firstName = true;
            for (String name : noPermissionForPlansOrPlanDirectories) {
                if (firstName) {
                    errorMessage += name;
                    firstName = false;
                } else {
                    errorMessage += ", " + name;
                }
            }
            throw new EXNoPermission(errorMessage);
        }
    }

    /**
     * Saves the converted plan model to a session temp file and imports that file as a new plan in
     * the given section. It then writes the assigned UID back into the model and records the
     * import for the unique-element phase, returning the stored plan.
     */
    private IPlan createPlanFile(Plan plan, ISection section, IProgressDisplay progressDisplay) throws PlanAgentManager.EXPlanAgentLaunchException, EXWriteAccessDeniedException, IOException, EXPlanTypeUnknown,
    EXSetupPlanException, JvmExternalResourceInteractionException, EXImportFailedException {

        IPMPlanRO loadedPlan = plan.getLoadedPlan();
        String planDescription = plan.getDescription();
        // A missing description is stored as an empty string.
        if (planDescription == null) {
            planDescription = "";
        }
        String planName = loadedPlan.getName().trim();
        String planTypeID = loadedPlan.getType();

        // The name suffix is the already incremented counter, and the extension comes from the
        // description registered for the plan type; an unknown type surfaces as EXPlanTypeUnknown.
        File tempFile = SessionTempDirectoryManager.createSessionTempFile("temp" + workReported, PlanAgentExtensionMgr.getDefault().getPlanTypeDescriptionForType(planTypeID).getFileExtension());

        ((PMPlan) loadedPlan).getPlanModelMgr().save(tempFile);
        IPlanRW rw = null;
        try {

            // Custom attributes are converted for the plan scope here, whereas folders use the
            // section scope.
            Collection<IAttribute> customAttributes = CustomAttributesConverter.convertIntoFrameAttributes(projectAgent, plan, "com.velrevia.cockpit.plan");

            // False means importPlan still has to copy the content of tempFile.
            boolean planFileAlreadyStored = false;

            IImportedPlan importedPlan = projectAgent.getFrameUniqueElementMgr().importPlan(section, null, planTypeID, planName, planDescription, null, customAttributes, tempFile,
                    planFileAlreadyStored, progressDisplay);

            String newUID = importedPlan.getPlan().getUID();

            rw = projectAgent.getFrameSectionManager().getPlanRW(newUID);

            // Aligns the loaded model with the UID the project assigned, so later steps on the
            // same model refer to the stored plan.
            PlanModelDirectAccessTool.setPlanUID(loadedPlan, newUID);

            plansToCreateUEOccurences.put(newUID, importedPlan);
        } catch (EXModificationProblem e) {
            // Modification problems are shown to the user in a dialog before the import is aborted
            // with a generic failure.
            ModificationProblemsDialog md = new ModificationProblemsDialog(e.getModificationProblems(), Messages.getString("PlansImportWizard.error", Locale.getDefault()), this.getShell());
            md.open();
            throw new EXImportFailedException();
        } finally {
            try {
                // The temp file is deleted whether the import succeeded or not; a failed delete is
                // only logged, so the import result stands.
                FileHelper.deleteExistingFileOrDirectory(tempFile);
            } catch (JvmExternalResourceInteractionException e) {
                logger.warn("unable to delete obsolete temp file", e);
            }
        }
        // rw is set whenever this line is reached, since every failure path above throws.
        return (IPlan) rw;
    }

    /**
     * Creates a child section named after the folder under parentSect, carrying its description
     * and custom attributes. If the section manager refuses, it throws EXNoPermission with the
     * refusal's cause.
     */
    private ISection createSectionForPlanDirectory(IFrameSectionManager sectionManager, PlanDirectory directory, ISection parentSect) throws EXNoPermission {

        String directoryName = directory.getName().trim();
        String directoryDescription = directory.getDescription();

        ISection createdSection = null;

        Collection<IAttribute> attributes = new ArrayList<IAttribute>();

        // A null description adds no description attribute at all, unlike plans, which get an
        // empty string.
        if (directoryDescription != null) {
            Object directoryDescriptionValue = DataTypeText.getInstanceText().getAttributeValueFromString(directoryDescription, null, null);
            IAttribute description = new Attribute(SectionAttributeTypesProvider.ATTRID_DESCRIPTION, directoryDescriptionValue);
            attributes.add(description);
        }

        attributes.addAll(CustomAttributesConverter.convertIntoFrameAttributes(projectAgent, directory, "com.velrevia.cockpit.section"));

        // Permission is requested first, and the returned ID is what addSection needs to create
        // the section.
        ISectionAddID addID = sectionManager.requestSectionAdditionPermission(directoryName, parentSect, null, attributes);
        if (addID.permissionGranted()) {
            createdSection = sectionManager.addSection(addID);
        } else {
            // The caller catches this and keeps only the folder name, so the cause text in this
            // message is not shown.
            throw new EXNoPermission("Could not import folder " + addID.getModificationProblem().getHumanReadableDescriptionOfCause());
        }

        return createdSection;
    }

}
