/*
 * Keeps the elements of a section in one list that reading fills and writing walks in order. The
 * section element has no attributes of its own, so it writes none and refuses each attribute read
 * from a file.
 */
package de.welreren.lib.xml.parameter;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a configuration file holding a list of like elements.
 */
public class EOParameterSetList<T extends EncodableObjectBase> extends EOParameterSet {

	private final ArrayList<T> elements = new ArrayList<T>();

	public EOParameterSetList(String tag) {
		super(tag);
	}

	public EOParameterSetList(String tag, XMLContext xmlContext) {
		super(tag, xmlContext);
	}

	public ArrayList<T> getArrayList() {
		// The live list, not a copy; callers' changes show in the next write.
		return elements;
	}

	public void setNewElements(List<? extends T> newElements) {
		elements.clear();
		elements.addAll(newElements);
	}

	public void reset() {
		elements.clear();
	}

	protected void appendAttributesToXML(WriteContext writeContext) {
	}

	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}

	protected boolean hasChildren() {
		// With no elements, no children are written.
		return !elements.isEmpty();
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		for (T element : elements) {
			element.writeXMLBody(writeContext, depth);
		}
	}

	@SuppressWarnings("unchecked")
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// The cast is unchecked, so the list takes whatever child the factory created; every child
		// is accepted.
		elements.add((T) newChild);
		return true;
	}
}
