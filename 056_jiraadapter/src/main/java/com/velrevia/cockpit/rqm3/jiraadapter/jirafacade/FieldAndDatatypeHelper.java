/*
 * Holds two fixed lookup tables for the JIRA adapter and has no methods; callers read the public
 * static finals directly, and both are built once when the class loads. ALLOWED_MAPPINGS pairs
 * each supported Cockpit data type with the set of integer field-type IDs it may be mapped to. A
 * mapping check is a lookup by CockpitDataTypeReference followed by a contains test on the
 * returned ID set. ID 4 appears in every set except RDTFile's, whose only ID is 1000, and
 * RDTFreeText allows 4 alone. QC_SYSTEM_FIELDS is a separate set of five field names.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade;

import com.velrevia.cockpit.rqm3.jiraadapter.configuration.CockpitDataTypeReference;
import com.velrevia.lib.java.New;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.Entry_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.repository.lib.high.registration.data.lib.RDTBoolean;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDateUTC64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFloat64BitIEEE754;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger32Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger64Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTMultipleChoice;
import com.velrevia.repository.lib.high.registration.data.lib.RDTSingleChoice;
import com.velrevia.repository.lib.high.registration.data.lib.RDTURL;

import java.util.Set;

/**
 * ALLOWED_MAPPINGS has thirteen entries: twelve Property data types and one LinkedAttribute key
 * whose data type ID is null. Keys are compared with
 * CockpitDataTypeReference.REFERENCES_EQUAL_DATATYPES_HASHER, not equals, so a lookup key only has
 * to match under that hasher. The entry collection and each value set use IHasher_.EQUALS_HASHER.
 * The raw HashMap_ and HashSet_ are cast to the generic types, which is why rawtypes and unchecked
 * warnings are suppressed. Example: RDTInteger32Bit maps to {0, 2, 3, 4}, which lacks 7, while
 * RDTBoolean maps to {3, 4, 7, 8}, which contains it.
 */
public class FieldAndDatatypeHelper {

	/**
	 * Maps from the data type to the IDs of the possible JIRA/COCKPIT field types
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static final IMap_<CockpitDataTypeReference,ISet_<Integer>> ALLOWED_MAPPINGS
		=  (IMap_) new HashMap_(
			(ICollection_) new HashSet_(
				New.hashSet(new IEntry_[] {
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTDisplayName.DATA_TYPE_ID),
						new HashSet_(
							New.hashSet(new Integer[] {
									Integer.valueOf(3),
									Integer.valueOf(4)
								}), 
							IHasher_.EQUALS_HASHER 
						)
					),
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTFreeString.DATA_TYPE_ID),
						new HashSet_(
								New.hashSet(new Integer[] {
										Integer.valueOf(3),
										Integer.valueOf(4)
									}), 
								IHasher_.EQUALS_HASHER 
							)
					),
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTFreeText.DATA_TYPE_ID),
						new HashSet_(
							New.hashSet(
									Integer.valueOf(4)
								), 
							IHasher_.EQUALS_HASHER 
						)
					),
					
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTFloat64BitIEEE754.DATA_TYPE_ID),
						new HashSet_(
							New.hashSet(new Integer[] {
									Integer.valueOf(3),
									Integer.valueOf(4),
									Integer.valueOf(2)
								}), 
							IHasher_.EQUALS_HASHER 
						)
					),
			
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTInteger32Bit.DATA_TYPE_ID),
						new HashSet_(
							New.hashSet(new Integer[] {
									Integer.valueOf(3),
									Integer.valueOf(4),
									Integer.valueOf(2),
									Integer.valueOf(0)
								}), 
							IHasher_.EQUALS_HASHER 
						)
					),
							
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTInteger64Bit.DATA_TYPE_ID),
						new HashSet_(
								New.hashSet(new Integer[] {
										Integer.valueOf(3),
										Integer.valueOf(4),
										Integer.valueOf(2),
										Integer.valueOf(0)
									}), 
								IHasher_.EQUALS_HASHER 
							)
					),
			
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTBoolean.DATA_TYPE_ID),
						new HashSet_(
							New.hashSet(new Integer[] {
									Integer.valueOf(3),
									Integer.valueOf(4),
									Integer.valueOf(7),
									Integer.valueOf(8)
								}), 
							IHasher_.EQUALS_HASHER 
						)
					),
			
			
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTSingleChoice.DATA_TYPE_ID),
						new HashSet_(
								New.hashSet(new Integer[] {
										Integer.valueOf(3),
										Integer.valueOf(4),
										Integer.valueOf(7),
										Integer.valueOf(8)
									}), 
								IHasher_.EQUALS_HASHER 
							)
					),
			
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTMultipleChoice.DATA_TYPE_ID),
						new HashSet_(
								New.hashSet(new Integer[] {
										Integer.valueOf(3),
										Integer.valueOf(4)
									}), 
								IHasher_.EQUALS_HASHER 
							)
					),
					
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTDateUTC64Bitmsec.DATA_TYPE_ID),
						new HashSet_(
								New.hashSet(new Integer[] {
										Integer.valueOf(3),
										Integer.valueOf(4),
										Integer.valueOf(5),
										Integer.valueOf(25)
									}), 
								IHasher_.EQUALS_HASHER 
							)
					),

					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTURL.DATA_TYPE_ID),
						new HashSet_(
								New.hashSet(new Integer[] {
										Integer.valueOf(3),
										Integer.valueOf(4)
									}), 
								IHasher_.EQUALS_HASHER 
							)
					),	
					
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.LinkedAttribute,null),
						new HashSet_(
								New.hashSet(new Integer[] {
										Integer.valueOf(3),
										Integer.valueOf(4),
										Integer.valueOf(7),
										Integer.valueOf(8)
									}), 
								IHasher_.EQUALS_HASHER 
							)
					),
			
					new Entry_(
						new CockpitDataTypeReference(CockpitDataTypeReference.DataTypeType.Property,RDTFile.DATA_TYPE_ID), 
						new HashSet_(
								New.hashSet(Integer.valueOf(1000)), 
								IHasher_.EQUALS_HASHER 
							)
					)
					}), 
				IHasher_.EQUALS_HASHER 					// Hasher for entries
			), 
			CockpitDataTypeReference.REFERENCES_EQUAL_DATATYPES_HASHER	// Hasher for maps keys
		); 
	
	/**
	 * Five fixed field-name strings, not tied to any data type and independent of
	 * ALLOWED_MAPPINGS. Being a java.util.Set, it serves membership tests through contains.
	 * Changing the recognised names means editing this array.
	 */
	public final static Set<String> QC_SYSTEM_FIELDS =
		New.hashSet(new String[]{"RQ_TYPE_ID","RQ_REQ_DATE","RQ_REQ_TIME","RQ_TARGET_REL","RQ_TARGET_RCYC"});
}
