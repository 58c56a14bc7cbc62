package com.velrevia.cockpit.documentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.ICustomPropertiesAccess;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.List;

/**
 * <p>
 * Represents a document of the project.
 * </p>
 * 
 * <p>
 * A {@link com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentContainer IDocumentContainer} has a name,
 * a {@link com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IDocumentContainerSet IDocumentContainerSet}
 * and zero or more {@link com.velrevia.cockpit.documentmodule.docgen.provider.interfaces.IResourceLocator IResourceLocator}s.
 * </p>
 */
public interface IDocumentContainer extends IModuleData, ICustomPropertiesAccess {
			
	/**
	 * Unique, numeric string identifying this object.
	 * 
	 * <pre>
	 * <code>
	 * 123456
	 * </code>
	 * </pre>
	 * 
	 * @return the numeric unique identifier.
	 */
	String getUniqueIdentifier();
	
	/**
	 * The name of the IDocumentContainer.
	 * 
	 * <pre>
	 * <code>
	 * User Manual 1.5
	 * </code>
	 * </pre>
	 * 
	 * @return the name.
	 */
	String getName();

	/**
	 * @return the keywords of this document.
	 */
	String getKeywords();

	/**
	 * @return the status of this document.
	 */
	String getStatus();
	
	/**
	 * <p>
	 * Checks if this document (IDocumentContainer) has any references (IResourceLocator) to locations
	 * where the actual document can be found (actual files, URLs, ...)
	 * </p>
	 * 
	 * @return true if the document needs to be resolved using external references, false otherwise
	 */
	boolean containsResourceLocators();
	
	/**
	 * <p>
	 * Returns a list of IResourceLocators that point to URLs or file names that can be used to
	 * resolve the document.
	 * </p>
	 * 
	 * <pre>
	 * <code>
	 * [ "file://C:\manual-1.5.pdf" ]
	 * </code>
	 * </pre>
	 * 
	 * @return a list of resource locators.
	 */
	List<? extends IResourceLocator> getResourceLocators();
	
	/**
	 * <p>
	 * Returns the Unique Ids of the IDocumentContainerSet that contains this IDocumentContainer.
	 * <p>
	 * 
	 * @return the unique ids of the containers.
	 */
	String getDocumentContainerSet();
	
	/**
	 * <p>
	 * Returns the interface of the {@link IDocumentContainerSet} providing the container set
	 * of this {@link IDocumentContainer}.
	 * </p>
	 * 
	 * <p>
	 * Returns <code>null</code> if no object with {@link #getDocumentContainerSet()} can be found.
	 * </p>
	 * 
	 * @return the interface of the {@link IDocumentContainerSet} providing the container set
	 */
	IDocumentContainerSet getDocumentContainerSetInterface();
	
	/**
	 * <p>
	 * Returns a list of weblink IResourceLocators.
	 * </p>
	 * 
	 * @return the weblinks.
	 */
	List<? extends IResourceLocator> getWebLinks();
	
	/**
	 * <p>
	 * Returns a list of filelink IResourceLocators.
	 * </p>
	 * 
	 * <pre>
	 * <code>
	 * [ "file://manual-1.5.pdf" ]
	 * </code>
	 * </pre>
	 * 
	 * @return the filelinks.
	 */
	List<? extends IResourceLocator> getFileLinks();
	
	/**
	 * Returns the weblinks of this container that belong to the category named by categoryId.
	 * Links in the default category are reached through getWebLinksWithDefaultCategory() instead.
	 * A locator's category comes from IResourceLocator.getCategoryID(), which returns null when no
	 * category exists. Because of the ? extends wildcard, callers can read the returned list but
	 * cannot add any locator to it other than null.
	 */
	List<? extends IResourceLocator> getWebLinksWithCategory(String categoryId);
	
	/**
	 * This is the filelink counterpart of getWebLinksWithCategory(String). The same categoryId
	 * rule applies, but over the locators getFileLinks() returns instead of the weblinks. Links in
	 * the default category are reached through getFileLinksWithDefaultCategory().
	 */
	List<? extends IResourceLocator> getFileLinksWithCategory(String categoryId);
	
	/**
	 * <p>
	 * Returns all links of this container belonging to the default category.
	 * </p>
	 * 
	 * @return all links of this container belonging to the default category.
	 */
	List<? extends IResourceLocator> getWebLinksWithDefaultCategory();
	
	/**
	 * <p>
	 * Returns all links of this container belonging to the default category.
	 * </p>
	 * 
	 * @return all links of this container belonging to the default category.
	 */
	List<? extends IResourceLocator> getFileLinksWithDefaultCategory();
	
	/**
	 * <p>
	 * Returns a representation of this IDocumentContainer as an IRecord.
	 * </p>
	 * 
	 * @return the IRecord representation.
	 */
	IRecord toRecord();
}
