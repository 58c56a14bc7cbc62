/*
 * Declares a two-way lookup between IModuleData records and the four item types IStrength,
 * IWeakness, IOpportunity and IThreat, with one nine-method block per type. The forward methods
 * take an IModuleData and return a Collection of one item type, in plain, category and
 * default-category forms. The reverse methods take any IGenericModuleData and return
 * Collection<IModuleData>, in the same three forms, each with and without a customAssociationName.
 * Results are Collection, so the signatures promise no order or index access, and no method takes
 * a sort argument.
 */
package com.velrevia.cockpit.genericmodule.swotmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.Collection;

/**
 * Reverse methods accept IGenericModuleData rather than the specific item interface, so passing an
 * IFolder or an item of another type still compiles; the parameter name is the only hint of the
 * expected kind.
 */
public interface ICrossModuleLinkReportDataProvider {
	// Strengths vs. action
	Collection<IStrength> getStrengths(IModuleData actionDataProvider);

	/**
	 * The category is free text, so a misspelled value is not caught at compile time.
	 */
	Collection<IStrength> getStrengthsWithCategory(IModuleData actionDataProvider, String category);

	Collection<IStrength> getStrengthsWithDefaultCategory(IModuleData actionDataProvider);

	/**
	 * Results are IModuleData, the same type the forward methods take, so each returned element
	 * can be fed straight back into getStrengths.
	 */
	Collection<IModuleData> getActionsOfStrength(IGenericModuleData strengthDataProvider);

	Collection<IModuleData> getActionsWithCategoryOfStrength(IGenericModuleData strengthDataProvider, String category);

	Collection<IModuleData> getActionsWithDefaultCategoryOfStrength(IGenericModuleData strengthDataProvider);

	/**
	 * Only the reverse methods have a customAssociationName overload; forward lookups offer no way
	 * to name an association.
	 */
	Collection<IModuleData> getActionsOfStrength(IGenericModuleData strengthDataProvider, String customAssociationName);

	/**
	 * category and customAssociationName are both String, so swapping the two arguments compiles
	 * without complaint.
	 */
	Collection<IModuleData> getActionsWithCategoryOfStrength(IGenericModuleData strengthDataProvider, String category,
			String customAssociationName);

	Collection<IModuleData> getActionsWithDefaultCategoryOfStrength(IGenericModuleData strengthDataProvider,
			String customAssociationName);

	// Weaknesss vs. action
	Collection<IWeakness> getWeaknesss(IModuleData actionDataProvider);

	/**
	 * Same nine-method shape as the strength block, with IWeakness in place of IStrength.
	 */
	Collection<IWeakness> getWeaknesssWithCategory(IModuleData actionDataProvider, String category);

	Collection<IWeakness> getWeaknesssWithDefaultCategory(IModuleData actionDataProvider);

	Collection<IModuleData> getActionsOfWeakness(IGenericModuleData weaknessDataProvider);

	Collection<IModuleData> getActionsWithCategoryOfWeakness(IGenericModuleData weaknessDataProvider, String category);

	Collection<IModuleData> getActionsWithDefaultCategoryOfWeakness(IGenericModuleData weaknessDataProvider);

	Collection<IModuleData> getActionsOfWeakness(IGenericModuleData weaknessDataProvider, String customAssociationName);

	Collection<IModuleData> getActionsWithCategoryOfWeakness(IGenericModuleData weaknessDataProvider, String category,
			String customAssociationName);

	Collection<IModuleData> getActionsWithDefaultCategoryOfWeakness(IGenericModuleData weaknessDataProvider,
			String customAssociationName);

	// Opportunitys vs. action
	Collection<IOpportunity> getOpportunitys(IModuleData actionDataProvider);

	Collection<IOpportunity> getOpportunitysWithCategory(IModuleData actionDataProvider, String category);

	Collection<IOpportunity> getOpportunitysWithDefaultCategory(IModuleData actionDataProvider);

	Collection<IModuleData> getActionsOfOpportunity(IGenericModuleData opportunityDataProvider);

	Collection<IModuleData> getActionsWithCategoryOfOpportunity(IGenericModuleData opportunityDataProvider,
			String category);

	Collection<IModuleData> getActionsWithDefaultCategoryOfOpportunity(IGenericModuleData opportunityDataProvider);

	Collection<IModuleData> getActionsOfOpportunity(IGenericModuleData opportunityDataProvider,
			String customAssociationName);

	Collection<IModuleData> getActionsWithCategoryOfOpportunity(IGenericModuleData opportunityDataProvider,
			String category, String customAssociationName);

	Collection<IModuleData> getActionsWithDefaultCategoryOfOpportunity(IGenericModuleData opportunityDataProvider,
			String customAssociationName);

	// Threats vs. action
	Collection<IThreat> getThreats(IModuleData actionDataProvider);

	Collection<IThreat> getThreatsWithCategory(IModuleData actionDataProvider, String category);

	Collection<IThreat> getThreatsWithDefaultCategory(IModuleData actionDataProvider);

	Collection<IModuleData> getActionsOfThreat(IGenericModuleData threatDataProvider);

	Collection<IModuleData> getActionsWithCategoryOfThreat(IGenericModuleData threatDataProvider, String category);

	Collection<IModuleData> getActionsWithDefaultCategoryOfThreat(IGenericModuleData threatDataProvider);

	Collection<IModuleData> getActionsOfThreat(IGenericModuleData threatDataProvider, String customAssociationName);

	Collection<IModuleData> getActionsWithCategoryOfThreat(IGenericModuleData threatDataProvider, String category,
			String customAssociationName);

	Collection<IModuleData> getActionsWithDefaultCategoryOfThreat(IGenericModuleData threatDataProvider,
			String customAssociationName);

}
