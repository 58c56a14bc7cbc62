/*
 * Presents a generic module data item of type "sourceSet" as a source set for document generation.
 * Simple getters read named attributes, and navigation methods reach the parent and child items of
 * three kinds: "sourceSet", "macro" and "script". Every child query first fetches generic items
 * through the inherited getChildObjects family. That fetch can be filtered by a category ID or by
 * the default category, and can be sorted by an attribute. The list then goes to a
 * ReportDataProvider transform method that returns typed proxies. Integer sorting criteria are
 * mapped to attribute IDs by ReportDataProvider first, so the int and String overloads end in the
 * same call.
 */
package com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.reportdesignermodule.docgen.provider.interfaces.ISourceSet;

import java.util.List;

/**
 * Declares no fields of its own, so each result comes from inherited accessors of the generic
 * proxy or from static helpers on ReportDataProvider.
 */
public class SourceSetDocGenProxy extends GenericModuleDataDocGenProxy implements ISourceSet{

	/**
	 * Takes an existing generic proxy and passes it to the superclass constructor;
	 * getParentSourceSet relies on this to present a generic parent as a source set.
	 */
	public SourceSetDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	public String getName(){
		// Uses the single-line attribute accessor with key "name", while getDescription uses the
		// paragraph-list accessor with "description"; both keys must match the attribute names
		// stored on source set items.
		return this.getAttribute_asSingleLine("name");
	}
	
	public List<String> getDescription(){
		return this.getAttribute_asParagraphList("description");
	}
	
	public String getMacroDefinitionIDPrefix(){
		// The type key "macro" must stay identical to the one used by hasMacroDefinitionChildren
		// and every getMacroDefinitionChildren overload, or the prefix and the listed children
		// would refer to different item types.
		return this.getChildrenIDPrefix("macro");
	}
	
	public String getScriptIDPrefix(){
		// Same rule for "script": it must match the key in hasScriptChildren and the
		// getScriptChildren overloads.
		return this.getChildrenIDPrefix("script");
	}
	
	
	//------------------------------ NAVIGATION
	public boolean hasSourceSetParent(){
		// True only when a parent exists and its object type equals "sourceSet" exactly
		// (case-sensitive); no parent, or a parent of any other type, gives false.
		GenericModuleDataDocGenProxy parent = this.getParentObject();
		if(parent != null && parent.getObjectType().equals("sourceSet")){
			return true;
		}
		return false;
	}
	
	public SourceSetDocGenProxy getParentSourceSet(){
		GenericModuleDataDocGenProxy parent = this.getParentObject();
		// Applies the same test as hasSourceSetParent and returns null when it fails. A new proxy
		// is built on every call, so two calls yield distinct instances that must not be compared
		// with ==.
		return (parent != null && parent.getObjectType().equals("sourceSet") ? new SourceSetDocGenProxy(parent) : null);
	}
	
	public boolean hasSourceSetChildren(){
		// Fetches the whole child list only to test it for emptiness; a caller that also needs the
		// items should call getSourceSetChildren once and check that list.
		return !getChildObjects("sourceSet").isEmpty();
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildren(){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("sourceSet");
		// Unsorted form: the order is whatever getChildObjects returns for the type key.
		return ReportDataProvider.transformSourceSetList(children);
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildren(int sortingCriterion){
		// The int criterion is turned into an attribute ID by
		// ReportDataProvider.getAttributeIDForSortingCriterion, after which the call matches the
		// String overload below; what happens for an unmapped criterion is decided in that helper.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("sourceSet", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformSourceSetList(children);
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildren(String sortingProperty){
		// sortingProperty is passed straight through as the attribute ID to sort by.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("sourceSet", sortingProperty);
		return ReportDataProvider.transformSourceSetList(children);
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildrenWithCategory(String categoryID){
		// Filters by an explicit category ID; the WithDefaultCategory methods cover the default
		// category without naming an ID.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("sourceSet", categoryID);
		return ReportDataProvider.transformSourceSetList(childrenWithCategory);
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildrenWithCategory(String categoryID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("sourceSet", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformSourceSetList(childrenWithCategory);
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildrenWithCategory(String categoryID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("sourceSet", categoryID, sortingProperty);
		return ReportDataProvider.transformSourceSetList(childrenWithCategory);
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildrenWithDefaultCategory(){
		// Default-category form of the same query; its int and String overloads sort exactly as in
		// the unfiltered group.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("sourceSet");
		return ReportDataProvider.transformSourceSetList(childrenWithDefaultCategory);
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildrenWithDefaultCategory(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("sourceSet", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformSourceSetList(childrenWithDefaultCategory);
	}
	
	public List<SourceSetDocGenProxy> getSourceSetChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("sourceSet", sortingProperty);
		return ReportDataProvider.transformSourceSetList(childrenWithDefaultCategory);
	}
	
	public boolean hasMacroDefinitionChildren(){
		// The macro group repeats the source set pattern with type key "macro" and
		// transformMacroDefinitionList, so items of other types never appear in these lists.
		return !getChildObjects("macro").isEmpty();
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildren(){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("macro");
		// Returns MacroDefinitionDocGenProxy items as produced by the ReportDataProvider
		// transform.
		return ReportDataProvider.transformMacroDefinitionList(children);
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildren(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("macro", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformMacroDefinitionList(children);
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildren(String sortingProperty){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("macro", sortingProperty);
		return ReportDataProvider.transformMacroDefinitionList(children);
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildrenWithCategory(String categoryID){
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("macro", categoryID);
		return ReportDataProvider.transformMacroDefinitionList(childrenWithCategory);
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildrenWithCategory(String categoryID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("macro", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformMacroDefinitionList(childrenWithCategory);
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildrenWithCategory(String categoryID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("macro", categoryID, sortingProperty);
		return ReportDataProvider.transformMacroDefinitionList(childrenWithCategory);
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildrenWithDefaultCategory(){
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("macro");
		return ReportDataProvider.transformMacroDefinitionList(childrenWithDefaultCategory);
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildrenWithDefaultCategory(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("macro", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformMacroDefinitionList(childrenWithDefaultCategory);
	}
	
	public List<MacroDefinitionDocGenProxy> getMacroDefinitionChildrenWithDefaultCategory(String sortingProperty){
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("macro", sortingProperty);
		return ReportDataProvider.transformMacroDefinitionList(childrenWithDefaultCategory);
	}

	public boolean hasScriptChildren(){
		// The script group follows the same pattern with type key "script".
		return !getChildObjects("script").isEmpty();
	}
	
	public List<ScriptDocGenProxy> getScriptChildren(){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("script");
		// Items are turned into ScriptDocGenProxy through transformScriptList.
		return ReportDataProvider.transformScriptList(children);
	}
	
	public List<ScriptDocGenProxy> getScriptChildren(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("script", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformScriptList(children);
	}
	
	public List<ScriptDocGenProxy> getScriptChildren(String sortingProperty){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("script", sortingProperty);
		return ReportDataProvider.transformScriptList(children);
	}
	
	public List<ScriptDocGenProxy> getScriptChildrenWithCategory(String categoryID){
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("script", categoryID);
		return ReportDataProvider.transformScriptList(childrenWithCategory);
	}
	
	public List<ScriptDocGenProxy> getScriptChildrenWithCategory(String categoryID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("script", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformScriptList(childrenWithCategory);
	}
	
	public List<ScriptDocGenProxy> getScriptChildrenWithCategory(String categoryID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("script", categoryID, sortingProperty);
		return ReportDataProvider.transformScriptList(childrenWithCategory);
	}
	
	public List<ScriptDocGenProxy> getScriptChildrenWithDefaultCategory(){
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("script");
		return ReportDataProvider.transformScriptList(childrenWithDefaultCategory);
	}
	
	public List<ScriptDocGenProxy> getScriptChildrenWithDefaultCategory(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("script", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformScriptList(childrenWithDefaultCategory);
	}
	
	public List<ScriptDocGenProxy> getScriptChildrenWithDefaultCategory(String sortingProperty){
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("script", sortingProperty);
		return ReportDataProvider.transformScriptList(childrenWithDefaultCategory);
	}
}
