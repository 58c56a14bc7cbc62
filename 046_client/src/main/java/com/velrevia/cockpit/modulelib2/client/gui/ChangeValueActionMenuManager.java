/*
 * Rebuilds the attribute submenu each time it is about to show, with one entry per discrete
 * attribute handler that registers for every element of the current structured selection. A
 * handler that is enabled for all elements gets a submenu of value actions; otherwise it gets a
 * disabled placeholder item. menuAboutToShow reads the handlers, selection provider, license type
 * and shell stored by setConfiguration, so that call must come before the menu first shows.
 */
package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.DiscreteValueAction;
import com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes.IDiscreteAttributeHandler;

import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class ChangeValueActionMenuManager implements IMenuListener {
	/**
	 * The submenu object is created once; only its contents are replaced on each showing.
	 */
	private final MenuManagerWithMenuListenerInterface attributeSubmenu = new MenuManagerWithMenuListenerInterface(Messages.getString("AbstractDataView.AttrSubMenuTitle"));

	private Collection<IDiscreteAttributeHandler> discreteAttributeHandlers;

	private ISelectionProvider selectionProvider;
	private IClientFunctionLicenseType2 requiredLicenseType;
	private Shell shell;

	public ChangeValueActionMenuManager() {
		super();
		attributeSubmenu.setMenuListener(this);
		attributeSubmenu.setVisible(true);
	}

	public void setConfiguration(Collection<IDiscreteAttributeHandler> discreteAttributeHandlers, ISelectionProvider selectionProvider, IClientFunctionLicenseType2 requiredLicenseType, Shell shell) {
		this.discreteAttributeHandlers = discreteAttributeHandlers;
		this.selectionProvider = selectionProvider;
		this.requiredLicenseType = requiredLicenseType;
		this.shell = shell;
	}



	public MenuManagerWithMenuListenerInterface getMenuManager() {
		return attributeSubmenu;
	}



	public void menuAboutToShow(IMenuManager manager) {

		// Old entries are removed first so they do not pile up across openings; an empty or
		// non-structured selection leaves the submenu empty.
		this.attributeSubmenu.removeAll();
		ISelection rawSelection = this.selectionProvider.getSelection();
		if (rawSelection instanceof IStructuredSelection && !rawSelection.isEmpty()) {
			IStructuredSelection selection = (IStructuredSelection) rawSelection;

			String projectUID = ProjectSelectionAnalyser.extractProjectUID(selection);
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
			String projectLanguage = projectAgent.getLanguage();

			// The license is checked once per showing, and the result is handed to every value
			// action built below.
			boolean licenseAvailable = checkLicense(projectAgent);

			for (IDiscreteAttributeHandler handler : this.discreteAttributeHandlers) {
				boolean isApplicableForAllItems = true;
				boolean isToBeEnabled = true;
				// The set holds the current value indices of the elements the handler is enabled
				// for. Duplicates collapse: elements at indices 0, 2 and 2 give {0, 2}, so actions
				// 0 and 2 are marked as current.
				Set<Integer> currentValues = new HashSet<Integer>(handler.getValueRange().size());
				for (Object element: selection.toList()) {
					// One element the handler does not register for drops the handler from the
					// menu entirely.
					if (!handler.registerFor(element)) {
						isApplicableForAllItems = false;
						break;
					}
					// One disabled element disables the whole entry, but the loop goes on so that
					// registration is still checked for the remaining elements.
					if (!handler.enableFor(element)) {
						isToBeEnabled = false;
					} else {
						currentValues.add(Integer.valueOf(handler.getCurrentValueIndex(element)));
					}

				}
				if (isApplicableForAllItems) {
					if (isToBeEnabled) {
						MenuManager submenu = new MenuManager(handler.getMenuEntryName(), handler.getID());
						submenu.setVisible(true);

						IAction[] actions = createDiscreteActions(handler, selection, projectLanguage, licenseAvailable, currentValues);
						for (IAction action : actions) {
							submenu.add(action);
						}

						this.attributeSubmenu.add(submenu);
					} else {
						// The placeholder only shows the handler's name and ID; it is disabled and
						// has no behaviour.
						IAction action = new Action() { /* left empty */ };
						action.setId(handler.getID());
						action.setText(handler.getMenuEntryName());
						action.setEnabled(false);
						this.attributeSubmenu.add(new ActionContributionItem(action));
					}
				}
			}
		}
	}

	/**
	 * Action i corresponds to position i in the value range, the same index that
	 * getCurrentValueIndex reports. Each action is marked current when any enabled selected
	 * element holds that value.
	 */
	private IAction[] createDiscreteActions(IDiscreteAttributeHandler handler, IStructuredSelection selection, String projectLanguage, boolean licenseAvailable, Set<Integer> currentValues) {
		List<? extends DiscreteValue> valueRange = handler.getValueRange();
		IAction[] actions = new IAction[valueRange.size()];
		int i = 0;
		for (DiscreteValue value : valueRange) {
			actions[i] = new DiscreteValueAction(handler, i, value, projectLanguage, currentValues.contains(Integer.valueOf(i)), shell, selection, licenseAvailable);
			i++;
		}
		return actions;
	}

	/**
	 * Returns false for a null agent and true when no license type is required. Otherwise it
	 * returns true only if isDenial rejects neither the license found for that type nor its
	 * absence.
	 */
	private boolean checkLicense(IFrameProjectAgent projectAgent) {
		if (projectAgent != null) {
			boolean hasLicense = true;
			if (this.requiredLicenseType != null) {
				IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(this.requiredLicenseType);
				hasLicense = !this.requiredLicenseType.isDenial(license);
			}
			return hasLicense;
		}
		return false;
	}

	/**
	 * MenuManager whose menuAboutToShow forwards to an optional listener; with no listener set,
	 * the call does nothing.
	 */
	public static class MenuManagerWithMenuListenerInterface extends MenuManager implements IMenuListener {

		private IMenuListener listener = null;

		public MenuManagerWithMenuListenerInterface(String text) {
			super(text);
		}

		public void setMenuListener(IMenuListener listener) {
			this.listener = listener;
		}

		public void menuAboutToShow(IMenuManager manager) {
			if (listener != null) {
				listener.menuAboutToShow(manager);
			}
		}
	}
}
