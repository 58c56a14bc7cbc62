package com.velrevia.cockpit.documentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.List;

/**
 * <p>
 * Represents a document category of the project.
 * IDocumentCategories are merely groupings of IDocumentContainers.
 * </p>
 * <p>
 * A IDocumentCategory has a name and a list of IDocumentContainers.
 * </p>
 */
public interface IDocumentContainerSet extends IModuleData {
	
	/**
	 * Unique, numeric string identifying this object.
	 * 
	 *   123456
	 * 
	 * @return the numeric unique identifier.
	 */
	String getUniqueIdentifier();
	
	/**
	 * The name of the IDocumentCategory.
	 * 
	 *   My Document Category
	 * 
	 * @return the name.
	 */
	String getName();
	
	/**
	 * <p>
	 * Returns true if this category contains 1 or more containers, false otherwise.
	 * </p>
	 * 
	 * @return true if this category contains 1 or more containers, false otherwise.
	 */
	boolean containsDocumentContainers();
	
	/**
	 * <p>
	 * Returns a list of DocumentContainers which are contained in this category.
	 * </p>
	 * 
	 * <pre>
	 * <code>
	 * []  //empty category
	 * ---
	 * [ IDocumentContainer$1234, IDocumentContainer$4444 ]
	 * </code>
	 * </pre>
	 * 
	 * @return the containers.
	 */
	List<? extends IDocumentContainer> getDocumentContainers();
	
	/**
	 * This overload of getDocumentContainers() takes a category identifier. Compare it with
	 * getCategoryID(), which returns null when this set is not a category. As with every list
	 * here, the ? extends wildcard lets callers read the containers but not add any other than
	 * null.
	 */
	List<? extends IDocumentContainer> getDocumentContainers(String categoryId);
	
	/**
	 * <p>
	 * Returns a list of all containers which have the submitted category as their category.
	 * </p>
	 * 
	 * @param category the category.
	 * 
	 * @return the list of containers which have the category.
	 */
	List<? extends IDocumentContainer> getDocumentContainersWithCategory(String category);
	
	/**
	 * <p>
	 * Returns a list of all containers which have one of the submitted categories as their category.
	 * </p>
	 * 
	 * <p>
	 * If you need a list with all containers which have at least two categories, use
	 * <pre>
	 * <code>
	 * this.{@link #getDocumentContainersWithCategory(String) getDocumentContainersWithCategory}(categoryId1).retainAll(this.{@link #getDocumentContainersWithCategory(String) getDocumentContainersWithCategory}(categoryId2))
	 * </code>
	 * </pre>
	 * </p>
	 * 
	 * @param category1 the first category.
	 * @param category2 the second category.
	 * 
	 * @return the list of containers which have one of the categories.
	 */
	List<? extends IDocumentContainer> getDocumentContainersWithCategory(String category1, String category2);
	
	/**
	 * <p>
	 * Returns a list of all containers which have an empty string as their category.
	 * </p>
	 * 
	 * @return the list of containers which have an empty string as their category.
	 */
	List<? extends IDocumentContainer> getDocumentContainersWithDefaultCategory();
	
	/**
	 * This overload of getDocumentContainersWithDefaultCategory() also takes a categoryId. The
	 * no-argument form returns the containers whose category is the empty string, so the default
	 * category is identified by an empty string.
	 */
	List<? extends IDocumentContainer> getDocumentContainersWithDefaultCategory(String categoryId);
	
	/**
	 * <p>
	 * If this is a category, return the category name of this category.
	 * If this is not a category, return null.
	 * </p>
	 * 
	 * @return the category name.
	 */
	String getCategoryID();
	
	/**
	 * <p>
	 * Returns a representation of this IDocumentContainerSet as an IRecord.
	 * </p>
	 * 
	 * @return the IRecord representation.
	 */
	IRecord toRecord();
}
