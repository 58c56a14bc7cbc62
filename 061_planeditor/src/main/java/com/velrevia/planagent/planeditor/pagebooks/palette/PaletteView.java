/*
 * Shows the palette for the plan type of the active editor's plan in an SWT tree: a Select entry
 * on top, then one expanded branch per section holding its items. Selecting an entry passes the
 * chosen item to the editor as its creation tool, and dragging an item copies a plan fragment
 * built from it. editorChanged rebuilds the tree only when the plan type changes, and
 * editorStateChanged enables the tree and clears any selection that no longer matches the editor's
 * tool. The updating flag keeps selection events from the view's own rebuilds from reaching the
 * editor.
 */
package com.velrevia.planagent.planeditor.pagebooks.palette;

import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferAgent;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.lib.geometry.Point;
import com.velrevia.planagent.planeditor.PlanEditorContributions;
import com.velrevia.planagent.planeditor.Messages;
import com.velrevia.planagent.planeditor.PlanEditor;
import com.velrevia.planagent.planeditor.pagebooks.AbstractPlanEditorView;
import com.velrevia.planagent.planeditor.transfer.PlanFragmentTransferAgent;
import com.velrevia.planagent.planeditor.transfer.PlanFragments;
import com.velrevia.planagent.planmodel.persistent.EOPlan;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Shows the palette of the active plan editor: choosing an entry makes the next click or drag in
 * the editor add it; entries can also be dragged into the editor.
 */
public class PaletteView extends AbstractPlanEditorView {

	public static final String ID = "com.velrevia.planagent.planeditor.palette"; //$NON-NLS-1$

	private Tree tree;
	/**
	 * The plan type the tree was last filled for, or null when there was no editor.
	 */
	private String shownPlanType;
	/**
	 * True while the view itself removes, adds or deselects tree entries, so the Selection
	 * listener ignores the events this raises.
	 */
	private boolean updating = false;

	public void createPartControl(Composite parent) {
		this.tree = new Tree(parent, SWT.SINGLE | SWT.V_SCROLL);
		this.tree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Only a selection made while the view is not updating reaches the editor through
				// choose.
				if (!PaletteView.this.updating) {
					choose();
				}
			}
		});
		// Only copying is offered, so the palette entry stays where it is after a drop.
		DragSource dragSource = new DragSource(this.tree, DND.DROP_COPY);
		dragSource.setTransfer(new Transfer[] { MultipleObjectTransferAgent.getInstance() });
		dragSource.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent event) {
				// A drag starts only for an item entry, not for Select or a section, and only with
				// an editor in working mode 1, the same condition that enables the tree.
				event.doit = getChosenItem() != null && getEditor() != null && getEditor().getWorkingMode() == 1;
			}

			public void dragSetData(DragSourceEvent event) {
				PaletteItem item = getChosenItem();
				if (item == null || getEditor() == null) {
					return;
				}
				// The fragment is built for the type of the editor's plan, around a default line
				// or a default area at the origin depending on the item's shape.
				EOPlan fragment = item.createFragment(getEditor().getPlan().getType(),
						item.isLineShape() ? PlanFragments.createDefaultLine(Point.ORIGIN) : PlanFragments.createDefaultArea(Point.ORIGIN));
				// If createFragment returns null, event.data is left unset.
				if (fragment != null) {
					event.data = Collections.singletonList(new MultipleObjectTransferContent(fragment, PlanFragmentTransferAgent.getInstance()));
				}
			}
		});
		followEditors();
	}

	private PaletteItem getChosenItem() {
		TreeItem[] selection = this.tree.getSelection();
		// Select and section entries carry no data, so they yield null, and choosing them passes
		// null to setCreationTool.
		return selection.length == 1 && selection[0].getData() instanceof PaletteItem ? (PaletteItem) selection[0].getData() : null;
	}

	private void choose() {
		PlanEditor editor = getEditor();
		if (editor != null) {
			editor.setCreationTool(getChosenItem());
		}
	}

	protected void editorChanged() {
		PlanEditor editor = getEditor();
		String planType = editor == null ? null : editor.getPlan().getType();
		// A null type always clears the tree. Switching between two editors whose plans share a
		// type keeps the tree and its selection.
		if (planType == null || !planType.equals(this.shownPlanType)) {
			this.shownPlanType = planType;
			fill(editor);
		}
		// Called even without a refill, so the enabled state and the selection follow the new
		// editor.
		editorStateChanged();
	}

	private void fill(PlanEditor editor) {
		// The try/finally resets the flag even after the early return for no editor, or if
		// building the tree fails.
		this.updating = true;
		try {
			this.tree.removeAll();
			if (editor == null) {
				return;
			}
			// The Select entry carries no data, so choosing it yields no item.
			TreeItem select = new TreeItem(this.tree, SWT.NONE);
			select.setText(Messages.getString("Palette.Select")); //$NON-NLS-1$
			Palette palette = PlanEditorContributions.getDefault().getPalette(editor.getPlan().getType());
			// Plan types without a contributed palette get a DefaultPalette built from the plan
			// itself.
			if (palette == null) {
				palette = new DefaultPalette(editor.getPlan());
			}
			for (PaletteSection section : palette.getSections()) {
				TreeItem sectionItem = new TreeItem(this.tree, SWT.NONE);
				sectionItem.setText(section.getName());
				for (PaletteItem item : section.getItems()) {
					TreeItem treeItem = new TreeItem(sectionItem, SWT.NONE);
					treeItem.setText(item.getLabel());
					treeItem.setData(item);
				}
				sectionItem.setExpanded(true);
			}
		} finally {
			this.updating = false;
		}
	}

	protected void editorStateChanged() {
		// The view can be notified after its widgets are disposed.
		if (this.tree.isDisposed()) {
			return;
		}
		PlanEditor editor = getEditor();
		this.tree.setEnabled(editor != null && editor.getWorkingMode() == 1);
		// The comparison is by identity. If the editor's tool was changed elsewhere, the stale
		// tree selection is cleared. A null tool with Select chosen matches, so nothing is
		// cleared.
		if (editor != null && editor.getCreationTool() != getChosenItem()) {
			this.updating = true;
			try {
				this.tree.deselectAll();
			} finally {
				this.updating = false;
			}
		}
	}

	public void setFocus() {
		this.tree.setFocus();
	}
}
