/*
 * Maps a data value to a Record and back, using null as the Record for a null value.
 * encodeIntoRecord asks the concrete data type whether the value counts as null and only then
 * creates a record through the factory and fills it; decodeFromRecord reverses this by building
 * the type's null element when the record is null.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.IDataType;

public class RecordCoDecForData {

	public interface IRecordFactory {
		public Record createRecord();
	}
	
	
	public static Record encodeIntoRecord(IDataType dataType, Object data, IRecordFactory recordFactory){
	
		final Record nestedAttributeTypeRecord;			
		
		final IDataType concreteDataType = dataType.getConcreteDataType();
		
		if(concreteDataType.isNull(data)){
			nestedAttributeTypeRecord = null;
		}else{
			nestedAttributeTypeRecord = recordFactory.createRecord();
			nestedAttributeTypeRecord.encodeNonNullData(dataType, data);
		}
		return nestedAttributeTypeRecord;
	}
	
	
	
	public static Object decodeFromRecord(IDataType dataType, Record nestedAttributeTypeRecord)
			throws EXDataCreationFailed {

		final Object data;

		if (nestedAttributeTypeRecord == null) {
			data = dataType.createNullDataElement();
		} else {
			data = nestedAttributeTypeRecord.decodeNonNullData(dataType);
		}
		return data;
	}


}
