package com.velrevia.repository.lib.high.declaration.type.object;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.lib.high.declaration.type.attributeset.RepositoryAttributeSetTypeID;

/**
 * The attribute sets the base object type declares.
 */
public final class BaseRepositoryObjectTypeAttributeSetTypes {

	/**
	 * The attribute sets whose properties the sub types declare themselves, each type its own.
	 */
	public static final class NonInherited {

		/**
		 * The attribute set holding the properties that identify an object.
		 */
		public static final IRepositoryAttributeSetTypeID ID_ID = new RepositoryAttributeSetTypeID(BaseRepositoryObjectTypeID.OBJECT_TYPE_ID, new KeySegment("id"));

		private NonInherited() {
		}
	}

	private BaseRepositoryObjectTypeAttributeSetTypes() {
	}
}
