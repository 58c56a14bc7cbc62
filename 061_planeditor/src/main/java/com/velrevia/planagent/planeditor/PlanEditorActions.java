/*
 * Builds the editor's undo, redo, delete, copy, paste and select-all actions, installs them as the
 * workbench's global handlers, and fills the canvas's context menu each time it opens. Each
 * Updatable adds itself to the actions list in its constructor. A single update pass then
 * re-evaluates every enabled flag against the editor: once at construction, on each editor state
 * change and before each menu fill. The context menu is rebuilt on every showing. Five named
 * separators come first, and then the editor's actions, per-element requests, plug-in actions, the
 * controller's category item and the zoom actions are appended into those groups. Undo, redo,
 * paste, delete and the element requests appear only in working mode 1, which the code treats as
 * editing.
 */
package com.velrevia.planagent.planeditor;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.ContextMenuContext;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.IContextMenuActionProvider;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.PlanEditorExtensionMgr;
import com.velrevia.planagent.planeditor.actions.AbstractUIPlanElementAction;
import com.velrevia.planagent.planeditor.edit.PERequest;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;

/**
 * The actions of a plan editor: undo, redo and the clipboard for the workbench's menus, and the
 * context menu of the canvas with what the plug-ins and the frame add.
 */
class PlanEditorActions {

	private static final ILogger logger = Logger.getLogger(PlanEditorActions.class);

	/**
	 * Separator ids that fillContextMenu lays down in this order. A plug-in action whose preferred
	 * group equals one of these names is placed in that section.
	 */
	static final String GROUP_UNDO = "undo"; //$NON-NLS-1$
	static final String GROUP_EDIT = "edit"; //$NON-NLS-1$
	static final String GROUP_PLAN_ELEMENT = "planelement"; //$NON-NLS-1$
	static final String GROUP_VIEW = "view"; //$NON-NLS-1$

	private final PlanEditor editor;
	/**
	 * Filled by the Updatable constructor itself, so every action created below joins the update
	 * pass without an explicit add.
	 */
	private final List<Updatable> actions = new ArrayList<Updatable>();
	private final Updatable undo;
	private final Updatable redo;
	private final Updatable delete;
	private final Updatable copy;
	private final Updatable paste;
	private final Updatable selectAll;

	PlanEditorActions(PlanEditor planEditor) {
		this.editor = planEditor;
		// Enabled only while editing and while the command stack has something to undo. Its update
		// also renames it after the command that would be undone.
		this.undo = new Updatable(ActionFactory.UNDO.getId(), Messages.getString("Action.Undo")) { //$NON-NLS-1$
			boolean enabled() {
				return PlanEditorActions.this.editor.getWorkingMode() == 1 && PlanEditorActions.this.editor.getCommandStack().canUndo();
			}

			public void run() {
				PlanEditorActions.this.editor.getCommandStack().undo();
			}

			// Appends a space and the undo command's label to the base text. For example, a
			// command labelled Move gives the base text followed by " Move". With no command, or a
			// command without a label, only the base text remains.
			void update() {
				super.update();
				Command command = PlanEditorActions.this.editor.getCommandStack().getUndoCommand();
				setText(Messages.getString("Action.Undo") + (command != null && command.getLabel() != null ? " " + command.getLabel() : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		};
		this.redo = new Updatable(ActionFactory.REDO.getId(), Messages.getString("Action.Redo")) { //$NON-NLS-1$
			boolean enabled() {
				return PlanEditorActions.this.editor.getWorkingMode() == 1 && PlanEditorActions.this.editor.getCommandStack().canRedo();
			}

			public void run() {
				PlanEditorActions.this.editor.getCommandStack().redo();
			}
		};
		this.delete = new Updatable(ActionFactory.DELETE.getId(), Messages.getString("Action.Delete")) { //$NON-NLS-1$
			boolean enabled() {
				return PlanEditorActions.this.editor.canDelete();
			}

			public void run() {
				PlanEditorActions.this.editor.deleteSelection();
			}
		};
		this.copy = new Updatable(ActionFactory.COPY.getId(), Messages.getString("Action.Copy")) { //$NON-NLS-1$
			boolean enabled() {
				return PlanEditorActions.this.editor.canCopy();
			}

			public void run() {
				PlanEditorActions.this.editor.copy();
			}
		};
		this.paste = new Updatable(ActionFactory.PASTE.getId(), Messages.getString("Action.Paste")) { //$NON-NLS-1$
			boolean enabled() {
				return PlanEditorActions.this.editor.canPaste();
			}

			public void run() {
				PlanEditorActions.this.editor.paste();
			}
		};
		// Always enabled, so select all works in every working mode.
		this.selectAll = new Updatable(ActionFactory.SELECT_ALL.getId(), Messages.getString("Action.SelectAll")) { //$NON-NLS-1$
			boolean enabled() {
				return true;
			}

			public void run() {
				PlanEditorActions.this.editor.selectAll();
			}
		};
		// Re-evaluates every action whenever the editor reports a state change, which keeps the
		// global handlers current without polling.
		planEditor.addStateListener(new Runnable() {
			public void run() {
				update();
			}
		});
		// Initial pass, so the actions start with enabled states that match the editor before any
		// listener fires.
		update();
	}

	private void update() {
		for (Updatable action : this.actions) {
			action.update();
		}
	}

	/**
	 * Registers the six actions under the workbench's standard ids, so the shared Edit menu and
	 * its key bindings reach this editor. updateActionBars makes the workbench pick up the new
	 * handlers.
	 */
	void install(IActionBars actionBars) {
		for (Updatable action : new Updatable[] { this.undo, this.redo, this.delete, this.copy, this.paste, this.selectAll }) {
			actionBars.setGlobalActionHandler(action.getId(), action);
		}
		actionBars.updateActionBars();
	}

	void createContextMenu(Control control) {
		// With remove-all-when-shown the menu is emptied before every showing, so fillContextMenu
		// must rebuild it completely each time.
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		control.setMenu(menuManager.createContextMenu(control));
		// Registering with the site lets workbench extensions contribute to this menu, which is
		// why an additions group is laid down.
		this.editor.getSite().registerContextMenu(menuManager, this.editor.getViewer());
	}

	private void fillContextMenu(IMenuManager menu) {
		// Refreshes the enabled states first, so the menu reflects the editor as it is now.
		update();
		// The groups must exist before appendToGroup names them, and their order here fixes the
		// order of the menu's sections.
		menu.add(new Separator(GROUP_UNDO));
		menu.add(new Separator(GROUP_EDIT));
		menu.add(new Separator(GROUP_PLAN_ELEMENT));
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(new Separator(GROUP_VIEW));
		// Outside editing, only copy and select all are offered from the editor's own actions.
		boolean editing = this.editor.getWorkingMode() == 1;
		if (editing) {
			menu.appendToGroup(GROUP_UNDO, this.undo);
			menu.appendToGroup(GROUP_UNDO, this.redo);
			menu.appendToGroup(GROUP_EDIT, this.copy);
			menu.appendToGroup(GROUP_EDIT, this.paste);
			menu.appendToGroup(GROUP_EDIT, this.delete);
		} else {
			menu.appendToGroup(GROUP_EDIT, this.copy);
		}
		menu.appendToGroup(GROUP_EDIT, this.selectAll);
		// The rename, description, comment and open entries need exactly one selected element.
		// With none or several, they are left out.
		List<PEPlanElement> selected = this.editor.getViewer().getSelectedPlanElements();
		if (selected.size() == 1) {
			PEPlanElement part = selected.get(0);
			addRequest(menu, part, PERequest.REQ_RENAME, "Action.Rename"); //$NON-NLS-1$
			addRequest(menu, part, PERequest.REQ_CHANGE_DESCRIPTION, "Action.ChangeDescription"); //$NON-NLS-1$
			addRequest(menu, part, PERequest.REQ_EDIT_COMMENT, "Action.EditComment"); //$NON-NLS-1$
			addRequest(menu, part, PERequest.REQ_DELETE_COMMENT, "Action.DeleteComment"); //$NON-NLS-1$
			// Open is offered only outside editing, and only when a controller extension exists to
			// carry it out.
			if (!editing && this.editor.getPlanEditorControllerExtension() != null) {
				final IPlanAgentPlanElement planElement = part;
				menu.appendToGroup(GROUP_PLAN_ELEMENT, new Action(Messages.getString("Action.Open")) { //$NON-NLS-1$
					public void run() {
						PlanEditorActions.this.editor.getPlanEditorControllerExtension().openPlanElement(planElement);
					}
				});
			}
		}
		ContextMenuContext context = new ContextMenuContext(this.editor, this.editor.getViewer());
		for (IContextMenuActionProvider provider : PlanEditorExtensionMgr.getDefault().getContextMenuActionProviders()) {
			// An exception from one provider is logged, and the remaining providers still
			// contribute. Actions it appended before throwing stay in the menu.
			try {
				for (Object action : provider.getActions(context)) {
					// Objects that are not IAction are ignored. A preferred group is honoured only
					// if the menu has a group by that name; otherwise, or when no group is given,
					// the action goes to the additions group.
					if (action instanceof IAction) {
						String group = action instanceof AbstractUIPlanElementAction ? ((AbstractUIPlanElementAction) action).getPreferedMenuGroup() : null;
						menu.appendToGroup(group != null && menu.find(group) != null ? group : IWorkbenchActionConstants.MB_ADDITIONS, (IAction) action);
					}
				}
			} catch (RuntimeException e) {
				logger.error("context menu actions of " + provider.getClass().getName() + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// The category item is asked for only when there is a selection and a controller, and a
		// null item adds nothing.
		IPlanEditorControllerExtension controller = this.editor.getPlanEditorControllerExtension();
		if (controller != null && !selected.isEmpty()) {
			IContributionItem categories = controller.getObjectTypeCategoryContributionItem(new ArrayList<IPlanAgentPlanElement>(selected));
			if (categories != null) {
				menu.appendToGroup(GROUP_PLAN_ELEMENT, categories);
			}
		}
		// The canvas is read once here, so zoom to fit is offered only if a canvas exists when the
		// menu fills. Zoom in and zoom out look the canvas up when they run. 1.25 and 0.8 are
		// reciprocal (1.25 × 0.8 = 1), so one step in and one step out return to the same zoom
		// unless a limit clamps it.
		PlanEditorCanvas canvas = this.editor.getCanvas();
		menu.appendToGroup(GROUP_VIEW, new Action(Messages.getString("Action.ZoomIn")) { //$NON-NLS-1$
			public void run() {
				PlanEditorActions.this.editor.getCanvas().zoom(1.25);
			}
		});
		menu.appendToGroup(GROUP_VIEW, new Action(Messages.getString("Action.ZoomOut")) { //$NON-NLS-1$
			public void run() {
				PlanEditorActions.this.editor.getCanvas().zoom(0.8);
			}
		});
		if (canvas != null) {
			menu.appendToGroup(GROUP_VIEW, new Action(Messages.getString("Action.ZoomFit")) { //$NON-NLS-1$
				public void run() {
					PlanEditorActions.this.editor.getCanvas().zoomToFit();
				}
			});
		}
	}

	/**
	 * Adds an entry for one element request only when editing and only when the element
	 * understands the request. The command is fetched from the element when the entry is clicked,
	 * and a null command does nothing.
	 */
	private void addRequest(IMenuManager menu, final PEPlanElement part, final String requestType, String textKey) {
		final PERequest request = new PERequest(requestType);
		if (this.editor.getWorkingMode() == 1 && part.understandsRequest(request)) {
			menu.appendToGroup(GROUP_PLAN_ELEMENT, new Action(Messages.getString(textKey)) {
				public void run() {
					Command command = part.getCommand(request);
					if (command != null) {
						PlanEditorActions.this.editor.execute(command);
					}
				}
			});
		}
	}

	/**
	 * An action enabled as the state of the plan editor allows.
	 */
	private abstract class Updatable extends Action {

		/**
		 * Adding itself to the outer list is how every action reaches update().
		 */
		Updatable(String id, String text) {
			super(text);
			setId(id);
			setActionDefinitionId(null);
			PlanEditorActions.this.actions.add(this);
		}

		/**
		 * Each subclass's rule for being enabled, asked anew on every update pass.
		 */
		abstract boolean enabled();

		/**
		 * Subclasses may do more here, as undo does with its text, and they call super so the
		 * enabled state is still set.
		 */
		void update() {
			setEnabled(enabled());
		}
	}
}
