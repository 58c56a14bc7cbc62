package com.velrevia.cockpit.frame.modelelementidtool.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.objenesis.ObjenesisStd;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseManager;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyUniqueElements;
import com.velrevia.cockpit.frame.client.project.ICockpitProject;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.ModelTransactionManager;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElementRW;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.modules.IPermissionChecker;
import com.velrevia.lib.ui.IModificationProblem;

/**
 * The update of model element ids on the elements of a project, as the view action runs it after
 * the dialog: an element without id gets the next free number of its type's prefix, a disabled
 * element's id is released, the combined names "ID name" are set, and duplicate ids in the project
 * are reported; behind the licence check, as the test's elements grant every change they are asked
 * for. Without the licence to modify model elements, the model elements' attribute modification
 * manager refuses the tool's changes. The project (elements with their attributes, transactions)
 * is made in the test.
 */
public class ModelElementIDToolTest {

	private static final IAttributeType DISABLER = attributeType("test.noID", DataTypeBoolean.getSingleInstance());
	private static final IAttributeType ID = attributeType("test.id", DataTypeString.getInstanceString());
	private static final IAttributeType COMBINED_NAME = attributeType("test.combinedName", DataTypeString.getInstanceString());

	/** The frame's construction element types point (none contributed here), without OSGi. */
	@BeforeAll
	static void installRegistry() throws Exception {
		final Object masterToken = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, masterToken, null);
		final Enumeration<URL> pluginXMLs = ModelElementIDToolTest.class.getClassLoader().getResources("plugin.xml");
		while (pluginXMLs.hasMoreElements()) {
			final URL pluginXML = pluginXMLs.nextElement();
			try (InputStream in = pluginXML.openStream()) {
				if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<extension-point id=\"constructionelementtypes\"")) {
					try (InputStream in2 = pluginXML.openStream()) {
						registry.addContribution(in2, ContributorFactorySimple.createContributor(FramePlugin.FRAME_PLUGIN_ID), false, pluginXML.toString(), null, masterToken);
					}
				}
			}
		}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
	}

	@Test
	public void idsAreAllocatedReleasedAndCombined() {
		final String prefix = IConstructionElementTypeDescription.UNKNOWN.getDefaultIDPrefix(Locale.ENGLISH).trim();
		final IUniqueElementRW login = element("1", "Login", null, "", null);
		final IUniqueElementRW logout = element("2", "Logout", null, prefix + "0007", null);
		final IUniqueElementRW archived = element("3", "Archive", Boolean.TRUE, "X1", "X1 Archive");
		final IUniqueElementRW twin1 = element("4", "Twin", null, prefix + "0003", null);
		final IUniqueElementRW twin2 = element("5", "Twin", null, prefix + "0003", null);
		final IFrameProjectAgent project = project(Arrays.asList(login, logout, archived, twin1, twin2));

		final Collection<IModificationProblem> problems = new ModelElementIDTool(project, DISABLER, ID, COMBINED_NAME,
				Arrays.<IUniqueElement> asList(login, logout, archived)).process();

		assertEquals(prefix + "0008", value(login, ID));
		assertEquals(prefix + "0008 Login", value(login, COMBINED_NAME));
		assertEquals(prefix + "0007", value(logout, ID));
		assertEquals(prefix + "0007 Logout", value(logout, COMBINED_NAME));
		assertEquals("", value(archived, ID));
		assertEquals("Archive", value(archived, COMBINED_NAME));
		// elements not chosen keep their attributes
		assertEquals(null, value(twin1, COMBINED_NAME));
		// duplicate ids, released ids, allocated ids, updated combined names
		assertEquals(4, problems.size());
	}

	/**
	 * Without the licence to modify model elements every change the tool asks for is refused by the
	 * model elements' attribute modification manager: no id is allocated, no combined name is set,
	 * and each refusal names the missing licence.
	 */
	@Test
	public void changesAreRefusedWithoutALicence() {
		final UniqueElementAttributeModificationManager[] manager = {null};
		final IUniqueElementRW login = element("1", "Login", null, "", null, manager);
		final IUniqueElementRW logout = element("2", "Logout", null, "", null, manager);
		final IFrameProjectAgent project = project(Arrays.asList(login, logout), false);
		manager[0] = new UniqueElementAttributeModificationManager(project);
		// a model element as the project makes it; the manager asks it only for its UID
		manager[0].setUniqueElement(new ObjenesisStd().newInstance(UniqueElement.class));

		final Collection<IModificationProblem> problems = new ModelElementIDTool(project, DISABLER, ID, COMBINED_NAME,
				Arrays.<IUniqueElement> asList(login, logout)).process();

		assertEquals("", value(login, ID));
		assertEquals(null, value(login, COMBINED_NAME));
		assertEquals("", value(logout, ID));
		assertEquals(null, value(logout, COMBINED_NAME));
		// the ids and combined names of both elements, each refused for the licence
		assertEquals(4, problems.size());
		final String noLicence = new ModificationProblem(ClientFunctionLicenseTypeModifyUniqueElements.getInstance(), "").getHumanReadableDescriptionOfCause();
		for (IModificationProblem problem : problems) {
			assertEquals(noLicence, problem.getHumanReadableDescriptionOfCause());
		}
	}

	private static Object value(final IUniqueElement element, final IAttributeType attributeType) {
		final IAttribute attribute = element.getAttribute(attributeType.getAttributeTypeID());
		return attribute == null ? null : attribute.getAttributeValue();
	}

	private static IAttributeType attributeType(final String id, final Object dataType) {
		final IAttributeTypeID attributeTypeID = AttributeTypeID.getAttributeTypeID(id);
		return proxy(IAttributeType.class, (method, args) -> {
			switch (method.getName()) {
			case "getAttributeTypeID":
				return attributeTypeID;
			case "getDataType":
				return dataType;
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/** A unique element of a type no extension describes, with its attributes in a map. */
	private static IUniqueElementRW element(final String uid, final String name, final Boolean disabled, final String id, final String combinedName) {
		return element(uid, name, disabled, id, combinedName, null);
	}

	/**
	 * A unique element as above; with MANAGER, the modification requests go to its attribute
	 * modification manager (as a model element hands them on), else they are granted.
	 */
	private static IUniqueElementRW element(final String uid, final String name, final Boolean disabled, final String id, final String combinedName,
			final UniqueElementAttributeModificationManager[] manager) {
		final Map<IAttributeTypeID, IAttribute> attributes = new HashMap<>();
		attributes.put(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME, new Attribute(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME, name));
		attributes.put(DISABLER.getAttributeTypeID(), new Attribute(DISABLER.getAttributeTypeID(), disabled));
		attributes.put(ID.getAttributeTypeID(), new Attribute(ID.getAttributeTypeID(), id));
		if (combinedName != null) {
			attributes.put(COMBINED_NAME.getAttributeTypeID(), new Attribute(COMBINED_NAME.getAttributeTypeID(), combinedName));
		}
		return proxy(IUniqueElementRW.class, (method, args) -> {
			switch (method.getName()) {
			case "getUID":
				return uid;
			case "getElementTypeID":
				return "test.requirement";
			case "getAttribute":
				return attributes.get(args[0]);
			case "setAttribute":
				attributes.put(((IAttribute) args[0]).getAttributeTypeID(), (IAttribute) args[0]);
				return null;
			case "requestAttributeModificationPermission":
				if (manager != null) {
					manager[0].requestAttributeModificationPermission((IAttribute) args[0], (ILocksAndPermissionsTransactionController) args[1]);
				}
				return null;
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	private static IFrameProjectAgent project(final List<IUniqueElementRW> elements) {
		return project(elements, true);
	}

	/**
	 * A project of the elements, created in this session (not committed yet); LICENSED tells
	 * whether its licence manager allows every licensed operation.
	 */
	private static IFrameProjectAgent project(final List<IUniqueElementRW> elements, final boolean licensed) {
		final IFrameUniqueElementManager uniqueElementManager = proxy(IFrameUniqueElementManager.class, (method, args) -> {
			if (method.getName().equals("getUniqueElements")) {
				return elements;
			}
			if (method.getName().equals("isLocallyAdded")) {
				return true;
			}
			throw new UnsupportedOperationException(method.getName());
		});
		final IClientFunctionLicenseManager licenses = proxy(IClientFunctionLicenseManager.class, (method, args) -> {
			if (method.getName().equals("isLicenseOperationAllowed")) {
				return licensed;
			}
			throw new UnsupportedOperationException(method.getName());
		});
		final ICockpitProject cockpitProject = proxy(ICockpitProject.class, (method, args) -> {
			if (method.getName().equals("getLanguage")) {
				return "en";
			}
			throw new UnsupportedOperationException(method.getName());
		});
		final IFrameProjectAgent[] agent = new IFrameProjectAgent[1];
		agent[0] = proxy(IFrameProjectAgent.class, (method, args) -> {
			switch (method.getName()) {
			case "getFrameUniqueElementMgr":
				return uniqueElementManager;
			case "getModelTransactionManager":
				return new ModelTransactionManager(agent[0]);
			case "getProject":
				return cockpitProject;
			case "getProjectUID":
				return "tools-project";
			case "getServerLicenseManager":
				return licenses;
			case "getFramePermissionChecker":
				return proxy(IPermissionChecker.class, (m, a) -> {
					throw new UnsupportedOperationException(m.getName());
				});
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		});
		return agent[0];
	}

	private interface Answer {
		Object answer(Method method, Object[] args);
	}

	private static <T> T proxy(final Class<T> type, final Answer answer) {
		final InvocationHandler handler = (proxy, method, args) -> {
			switch (method.getName()) {
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return type.getSimpleName();
			default:
				return answer.answer(method, args);
			}
		};
		return type.cast(Proxy.newProxyInstance(ModelElementIDToolTest.class.getClassLoader(), new Class<?>[] { type }, handler));
	}
}
