/*
 * Builds label arrays for the platform with one Label per supported locale, in the order
 * LocaleHelper returns the locales. Each method asks a module description, data type, link type or
 * label provider for its text in each locale and pairs that text with an icon or with null. Index
 * c of every result array always belongs to locale c of getSupportedLocales(). Discrete values are
 * the exception: they get a single frontend label in one given project language instead of an
 * array.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.platformadapter.AbstractModulePlatformAdapterModule;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleLinkTypeDescriptionForPlatformAdapter;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.repository.clientadapter.interFace.ILabel;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class LabelHelper {
        
    /**
     * Every locale gets the same module icon; only the module name is looked up per locale.
     */
    public static ILabel[] getLabelsForModuleType(AbstractModulePlatformAdapterModule moduleDescription){
        ILabel[] labels = new ILabel[LocaleHelper.getSupportedLocales().length];
        for (int c = 0; c < LocaleHelper.getSupportedLocales().length; c++) {
            labels[c]  = new Label(LocaleHelper.getSupportedLocales()[c], moduleDescription.getModuleName(LocaleHelper.getSupportedLocales()[c]), moduleDescription.getModuleIcon());
        }
        return labels;
    }
    
    /**
     * Same pattern as for modules: the type name is looked up per locale and the type icon is
     * shared by all entries.
     */
    public static ILabel[] getLabelsForModuleDataType(IModuleDataTypeDescription dataTypeDescription){
        ILabel[] labels = new ILabel[LocaleHelper.getSupportedLocales().length];
        for (int c = 0; c < LocaleHelper.getSupportedLocales().length; c++) {
            labels[c]  = new Label(LocaleHelper.getSupportedLocales()[c], dataTypeDescription.getTypeName(LocaleHelper.getSupportedLocales()[c]), dataTypeDescription.getTypeIcon());
        }
        return labels;    
    }
    
    /**
     * For each locale, joins the type names in iteration order with " & ", so types A and B give
     * "A & B"; an empty collection gives an empty text for every locale.
     */
    public static ILabel[] getLabelsForModuleDataTypes(Collection<IModuleDataTypeDescriptionForPlatformAdapter> dataTypeDescriptions){
        ILabel[] labels = new ILabel[LocaleHelper.getSupportedLocales().length];
        for (int c = 0; c < LocaleHelper.getSupportedLocales().length; c++) {
            String text = ""; //$NON-NLS-1$
            // The first flag puts the separator only between names and never before the first one.
            boolean first = true;
            for (Iterator<IModuleDataTypeDescriptionForPlatformAdapter> iter = dataTypeDescriptions.iterator(); iter.hasNext();) {
                IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription = iter.next();
                if(!first){
                    text += " & "; //$NON-NLS-1$
                } else {
                    first = false;
                }
                text += dataTypeDescription.getTypeName(LocaleHelper.getSupportedLocales()[c]);
            }
            // The icon is used only when exactly one type is given; for zero or several types the
            // label has no icon.
            labels[c]  = new Label(LocaleHelper.getSupportedLocales()[c], text, dataTypeDescriptions.size()==1? dataTypeDescriptions.iterator().next().getTypeIcon() : null);
        }
        return labels;    
    }
    
    /**
     * Attribute labels carry no icon, only the attribute name looked up by ID for each locale.
     */
    public static ILabel[] getLabelsForAttribute(IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription, String attributeID){
        ILabel[] labels = new ILabel[LocaleHelper.getSupportedLocales().length];
        for (int c = 0; c < LocaleHelper.getSupportedLocales().length; c++) {
            labels[c]  = new Label(LocaleHelper.getSupportedLocales()[c], dataTypeDescription.getAttributeName(attributeID, LocaleHelper.getSupportedLocales()[c]), null);
        }
        return labels;    
    }
    
    /**
     * Returns one label in the given project language; the icon is null whenever
     * getImageAsIconResource returns null.
     */
    public static IFrontendLabel getLabelsForDiscreteValue(DiscreteValue discreteValue, Locale projectLanguage){
        return new FrontendLabel(discreteValue.getName(projectLanguage), Label.createStreamResourceForIconResource(discreteValue.getImageAsIconResource()));
    }
    
    /**
     * Link type labels use the link type name and carry no icon.
     */
    public static ILabel[] getLabelsForModuleDataLinkType(IModuleLinkTypeDescriptionForPlatformAdapter linkTypeDescription){
        ILabel[] labels = new ILabel[LocaleHelper.getSupportedLocales().length];
        for (int c = 0; c < LocaleHelper.getSupportedLocales().length; c++) {
            labels[c]  = new Label(LocaleHelper.getSupportedLocales()[c], linkTypeDescription.getLinkTypeName(LocaleHelper.getSupportedLocales()[c]), null);
        }
        return labels;    
    }
    
    /**
     * Same as the link type labels, but the text is the linkable object role name.
     */
    public static ILabel[] getLabelsForModuleDataLinkTypeLORole(IModuleLinkTypeDescriptionForPlatformAdapter linkTypeDescription){
        ILabel[] labels = new ILabel[LocaleHelper.getSupportedLocales().length];
        for (int c = 0; c < LocaleHelper.getSupportedLocales().length; c++) {
            labels[c]  = new Label(LocaleHelper.getSupportedLocales()[c], linkTypeDescription.getLinkableObjectRoleName(LocaleHelper.getSupportedLocales()[c]), null);
        }
        return labels;    
    }
    
    /**
     * Same pattern, with the module data role name as the text.
     */
    public static ILabel[] getLabelsForModuleDataLinkTypeMDRole(IModuleLinkTypeDescriptionForPlatformAdapter linkTypeDescription){
        ILabel[] labels = new ILabel[LocaleHelper.getSupportedLocales().length];
        for (int c = 0; c < LocaleHelper.getSupportedLocales().length; c++) {
            labels[c]  = new Label(LocaleHelper.getSupportedLocales()[c], linkTypeDescription.getModuleDataRoleName(LocaleHelper.getSupportedLocales()[c]), null);
        }
        return labels;    
    }
    
    
    /**
     * General form for any label provider: one icon is shared by the labels for all locales.
     */
    public static ILabel[] getLabels(ILabelProvider labelProvider, IIconResource icon){
        ILabel[] labels = new ILabel[LocaleHelper.getSupportedLocales().length];
        for (int c = 0; c < LocaleHelper.getSupportedLocales().length; c++) {
            labels[c]  = new Label(LocaleHelper.getSupportedLocales()[c], labelProvider.getLabel(LocaleHelper.getSupportedLocales()[c]), icon);
        }
        return labels;    
    }
}
