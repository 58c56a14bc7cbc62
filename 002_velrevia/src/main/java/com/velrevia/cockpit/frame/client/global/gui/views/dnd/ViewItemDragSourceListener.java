/*
 * Lets the first selected unique element of a viewer be dragged as a bundle of plan templates plus
 * the occurrences they would create. setSWTDragAgent must be called before a drag begins, because
 * dragStart sets the transfer types on that source. dragStart builds the content and stores it in
 * TransferContentBackdoorStorage under this listener. dragSetData reads it back and rebuilds it
 * only when storage is empty, and dragFinished clears the entry.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.dnd;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.editors.UniqueElementOccurrenceListTransfer;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferAgent;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;
import com.velrevia.lib.eclipse.transfer.TransferContentBackdoorStorage;
import com.velrevia.lib.eclipse.transfer.dnd.IDragSourceListener;
import com.velrevia.planagent.controllinginterface.planagent.plugin.PlanElementTypeDescription;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.PlanEditorExtensionMgr;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.TransferableTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public class ViewItemDragSourceListener implements IDragSourceListener {

    private final ISelectionProvider selectionProvider;

    private int supportedOperations = 0;
    private DragSource dragAgent;


    public ViewItemDragSourceListener(ISelectionProvider selectionProvider, int supportedOperations) {
        // A null provider would otherwise fail only later, inside createContent; the assert
        // catches it only when assertions are enabled.
        assert selectionProvider != null;
        this.selectionProvider = selectionProvider;
        this.supportedOperations = supportedOperations;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dragStart(DragSourceEvent event) {
        dragAgent.setTransfer(new Transfer[] { MultipleObjectTransferAgent.getInstance() });
        Collection<MultipleObjectTransferContent> content = createContent();
        if (content!=null) {
            // Storing the bundle under this listener lets dragSetData reuse it without rebuilding
            // it.
            TransferContentBackdoorStorage.setContent(
                    this,
                    new MultipleObjectTransferContent(
                            content,
                            MultipleObjectTransferAgent.getInstance()));
            // No drag image is set for this drag.
            event.image = null;
        } else {
            // With no IUniqueElement selected, setting doit to false cancels the drag before any
            // data is requested.
            event.doit = false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dragSetData(DragSourceEvent event) {
        Collection<MultipleObjectTransferContent> content =
            (Collection<MultipleObjectTransferContent>)TransferContentBackdoorStorage
                .getContent(
                    MultipleObjectTransferAgent.getInstance(),
                    this);
        // If storage holds nothing for this listener, the content is rebuilt from the current
        // selection.
        if (content == null) {
            content = createContent();
        }

        // When the rebuild also yields null, event.data is left unchanged.
        if (content != null) {
            event.data = content;
        }
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        // Runs whether or not the drop succeeded, so the next drag does not find this drag's
        // stored bundle.
        TransferContentBackdoorStorage.clearContent(this);
    }

    // One transfer content per plan template of the selected element, followed by
    // the list of element occurrences the templates will create.
    @SuppressWarnings("unchecked")
    private Collection<MultipleObjectTransferContent> createContent() {
        Collection<MultipleObjectTransferContent> contentCollection = null;

        ISelection sel = selectionProvider.getSelection();
        // The cast assumes a structured selection; an empty one gives a null first element, which
        // fails the instanceof test, so the method returns null.
        IStructuredSelection selection = (IStructuredSelection) sel;
        Object dragData = selection.getFirstElement();
        if (dragData instanceof IUniqueElement) {
            final IUniqueElement ue = (IUniqueElement)dragData;

            Collection<TransferableTemplate> tmps = new ArrayList<TransferableTemplate>();
            // Every plan element type mapped to the element's construction type adds its
            // templates, looked up by element name; two types giving one and two templates leave
            // three in tmps.
            Collection<PlanElementTypeDescription> descrs = ExtensionMgr.getDefault().getPlanElementTypeDescriptionForConstructionElementType(ue.getElementTypeID());
            for (PlanElementTypeDescription descr: descrs) {
                tmps.addAll( PlanEditorExtensionMgr.getDefault().getTransferableTemplates(descr.getPlanElementTypeID(), ue.getElementName(), null));
            }

            List<IUniqueElementOccurrence> occurenceList = new ArrayList<IUniqueElementOccurrence>(tmps.size());

            // Capacity is the template count plus one for the occurrence list appended after the
            // loop; three templates give four contents.
            contentCollection = new ArrayList<MultipleObjectTransferContent>(tmps.size()+1);
            for (final TransferableTemplate t: tmps) {
                contentCollection.add(t.getTransferableTemplate());

                // Each occurrence pairs the dragged element's UID and project UID with the
                // template's plan element UID and reports a fixed literal as its plan UID.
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
                        return "template";
                    }
                };
                occurenceList.add(occurenceToCreate);
            }
            // The occurrence list always goes last, so with zero templates the bundle holds only
            // the list built from an empty occurrence list.
            contentCollection.add(
                new MultipleObjectTransferContent(
                    UniqueElementOccurrenceListTransfer.createListToTransfer(occurenceList),
                    UniqueElementOccurrenceListTransfer.getInstance()));
        }
        return contentCollection;
    }

    @Override
    public int getSupportedOperations() {
        return supportedOperations;
    }

    @Override
    public void setSWTDragAgent(DragSource dragSource) {
        dragAgent = dragSource;
    }

}
