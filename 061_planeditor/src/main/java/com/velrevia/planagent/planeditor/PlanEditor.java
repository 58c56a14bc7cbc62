/*
 * Eclipse editor part that shows one plan taken from the PlanEditorAgent in its
 * PlanEditorFacadeInput. Edits go through execute onto a PlanEditorCommandStack. That stack's
 * listener refreshes the edit parts and the viewer, tells the controller the structure changed,
 * fires the dirty property and runs the state listeners. Plan elements that the frame creates or
 * removes through the agent bypass the stack and set changedOutsideCommands instead, and either
 * source makes isDirty true. Copy, paste and drop move plan fragments wrapped as
 * MultipleObjectTransferContent, carrying any native content the frame adds alongside them. init
 * must run before createPartControl and the other members, since it sets the agent, the plan
 * wrapper and the viewer.
 */
package com.velrevia.planagent.planeditor;

import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferAgent;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.lib.geometry.GeoVector;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.EXWriteAccessDeniedException;
import com.velrevia.planagent.controllinginterface.planagent.HighlightLevel;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.IInvalidPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerCommand;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorControllerExtension;
import com.velrevia.planagent.controllinginterface.planeditor.IPlanEditorExtension;
import com.velrevia.planagent.controllinginterface.planeditor.ISelectionRequest;
import com.velrevia.planagent.controllinginterface.planeditor.PlanAgentTimestamp;
import com.velrevia.planagent.controllinginterface.planviewer.IHighlightRequest;
import com.velrevia.planagent.controllinginterface.planviewer.IPlanDataProvider;
import com.velrevia.planagent.controllinginterface.planviewer.IProjectionRequest;
import com.velrevia.planagent.planeditor.commands.ControllerCommand;
import com.velrevia.planagent.planeditor.commands.CreatePlanElementsCommand;
import com.velrevia.planagent.planeditor.commands.DeletePlanElementsCommand;
import com.velrevia.planagent.planeditor.commands.PlanEditorCommandStack;
import com.velrevia.planagent.planeditor.edit.IPlanEditorSite;
import com.velrevia.planagent.planeditor.edit.PEPlan;
import com.velrevia.planagent.planeditor.edit.PEPlanElement;
import com.velrevia.planagent.planeditor.pagebooks.palette.PaletteItem;
import com.velrevia.planagent.planeditor.transfer.PlanFragmentTransferAgent;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.implementation.PMFigure;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PMPlanElement;
import com.velrevia.planagent.planmodel.persistent.EOPlan;
import com.velrevia.planagent.planview.agent.AbstractPlanAgent;
import com.velrevia.planagent.planview.agent.PlanAgentPlanElement;

import de.welreren.lib.util.gui.IProgressDisplay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The plan editor: shows a plan, lets the user edit it in working mode 1 and shows the
 * projections of the frame in working mode 3.
 */
public class PlanEditor extends EditorPart implements IPlanEditorExtension, IPlanEditorSite {

	public static final String ID = "com.velrevia.planagent.planeditor"; //$NON-NLS-1$

	private static final ILogger logger = Logger.getLogger(PlanEditor.class);

	/**
	 * How far pasted plan elements are moved from the copied ones, in millimetres.
	 */
	private static final double PASTE_OFFSET = 10;
	/**
	 * Reaches commands only through getActionParameters, so create and delete commands are built
	 * with the same tolerance.
	 */
	private static final double ANCHORING_TOLERANCE = 2;

	private PlanEditorAgent agent;
	private PEPlan pePlan;
	/**
	 * 1 is the only mode in which plan edits, paste, delete and creation tools are accepted; the
	 * value is set from the agent in init and changed only by setWorkingMode.
	 */
	private int workingMode;
	private final PlanEditorCommandStack commandStack = new PlanEditorCommandStack();
	private PlanEditorViewer viewer;
	private PlanEditorCanvas canvas;
	private PlanEditorActions actions;
	/**
	 * A new object is created on every selection change, so a caller holding an older one from
	 * getTimestamp can tell that the selection has moved.
	 */
	private PlanAgentTimestamp timestamp = new PlanAgentTimestamp();
	/**
	 * Keeps the editor dirty after the frame changed elements directly, when the stack holds no
	 * command for them; it is cleared by a successful save and by a reload.
	 */
	private boolean changedOutsideCommands = false;
	private final Set<String> invalidPlanElementUIDs = new HashSet<String>();
	private final Map<String, String> tooltips = new HashMap<String, String>();
	/**
	 * Cache of the controller's decorator per plan element UID, null values included;
	 * decoratorsRead tells whether the bulk fill has run since the last updateDecorators.
	 */
	private final Map<String, Image> decorators = new HashMap<String, Image>();
	private boolean decoratorsRead = false;
	private PaletteItem creationTool;
	private final List<Runnable> stateListeners = new ArrayList<Runnable>();
	/**
	 * Created by this editor in init and disposed in dispose.
	 */
	private Image titleImage;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Only this input type carries the agent, so any other input makes the workbench's init
		// fail.
		if (!(input instanceof PlanEditorFacadeInput)) {
			throw new PartInitException("a plan editor needs a plan agent as input"); //$NON-NLS-1$
		}
		setSite(site);
		setInput(input);
		this.agent = ((PlanEditorFacadeInput) input).getAgent();
		// From here on the agent and the editor refer to each other; dispose closes the agent's
		// controller.
		this.agent.setEditor(this);
		this.workingMode = this.agent.getInitialWorkingMode();
		this.pePlan = new PEPlan(this, this.agent.getPlan());
		this.viewer = new PlanEditorViewer(this);
		site.setSelectionProvider(this.viewer);
		setPartName(this.agent.getPlanName());
		if (this.agent.getImageDescriptor() != null) {
			// createImage(false) returns null instead of a placeholder when the image cannot be
			// made, hence the null check.
			this.titleImage = this.agent.getImageDescriptor().createImage(false);
			if (this.titleImage != null) {
				setTitleImage(this.titleImage);
			}
		}
		// Whenever the stack reports a change, the view follows the plan, the workbench re-reads
		// isDirty and the palette and other state listeners are told.
		this.commandStack.addListener(new PlanEditorCommandStack.IListener() {
			public void commandStackChanged() {
				modelChanged();
				firePropertyChange(PROP_DIRTY);
				fireStateChanged();
			}
		});
	}

	public void createPartControl(Composite parent) {
		// The canvas is made first, because the context menu and the drop support attach to it.
		this.canvas = new PlanEditorCanvas(parent, this);
		this.actions = new PlanEditorActions(this);
		this.actions.install(getEditorSite().getActionBars());
		this.actions.createContextMenu(this.canvas);
		new PlanEditorDropSupport(this).install(this.canvas);
	}

	public void setFocus() {
		if (this.canvas != null && !this.canvas.isDisposed()) {
			this.canvas.setFocus();
		}
	}

	public void dispose() {
		// The controller is closed only when init got as far as setting the agent.
		if (this.titleImage != null) {
			this.titleImage.dispose();
		}
		super.dispose();
		if (this.agent != null) {
			this.agent.getController().close();
		}
	}

	public PlanEditorAgent getAgent() {
		return this.agent;
	}

	public PEPlan getPEPlan() {
		return this.pePlan;
	}

	public PMPlan getPlan() {
		return this.agent.getPlan();
	}

	public PlanEditorViewer getViewer() {
		return this.viewer;
	}

	public PlanEditorCanvas getCanvas() {
		return this.canvas;
	}

	public PlanEditorCommandStack getCommandStack() {
		return this.commandStack;
	}

	public IPlanEditorConfig getConfig() {
		return PlanEditorContributions.getDefault().getPlanEditorConfig(getPlan().getType());
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		// GraphicalViewer is answered with the same viewer as PlanEditorViewer; other types fall
		// through to EditorPart.
		if (adapter == GraphicalViewer.class || adapter == PlanEditorViewer.class) {
			return (T) this.viewer;
		}
		if (adapter == PEPlan.class) {
			return (T) this.pePlan;
		}
		if (adapter == PlanEditorCommandStack.class) {
			return (T) this.commandStack;
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Told when the working mode, the dirty state or the selection changed, e.g. by the palette.
	 */
	public void addStateListener(Runnable listener) {
		this.stateListeners.add(listener);
	}

	public void removeStateListener(Runnable listener) {
		this.stateListeners.remove(listener);
	}

	private void fireStateChanged() {
		// Runs over a copy, so a listener may add or remove listeners while it is being told.
		for (Runnable listener : new ArrayList<Runnable>(this.stateListeners)) {
			listener.run();
		}
	}

	// saving

	public boolean isDirty() {
		return this.changedOutsideCommands || this.commandStack.isDirty();
	}

	/**
	 * The save is wrapped in a Runnable so that, with a controller, it runs inside
	 * controller.doSaveTransaction, and without one it runs directly. The plan file is written
	 * first, then the controller saves, reporting progress to the monitor. saved is a one-element
	 * array so the inner class can set it.
	 */
	public void doSave(final IProgressMonitor monitor) {
		final IPlanEditorControllerExtension controller = getPlanEditorControllerExtension();
		final boolean[] saved = new boolean[1];
		Runnable save = new Runnable() {
			public void run() {
				try {
					PlanEditor.this.agent.savePlanFile();
					if (controller != null) {
						controller.save(new MonitorProgressDisplay(monitor));
					}
					saved[0] = true;
				} catch (Exception e) {
					logger.error("plan could not be saved", e); //$NON-NLS-1$
					MessageDialog.openError(getShell(), Messages.getString("PlanEditor.SaveFailed"), e.getMessage()); //$NON-NLS-1$
				}
			}
		};
		if (controller != null) {
			controller.doSaveTransaction(save);
		} else {
			save.run();
		}
		// Only a run that reached its end clears the dirty sources. After a failure, or if the
		// transaction never ran the Runnable, the monitor is marked canceled so the workbench
		// treats the save as not done.
		if (saved[0]) {
			this.changedOutsideCommands = false;
			this.commandStack.markSaveLocation();
		} else if (monitor != null) {
			monitor.setCanceled(true);
		}
	}

	public boolean isSaveAsAllowed() {
		IPlanEditorControllerExtension controller = getPlanEditorControllerExtension();
		return controller != null && controller.isSaveAsAllowed();
	}

	public void doSaveAs() {
		IPlanEditorControllerExtension controller = getPlanEditorControllerExtension();
		if (controller != null) {
			// Only a non-null input from saveAsRequest leads to a save, made without a progress
			// monitor.
			IEditorInput newInput = controller.saveAsRequest();
			if (newInput != null) {
				doSave(null);
			}
		}
	}

	// IPlanEditorSite

	public Shell getShell() {
		return getSite().getShell();
	}

	public int getWorkingMode() {
		return this.workingMode;
	}

	public IPlanEditorControllerExtension getPlanEditorControllerExtension() {
		return this.agent.getControllerExtension();
	}

	public ActionParameters getActionParameters() {
		// Each call builds new parameters from the fixed tolerance.
		return AbstractPlanAgent.createActionParameters(ANCHORING_TOLERANCE);
	}

	public String getPlanElementName(PMPlanElement planElement) {
		return this.agent.getPlanElementName(planElement);
	}

	public String askText(String title, String message, String initialText, final boolean multiLine) {
		// A null initial text becomes empty. With multiLine the text field wraps and scrolls and
		// is 80 pixels high; cancel returns null.
		InputDialog dialog = new InputDialog(getShell(), title, message, initialText == null ? "" : initialText, null) { //$NON-NLS-1$
			protected int getInputTextStyle() {
				return multiLine ? SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP : super.getInputTextStyle();
			}

			protected org.eclipse.swt.widgets.Control createDialogArea(Composite parent) {
				org.eclipse.swt.widgets.Control area = super.createDialogArea(parent);
				if (multiLine) {
					((org.eclipse.swt.layout.GridData) getText().getLayoutData()).heightHint = 80;
				}
				return area;
			}
		};
		return dialog.open() == Window.OK ? dialog.getValue() : null;
	}

	// changes

	/**
	 * The plan changed: the edit parts follow and the canvas is drawn anew.
	 */
	void modelChanged() {
		// The edit parts are brought up to date before the viewer is refreshed and before the
		// controller is told.
		this.pePlan.refresh();
		this.viewer.refresh();
		this.agent.getController().planStructureChanged();
		redraw();
	}

	void contentChanged() {
		redraw();
	}

	void planReloaded() {
		// The edit parts switch to the agent's current plan, and the undo history and the
		// outside-change flag are dropped, so the reloaded plan starts clean.
		this.pePlan.setPlan(this.agent.getPlan());
		this.commandStack.flush();
		this.changedOutsideCommands = false;
		this.viewer.refresh();
		firePropertyChange(PROP_DIRTY);
		redraw();
	}

	void planNameChanged() {
		setPartName(this.agent.getPlanName());
	}

	void selectionChanged() {
		this.timestamp = new PlanAgentTimestamp();
		redraw();
		fireStateChanged();
	}

	private void redraw() {
		// The canvas is null before createPartControl and may already be disposed, so drawing is
		// skipped then.
		if (this.canvas != null && !this.canvas.isDisposed()) {
			this.canvas.contentChanged();
		}
	}

	/**
	 * Unlike modelChanged, this leaves the controller untold and records nothing on the stack, so
	 * such a change cannot be undone and only the flag keeps it dirty.
	 */
	private void changedOutsideCommands() {
		this.changedOutsideCommands = true;
		this.pePlan.refresh();
		this.viewer.refresh();
		firePropertyChange(PROP_DIRTY);
		redraw();
	}

	/**
	 * Does the command on the command stack.
	 */
	public boolean execute(Command command) {
		// Outside mode 1 only a ControllerCommand runs; in mode 3, for example, a
		// DeletePlanElementsCommand returns false and leaves the stack untouched. A
		// RuntimeException from the command is logged, modelChanged re-syncs the view with
		// whatever the plan now holds, and false is returned.
		if (this.workingMode != 1 && !(command instanceof ControllerCommand)) {
			return false;
		}
		try {
			return this.commandStack.execute(command);
		} catch (RuntimeException e) {
			logger.error("command " + command.getLabel() + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			modelChanged();
			return false;
		}
	}

	// creation tool of the palette

	public PaletteItem getCreationTool() {
		return this.creationTool;
	}

	/**
	 * The palette item the next click or drag on the canvas adds; null for selecting.
	 */
	public void setCreationTool(PaletteItem creationTool) {
		// Outside mode 1 the tool is stored as null whatever is passed.
		this.creationTool = this.workingMode == 1 ? creationTool : null;
		if (this.canvas != null && !this.canvas.isDisposed()) {
			this.canvas.creationToolChanged();
		}
		fireStateChanged();
	}

	/**
	 * Adds the plan elements of the fragment, the upper left corner of their bounds at the point
	 * (or moved by the offset if the point is null).
	 *
	 * @param nativeContent what the frame added to the fragment; null for none
	 * @return the added plan elements
	 */
	public List<PMPlanElement> insertFragment(EOPlan fragment, Point upperLeft, GeoVector offset, Collection<MultipleObjectTransferContent> nativeContent, String label) {
		// Outside mode 1, or with no fragment, nothing is created and the list is empty.
		if (this.workingMode != 1 || fragment == null) {
			return new ArrayList<PMPlanElement>();
		}
		Map<String, String> newUIDs = new HashMap<String, String>();
		List<PMPlanElement> planElements = new ArrayList<PMPlanElement>();
		// instantiate fills newUIDs, which is later handed to the command; elements of types this
		// plan does not support are left out.
		for (PMPlanElement planElement : PlanFragments.instantiate(this.agent.getPlanModelMgr(), fragment, newUIDs)) {
			if (getPlan().isPlanElementTypeSupported(planElement.getType())) {
				planElements.add(planElement);
			}
		}
		// With fragment bounds at (30, 40) and a drop point of (100, 100), the translation is (70,
		// 60). With no point the offset is used, for example (10, 10) on paste. If there are no
		// bounds the offset is used even when a point is given, and with neither the figures stay
		// where they are.
		Rectangle bounds = PlanFragments.getBounds(planElements);
		GeoVector translation = offset;
		if (upperLeft != null && bounds != null) {
			translation = new GeoVector(upperLeft.x - bounds.x(), upperLeft.y - bounds.y());
		}
		if (translation != null) {
			for (PMPlanElement planElement : planElements) {
				for (PMFigure figure : planElement.getFigures()) {
					figure.translate(translation);
				}
			}
		}
		CreatePlanElementsCommand command = new CreatePlanElementsCommand(label, getPlan(), planElements, getActionParameters(), getPlanEditorControllerExtension(),
				newUIDs, nativeContent);
		if (!execute(command)) {
			return new ArrayList<PMPlanElement>();
		}
		// The selection and the result come from the command's created elements, not from the list
		// that was passed to it.
		selectModels(command.getCreatedPlanElements());
		return command.getCreatedPlanElements();
	}

	void selectModels(Collection<PMPlanElement> planElements) {
		List<PEPlanElement> parts = new ArrayList<PEPlanElement>();
		for (PMPlanElement planElement : planElements) {
			// Elements that have no edit part are skipped.
			PEPlanElement part = this.pePlan.getPlanElement(planElement);
			if (part != null) {
				parts.add(part);
			}
		}
		this.viewer.select(parts);
	}

	// clipboard

	public boolean canCopy() {
		return !this.viewer.getSelectedPlanElements().isEmpty();
	}

	public void copy() {
		List<PEPlanElement> selected = this.viewer.getSelectedPlanElements();
		if (selected.isEmpty()) {
			return;
		}
		List<PMPlanElement> models = new ArrayList<PMPlanElement>();
		List<IPlanAgentPlanElement> planAgentPlanElements = new ArrayList<IPlanAgentPlanElement>();
		for (PEPlanElement part : selected) {
			models.add((PMPlanElement) part.getModel());
			// Each selected part gives its model to the fragment and a PlanAgentPlanElement
			// description to the controller, which may add its own native content to the
			// clipboard.
			planAgentPlanElements.add(new PlanAgentPlanElement(part.getPlanElementUID(), part.getPlanElementTypeID(), part.getPlanElementName(), part.getPlanElementDescription()));
		}
		List<MultipleObjectTransferContent> contents = new ArrayList<MultipleObjectTransferContent>();
		contents.add(new MultipleObjectTransferContent(PlanFragments.createFragment(getPlan(), models), PlanFragmentTransferAgent.getInstance()));
		IPlanEditorControllerExtension controller = getPlanEditorControllerExtension();
		if (controller != null) {
			Collection<MultipleObjectTransferContent> nativeContent = controller.getNativeContentToAdd(planAgentPlanElements);
			if (nativeContent != null) {
				contents.addAll(nativeContent);
			}
		}
		// The clipboard is opened and disposed for each copy; the whole content list is put on it
		// as one object under MultipleObjectTransferAgent.
		Clipboard clipboard = new Clipboard(getSite().getShell().getDisplay());
		try {
			clipboard.setContents(new Object[] { contents }, new Transfer[] { MultipleObjectTransferAgent.getInstance() });
		} finally {
			clipboard.dispose();
		}
		fireStateChanged();
	}

	public boolean canPaste() {
		return this.workingMode == 1;
	}

	public void paste() {
		Clipboard clipboard = new Clipboard(getSite().getShell().getDisplay());
		Object contents;
		try {
			contents = clipboard.getContents(MultipleObjectTransferAgent.getInstance());
		} finally {
			clipboard.dispose();
		}
		// No drop point is given, so pasted elements keep their places moved by PASTE_OFFSET on
		// both axes.
		insertTransferred(contents, null, new GeoVector(PASTE_OFFSET, PASTE_OFFSET), Messages.getString("Command.Paste")); //$NON-NLS-1$
	}

	/**
	 * Adds the plan fragment among transferred contents with what the frame added to it.
	 *
	 * @return whether there was a plan fragment
	 */
	boolean insertTransferred(Object contents, Point upperLeft, GeoVector offset, String label) {
		// Anything that is not a collection yields false. Items that are not
		// MultipleObjectTransferContent are ignored; EOPlan payloads become fragments and every
		// other payload is kept as native content.
		if (!(contents instanceof Collection)) {
			return false;
		}
		List<EOPlan> fragments = new ArrayList<EOPlan>();
		List<MultipleObjectTransferContent> nativeContent = new ArrayList<MultipleObjectTransferContent>();
		for (Object content : (Collection<?>) contents) {
			if (content instanceof MultipleObjectTransferContent) {
				MultipleObjectTransferContent transferContent = (MultipleObjectTransferContent) content;
				if (transferContent.getObjectToTransfer() instanceof EOPlan) {
					fragments.add((EOPlan) transferContent.getObjectToTransfer());
				} else {
					nativeContent.add(transferContent);
				}
			}
		}
		if (fragments.isEmpty()) {
			return false;
		}
		// The plan elements of the other fragments are added to the first one, so a single command
		// creates all of them.
		EOPlan fragment = fragments.get(0);
		for (int i = 1; i < fragments.size(); i++) {
			for (Object planElement : fragments.get(i).getPlanElements()) {
				fragment.addChild((de.welreren.lib.xml.encoding.EncodableObjectBase) planElement);
			}
		}
		// true is returned once a fragment was found, even if insertFragment then created nothing,
		// for example outside mode 1.
		insertFragment(fragment, upperLeft, offset, nativeContent, label);
		return true;
	}

	public boolean canDelete() {
		return this.workingMode == 1 && !this.viewer.getSelectedPlanElements().isEmpty();
	}

	public void deleteSelection() {
		List<PMPlanElement> models = new ArrayList<PMPlanElement>();
		for (PEPlanElement part : this.viewer.getSelectedPlanElements()) {
			models.add((PMPlanElement) part.getModel());
		}
		if (!models.isEmpty()) {
			execute(new DeletePlanElementsCommand(Messages.getString("Command.Delete"), getPlan(), models, getActionParameters(), getPlanEditorControllerExtension())); //$NON-NLS-1$
		}
	}

	public void selectAll() {
		this.viewer.select(this.pePlan.getPlanElements());
	}

	// IPlanEditorExtension

	public org.eclipse.ui.IEditorPart getEditorPart() {
		return this;
	}

	public void setWorkingMode(int newWorkingMode, boolean askUser) throws EXWriteAccessDeniedException {
		// Asking for the current mode does nothing, without any dialog or flush.
		if (newWorkingMode == this.workingMode) {
			return;
		}
		if (newWorkingMode == 1) {
			// Entering mode 1 sets the controller's accessing mode to 2; leaving it sets mode 1
			// below.
			this.agent.getController().setAccessingMode(2);
		} else {
			if (isDirty()) {
				// With askUser false a dirty plan is saved without asking; MessageDialog.open
				// returns the index of the pressed button, and 0 is Yes.
				boolean save = !askUser || MessageDialog.open(MessageDialog.QUESTION, getShell(), Messages.getString("PlanEditor.LeaveEditMode"), //$NON-NLS-1$
						Messages.getString("PlanEditor.LeaveEditMode_message"), SWT.NONE, IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL) == 0; //$NON-NLS-1$
				if (save) {
					doSave(null);
					if (isDirty()) {
						// the failed save was reported; the editor and the frame stay in edit mode
						throw new EXWriteAccessDeniedException(Messages.getString("PlanEditor.SaveFailed")); //$NON-NLS-1$
					}
				} else {
					// When the user declines, the unsaved changes are left for the agent to handle
					// through planContentChanged instead of being saved.
					this.agent.planContentChanged();
				}
			}
			this.agent.getController().setAccessingMode(1);
			// Any creation tool is dropped, matching setCreationTool, which keeps one only in mode
			// 1.
			this.creationTool = null;
		}
		this.workingMode = newWorkingMode;
		this.pePlan.setMode(newWorkingMode);
		// The undo history is dropped on every mode change that takes effect.
		this.commandStack.flush();
		firePropertyChange(PROP_DIRTY);
		fireStateChanged();
		redraw();
	}

	public void executeCommand(IPlanEditorControllerCommand command, String label) {
		// Wrapping the frame's command as a ControllerCommand lets it pass the mode check in
		// execute in any mode.
		execute(new ControllerCommand(command, label));
	}

	public void selectPlanElements(List<? extends ISelectionRequest> selectionRequests) {
		List<PEPlanElement> parts = new ArrayList<PEPlanElement>();
		for (ISelectionRequest request : selectionRequests) {
			// Unknown UIDs are skipped, and only the first found element is scrolled into view.
			PEPlanElement part = this.pePlan.getPlanElement(request.getPlanElementUID());
			if (part != null) {
				parts.add(part);
			}
		}
		this.viewer.select(parts);
		if (!parts.isEmpty() && this.canvas != null) {
			this.canvas.reveal(parts.get(0));
		}
	}

	public PlanAgentTimestamp getTimestamp() {
		return this.timestamp;
	}

	public void setInvalidPlanElements(List<? extends IInvalidPlanElement> invalidPlanElements) {
		// The whole set is replaced on each call, so an empty list clears all markings.
		this.invalidPlanElementUIDs.clear();
		for (IInvalidPlanElement invalid : invalidPlanElements) {
			this.invalidPlanElementUIDs.add(invalid.getPlanElementUID());
		}
		redraw();
	}

	public boolean isInvalid(PEPlanElement part) {
		return this.invalidPlanElementUIDs.contains(part.getPlanElementUID());
	}

	public void setPlanElementTooltip(String planElementUID, String tooltip) {
		// A null tooltip removes the element's own entry, so getTooltip falls back to the
		// controller again.
		if (tooltip == null) {
			this.tooltips.remove(planElementUID);
		} else {
			this.tooltips.put(planElementUID, tooltip);
		}
	}

	/**
	 * The tooltip set for the plan element, else the one the frame gives; null for none.
	 */
	public String getTooltip(PEPlanElement part) {
		// A tooltip set here wins over the controller's one.
		String tooltip = this.tooltips.get(part.getPlanElementUID());
		IPlanEditorControllerExtension controller = getPlanEditorControllerExtension();
		if (tooltip == null && controller != null) {
			tooltip = controller.getPlanElementTooltip(part);
		}
		return tooltip;
	}

	public void updateDecorators() {
		// The cache is emptied, so the next getDecorator asks the controller for every element
		// again.
		this.decoratorsRead = false;
		this.decorators.clear();
		redraw();
	}

	/**
	 * The image the frame shows on the plan element; null for none.
	 */
	public Image getDecorator(PEPlanElement part) {
		IPlanEditorControllerExtension controller = getPlanEditorControllerExtension();
		if (controller == null) {
			return null;
		}
		// The first call after updateDecorators asks the controller for all edit parts at once,
		// and later parts missing from the map are asked singly. Null answers are stored too, so
		// containsKey, not get, tells asked from unasked and a part without a decorator is not
		// asked twice.
		if (!this.decoratorsRead) {
			this.decoratorsRead = true;
			for (PEPlanElement planElement : this.pePlan.getPlanElements()) {
				this.decorators.put(planElement.getPlanElementUID(), controller.getDecorator(planElement));
			}
		}
		if (!this.decorators.containsKey(part.getPlanElementUID())) {
			this.decorators.put(part.getPlanElementUID(), controller.getDecorator(part));
		}
		return this.decorators.get(part.getPlanElementUID());
	}

	// IPlanViewerExtension

	public void createPlanElements(IPlanDataProvider planDataProvider, GeoVector translation, double anchoringTolerance) {
		// The flag is set and the view refreshed only when the agent actually inserted elements.
		if (!this.agent.insertPlanElements(planDataProvider, translation, anchoringTolerance).isEmpty()) {
			changedOutsideCommands();
		}
	}

	public void removePlanElements(Collection<String> planElementUIDs) {
		// The editor changes only when the agent reports that something was deleted.
		if (this.agent.deletePlanElements(planElementUIDs)) {
			changedOutsideCommands();
		}
	}

	public void highlightPlanElements(HighlightLevel highlightLevel, Collection<? extends IHighlightRequest> highlightRequests) {
		// Highlighting and projection are passed straight to the agent and neither mark the editor
		// dirty nor touch the stack.
		this.agent.highlightPlanElements(highlightLevel, highlightRequests);
	}

	public boolean hasHighlightRequest(HighlightLevel highlightLevel) {
		return this.agent.hasHighlightRequest(highlightLevel);
	}

	public void project(List<? extends IProjectionRequest> projectionRequests) {
		this.agent.project(projectionRequests);
	}

	public boolean hasProjectionRequest() {
		return this.agent.hasProjectionRequest();
	}

	/**
	 * Reports the progress of saving to a progress monitor.
	 */
	private static class MonitorProgressDisplay implements IProgressDisplay {

		/**
		 * May be null when doSave is called without a monitor, as from setWorkingMode and
		 * doSaveAs.
		 */
		private final IProgressMonitor monitor;
		/**
		 * Work reported so far, which turns the cumulative totals from the saver into the
		 * increments the monitor expects; it is reset to 0 by beginQuantifiedTask.
		 */
		private int reportedWork;

		MonitorProgressDisplay(IProgressMonitor monitor) {
			this.monitor = monitor;
		}

		public void beginQuantifiedTask(String taskName, int totalWork, boolean cancelable) {
			this.reportedWork = 0;
			if (this.monitor != null) {
				this.monitor.beginTask(taskName, totalWork);
			}
		}

		public void beginUnquantifiedTask(String taskName, boolean cancelable) {
			if (this.monitor != null) {
				this.monitor.beginTask(taskName, IProgressMonitor.UNKNOWN);
			}
		}

		public void reportQuantifiedProgress(int workSinceBeginning) {
			reportQuantifiedProgress(workSinceBeginning, null);
		}

		public void reportQuantifiedProgress(int workSinceBeginning, String currentActivity) {
			// The sub-task name changes only when an activity is given.
			if (this.monitor != null && currentActivity != null) {
				this.monitor.subTask(currentActivity);
			}
			if (this.monitor != null) {
				// Reports of 30 and then 75 become worked(30) and worked(45).
				this.monitor.worked(workSinceBeginning - this.reportedWork);
			}
			this.reportedWork = workSinceBeginning;
		}

		public void endTask() {
			if (this.monitor != null) {
				this.monitor.done();
			}
		}
	}
}
