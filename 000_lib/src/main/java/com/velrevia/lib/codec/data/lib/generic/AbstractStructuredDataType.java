package com.velrevia.lib.codec.data.lib.generic;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.IStructuredDataFactory;
import com.velrevia.lib.codec.data.IStructuredDataType;
import com.velrevia.lib.codec.data.SubDataType;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;

/**
 * Base of the structured data types whose roles are declared once, in the constructor: each
 * property and child role with the data type of its values and whether it must be there. Data
 * is written role by role in the order of declaration; an optional property that is null and an
 * optional child role without children are left out.
 */
public abstract class AbstractStructuredDataType implements IStructuredDataType {

	public enum PropertyOrChildrenConstraint {
		/** must be there, and not null */
		MANDATORY_NOT_NULL,
		/** may be left out, but is not null where it is there */
		OPTIONAL_NOT_NULL,
		/** may be left out or null */
		OPTIONAL_NULLABLE;

		public boolean isMandatory() {
			return this == MANDATORY_NOT_NULL;
		}
	}

	private static final class RoleDeclaration {

		final SubDataType subDataType;
		final IDataType dataType;
		final PropertyOrChildrenConstraint constraint;

		RoleDeclaration(SubDataType subDataType, IDataType dataType, PropertyOrChildrenConstraint constraint) {
			this.subDataType = subDataType;
			this.dataType = dataType;
			this.constraint = constraint;
		}
	}

	private final IListRW_<IKey> roles = new ArrayList_<IKey>();
	private final IMapRW_<IKey, RoleDeclaration> roleDeclarations = new HashMap_<IKey, RoleDeclaration>(IKey.IS_EQUAL_IKEY_HASHER);

	protected AbstractStructuredDataType() {
	}

	protected void addPropertyType(IKey role, IDataType dataType, PropertyOrChildrenConstraint constraint) {
		addRole(role, new RoleDeclaration(SubDataType.IS_PROPERTY, dataType, constraint));
	}

	protected void addChildType(IKey role, IDataType dataType, PropertyOrChildrenConstraint constraint) {
		addRole(role, new RoleDeclaration(SubDataType.IS_CHILD, dataType, constraint));
	}

	private void addRole(IKey role, RoleDeclaration roleDeclaration) {
		if (roleDeclarations.containsKey(role)) {
			throw new IllegalArgumentException("Role declared twice: " + role.toCanonicalString()); //$NON-NLS-1$
		}
		roles.add(role);
		roleDeclarations.put(role, roleDeclaration);
	}

	public Class<? extends IDataType> getStructureType() {
		return IStructuredDataType.class;
	}

	public IDataType getConcreteDataType() {
		return this;
	}

	public boolean isNull(Object data) {
		return data == null;
	}

	public Object createNullDataElement() throws EXDataCreationFailed {
		return null;
	}

	public IList_<IKey> getFlagAndPropertyAndChildRoles(Object data) {
		final IListRW_<IKey> rolesToWrite = new ArrayList_<IKey>(roles.size());
		for (final IKey role : roles) {
			final RoleDeclaration roleDeclaration = roleDeclarations.getByKey(role);
			if (!roleDeclaration.constraint.isMandatory()) {
				if (roleDeclaration.subDataType.isProperty()) {
					if (roleDeclaration.dataType.getConcreteDataType().isNull(getProperty(data, role))) {
						continue;
					}
				} else if (roleDeclaration.subDataType.isChild()) {
					final IList_<? extends Object> children = getChildren(data, role);
					if (children == null || children.isEmpty()) {
						continue;
					}
				}
			}
			rolesToWrite.add(role);
		}
		return rolesToWrite;
	}

	public SubDataType getSubDataType(IKey role) {
		final RoleDeclaration roleDeclaration = roleDeclarations.getByKey(role);
		return roleDeclaration == null ? null : roleDeclaration.subDataType;
	}

	public IDataType getDataTypeOfPropertyOrChildren(Object data, IKey role) {
		final RoleDeclaration roleDeclaration = roleDeclarations.getByKey(role);
		if (roleDeclaration == null) {
			throw new IllegalArgumentException("Unknown role: " + role.toCanonicalString()); //$NON-NLS-1$
		}
		return roleDeclaration.dataType;
	}

	public IStructuredDataFactory createDataFactory() {
		return createStructuredDataFactory();
	}

	public abstract AbstractStructuredDataFactory createStructuredDataFactory();

	/**
	 * Base of the factories of a structured data type; the types of the properties and children
	 * are the declared ones.
	 */
	public abstract class AbstractStructuredDataFactory implements IStructuredDataFactory {

		public IDataType getDataTypeOfPropertyOrChildren(IKey role) {
			return AbstractStructuredDataType.this.getDataTypeOfPropertyOrChildren(null, role);
		}
	}
}
