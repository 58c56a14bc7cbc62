package com.velrevia.lib.eclipse.uiframework.editors.repository;

import com.velrevia.lib.eclipse.uiframework.editors.EclipseWindow;
import com.velrevia.lib.eclipse.uiframework.editors.EditorInput;
import com.velrevia.lib.eclipse.uiframework.editors.IEditorContent;
import com.velrevia.lib.eclipse.uiframework.editors.IEditorContentFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The workbench editor for repository objects. Its input is an EditorInput whose input creates
 * the content (an IEditorContentFactory); the editor hands title, dirty state, saving and the
 * switch between view and edit mode to that content.
 *
 * Declared in plugin.xml under EDITOR_ID.
 */
public class RepositoryEditor extends EditorPart {

	public static final String EDITOR_ID = "com.velrevia.lib.eclipse.uiframework.editors.repository.RepositoryEditor"; //$NON-NLS-1$

	private IEditorContent content;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof EditorInput) || !(((EditorInput) input).getInput() instanceof IEditorContentFactory)) {
			throw new PartInitException("Unsupported editor input: " + input); //$NON-NLS-1$
		}
		setSite(site);
		setInput(input);
		final EditorInput editorInput = (EditorInput) input;
		this.content = ((IEditorContentFactory) editorInput.getInput()).createEditorContent(editorInput.isStartInEditMode());
		this.content.setListener(new IEditorContent.IEditorContentListener() {
			public void editorContentChanged() {
				updateTitleAndState();
			}
		});
		updateTitle();
	}

	public void createPartControl(Composite parent) {
		this.content.createControl(parent, new EclipseWindow(getSite().getPage()));
		updateTitle();
	}

	private void updateTitleAndState() {
		updateTitle();
		firePropertyChange(PROP_DIRTY);
	}

	private void updateTitle() {
		final String title = this.content.getTitle();
		setPartName(title != null ? title : getEditorInput().getName());
		final String toolTip = this.content.getTitleToolTip();
		setTitleToolTip(toolTip != null ? toolTip : getPartName());
		if (this.content.getTitleImage() != null) {
			setTitleImage(this.content.getTitleImage());
		}
	}

	public IEditorContent getContent() {
		return this.content;
	}

	public int getMode() {
		return this.content.getMode();
	}

	/**
	 * Switches the content to the mode (IEditorContent.MODE_VIEW or MODE_EDIT); leaving the edit
	 * mode saves the modifications if saveModifications is true. False if the mode could not be
	 * changed, for instance since saving failed.
	 */
	public boolean changeMode(int mode, boolean saveModifications) {
		final boolean changed = this.content.changeMode(mode, saveModifications);
		updateTitleAndState();
		return changed;
	}

	public void bringToTop() {
		getSite().getPage().bringToTop(this);
	}

	/**
	 * Closes the editor.
	 *
	 * @param save whether modifications are saved first
	 * @param immediately whether to close now rather than once the current UI event is done
	 */
	public void closeEditor(final boolean save, boolean immediately) {
		if (immediately) {
			getSite().getPage().closeEditor(this, save);
		} else {
			final Display display = getSite().getShell().getDisplay();
			display.asyncExec(new Runnable() {
				public void run() {
					if (getSite().getPage() != null) {
						getSite().getPage().closeEditor(RepositoryEditor.this, save);
					}
				}
			});
		}
	}

	public boolean isDirty() {
		return this.content != null && this.content.isDirty();
	}

	public void doSave(IProgressMonitor monitor) {
		final boolean saved = this.content.save();
		if (!saved && monitor != null) {
			monitor.setCanceled(true);
		}
		updateTitleAndState();
	}

	public void doSaveAs() {
		// not supported
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public void setFocus() {
		this.content.setFocus();
	}

	public void dispose() {
		if (this.content != null) {
			this.content.dispose();
		}
		super.dispose();
	}
}
