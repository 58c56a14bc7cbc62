package com.velrevia.lib.eclipse.transfer;

import com.velrevia.lib.codec.data.IDataType;

/**
 * Transfers data of one data type, given when the agent is created, in its canonical string form.
 */
public class SerializableDataTypeTransferAgentWithFixDataType extends SerializableDataTypeTransferAgentWithVariableDataType {

	public SerializableDataTypeTransferAgentWithFixDataType(String transferID, IDataType dataType) {
		super(transferID);
		super.setDataType(dataType);
	}

	public void setDataType(IDataType dataType) {
		throw new UnsupportedOperationException("The data type of " + getTypeName() + " is fixed"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
