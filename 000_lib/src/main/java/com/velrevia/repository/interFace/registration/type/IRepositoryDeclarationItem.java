package com.velrevia.repository.interFace.registration.type;

import com.velrevia.lib.java.collections.IHasher_;

/**
 * A registered type of a repository type manager: a module, object, attribute set, property,
 * relation or relation contribution type.
 */
public interface IRepositoryDeclarationItem {

	/**
	 * Two items are equal when they are of the same kind and have the same ID.
	 */
	IHasher_<IRepositoryDeclarationItem> EQUAL_ID_HASHER = new IHasher_<IRepositoryDeclarationItem>() {
		@Override
		public int getHashCode(final IRepositoryDeclarationItem item) {
			return item.getCanonicalDeclarationItemID().hashCode();
		}

		@Override
		public boolean isEqual(final IRepositoryDeclarationItem item1, final IRepositoryDeclarationItem item2) {
			return item1 == item2 || item1.getCanonicalDeclarationItemID().equals(item2.getCanonicalDeclarationItemID());
		}
	};

	/**
	 * The kind of the item and the canonical string of its ID.
	 */
	String getCanonicalDeclarationItemID();

	IRepositoryTypeManagerRO getRepositoryTypeManagerRO();
}
