/*
 * Column groups child specification parts, keyed by their IDs, together with one ColumnParameters.
 * The constructor numbers the children through setIndex before storing them.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Column extends AbstractEditorSpecificationPart {
	
	private final Map<String, AbstractEditorSpecificationPart> childMap = new HashMap<String, AbstractEditorSpecificationPart>();
	
	private final ColumnParameters columnParameters;
	
	public Column(
			List<AbstractEditorSpecificationPart> childList,
			ColumnParameters columnParameters) {
		// Example: children A, B, C get indices 1, 2, 3. A child whose ID is already present
		// replaces the earlier entry, though the counter still advances.
		int widgetListCounter = 1;
		for (AbstractEditorSpecificationPart part : childList) {
			part.setIndex(widgetListCounter);
			String partID = part.getID();
			this.childMap.put(partID, part);
			++widgetListCounter;
		}
		this.columnParameters = columnParameters;
	}

	public List<AbstractEditorSpecificationPart> getChildList() {
		// The map keeps no order, so the list is rebuilt from its values and passed to
		// sortSpecificationPartList on every call.
		List<AbstractEditorSpecificationPart> list = new ArrayList<AbstractEditorSpecificationPart>(childMap.values());
		sortSpecificationPartList(list);
		return list;
	}

	public AbstractEditorSpecificationPart getChild(String id) {
		return this.childMap.get(id);
	}

	/**
	 * The argument is a zero-based position in the list from getChildList, while the indices set
	 * in the constructor start at 1.
	 */
	public AbstractEditorSpecificationPart getChild(int index) {
		return this.getChildList().get(index);
	}

	public ColumnParameters getColumnParameters() {
		return this.columnParameters;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		// Map values come in no fixed order, with the parameters always last.
		children.addAll(this.childMap.values());
		children.add(this.columnParameters);
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "Column";
	}

}
