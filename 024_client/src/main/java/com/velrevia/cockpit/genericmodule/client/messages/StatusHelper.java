/*
 * Works out which status of an object type a generic module data item is in, and maps statuses to
 * icons. getStatus tests each status's conditions against the item's discrete, timestamp and
 * boolean attributes and falls back to a default ID. The icon lookups read a semicolon-separated
 * status:icon specification from the object type or from one of its attributes.
 * translateStatusDependantIconSpecificationIntoPlatformLanguage expresses the same status rules as
 * a nested platform icon declaration, reusing the object-level icon lookup for each status. All
 * methods are static and share no state.
 */
package com.velrevia.cockpit.genericmodule.client.messages;

import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Condition;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ConditionTerm;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Status;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.platformadapter.IPropertyDeclarations;
import com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses.ModuleStreamResource;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.DiscreteValueHelper;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionAnd;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionNot;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionOr;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionValue1IsLowerThanValue2;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionValuesAreEqual;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconIf;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconObject;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconObjectWithStatusDecorator;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValueConstantForProperty;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValueNow;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValuePropertyValue;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeParameters;
import com.velrevia.repository.lib.high.registration.data.lib.RDTBoolean;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDateUTC64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTSingleChoice;

import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.util.valueranges.ValueRangeHelperTimestamp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StatusHelper {

	
	/**
	 * Returns the status IDs in list order, one per status with duplicates kept; the list is sized
	 * up front from the status count.
	 */
	public static Collection<String> getPossibleStatuses(ObjectType objectType) {		
		Collection<String> statusIDs = new ArrayList<String>(objectType.getStatusList().size());

		for (Status status : objectType.getStatusList()) {
			statusIDs.add(status.getStatusID());
		}
		
		return statusIDs;
	}	
	
	/**
	 * Statuses are tried in list order and, within a status, its conditions in order; conditions
	 * are OR-ed and the terms of one condition AND-ed, so the first status with any fully met
	 * condition wins. A condition with no terms counts as met, and a status with no conditions
	 * never matches.
	 */
	public static String getStatus(ObjectType objectType, GenericModuleData item){
	    	     
		for (Status status : objectType.getStatusList()) {
	    	  
			for (Condition condition : status.getConditionList()) {
			    
				// Starts true so that each failing term only has to clear it and break out of the
				// term loop.
				boolean conditionFulfilled = true;
				
				for (ConditionTerm conditionTerm : condition.getConditionTermList()) {
					
					if (conditionTerm.getConditionTermType().equals("enumeration-attribute")) {

						String attributeID = conditionTerm.getValueSpecification();
						
						try {
		
							// The attribute named by the term must be discrete for this cast; only
							// a NumberFormatException from parsing the pattern is handled here.
							ModuleDataAttributeDiscrete discreteAttribute = (ModuleDataAttributeDiscrete) item.getAttribute(attributeID);
							int actualValueIndex = discreteAttribute.getValue();
							// The pattern holds the required value index as decimal text, e.g. "2"
							// matches only when the attribute's current index is 2.
							int requiredValueIndex = Integer.parseInt(conditionTerm.getValuePattern());
							if (requiredValueIndex != actualValueIndex) {
								// term not fulfilled
								conditionFulfilled = false;
								break;
							}
						} catch(NumberFormatException nfE){
							// With assertions disabled a malformed pattern simply makes this
							// condition fail and the next condition is tried.
							assert false: "Invalid condition term of type \"discrete attribute \" (Status:  "+status.getStatusID()+")";
							conditionFulfilled = false;
							break;
						}
					}  else if (conditionTerm.getConditionTermType().equals("timestamp-attribute")) {

						String attributeID = conditionTerm.getValueSpecification();
						
						try {			
							ModuleDataAttributeTimestamp dateAttribute = (ModuleDataAttributeTimestamp) item.getAttribute(attributeID);
							Long timestamp = dateAttribute.getValue();
							
							boolean termFulfilled = false;
							
							// An unset timestamp leaves termFulfilled false, so neither "before"
							// nor "after" holds for it.
							if (timestamp != null) {
								long currentTime = System.currentTimeMillis();
								// For attributes without a time component the current time goes
								// through the same normalization used for date-only stamps before
								// comparing.
								if (!((ValueRangeHelperTimestamp) dateAttribute.getValueRangeHelper()).getIncludeTime()) {
									currentTime = ModuleDataAttributeTimestamp.normalizeDateTimeStamp(currentTime);
								}
								
								String requiredTimeRelation = conditionTerm.getValuePattern();
								if (requiredTimeRelation.equals("before")) {
									// "before" includes equality: with timestamp 1000 and now 1000
									// "before" holds and "after" does not; with now 1001 only
									// "after" holds.
									termFulfilled = currentTime <= timestamp;
								} else if (requiredTimeRelation.equals("after")) {
									termFulfilled = currentTime > timestamp;
								} else {
									// Any other pattern leaves the term unfulfilled when
									// assertions are off.
									assert false : 	"Unknown value pattern: "+requiredTimeRelation+" (in a timestamp attribute condition term of status "+status.getStatusID()+")";																
								}
							}
							
							if (termFulfilled == false) {
								// term not fulfilled
								conditionFulfilled = false;
								break;
							}							
						} catch(NumberFormatException nfE){
							assert false: "Invalid condition term of type \"discrete attribute \"";
							conditionFulfilled = false;
							break;
						}						
					}  else if (conditionTerm.getConditionTermType().equals("boolean-attribute")) {
						
						String attributeID = conditionTerm.getValueSpecification();
						
						try {			
							ModuleDataAttributeBoolean booleanAttribute = (ModuleDataAttributeBoolean) item.getAttribute(attributeID);
							boolean actualValue = booleanAttribute.getValue();
							
							String requiredBooleanValue = conditionTerm.getValuePattern();
							boolean termFulfilled = false;
							
							// Only the exact strings "true" and "false" are accepted; anything
							// else leaves the term unfulfilled.
							if (requiredBooleanValue.equals("true")) {
								termFulfilled = actualValue;
							} else if (requiredBooleanValue.equals("false")) {
								termFulfilled = !actualValue;
							} else {
								assert false : 	"Unknown value pattern: "+requiredBooleanValue+" (in a booelan attribute condition term of status "+status.getStatusID()+")";				
							}
							
							if (termFulfilled == false) {
								// term not fulfilled
								conditionFulfilled = false;
								break;
							}							
						} catch(NumberFormatException nfE){
							assert false: "Invalid condition term of type \"discrete attribute \"";
							conditionFulfilled = false;
							break;
						}						
					} else {
						// Any other term type makes the whole condition fail rather than being
						// skipped.
						assert false: "Unknown condition term type: "+conditionTerm.getConditionTermType(); 
						conditionFulfilled = false;
						break;
					}
				} // end for terms in a condition
				
				if (conditionFulfilled) {
					// all terms of the condition fulfilled
					
					return status.getID();
				}
			}	
		}
		// Reached when no status matches, including when the object type has no statuses at all.
		return "MD_STATUS_DEFAULT";
	
	}

	/**
	 * Convenience overload that evaluates the item's status first, so each call runs getStatus
	 * again.
	 */
	public static IIconResource getStatusDependentIconDecoratorForObject(String moduleID, ObjectType objectType, GenericModuleData item){
		return getStatusDependentIconDecoratorForObject(moduleID, objectType, getStatus(objectType, item));
	}
	
	/**
	 * The icon name comes from the object type's status-dependent icon specification; null is
	 * returned when that specification is null, empty, or has no entry for the status.
	 */
	public static IIconResource getStatusDependentIconDecoratorForObject(String moduleID, ObjectType objectType, String status){
		
		
		String iconName =  getIconNameForStatus(objectType.getStatusDependentObjectIcons(), status);		
		if (iconName != null) {
			return new IconResource(moduleID, iconName);
		}
		else {
			return null;
		}
	}
	
	public static IIconResource getStatusDependentIconForAttribute(String moduleID, ObjectType objectType, String attributeID, GenericModuleData item){
		return getStatusDependentIconForAttribute(moduleID, objectType, attributeID,  getStatus(objectType, item));
	}
	
	public static IIconResource getStatusDependentIconForAttribute(String moduleID, ObjectType objectType, String attributeID, String status){
		
		// Only the five attribute kinds below carry a status-dependent icon specification; for any
		// other value, including null, the spec stays null and the method returns null.
		Attribute attribute = objectType.getAttribute(attributeID);
		
		String statusDependantIconSpec = null;
		
		if (attribute instanceof IDAttribute) {
			statusDependantIconSpec = ((IDAttribute)attribute).getStatusDependentIcons();
		}
		else if (attribute instanceof SimpleAttribute) {
			statusDependantIconSpec = ((SimpleAttribute)attribute).getStatusDependentIcons();
		}		
		else if (attribute instanceof LinkedModuleDataAttribute) {
			statusDependantIconSpec = ((LinkedModuleDataAttribute)attribute).getStatusDependentIcons();
		}
		else if (attribute instanceof LinkedFrameDataAttribute) {
			statusDependantIconSpec = ((LinkedFrameDataAttribute)attribute).getStatusDependentIcons();
		}		
		else if (attribute instanceof CalculatedAttribute) {
			statusDependantIconSpec = ((CalculatedAttribute)attribute).getStatusDependentIcons();
		}				
		
		String iconName =  getIconNameForStatus(statusDependantIconSpec, status);		
		if (iconName != null) {
			return new IconResource(moduleID, iconName);
		}
		else {
			return null;
		}		
		
	}	
	
	/**
	 * Builds an IconIf chain from the inside out: with statuses A then B the result is
	 * IconIf(condA, iconA, IconIf(condB, iconB, IconObject())), so the platform shows the icon of
	 * the first status whose condition holds.
	 */
	public static Icon translateStatusDependantIconSpecificationIntoPlatformLanguage(String moduleID, ObjectType objectTypeSpecification, IPropertyDeclarations propertyDeclarations){

	    // The plain IconObject is the innermost else branch, used when no status condition holds.
	    Icon platformIcon = new IconObject();
	    
	    // Walked in reverse so that the first status in the list is tested first, as in getStatus.
	    List<Status> statusesInReverse = new ArrayList<Status>(objectTypeSpecification.getStatusList());
	    Collections.reverse(statusesInReverse);
	    for (Status status : statusesInReverse) {
	        // Reset for every status; once any term refers to a calculated attribute the whole
	        // status is left out of the chain and the icon built so far is kept unchanged.
	        boolean notApplicableForPlatformDueToCalculatedAttributes = false;
	        
	        
	        Collection<com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition> conditionConditionCollection =  new ArrayList<com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition>();
	        
            for (com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Condition conditionSpecification : status.getConditionList()) {
               
                Collection<com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition> termConditionCollection =  new ArrayList<com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition>();
                
                for (com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ConditionTerm term : conditionSpecification.getConditionTermList()) {
                    
                    // This break leaves only the term loop; the check after that loop also leaves
                    // the condition loop.
                    if (objectTypeSpecification.getAttribute(term.getValueSpecification()) instanceof CalculatedAttribute) {
                        notApplicableForPlatformDueToCalculatedAttributes = true;
                        break;
                    }
                    
                    // Stays null for term types other than the three below and when the
                    // enumeration branch hits a NumberFormatException; such terms are dropped from
                    // the conjunction, whereas getStatus fails the condition for an unknown type.
                    com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition termCondition = null;
                    
                    if (term.getConditionTermType().equals("boolean-attribute")) {
                        IRepositoryPropertyTypeID propertyTypeID = propertyDeclarations.createPropertyTypeID(term.getValueSpecification());
                        // Any pattern other than "true" is translated as a comparison with false.
                        IRepositoryData valueSample = term.getValuePattern().equals("true") ? RDTBoolean.getInstance().createData(Boolean.TRUE) : RDTBoolean.getInstance().createData(Boolean.FALSE); 
                        
                        termCondition = new ConditionValuesAreEqual(new ValuePropertyValue(propertyTypeID), new ValueConstantForProperty(propertyTypeID, valueSample));
                        
                    } else if (term.getConditionTermType().equals("enumeration-attribute")) {

						try {
						    IRepositoryPropertyTypeID propertyTypeID = propertyDeclarations.createPropertyTypeID(term.getValueSpecification());

						    // Maps the stored value pattern to the platform's enumeration element
						    // ID.
						    String uniqueEntryID = DiscreteValueHelper.getPlatformEnumerationElementID(term.getValuePattern());
						    
						    ISet_<String> enumerationEntryValues = propertyDeclarations.getEnumerationElementValues(term.getValueSpecification());
							// If that ID is missing from the property's current enumeration
							// values, the comparison is made against a single-choice value created
							// from null instead.
							if (!enumerationEntryValues.contains(uniqueEntryID)) {
								// entry is no longer among the enumeration values
								uniqueEntryID = null;
							} 
						    IRepositoryData valueSample = RDTSingleChoice.getInstance().createData(uniqueEntryID);
						    
						    
						    termCondition = new ConditionValuesAreEqual(new ValuePropertyValue(propertyTypeID), new ValueConstantForProperty(propertyTypeID, valueSample));

						} catch(NumberFormatException nfE){
		                    assert false: "Invalid condition term of type \"discrete attribute \" (Status:  "+status.getStatusID()+")";
						}
                    } else if (term.getConditionTermType().equals("timestamp-attribute")) {
                        IRepositoryPropertyTypeID propertyTypeID = propertyDeclarations.createPropertyTypeID(term.getValueSpecification());
                        IRepositoryDataTypeParameters dataTypeParameters = propertyDeclarations.getPropertyType(term.getValueSpecification()).getRepositoryDataTypeParameters();
                        // The timestamp property must be declared with RDTDateUTC64Bitmsec
                        // parameters; the cast on the next line relies on it.
                        assert dataTypeParameters instanceof RDTDateUTC64Bitmsec.Parameters;
                        boolean withTimeComponent = ((RDTDateUTC64Bitmsec.Parameters)dataTypeParameters).isWithTimeComponent();
                        
                        // "before" becomes (value not null and now < value) or now == value, i.e.
                        // now <= value with an unset value never matching, as in getStatus.
                        if (term.getValuePattern().equals("before")) {
                            
                            termCondition = new ConditionOr(
                                    new com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition[]{
                                            new ConditionAnd(
                                                    new com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition[]{
                                                            new ConditionNot(new ConditionValuesAreEqual(new ValueConstantForProperty(propertyTypeID, RDTDateUTC64Bitmsec.getInstance().createData(null)), new ValuePropertyValue(propertyTypeID))),
                                                            new ConditionValue1IsLowerThanValue2(new ValueNow(withTimeComponent), new ValuePropertyValue(propertyTypeID)),
                                                    }),
                                            new ConditionValuesAreEqual(new ValueNow(withTimeComponent), new ValuePropertyValue(propertyTypeID)),
                                    }
                                 );
                            
                            
                        } else {
                            
                            // Every pattern other than "before", not only "after", becomes value
                            // not null and value < now, i.e. now > value.
                            termCondition = new ConditionAnd(
                                    new com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition[]{
                                            new ConditionNot(new ConditionValuesAreEqual(new ValueConstantForProperty(propertyTypeID, RDTDateUTC64Bitmsec.getInstance().createData(null)), new ValuePropertyValue(propertyTypeID))),
                                            new ConditionValue1IsLowerThanValue2(new ValuePropertyValue(propertyTypeID), new ValueNow(withTimeComponent)),
                                    }
           
                                );

                        }
                        
                    } 
                   
                    if (termCondition != null) {
                        termConditionCollection.add(termCondition);
                    }
                }
                
                if (notApplicableForPlatformDueToCalculatedAttributes) {
                    break;
                }
                
                // The collected term conditions of one specification condition are AND-ed,
                // matching the term handling in getStatus.
                com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition conditionCondition = new ConditionAnd(termConditionCollection.toArray(new com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition[termConditionCollection.size()]));
                conditionConditionCollection.add(conditionCondition);
            }
            
            if (!notApplicableForPlatformDueToCalculatedAttributes) {
                // The conditions of one status are OR-ed, so any one of them selects the status.
                com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition statusCondition = new ConditionOr(conditionConditionCollection.toArray(new com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition[conditionConditionCollection.size()]));
                
                // Reuses the object-level lookup, so the decorator comes from the object type's
                // status-dependent icon specification keyed by getStatusID.
                IIconResource decoratorIcon = getStatusDependentIconDecoratorForObject(moduleID, objectTypeSpecification, status.getStatusID());
                if (decoratorIcon != null) {
                   	// Each status wraps the icon built so far as its else branch, so the first
                   	// status in the list ends up outermost.
                   	platformIcon = new IconIf(statusCondition, new IconObjectWithStatusDecorator(status.getStatusID(), new ModuleStreamResource(decoratorIcon)), platformIcon);
                }
                else {
                	// A status without a configured icon still gets its own branch, showing the
                	// plain object icon instead of falling through to later statuses.
                	platformIcon = new IconIf(statusCondition, new IconObject(), platformIcon);

                }
                
                
            }
	    }
	    
	    
	    return platformIcon;
	    
	}
	
	/**
	 * Parses a specification such as "OPEN:open.png;DONE:done.png": entries are split on ';' and
	 * each on ':', and the first entry whose left side equals status returns its right side, so
	 * DONE yields done.png. The limit -1 keeps empty parts, so "OPEN:" yields an empty icon name,
	 * while an entry with no colon or with several is skipped when assertions are off.
	 */
	private static String getIconNameForStatus(String statusDependentIconsSpecification, String status) {
		
		if ((statusDependentIconsSpecification != null) && (statusDependentIconsSpecification.length() != 0)) {

			String[] statuses = statusDependentIconsSpecification.split(";");
					
			for (String statusDefinition : statuses) {
				
				String[] statusIconDefinition  = statusDefinition.split(":",-1);
				
				assert statusIconDefinition.length == 2 : "Invalid Status-Dependent Icon Definition: " + statusDependentIconsSpecification;

				if (statusIconDefinition.length == 2 && statusIconDefinition[0].equals(status)) { 
					return statusIconDefinition[1];
				}	
			}
		}
		// Returned for a null or empty specification, a null status, or when no entry matches.
		return null;
		
	}

}
