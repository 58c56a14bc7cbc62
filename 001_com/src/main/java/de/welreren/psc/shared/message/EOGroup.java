package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * GUI user handling.
 * User groups.
 *
 */
public class EOGroup extends EOEncodableObject implements IPermissionOwner
{

	/** Name of the everyone group. */
	public static final String GROUP_NAME_EVERYONE = "Everyone";

	/** Name of the administrator group. */
	public static final String GROUP_NAME_ADMINS = "Administrators";


	/** XML tag name of this object. */
	public static final String XML_NAME = "Group";

	/** Attribute tags. */
	private static final String ATTR_TAG_GROUP_NAME		= "groupName";
	private static final String ATTR_TAG_DISPLAY_NAME	= "displayName";
	private static final String ATTR_TAG_DESCRIPTION	= "description";


	/**
	 * The name and display-name getters map null to "". So equals, hashCode and the permission
	 * methods never see null.
	 */
	private String groupName;
	private String displayName;
	private String description;

	public EOGroup()
	{
		super(XML_NAME);
	}

	public EOGroup(XMLContext xmlContext)
	{
		super(XML_NAME, xmlContext);
	}


	/**
	 * Creates a copy of a user group.
	 *
	 * @param group the group to copy
	 */
	public EOGroup(EOGroup group)
	{
		super(XML_NAME);

		// Fields are copied directly, so a null description stays null here. copy() instead goes
		// through setDescription, which turns null into "".
		groupName = group.groupName;
		displayName = group.displayName;
		description = group.description;
	}


	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException
	{
		appendAttrToXML(writeContext, ATTR_TAG_GROUP_NAME, getGroupName());
		appendAttrToXML(writeContext, ATTR_TAG_DISPLAY_NAME, getDisplayName());
		appendAttrToXML(writeContext, ATTR_TAG_DESCRIPTION, getDescription());
	}

	protected boolean setAttributeFromXML(String name, String value)
	{
		boolean knownAttribute = true;
		if (name.equals(ATTR_TAG_GROUP_NAME))
		{
			setGroupName(value);
		}
		else
		if (name.equals(ATTR_TAG_DISPLAY_NAME))
		{
			setDisplayName(value);
		}
		else
		if (name.equals(ATTR_TAG_DESCRIPTION))
		{
			setDescription(value);
		}
		else
		{
			knownAttribute = false;
		}
		return knownAttribute;
	}


	@Override
	protected boolean hasChildren()
	{
		return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException
	{
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild)
	{
		return false;
	}


	/**
	 * Unlike the copy constructor, a null description becomes "" in the result.
	 */
	public EOGroup copy()
	{
		EOGroup copy = new EOGroup();
		copy.setDescription(description);
		copy.setGroupName(groupName);
		copy.setDisplayName(displayName);
		return copy;
	}

	public String getGroupName()
	{
		if(groupName == null)
		{
			return "";
		}
		else
		{
			return groupName;
		}
	}


	/**
	 * Get the owner ID used for the permission system.
	 *
	 * <PRE>
	 * pre:
	 *   true
	 * </PRE>
	 *
	 * @return the permission owner ID
	 */
	@Override
	public String getPermissionOwnerID()
	{
		// The group name is the owner ID, and "" when unset.
		return getGroupName();
	}


	/**
	 * Get the owner type, used in the permission system.
	 *
	 * <PRE>
	 * pre:
	 *   true
	 * </PRE>
	 *
	 * @return the owner type
	 */
	@Override
	public int getPermissionOwnerType()
	{
		// owner type of a group
		return 1;
	}

	/**
	 * Get the name of the permission owner.
	 *
	 * <PRE>
	 * pre:
	 *   true
	 * </PRE>
	 *
	 * @return the owner name
	 */
	@Override
	public String getPermissionOwnerName()
	{
		// Example: display name "Admins" and group name "admins" give "Admins   (admins)", with
		// three spaces before the parenthesis.
		return getDisplayName()+"   ("+getGroupName()+")";
	}


	public String getDisplayName()
	{
		if(displayName == null)
		{
			return "";
		}
		else
		{
			return displayName;
		}
	}

	public String getDescription()
	{
		return description;
	}


	public void setGroupName(String gname)
	{
		groupName = gname;
	}

	public void setDisplayName(String dname)
	{
		displayName = dname;
	}

	/**
	 * Null is stored as "", so description is non-null after this setter or an XML parse. The
	 * default constructor still leaves it null.
	 */
	public void setDescription(String description)
	{
		if(description == null)
			this.description = "";
		else
			this.description = description;
	}


	/**
	 * Overridden method to compare two object equality.
	 * Two groups are equal if their group names are equal.
	 *
	 * <PRE>
	 * pre:
	 *   null != obj
	 * </PRE>
	 *
	 * @param obj the compare object for equality comparison.
	 *
	 * @return true if the objects are equal, false otherwise.
	 */
	public boolean equals(Object obj)
	{
		// If the base comparison fails, groups still match by group name. A null name equals ""
		// because the getter maps null to "".
		if(!super.equals(obj))
		{
			if(obj instanceof EOGroup)
			{
				EOGroup group = (EOGroup)obj;
				return group.getGroupName().equals(getGroupName());
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}


	/**
	 * Overridden method to build hashcode for HashSets, LinkedHashSets and HashMaps
	 *
	 * <PRE>
	 * pre:
	 *   true
	 * </PRE>
	 *
	 * @return hashcode value for object.
	 */
	public int hashCode()
	{
		// Uses the same null-to-"" name as equals. Renaming a group while it is held in a
		// hash-based set or map leaves it in the wrong bucket.
		return getGroupName().hashCode();
	}

}
