package com.velrevia.cockpit.documentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

/**
 * <p>
 * Represents an external resource containing the actual document contained in a document of the project.
 * For example, weblinks and filenames. 
 * </p>
 * 
 * <p>
 * A IResourceLocator has a URL describing the location of the resource.
 * </p>
 */
public interface IResourceLocator extends IModuleData {
	
	/**
	 * Unique, numeric string identifying this object.
	 * <pre>
	 * <code>
	 * 123456
	 * </code>
	 * </pre>
	 * @return the numeric unique identifier.
	 */
    String getUniqueIdentifier();
	
	
    /**
	 * <p>The URL of the IResourceLocator - describing the location of the external resource.</p>
	 * 
	 * <p>The URL may describe a location inside the project but it may also represent
	 * other locations inside the filesystem of the operatingsystem (file-URLs), any location of the web
	 * (http-URLs) or a remote source like an FTP server (ftp-URLs).
	 * </p>
	 * 
	 * <p>
	 * Example:
	 * <pre>
	 * <code>
	 * file://C:\manual-1.5.pdf
	 * </code>
	 * </pre>
	 * </p>
	 * 
	 * <p>
	 * The syntax of the URL and their meaning is depending on the protocol used.
	 * </p>
	 * 
	 * @return the URL
	 */
    String getURL();
	
    /**
     * Returns the category identifier this link provider belongs to.
     * returns null, if no category does exist. 
     * 
     * @return the category identifier.
     */
    String getCategoryID();
    
    /**
	 * The IResourceLocator is a filelink, if the URL starts with the file://-Prefix.
	 * 
	 * If this prefix is missing, it is up to the IResourceLocator provider module to decide, how the URL
	 * will be interpreted.
	 * 
	 *
	 * @return true, if the URL represents a local file.
     * @see #getURL()
	 */
    boolean isFileLink();
	
	/**
	 * The IResourceLocator is a weblink, if the URL starts with the http-Prefix.
	 * 
	 * If this prefix is missing, it is up to the IResourceLocator provider module to decide, how the URL
	 * will be interpreted.
	 * 
	 * @return true, if the URL represents an external weblink.
     * @see #getURL()
	 */
    boolean isWebLink();
}
