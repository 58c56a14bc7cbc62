/*
 * Abstract base that a concrete data view provider extends to get a ready-made check-box filter
 * action. The constructor builds the action once and then offers it as the only extra toolbar
 * action and as the first view-menu entry, followed by a named separator. Running the action calls
 * back into the data view that was passed in. Whether the action is enabled depends on the last
 * model string: a non-null model enables it, and selection or property-change updates just repeat
 * that stored result. Subclasses supply the label provider, open listener, filter items, filter
 * dialogue texts and object-type ids.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.DelegateBasedModuleAction;
import com.velrevia.cockpit.frame.client.lib.dataviews.actions.ModuleActionDelegate;
import com.velrevia.cockpit.frame.client.lib.dataviews.messages.Messages;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.IDataViewProvider;
import com.velrevia.lib.java.EitherOr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;

public abstract class JFaceViewerDataViewProvider<ContentType> implements
		IDataViewProvider<ContentType> {
	
	final private JFaceViewerDataView<ContentType> dataView;

	private final DelegateBasedModuleAction filterAction;

	/**
	 * The null check is an assert, so it only fires when assertions are enabled. The field is
	 * assigned before the action is built so the delegate finds it set whenever the action later
	 * runs.
	 */
	public JFaceViewerDataViewProvider(JFaceViewerDataView<ContentType> dataView) {
		assert dataView != null : "dataView must not be null"; //$NON-NLS-1$
		this.dataView = dataView;
		this.filterAction = createFilterAction();
	}

	protected abstract IDataViewLabelProvider createLabelProvider();
	
	final public IAction getFilterAction() {
		return filterAction;
	}
	
	@Override
	public List<? extends IAction> getAdditionalToolbarActions() {
		// The singleton list cannot be changed, so callers cannot add their own toolbar actions to
		// it.
		return Collections.singletonList(filterAction);
	}

	@Override
	public List<EitherOr<IAction, IContributionItem>> getAdditionalViewMenuActions() {
	    // A new mutable list is built on every call. The Either/Or wrappers let a plain action and
	    // a contribution item such as the separator sit in one list.
	    final List<EitherOr<IAction, IContributionItem>> viewMenuActions = new ArrayList<>();

	    viewMenuActions.add(new EitherOr.Either(filterAction));
	    viewMenuActions.add(
	    		new EitherOr.Or(
	    				new Separator("com.velrevia.cockpit.contextmenu.filter.separator"))); //$NON-NLS-1$
	    
		return viewMenuActions;
	}

	private DelegateBasedModuleAction createFilterAction() {
		ModuleActionDelegate filterActionDelegate = new ModuleActionDelegate() {
			
			// This holds the result of the last model-based check and starts as disabled. The
			// selection and property-change overloads return it unchanged, so only a model update
			// can switch the action on or off.
			boolean enablement = false;
			
			@Override
			public void run(IAction action) {
				dataView.callbackFilterActionSelected();
			}
			
			@Override
            protected boolean determineEnabledStatus(String newModel) {
				enablement = newModel != null;
				return enablement;
			}
			
			@Override
            protected <T> boolean determineEnabledStatus(IPropertyChanges<T> changes,
					Class<T> clazz) {
				return enablement;
			}

			@Override
			protected boolean determineEnabledStatus(ISelection selection) {
				return enablement;
			}
		};

        // AS_CHECK_BOX makes the action a toggle, and setChecked below starts it unchecked.
        DelegateBasedModuleAction action = new DelegateBasedModuleAction(filterActionDelegate, IAction.AS_CHECK_BOX);
		action.setText(Messages.getString("AbstractDataView.FilterActionText")); //$NON-NLS-1$
		action.setToolTipText(Messages.getString("AbstractDataView.FilterActionTooltip")); //$NON-NLS-1$
		action.setImageDescriptor(FramePlugin.getImageDescriptor("dataview", "filter_tsk.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		action.setDisabledImageDescriptor(FramePlugin.getImageDescriptor("dataview", "filter_ps.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		action.setChecked(false);
		return action;
	}

	
	abstract public IOpenListener createOpenListener();
	
	abstract public List<IFilterItem> createFilterItems();
	
	abstract public List<IFilterItem> createProjectSpecificFilterItems(String projectUID);

	abstract public String getFilterDialogueTitle();
	
	abstract public String getFilterDialogueDescription();
	
	abstract public boolean isRetainingTreeStructuresWhenFiltering();

	abstract public String getStandardObjectTypeID();

	abstract public String getStandardObjectTypeLabelInPlural();
}
