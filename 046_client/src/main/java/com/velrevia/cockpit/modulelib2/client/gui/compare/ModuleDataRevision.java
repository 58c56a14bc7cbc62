/*
 * Wraps one module data item together with the model controller that resolves its name, language
 * and children. This lets the compare framework treat a revision as a typed, dated, streamable and
 * structured element. Its stream content is a short text of identifiers and modification stamps.
 * Child revisions are built only for types whose history record mode is "complete", and equality
 * follows the wrapped item.
 */
package com.velrevia.cockpit.modulelib2.client.gui.compare;

import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dataview.jfaceviewer.tree.standard.StandardTreeDataViewSorter;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.compare.IModificationDate;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.IStructureComparator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;

public class ModuleDataRevision implements ITypedElement, IModificationDate, IStreamContentAccessor, IStructureComparator {

	
	/**
	 * Fixed type string returned by getType for every revision.
	 */
	private static final String CONTENTTYPE_ID_MODULEDATA = "com.velrevia.cockpit.moduledata"; //$NON-NLS-1$

	private final IModuleData itemRevision;
	private final IModelController modelController;
	
	public ModuleDataRevision(IModuleData itemRevision, IModelController modelController) {
		this.modelController = modelController;
		this.itemRevision = itemRevision;
	}

	@Override
	public Image getImage() {
		return itemRevision.getTypeDescription().getTypeIcon().getImage();
	}

	@Override
	public String getName() {
		// The display name uses the project language from the model controller.
		return itemRevision.getDisplayRepresentation(modelController.getProjectLanguage());
	}

	@Override
	public String getType() {
		return CONTENTTYPE_ID_MODULEDATA; // module data revisions do not have their own types
	}

	@Override
	public long getModificationDate() {
		return itemRevision.getModificationTime().getValue().longValue();
	}

	
	/**
	 * Produces four lines: project UID, item UID, modification count and modification time, with
	 * no trailing newline. The text is encoded in the platform default charset, so two revisions
	 * differ as text whenever any of these values differ.
	 */
	public byte[] getContent() {
		StringBuffer out = new StringBuffer();
		
		out.append(itemRevision.getProjectUID());
		out.append("\n"); //$NON-NLS-1$
		out.append(itemRevision.getUID());
		out.append("\n"); //$NON-NLS-1$
		out.append(Integer.toString(itemRevision.getModificationCount()));
		out.append("\n"); //$NON-NLS-1$
		out.append(itemRevision.getModificationTime().getValue().longValue());
		
		return out.toString().getBytes();
	}
	@Override
	public InputStream getContents() throws CoreException {
		return new ByteArrayInputStream(getContent());
	}

	@Override
	public Object[] getChildren() {
		// Children are listed only when the history record mode is exactly "complete"; any other
		// mode yields an empty array, so the structure shows no nested items.
		if(itemRevision.getTypeDescription().getHistoryRecordMode().equals("complete")) { //$NON-NLS-1$
			Collection<IModuleData> children = modelController.getChildren(itemRevision);
			List<ModuleDataRevision> childRevisions = new ArrayList<ModuleDataRevision>(children.size());
			for (IModuleData child : children) {
				childRevisions.add(new ModuleDataRevision(child, modelController));
			}
			Object[] childRevisionsArray = childRevisions.toArray();
			// Sorts the array in place with the natural-order sorter, passing no viewer.
			StandardTreeDataViewSorter.getSorterForNaturalOrder(modelController).sort(null, childRevisionsArray);
			return childRevisionsArray;
		} else {
			return new Object[]{};
		}
	}

	public IModuleData getRevisionItem() {
		return itemRevision;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both delegate to the wrapped item, so two wrappers around equal
		// items count as the same node.
		if (obj instanceof ModuleDataRevision) {
			return itemRevision.equals(((ModuleDataRevision) obj).itemRevision);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return itemRevision.hashCode();
	}
}
