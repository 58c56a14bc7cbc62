/*
 * Top-level part that holds editors keyed by their getID, which Editor answers with its object
 * type ID. Editors are numbered from 1 in input order, and there is no separate parameters part.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorLayoutSpecification extends AbstractEditorSpecificationPart {
	
	private final Map<String, Editor> editorMap = new HashMap<String, Editor>();
	
	public EditorLayoutSpecification(List<Editor> editorList) {
		int editorListCounter = 1;
		for (Editor part : editorList) {
			part.setIndex(editorListCounter);
			String partID = part.getID();
			this.editorMap.put(partID, part);
			++editorListCounter;
		}
	}

	/**
	 * Rebuilt from the unordered map and passed to sortSpecificationPartList on every call, so
	 * each call returns a new list.
	 */
	public List<Editor> getEditorList() {
		List<Editor> list = new ArrayList<Editor>(editorMap.values());
		sortSpecificationPartList(list);
		return list;
	}

	public Editor getEditor(String id) {
		return this.editorMap.get(id);
	}

	/**
	 * The argument is a zero-based position in that list; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public Editor getEditor(int index) {
		return this.getEditorList().get(index);
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		children.addAll(this.editorMap.values());
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "EditorLayoutSpecification";
	}

}
