/*
 * Drives one wizard page where the user picks which converted plans and plan directories to
 * import, edits the name and description of each, and chooses a target section. The wizard hands
 * results in through setPlansInput or setConversionErrorMessage. A shared listener then reacts to
 * check-state changes in the tree, to selection of a tree item or a combo entry, and to edits in
 * the two text fields. Each of those paths ends in checkNameValidity or checkAttributesValue,
 * which rebuild errorMessage and notImportedPlans and mark the page complete from whether
 * errorMessage is null. getNextPage lets the wizard advance only while at least one element is
 * checked.
 */
package com.velrevia.cockpit.planimporter.wizard;

import com.velrevia.cockpit.frame.client.global.gui.validators.RenamePlanValidator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.ISectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.SectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.planimporter.Messages;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.exceptions.EXNoPlanFoundException;
import com.velrevia.lib.eclipse.gui.viewers.UsableCheckboxTreeViewer;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class PlanImportAttributePage extends WizardPage {
	/**
	 * One instance serves as the check-state listener of the viewer, the selection listener of the
	 * tree and the combo, and the modify listener of both text fields. It is detached and
	 * re-attached around programmatic updates so that those updates do not re-enter validation.
	 */
	class ImportedPlansListener implements SelectionListener, ModifyListener, ICheckStateListener {

		@Override
		public void checkStateChanged(final CheckStateChangedEvent event) {

			final Object checkedElement = event.getElement();
					// Copies the viewer's check state onto the model element, so the checked flags
					// stay in step with the tree.
					if(checkedElement instanceof Plan){
						((Plan)checkedElement).setChecked(event.getChecked());
					}else  if(checkedElement instanceof PlanDirectory){
						((PlanDirectory)checkedElement).setChecked(event.getChecked());
					}
					final Collection<Object> checkedElements = new ArrayList<Object>(Arrays.asList(treeViewer.getCheckedElements()));

					// With something checked, the toggled element becomes the tree selection and
					// all checked elements are revalidated against the target section. With
					// nothing checked, every flag is cleared and the page cannot finish.
					if(!checkedElements.isEmpty()){
						treeViewer.setSelection(new StructuredSelection(event.getElement()));
						checkNameValidity(checkedElements);
					}else{
						updateAllCheckedPlans(convertedPlans, false);
						PlanImportAttributePage.this.setPageComplete(false);
					}

		}

		@Override
		public void modifyText(final ModifyEvent event) {
			// Both text fields report here; checkAttributesValue tells the description field apart
			// from the name field.
			if((event.widget) instanceof Text){
				checkAttributesValue(event.widget);
			}
		}

		/**
		 * Default selection, such as a double-click or Enter, has no action.
		 */
		@Override
		public void widgetDefaultSelected(final SelectionEvent event) {
		}

		@Override
		public void widgetSelected(final SelectionEvent event) {

			if((event.widget) instanceof Combo){
				final Combo item = (Combo)event.getSource();
				final String text = item.getText();
				// The combo text is a path key of mapTargetSectionsName. A text with no key leaves
				// the selected section unchanged. After a match, selectedSectionName holds the
				// section's own name rather than its path key.
				if(mapTargetSectionsName.containsKey(text)){
					final ISection section = mapTargetSectionsName.get(text);
					PlanImportAttributePage.this.selectedSection = section;
					selectedSectionName = section.getSectionName();
				}
				// A new target can make root-level names valid or invalid, so the checked elements
				// are checked again.
				if (treeViewer != null) {
					final Collection<Object> checkedElements = new ArrayList<Object>(Arrays.asList(treeViewer.getCheckedElements()));

					if(!checkedElements.isEmpty()){
						checkNameValidity(checkedElements);
					}else{
						PlanImportAttributePage.this.setPageComplete(false);
					}
				}
			}

			if((event.widget) instanceof Tree){
				// The item's data is the model element, which becomes the element that the name
				// and description fields edit.
				final TreeItem treeItem = (TreeItem)event.item;
				currentlySelectedTreeItem = treeItem.getData();

				if(currentlySelectedTreeItem instanceof Plan){
					final Plan plan = (Plan) currentlySelectedTreeItem;
					updatePlansDataGroup(plan.getName(), plan.getDescription(), plan.isChecked());
					// Passing the tree widget sends checkAttributesValue down its name branch, so
					// the element's current name is validated at once.
					checkAttributesValue(event.widget);
				}
				if(currentlySelectedTreeItem instanceof PlanDirectory){
					final PlanDirectory plan = (PlanDirectory)currentlySelectedTreeItem;
					updatePlansDataGroup(plan.getName(), plan.getDescription(), plan.isChecked());
					checkAttributesValue(event.widget);
				}

			 	// An empty check set blocks completion whatever the validation above decided.
			 	final int selectionCount = treeViewer.getCheckedElements().length;
				if(selectionCount == 0){
					PlanImportAttributePage.this.setPageComplete(false);
				}

			}
		}

	}

	private Text txtPlanName;
	private Text txtDescription;
	private Combo targetName;
	private final ISectionManager sectionManager;
	private final Collection<? extends ISection> targetSections;
	private final IFrameProjectAgent projectAgent;
	/**
	 * Maps the slash-joined path of each section, for example A/B/C, to that section; the keys
	 * fill the target combo. When two sections share a path, the one put last replaces the
	 * earlier.
	 */
	private final Map<String, ISection> mapTargetSectionsName;
	/**
	 * Path key of the initial target, used as the starting combo text.
	 */
	private String selectedSectionName;
	private final IPlansConverter plansConverter;
	private final PlansImportWizard parent;
	private Group planDataGroup;
	private Group targetGroup;
	private final ImportedPlansListener listener;
	/**
	 * Elements whose names clash, either with a sibling or with content of the target section.
	 */
	private Collection<Object> notImportedPlans;
	private Plans convertedPlans;
	private ISection selectedSection;
	private Composite base;
	/**
	 * Plan or PlanDirectory last selected in the tree; the text fields read from and write to it.
	 */
	private Object currentlySelectedTreeItem;
	private UsableCheckboxTreeViewer treeViewer;
	private Group plansGroup;

	/**
	 * Current error text, where null means no error. The validation paths mark the page complete
	 * exactly when it is null.
	 */
	private String errorMessage;

	/**
	 * Requires a non-null parentSection, because its UID is compared with each section's UID to
	 * find the initial target.
	 */
	public PlanImportAttributePage(final String pageName, final IPlansConverter plansConverter, final IFrameProjectAgent projectAgent, final ISection parentSection, final PlansImportWizard parent) {
		super(pageName);
		assert projectAgent != null;
		assert parent != null;
		this.plansConverter = plansConverter;
		this.projectAgent = projectAgent;
		sectionManager = this.projectAgent.getSectionManager();
		selectedSection = parentSection;
		targetSections = ((SectionManager) sectionManager).getSections();
		mapTargetSectionsName = new HashMap<String, ISection>();
		// Root sections are keyed by their plain name, and every other section by its full path
		// built through getTargetName.
		for (final ISection section : targetSections) {

			String name = section.getSectionName();
			ISection parentTargetSection;
			if (!section.isRootSection()) {
				parentTargetSection = ((SectionManager) sectionManager).getSection(section.getParentUID());
				name = getTargetName(parentTargetSection, section);
			}

			if ((section.getUID()).equals(selectedSection.getUID())) {
				selectedSectionName = name;
			}

			mapTargetSectionsName.put(name, section);

		}
		this.parent = parent;
		listener = new ImportedPlansListener();
		notImportedPlans = new ArrayList<Object>();
		errorMessage = null;
	}

	/**
	 * The top row splits evenly into the tree group on the left and the name and description group
	 * on the right, with the target combo in a full-width row below. The listener is created in
	 * the constructor, so it already exists when the groups register it here.
	 */
	@Override
	public void createControl(final Composite parentComp) {
		base = new Composite(parentComp, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout(1, true));

		final Composite upperBase = new Composite(base, SWT.NONE);
		upperBase.setLayoutData(new GridData(GridData.FILL_BOTH));
		upperBase.setLayout(new GridLayout(2, true));

		final Composite leftBase = new Composite(upperBase, SWT.NONE);
		leftBase.setLayoutData(new GridData(GridData.FILL_BOTH));
		leftBase.setLayout(new GridLayout(1, false));
		createImportedPlansGroup(leftBase);

		final Composite rightBase = new Composite(upperBase, SWT.NONE);
		rightBase.setLayoutData(new GridData(GridData.FILL_BOTH));
		rightBase.setLayout(new GridLayout(1, false));
		createPlansDataGroup(rightBase);

		final Composite lowerBase = new Composite(base, SWT.NONE);
		lowerBase.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lowerBase.setLayout(new GridLayout(1, true));
		createProjectTargetGroup(lowerBase);

		setControl(base);
	}

	/**
	 * Calls parent.updateConstructionElements each time the next page is requested while something
	 * is checked. Returning null otherwise keeps the wizard from advancing, since JFace enables
	 * Next only when a next page exists.
	 */
	@Override
	public IWizardPage getNextPage() {
		final IWizardPage nextPage = super.getNextPage();

		final Collection<Object> checkedElements = new ArrayList<Object>(Arrays.asList(treeViewer.getCheckedElements()));
			if(!checkedElements.isEmpty()) {
				parent.updateConstructionElements();
				return nextPage;
		   } else{
			   return null;
		   }

	}

	public ISection getSelectedSection() {
		return selectedSection;
	}

	/**
	 * Takes the title from the converter's name for the default locale and starts the page
	 * incomplete.
	 */
	public void init() {

		setTitle(plansConverter.getLocalizedName(Locale.getDefault()));
		setDescription(Messages.getString("PlanImportAttributes.description"));
		setPageComplete(false);

	}

	/**
	 * Detaches the check-state listener and disables every input, so nothing can be checked or
	 * edited after a failed conversion; setPlansInput enables them again.
	 */
	public void setConversionErrorMessage(final String message, final int type) {

		treeViewer.removeCheckStateListener(listener);

		plansGroup.setEnabled(false);
		treeViewer.getTree().setEnabled(false);
		targetName.setEnabled(false);
		txtPlanName.setEnabled(false);
		txtDescription.setEnabled(false);

		errorMessage = message;
		setMessage(errorMessage, type);

		setPageComplete(false);

	}

	public void setPlansInput(final Plans plans) {

		plansGroup.setEnabled(true);
		targetName.setEnabled(true);
		// The text fields stay disabled until a checked element is selected in the tree.
		txtPlanName.setEnabled(false);
		txtDescription.setEnabled(false);

		treeViewer.getTree().setEnabled(true);
		treeViewer.getTree().deselectAll();
		convertedPlans = plans;
		// All model flags are cleared before the input is set, so a new input starts with nothing
		// marked as checked.
		updateAllCheckedPlans(convertedPlans, false);
		// Removing the listener before adding it keeps it registered once, even when this method
		// runs repeatedly.
		treeViewer.removeCheckStateListener(listener);
		treeViewer.setInput(convertedPlans);
		treeViewer.addCheckStateListener(listener);
		treeViewer.expandAll();

		final Collection<Object> itemList = new ArrayList<Object>(Arrays.asList(treeViewer.getCheckedElements()));

		if(!itemList.isEmpty()){
			setPageComplete(true);
		}else{
			setPageComplete(false);
		}

	}

	/**
	 * Returns the plans and plan directories on the level that contains the given object,
	 * or an empty collection if the object is not found anywhere below the given plans.
	 */
	private Collection<Object> findAllInstancesOfTheSameLevel(final Plans plans, final Object object) {

		Collection<Object> plansCollection = new ArrayList<Object>();
		plansCollection = plans.getAllPlansAndPlanDirectories();

		if (plansCollection.contains(object)) {
			 return plansCollection;
		} else {
			// A PlanDirectory is passed as Plans, so the search goes depth-first through nested
			// directories and the first non-empty result wins.
			for (final PlanDirectory directory : plans.getPlanDirectories()) {
			plansCollection = findAllInstancesOfTheSameLevel(directory, object);
			if(!plansCollection.isEmpty()){
				return plansCollection;
			}
		}
	  }

		plansCollection = new ArrayList<Object>();
		return plansCollection;
	}

	/**
	 * Tests the new name only against same-kind siblings at the level of
	 * currentlySelectedTreeItem, ignoring case, so a plan and a directory may share a name. For
	 * example, renaming a plan to BETA beside a plan beta returns false, with nameNotValid plus
	 * beta in errorMessage. Throws EXNoPlanFoundException when the selected element lies nowhere
	 * below the given plans.
	 */
	private boolean checkAttributesOfPlans(final String planNameToBeChecked, final Plans plans) throws EXNoPlanFoundException{

		// Clears any earlier error, so a check with no clash leaves errorMessage null.
		errorMessage = null;
		setErrorMessage(errorMessage);
		boolean succeeded = false;

		final Collection<Object> plansCollection = findAllInstancesOfTheSameLevel(plans, currentlySelectedTreeItem);

			if(plansCollection.isEmpty()) {
				throw new EXNoPlanFoundException();
			}
			for (final Object object : plansCollection) {
				boolean sameInstance = false;
				String planName = null;
				if(object instanceof Plan){
						if(currentlySelectedTreeItem instanceof Plan){
							sameInstance =  ((Plan) currentlySelectedTreeItem == (Plan)object);
							planName = ((Plan)object).getName();
						}else{
							continue;
						}
				}
				if(object instanceof PlanDirectory){
					if(currentlySelectedTreeItem instanceof PlanDirectory){
						sameInstance = ((PlanDirectory) currentlySelectedTreeItem) == ((PlanDirectory)object);
						planName = ((PlanDirectory)object).getName();
					}else{
						continue;
					}
			}

				// The selected element itself is skipped, so keeping its own name is never a
				// clash.
				if(sameInstance){
					succeeded = true;
					continue;
					}
				if(planName != null){
					if(planName.equalsIgnoreCase(planNameToBeChecked.trim())){
						errorMessage = Messages.getString("PlanImportAttributes.nameNotValid")+planName+". ";
						notImportedPlans.add(currentlySelectedTreeItem);
						succeeded = false;
						return succeeded;

					}
				}
			}
			// If the selected element was not met at this level, each subdirectory is checked in
			// turn until one succeeds.
			if(!succeeded) {
				final Collection<PlanDirectory> plansDirectories = plans.getPlanDirectories();
				for (final PlanDirectory planDirectory : plansDirectories) {
					succeeded = checkAttributesOfPlans(planNameToBeChecked, planDirectory);
				if(succeeded) {
						break;
					}
				}
			}

		return succeeded;
	}

	/**
	 * The description field only stores the trimmed text on the selected element and never changes
	 * completeness. Any other widget, either the name field or the tree, validates the trimmed
	 * name. A blank name, or one over 250 characters, is rejected with a warning and the old name
	 * restored; otherwise the sibling check decides whether the name is applied.
	 */
	private void checkAttributesValue(final Widget widget) {

		if(widget.equals(txtDescription)){
				txtDescription.removeModifyListener(listener);
				final String planDescriptionToBeChecked = txtDescription.getText().trim();
				if(currentlySelectedTreeItem instanceof Plan){
					final Plan plan = (Plan)currentlySelectedTreeItem;
					plan.setDescription(planDescriptionToBeChecked);
				}
				if(currentlySelectedTreeItem instanceof PlanDirectory){
					final PlanDirectory plan = (PlanDirectory)currentlySelectedTreeItem;
					plan.setDescription(planDescriptionToBeChecked);
				}
				txtDescription.addModifyListener(listener);

		}else{

			setPageComplete(false);
			// The modify listener is off while validating, so restoring the old name below does
			// not start another validation.
			txtPlanName.removeModifyListener(listener);
			final String planNameToBeChecked = txtPlanName.getText().trim();
			String warningMessage = null;
			final int maxNumberOfCharacter = 250;

			if(planNameToBeChecked == null || planNameToBeChecked.trim().equals("")){
				warningMessage = Messages.getString("PlanImportAttributes.emptyPlanName");
			}else if(planNameToBeChecked.length() > maxNumberOfCharacter){
				warningMessage = Messages.getString("PlanImportAttributes.tooLongName.0")+maxNumberOfCharacter+Messages.getString("PlanImportAttributes.tooLongName.1");
			}

			if(warningMessage != null){

				// restore the previous name of the selected item
				if(currentlySelectedTreeItem instanceof Plan){
					txtPlanName.setText(((Plan)currentlySelectedTreeItem).getName());
					txtPlanName.setSelection(0, txtPlanName.getCharCount());
					txtPlanName.showSelection();
				}
				if(currentlySelectedTreeItem instanceof PlanDirectory){
					txtPlanName.setText(((PlanDirectory)currentlySelectedTreeItem).getName());
					txtPlanName.setSelection(0, txtPlanName.getCharCount());
					txtPlanName.showSelection();
				}
				setMessage(warningMessage, IMessageProvider.WARNING);
				boolean isPageComplete = false;
				// A warning alone does not block completion; only an error left by an earlier
				// check does.
				if(errorMessage == null){
					isPageComplete = true;
				}
				setPageComplete(isPageComplete);

			} else{
				// Replaces any earlier warning with the page description.
				setMessage(getDescription());

				try {
					final boolean succeeded = checkAttributesOfPlans(planNameToBeChecked, convertedPlans);
					if(succeeded){

						// The rename reaches the model only for checked elements; an unchecked
						// element keeps its name even though the check passed.
						if(treeViewer.getChecked(currentlySelectedTreeItem)){
						if(currentlySelectedTreeItem instanceof Plan){
							final Plan plan = (Plan)currentlySelectedTreeItem;
							plan.setName(planNameToBeChecked);
						}
						if(currentlySelectedTreeItem instanceof PlanDirectory){
							final PlanDirectory plan = (PlanDirectory)currentlySelectedTreeItem;
							plan.setName(planNameToBeChecked);
						  }
						}

						setErrorMessage(errorMessage);
						// After a rename, the checked elements are tested against the target
						// again, which resets errorMessage and completeness.
						checkNameValidity(Arrays.asList(treeViewer.getCheckedElements()));

					}else{
						setErrorMessage(errorMessage);
						boolean isPageComplete = false;
						if(errorMessage == null){
							isPageComplete = true;
						}
						setPageComplete(isPageComplete);
					}
				} catch (final EXNoPlanFoundException e) {
					txtPlanName.setEnabled(false);
					txtDescription.setEnabled(false);
					if(!txtPlanName.getText().equals("")){
						txtPlanName.setText("");
					}
					if(!txtDescription.getText().equals("")){
						txtDescription.setText("");
					}

					errorMessage = e.getLocalizedMessage();
					setErrorMessage(errorMessage);
					boolean isPageComplete = false;
					if(errorMessage == null){
						isPageComplete = true;
					}
					setPageComplete(isPageComplete);
				}
			}

			// Re-attached only after every branch above, so the fields' own updates during
			// validation are never seen as edits.
			txtPlanName.addModifyListener(listener);
		}
	}

	/**
	 * Resets every model flag, then sets it only for the given elements, so the model flags match
	 * the viewer's check set. Only top-level plans and directories are tested against the target
	 * section. Plans go through RenamePlanValidator for the section UID; directories fail if the
	 * section already has a child section of that name.
	 */
	private void checkNameValidity(final Collection<Object> checkedElements ) {

			setPageComplete(false);
			updateAllCheckedPlans(convertedPlans, false);
			// Entries left by the sibling check in checkAttributesOfPlans are discarded here.
			notImportedPlans = new ArrayList<Object>();

			final Collection<Object> rootLevelPlans = convertedPlans.getAllPlansAndPlanDirectories();

			for (final Object object : checkedElements) {

				if(object instanceof Plan){
					final Plan plan = (Plan)object;
					plan.setChecked(true);

					if(rootLevelPlans.contains(object)){
						final RenamePlanValidator planNameValidator = new RenamePlanValidator(projectAgent, getSelectedSection().getUID());
						final String message = planNameValidator.isValid(plan.getName());
						if(message != null) {
							notImportedPlans.add(plan);
						}
					}
				}

				if(object instanceof PlanDirectory){
					final PlanDirectory directory = (PlanDirectory)object;
					directory.setChecked(true);
					if(rootLevelPlans.contains(object)){
						if(sectionManager.containsChildSection(selectedSection, directory.getName())) {
							notImportedPlans.add(directory);
						}
					}
				}

			}

			if(!notImportedPlans.isEmpty()){

				// For clashes A and B the text becomes nameNotValid, a space, then "A, B. ", then
				// nameNotValid2.
				String notImportedNames = Messages.getString("PlanImportAttributes.nameNotValid")+" ";

				for (final Iterator<Object> i = notImportedPlans.iterator(); i.hasNext();) {
					final Object object = i.next();

					if(object instanceof Plan){
						notImportedNames = notImportedNames+((Plan)object).getName();
					}

					if(object instanceof PlanDirectory){
						notImportedNames = notImportedNames+((PlanDirectory)object).getName();
					}

					if(i.hasNext()) {
						notImportedNames = notImportedNames+", ";
					}
				}

				errorMessage = notImportedNames+". "+Messages.getString("PlanImportAttributes.nameNotValid2");

			}else{
				errorMessage = null;
			}

		setErrorMessage(errorMessage);
		boolean isPageComplete = false;
		if(errorMessage == null){
			isPageComplete = true;
		}
		setPageComplete(isPageComplete);
	}

	private void createImportedPlansGroup(final Composite composite){
		plansGroup = new Group(composite, SWT.NONE);
		plansGroup.setText(Messages.getString("PlanImportAttributes.plansToImport"));
		final GridData plansGroupGridData = new GridData(GridData.FILL_BOTH);
		plansGroup.setLayoutData(plansGroupGridData);
		plansGroup.setLayout(new GridLayout());
		createTreeViewer(plansGroup);
		// The group starts disabled until setPlansInput supplies plans.
		plansGroup.setEnabled(false);
	}

	private void createPlansDataGroup(final Composite composite){
		planDataGroup = new Group(composite, SWT.NONE);
		planDataGroup.setText(Messages.getString("PlanImportAttributes.planInfo"));
		final GridData plansDataGroupGridData = new GridData(GridData.FILL_BOTH);
		planDataGroup.setLayoutData(plansDataGroupGridData);
		planDataGroup.setLayout(new GridLayout(1, false));

		final Label lblPlanName = new Label(planDataGroup, SWT.NONE);
		lblPlanName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lblPlanName.setText(Messages.getString("PlanImportAttributes.planName"));
		txtPlanName = new Text(planDataGroup, SWT.SINGLE | SWT.BORDER);
		txtPlanName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtPlanName.setEnabled(false);
		// Name and description fields start disabled; updatePlansDataGroup enables them for a
		// checked element.
		txtPlanName.addModifyListener(listener);

		final Label lblDescription = new Label(planDataGroup, SWT.NONE);
		lblDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		lblDescription.setText(Messages.getString("PlanImportAttributes.planDesc"));
		txtDescription = new Text(planDataGroup, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		txtDescription.setLayoutData(new GridData(GridData.FILL_BOTH));
		txtDescription.setEnabled(false);
		txtDescription.addModifyListener(listener);
	}

	/**
	 * Section path keys are sorted alphabetically before they are added. The combo opens on the
	 * initial target and stays disabled until plans arrive.
	 */
	private void createProjectTargetGroup(final Composite composite){
		targetGroup = new Group(composite, SWT.NONE);
		targetGroup.setText(Messages.getString("PlanImportAttributes.target"));
		targetGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		targetGroup.setLayout(new GridLayout(2, false));

		final Label firstlblName = new Label(targetGroup, SWT.NONE);
		firstlblName.setText(Messages.getString("PlanImportAttributes.targetDirectory"));
		targetName = new Combo(targetGroup, SWT.DROP_DOWN);
		targetName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    final String[] targets = mapTargetSectionsName.keySet().toArray(new String[mapTargetSectionsName.keySet().size()]);
	    final List<String> sortTargetSectionNames = Arrays.asList(targets);
	    Collections.sort(sortTargetSectionNames);
	    for (final String name : sortTargetSectionNames) {
			targetName.add(name);
		}

		targetName.setText(selectedSectionName);
		targetName.addSelectionListener(listener);
		targetName.setEnabled(false);
	}

	/**
	 * Lays the tree out with two columns and no margins or spacing. It starts disabled, and its
	 * SWT selection events drive the editor fields.
	 */
	private void createTable(final Tree tree){

		final GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;

		tree.setLayout(layout);
		final GridData gridData = new GridData(GridData.FILL_BOTH);

		tree.setLayoutData(gridData);

		tree.addSelectionListener(listener);
		tree.setEnabled(false);
	}

	/**
	 * Content and label providers turn the Plans input into tree rows; createTable then configures
	 * the viewer's underlying tree.
	 */
	private void createTreeViewer(final Composite composite){
		treeViewer = new UsableCheckboxTreeViewer(composite);
		treeViewer.setContentProvider(new ImportedPlansContentProvider());
		treeViewer.setLabelProvider(new ImportedPlansLabelProvider());
		treeViewer.activateSelectionContextMenu();
		createTable(treeViewer.getTree());
	}

	/**
	 * Builds the full path name of the section, from the root section down to the section itself.
	 */
	private String getTargetName(final ISection parentSec, final ISection section) {

			String sectionName = section.getSectionName();
			ISection parentSection = parentSec;
			String newName = parentSection.getSectionName() + "/" + sectionName;

			// For C under B under root A, the loop starts from B/C, steps up to A and ends with
			// A/B/C once it reaches a root.
			while (!parentSection.isRootSection()) {

				final String parentUID = parentSection.getParentUID();
				parentSection = ((SectionManager) sectionManager).getSection(parentUID);
				sectionName = newName;
				newName = parentSection.getSectionName() + "/" + sectionName;

			}
		return newName;
	}

	/**
	 * Goes depth-first through all levels, setting the flag on every plan and directory below the
	 * given plans.
	 */
	private void updateAllCheckedPlans(final Plans plans, final boolean checked) {

		for (final Plan plan : plans.getPlans()) {
			plan.setChecked(checked);
		}

		for (final PlanDirectory subDirectory : plans.getPlanDirectories()) {
			subDirectory.setChecked(checked);
			updateAllCheckedPlans(subDirectory, checked);
		}
	}

	/**
	 * Detaches the listeners during setText, so filling the fields neither validates nor stores
	 * anything. The fields are editable only when the element is checked, and a null description
	 * shows as empty.
	 */
	private void updatePlansDataGroup(final String name, final String description, final boolean updated) {
		txtPlanName.removeModifyListener(listener);
		txtDescription.removeModifyListener(listener);
		txtPlanName.setEnabled(updated);
		txtDescription.setEnabled(updated);
		txtPlanName.setText(name);

		if (description != null) {
			txtDescription.setText(description);
		} else {
			txtDescription.setText("");
		}

		txtPlanName.addModifyListener(listener);
		txtDescription.addModifyListener(listener);
	}

	/**
	 * Empties the page's collections, including the one obtained from the section manager, and
	 * disposes the root composite together with its child controls.
	 */
	@Override
	public void dispose() {
		mapTargetSectionsName.clear();
		notImportedPlans.clear();
		targetSections.clear();
		this.base.dispose();
	}

}
