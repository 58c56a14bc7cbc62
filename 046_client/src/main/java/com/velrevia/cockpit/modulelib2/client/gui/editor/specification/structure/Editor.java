/*
 * Editor holds the pages of one editor, keyed by page ID, together with its EditorParameters, an
 * object type ID and an editor type ID. Pages are numbered from 1 in input order. getPageList
 * rebuilds an ordered list from the map on each call.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Editor extends AbstractEditorSpecificationPart {
	
	private final Map<String, Page> pageMap = new HashMap<String, Page>();
	
	private final EditorParameters editorParameters;
	private final String objectTypeID;
	private final String editorTypeID;
	
	public Editor(
			List<Page> pageList,
			EditorParameters editorParameters,
			String objectTypeID,
			String editorTypeID) {
		// A page whose ID is already present replaces the earlier entry, though the counter still
		// advances.
		int pageListCounter = 1;
		for (Page part : pageList) {
			part.setIndex(pageListCounter);
			String partID = part.getID();
			this.pageMap.put(partID, part);
			++pageListCounter;
		}
		this.editorParameters = editorParameters;
		this.objectTypeID = objectTypeID;
		this.editorTypeID = editorTypeID;
	}

	public List<Page> getPageList() {
		List<Page> list = new ArrayList<Page>(pageMap.values());
		sortSpecificationPartList(list);
		return list;
	}

	public Page getPage(String id) {
		return this.pageMap.get(id);
	}

	/**
	 * The argument is a zero-based position in getPageList, not the 1-based index set in the
	 * constructor.
	 */
	public Page getPage(int index) {
		return this.getPageList().get(index);
	}

	public EditorParameters getEditorParameters() {
		return this.editorParameters;
	}

	public String getObjectTypeID() {
		return this.objectTypeID;
	}

	public String getEditorTypeID() {
		return this.editorTypeID;
	}

	/**
	 * The object type ID doubles as this part's ID, so EditorLayoutSpecification keys its editors
	 * by object type.
	 */
	@Override
	public String getID() {
		return this.objectTypeID;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		// Pages come in map order, with the parameters last.
		children.addAll(this.pageMap.values());
		children.add(this.editorParameters);
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "Editor";
	}

}
