/*
 * Shows a dependency graph around the selected unique element and lets the user switch between
 * containment, causality and access relationships and limit how many levels are drawn.
 * getGraphBuilder creates one DependencyNetGraphBuilder on its first call, using the containment
 * model. On that same call it enables the three toolbar actions and the level combo that
 * createToolbar added disabled. Each action swaps the builder's dependency model, redraws the
 * current item and resets the check marks so that only the active kind is checked.
 * handleModelRefresh reacts to changes of the four types listed in getDataTypesWhichCauseRefresh
 * by clearing or redrawing the shown item.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelementrelationview;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.lib.relationviews.AbstractRelationView;
import com.velrevia.cockpit.frame.client.lib.relationviews.Draw2DTextExtendCalculator;
import com.velrevia.cockpit.frame.client.lib.relationviews.GraphNodeLayoutProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.IGraphNodeLayoutProvider;
import com.velrevia.cockpit.frame.client.lib.relationviews.IRelationViewGraphBuilder;
import com.velrevia.cockpit.frame.client.lib.relationviews.LabelCreator;
import com.velrevia.cockpit.frame.client.lib.relationviews.dependencynet.DependencyNetGraphBuilder;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.UniqueElementRelationshipProviderManager;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class UniqueElementRelationView extends AbstractRelationView {

	/**
	 * Created on the first getGraphBuilder call and reused after that; while it is null, the
	 * actions and the level combo do nothing when used.
	 */
	private DependencyNetGraphBuilder graphBuilder;

	/**
	 * Set in createToolbar; getGraphBuilder checks each of these for null, so the builder can be
	 * created whether or not the toolbar exists yet.
	 */
	private ShowContainmentAction showContainmentAction;
	private ShowCausalityAction showCausalityAction;
	private ShowAccessAction showAccessAction;

	private LevelCombo levelCombo;

	@Override
	public void handleDispose() {
	}
	
	@Override
	public void handleModelRefresh(final IPropertyChanges changes, final Class dataClass, final String projectUID) {
		// The branches cover exactly the types returned by getDataTypesWhichCauseRefresh, so the
		// final assert only fires for a type the view never registered for.
		if (IUniqueElement.class.isAssignableFrom(dataClass)) {
			if (changes.getDeletedElements() != null) {
				// If this view shows the deleted element, clear this item
				for (final Iterator iterator = changes.getDeletedElements().iterator(); iterator.hasNext();) {
					final Object deletedElement = iterator.next();
					if (deletedElement instanceof IUniqueElement) {
						final IUniqueElement deletedUniqueElement = (IUniqueElement) deletedElement;
						// Compares by reference, so only the very instance on display counts;
						// returning here also skips the modified-element scan, since nothing is
						// left to refresh.
						if (deletedUniqueElement == getCurrentItem()) {
							clearCurrentItem();
							return;
						}
					}
				}
			}
			if (changes.getModifiedElements() != null) {
				// If this view shows the modified element, refresh this item
				for (final Iterator iterator = changes.getModifiedElements().iterator(); iterator.hasNext();) {
					final Object modifiedElement = iterator.next();
					final IUniqueElement modifiedUniqueElement = (IUniqueElement) modifiedElement;
					if (modifiedUniqueElement == getCurrentItem()) {
						refreshCurrentItem();
						return;
					}
				}
			}
		} else if (IUniqueElementOccurrence.class.isAssignableFrom(dataClass) || EOUniqueElementRelationship.class.isAssignableFrom(dataClass)) {
			// Occurrence and relationship changes alter the graph's edges rather than the element
			// itself, so any creation or deletion redraws the current item whichever objects were
			// involved; pure modifications are ignored.
			if ((changes.getDeletedElements() != null && changes.getDeletedElements().size() > 0) || (changes.getCreatedElements() != null && changes.getCreatedElements().size() > 0)) {
				refreshCurrentItem();
				return;
			}
		} else if (ObjectTypeCategory.class.isAssignableFrom(dataClass)) {
			final Iterator it = changes.getModifiedElements().iterator();
			while (it.hasNext()) {
				final ObjectTypeCategory category = (ObjectTypeCategory) it.next();
				// Only categories of the unique-element data type matter; there is no return, so
				// two matching categories in one change redraw twice.
				if (category.getCockpitDataTypeID().equals("com.velrevia.cockpit.uniqueelement")) {
					refreshCurrentItem();
				}
			}
		} else {
			assert false : "Unexpected type";
		}
	}

	@Override
	protected ICockpitProjectData translateItem(final ICockpitProjectData item) {
		// Non-unique-element selections are turned into null rather than passed on.
		if (item instanceof IUniqueElement) {
			return item;
		} else {
			return null;
		}
	}

	@Override
	protected String getEmptyViewMessage() {
		return Messages.getString("UniqueElementRelationView.ErrorMsg.NoUniqueElementSelected"); //$NON-NLS-1$
	}

	@Override
	protected void handleProjectSwitch_Before(final String projectUID) {
	}

	@Override
	protected void handleProjectSwitch_After(final String projectUID) {
	}

	@Override
	public void createToolbar() {
		super.createToolbar();

		// Every item below is added disabled; getGraphBuilder enables them once a builder exists
		// to act on.
		final IToolBarManager toolbarManager = getViewSite().getActionBars().getToolBarManager();

		showContainmentAction = new ShowContainmentAction();
		showContainmentAction.setEnabled(false);
		// Left unchecked until getGraphBuilder installs the containment model and checks it.
		showContainmentAction.setChecked(false);
		toolbarManager.add(showContainmentAction);

		showCausalityAction = new ShowCausalityAction();
		showCausalityAction.setEnabled(false);
		toolbarManager.add(showCausalityAction);

		showAccessAction = new ShowAccessAction();
		showAccessAction.setEnabled(false);
		toolbarManager.add(showAccessAction);

		levelCombo = new LevelCombo();
		// The combo's enabled flag is stored, so the SWT control built later in createControl
		// starts with the right state.
		levelCombo.setVisible(true);
		levelCombo.setEnabled(false);
		toolbarManager.add(levelCombo);

		// Forces the toolbar to rebuild so the newly added items appear.
		toolbarManager.update(true);
	}

	@Override
	protected Collection<Class<?>> getDataTypesWhichCauseRefresh() {
		// Arrays.asList gives a fixed-size list; callers cannot add to it.
		return Arrays.asList(
					new Class[] { IUniqueElement.class,
							IUniqueElementOccurrence.class,
							EOUniqueElementRelationship.class,
							ObjectTypeCategory.class
					});
	}

	@Override
	protected boolean validateItem(final ICockpitProjectData item) {
		// Every item passes; the filtering to unique elements happens in translateItem.
		return true;
	}

	@Override
	protected String getHelpContextID() {
		return "com.velrevia.cockpit.frame.help.unique_element_relations_view_index";
	}

	@Override
	protected IRelationViewGraphBuilder getGraphBuilder(final LabelCreator labelCreator) {
		if (graphBuilder == null) {
			// The initial model uses containment, matching the check marks set just below.
			graphBuilder = new DependencyNetGraphBuilder(
					new UniqueElementRelationGraphDependencyModel() {
						@Override
						protected IUniqueElementRelationshipProvider fetchRelationshipProvider(final UniqueElementRelationshipProviderManager relationshipProviderManager) {
							return relationshipProviderManager.getContainmentRelationshipProvider();
						}
					},
					labelCreator);

			if (showContainmentAction != null) {
				showContainmentAction.setEnabled(true);
				showContainmentAction.setChecked(true);
			}
			if (showCausalityAction != null) {
				showCausalityAction.setEnabled(true);
				showCausalityAction.setChecked(false);
			}
			if (showAccessAction != null) {
				showAccessAction.setEnabled(true);
				showAccessAction.setChecked(false);
			}
			if (levelCombo != null) {
				levelCombo.setEnabled(true);
				// Since graphBuilder is already assigned, select runs updateSelection, which
				// pushes a depth of one level up and down and redraws; if the combo control is not
				// created yet, nothing is pushed.
				levelCombo.select(0);
			}
		}
		return graphBuilder;
	}

	@Override
	protected IGraphNodeLayoutProvider createFigureLayoutProvider() {
		final Draw2DTextExtendCalculator textExtendCalculator = new Draw2DTextExtendCalculator();
		final UniqueElementRelationGraphLayoutProvider relationGraphProvider = new UniqueElementRelationGraphLayoutProvider();
		return new GraphNodeLayoutProvider(textExtendCalculator, relationGraphProvider);
	}

	/**
	 * JFace check-box actions flip their own checked state when clicked; resetting all three here
	 * makes them behave like radio buttons. The argument order is access, containment, causality.
	 */
	private void refreshActionCheckState(final boolean useAccess, final boolean useContainment, final boolean useCausality) {
		showAccessAction.setChecked(useAccess);
		showContainmentAction.setChecked(useContainment);
		showCausalityAction.setChecked(useCausality);
	}

	private class ShowContainmentAction extends Action {
		public ShowContainmentAction() {
			super(null, AS_CHECK_BOX);
			final ImageDescriptor img = FramePlugin.getImageDescriptor("containment.png"); //$NON-NLS-1$
			setImageDescriptor(img);
			setToolTipText(Messages.getString("UniqueElementRelationView.ShowContainment")); //$NON-NLS-1$
		}

		@Override
		public void run() {
			if (graphBuilder != null) {
				// Swaps in a fresh containment model; the builder itself, with its level limits,
				// is kept.
				graphBuilder.changeDependencyModel(
					new UniqueElementRelationGraphDependencyModel() {
						@Override
						protected IUniqueElementRelationshipProvider fetchRelationshipProvider(final UniqueElementRelationshipProviderManager relationshipProviderManager) {
							return relationshipProviderManager.getContainmentRelationshipProvider();
						}
					});
				// Must follow the model change so the redraw uses the new provider.
				refreshCurrentItem();
				refreshActionCheckState(false, true, false);
			}
		}
	}

	private class ShowCausalityAction extends Action {
		public ShowCausalityAction() {
			super(null, AS_CHECK_BOX);
			final ImageDescriptor img = FramePlugin.getImageDescriptor("causality.png"); //$NON-NLS-1$
			setImageDescriptor(img);
			setToolTipText(Messages.getString("UniqueElementRelationView.ShowCausality")); //$NON-NLS-1$
		}

		@Override
		public void run() {
			if (graphBuilder != null) {
				graphBuilder.changeDependencyModel(
						new UniqueElementRelationGraphDependencyModel() {
							@Override
							protected IUniqueElementRelationshipProvider fetchRelationshipProvider(final UniqueElementRelationshipProviderManager relationshipProviderManager) {
								return relationshipProviderManager.getCausalityRelationshipProvider();
							}
						});
				// Redraws with causality edges, then checks only the causality action.
				refreshCurrentItem();
				refreshActionCheckState(false, false, true);
			}
		}
	}

	private class ShowAccessAction extends Action {
		public ShowAccessAction() {
			super(null, Action.AS_CHECK_BOX);
			final ImageDescriptor img = FramePlugin.getImageDescriptor("access.png"); //$NON-NLS-1$
			setImageDescriptor(img);
			setToolTipText(Messages.getString("UniqueElementRelationView.ShowAccess")); //$NON-NLS-1$
		}

		@Override
		public void run() {
			if (graphBuilder != null) {
				graphBuilder.changeDependencyModel(
						new UniqueElementRelationGraphDependencyModel() {
							@Override
							protected IUniqueElementRelationshipProvider fetchRelationshipProvider(final UniqueElementRelationshipProviderManager relationshipProviderManager) {
								return relationshipProviderManager.getAccessRelationshipProvider();
							}
						});
				// Redraws with access edges, then checks only the access action.
				refreshCurrentItem();
				refreshActionCheckState(true, false, false);
			}
		}
	}

	private class LevelCombo extends ControlContribution {

		/**
		 * Null until createControl runs; select and setEnabled guard against that.
		 */
		Combo combo;

		/**
		 * Index of the fifth entry added in createControl; reordering or adding entries requires
		 * changing this value.
		 */
		static final int INDEX_OF_UNLIMITED = 4;
		
		/**
		 * Remembers the requested state so that setEnabled calls made before createControl still
		 * take effect when the combo is built.
		 */
		boolean enabled = false;

		public LevelCombo() {
			super("Ebenen");
		}

		@Override
		protected Control createControl(final Composite parent) {
			combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
			combo.add(Messages.getString("UniqueElementRelationView.1Step")); //$NON-NLS-1$
			combo.add(Messages.getString("UniqueElementRelationView.2Steps")); //$NON-NLS-1$
			combo.add(Messages.getString("UniqueElementRelationView.3Steps")); //$NON-NLS-1$
			combo.add(Messages.getString("UniqueElementRelationView.4Steps")); //$NON-NLS-1$
			combo.add(Messages.getString("UniqueElementRelationView.UnlimitedStep")); //$NON-NLS-1$
			combo.select(0);
			combo.setEnabled(enabled);
			// A user choice in the drop-down reaches the builder only through this listener.
			combo.addModifyListener(new ModifyListener() {
				public void modifyText(final ModifyEvent e) {
					updateSelection();
				}
			});
			return combo;
		}

		protected void updateSelection() {
			if (graphBuilder != null) {
				// Example: entry 0 sets one level up and one level down, entry 3 sets four of
				// each, and entry 4 passes -1 for the unlimited entry. Both directions always get
				// the same depth.
				final int index = combo.getSelectionIndex();
				if (index == UniqueElementRelationView.LevelCombo.INDEX_OF_UNLIMITED) {
					graphBuilder.setMaxLevelsDown(-1);
					graphBuilder.setMaxLevelsUp(-1);
				} else {
					graphBuilder.setMaxLevelsDown(index + 1);
					graphBuilder.setMaxLevelsUp(index + 1);
				}
				// Redraws so the new depth is visible immediately.
				refreshCurrentItem();
			}
		}

		/**
		 * Does nothing before the control exists; otherwise it both selects the entry and applies
		 * it through updateSelection.
		 */
		protected void select(final int index) {
			if (combo != null) {
				combo.select(index);
				updateSelection();
			}
		}

		/**
		 * Stores the flag first so that a combo created later picks it up, then updates the live
		 * control if there is one.
		 */
		protected void setEnabled(final boolean b) {
			enabled = b;
			if (combo != null) {
				combo.setEnabled(enabled);
			}
		}
	}
}
