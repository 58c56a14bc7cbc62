/*
 * Lets a unique element be dragged into a plan editor. When a drag starts, the handler builds the
 * transfer content from the first selected element and stores it in
 * TransferContentBackdoorStorage, keyed by the handler. getDragData reads the content back and
 * rebuilds it if none is stored, and finishDrag clears it. The content is one transferable
 * template for each plan element type that matches the element's type, followed by a list of
 * occurrences that tie each template's plan element to the unique element.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.uniqueelement2;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.editors.UniqueElementOccurrenceListTransfer;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferAgent;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.lib.eclipse.transfer.TransferContentBackdoorStorage;
import com.velrevia.lib.eclipse.transfer.dnd.IDragHandler;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanElementTypeDescription;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.PlanEditorExtensionMgr;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.TransferableTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public class PlanEditorDragSupport {

	public PlanEditorDragSupport() {
		super();
	}


	/**
	 * Each call creates a new DragSource with a new handler, so handlers never share stored
	 * content.
	 */
	public DragSource getDragSource() {
		return new DragSource(getDragOperations(), getTransfers(), getDragHandler());
	}


	private int getDragOperations() {
		// The two DND flags are OR-ed into one bit mask of the allowed operations.
		return DND.DROP_COPY | DND.DROP_TARGET_MOVE;
	}


	private Set<Transfer> getTransfers() {

		// The multiple-object transfer is the only data type this drag offers.
		return Collections.<Transfer> singleton(MultipleObjectTransferAgent.getInstance());

	}

	private IDragHandler getDragHandler() {
		final IDragHandler dragHandler = new IDragHandler() {

			@Override
			public boolean isDragPossible(final DragSourceEvent event, final ISelectionProvider selectionProvider) {

				// The drag is refused when createContent yields null, which happens when the first
				// selected element is not an IUniqueElement.
				final Collection<MultipleObjectTransferContent> content = createContent(selectionProvider);
				if (content != null) {
					TransferContentBackdoorStorage.setContent(this, new MultipleObjectTransferContent(content, MultipleObjectTransferAgent
							.getInstance()));
					// A null image means no custom image follows the cursor during the drag.
					event.image = null;
					return true;
				}

				return false;
			}


			@SuppressWarnings("unchecked")
			@Override
			public Object getDragData(final DragSourceEvent event, final ISelectionProvider selectionProvider) {
				Collection<MultipleObjectTransferContent> content = (Collection<MultipleObjectTransferContent>) TransferContentBackdoorStorage
						.getContent(MultipleObjectTransferAgent.getInstance(), this);
				// The content is built again when storage has none, for example when
				// isDragPossible did not run for this handler or the content was already cleared.
				if (content == null) {
					content = createContent(selectionProvider);
				}

				return content;
			}


			@Override
			public void finishDrag(final DragSourceEvent event, final ISelectionProvider selectionProvider) {
				// Clearing the stored content ensures that a later drag cannot pick up this drag's
				// content.
				TransferContentBackdoorStorage.clearContent(this);
			}
		};
		return dragHandler;
	}


	/**
	 * Assumes the provider returns an IStructuredSelection, since the cast fails for any other
	 * kind. Only the first selected element is used; the rest are ignored, and an empty selection
	 * yields null.
	 */
	private static Collection<MultipleObjectTransferContent> createContent(final ISelectionProvider selectionProvider) {
		Collection<MultipleObjectTransferContent> contentCollection = null;
		
		final ISelection selection = selectionProvider.getSelection();

		final IStructuredSelection sectionStruct = (IStructuredSelection) selection;

		final Object dragData = sectionStruct.getFirstElement();
				
		if (dragData instanceof IUniqueElement) {
			//unpack to get a type
			final IUniqueElement ue = (IUniqueElement) dragData;
			
			//create temporary templates for each plan element type of the element type
			final Collection<TransferableTemplate> tmps = new ArrayList<TransferableTemplate>();
			// Each matching plan element type may yield several templates, all created with the
			// unique element's name.
			final Collection<PlanElementTypeDescription> descrs = ExtensionMgr.getDefault().getPlanElementTypeDescriptionForConstructionElementType(ue.getElementTypeID());
			for(final PlanElementTypeDescription descr : descrs){
				tmps.addAll(PlanEditorExtensionMgr.getDefault().getTransferableTemplates(descr.getPlanElementTypeID(), ue.getElementName(), null));
			}
			
			final List<IUniqueElementOccurrence> occurenceList = new ArrayList<IUniqueElementOccurrence>(tmps.size());
			// The capacity is one slot per template plus one for the trailing occurrence list.
			// With two templates, the content is template, template, occurrence list, which is
			// three entries.
			contentCollection = new ArrayList<MultipleObjectTransferContent>(tmps.size()+1);
			
			//transfer each template together with an occurrence linking it to the unique element
			for (final TransferableTemplate t : tmps) {
				contentCollection.add(t.getTransferableTemplate());
					
				// The anonymous occurrence reads ue and t whenever it is queried, so its UIDs come
				// from the live objects rather than from copies taken at this point.
				IUniqueElementOccurrence occurenceToCreate = new IUniqueElementOccurrence() {
					
					@Override
					public String getElementUID() {
						return ue.getUID();
					}
					
					@Override
					public String getProjectUID() {
						return ue.getProjectUID();
					}
					
					@Override
					public String getPlanElementUID() {
						return t.getPlanElement().getPlanElementUID();
					}
					
					@Override
					public String getPlanUID() {
						//placeholder plan UID for templates
						return "template";
					}
				};
				occurenceList.add(occurenceToCreate);									
			}
						
			// The occurrence list is always added last, even when it is empty. An element type
			// without templates therefore still yields one entry, and the drag goes ahead.
			contentCollection.add(new MultipleObjectTransferContent(
					UniqueElementOccurrenceListTransfer.createListToTransfer(occurenceList),
					UniqueElementOccurrenceListTransfer.getInstance()));
		}
		
		// This is null only when the first selected element is not an IUniqueElement.
		return contentCollection;
	}

}
