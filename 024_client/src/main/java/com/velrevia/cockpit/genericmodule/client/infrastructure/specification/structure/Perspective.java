package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

/**
 * Specifies an ObjectType's perspective.
 */
public class Perspective extends AbstractModuleSpecificationPart {
	private final String perspectiveName;
	private final int perspectiveRank;
	
	/**
	 * Constructor.
	 * @param perspectiveName The name of the perspective.
	 * @param perspectiveRank The rank of the perspective.	  
	 */
	public Perspective(String perspectiveName, int perspectiveRank) {
		// The name is not checked and may be null.
		this.perspectiveName = perspectiveName;
		// The rank is stored as given and no range is checked, so zero and negative ranks are
		// accepted.
		this.perspectiveRank = perspectiveRank;
	}
	
	/**
	 * Returns the name of the perspective.
	 * @return the name of the perspective.
	 */
	public String getPerspectiveName() {
		return perspectiveName;
	}
	
	/**
	 * Returns the rank of the perspective.
	 * @return the rank of the perspective.
	 */
	public int getPerspectiveRank() {
		return perspectiveRank;
	}
	

	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		// A new empty list is built on each call; a Perspective is always a leaf.
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// Perspective has no children
		return children;
	}
	
	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "Perspective";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
