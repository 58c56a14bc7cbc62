/*
 * Lets the user choose which elements of the checked import plans get unique elements, then
 * creates or reuses those elements and their occurrences. The calls must come in order: init sets
 * title and description, createControl builds a disabled tree with an overwrite checkbox,
 * setPlansInput fills the tree with the construction element types found in the checked plans, and
 * toPerformFinish works through the checked tree entries. Inside one model transaction, each
 * selected plan element is matched to an existing unique element or gets a new one. Its
 * description and custom attributes are copied only when they differ and only after a lock and
 * permission check. All problems for a plan are gathered and shown together in one dialog.
 */
package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.EXConstructionElementTypeUnknown;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IImportedPlan;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementRW;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.cockpit.planimporter.Messages;
import com.velrevia.cockpit.planimporter.converter.CustomAttributesConverter;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.viewers.UsableCheckboxTreeViewer;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;
import com.velrevia.planagent.planimporterexporter.IDataElement;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.Plans;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class PlanImportUniqueElementPage extends WizardPage {

	private static final ILogger logger = Logger.getLogger(PlanImportUniqueElementPage.class);

	private final IFrameProjectAgent projectAgent;

	private Plans plansToImport;
	/**
	 * Type descriptions found in the checked plans, used as tree input; rebuilt on each
	 * setPlansInput call and cleared in dispose.
	 */
	private Set<IConstructionElementTypeDescription> ueTypes;
	private Group ueaGroup;
	private UsableCheckboxTreeViewer treeViewer;
	private AssignUniqueElementsContentLabelProvider contentprovider;
	/**
	 * Shared by setPlansInput and createUEOccurrences; each later failure overwrites the earlier
	 * text.
	 */
	private String errorMessage;

	/**
	 * When selected, the imported description replaces the existing one, even when the imported
	 * text is blank: old "A" with a blank import becomes "", so the description is cleared.
	 */
	private Button overwriteDescription;

	private final IPlansConverter plansConverter;

	private Composite base;

	/**
	 * Package-visible so the anonymous Runnable in toPerformFinish can increment it; counts one
	 * unit per selected plan.
	 */
	int workReported = 0;

	public PlanImportUniqueElementPage(String pageName, IPlansConverter plansConverter, IFrameProjectAgent projectAgent) {
		super(pageName);

		this.plansConverter = plansConverter;
		this.projectAgent = projectAgent;
	}

	/**
	 * The title comes from the converter's name in the default locale.
	 */
	public void init() {

		setTitle(this.plansConverter.getLocalizedName(Locale.getDefault()));
		setDescription(Messages.getString("PlanImportUniqueElement.description")); //$NON-NLS-1$

	}

	@Override
	public void createControl(Composite parentComposite) {
		this.base = new Composite(parentComposite, SWT.NULL);
		this.base.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.base.setLayout(new GridLayout(1, false));
		// The page stays incomplete until setPlansInput has run against a complete previous page.
		setPageComplete(false);

		{
			this.ueaGroup = new Group(this.base, SWT.NULL);
			this.ueaGroup.setText(Messages.getString("PlanImportUniqueElement.selection")); //$NON-NLS-1$
			GridData plansGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
			plansGroupGridData.heightHint = 300;
			this.ueaGroup.setLayoutData(plansGroupGridData);
			this.ueaGroup.setLayout(new GridLayout());

			this.treeViewer = new UsableCheckboxTreeViewer(this.ueaGroup);
			this.treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
			this.treeViewer.activateSelectionContextMenu();
			// Both the tree and its group stay disabled until setPlansInput supplies input.
			this.treeViewer.getTree().setEnabled(false);
			this.ueaGroup.setEnabled(false);

			this.overwriteDescription = new Button(this.ueaGroup, SWT.CHECK);
			this.overwriteDescription.setText(Messages.getString("PlanImportUniqueElement.OverwriteDescription")); //$NON-NLS-1$
			this.overwriteDescription.setSelection(false);
			GridData overwriteDescriptionGridData = new GridData(GridData.FILL_HORIZONTAL);
			this.overwriteDescription.setLayoutData(overwriteDescriptionGridData);
		}

		setControl(this.base);
	}

	/**
	 * Needs createControl to have run and a previous page to be set, since both are used without
	 * null checks; each call resets the error and rebuilds the type set.
	 */
	public void setPlansInput(Plans inputPlans) {
		this.errorMessage = null;
		this.ueaGroup.setEnabled(false);
		this.plansToImport = inputPlans;
		this.ueTypes = new HashSet<IConstructionElementTypeDescription>();

		Collection<Plan> plansCollection = inputPlans.getCheckedPlans();
		checkUniqueElements(plansCollection, this.ueTypes);

		// Checks the plan list, not the type set: checked plans whose elements all have unknown
		// types still enable the tree, with an empty input.
		if (!plansCollection.isEmpty()) {
			this.contentprovider = new AssignUniqueElementsContentLabelProvider(this.plansToImport);
			this.treeViewer.setContentProvider(this.contentprovider);
			this.treeViewer.setLabelProvider(this.contentprovider);

			this.treeViewer.setInput(this.ueTypes);
			this.treeViewer.getTree().setEnabled(true);
			this.ueaGroup.setEnabled(true);
		} else {
			this.errorMessage = Messages.getString("NoPlanFoundException.message"); //$NON-NLS-1$
		}
		setErrorMessage(this.errorMessage);
		// Completion follows the previous page: if that page is incomplete, this one stays
		// incomplete even when there is no error.
		if (getPreviousPage().isPageComplete()) {
			setPageComplete(this.errorMessage == null);
		} else {
			setPageComplete(false);
		}

	}

	@Override
	public IWizardPage getNextPage() {
		// Returning null while the previous page is incomplete stops the wizard from moving past
		// this page.
		IWizardPage nextPage = super.getNextPage();
		if (getPreviousPage().isPageComplete()) {
			return nextPage;
		} else {
			return null;
		}
	}

	private void checkUniqueElements(Collection<Plan> plansCollection, Set<IConstructionElementTypeDescription> planElements) {
		for (Plan object : plansCollection) {
			addLocalElements(object, planElements);
		}
	}

	/**
	 * Each structure element is cast to a structured element, and its plan element type is mapped
	 * to a default construction element type ID. That ID is then resolved to a type description,
	 * and the set keeps one entry per description.
	 */
	private void addLocalElements(Plan plan, Set<IConstructionElementTypeDescription> list) {
		for (IPlanAgentPlanElement element : plan.getPlanStructure()) {
			IPlanAgentStructuredPlanElement planElement = (IPlanAgentStructuredPlanElement) element;

			String constructionElementTypeID = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElement.getPlanElementTypeID())
					.getConstructionElementTypeID();
			try {
				// Only this lookup sits inside the try, so only its unknown-type exception is
				// swallowed.
				IConstructionElementTypeDescription td = ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForType(constructionElementTypeID);
				if (!list.contains(td)) {
					list.add(td);
				}
			} catch (EXConstructionElementTypeUnknown ex) {
				// unknown construction element types are skipped
			}
		}
	}

	/**
	 * Creates the unique element occurrences for the selected plan elements
	 * 
	 * @param plansToCreateUEOccurences
	 * @param progressDisplay
	 */

	public void toPerformFinish(final Map<String, IImportedPlan> plansToCreateUEOccurences, final IProgressDisplay progressDisplay) {
		// Reset so each finish reports progress from 0.
		this.workReported = 0;

		// All creation and attribute changes run as one transaction of the project's model
		// transaction manager.
		this.projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {

			@Override
			public void run() {
				// Only fully checked entries count; grayed, partly checked parents are left out.
				// The content provider turns those entries into a map from plan to its selected
				// elements.
				Map<Plan, ArrayList<IPlanAgentPlanElement>> selectedElements = PlanImportUniqueElementPage.this.contentprovider
						.getPlanElementsFromSelection(PlanImportUniqueElementPage.this.treeViewer.getCheckedButNotGrayedElements());

				for (Object element : selectedElements.keySet()) {
					Plan plan = (Plan) element;

					// Progress is reported before the skip check, so skipped plans still advance
					// the count.
					progressDisplay.reportQuantifiedProgress(PlanImportUniqueElementPage.this.workReported++);
					// The lookup key is the loaded plan's uid; a plan without a matching imported
					// plan gets no unique elements.
					IImportedPlan importedPlan = plansToCreateUEOccurences.get(plan.getLoadedPlan().getUid());

					if (importedPlan == null) {
						// plans that are not in the list are skipped
						continue;
					}
					createUEOccurrences(importedPlan, plan, selectedElements.get(plan));
				}
			}
		});
	}

	/**
	 * For one plan: each element reuses a found unique element or creates one. The description is
	 * merged and custom attributes are copied into it, then occurrences are created for every
	 * mapped element, and collected problems are shown in a dialog.
	 */
	@SuppressWarnings("unchecked")
	private void createUEOccurrences(IImportedPlan importedPlan, Plan plan, Collection<IPlanAgentPlanElement> planElements) {
		// Only elements that ended up with a unique element are put here; a failed creation leaves
		// the element out, so no occurrence is created for it.
		Map<IPlanAgentPlanElement, IUniqueElement> planElementUIDs2UniqueElementUID = new HashMap<IPlanAgentPlanElement, IUniqueElement>(planElements.size());
		Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
		for (IPlanAgentPlanElement pe : planElements) {
			IUniqueElement ue = importedPlan.searchUniqueElement(pe);
			if (ue == null) {
				try {
					ue = importedPlan.createUniqueElement(pe);
				} catch (EXModificationProblem e) {
					modificationProblems.addAll(e.getModificationProblems());

				}
			}
			if (ue != null) {
				planElementUIDs2UniqueElementUID.put(pe, ue);

				// With no data element, no attributes are copied, but the element still gets an
				// occurrence.
				IDataElement modelElementInformation = plan.getDataElementForPlanElement(pe.getPlanElementUID());

				if (modelElementInformation != null) {

					{
						// description of UE
						String description = modelElementInformation.getDescription();
						if (description != null) {
							description = description.trim();
							// A blank imported description is skipped unless overwrite is
							// selected.
							if (description.length() > 0 || this.overwriteDescription.getSelection()) {

								IAttribute descriptionAttr;
								try {
									descriptionAttr = ue.getAttribute(UniqueElementAttributeTypesProvider.ATTRID_DESCRIPTION);

									String oldDescription = DataTypeText.getInstanceText().getValueAsMultiLineString(descriptionAttr.getAttributeValue());
									// Merge example with overwrite off: old "A" and imported " B "
									// (trimmed to "B") give "A\nB"; an imported "A" keeps "A", and
									// an empty old value is replaced by the import.
									if (!this.overwriteDescription.getSelection() && oldDescription != null && !oldDescription.equals("") && !oldDescription.equals(description)) { //$NON-NLS-1$
										description = oldDescription + '\n' + description;
									}

									// only set the attribute if its value changes
									if (oldDescription == null && description.length() > 0 || oldDescription != null && !description.equals(oldDescription)) {
										Object descriptionValue = DataTypeText.getInstanceText().getAttributeValueFromString(description, null, null);
										IAttribute newAttribute = new Attribute(UniqueElementAttributeTypesProvider.ATTRID_DESCRIPTION, descriptionValue);

										// Each write uses its own controller: the element
										// registers the lock and permission it needs, execute
										// returns the problems found, and the value is set only
										// when that list is empty.
										LocksAndPermissionsTransactionController locksAndPermissionsTransactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
										((IUniqueElementRW) ue).requestAttributeModificationPermission(newAttribute, locksAndPermissionsTransactionController);
										Collection<IModificationProblem> problems = locksAndPermissionsTransactionController.execute();

										if (!problems.isEmpty()) { // (Constraint: on
											// error: no changes)
											for (IModificationProblem problem : problems) {
												// The attribute name and element name are bound into
												// the message, and it is put in front of the
												// problem's own consequence text; all such entries
												// use level 3.
												String descriptionOfConsequence = NLS.bind(Messages.getString("PlanImportUniqueElement.attributeNotImported", Locale.getDefault()), //$NON-NLS-1$
														UniqueElementAttributeTypesProvider.ATTRNAME_DESCRIPTION, ue.getElementName());
												String humanReadableDescriptionOfCause = problem.getHumanReadableDescriptionOfCause();
												String humanReadableDescriptionOfConsequence = descriptionOfConsequence + problem.getHumanReadableDescriptionOfConsequence();
												modificationProblems.add(new ModificationProblem(humanReadableDescriptionOfCause, humanReadableDescriptionOfConsequence,
														3));
											}
										} else {
											((IUniqueElementRW) ue).setAttribute(newAttribute);
										}
									}
								} catch (EXNoPermission e1) {
									// The plan element UID is appended so the message points at
									// the element that failed; the same text also becomes a
									// collected problem.
									this.errorMessage = Messages.getString("PlanImportUniqueElement.noPermission", Locale.getDefault()) + " " + pe.getPlanElementUID(); //$NON-NLS-1$ //$NON-NLS-2$
									modificationProblems.add(new ModificationProblem(e1, 3, this.errorMessage));
								} catch (EXNoLock e1) {
									this.errorMessage = Messages.getString("PlanImportUniqueElement.noLock", Locale.getDefault()) + " " + pe.getPlanElementUID(); //$NON-NLS-1$ //$NON-NLS-2$
									modificationProblems.add(new ModificationProblem(e1, 3, this.errorMessage));
								}

							}
						}
					}

					{
						// Custom attributes come from the data element and are converted for the
						// given type ID string.
						Collection<IAttribute> attributes = CustomAttributesConverter.convertIntoFrameAttributes(this.projectAgent, modelElementInformation,
								"com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$
						for (IAttribute newAttribute : attributes) {
							try {
								IAttribute oldAttribute = ue.getAttribute(newAttribute.getAttributeTypeID());
								Object oldAttributeValue = oldAttribute.getAttributeValue();
								Object newAttributeValue = newAttribute.getAttributeValue();

								@SuppressWarnings("rawtypes")
								AttributeType attributeType = (AttributeType) ue.getAttributeType(newAttribute.getAttributeTypeID());
								// Equality is decided by the attribute's data type comparator for
								// its value range, not by equals.
								Comparator<Object> attributeTypeComparator = attributeType.getDataType().getComparator(attributeType.getValueRange());
								// only set the attribute if its value changes
								if (oldAttributeValue == null && newAttributeValue != null || oldAttributeValue != null && attributeTypeComparator.compare(oldAttributeValue, newAttributeValue) != 0) {

									LocksAndPermissionsTransactionController locksAndPermissionsTransactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
									((IUniqueElementRW) ue).requestAttributeModificationPermission(newAttribute, locksAndPermissionsTransactionController);
									Collection<IModificationProblem> problems = locksAndPermissionsTransactionController.execute();

									if (!problems.isEmpty()) { // (Constraint: on
										// error: no changes)
										for (IModificationProblem problem : problems) {
											String attributeDisplayName = attributeType.getDisplayName();
											String descriptionOfConsequence = NLS.bind(Messages.getString("PlanImportUniqueElement.attributeNotImported", Locale.getDefault()), //$NON-NLS-1$
													attributeDisplayName, ue.getElementName());

											String humanReadableDescriptionOfCause = problem.getHumanReadableDescriptionOfCause();
											String humanReadableDescriptionOfConsequence = descriptionOfConsequence + problem.getHumanReadableDescriptionOfConsequence();
											modificationProblems.add(new ModificationProblem(humanReadableDescriptionOfCause, humanReadableDescriptionOfConsequence,
													3));
										}
									} else {
										((IUniqueElementRW) ue).setAttribute(newAttribute);
									}
								}
							} catch (EXNoPermission e1) {
								// Permission and lock failures for custom attributes are recorded
								// the same way as for the description.
								this.errorMessage = Messages.getString("PlanImportUniqueElement.noPermission", Locale.getDefault()) + " " + pe.getPlanElementUID(); //$NON-NLS-1$ //$NON-NLS-2$
								modificationProblems.add(new ModificationProblem(e1, 3, this.errorMessage));
							} catch (EXNoLock e1) {
								this.errorMessage = Messages.getString("PlanImportUniqueElement.noLock", Locale.getDefault()) + " " + pe.getPlanElementUID(); //$NON-NLS-1$ //$NON-NLS-2$
								modificationProblems.add(new ModificationProblem(e1, 3, this.errorMessage));
							}

						}
					}
				}
			}
		}

		// Occurrences are created even for elements whose attribute writes failed; a failure here
		// is only logged and does not reach the dialog.
		try {
			importedPlan.createUniqueElementOccurences(planElementUIDs2UniqueElementUID);
		} catch (EXModificationProblem e) {
			logger.error("EXModificationProblem", e); //$NON-NLS-1$
		}

		// At most one dialog per plan, listing creation and attribute problems together.
		if (!modificationProblems.isEmpty()) {
			ModificationProblemsDialog dialog = new ModificationProblemsDialog(modificationProblems, getShell());
			dialog.open();
		}
	}

	@Override
	public void dispose() {
		// Frees the widget tree built in createControl and empties the type set when one was
		// built.
		this.base.dispose();
		if (this.ueTypes != null) {
			this.ueTypes.clear();
		}
	}

}
