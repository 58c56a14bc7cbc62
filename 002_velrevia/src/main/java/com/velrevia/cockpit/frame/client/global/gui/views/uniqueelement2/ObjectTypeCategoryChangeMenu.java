/*
 * Builds a checkbox submenu that moves the selected attribute owners of one data type into another
 * object-type category, or back to the default category. The selection comes either from a
 * selection provider, read again on every use, or from a list fixed at construction. Either way it
 * is valid only if every element has the menu's data type, and an invalid selection hides the
 * menu. setActions rebuilds the entries from the project's sorted categories and checks each
 * category held by any selected element. Running an entry requests permissions for the elements
 * that need to change, checks locks and permissions, and then either applies the new category or
 * shows the problems in a dialog.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoryIconProvider;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;

public class ObjectTypeCategoryChangeMenu extends MenuManager implements IModuleProjectSwitchListener, IMenuListener {

	private final static ILogger LOGGER = Logger.getLogger(ObjectTypeCategoryChangeMenu.class);

	/**
	 * Every selected element must carry exactly this type ID. The value also prefixes the menu ID,
	 * so a type ID t gives the ID "t.object-type-category".
	 */
	private final String dataType;

	/**
	 * Set by projectSwitched. While it is null, setActions leaves the menu empty, which means no
	 * CategorySelectAction exists to dereference it.
	 */
	private IFrameProjectAgent projectAgent;

	private List<ObjectTypeCategory> currentCategories;

	private final ISelectionProvider selectionProvider;

	/**
	 * Null when any element of the given list has another type ID, which makes getSelection return
	 * null.
	 */
	private List<? extends IAttributeOwnerRW> predefinedSelection;

	/**
	 * Decides whether getSelection returns the fixed list or reads the selection provider.
	 */
	private final boolean usePredefinedSelection;


	/**
	 * Reads the selection from the provider each time it is needed. No project agent is set until
	 * projectSwitched is called, so the menu has no entries before that.
	 */
	public ObjectTypeCategoryChangeMenu(final String dataType, final ISelectionProvider selectionProvider) {
		super(ObjectTypeCategoryLabels.LABEL_CATEGORY, dataType + "." + "object-type-category");
		this.dataType = dataType;
		this.selectionProvider = selectionProvider;
		this.predefinedSelection = null;
		this.usePredefinedSelection = false;
	}


	/**
	 * A single element of another type discards the whole list. The project is resolved and the
	 * entries are built at once, because this selection never changes.
	 */
	public ObjectTypeCategoryChangeMenu(final String dataType, final List<? extends IAttributeOwnerRW> selection, final String projectUID) {
		super(ObjectTypeCategoryLabels.LABEL_CATEGORY, dataType + "." + "object-type-category");
		this.dataType = dataType;
		this.selectionProvider = null;
		usePredefinedSelection = true;
		this.predefinedSelection = selection;
		for (final IAttributeOwnerRW singleAttributeOwner : selection) {
			if (!singleAttributeOwner.getTypeID().equals(dataType)) {
				this.predefinedSelection = null;
				break;
			}
		}
		projectSwitched(projectUID);
		setActions();
	}


	@Override
	public void projectSwitched(final String projectUID) {
		this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

	}


	@Override
	public void menuAboutToShow(final IMenuManager manager) {
		setActions();

	}


	/**
	 * removeAll comes first so that repeated calls replace the entries instead of piling up
	 * duplicates.
	 */
	private void setActions() {
		removeAll();
		final List<? extends IAttributeOwnerRW> selection = getSelection();
		if (this.projectAgent == null || selection == null) {

			return;
		}

		// Collects the categories of all selected elements, with null standing for the default
		// category. A mixed selection checks several entries: one element in the default category
		// and one in category A check both the default entry and A.
		final Set<ObjectTypeCategoryID> activatedCategories = new HashSet<>();
		for (final IAttributeOwnerRW singleSelection : selection) {
			activatedCategories.add(singleSelection.getCategoryID());
		}

		// The default entry carries a null category ID, so running it sets each element's category
		// to null.
		final IAction defaultCategoryAction = new CategorySelectAction(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY, null, null);
		defaultCategoryAction.setChecked(activatedCategories.contains(null));
		add(defaultCategoryAction);
		this.currentCategories = this.projectAgent.getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(dataType);
		for (final ObjectTypeCategory singleCategory : this.currentCategories) {
			ImageDescriptor icon = null;
			// An icon is loaded only for categories that have an icon file; all other entries have
			// no image.
			if (!FileID.NO_FILE.equals(singleCategory.getIcon())) {
				icon = ObjectTypeCategoryIconProvider.getDefault()
						.getObjectTypeCategoryIconResource(this.projectAgent.getProjectUID(), singleCategory.getObjectTypeCategoryID())
						.getImageDescriptor();
			}
			final IAction categoryAction = new CategorySelectAction(singleCategory.getDisplayName(), icon, singleCategory
					.getObjectTypeCategoryID());
			categoryAction.setChecked(activatedCategories.contains(singleCategory.getObjectTypeCategoryID()));
			add(categoryAction);
		}

	}


	@Override
	public boolean isVisible() {
		// The menu is shown only while the selection is valid; any element of a foreign type or
		// kind hides it.
		if (super.isVisible() && getSelection() != null) {
			return true;
		}
		return false;
	}


	/**
	 * The result is all or nothing: if three elements are selected and one is not an
	 * IAttributeOwnerRW of dataType, null is returned. It also returns null for an empty or
	 * non-structured selection.
	 */
	private List<? extends IAttributeOwnerRW> getSelection() {
		if (usePredefinedSelection) {
			return predefinedSelection;
		}
		final ISelection selection = selectionProvider.getSelection();
		List<IAttributeOwnerRW> validElements = null;
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			validElements = new ArrayList<IAttributeOwnerRW>(((IStructuredSelection) selection).size());
			for (final Object singleSelection : ((IStructuredSelection) selection).toList()) {
				if (singleSelection instanceof IAttributeOwnerRW) {
					final IAttributeOwnerRW categoryOwner = (IAttributeOwnerRW) singleSelection;
					if (dataType.equals(categoryOwner.getTypeID())) {
						validElements.add(categoryOwner);
					} else {
						validElements = null;
						break;
					}
				} else {
					validElements = null;
					break;
				}
			}
		}
		return validElements;
	}

	/**
	 * One entry per category, bound to that category's ID, or to null for the default entry.
	 */
	private class CategorySelectAction extends Action {

		private final ObjectTypeCategoryID categoryID;


		public CategorySelectAction(final String name, final ImageDescriptor icon, final ObjectTypeCategoryID categoryID) {
			super(name, IAction.AS_CHECK_BOX);
			setImageDescriptor(icon);
			this.categoryID = categoryID;
		}


		@Override
		public void run() {
			final List<IAttributeOwnerRW> frameDataToChange = new ArrayList<IAttributeOwnerRW>();
			final List<? extends IAttributeOwnerRW> selection = getSelection();
			// The selection is read again at run time, so a selection that has become invalid
			// makes the action do nothing.
			if (selection == null) {
				return;
			}
			for (final IAttributeOwnerRW singleSelection : selection) {
				// Elements already in the target category are left out, so choosing a category
				// that every selected element already has changes nothing.
				if (!Equals.equals(singleSelection.getCategoryID(), categoryID)) {
					frameDataToChange.add(singleSelection);
				}
			}
			if (!frameDataToChange.isEmpty()) {
				final LocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
						ObjectTypeCategoryChangeMenu.this.projectAgent);
				for (final IAttributeOwnerRW singleFrameDataToChange : frameDataToChange) {
					// Each element registers its permission and lock needs with the controller,
					// which must happen before checkConditions can judge them.
					singleFrameDataToChange.requestObjectTypeCategoryModificationPermission(transactionController);
				}
				final Collection<IModificationProblem> problems = transactionController.checkConditions(true, true);
				if (problems.isEmpty()) {
					// execute runs before the setters. If a setter throws EXNoPermission or
					// EXNoLock, the loop stops, so elements after the failing one keep their old
					// category and the error is only logged.
					transactionController.execute();
					try {
						for (final IAttributeOwnerRW singleFrameDataToChange : frameDataToChange) {
							singleFrameDataToChange.setCategoryID(categoryID);
						}
					} catch (final EXNoPermission e) {
						LOGGER.error("Could not execute", e);
					} catch (final EXNoLock e) {
						LOGGER.error("Could not execute", e);
					}
				} else {
					// The dialog is parented to the active shell of Display.getCurrent(), which
					// returns null on any thread other than the UI thread.
					ModificationProblemsDialog.showModificationProblemsDialog(problems, Display.getCurrent().getActiveShell());
				}
			}
		}


		@Override
		public boolean isEnabled() {
			// An entry is enabled only while the project's permission checker grants
			// "modify-category" in the unique-element scope. The project agent itself is passed as
			// the operand tree.
			return ObjectTypeCategoryChangeMenu.this.projectAgent.getFramePermissionChecker().hasPermission("modify-category",
					"com.velrevia.cockpit.uniqueelement", (IParentOperandTree) ObjectTypeCategoryChangeMenu.this.projectAgent);
		}
	}

}
