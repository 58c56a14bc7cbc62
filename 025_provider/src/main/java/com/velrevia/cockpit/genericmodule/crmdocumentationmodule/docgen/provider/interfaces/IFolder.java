/*
 * Defines a folder node in a tree of documentation data, with a name, description lines, an
 * optional parent folder and nine kinds of children: folders, views, applets, buttons, fields,
 * lists of values, predefined queries, EAM features and glossary terms. Every kind has the same
 * shape: a has-check, a getter for all children, and overloads that select by an int or a String.
 * A walker can therefore test, fetch and recurse through getFolderChildren.
 */
package com.velrevia.cockpit.genericmodule.crmdocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IFolder extends IGenericModuleData{

	public String getName();
	
	public List<String> getDescription();

	/**
	 * Test this before calling getParentFolder, because the interface does not define that
	 * method's result for a folder with no parent.
	 */
	public boolean hasFolderParent();

	public IFolder getParentFolder();

	public boolean hasFolderChildren();

	/**
	 * The wildcard lets implementations return lists of their own subtypes. Callers read the
	 * elements as IFolder but cannot add non-null elements through the list.
	 */
	public List<? extends IFolder> getFolderChildren();

	/**
	 * The interface leaves it to implementations how the index or link name narrows the result,
	 * and this holds for every int and String overload below.
	 */
	public List<? extends IFolder> getFolderChildren(int index);

	public List<? extends IFolder> getFolderChildren(String linkName);

	public boolean hasViewChildren();

	public List<? extends IView> getViewChildren();

	public List<? extends IView> getViewChildren(int index);

	public List<? extends IView> getViewChildren(String linkName);

	public boolean hasAppletChildren();

	public List<? extends IApplet> getAppletChildren();

	public List<? extends IApplet> getAppletChildren(int index);

	public List<? extends IApplet> getAppletChildren(String linkName);
	
	public boolean hasButtonChildren();

	public List<? extends IButton> getButtonChildren();

	public List<? extends IButton> getButtonChildren(int index);

	public List<? extends IButton> getButtonChildren(String linkName);

	public boolean hasFieldChildren();

	public List<? extends IField> getFieldChildren();

	public List<? extends IField> getFieldChildren(int index);

	public List<? extends IField> getFieldChildren(String linkName);
	
	public boolean hasListofValuesChildren();

	public List<? extends IListofValues> getListofValuesChildren();

	public List<? extends IListofValues> getListofValuesChildren(int index);

	public List<? extends IListofValues> getListofValuesChildren(String linkName);
	
	public boolean hasPredefinedQueryChildren();

	public List<? extends IPredefinedQuery> getPredefinedQueryChildren();

	public List<? extends IPredefinedQuery> getPredefinedQueryChildren(int index);

	public List<? extends IPredefinedQuery> getPredefinedQueryChildren(String linkName);
	
	public boolean hasEAMFeatureChildren();

	public List<? extends IEAMFeature> getEAMFeatureChildren();

	public List<? extends IEAMFeature> getEAMFeatureChildren(int index);

	public List<? extends IEAMFeature> getEAMFeatureChildren(String linkName);
	
	public boolean hasGlossaryTermChildren();
	
	public List<? extends IGlossaryTerm> getGlossaryTermChildren();

	public List<? extends IGlossaryTerm> getGlossaryTermChildren(int index);

	public List<? extends IGlossaryTerm> getGlossaryTermChildren(String linkName);

}
