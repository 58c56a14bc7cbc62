/*
 * Supplies a TreeDataView with its label provider, column descriptions, sorter, key listener and
 * state serialisation helpers, and adds view-menu and toolbar actions that call back into that
 * view. The sorting-mode toggle is built once in the constructor and shared. The label provider is
 * created on first request, so createLabelProvider and getLabelProvider hand out the same
 * instance. Subclasses fill in the abstract parts.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.AbstractModuleAction;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.IModuleAction;
import com.velrevia.cockpit.frame.client.lib.dataviews.messages.Messages;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.IDataViewLabelProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.JFaceViewerDataViewProvider;
import com.velrevia.lib.java.EitherOr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.ui.IWorkbenchPart;

@SuppressWarnings("unqualified-field-access")
public abstract class TreeDataViewProvider<ContentType> extends JFaceViewerDataViewProvider<ContentType> {
	private final TreeDataView<ContentType> dataView;
	private final IAction sortingModeAction;
	private ITreeDataViewLabelProvider labelProvider;
	
	public TreeDataViewProvider(TreeDataView<ContentType> dataView) {
		super(dataView);
		this.dataView = dataView;
		// Built in the constructor, so getSortingModeAction never returns null.
		sortingModeAction = createSortingModeAction();
	}
	
	@Override
	protected final IDataViewLabelProvider createLabelProvider() {
		// Delegates so the superclass and TreeDataView share one label provider instance.
		return getLabelProvider();
	}
	
	public ITreeDataViewLabelProvider getLabelProvider() {
		if(labelProvider == null) {
			this.labelProvider = createTreeLabelProvider();
		}
		return labelProvider;
	}
	
	protected abstract ITreeDataViewLabelProvider createTreeLabelProvider();
	
	

	@Override
	public List<EitherOr<IAction, IContributionItem>> getAdditionalViewMenuActions() {
		// A copy of the superclass entries; the customise action and a separator are appended
		// after them.
		List<EitherOr<IAction, IContributionItem>> viewMenuActions = new ArrayList<EitherOr<IAction, IContributionItem>>(super.getAdditionalViewMenuActions());
		IModuleAction customiseColumnsAction = new AbstractModuleAction() {

			@Override
			public void run() {
				dataView.handleCustomiseColumnsActionSelected();
			}

			@Override
            protected void handleSelectionChanged(IWorkbenchPart part, ISelection selection) {
				//not needed
            }

			@Override
			protected void handleProjectChanged(String newProjectUID) {
				// Disabled while no project is associated.
				setEnabled(newProjectUID != null);
			}

		};
		String label = Messages.getString("TreeDataView.CustomiseColumnsAction.Label"); //$NON-NLS-1$
		customiseColumnsAction.setText(label);
		customiseColumnsAction.setToolTipText(label);
		
		viewMenuActions.add(new EitherOr.Either<IAction, IContributionItem>(customiseColumnsAction));
		viewMenuActions.add(new EitherOr.Or<IAction, IContributionItem>(new Separator("com.velrevia.cockpit.dataview.viewmenu.customisecolumns.separator")));
		
		return viewMenuActions;
	}
	
	@Override
	public List<? extends IAction> getAdditionalToolbarActions() {
		List<IAction> toolbarActions = new ArrayList<IAction>(super.getAdditionalToolbarActions());
		// The toggle is offered only when a natural order exists; otherwise TreeDataView forces
		// column-based sorting.
		if(hasNaturalOrder()) {
			toolbarActions.add(sortingModeAction);
		}
		return toolbarActions;
	}
	
	public final IAction getSortingModeAction() {
		return sortingModeAction;
	}
	
	
	public abstract Collection<IColumnDescription> getColumnDescriptions(String projectUID);

	/**
	 * @return KeyListener. May be null
	 */
	public abstract KeyListener createKeyListener();
	
	public abstract boolean hasNaturalOrder();
	
	public abstract TreeDataViewSorter<ContentType> getSorter(String projectUID);
	
	public abstract ITreeDataViewStateSerialisationHelperProvider<ContentType> getTreeDataViewStateSerialisationHelperProvider();
	

	private IAction createSortingModeAction(){
		// Check-box style with empty text; the icon and tooltip identify it, and TreeDataView sets
		// its checked state to show column-based mode.
		IAction action = new Action("", IAction.AS_CHECK_BOX) { //$NON-NLS-1$
			@Override
			public void run() {
				dataView.handleSortingModeActionSelected();
			}
		};
		action.setImageDescriptor(FramePlugin.getImageDescriptor("dataview", "naturalordersorting.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		action.setToolTipText(Messages.getString("TreeDataView.NaturalOrderSortingAction.Tooltip")); //$NON-NLS-1$
		return action;
	}

}
