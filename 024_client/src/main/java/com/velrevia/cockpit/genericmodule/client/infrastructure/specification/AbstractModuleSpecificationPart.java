package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractModuleSpecificationPart implements
		IModuleSpecificationPart {
	private final static String SEPARATOR = "-"; //$NON-NLS-1$
	
	private int index = NIL_INDEX;
	
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public String getID() {
		if (this.index>=0){
			return getTypeID() + SEPARATOR + this.index;
		} else {
			return getTypeID();
		}
	}
	
	
	/**
	 * Sorts given list by the value of the index field.
	 * The list has to be created with "index" fields filled.
	 * @param partList
	 */
	protected static void sortSpecificationPartList(List<? extends IModuleSpecificationPart> partList){
		Collections.sort(partList, new Comparator<IModuleSpecificationPart>() {
			public int compare(IModuleSpecificationPart o1,
					IModuleSpecificationPart o2) {
				return o1.getIndex() - o2.getIndex();
			}
		});
	}
	
}
