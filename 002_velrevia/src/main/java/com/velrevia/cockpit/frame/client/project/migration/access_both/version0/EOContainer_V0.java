/*
 * Wraps one encodable object of type T under a role, so it can sit as a child of another element
 * and be told apart by that role. On writing, the content is the only child. On reading, each
 * encodable child replaces the content.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOContainer_V0<T extends EOEncodableObject> extends EOEncodableObjectWithRole {
	
	public static final String XML_NAME = "frame.datatype.eocontainer"; //$NON-NLS-1$
	
	private T content;
	
	public EOContainer_V0(final String role, final T content){
		super(EOContainer_V0.XML_NAME);
		this.content = content;
		this.setRole(role);
	}
	
	public EOContainer_V0(final XMLContext context) {
		super(EOContainer_V0.XML_NAME,context);
	}
	
	public T getContent(){
		return this.content;
	}
	
	public void setContent(final T content){
		this.content = content;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent) throws EXEncoderException {
		this.content.writeXMLBody(outp, indent);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if (newChild instanceof EOEncodableObject) {
			// Because of generic erasure the cast cannot test the child against T, so any
			// encodable child is stored here.
			this.content = (T) newChild;
			return true;
		}
		return false;
	}
}
