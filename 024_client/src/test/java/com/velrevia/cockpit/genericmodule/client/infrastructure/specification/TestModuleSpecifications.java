package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * For tests that run without OSGi: the specification provider holding the specification of a
 * concrete module from its part's folder, as the module's concretemodule extension gives it in the
 * client.
 */
public final class TestModuleSpecifications {

	private TestModuleSpecifications() {
	}

	/**
	 * @param part the part holding the module, e.g. "032_provider"
	 */
	public static synchronized ModuleSpecification install(final String part) throws Exception {
		final ModuleSpecification specification = SpecificationReader.readModuleSpecification(new File("../" + part + "/src/main/resources/spec/ModuleSpec.xml"));
		Field singleton = SpecificationProvider.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		if (singleton.get(null) == null) {
			final Constructor<SpecificationProvider> constructor = SpecificationProvider.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			final SpecificationProvider provider = constructor.newInstance();
			set(provider, "moduleSpecifications", new HashMap<String, ModuleSpecification>());
			set(provider, "moduleSignatures", new HashMap<String, Boolean>());
			singleton.set(null, provider);
		}
		final Field specifications = SpecificationProvider.class.getDeclaredField("moduleSpecifications");
		specifications.setAccessible(true);
		@SuppressWarnings("unchecked")
		final Map<String, ModuleSpecification> map = (Map<String, ModuleSpecification>) specifications.get(SpecificationProvider.getDefault());
		map.put(specification.getModuleID(), specification);
		return specification;
	}

	private static void set(final Object object, final String name, final Object value) throws Exception {
		final Field field = SpecificationProvider.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}
}
