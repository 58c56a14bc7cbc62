/*
 * Turns each IDatatype integer code into an enum constant and back. getValue returns the code, and
 * getEnumByValue scans values() in order and answers the first constant with that code, or null
 * when none has it.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace;

public enum EDatatype implements IDatatype {

	LONG(IDatatype.LONG_VALUE),
	ULONG(IDatatype.ULONG_VALUE),
	FLOAT(IDatatype.FLOAT_VALUE),
	STRING(IDatatype.STRING_VALUE),
	MEMO(IDatatype.MEMO_VALUE),
	DATE(IDatatype.DATE_VALUE),
	TIMESTAMP(IDatatype.TIMESTAMP_VALUE),
	TREENODE(IDatatype.TREENODE_VALUE),
	USER_LIST(IDatatype.USER_LIST_VALUE),
	TESTSET_LIST(IDatatype.TESTSET_LIST_VALUE),
	HOST_LIST(IDatatype.HOST_LIST_VALUE),
	SUBJECT_TREENODE(IDatatype.SUBJECT_TREENODE_VALUE),
	TESTSET_FOLDER(IDatatype.TESTSET_FOLDER_VALUE),
	REQUIREMENT_TREENODE(IDatatype.REQUIREMENT_TREENODE_VALUE),
	REQUIREMENT_TYPE_ID(IDatatype.REQUIREMENT_TYPE_ID_VALUE),
	RELEASE_SINGLE_TREENODE(IDatatype.RELEASE_SINGLE_TREENODE_VALUE),
	RELEASE_MULTI_TREENODE(IDatatype.RELEASE_MULTI_TREENODE_VALUE),
	RELEASECYCLE_SINGLE_TREENODE(IDatatype.RELEASECYCLE_SINGLE_TREENODE_VALUE),
	RELEASECYCLE_MULTI_TREENODE(IDatatype.RELEASECYCLE_MULTI_TREENODE_VALUE),
	APPLICATION_ENTITY_FOLDER(IDatatype.APPLICATION_ENTITY_FOLDER_VALUE),
	CHANGE_ENTITY_FOLDER(IDatatype.CHANGE_ENTITY_FOLDER_VALUE),
	DataType_SINGLE_TREENODE(IDatatype.DataType_SINGLE_TREENODE_VALUE),
	DataType_MULTI_TREENODE(IDatatype.DataType_MULTI_TREENODE_VALUE),
	BASELINES(IDatatype.BASELINES_VALUE),
	TEST_CLASS(IDatatype.TEST_CLASS_VALUE),
	DATETIME(IDatatype.DATETIME_VALUE),
	RESOURCE_FOLDER(IDatatype.RESOURCE_FOLDER_VALUE),
	/**
	 * ATTACHMENT maps to code 1000, outside the run 0 to 26 used by the other constants.
	 */
	ATTACHMENT(IDatatype.ATTACHMENT_VALUE);

	/**
	 * Only the constructor assigns it, one code per constant.
	 */
	private int value;

	private EDatatype(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * For example, 8 matches USER_LIST, while 27 matches no constant, so the loop ends and null is
	 * returned, which callers must handle.
	 */
	public static EDatatype getEnumByValue(int value) {
		for (EDatatype eDatatype : EDatatype.values()) {
			if (eDatatype.value == value) {
				return eDatatype;
			}
		}
		return null;
	}
}
