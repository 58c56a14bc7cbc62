/*
 * Defines the plan message type on top of the generic frame data, fixing its XML name to
 * "frame.plan" in every constructor. While XML is read, the "uid" and "projectuid" attributes go
 * to the UID and project UID setters, and any other attribute goes to the parent. A static helper
 * builds qualified attribute IDs from the XML name.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.XMLContext;

public class EOPlan extends EOFrameData 
{
	private static final String ATTR_TAG_UID = "uid";
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";

	public static final String ATTRID_PLAN_FILE_DESCRIPTION = "planfiledescription";

	public static final String ATTRID_NAME = "name";

	public static final String ATTRID_PLAN_TYPE_UID = "planTypeUID";

	public static String getAttributeTypeIDUID(String humanreadableID) 
	{
        // The ID is the XML name, a dot, then the given ID, so "name" yields "frame.plan.name".
        return new StringBuilder().append(XML_NAME).append(".").append(humanreadableID).toString();
    }


    public static final String XML_NAME = "frame.plan" ;
	
	/**
	 * Constructor for an empty EOPlan.
	 */
    public EOPlan()
    {
        super(XML_NAME);
    }

    public EOPlan(XMLContext context)
    {
        super(XML_NAME, context);
    }


	@Override
    protected boolean setAttributeFromXML(String name, String value)
    {
        // Returning true tells the caller that the attribute was consumed here.
        if (name.equals(ATTR_TAG_UID)) 
        {
            setUID(value);
            return true;
        }
        else if (name.equals(ATTR_TAG_PROJECT_UID)) 
        {
            setProjectUID(value);
            return true;
        }
        else 
        {
            return super.setAttributeFromXML(name, value);
        }
    }
 	

	public EOPlan(EOFrameData eoFrameData)
    {
	    super (eoFrameData, XML_NAME);
    }


}
