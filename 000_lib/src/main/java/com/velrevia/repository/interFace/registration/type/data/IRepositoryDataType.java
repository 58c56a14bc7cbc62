package com.velrevia.repository.interFace.registration.type.data;

import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.DataValidationException;
import com.velrevia.repository.lib.high.registration.data.lib.exceptions.EXValueInvalid;

/**
 * A data type of the repository: it creates, normalises ("snaps") and checks the values of the
 * properties declared with it.
 */
public interface IRepositoryDataType {

	IRepositoryDataTypeID getRepositoryDataTypeID();

	IRepositoryDataEqualComparator getEqualComparator();

	/**
	 * Checks the value against the parameters without changing it.
	 */
	void checkData(IRepositoryData data, IRepositoryDataTypeParameters parameters) throws DataValidationException;

	/**
	 * Normalises the value as the parameters ask (e.g. cuts the time off a date) and checks it.
	 */
	void snapAndCheckData(IRepositoryData data, IRepositoryDataTypeParameters parameters) throws AbstractRepositoryDataType.EXValueNotSet, EXValueInvalid;

	/**
	 * The codec data type of the values (IRepositoryData) of this type for the parameters. With
	 * portable loading, a value that cannot be read or does not fit the parameters is read as not
	 * set and told to the InterpretationMessageCollector; without, reading it fails.
	 */
	IDataType getDataTypeOfRepositoryData(IRepositoryDataTypeParameters parameters, boolean withPortableLoading);
}
