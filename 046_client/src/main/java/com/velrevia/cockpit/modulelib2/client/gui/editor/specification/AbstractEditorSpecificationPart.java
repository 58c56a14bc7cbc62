package com.velrevia.cockpit.modulelib2.client.gui.editor.specification;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Abstract super class of all types of parts found in an editor layout
 * specification.
 * 
 */
public abstract class AbstractEditorSpecificationPart implements IEditorSpecificationPart {

	private static final String SEPARATOR = "-";

	/**
	 * -1 means no index is set, and getID then returns the type ID alone. For type ID "field" and
	 * index 2 the ID is "field-2".
	 */
	private int index = -1;

	public void setIndex(final int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * @return The part's id: its type id, followed by the index if one is set.
	 */
	@Override
	public String getID() {
		if (index >= 0) {
			return new StringBuilder(String.valueOf(getTypeID())).append(SEPARATOR).append(index).toString();
		} else {
			return getTypeID();
		}
	}

	/**
	 * Sorts by ascending index, so parts without an index (-1) come first. Every element must be
	 * an AbstractEditorSpecificationPart.
	 */
	protected static void sortSpecificationPartList(final List partList) {
		Collections.sort(partList, new Comparator() {

			@Override
			public int compare(final Object o1, final Object o2) {
				return ((AbstractEditorSpecificationPart) o1).getIndex() - ((AbstractEditorSpecificationPart) o2).getIndex();
			}
		});
	}

}
