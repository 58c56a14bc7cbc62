package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies an ObjectType's parent additional information element.
 */
public class ParentEntry extends AbstractModuleSpecificationPart implements AdditionalInformationElement {
	private final String label;
	
	/**
	 * Constructor.
	 * @param label The label of the parent entry that is shown to the user.
	 */
	public ParentEntry(String label) {
		this.label = label;
	}
	
	/**
	 * Returns the label of the parent entry that is shown to the user.
	 * @return the label of the parent entry that is shown to the user.
	 */
	public String getLabel() {
		return label;
	}
	
	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call, so callers may change the result without
		// affecting this entry or any other caller.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// ParentEntry has no children
		return children;
	}
	
	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "ParentEntry";		
	/**
	 * Every ParentEntry instance reports this same constant type ID.
	 */
	public String getTypeID() {
		return TYPE_ID;
	}
}
