/*
 * Holds one note on a requirement and moves it to and from XML: the XMLContext constructor and
 * setAttributeFromXML fill the fields while a document is read, and appendAttributesToXML writes
 * them back under the same attribute names. The note is tied to its requirement only through
 * requirementsUid. getCopy builds a duplicate in two steps: takeAttributes copies the plain
 * fields, then UID, project UID and requirementsUid are set separately, so both steps are needed
 * for a full copy. The asserts in the constructor and setters only run when assertions are
 * enabled.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOAbstractModuleData_V0;
import com.velrevia.lib.UUIDGenerator;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;

public class EORequirementNote extends EOAbstractModuleData_V0  implements INote
{
	/**
	 * MessageDataFactory registers this class under this element name, so changing it stops XML
	 * written with the old name from being read back as a note.
	 */
	public final static String XML_NAME = "ac1.req.note";
	public final static String XML_ATTR_TEXT = "text";
	public final static String XML_ATTR_DATE_CREATION = "dateCreation";
	public final static String XML_ATTR_DATE_MODIFICATION = "dateModification";
	public final static String XML_ATTR_AUTHOR_ID = "authorId";
	public final static String XML_ATTR_AUTHOR_NAME = "authorName";
	public final static String XML_ATTR_ACTION_ITEM_UID = "requirementsUid";
	public final static String XML_ATTR_CATEGORY = "category";

	private String text;
	private Timestamp dateCreation;
	private Timestamp dateModification;
	private String authorId;
	private String authorName;
	private String requirementsUid;
	private String category;

	/**
	 * No argument constructor.
	 */
	public EORequirementNote()
	{
		super(XML_NAME);
	}



	/**
	 * authorId and category are not asserted, so they may be null; the other five arguments must
	 * be non-null when assertions are on.
	 */
	public EORequirementNote(String text, Timestamp dateCreation, Timestamp dateModification, String authorId, String authorName, String category, String requirementsUID)
	{
		// Chaining to the no-argument constructor sets the XML name before the fields are filled.
		this();

		assert text != null ;
		assert dateCreation != null ;
		assert dateModification != null ;
		assert authorName != null ;
		assert requirementsUID != null ;

		this.text = text;
		this.dateCreation = dateCreation;
		this.dateModification = dateModification;
		this.authorId = authorId;
		this.authorName = authorName;
		this.category = category;
		this.requirementsUid = requirementsUID;
	}



	/**
	 * Constructor that is called from XML during deserialization.
	 * @param xmlContext
	 */
	public EORequirementNote(XMLContext xmlContext)
	{
		super(XML_NAME, xmlContext);
	}

	/**
	 * Replaces the inherited UID with a newly generated ID; all note fields stay as they are.
	 */
	public void makeUnique()
	{
		this.setUid(UUIDGenerator.getUniqueID());
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild)
	{
		return false;
	}

	@Override
	protected void appendAttributesToXML(WriteContext outp)	throws EXEncoderException
	{
		// The base class writes its own attributes first, then the seven note fields follow.
		super.appendAttributesToXML(outp);
		appendAttrToXML(outp, XML_ATTR_TEXT, this.text);
		appendAttrToXML(outp, XML_ATTR_DATE_CREATION, this.dateCreation);
		appendAttrToXML(outp, XML_ATTR_DATE_MODIFICATION, this.dateModification);
		appendAttrToXML(outp, XML_ATTR_AUTHOR_ID, this.authorId);
		appendAttrToXML(outp, XML_ATTR_AUTHOR_NAME, this.authorName);

		// Written under the name requirementsUid, which setAttributeFromXML reads back into the
		// same field.
		appendAttrToXML(outp, XML_ATTR_ACTION_ITEM_UID, this.requirementsUid);
		appendAttrToXML(outp, XML_ATTR_CATEGORY, this.category);
	}

	@Override
	protected boolean hasChildren()
	{
		return false;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value)
	{
		// The note's own names are checked before the base class, so a base attribute with one of
		// these names would be captured here; any unmatched name is passed to the base class,
		// whose result decides whether it counts as known.
		boolean knownAttribute = true;

		if(name.equals(XML_ATTR_TEXT))
			this.text = value;
		else if(name.equals(XML_ATTR_DATE_CREATION))
			this.dateCreation = toTimestamp(value);
		else if(name.equals(XML_ATTR_DATE_MODIFICATION))
			this.dateModification = toTimestamp(value);
		else if(name.equals(XML_ATTR_AUTHOR_ID))
			this.authorId = value;
		else if(name.equals(XML_ATTR_AUTHOR_NAME))
			this.authorName = value;
		else if(name.equals(XML_ATTR_CATEGORY))
			this.category = value;
		else if(name.equals(XML_ATTR_ACTION_ITEM_UID))
			this.requirementsUid = value;
		else
			knownAttribute = super.setAttributeFromXML(name, value);

		return knownAttribute;
	}

	@Override
	protected void writeChildrenToXML(WriteContext outp, int indentationLevel)
	{
		// no children
	}


	public String getAuthorId()
	{
		return authorId;
	}


	public String getAuthorName()
	{
		return authorName;
	}


	public Timestamp getDateCreation()
	{
		return dateCreation;
	}


	public Timestamp getDateModification()
	{
		return dateModification;
	}


	public String getRequirementsUid()
	{
		return requirementsUid;
	}


	public String getText()
	{
		return text;
	}


	public void setAuthorId(String value)
	{
		this.authorId = value;
	}


	public void setAuthorName(String value)
	{
		assert value != null ;

		this.authorName = value;
	}






	public void setDateCreation(Timestamp value)
	{
		assert value != null ;

		this.dateCreation = value;
	}


	public void setDateModification(Timestamp value)
	{
		assert value != null ;

		this.dateModification = value;
	}


	public void setRequirementsUid(String value)
	{
		assert value != null ;

		this.requirementsUid = value;
	}


	public void setText(String value)
	{
		assert value != null ;

		this.text = value;
	}



	public String getCategory()
	{
		return category;
	}


	public void setCategory(String category)
	{
		this.category = category;
	}

	/**
	 * Returns this same object, not a copy.
	 */
	public EORequirementNote getEORequirementsNote ()
	{
		return this;
	}

	/**
	 * Copies six fields by reference; UID, project UID and requirementsUid keep the values this
	 * note already had.
	 */
	public void takeAttributes(EORequirementNote source)
	{
		this.authorId = source.authorId;
		this.authorName = source.authorName;
		this.dateCreation = source.dateCreation;
		this.dateModification = source.dateModification;
		this.text = source.text;
		this.category = source.category;
	}

	public EORequirementNote getCopy()
	{
		EORequirementNote result = new EORequirementNote();
		result.takeAttributes(this);
		// takeAttributes leaves identity alone, so UID, project and requirement link are set here;
		// setRequirementsUid asserts that the link is non-null.
		result.setUid(this.getUID());
		result.setProjectUID(this.getProjectUID());
		result.setRequirementsUid(this.getRequirementsUid());
		return result;
	}



	/**
	 * Class.toString gives "class " followed by the fully qualified name, so the result starts
	 * with "class com.velrevia.".
	 */
	public String getTypeID()
	{
		return this.getClass().toString();
	}
}
