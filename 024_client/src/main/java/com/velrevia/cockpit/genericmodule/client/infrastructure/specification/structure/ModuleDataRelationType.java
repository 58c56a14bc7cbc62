/*
 * Describes a module data relation type by its ID, its name and an ordered set of participants.
 * The constructor copies the given participants into its own list and into a map keyed by each
 * participant's getID, numbering them as it goes. Lookup by ID reads the map, while lookup by
 * position and getChildren read the list, so the two can disagree when IDs repeat.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleDataRelationType extends AbstractModuleSpecificationPart implements RelationType {
	private final String relationTypeID;
	private final String relationTypeName;
	/**
	 * Holds at most one participant per ID: if two participants share an ID, HashMap.put keeps the
	 * later one, while the list keeps both.
	 */
	private final Map<String, MDRelationParticipant> mDRelationParticipantMap;
	private final List<MDRelationParticipant> mDRelationParticipantList;
	
	public ModuleDataRelationType (final String relationTypeID, final String relationTypeName, final List<MDRelationParticipant> mDRelationParticipantList) {
		this.relationTypeID = relationTypeID;
		this.relationTypeName = relationTypeName;
		this.mDRelationParticipantMap = new HashMap<String, MDRelationParticipant>();
		this.mDRelationParticipantList = new ArrayList<MDRelationParticipant>();
		// Numbering starts at 1, so three participants receive indexes 1, 2 and 3 in the order
		// they were given.
		int mDRelationParticipantListCounter = 1;
		// A null list argument makes this loop throw NullPointerException; an empty list leaves
		// both the map and the list empty.
		for (final MDRelationParticipant part : mDRelationParticipantList) {
			// setIndex changes the participant object passed in, so the same participant placed in
			// two relation types ends up with the index from the last constructor that ran.
			part.setIndex(mDRelationParticipantListCounter);
			final String partID = part.getID();
			mDRelationParticipantMap.put(partID, part);
			this.mDRelationParticipantList.add(part);
			mDRelationParticipantListCounter++;
		}
	}
	
	
	public String getRelationTypeID() {
		return relationTypeID;
	}
	
	public String getRelationTypeName() {
		return relationTypeName;
	}
	
	/**
	 * Returns the internal list itself, so changes a caller makes show up in getChildren and in
	 * positional lookup, but not in the ID map.
	 */
	public List<MDRelationParticipant> getMDRelationParticipantList() {
		return mDRelationParticipantList;
	}
	
	/**
	 * Returns null when no participant has that ID.
	 */
	public MDRelationParticipant getMDRelationParticipant(final String id) {
		return mDRelationParticipantMap.get(id);
	}
	
	/**
	 * List.get counts from zero, so passing 0 returns the participant whose index was set to 1; a
	 * position outside the list throws IndexOutOfBoundsException.
	 */
	public MDRelationParticipant getMDRelationParticipant(final int index) {
		return getMDRelationParticipantList().get(index);
	}
	
	@Override
	public String getID() {
		return relationTypeID;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		// Children come in constructor order, duplicates by ID included.
		children.addAll(getMDRelationParticipantList());
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "ModuleDataRelationType";
	}
}
