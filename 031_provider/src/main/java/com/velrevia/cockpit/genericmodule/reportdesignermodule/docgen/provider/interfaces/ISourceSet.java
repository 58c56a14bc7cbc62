/*
 * Describes a node in a hierarchy of source sets, carrying a name, description lines and two ID
 * prefixes. A set can have a parent set and three kinds of children: source sets, macro
 * definitions and scripts. Each child kind offers the same query family as report sets: a
 * has-check, a plain list, scope and category overloads, and WithCategory and WithDefaultCategory
 * variants.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ISourceSet extends IGenericModuleData {
	public String getName();
	public List<String> getDescription();
	/**
	 * Separate prefixes are kept for the two ID-bearing child kinds, macro definitions and
	 * scripts.
	 */
	public String getMacroDefinitionIDPrefix();
	public String getScriptIDPrefix();
		    
	// Convenience Methods
	
	public boolean hasSourceSetParent();
	public ISourceSet getParentSourceSet();
	
	public boolean hasSourceSetChildren();
	public List<? extends ISourceSet> getSourceSetChildren();
	public List<? extends ISourceSet> getSourceSetChildren(int scope);
	public List<? extends ISourceSet> getSourceSetChildren(String category);
	
	/**
	 * WithCategory variants take an extra type string ahead of the optional scope or category;
	 * WithDefaultCategory variants take none.
	 */
	public List<? extends ISourceSet> getSourceSetChildrenWithCategory(String type);
	public List<? extends ISourceSet> getSourceSetChildrenWithCategory(String type, int scope);
	public List<? extends ISourceSet> getSourceSetChildrenWithCategory(String type, String category);
	
	public List<? extends ISourceSet> getSourceSetChildrenWithDefaultCategory();
	public List<? extends ISourceSet> getSourceSetChildrenWithDefaultCategory(int scope);
	public List<? extends ISourceSet> getSourceSetChildrenWithDefaultCategory(String category);
	
	
	/**
	 * Results are typed as lists of some subtype of IMacroDefinition, so callers can read elements
	 * but cannot add to them through this type.
	 */
	public boolean hasMacroDefinitionChildren();
	public List<? extends IMacroDefinition> getMacroDefinitionChildren();
	public List<? extends IMacroDefinition> getMacroDefinitionChildren(int scope);
	public List<? extends IMacroDefinition> getMacroDefinitionChildren(String category);
	
	public List<? extends IMacroDefinition> getMacroDefinitionChildrenWithCategory(String type);
	public List<? extends IMacroDefinition> getMacroDefinitionChildrenWithCategory(String type, int scope);
	public List<? extends IMacroDefinition> getMacroDefinitionChildrenWithCategory(String type, String category);
	
	public List<? extends IMacroDefinition> getMacroDefinitionChildrenWithDefaultCategory();
	public List<? extends IMacroDefinition> getMacroDefinitionChildrenWithDefaultCategory(int scope);
	public List<? extends IMacroDefinition> getMacroDefinitionChildrenWithDefaultCategory(String category);
	

	public boolean hasScriptChildren();
	public List<? extends IScript> getScriptChildren();
	public List<? extends IScript> getScriptChildren(int scope);
	public List<? extends IScript> getScriptChildren(String category);
	
	public List<? extends IScript> getScriptChildrenWithCategory(String type);
	public List<? extends IScript> getScriptChildrenWithCategory(String type, int scope);
	public List<? extends IScript> getScriptChildrenWithCategory(String type, String category);
	
	/**
	 * Same shapes as the macro definition queries above, with IScript elements.
	 */
	public List<? extends IScript> getScriptChildrenWithDefaultCategory();
	public List<? extends IScript> getScriptChildrenWithDefaultCategory(int scope);
	public List<? extends IScript> getScriptChildrenWithDefaultCategory(String category);
	    
	
	
}
