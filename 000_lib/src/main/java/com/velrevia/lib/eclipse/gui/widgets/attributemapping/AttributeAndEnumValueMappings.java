package com.velrevia.lib.eclipse.gui.widgets.attributemapping;

import com.velrevia.lib.java.maps.IMap_;

/**
 * The target attribute of each mapped source attribute, and the enumeration value mapping of each
 * source attribute mapped to an enumeration.
 */
public class AttributeAndEnumValueMappings<SK, SEK, TK, TDK, TEK> {

	private final IMap_<SK, ITargetAttributeDescription<TK, TDK, TEK>> attributeMap;
	private final IMap_<SK, EnumValueMapping<SEK, TEK>> enumValueMappingMap;

	public AttributeAndEnumValueMappings(IMap_<SK, ITargetAttributeDescription<TK, TDK, TEK>> attributeMap, IMap_<SK, EnumValueMapping<SEK, TEK>> enumValueMappingMap) {
		this.attributeMap = attributeMap;
		this.enumValueMappingMap = enumValueMappingMap;
	}

	public IMap_<SK, ITargetAttributeDescription<TK, TDK, TEK>> getAttributeMap() {
		return this.attributeMap;
	}

	public IMap_<SK, EnumValueMapping<SEK, TEK>> getEnumValueMappingMap() {
		return this.enumValueMappingMap;
	}
}
