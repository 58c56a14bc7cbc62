/*
 * Carries, per project UID, the list of commit UIDs through the XML encoding framework under the
 * tag currentCommitVersions. Writing flattens the map into one EOString child per commit, and each
 * child's role is the project UID. Reading rebuilds the map by grouping the incoming EOString
 * children by their role. The map is the only state, and the element has no attributes.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EOCurrentCommitVersions extends EOEncodableObject {
	public static final String XML_TAG = "currentCommitVersions";
	
	/**
	 * Starts empty so that the XML-context constructor can fill it through addChildFromXML. The
	 * other constructor replaces it with the caller's map object itself.
	 */
	private Map<String, List<String>> projectUID2CommitUIDs = new HashMap<String, List<String>>();
	
	public EOCurrentCommitVersions(Map<String, List<String>> projectUID2CommitUIDs) {
		super(XML_TAG);
		
		Assert.checkArgumentBeeingNotNull(projectUID2CommitUIDs);
		this.projectUID2CommitUIDs = projectUID2CommitUIDs;
	}
	
	public EOCurrentCommitVersions(final XMLContext xmlContext) {
		super(XML_TAG, xmlContext);
	}
	
	@Override
	protected boolean setAttributeFromXML(final String key, final String value) {
		return false;
	}

	@Override
	protected final void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
	}
	
	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent) throws EXEncoderException {
		// Example: {"p1": ["c1","c2"]} yields two EOString children, both with role p1. A project
		// mapped to an empty list writes nothing, so it is absent after a round trip. Project
		// order follows HashMap iteration and is not fixed, but commit order within a project is
		// kept.
		for (Map.Entry<String, List<String>> entry : projectUID2CommitUIDs.entrySet()) {
			String projectUID = entry.getKey();
			List<String> commitUIDs = entry.getValue();

			for (String commitUID : commitUIDs) {
				EOString stringAsEO = new EOString(commitUID, projectUID);
				stringAsEO.writeXMLBody(outp, indent);
			}
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		final boolean success;
		
		if (newChild instanceof EOString) {
			final EOString childAsEOString = (EOString) newChild;

			String projectUID = childAsEOString.getRole();
			String commitUID = childAsEOString.getString();
			
			// The first commit seen for a project creates its list and later ones append to it, so
			// each list keeps the order of the children in the XML.
			if (projectUID2CommitUIDs.containsKey(projectUID)) {
				List<String> commitUIDs = projectUID2CommitUIDs.get(projectUID);
				commitUIDs.add(commitUID);
			} else {
				List<String> commitUIDs = new ArrayList<String>();
				commitUIDs.add(commitUID);
				projectUID2CommitUIDs.put(projectUID, commitUIDs);
			}
			success = true;
		} else {
			success = false;
		}

		return success;
	}

	/**
	 * Returns null for a project UID that has no commits.
	 */
	public List<String> getCommitUIDs(String projectUID) {
		return projectUID2CommitUIDs.get(projectUID);
	}

	/**
	 * Returns the live map, so changes the caller makes show up in later writes.
	 */
	public Map<String, List<String>> getProjectUID2CommitUIDs() {
		return projectUID2CommitUIDs;
	}

}
