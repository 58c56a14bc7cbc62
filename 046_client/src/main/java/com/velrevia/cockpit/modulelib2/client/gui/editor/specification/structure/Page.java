/*
 * Page holds tables keyed by their IDs, plus one PageParameters. Tables are numbered from 1 in
 * input order, and a table whose ID repeats replaces the earlier entry.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.AbstractEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Page extends AbstractEditorSpecificationPart {
	
	private final Map<String, Table> tableMap = new HashMap<String, Table>();
	
	private final PageParameters pageParameters;
	
	public Page(
			List<Table> tableList,
			PageParameters pageParameters) {
		int tableListCounter = 1;
		for (Table part : tableList) {
			part.setIndex(tableListCounter);
			String partID = part.getID();
			this.tableMap.put(partID, part);
			++tableListCounter;
		}
		this.pageParameters = pageParameters;
	}

	public List<Table> getTableList() {
		// The map keeps no order, so a new list is built and passed to sortSpecificationPartList
		// on each call.
		List<Table> list = new ArrayList<Table>(tableMap.values());
		sortSpecificationPartList(list);
		return list;
	}

	public Table getTable(String id) {
		return this.tableMap.get(id);
	}

	/**
	 * The argument is a zero-based position in getTableList, while the indices set in the
	 * constructor start at 1.
	 */
	public Table getTable(int index) {
		return this.getTableList().get(index);
	}

	public PageParameters getPageParameters() {
		return this.pageParameters;
	}

	@Override
	public List<IEditorSpecificationPart> getChildren() {
		List<IEditorSpecificationPart> children = new ArrayList<IEditorSpecificationPart>();
		// Tables come in map order, with the parameters last.
		children.addAll(this.tableMap.values());
		children.add(this.pageParameters);
		
		return children;
	}

	@Override
	public String getTypeID() {
		return "Page";
	}

}
