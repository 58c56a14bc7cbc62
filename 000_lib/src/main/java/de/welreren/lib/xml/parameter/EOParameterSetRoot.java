/*
 * Holds the sections of a configuration file in a list where each tag appears once. Adding a
 * section with a tag already present replaces it in place, so the first registration keeps its
 * position. Writing walks the sections in that order, and reading adds each decoded section the
 * same way, so a section from the file replaces the registered one with its tag.
 */
package de.welreren.lib.xml.parameter;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The outermost element of a configuration file; its children are the sections.
 */
public abstract class EOParameterSetRoot extends EOParameterSet {

	private final List<EOParameterSet> subtrees = new ArrayList<EOParameterSet>();

	public EOParameterSetRoot(String tag) {
		super(tag);
	}

	public EOParameterSetRoot(String tag, XMLContext xmlContext) {
		super(tag, xmlContext);
	}

	/**
	 * Adds a section, or puts it in place of the section with the same tag.
	 */
	public void addSubtree(EOParameterSet subtree) {
		// Linear search by tag; the list holds one entry per section, so it stays short.
		for (int i = 0; i < subtrees.size(); i++) {
			if (subtrees.get(i).getTag().equals(subtree.getTag())) {
				subtrees.set(i, subtree);
				return;
			}
		}
		subtrees.add(subtree);
	}

	public EOParameterSet getSubtree(String tag) {
		for (EOParameterSet subtree : subtrees) {
			if (subtree.getTag().equals(tag)) {
				return subtree;
			}
		}
		// null when no section has this tag.
		return null;
	}

	public List<EOParameterSet> getSubtrees() {
		// The live list; readParameters in the manager resets each entry through it.
		return subtrees;
	}

	protected boolean hasChildren() {
		return !subtrees.isEmpty();
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		for (EOParameterSet subtree : subtrees) {
			subtree.writeXMLBody(writeContext, depth);
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOParameterSet) {
			addSubtree((EOParameterSet) newChild);
			return true;
		}
		// A child that is no section is refused.
		return false;
	}
}
