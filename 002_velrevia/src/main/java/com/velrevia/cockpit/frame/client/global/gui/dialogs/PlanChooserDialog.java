/*
 * Lets the user pick one plan from a tree of the project's content, showing only the given plans
 * and the containers that lead to them. Plans that also appear in the refining collection get
 * their icon overlaid with a refinement decorator. Selection changes and double-clicks both go
 * through setSelectedPlan, which records the plan and updates the OK button and error message;
 * double-clicking a plan also confirms the dialog. Callers read getSelectedPlan after the dialog
 * closes, which is null after cancel or when no plan was chosen.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs;

import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectTreeContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectViewSorter;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.ModificationRootItem;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.lib.eclipse.gui.DecoratedImageDescriptor;

import de.welreren.lib.util.gui.DecoratingLabelProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PlanChooserDialog extends TitleAreaDialog {

	private final IFrameProjectAgent projectAgent;

	private final Collection<? extends IPlan> plans;
	private final Collection<? extends IPlan> refiningPlans;

	private IPlan selectedPlan;
	private final String message;
	/**
	 * Suppresses the error message on the first selection event that yields no plan; any later
	 * selection without a plan shows the choose-plan error.
	 */
	private boolean firstTimeSelection = true;
	private ProjectTreeContentProvider contentProvider;

	/**
	 * Decorated icons cached by plan type UID and shared by all dialog instances, so each type's
	 * image is built once and then reused. The key ignores the incoming base image, so the first
	 * plan of a type seen fixes the image for every later plan of that type.
	 */
	private static Map<String, Image> plansDecoratedWithRefiningDecore = new HashMap<String, Image>();

	public PlanChooserDialog(final Collection<? extends IPlan> plans, final Collection<? extends IPlan> refiningPlans,
			final String message, final IProjectAgent projectAgent, final Shell parentShell) {
		super(parentShell);
		assert plans != null;
		assert refiningPlans != null;
		assert projectAgent != null;

		if (message == null) {
			this.message = ""; //$NON-NLS-1$
		} else {
			this.message = message;
		}

		this.plans = plans;
		this.refiningPlans = refiningPlans;
		// The passed agent is used only for its project UID; the dialog works on the agent
		// ProjectMgr returns for that UID, which also becomes the tree input.
		this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectAgent.getProjectUID());
		// Adds resizing on top of the default dialog shell style.
		setShellStyle(super.getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		setTitle(Messages.getString("PlanChooserDialog.choose_plan")); //$NON-NLS-1$
		setMessage(this.message);

		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(new GridData(GridData.FILL_BOTH));
		base.setLayout(new GridLayout());

		final TreeViewer treeViewer = new TreeViewer(base, SWT.SINGLE);
		treeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Kept in a field because TreeFilter walks its children to decide which containers to
		// keep; it also serves as the base label provider below.
		this.contentProvider = new ProjectTreeContentProvider(null);
		treeViewer.setContentProvider(this.contentProvider);
		DecoratingLabelProvider labelProvider = new DecoratingLabelProvider(this.contentProvider);
		labelProvider.addLabelDecorator(new ILabelDecorator() {
			@Override
			public Image decorateImage(final Image image, final Object element) {
				if (element instanceof IPlan) {
					IPlan plan = (IPlan) element;
					if (PlanChooserDialog.this.refiningPlans.contains(plan)) {
						String plantypeUID = plan.getPlantypeUID();
						if (!PlanChooserDialog.plansDecoratedWithRefiningDecore.containsKey(plantypeUID)) {
							DecoratedImageDescriptor dd = new DecoratedImageDescriptor(image);
							ImageDescriptor refineSymbol = Icons.getImageDescriptorRefinementDecorator();
							dd.addDecorator(refineSymbol, 3);
							PlanChooserDialog.plansDecoratedWithRefiningDecore.put(plantypeUID, dd.createImage());
						}
						return PlanChooserDialog.plansDecoratedWithRefiningDecore.get(plantypeUID);

					}
				}
				return image;
			}

			@Override
			public String decorateText(final String text, final Object element) {
				return text;
			}

			@Override
			public void addListener(final ILabelProviderListener listener) {
				// Do nothing
			}

			@Override
			public void dispose() {
				// Do nothing
			}

			@Override
			public boolean isLabelProperty(final Object element, final String property) {
				return true;
			}

			@Override
			public void removeListener(final ILabelProviderListener listener) {
				// Do nothing
			}
		});
		treeViewer.setLabelProvider(labelProvider);
		treeViewer.setSorter(ProjectViewSorter.getSingleton());
		treeViewer.addFilter(new TreeFilter());
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				setSelectedPlan(event.getSelection());
			}
		});
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(final DoubleClickEvent event) {
				setSelectedPlan(event.getSelection());
				// Only a double-click on a plan confirms; on a container selectedPlan stays null
				// and the dialog remains open.
				if (PlanChooserDialog.this.selectedPlan != null) {
					okPressed();
				}
			}
		});
		treeViewer.setInput(this.projectAgent);
		// Expanding everything makes every remaining plan visible without manual navigation.
		treeViewer.expandAll();

		return base;
	}

	/**
	 * Non-structured selections are ignored. selectedPlan is reset first so selecting a container
	 * clears a previously chosen plan.
	 */
	private void setSelectedPlan(final ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			selectedPlan = null;
			IStructuredSelection sel = (IStructuredSelection) selection;
			Object o = sel.getFirstElement();
			if (o instanceof IPlan) {
				selectedPlan = (IPlan) o;
			}

			refresh();
		}
	}

	/**
	 * Needs the OK button to exist, which holds once selection events arrive. Example: first
	 * selection on a folder disables OK without a message; a second one also shows the error;
	 * selecting a plan enables OK and clears it.
	 */
	private void refresh() {
		if (selectedPlan == null) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			if (!firstTimeSelection) {
				setErrorMessage(Messages.getString("PlanChooserDialog.choose_plan")); //$NON-NLS-1$
			} else {
				firstTimeSelection = false;
			}
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			setErrorMessage(null);
		}
	}

	@Override
	protected void cancelPressed() {
		// Cleared so getSelectedPlan returns null after cancel even if a plan was highlighted.
		this.selectedPlan = null;
		super.cancelPressed();
	}

	public IPlan getSelectedPlan() {
		return this.selectedPlan;
	}

	/**
	 * Keeps a plan only when its UID matches an entry in plans, and keeps any other element only
	 * when such a plan lies somewhere beneath it.
	 */
	private class TreeFilter extends ViewerFilter {
		@Override
		public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
			if (element instanceof IPlan) {
				return isWantedPlan((IPlan) element);
			} else {
				return hasWantedPlanAsChild(element);
			}
		}

		private boolean hasWantedPlanAsChild(final Object element) {
			// ModificationRootItem subtrees and non-plan leaves are always hidden.
			if (element instanceof ModificationRootItem || !PlanChooserDialog.this.contentProvider.hasChildren(element)) {
				return false;
			}
			Object[] children = PlanChooserDialog.this.contentProvider.getChildren(element);
			// Depth-first search that stops at the first wanted plan found.
			for (Object child : children) {
				if (child instanceof IPlan) {
					if (isWantedPlan((IPlan) child)) {
						return true;
					}
				} else {
					if (hasWantedPlanAsChild(child)) {
						return true;
					}
				}
			}
			return false;
		}

		private boolean isWantedPlan(final IPlan plan) {
			for (IPlan wPlan : PlanChooserDialog.this.plans) {
				// Matching by UID lets a tree plan match an entry in plans even when they are
				// different object instances.
				if (wPlan.getUID().equals(plan.getUID())) {
					return true;
				}
			}
			return false;
		}
	}
}
