/*
 * Builds repository type IDs (module, object, attribute set, property, relation, contribution role
 * and data type) from cockpit string type IDs, all inside a namespace fixed by a module ID and a
 * repository module ID. The constructor finds or creates one cache object per (moduleID,
 * repositoryModuleID) pair in a static map, so every instance built for the same pair shares its
 * namespace, module type ID and cached results. Most public create methods look in one of that
 * cache's maps, build the ID through the private or low-level helpers on a miss, and store the
 * result. Dotted cockpit IDs are handled in one of three ways: reduced to their last segment for
 * real types and properties, split into a chain of subtypes for relations, or flattened with
 * underscores into one segment for abstract super types. A separate static lookup maps a fixed set
 * of frame cockpit type IDs to predefined object type IDs.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter.helper;

import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.lib.stringtools.StringPairKey;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.cockpit.interFace.declaration.frame.ModuleIDNameSpace;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modules.COTIDsModuleData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.plan.COTIDsPlan;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportOutputtemplate;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplate;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplateFolder;
import com.velrevia.repository.cockpit.interFace.declaration.frame.section.COTIDsSection;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholder;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholderRole;
import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.declaration.data.item.IDNameSpace;
import com.velrevia.repository.lib.high.declaration.type.attributeset.RepositoryAttributeSetTypeID;
import com.velrevia.repository.lib.high.declaration.type.module.RepositoryModuleTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.declaration.type.property.RepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.BaseRepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relation.RepositoryRelationTypeID;
import com.velrevia.repository.lib.high.declaration.type.relationcontribution.RepositoryRelationContributionRoleID;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class creates the RepositoryIDs for simple IDs.
 */
public class RepositoryIDCreator {
	
	/**
	 * Returns the text after the last dot, so "a.b.task" gives "task", an ID without a dot comes
	 * back unchanged, and a trailing dot as in "a." gives "". A null argument throws a
	 * NullPointerException at indexOf.
	 */
	public static String getCoreTypeID(String fullCockpitTypeID){
		String coreTypeID = fullCockpitTypeID;
		if (coreTypeID.indexOf(".") != -1) {
			coreTypeID = coreTypeID.substring(coreTypeID.lastIndexOf(".") + 1);
		}
		
		return coreTypeID;
	}
	
	/**
	 * Per-namespace state shared by all instances created for the same ID pair. Each map is named
	 * after the create method it serves and that method's parameter types. One-key maps go from
	 * the string argument to the result. Two-key maps go from the first key to an inner HashMap
	 * keyed by the second. No entry is removed anywhere in this class, so the maps only grow.
	 */
	private static class IDCacheForNameSpace {
		/**
		 * Set once in the constructor from moduleID and used as the namespace for every ID this
		 * instance builds.
		 */
		public IDNameSpace moduleIDNameSpace = null;
		public IRepositoryModuleTypeID moduleTypeID = null;
		
		/**
		 * Raw HashMaps, so every read in this class casts its result back to the expected ID type.
		 */
		public HashMap createRepositoryModuleTypeID_String = new HashMap();
		public HashMap createRepositoryAttributeSetTypeID_RepositoryObjectTypeID_String = new HashMap();

		public HashMap createStringIDForAbstractContainerType_String = new HashMap();
		public HashMap createStringIDForInvisibleContainerType_String_String = new HashMap();
		public HashMap createStringIDForAbstractNaturalOrderSuperType_String = new HashMap();
		public HashMap createStringIDForAbstractSubsetSuperType_String = new HashMap();

		public HashMap createObjectTypeIDForRealType_String = new HashMap();
		public HashMap createObjectTypeIDForAbstractContainerType_String = new HashMap();
		public HashMap createObjectTypeIDForAbstractNaturalOrderSuperType_String = new HashMap();
		public HashMap createObjectTypeIDForAbstractSubsetSuperType_String = new HashMap();

		public HashMap createObjectTypeIDForInvisibleContainerType_String_String = new HashMap();
		public HashMap createRelationTypeID_String = new HashMap();
		public HashMap createRelationContributionRoleID_String_String = new HashMap();
		public HashMap createPropertyTypeIDForAttribute_RepositoryObjectTypeID_String = new HashMap();
		public HashMap createDataTypeIDForDiscreteAttribute_RepositoryObjectTypeID_String = new HashMap();
	}
	
	/**
	 * Joins a prefix to the flattened cockpit ID in the abstract super type strings.
	 */
	private static final String SEPARATOR = "_";
	
	private static final String ABSTRACT_NATURALORDERSUPERTYPE_PREFIX = "abstract_natural_order_super_type_for";
	private static final String ABSTRACT_SUBSETSUPERTYPE_PREFIX = "abstract_subset_super_type_for";

	/**
	 * A null result is treated as a cache miss by every caller. Stored values are always freshly
	 * built IDs or strings.
	 */
	private static Object readFromResultCache(HashMap cache, Object key) {
		return cache.get(key);
	}

	private static void addToResultCache(HashMap cache, Object key, Object value) {
		cache.put(key, value);
	}

	/**
	 * Two-level lookup. The result is null when either the outer key or the inner key is missing.
	 */
	private static Object readFromResultCache(HashMap cache, Object rostID, Object key) {
		Object result = null;

		HashMap postIDCache = (HashMap) cache.get(rostID);
		if (postIDCache != null) {
			result = postIDCache.get(key);
		}

		return result;
	}

	/**
	 * Creates the inner map on the first store for an outer key, then puts the value into it.
	 */
	private static void addToResultCache(HashMap cache, Object rostID, Object key, Object value) {
		HashMap postIDCache = (HashMap) cache.get(rostID);
		if (postIDCache == null) {
			postIDCache = new HashMap();
			cache.put(rostID, postIDCache);
		}
		postIDCache.put(key, value);
	}


	
	/**
	 * Static, so it outlives instances and is shared by all of them. Keyed by a StringPairKey of
	 * the two constructor arguments.
	 */
	private static HashMap globalNameSpaceIDCache = new HashMap();	
	private IDCacheForNameSpace nameSpaceIDCache;
	

	
	/**
	 * The asserts reject dotted IDs only when assertions are enabled. An entry is reused whenever
	 * the map finds an equal StringPairKey. Only the first instance for a pair builds the
	 * ModuleIDNameSpace and RepositoryModuleTypeID.
	 */
	public RepositoryIDCreator(String moduleID, String repositoryModuleID) {
		assert(moduleID.indexOf(".") == -1);
		assert(repositoryModuleID.indexOf(".") == -1);
		
		StringPairKey cacheKey = new StringPairKey(moduleID, repositoryModuleID);
		
		nameSpaceIDCache = (IDCacheForNameSpace) globalNameSpaceIDCache.get(cacheKey);
		if(nameSpaceIDCache == null) {
			nameSpaceIDCache = new IDCacheForNameSpace();
			
			nameSpaceIDCache.moduleIDNameSpace = new ModuleIDNameSpace(new KeySegment(moduleID));
			nameSpaceIDCache.moduleTypeID = new RepositoryModuleTypeID(nameSpaceIDCache.moduleIDNameSpace, new KeySegment(repositoryModuleID));
			
			globalNameSpaceIDCache.put(cacheKey, nameSpaceIDCache);
		}
	}

	/**
	 * Returns the module type ID built by the first constructor call for this ID pair, not a new
	 * object.
	 */
	public IRepositoryModuleTypeID createRepositoryModuleTypeID() {
		return nameSpaceIDCache.moduleTypeID;
	}

	/**
	 * Builds a module type ID for another repository module inside this instance's namespace,
	 * cached per repositoryModuleID string.
	 */
	public IRepositoryModuleTypeID createRepositoryModuleTypeID(String repositoryModuleID) {
		IRepositoryModuleTypeID id = (IRepositoryModuleTypeID) readFromResultCache(nameSpaceIDCache.createRepositoryModuleTypeID_String, repositoryModuleID);
		if (id == null) {
			id = new RepositoryModuleTypeID(nameSpaceIDCache.moduleIDNameSpace, new KeySegment(repositoryModuleID));
			addToResultCache(nameSpaceIDCache.createRepositoryModuleTypeID_String, repositoryModuleID, id);
		}

		return id;
	}
	
	
	/**** RepositoryObjectTypeID ****/
	public RepositoryObjectTypeID createRepositoryObjectTypeID(RepositoryObjectTypeID superTypeID, String objectTypeID) {
		// Not cached. Each call asks superTypeID for a new subtype in this namespace. The dot
		// check holds only with assertions enabled.
		assert(objectTypeID.indexOf(".") == -1);
		return superTypeID.createSubTypeID(nameSpaceIDCache.moduleIDNameSpace, new KeySegment(objectTypeID));
	}

	/**** IRepositoryAttributeSetTypeID ****/
	public IRepositoryAttributeSetTypeID createRepositoryAttributeSetTypeID(RepositoryObjectTypeID objectTypeID, String attributeSetTypeID) {
		assert(attributeSetTypeID.indexOf(".") == -1);

		// The key is the canonical string rather than the ID object, so two distinct but
		// equal-looking object type IDs share one cache entry.
		Object o1 = objectTypeID.toCanonicalString();
		Object o2 = attributeSetTypeID;
		Object r = readFromResultCache(nameSpaceIDCache.createRepositoryAttributeSetTypeID_RepositoryObjectTypeID_String, o1, o2);
		if(r==null) {
			r = new RepositoryAttributeSetTypeID(objectTypeID, new KeySegment(attributeSetTypeID));
			addToResultCache(nameSpaceIDCache.createRepositoryAttributeSetTypeID_RepositoryObjectTypeID_String, o1, o2, r);
		}
		
		return (IRepositoryAttributeSetTypeID) r;
	}
	
	/**** IRepositoryPropertyTypeID ****/
	private IRepositoryPropertyTypeID createRepositoryPropertyTypeID(RepositoryObjectTypeID objectTypeID, String propertyTypeID) {
		// Not cached here. createPropertyTypeIDForAttribute is the caching entry point and strips
		// dots before calling this.
		assert(propertyTypeID.indexOf(".") == -1);
		return new RepositoryPropertyTypeID(objectTypeID, new KeySegment(propertyTypeID));
	}
	
	/**** IRepositoryRelationTypeID ****/
	public RepositoryRelationTypeID createRepositoryRelationTypeID(RepositoryRelationTypeID superTypeRelationTypeID, String relationTypeID) {
		// Not cached. A single segment is appended under the given super type in this namespace.
		assert(relationTypeID.indexOf(".") == -1);
		return superTypeRelationTypeID.createSubTypeID(nameSpaceIDCache.moduleIDNameSpace, new KeySegment(relationTypeID));
	}

	public IRepositoryRelationContributionRoleID createRepositoryRelationContributionRoleID(RepositoryRelationTypeID relationTypeID, String relationContributionRoleID) {
		// Not cached. The role is attached directly to the given relation type.
		assert(relationContributionRoleID.indexOf(".") == -1);
		return  new RepositoryRelationContributionRoleID(relationTypeID, new KeySegment(relationContributionRoleID));
	}
	
	/**** IRepositoryDataTypeID ****/
	private IRepositoryDataTypeID createRepositoryDataTypeID(RepositoryObjectTypeID objectTypeID, String attributeID) {
		// Builds the data type ID in this namespace, scoped by objectTypeID and keyed by
		// attributeID.
		return new RepositoryDataTypeID(nameSpaceIDCache.moduleIDNameSpace, objectTypeID, new KeySegment(attributeID));
	}


	
	/**
	 * Flattens the cockpit ID into one segment: "a.b" gives
	 * "abstract_natural_order_super_type_for_a_b". Because dots become underscores, "a.b" and
	 * "a_b" give the same string.
	 */
	public String createStringIDForAbstractNaturalOrderSuperType(String cockpitTypeID) {
		String result = (String) readFromResultCache(nameSpaceIDCache.createStringIDForAbstractNaturalOrderSuperType_String, cockpitTypeID);
		if (result == null) {
			result = new StringBuilder().append(ABSTRACT_NATURALORDERSUPERTYPE_PREFIX).append(SEPARATOR).append(cockpitTypeID.replace('.', '_')).toString();
			addToResultCache(nameSpaceIDCache.createStringIDForAbstractNaturalOrderSuperType_String, cockpitTypeID, result);
		}
		
		return result;
	}
	
	/**
	 * Same flattening with the subset prefix: "a.b" gives "abstract_subset_super_type_for_a_b".
	 */
	public String createStringIDForAbstractSubsetSuperType(String cockpitTypeID) {
		String result = (String) readFromResultCache(nameSpaceIDCache.createStringIDForAbstractSubsetSuperType_String, cockpitTypeID);
		if (result == null) {
			result = new StringBuilder().append(ABSTRACT_SUBSETSUPERTYPE_PREFIX).append(SEPARATOR).append(cockpitTypeID.replace('.', '_')).toString();
			addToResultCache(nameSpaceIDCache.createStringIDForAbstractSubsetSuperType_String, cockpitTypeID, result);
		}
		
		return result;
	}
	
	
	/**
	 * Makes a subtype of COTIDsModuleData.OBJECT_TYPE_ID named only by the last segment, so
	 * "x.task" gives segment "task". "y.task" is cached separately but built from the same
	 * segment.
	 */
	public RepositoryObjectTypeID createObjectTypeIDForRealType(String cockpitTypeID) {
		RepositoryObjectTypeID result = (RepositoryObjectTypeID) readFromResultCache(nameSpaceIDCache.createObjectTypeIDForRealType_String, cockpitTypeID);
		if (result == null) {
			result = createRepositoryObjectTypeID(COTIDsModuleData.OBJECT_TYPE_ID, getCoreTypeID(cockpitTypeID));
			addToResultCache(nameSpaceIDCache.createObjectTypeIDForRealType_String, cockpitTypeID, result);
		}
		
		return result;
	}
	
	/**
	 * The flattened string contains no dots, which keeps the assertion in
	 * createRepositoryObjectTypeID satisfied for dotted cockpit IDs.
	 */
	public RepositoryObjectTypeID createObjectTypeIDForAbstractNaturalOrderSuperType(String cockpitTypeID) {
		RepositoryObjectTypeID result = (RepositoryObjectTypeID) readFromResultCache(nameSpaceIDCache.createObjectTypeIDForAbstractNaturalOrderSuperType_String, cockpitTypeID);
		if (result == null) {
			result = createRepositoryObjectTypeID(COTIDsModuleData.OBJECT_TYPE_ID, createStringIDForAbstractNaturalOrderSuperType(cockpitTypeID));
			addToResultCache(nameSpaceIDCache.createObjectTypeIDForAbstractNaturalOrderSuperType_String, cockpitTypeID, result);
		}
		
		return result;
	}
	
	/**
	 * Same as the natural-order variant, using the subset flattening and its own cache map.
	 */
	public RepositoryObjectTypeID createObjectTypeIDForAbstractSubsetSuperType(String cockpitTypeID) {
		RepositoryObjectTypeID result = (RepositoryObjectTypeID) readFromResultCache(nameSpaceIDCache.createObjectTypeIDForAbstractSubsetSuperType_String, cockpitTypeID);
		if (result == null) {
			result = createRepositoryObjectTypeID(COTIDsModuleData.OBJECT_TYPE_ID, createStringIDForAbstractSubsetSuperType(cockpitTypeID));
			addToResultCache(nameSpaceIDCache.createObjectTypeIDForAbstractSubsetSuperType_String, cockpitTypeID, result);
		}
		
		return result;
	}
	
	
	/**
	 * Starts from BaseRepositoryRelationTypeID.RELATION_TYPE_ID and nests one subtype per part
	 * from splitting on '.'. For example, "a.b" gives base, then a, then b. This cache map is
	 * shared with the two-argument overload, so whichever overload first handles a given link ID
	 * decides the cached result for both.
	 */
	public RepositoryRelationTypeID createRelationTypeID(String cockpitLinkTypeID) {
		RepositoryRelationTypeID result = (RepositoryRelationTypeID) readFromResultCache(nameSpaceIDCache.createRelationTypeID_String, cockpitLinkTypeID);
		if (result == null) {
			result = BaseRepositoryRelationTypeID.RELATION_TYPE_ID;
			
			ArrayList parts = StringUtil.split(cockpitLinkTypeID, '.'); 
			
			for (Iterator iterator = parts.iterator(); iterator.hasNext();) {
				String nextPart = (String) iterator.next();
				result = createRepositoryRelationTypeID(result, nextPart);
			}
			
			addToResultCache(nameSpaceIDCache.createRelationTypeID_String, cockpitLinkTypeID, result);
		}
		
		return result;
	}

	/**
	 * The cache key ignores superRelationTypeID. A link ID already cached, from either overload
	 * and under any super type, is returned as is. On a miss the whole link ID becomes one
	 * segment, so it must contain no dot.
	 */
	public RepositoryRelationTypeID createRelationTypeID(RepositoryRelationTypeID superRelationTypeID, String cockpitLinkTypeID) {
		RepositoryRelationTypeID result = (RepositoryRelationTypeID) readFromResultCache(nameSpaceIDCache.createRelationTypeID_String, cockpitLinkTypeID);
		if (result == null) {
			result = createRepositoryRelationTypeID(superRelationTypeID, cockpitLinkTypeID);
			addToResultCache(nameSpaceIDCache.createRelationTypeID_String, cockpitLinkTypeID, result);
		}
		
		return result;
	}

	/**
	 * Cached per (link ID, role) pair. The relation type comes from the dotted-chain overload.
	 */
	public IRepositoryRelationContributionRoleID createRelationContributionRoleID(String cockpitLinkTypeID, String roleID) {
		Object o1 = cockpitLinkTypeID;
		Object o2 = roleID;
		IRepositoryRelationContributionRoleID id = (IRepositoryRelationContributionRoleID) readFromResultCache(nameSpaceIDCache.createRelationContributionRoleID_String_String, o1, o2);
		if(id==null) {
			id = createRepositoryRelationContributionRoleID(createRelationTypeID(cockpitLinkTypeID), roleID);
			addToResultCache(nameSpaceIDCache.createRelationContributionRoleID_String_String, o1, o2, id);
		}
		
		return id;
	}

	/**
	 * Shares its cache map with the two-argument overload and uses the same key. A pair already
	 * cached by either overload is returned regardless of superRelationTypeID.
	 */
	public IRepositoryRelationContributionRoleID createRelationContributionRoleID(RepositoryRelationTypeID superRelationTypeID, String cockpitLinkTypeID, String roleID) {
		Object o1 = cockpitLinkTypeID;
		Object o2 = roleID;
		IRepositoryRelationContributionRoleID id = (IRepositoryRelationContributionRoleID) readFromResultCache(nameSpaceIDCache.createRelationContributionRoleID_String_String, o1, o2);
		if(id==null) {
			id = createRepositoryRelationContributionRoleID(createRelationTypeID(superRelationTypeID, cockpitLinkTypeID), roleID);
			addToResultCache(nameSpaceIDCache.createRelationContributionRoleID_String_String, o1, o2, id);
		}
		
		return id;
	}
	
	public IRepositoryPropertyTypeID createPropertyTypeIDForAttribute(RepositoryObjectTypeID objectTypeID, String attributeID) {
		// The cache key is the object type's canonical string plus the full attributeID. The
		// property segment is only the last dotted part, so "p.q.name" gives "name".
		Object o1 = objectTypeID.toCanonicalString();
		Object o2 = attributeID;
		IRepositoryPropertyTypeID id = (IRepositoryPropertyTypeID) readFromResultCache(nameSpaceIDCache.createPropertyTypeIDForAttribute_RepositoryObjectTypeID_String, o1, o2);
		if (id == null) {
			id = createRepositoryPropertyTypeID(objectTypeID, getCoreTypeID(attributeID));
			addToResultCache(nameSpaceIDCache.createPropertyTypeIDForAttribute_RepositoryObjectTypeID_String, o1, o2, id);
		}
		
		return id;
	}	
	
	/**
	 * Matches exact strings only and returns null for any other ID. Two IDs are compared as
	 * literals and three through FrameDataTypeIDs constants. A null argument throws a
	 * NullPointerException at the first equals.
	 */
	public static IRepositoryObjectTypeID getRepositoryObjectTypeIDForFrameCockpitTypeID(String cockpitTypeID) {
		if (cockpitTypeID.equals("frame.project")) {
			return COTIDsProject.OBJECT_TYPE_ID;
		} else if(cockpitTypeID.equals("com.velrevia.cockpit.section")) {
			return COTIDsSection.OBJECT_TYPE_ID;
		} else if(cockpitTypeID.equals("com.velrevia.cockpit.plan")) {
			return COTIDsPlan.OBJECT_TYPE_ID;
		} else if(cockpitTypeID.equals("com.velrevia.cockpit.uniqueelement")) {
			return COTIDsModelElement.OBJECT_TYPE_ID;
		} else if(cockpitTypeID.equals("com.velrevia.cockpit.stakeholder")) {
			return COTIDsStakeholder.OBJECT_TYPE_ID;
		} else if(cockpitTypeID.equals("com.velrevia.cockpit.stakeholderrole")) {
			return COTIDsStakeholderRole.OBJECT_TYPE_ID;
		} else if (cockpitTypeID.equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER)) {
			return COTIDsReportTemplateFolder.OBJECT_TYPE_ID;
		} else if (cockpitTypeID.equals(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE)) {
			return COTIDsReportTemplate.OBJECT_TYPE_ID;
		} else if (cockpitTypeID.equals(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE)) {
			return COTIDsReportOutputtemplate.OBJECT_TYPE_ID;
		} else {
			return null;
		}
	}
}
