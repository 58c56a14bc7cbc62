/*
 * Defines the project message type, in which the project UID also serves as the UID. The getUID
 * and setUID overrides both delegate to the project UID, so the two values cannot differ. XML
 * reading maps the "projectuid" attribute onto it and passes every other attribute to the parent.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOProject extends EOFrameData 
{
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";

	/**
	 * XML_NAME is a compile-time constant, so this reference before its declaration still yields
	 * "frame.project.name".
	 */
	public static final EOAttributeTypeID ATTRID_NAME = new EOAttributeTypeID(EOProject.XML_NAME + ".name", "name"); 
	public static final String ATTRHRID_NAME = "name";

	public static final String XML_NAME = "frame.project" ;
    
	/**
	 * The qualified ID is written out literally as the XML name plus ".logo", while the next
	 * constant holds its short form.
	 */
	public static final String ATTRID_LOGO = "frame.project.logo"; //$NON-NLS-1$
	public static final String ATTRHRID_LOGO = "logo"; //$NON-NLS-1$
	
	public EOProject()
    {
        super(XML_NAME);
    }


	public EOProject(EOFrameData frameData)
    {
	    super (frameData, XML_NAME);
    }


	public EOProject(XMLContext context)
    {
        super(XML_NAME, context);
    }

	
	@Override
    protected boolean setAttributeFromXML(String name, String value)
    {
        if (name.equals(ATTR_TAG_PROJECT_UID)) 
        {
            setProjectUID(value);
            // setUID is overridden below to write the project UID, so both calls store the same
            // value.
            setUID(value);
            return true;
        }
        else
        {
            return super.setAttributeFromXML(name, value);
        }
    }

	
    /**
     * The UID of a project is its project UID.
     * @see com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData#setUID(java.lang.String)
     */
    public void setUID(String uID)
    {
        setProjectUID(uID);
    }

	
    /**
     * The UID of a project is its project UID.
     * @see com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData#getUID()
     */
    public String getUID()
    {
        return getProjectUID();
    }
    
 }
