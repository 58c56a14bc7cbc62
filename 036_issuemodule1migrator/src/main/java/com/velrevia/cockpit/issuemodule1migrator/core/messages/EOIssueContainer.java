/*
 * Keeps four EOLists, each tagged with a role (issues, notes, unique element links and local
 * element links), and encodes them as child elements with no attributes of its own. Every
 * constructor sets all four through init or its own assignments. When reading, addChildFromXML
 * swaps in each incoming List according to its role. writeChildrenToXML writes the lists in a
 * fixed order. The setters stamp the matching role on a list, so that it returns to the same field
 * when read back.
 */
package com.velrevia.cockpit.issuemodule1migrator.core.messages;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Base class for containers holding lists of issues, notes and element links.
 */
public abstract class EOIssueContainer extends EOEncodableObject {

    /**
     * These role strings are the only key addChildFromXML uses to route a list to a field.
     */
    private static final String ROLE_ACTION_ITEMS = "issues";         //$NON-NLS-1$
    private static final String ROLE_ACTION_ITEM_REMARKS = "notes";   //$NON-NLS-1$
    private static final String ROLE_UE_LINKS = "ueLinks";            //$NON-NLS-1$
    private static final String ROLE_LE_LINKS = "leLinks";            //$NON-NLS-1$

	protected EOList issues;
	protected EOList uniqueElementLinks;
	protected EOList localElementLinks;
	protected EOList notes;

	public EOIssueContainer(String xmlName) {
		// The argument order must match the constructor signature (issues, notes, local, unique);
		// swapping two lists would give a field a list with the other role.
		this(
		    xmlName,
		    new EOList(ROLE_ACTION_ITEMS),
		    new EOList(ROLE_ACTION_ITEM_REMARKS),
		    new EOList(ROLE_LE_LINKS),
		    new EOList(ROLE_UE_LINKS)
        );
	}

    public EOIssueContainer(String xmlName, XMLContext context) {
        super(xmlName, context);
        
        // Gives all four fields fresh empty lists tagged with their roles.
        init(
            new EOList(ROLE_ACTION_ITEMS),
            new EOList(ROLE_ACTION_ITEM_REMARKS),
            new EOList(ROLE_LE_LINKS),
            new EOList(ROLE_UE_LINKS)
        );
    }
	
	public EOIssueContainer(String xmlName, EOList issues, EOList notes, EOList localElementLinks, EOList uniqueElementLinks) {
		super(xmlName);
		init(issues, notes, localElementLinks, uniqueElementLinks);
    }

    /**
     * Requires all four lists to be non-null, which is checked only when assertions are enabled;
     * the counts and isEmpty dereference them without checks.
     */
    public void init(EOList issues, EOList notes, EOList localElementLinks, EOList uniqueElementLinks) {
		assert (issues != null);
        assert (localElementLinks != null);
        assert (uniqueElementLinks != null);
        assert (notes != null);
		
		this.issues = issues;
		this.localElementLinks = localElementLinks;
        this.uniqueElementLinks = uniqueElementLinks;
        this.notes = notes;
	}
        
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean knownAttribute = true;
			
		// The tag is checked before the cast, so a non-list child is rejected instead of causing a
		// ClassCastException.
		if (newChild.getTag().equals("List")) { //$NON-NLS-1$
			// Check Child is List Add to proper List 
			EOList list = (EOList)newChild;
			// The incoming list replaces the field object entirely; if a second list arrives with
			// the same role, it overwrites the first.
			if (ROLE_ACTION_ITEMS.equals(list.getRole())) {
				issues = list;
			} else
				if (ROLE_ACTION_ITEM_REMARKS.equals(list.getRole())) {
					notes = list;
			} else
				if (ROLE_UE_LINKS.equals(list.getRole())) {
					uniqueElementLinks = list;
			} else
				if (ROLE_LE_LINKS.equals(list.getRole())) {
					localElementLinks = list;
			} else {
				// Unknown role
				knownAttribute = false;
			}
		} else {
			// Child should be a List
			knownAttribute = false;
		}
		// False means the child was not a List or had a role other than the four known ones.
		return knownAttribute;
	}


	protected boolean hasChildren() {
		return true;
	}
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
	}
        
	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}
        
	protected void writeChildrenToXML(WriteContext writer, int nestingLevel) throws EXEncoderException {
		// Writes issues, notes, unique links, then local links. Reading routes by role rather than
		// position, so this order does not affect which field a list lands in.
		issues.writeXMLBody(writer, nestingLevel);
        notes.writeXMLBody(writer, nestingLevel);
        uniqueElementLinks.writeXMLBody(writer, nestingLevel);
        localElementLinks.writeXMLBody(writer, nestingLevel);
	}

	public EOList getIssues() {
		return this.issues;
	}

	public EOList getLocalElements() {
		return this.localElementLinks;
	}

	public EOList getUniqueElements() {
		return this.uniqueElementLinks;
	}

	public EOList getNotes() {
		return this.notes;
	}

	public void setIssues(EOList issues) {
		assert(issues != null);
		// Stamping the role ensures addChildFromXML puts this list back into issues after a write
		// and read, whatever role it had before.
		issues.setRole(ROLE_ACTION_ITEMS);
		this.issues = issues;
	}
	
	public void setLocalElementLinks(EOList localElements) {
		assert(localElements != null);
		localElements.setRole(ROLE_LE_LINKS);
		this.localElementLinks = localElements;
	}
	
	public void setUniqueElementLinks(EOList globalElements) {
		assert(globalElements != null);
		globalElements.setRole(ROLE_UE_LINKS);
		this.uniqueElementLinks = globalElements;
	}
	
	public void setNotes(EOList notes) {
		assert(notes != null);
		notes.setRole(ROLE_ACTION_ITEM_REMARKS);
		this.notes = notes;
	}

    public int getIssueCount() {
        return this.issues.size();
    }

    public int getNoteCount() {
        return this.notes.size();
    }

    public int getLocalElementLinkCount() {
        return this.localElementLinks.size();
    }

    public int getUniqueElementLinkCount() {
        return this.uniqueElementLinks.size();
    }

    public boolean isEmpty() {
        // True only when all four lists have size zero.
        if (issues.size() == 0
            && localElementLinks.size() == 0
            && uniqueElementLinks.size() == 0
            && notes.size() == 0
        ) {
            return true;
        }
        return false;
    }
}
