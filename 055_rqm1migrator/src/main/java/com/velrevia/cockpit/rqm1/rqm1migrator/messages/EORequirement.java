package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOAbstractModuleData_V0;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;

/**
 * A single requirement.
 */
public class EORequirement extends EOAbstractModuleData_V0 implements ICockpitProjectData
{
	//-------------------------------------------------------------------
	/**
	 * XML name of this class.
	 */
	public final static String XML_NAME = "requirementsmodule.requirement";


	/**
	 * UID of the requirements set the requirement belongs to.
	 * May be <code>null</code>.
	 */
	private String reqsetUID;

	/**
	 * sheet of requirement in source file.
	 * May be <code>null</code>.
	 */
	private String srcSheet;

	/**
	 * uid of requirement within source sheet.
	 * May be <code>null</code>.
	 */
	private String sourceUID;


	/**
 	 * ID of requirement.
	 */
	private String id = "";

	/**
 	 * Title of requirement.
	 */
	private String title = "";

	/**
 	 * Description of requirement.
	 */
	private String description = "";

	/**
 	 * Priority of requirement.
	 */
	private String priority = "";

	/**
 	 * Satisfaction customer feels when fulfilled.
	 */
	private String satisfaction = "";

	/**
 	 * Dissatisfaction customer feels when missed.
	 */
	private String dissatisfaction = "";

	/**
 	 * Fit criterion for requirement.
	 */
	private String fitCriterion = "";

	/**
 	 * Type of requirement (one-letter string).
	 */
	private String type = "";

	/**
 	 * Category of requirement.
	 */
	private String category = "";

	/**
 	 * Part of agreement?
	 */
	private String partOfAgreement = "";

	/**
 	 * Author .
	 */
	private String author = "";

	/**
 	 * Status of requirement.
	 */
	private String status = "";

	/**
 	 * Probabilty of change.
	 */
	private String probToChange = "";

	/**
 	 * Cost of change (string).
	 */
	private String effortToChange = "";

	/**
 	 * Initated by (person or information).
	 */
	private String initiator = "";

	/**
 	 * Version of requirement.
	 */
	private String version = "";

	/**
 	 * Related requirements.
	 */
	private String relatedReqs = "";

	/**
 	 * Is superordinate to which requirement(s)?
	 */
	private String generalization = "";

	/**
 	 * Is subordinate to which requirement(s)?
	 */
	private String specialization = "";

	/**
 	 * Conflicts with what requirements?
	 */
	private String conflicts = "";

	/**
 	 * Belongs to which use cases?
	 */
	private String relUseCases = "";

	/**
 	 * Date of creation.
	 */
	private Timestamp dateOfCreation = null;

	/**
 	 * Date of last change.
	 */
	private Timestamp dateOfChange = null;


	/**
	 * These strings are the XML attribute names written by appendAttributesToXML and matched by
	 * setAttributeFromXML. Renaming one means files written earlier lose that attribute on
	 * reading, because the old name then falls through as unknown.
	 */
	private static final String ATTR_TAG_REQ_SET_UID = "reqsetuid";      // uid of set to which req is assigned
	private static final String ATTR_TAG_SRC_SHEET = "sourcesheet";      // sheet in which req was originally defined
	private static final String ATTR_TAG_SRC_UID = "sourceuid";          // uid of req in sheet
	private static final String ATTR_TAG_ID = "id";                      // id of requirement
	private static final String ATTR_TAG_TITLE = "title";                // title of requirement
	private static final String ATTR_TAG_DESCR = "description";          // description
	private static final String ATTR_TAG_PRIO = "priority";              // priority
	private static final String ATTR_TAG_SATISF = "satisfaction";        // satisfaction
	private static final String ATTR_TAG_DISSATIS = "dissatisfaction";   // dissatisfaction
	private static final String ATTR_TAG_FITCRIT = "fitCriterion";       // fit criterion
	private static final String ATTR_TAG_TYPE = "type";                  // type
	private static final String ATTR_TAG_CATEGORY = "category";          // category
	private static final String ATTR_TAG_PART_AGREE = "partOfAgreement"; // part of agreement
	private static final String ATTR_TAG_AUTHOR = "author";              // author
	private static final String ATTR_TAG_STATUS = "status";              // status
	private static final String ATTR_TAG_PROB_CHANGE = "probToChange";   // probability to change
	private static final String ATTR_TAG_EFFORT_CHANGE = "effortToChange"; // effort to change
	private static final String ATTR_TAG_INITIATOR = "initiator";         // initator
	private static final String ATTR_TAG_VERSION = "version";             // version
	private static final String ATTR_TAG_RELATED_REQ = "relatedReqs";     // related requirements
	private static final String ATTR_TAG_GENERALIZATION = "generalization";  // generalization
	private static final String ATTR_TAG_SPECIALIZATION = "specialization";  // specialization
	private static final String ATTR_TAG_CONFLICTS = "conflicts";            // conflicts
	private static final String ATTR_TAG_REL_USECASES = "relUseCases";       // releated use cases
	private static final String ATTR_TAG_DATE_CREATE = "dateOfCreation";     // data of creation
	private static final String ATTR_TAG_DATE_CHANGE = "dateOfChange";       // date of change

	//-------------------------------------------------------------------
	/**
	 * No argument constructor.
	 */
	public EORequirement()
	{
		// The element name given here is also the key under which MessageDataFactory registers
		// this class, so XML_NAME ties both together.
		super(XML_NAME);
	}

	//-------------------------------------------------------------------
	/**
	 * Constructor that is called from XML.
	 */
	public EORequirement (XMLContext xmlContext)
	{
		// Used by MessageDataFactory to build an instance for an element named XML_NAME.
		super (XML_NAME, xmlContext);
	}


	//-------------------------------------------------------------------
	/**
	 * Appends all my attributes to XML.
	 */
	protected void appendAttributesToXML (WriteContext outp)
		throws EXEncoderException
	{
		// The base class writes its attributes first. Names used here must not clash with the base
		// class names, because setAttributeFromXML lets the base class claim a name before this
		// class looks at it.
		super.appendAttributesToXML(outp);

		// These three may be null. The string fields below start as empty strings, but their
		// setters and setAttributeFromXML accept any value.
		appendAttrToXML(outp, ATTR_TAG_REQ_SET_UID, reqsetUID);   // uid of srequirements set entity
		appendAttrToXML(outp, ATTR_TAG_SRC_SHEET, srcSheet);      // sheet in which req was originally defined
		appendAttrToXML(outp, ATTR_TAG_SRC_UID, sourceUID);       // uid of req in sheet

		appendAttrToXML(outp, ATTR_TAG_ID, id);
		appendAttrToXML(outp, ATTR_TAG_TITLE, title);
		appendAttrToXML(outp, ATTR_TAG_DESCR, description);
		appendAttrToXML(outp, ATTR_TAG_PRIO, priority);
		appendAttrToXML(outp, ATTR_TAG_SATISF, satisfaction);
		appendAttrToXML(outp, ATTR_TAG_DISSATIS, dissatisfaction);
		appendAttrToXML(outp, ATTR_TAG_FITCRIT, fitCriterion);
		appendAttrToXML(outp, ATTR_TAG_TYPE, type);
		appendAttrToXML(outp, ATTR_TAG_CATEGORY, category);
		appendAttrToXML(outp, ATTR_TAG_PART_AGREE, partOfAgreement);
		appendAttrToXML(outp, ATTR_TAG_AUTHOR, author);
		appendAttrToXML(outp, ATTR_TAG_STATUS, status);
		appendAttrToXML(outp, ATTR_TAG_PROB_CHANGE, probToChange);
		appendAttrToXML(outp, ATTR_TAG_EFFORT_CHANGE, effortToChange);
		appendAttrToXML(outp, ATTR_TAG_INITIATOR, initiator);
		appendAttrToXML(outp, ATTR_TAG_VERSION, version);
		appendAttrToXML(outp, ATTR_TAG_RELATED_REQ, relatedReqs);
		appendAttrToXML(outp, ATTR_TAG_GENERALIZATION, generalization);
		appendAttrToXML(outp, ATTR_TAG_SPECIALIZATION, specialization);
		appendAttrToXML(outp, ATTR_TAG_CONFLICTS, conflicts);
		appendAttrToXML(outp, ATTR_TAG_REL_USECASES, relUseCases);
		// Both dates start as null and stay null unless set, so null can reach the encoder here.
		appendAttrToXML(outp, ATTR_TAG_DATE_CREATE, dateOfCreation);
		appendAttrToXML(outp, ATTR_TAG_DATE_CHANGE, dateOfChange);
	}

	//-------------------------------------------------------------------
	/**
	 * Sets an attribute from XML.
	 */
	public boolean setAttributeFromXML (String name, String value)
	{
		// The base class gets the first chance, so a name it accepts is never assigned to a field
		// of this class.
		if (super.setAttributeFromXML(name, value))
			return true;
		else {
			// Starts as true and is cleared only by the final else. The result therefore tells the
			// caller whether this class or the base class recognised the name.
			boolean knownAttribute = true;

			if (ATTR_TAG_REQ_SET_UID.equals(name))          // uid of requirements set entity
				reqsetUID = value;
			else if (ATTR_TAG_SRC_SHEET.equals(name))       // sheet in which req was originally defined
				srcSheet = value;
			else if (ATTR_TAG_SRC_UID.equals(name))         // uid of req in sheet
				sourceUID = value;
			else if (ATTR_TAG_ID.equals(name))
				id = value;
			else if (ATTR_TAG_TITLE.equals(name))
 				title = value;
			else if (ATTR_TAG_DESCR.equals(name))
				description = value;
			else if (ATTR_TAG_PRIO.equals(name))
				priority = value;
			else if (ATTR_TAG_SATISF.equals(name))
				satisfaction = value;
			else if (ATTR_TAG_DISSATIS.equals(name))
				dissatisfaction = value;
			else if (ATTR_TAG_FITCRIT.equals(name))
				fitCriterion = value;
			else if (ATTR_TAG_TYPE.equals(name))
				type = value;
			else if (ATTR_TAG_CATEGORY.equals(name))
				category = value;
			else if (ATTR_TAG_PART_AGREE.equals(name))
				partOfAgreement = value;
			else if (ATTR_TAG_AUTHOR.equals(name))
				author = value;
			else if (ATTR_TAG_STATUS.equals(name))
				status = value;
			else if (ATTR_TAG_PROB_CHANGE.equals(name))
				probToChange = value;
			else if (ATTR_TAG_EFFORT_CHANGE.equals(name))
				effortToChange = value;
			else if (ATTR_TAG_INITIATOR.equals(name))
				initiator = value;
			else if (ATTR_TAG_VERSION.equals(name))
				version = value;
			else if (ATTR_TAG_RELATED_REQ.equals(name))
				relatedReqs = value;
			else if (ATTR_TAG_GENERALIZATION.equals(name))
				generalization = value;
			else if (ATTR_TAG_SPECIALIZATION.equals(name))
				specialization = value;
			else if (ATTR_TAG_CONFLICTS.equals(name))
				conflicts = value;
			else if (ATTR_TAG_REL_USECASES.equals(name))
				relUseCases = value;
			else if (ATTR_TAG_DATE_CREATE.equals(name))
				dateOfCreation = toTimestamp(value);
			else if (ATTR_TAG_DATE_CHANGE.equals(name))
				dateOfChange = toTimestamp(value);
			else
				knownAttribute = false;

			return knownAttribute;
		}
	}


	//-------------------------------------------------------------------
	/**
	 * Get if I have children.
	 */
	protected boolean hasChildren()
	{
		// Requirements are leaf elements: no child elements are written or accepted.
		return false;
	}

	//-------------------------------------------------------------------
	/**
	 * Do something when child XML comes in.
	 */
	protected boolean addChildFromXML (EncodableObjectBase newChild)
	{
		// Returning false rejects every child element handed in during decoding.
		return false;
	}

	//-------------------------------------------------------------------
	/**
	 * Write all children to XML.
	 */
	protected void writeChildrenToXML (WriteContext outp, int indentationLevel)
	{
		// no children
	}

	/**
	 * Equality is determined by project UID and UID.
	 *
	 * @return <code>true</code> when the project UIDs and the UIDs are equal.
	 */
	public boolean equals (Object obj)
	{
		// The same instance is equal without looking at the UIDs.
		if (this == obj)
			return true;
		else if ((obj == null) || (obj.getClass () != this.getClass ()))
			return false;
		else {
			// The getClass test above means an instance of a subclass is never equal to a plain
			// EORequirement, which keeps equals symmetric.
			EORequirement r = (EORequirement) obj;

			// Only project UID and UID count, so two objects with different titles or texts are
			// still equal. The values of this object are dereferenced, so they must be non-null on
			// this side, while the other object's may be null.
			return (this.getProjectUID().equals(r.getProjectUID()) &&
				    this.getUID().equals(r.getUID()));
		}
	}

	/**
	 * Hash code is computed from project UID and UID.
	 */
	public int hashCode()
	{
		// This agrees with equals because equal pairs build the same string. No separator is used,
		// so the pairs ("ab","c") and ("a","bc") hash alike, which only costs a collision. A null
		// part is appended as the text "null" instead of failing.
		return new StringBuilder().append(this.getProjectUID()).append(this.getUID()).toString().hashCode();
	}


	//-------------------------------------------------------------------
	/**
	 * Makes my UID unique.
	 */
	public void makeUnique()
	{
		// A new UID changes equals and hashCode. Call this before the object goes into a
		// hash-based collection, never while it is in one.
		this.setUid (UUIDGenerator.getUniqueID());
	}

	/**
	 * Gets the author attribute of the EORequirement object
	 *
	 * @return    The author value
	 */
	public String getAuthor()
	{
		return author;
	}


	/**
	 * Gets the category attribute of the EORequirement object
	 *
	 * @return    The category value
	 */
	public String getCategory()
	{
		return category;
	}


	/**
	 * Gets the conflicts attribute of the EORequirement object
	 *
	 * @return    The conflicts value
	 */
	public String getConflicts()
	{
		return conflicts;
	}


	/**
	 * Gets the dateOfChange attribute of the EORequirement object
	 *
	 * @return    The dateOfChange value
	 */
	public Timestamp getDateOfChange()
	{
		// Null unless set by setDateOfChange or read from XML.
		return dateOfChange;
	}


	/**
	 * Gets the dateOfCreation attribute of the EORequirement object
	 *
	 * @return    The dateOfCreation value
	 */
	public Timestamp getDateOfCreation()
	{
		return dateOfCreation;
	}


	/**
	 * Gets the description attribute of the EORequirement object
	 *
	 * @return    The description value
	 */
	public String getDescription()
	{
		return description;
	}


	/**
	 * Gets the dissatisfaction attribute of the EORequirement object
	 *
	 * @return    The dissatisfaction value
	 */
	public String getDissatisfaction()
	{
		return dissatisfaction;
	}


	/**
	 * Gets the effortToChange attribute of the EORequirement object
	 *
	 * @return    The effortToChange value
	 */
	public String getEffortToChange()
	{
		return effortToChange;
	}


	/**
	 * Gets the fitCriterion attribute of the EORequirement object
	 *
	 * @return    The fitCriterion value
	 */
	public String getFitCriterion()
	{
		return fitCriterion;
	}


	/**
	 * Gets the generalization attribute of the EORequirement object
	 *
	 * @return    The generalization value
	 */
	public String getGeneralization()
	{
		return generalization;
	}


	/**
	 * Gets the iD attribute of the EORequirement object
	 *
	 * @return    The iD value
	 */
	public String getId()
	{
		return id;
	}


	/**
	 * Gets the initiator attribute of the EORequirement object
	 *
	 * @return    The initiator value
	 */
	public String getInitiator()
	{
		return initiator;
	}


	/**
	 * Gets the partOfAgreement attribute of the EORequirement object
	 *
	 * @return    The partOfAgreement value
	 */
	public String getPartOfAgreement()
	{
		return partOfAgreement;
	}


	/**
	 * Gets the priority attribute of the EORequirement object
	 *
	 * @return    The priority value
	 */
	public String getPriority()
	{
		return priority;
	}


	/**
	 * Gets the probToChange attribute of the EORequirement object
	 *
	 * @return    The probToChange value
	 */
	public String getProbToChange()
	{
		return probToChange;
	}


	/**
	 * Gets the relatedReqs attribute of the EORequirement object
	 *
	 * @return    The relatedReqs value
	 */
	public String getRelatedReqs()
	{
		return relatedReqs;
	}


	/**
	 * Gets the relUseCases attribute of the EORequirement object
	 *
	 * @return    The relUseCases value
	 */
	public String getRelUseCases()
	{
		return relUseCases;
	}


	/**
	 * Gets the reqsetUID attribute of the EORequirement object
	 *
	 * @return    The reqsetUID value
	 */
	public String getReqsetUID()
	{
		// May be null, like the values of getSrcSheet and getSourceUID.
		return reqsetUID;
	}


	/**
	 * Gets the satisfaction attribute of the EORequirement object
	 *
	 * @return    The satisfaction value
	 */
	public String getSatisfaction()
	{
		return satisfaction;
	}


	/**
	 * Gets the sourceUID attribute of the EORequirement object
	 *
	 * @return    The sourceUID value
	 */
	public String getSourceUID()
	{
		return sourceUID;
	}


	/**
	 * Gets the specialization attribute of the EORequirement object
	 *
	 * @return    The specialization value
	 */
	public String getSpecialization()
	{
		return specialization;
	}


	/**
	 * Gets the srcSheet attribute of the EORequirement object
	 *
	 * @return    The srcSheet value
	 */
	public String getSrcSheet()
	{
		return srcSheet;
	}


	/**
	 * Gets the status attribute of the EORequirement object
	 *
	 * @return    The status value
	 */
	public String getStatus()
	{
		return status;
	}


	/**
	 * Gets the title attribute of the EORequirement object
	 *
	 * @return    The title value
	 */
	public String getTitle()
	{
		return title;
	}


	/**
	 * Gets the type attribute of the EORequirement object
	 *
	 * @return    The type value
	 */
	public String getType()
	{
		return type;
	}


	/**
	 * Gets the version attribute of the EORequirement object
	 *
	 * @return    The version value
	 */
	public String getVersion()
	{
		return version;
	}


	/**
	 * Sets the author attribute of the EORequirement object
	 *
	 * @param value  The new author value
	 */
	public void setAuthor(String value)
	{
		author = value;
	}


	/**
	 * Sets the category attribute of the EORequirement object
	 *
	 * @param value  The new category value
	 */
	public void setCategory(String value)
	{
		category = value;
	}


	/**
	 * Sets the conflicts attribute of the EORequirement object
	 *
	 * @param value  The new conflicts value
	 */
	public void setConflicts(String value)
	{
		conflicts = value;
	}


	/**
	 * Sets the dateOfChange attribute of the EORequirement object
	 *
	 * @param value  The new dateOfChange value
	 */
	public void setDateOfChange(Timestamp value)
	{
		dateOfChange = value;
	}


	/**
	 * Sets the dateOfCreation attribute of the EORequirement object
	 *
	 * @param value  The new dateOfCreation value
	 */
	public void setDateOfCreation(Timestamp value)
	{
		dateOfCreation = value;
	}


	/**
	 * Sets the description attribute of the EORequirement object
	 *
	 * @param value  The new description value
	 */
	public void setDescription(String value)
	{
		description = value;
	}


	/**
	 * Sets the dissatisfaction attribute of the EORequirement object
	 *
	 * @param value  The new dissatisfaction value
	 */
	public void setDissatisfaction(String value)
	{
		dissatisfaction = value;
	}


	/**
	 * Sets the effortToChange attribute of the EORequirement object
	 *
	 * @param value  The new effortToChange value
	 */
	public void setEffortToChange(String value)
	{
		effortToChange = value;
	}


	/**
	 * Sets the fitCriterion attribute of the EORequirement object
	 *
	 * @param value  The new fitCriterion value
	 */
	public void setFitCriterion(String value)
	{
		fitCriterion = value;
	}


	/**
	 * Sets the generalization attribute of the EORequirement object
	 *
	 * @param value  The new generalization value
	 */
	public void setGeneralization(String value)
	{
		generalization = value;
	}


	/**
	 * Sets the iD attribute of the EORequirement object
	 *
	 * @param value  The new iD value
	 */
	public void setId(String value)
	{
		id = value;
	}


	/**
	 * Sets the initiator attribute of the EORequirement object
	 *
	 * @param value  The new initiator value
	 */
	public void setInitiator(String value)
	{
		initiator = value;
	}


	/**
	 * Sets the partOfAgreement attribute of the EORequirement object
	 *
	 * @param value  The new partOfAgreement value
	 */
	public void setPartOfAgreement(String value)
	{
		partOfAgreement = value;
	}


	/**
	 * Sets the priority attribute of the EORequirement object
	 *
	 * @param value  The new priority value
	 */
	public void setPriority(String value)
	{
		priority = value;
	}


	/**
	 * Sets the probToChange attribute of the EORequirement object
	 *
	 * @param value  The new probToChange value
	 */
	public void setProbToChange(String value)
	{
		probToChange = value;
	}


	/**
	 * Sets the relatedReqs attribute of the EORequirement object
	 *
	 * @param value  The new relatedReqs value
	 */
	public void setRelatedReqs(String value)
	{
		relatedReqs = value;
	}


	/**
	 * Sets the relUseCases attribute of the EORequirement object
	 *
	 * @param value  The new relUseCases value
	 */
	public void setRelUseCases(String value)
	{
		relUseCases = value;
	}


	/**
	 * Sets the reqsetUID attribute of the EORequirement object
	 *
	 * @param value  The new reqsetUID value
	 */
	public void setReqsetUID(String value)
	{
		reqsetUID = value;
	}


	/**
	 * Sets the satisfaction attribute of the EORequirement object
	 *
	 * @param value  The new satisfaction value
	 */
	public void setSatisfaction(String value)
	{
		satisfaction = value;
	}


	/**
	 * Sets the sourceUID attribute of the EORequirement object
	 *
	 * @param value  The new sourceUID value
	 */
	public void setSourceUID(String value)
	{
		sourceUID = value;
	}


	/**
	 * Sets the specialization attribute of the EORequirement object
	 *
	 * @param value  The new specialization value
	 */
	public void setSpecialization(String value)
	{
		specialization = value;
	}


	/**
	 * Sets the srcSheet attribute of the EORequirement object
	 *
	 * @param value  The new srcSheet value
	 */
	public void setSrcSheet(String value)
	{
		srcSheet = value;
	}


	/**
	 * Sets the status attribute of the EORequirement object
	 *
	 * @param value  The new status value
	 */
	public void setStatus(String value)
	{
		status = value;
	}


	/**
	 * Sets the title attribute of the EORequirement object
	 *
	 * @param value  The new title value
	 */
	public void setTitle(String value)
	{
		title = value;
	}


	/**
	 * Sets the type attribute of the EORequirement object
	 *
	 * @param value  The new type value
	 */
	public void setType(String value)
	{
		type = value;
	}

	/**
	 * Sets the version attribute of the EORequirement object
	 *
	 * @param value  The new version value
	 */
	public void setVersion(String value)
	{
		version = value;
	}



	/**
	 * Gets the typeID attribute of the EORequirement object
	 *
	 * @return    The typeID value
	 */
	public String getTypeID()
	{
		// For a module identification M the result is "M.requirement".
		return new StringBuilder().append(ModuleIdentification.getModuleIdentification()).append(".requirement").toString();
	}

	/**
	 * Checks whether all compared attributes of both requirements are equal.
	 *
	 * @param req1          The first requirement (left hand side)
	 * @param req2          The second requirement (right hand side)
	 * @return              <code>true</code> if both matches the condition
	 */
	public final static boolean compareRequirementAttributes(EORequirement req1, EORequirement req2)
	{
		// Both arguments must be non-null. Only the 19 descriptive string fields are compared. The
		// UIDs, reqsetUID, srcSheet, sourceUID, relatedReqs, relUseCases and both dates take no
		// part, so requirements that differ only there compare as equal.
		boolean r = true;



		// Once r is false, && skips every later call, so the first mismatch ends the comparison.
		// The order of the lines affects only cost, not the result.
		r = r && StringUtil.equals(req1.getAuthor(), req2.getAuthor());
		r = r && StringUtil.equals(req1.getCategory(), req2.getCategory());
		r = r && StringUtil.equals(req1.getConflicts(), req2.getConflicts());
		r = r && StringUtil.equals(req1.getDescription(), req2.getDescription());
		r = r && StringUtil.equals(req1.getDissatisfaction(), req2.getDissatisfaction());
		r = r && StringUtil.equals(req1.getEffortToChange(), req2.getEffortToChange());
		r = r && StringUtil.equals(req1.getFitCriterion(), req2.getFitCriterion());
		r = r && StringUtil.equals(req1.getGeneralization(), req2.getGeneralization());
		r = r && StringUtil.equals(req1.getId(), req2.getId());
		r = r && StringUtil.equals(req1.getInitiator(), req2.getInitiator());
		r = r && StringUtil.equals(req1.getPartOfAgreement(), req2.getPartOfAgreement());
		r = r && StringUtil.equals(req1.getPriority(), req2.getPriority());
		r = r && StringUtil.equals(req1.getProbToChange(), req2.getProbToChange());
		r = r && StringUtil.equals(req1.getSatisfaction(), req2.getSatisfaction());
		r = r && StringUtil.equals(req1.getSpecialization(), req2.getSpecialization());
		r = r && StringUtil.equals(req1.getStatus(), req2.getStatus());
		r = r && StringUtil.equals(req1.getTitle(), req2.getTitle());
		r = r && StringUtil.equals(req1.getType(), req2.getType());
		r = r && StringUtil.equals(req1.getVersion(), req2.getVersion());


		return r;
	}
}
