/*
 * Lets OfflineProjectProperties be read and built as structured data with two mandatory non-null
 * string properties, project name and user name. getProperty reads them from an existing object by
 * role, while the inner factory fills a new object property by property and hands it back from
 * createDataElement. Flags, children, set-checks and any unknown role are not supported and throw
 * IllegalArgumentException.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode;

import com.velrevia.lib.codec.data.EXDataCreationFailed;
import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IKey;
import com.velrevia.lib.codec.data.Key;
import com.velrevia.lib.codec.data.lib.DTString;
import com.velrevia.lib.codec.data.lib.generic.AbstractStructuredDataType;
import com.velrevia.lib.java.collections.IList_;

public class DTOfflineProjectProperties extends AbstractStructuredDataType {
		
		private static final IKey ROLE_PROJECT_NAME = Key.getCanonicalKeyInstance("projectname");
		private static final IKey ROLE_USERNAME = Key.getCanonicalKeyInstance("username");
		
		/**
		 * Created on the first getInstance call; the method is synchronized, so concurrent first
		 * calls still share one instance.
		 */
		private static DTOfflineProjectProperties SINGELTON;
		public static synchronized DTOfflineProjectProperties getInstance() {
			if(SINGELTON == null) {
				SINGELTON = new DTOfflineProjectProperties();
			}
			return SINGELTON;
		}
		
		/**
		 * Registers both roles as string properties that must be present and not null.
		 */
		protected DTOfflineProjectProperties() {
			addPropertyType(ROLE_PROJECT_NAME, DTString.getInstance(), AbstractStructuredDataType.PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
			addPropertyType(ROLE_USERNAME, DTString.getInstance(), AbstractStructuredDataType.PropertyOrChildrenConstraint.MANDATORY_NOT_NULL);
		}

		@Override
		public boolean isSet(final Object data, final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public Object getProperty(final Object data, final IKey role) {
			final OfflineProjectProperties d = (OfflineProjectProperties) data;
			
			// Roles are compared through the key hasher's equality, not by reference.
			if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROJECT_NAME)) {
				return d.getProjectName();
			} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_USERNAME)) {
				return d.getUserName();
			} else {
				throw new IllegalArgumentException();
			}
		}

		@Override
		public IList_<Object> getChildren(final Object data, final IKey role) {
			throw new IllegalArgumentException();
		}

		@Override
		public AbstractStructuredDataType.AbstractStructuredDataFactory createStructuredDataFactory() {
			return new DataFactory();
		}

		/**
		 * Each factory owns one fresh OfflineProjectProperties, and every createDataElement call
		 * returns that same object, so one factory yields one element.
		 */
		private class DataFactory extends AbstractStructuredDataType.AbstractStructuredDataFactory {

			private final OfflineProjectProperties offlineProjectProperties = new OfflineProjectProperties();

			@Override
			public void setFlag(final IKey role) {
				throw new IllegalArgumentException();
			}

			@Override
			public void addPropertyOrChild(final IKey role, final Object propertyOrChild) {
				// Values are cast to String unchecked, so a non-string value fails with
				// ClassCastException.
				if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_PROJECT_NAME)) {
					offlineProjectProperties.setProjectName((String) propertyOrChild);
				} else if (IKey.IS_EQUAL_IKEY_HASHER.isEqual(role, ROLE_USERNAME)) {
					offlineProjectProperties.setUserName((String) propertyOrChild);
				} else {
					throw new IllegalArgumentException();
				}
			}
			
			@Override
			public Object createDataElement() throws EXDataCreationFailed {
				return offlineProjectProperties;
			}

			@Override
			public boolean isErroneousFlagOrPropertyOrChildToIgnore(final IKey role, final EXDataLoadingException exception) {
				return false;
			}
		}
	}
