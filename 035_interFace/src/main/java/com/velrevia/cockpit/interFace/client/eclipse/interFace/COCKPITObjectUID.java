/*
 * Immutable identifier for a cockpit object, made of three non-empty parts: project, object type
 * and object. It can be parsed from a dash-joined string or from the path of a cockpit URI.
 * toUIDString and toURI write it back in either form, and isEqualUID compares two identifiers part
 * by part.
 */
package com.velrevia.cockpit.interFace.client.eclipse.interFace;

import com.velrevia.lib.java.Assert;

import java.net.URI;
import java.net.URISyntaxException;

public class COCKPITObjectUID  {

	
	/**
	 * Joins the parts in toUIDString and splits them in the one-argument string constructor.
	 */
	private static final String UID_SEPERATOR = "-";

	private final String projectUID;
	private final String objectTypeUID;
	private final String objectUID;



	/**
	 * Package-private; each part is checked with Assert to be non-null and non-empty, in the order
	 * project, type, object.
	 */
	COCKPITObjectUID(String projectUID, String objectTypeUID, String objectUID) {
		Assert.checkArgumentBeeingNotNull(projectUID);
		Assert.checkStringToBeNotEmpty(projectUID);
		Assert.checkArgumentBeeingNotNull(objectTypeUID);
		Assert.checkStringToBeNotEmpty(objectTypeUID);
		Assert.checkArgumentBeeingNotNull(objectUID);
		Assert.checkStringToBeNotEmpty(objectUID);
		this.projectUID = projectUID;
		this.objectTypeUID = objectTypeUID;
		this.objectUID = objectUID;
	}

	public COCKPITObjectUID(String uIDString) {
		this(uIDString, UID_SEPERATOR);
	}

	/**
	 * Drops the leading path separator, so a path such as /P1/T2/O3 is parsed as P1/T2/O3 with
	 * slash as separator; the query and fragment are ignored.
	 */
	public COCKPITObjectUID(URI uri) {
		this(uri.getPath().substring(ICOCKPITEclipseClientController.URI_PATH_SEGMENT_SEPERATOR.length()), ICOCKPITEclipseClientController.URI_PATH_SEGMENT_SEPERATOR);
	}

	/**
	 * Splits only at the first two separators: P1-T2-O-3 gives project P1, type T2 and object O-3.
	 * The last part may therefore contain the separator, while the first two cannot.
	 */
	private COCKPITObjectUID(String uIDString, String separator) {

		int seperartorPos1 = uIDString.indexOf(separator);
		if (seperartorPos1<0) {
			Assert.illegalArgument("wrong UID format: " + uIDString);
		}

		int seperartorPos2 = uIDString.indexOf(separator, seperartorPos1 + 1);
		if (seperartorPos2<0) {
			Assert.illegalArgument("wrong UID format: " + uIDString);
		}

		String projectUIDFromXML = uIDString.substring(0, seperartorPos1);
		String objectTypeUIDFromXML = uIDString.substring(seperartorPos1 + separator.length(), seperartorPos2);
		String objectUIDFromXML = uIDString.substring(seperartorPos2 + separator.length());

		Assert.checkStringToBeNotEmpty(projectUIDFromXML);
		Assert.checkStringToBeNotEmpty(objectTypeUIDFromXML);
		Assert.checkStringToBeNotEmpty(objectUIDFromXML);
		if (projectUIDFromXML.length() == 0 || objectTypeUIDFromXML.length() == 0 || objectUIDFromXML.length() == 0) {
			Assert.illegalArgument("wrong UID format: " + uIDString);
		}

		this.projectUID = projectUIDFromXML;
		this.objectTypeUID = objectTypeUIDFromXML;
		this.objectUID = objectUIDFromXML; 
	}

	/**
	 * Reverses the string constructor whenever the first two parts contain no dash.
	 */
	public final String toUIDString() {
		return projectUID + UID_SEPERATOR + objectTypeUID + UID_SEPERATOR + objectUID;
	}

	/**
	 * Builds a URI with no authority, such as cockpit:/P1/T2/O3?action=show for the query
	 * action=show. The URI constructor quotes illegal characters, and a URISyntaxException is
	 * rethrown unchecked.
	 */
	public final URI toURI(String query){
		String scheme = ICOCKPITEclipseClientController.URI_SCHEME;
		String path = ICOCKPITEclipseClientController.URI_PATH_SEGMENT_SEPERATOR + projectUID + ICOCKPITEclipseClientController.URI_PATH_SEGMENT_SEPERATOR  + objectTypeUID+ ICOCKPITEclipseClientController.URI_PATH_SEGMENT_SEPERATOR  + objectUID;
		String fragment = null;
		try {
			return new URI(scheme, null, path, query, fragment);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	String getProjectUID() {
		return projectUID;
	}
	String getObjectTypeUID() {
		return objectTypeUID;
	}
	String getObjectUID() {
		return objectUID;
	}

	/**
	 * Compares all three parts by value; equals is not overridden, so two instances with the same
	 * parts match only through this method.
	 */
	public final boolean isEqualUID(COCKPITObjectUID uIDtoCompare){
		if(projectUID.equals(uIDtoCompare.projectUID)&&
				objectTypeUID.equals(uIDtoCompare.objectTypeUID)&&
				objectUID.equals(uIDtoCompare.objectUID)) {
			return true;
		}
		return false;
	}


	/**
	 * Adds the joined UID to Object's class-and-hash text.
	 */
	@Override
	public String toString() {
		return super.toString() + " (" + toUIDString() + ")";
	}



}
