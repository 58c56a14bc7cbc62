package com.velrevia.planagent.planeditor.pagebooks;

import com.velrevia.planagent.planeditor.PlanEditor;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * A view showing something of the active plan editor; it follows the activation of editors.
 */
public abstract class AbstractPlanEditorView extends ViewPart {

	private PlanEditor editor;
	private final Runnable stateListener = new Runnable() {
		public void run() {
			editorStateChanged();
		}
	};

	private final IPartListener2 partListener = new IPartListener2() {
		public void partActivated(IWorkbenchPartReference partRef) {
			IWorkbenchPart part = partRef.getPart(false);
			if (part instanceof PlanEditor) {
				setEditor((PlanEditor) part);
			}
		}

		public void partClosed(IWorkbenchPartReference partRef) {
			if (partRef.getPart(false) == AbstractPlanEditorView.this.editor) {
				setEditor(null);
			}
		}

		public void partBroughtToTop(IWorkbenchPartReference partRef) {
			partActivated(partRef);
		}

		public void partDeactivated(IWorkbenchPartReference partRef) {
		}

		public void partOpened(IWorkbenchPartReference partRef) {
		}

		public void partHidden(IWorkbenchPartReference partRef) {
		}

		public void partVisible(IWorkbenchPartReference partRef) {
		}

		public void partInputChanged(IWorkbenchPartReference partRef) {
		}
	};

	/**
	 * Starts following the editors; call at the end of createPartControl.
	 */
	protected void followEditors() {
		getSite().getPage().addPartListener(this.partListener);
		if (getSite().getPage().getActiveEditor() instanceof PlanEditor) {
			setEditor((PlanEditor) getSite().getPage().getActiveEditor());
		} else {
			setEditor(null);
		}
	}

	protected PlanEditor getEditor() {
		return this.editor;
	}

	private void setEditor(PlanEditor newEditor) {
		if (newEditor == this.editor) {
			return;
		}
		if (this.editor != null) {
			this.editor.removeStateListener(this.stateListener);
		}
		this.editor = newEditor;
		if (newEditor != null) {
			newEditor.addStateListener(this.stateListener);
		}
		editorChanged();
	}

	/**
	 * Another plan editor became active, or none is left.
	 */
	protected abstract void editorChanged();

	/**
	 * The working mode, the plan or the selection of the plan editor changed.
	 */
	protected abstract void editorStateChanged();

	public void dispose() {
		getSite().getPage().removePartListener(this.partListener);
		if (this.editor != null) {
			this.editor.removeStateListener(this.stateListener);
		}
		super.dispose();
	}
}
