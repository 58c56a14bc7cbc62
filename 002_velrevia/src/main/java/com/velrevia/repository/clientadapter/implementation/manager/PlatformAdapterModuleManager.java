/*
 * Collects the project's platform adapter modules, finds the root module among them, and derives
 * the repository, frontend and generic-modification declarations that type managers are built
 * from, plus a fixed table of eighteen data types that each pair a repository registration with a
 * frontend registration. The constructor fills the data types and the repository declarations;
 * setup must run afterwards to build the frontend and generic-modification declarations and to
 * construct both type managers with this instance. Lookups from repository object, relation and
 * property types, and from cockpit data type IDs, go through maps that are filled on first use by
 * scanning every module in order, with the root module's base declaration and root data manager
 * placed before each module's own entries. Label helpers walk super-type chains to inherit a text
 * and an icon for the project language, and the custom-property helpers turn user-defined
 * attribute types into ordered widget specifications.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.frontend.definition.lib.implementation.type.manager.FrontendTypeManager;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeRegistration;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTBoolean;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTCounter64Bit;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDateUTC64Bitmsec;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDisplayName;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTDuration64Bitmsec;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFile;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFloat64BitIEEE754;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeString;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTFreeText;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTInteger32Bit;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTInteger64Bit;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTLocale;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTMultipleChoice;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTPrefixIDFormat;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTSingleChoice;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTUID;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTURL;
import com.velrevia.frontend.definition.lib.interFace.datatype.lib.FDTUserReference;
import com.velrevia.frontend.definition.lib.interFace.declaration.IFrontendDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.IFrontendNonLocalizedModuleTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.arrays.ArrayUtils;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.HashSet_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISetRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.locale.LocaleHelper;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.ui.editor.layoutspecification.WidgetSpecification;
import com.velrevia.repository.clientadapter.implementation.adapter.CustomPropertyTypeID;
import com.velrevia.repository.clientadapter.implementation.adapter.PlatformAdapterModuleTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.clientadapter.interFace.IDataManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.ILabel;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IObjectTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterRootModule;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionType;
import com.velrevia.repository.clientadapter.interFace.IRelationTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.attributeset.IRepositoryAttributeSetTypeID;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryTypeDeclaration;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relation.IRepositoryRelationTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataTypeRegistration;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relation.IOccurrenceRepositoryRelationType;
import com.velrevia.repository.lib.high.genericmodifications.implementation.type.manager.GenericModificationTypeManager;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.GenericModificationModuleTypeDeclaration;
import com.velrevia.repository.lib.high.genericmodifications.interFace.declaration.IGenericModificationDeclaration;
import com.velrevia.repository.lib.high.registration.data.lib.RDTBoolean;
import com.velrevia.repository.lib.high.registration.data.lib.RDTCounter64Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDateUTC64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDisplayName;
import com.velrevia.repository.lib.high.registration.data.lib.RDTDuration64Bitmsec;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFile;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFloat64BitIEEE754;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeText;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger32Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTInteger64Bit;
import com.velrevia.repository.lib.high.registration.data.lib.RDTLocale;
import com.velrevia.repository.lib.high.registration.data.lib.RDTMultipleChoice;
import com.velrevia.repository.lib.high.registration.data.lib.RDTPrefixIDFormat;
import com.velrevia.repository.lib.high.registration.data.lib.RDTSingleChoice;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUID;
import com.velrevia.repository.lib.high.registration.data.lib.RDTURL;
import com.velrevia.repository.lib.high.registration.data.lib.RDTUserReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the declaration source for both the frontend and the generic-modification type
 * managers. The four overriding getters near the end only return fields. The frontend and
 * generic-modification maps are assigned in setup, so those two getters return null until setup
 * has run.
 */
public class PlatformAdapterModuleManager implements IFrontendDeclaration, IGenericModificationDeclaration {

    private static final ILogger LOGGER = Logger.getLogger(PlatformAdapterModuleManager.class);

    /**
     * Supplies the adapter modules and the language string, the repository interface whose type
     * manager the setup passes and lookups use, and the manager of user-defined attribute types
     * that getCustomPropertyTypeIDs reads.
     */
    private final IFrameProjectAgent projectAgent;
    /**
     * Holds the agent's modules in the same order as the agent's array. Every scan in this class
     * iterates this collection, so when two modules declare entries under equal keys, the later
     * module's put happens last.
     */
    private final Collection<IPlatformAdapterModule> adapterModules;
    /**
     * Built once in the constructor and never reassigned. updateDeclarations reads the repository
     * registrations from its values, and updateFrontendDeclarations reads the frontend
     * registrations from them. Because it is a java.util.HashMap, the order of both registration
     * lists follows hash order, not the order in createDataTypes.
     */
    private final Map<PlatformAdapterDataTypeID, PlatformAdapterDataType> dataTypeIDsToDataTypes;
    /**
     * Created with the one-argument Locale constructor, so the agent's string becomes only the
     * language part, with no country or variant. Label resolution for the frontend declarations is
     * done against this locale.
     */
    private final Locale projectLanguage;

    /**
     * Assigned by updateDeclarations during construction. It is the list that
     * getRepositoryDataTypeRegistrations hands out.
     */
    private ICollection_<IRepositoryDataTypeRegistration> dataTypeRegistrations;
    /**
     * Declaration of the root module built by updateDeclarations. It does not receive the base
     * properties attribute set type ID that the dependent declarations get.
     */
    private IRepositoryTypeDeclaration rootRepositoryModuleTypeDeclaration;
    /**
     * Reassigned by updateDeclarations and again by each of the two setup passes. The overriding
     * getter returns whichever list was assigned last.
     */
    private ICollection_<IRepositoryModuleTypeDeclaration> dependentRepositoryModuleTypeDeclarations;
    /**
     * Keyed with a hasher that compares module types by their module type ID, so lookups match by
     * ID rather than by object identity. It stays null until setup calls
     * updateFrontendDeclarations.
     */
    private IMap_<IRepositoryModuleType, IFrontendNonLocalizedModuleTypeDeclaration> nonLocalizedModuleTypeDeclarations;
    /**
     * Keyed by module type ID through the ID hasher. It stays null until setup calls
     * updateGenericModificationDeclarations.
     */
    private IMap_<IRepositoryModuleTypeID, GenericModificationModuleTypeDeclaration> genericModificationModuleTypeDeclarations;

    /**
     * Found once in the constructor. The private getter, and through it every step that needs the
     * root module, reads this field instead of searching the modules again.
     */
    private final IPlatformAdapterRootModule rootModule;

    /**
     * The order of steps matters. The modules are copied first because calculateAdapterRootModule
     * scans them. The root module must be known before updateDeclarations reads its base object
     * type declaration. The caches must exist before updateDeclarations passes this to new
     * declaration objects, so that any lookup through this instance during those constructions
     * would find initialized maps.
     */
    public PlatformAdapterModuleManager(final IFrameProjectAgent projectAgent) {
        this.projectAgent = projectAgent;

        // Example: a language string "de" gives a Locale whose language is "de" and whose country
        // is empty.
        this.projectLanguage = new Locale(projectAgent.getLanguage());

        final IPlatformAdapterModule[] adapterModulesAsArray = projectAgent.getPlatformAdapterModules();
        // Presized to the array length. The copy keeps the agent's order, which the root search
        // and all cache scans rely on.
        adapterModules = new ArrayList<>(adapterModulesAsArray.length);
        for (final IPlatformAdapterModule adapterModule : adapterModulesAsArray) {
            adapterModules.add(adapterModule);
        }

        // Must come after the copy, because the search runs over adapterModules. An assertion
        // fails here when no module is a root module.
        this.rootModule = calculateAdapterRootModule();

        this.dataTypeIDsToDataTypes = createDataTypes();

        // A plain HashMap, so the keys depend on the equals and hashCode of the repository
        // property types. The two other caches use ID hashers, so equal IDs from different
        // instances share one entry.
        this.repositoryPropertyType2propertyTypeCache = new HashMap<>();
        this.iRepositoryObjectTypeID2objectTypeDeclarationCache = new HashMap_<>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
        this.iRepositoryRelationTypeID2relationTypeDeclarationCache = new HashMap_<>(IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER);

        // Both cockpit maps start empty. An empty concrete-types map is the marker that
        // ensureCockpitDataTypeID2RepositoryObjectTyoeCachesAreFilled has not filled them yet.
        this.cockpitDataTypeIDToMostAbstractRepositoryObjectType = new HashMap<>();
        this.cockpitDataTypeIDToSetOfConcreteRepositoryObjectTypes = new HashMap<>();

        // Runs while the data types, the root module and the caches are already set, and before
        // the adapter index below is built.
        updateDeclarations();

        // Indexes every data manager adapter of every module, including the root module's root
        // object type data manager, by its cockpit data type ID. Example: two adapters reporting
        // the same ID "x" end up in one set of two under "x", and findDataManagerAdapter then asks
        // both of them.
        this.cockpitDataTypeIDToSetOfDataManagerAdapters = new HashMap<>();
        for (final IPlatformAdapterModule adapterModule : adapterModules) {
            for (final IDataManagerAdapter currentDataManagerAdapter : getDataManagerAdaptersOfModule(adapterModule)) {
                final String cockpitDataTypeID = currentDataManagerAdapter.getCockpitDataTypeID();
                // Creates the set on first sight of an ID, so each ID maps to one shared set that
                // later adapters add to.
                Set<IDataManagerAdapter> setOfDataManagerAdapters = cockpitDataTypeIDToSetOfDataManagerAdapters.get(cockpitDataTypeID);
                if (setOfDataManagerAdapters == null) {
                    setOfDataManagerAdapters = new HashSet<>();
                    cockpitDataTypeIDToSetOfDataManagerAdapters.put(cockpitDataTypeID, setOfDataManagerAdapters);
                }
                setOfDataManagerAdapters.add(currentDataManagerAdapter);
            }
        }
    }

    /**
     * Builds the repository-side declarations: the data type registration list, the root module
     * declaration, and one declaration for each non-root module. It is called only from the
     * constructor, so all three are set before any caller can read them through the getters.
     */
    private void updateDeclarations() {
        final ICollectionRW_<IRepositoryDataTypeRegistration> dataTypeRegistrationsRW = new ArrayList_<>();
        for (final PlatformAdapterDataType dataType : dataTypeIDsToDataTypes.values()) {
            // One repository registration per data type, which gives eighteen entries with the
            // table from createDataTypes.
            dataTypeRegistrationsRW.add(dataType.getRepositoryDataTypeRegistration());
        }
        dataTypeRegistrations = dataTypeRegistrationsRW;

        final IPlatformAdapterRootModule adapterRootModule = getAdapterRootModule();

        // The base object type's properties attribute set type ID is read once and handed to every
        // non-root module declaration below.
        final IRepositoryAttributeSetTypeID basePropertiesAttributeSetTypeID = adapterRootModule.getBaseObjectTypeDeclaration().getPropertiesAttributeSetTypeID();

        rootRepositoryModuleTypeDeclaration = new PlatformAdapterModuleTypeDeclaration(adapterRootModule, this);

        final ICollectionRW_<IRepositoryModuleTypeDeclaration> dependentRepositoryModuleTypeDeclarationsRW = new ArrayList_<>(adapterModules.size());
        for (final IPlatformAdapterModule adapterModule : adapterModules) {
            // Skips the root module, which is already covered by
            // rootRepositoryModuleTypeDeclaration. A collection holding only the root module
            // therefore yields an empty dependent list.
            if (!(adapterModule instanceof IPlatformAdapterRootModule)) {
                dependentRepositoryModuleTypeDeclarationsRW.add(new PlatformAdapterModuleTypeDeclaration(adapterModule, this, basePropertiesAttributeSetTypeID));
            }
        }
        dependentRepositoryModuleTypeDeclarations = dependentRepositoryModuleTypeDeclarationsRW;
    }

    /**
     * Returns the list built in the constructor. It does not depend on setup having run.
     */
    public ICollection_<IRepositoryDataTypeRegistration> getRepositoryDataTypeRegistrations() {
        return dataTypeRegistrations;
    }

    /**
     * Must be called after construction, because it needs the repository type manager from the
     * agent. Frontend declarations are built first and generic-modification declarations second.
     * Each pass publishes its map before constructing its type manager with this. A second call
     * rebuilds both maps and constructs new managers.
     */
    public void setup() {
        updateFrontendDeclarations();
        updateGenericModificationDeclarations();
    }

    private void updateFrontendDeclarations() {
        // The type manager is read from the agent again on each call rather than stored, so setup
        // uses whatever the repository interface returns at that time.
        final IRepositoryTypeManagerRO typeManager = projectAgent.getRepositoryInterface().getTypeManager();

        final IMapRW_<IRepositoryModuleType, IFrontendNonLocalizedModuleTypeDeclaration> nonLocalizedModuleTypeDeclarationsRW = new HashMap_<>(
                IRepositoryModuleType.EQUAL_MODULE_TYPE_ID_HASHER);
        final IPlatformAdapterRootModule adapterRootModule = getAdapterRootModule();
        // The root module's declaration is keyed by the type manager's root module type rather
        // than by a lookup of the root module's own module type ID, unlike the dependent modules
        // below.
        nonLocalizedModuleTypeDeclarationsRW.put(typeManager.getRootModuleType(),
                new FENonLocalizedModuleTypeDeclaration(this, adapterRootModule, typeManager));

        // A fresh, empty list is created and published as the dependent declarations below. No
        // element is added to it in this method.
        final ICollectionRW_<IRepositoryModuleTypeDeclaration> dependentRepositoryModuleTypeDeclarationsRW = new ArrayList_<>(adapterModules.size());
        for (final IPlatformAdapterModule adapterModule : adapterModules) {
            if (!(adapterModule instanceof IPlatformAdapterRootModule)) {
                // Each non-root module is keyed by the registered module type that the type
                // manager returns for the module's repository module type ID. Because of the ID
                // hasher, a second module with an equal ID would put under the same key.
                nonLocalizedModuleTypeDeclarationsRW.put(typeManager.getModuleType(adapterModule.getRepositoryModuleTypeID()), new FENonLocalizedModuleTypeDeclaration(
                        this, adapterModule, typeManager));
            }
        }
        this.dependentRepositoryModuleTypeDeclarations = dependentRepositoryModuleTypeDeclarationsRW;

        // Collects the frontend half of each data type pair, in the map's hash order, for the
        // FrontendTypeManager constructed below.
        final ICollectionRW_<IFrontendDataTypeRegistration> frontendDataTypeRegistrations = new ArrayList_<>();
        for (final PlatformAdapterDataType dataType : dataTypeIDsToDataTypes.values()) {
            frontendDataTypeRegistrations.add(dataType.getFrontendDataTypeRegistration());
        }

        // Assigned before the FrontendTypeManager is constructed with this, so that
        // getNonLocalizedModuleTypeDeclarations already returns the new map if that constructor
        // asks for it.
        this.nonLocalizedModuleTypeDeclarations = nonLocalizedModuleTypeDeclarationsRW;

        // The instance is built from the type manager, this declaration source, the project
        // language and the frontend registrations. No reference to it is kept in this class.
        @SuppressWarnings("unused")
        final FrontendTypeManager frontendTypeManager = new FrontendTypeManager(typeManager, this, projectLanguage, frontendDataTypeRegistrations);
    }

    /**
     * Builds the generic-modification declarations by the same pattern as the frontend pass. Here
     * every entry, the root's included, is keyed by the module's own repository module type ID,
     * and each non-root declaration also receives the root module's base object type declaration.
     */
    private void updateGenericModificationDeclarations() {
        final IRepositoryTypeManagerRO typeManager = projectAgent.getRepositoryInterface().getTypeManager();

        final IMapRW_<IRepositoryModuleTypeID, GenericModificationModuleTypeDeclaration> genericModificationModuleTypeDeclarationsRW = new HashMap_<>(
                IRepositoryModuleTypeID.IS_EQUAL_MODULE_TYPE_ID_HASHER);
        final IPlatformAdapterRootModule adapterRootModule = getAdapterRootModule();
        // The root's key comes from the adapter root module's ID, not from the type manager, in
        // contrast to the frontend map.
        genericModificationModuleTypeDeclarationsRW.put(adapterRootModule.getRepositoryModuleTypeID(), new GMModuleTypeDeclaration(this, adapterRootModule));

        // Another fresh list that is published below with nothing added to it.
        final ICollectionRW_<IRepositoryModuleTypeDeclaration> dependentRepositoryModuleTypeDeclarationsRW = new ArrayList_<>(adapterModules.size());
        for (final IPlatformAdapterModule adapterModule : adapterModules) {
            if (!(adapterModule instanceof IPlatformAdapterRootModule)) {
                genericModificationModuleTypeDeclarationsRW.put(adapterModule.getRepositoryModuleTypeID(), new GMModuleTypeDeclaration(this, adapterModule, adapterRootModule
                        .getBaseObjectTypeDeclaration()));

            }
        }
        this.dependentRepositoryModuleTypeDeclarations = dependentRepositoryModuleTypeDeclarationsRW;

        // Published before the GenericModificationTypeManager is constructed with this, so
        // getModuleTypeDeclarations returns the new map at that point.
        this.genericModificationModuleTypeDeclarations = genericModificationModuleTypeDeclarationsRW;

        // Constructed with the type manager and this. No reference to it is kept in this class.
        @SuppressWarnings("unused")
        final GenericModificationTypeManager genericModificationTypeManager = new GenericModificationTypeManager(typeManager, this);
    }

    /**
     * Returns a new map with eighteen entries, one per block below. Each entry is keyed by the
     * repository type's DATA_TYPE_ID wrapped in a PlatformAdapterDataTypeID. Its value pairs a new
     * repository registration with the matching frontend registration, with null in the second and
     * fourth constructor arguments. A repeated key would replace the earlier entry, because
     * HashMap.put overwrites.
     */
    private Map<PlatformAdapterDataTypeID, PlatformAdapterDataType> createDataTypes() {
        final Map<PlatformAdapterDataTypeID, PlatformAdapterDataType> newDataTypes = new HashMap<>();

        {
            // Every block follows the same pattern. Adding a data type means adding a block with
            // its repository and frontend registration classes, which then reaches both the
            // repository and the frontend registration lists.
            final RDTUID.RepositoryDataTypeRegistration uidRepositoryDataTypeRegistration = new RDTUID.RepositoryDataTypeRegistration();
            final FDTUID.FrontendDataTypeRegistration uidFrontendDataTypeRegistration = new FDTUID.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTUID.DATA_TYPE_ID),
                    new PlatformAdapterDataType(uidRepositoryDataTypeRegistration, null, uidFrontendDataTypeRegistration, null));
        }
        {
            final RDTCounter64Bit.RepositoryDataTypeRegistration counter64BitRepositoryDataTypeRegistration = new RDTCounter64Bit.RepositoryDataTypeRegistration();
            final FDTCounter64Bit.FrontendDataTypeRegistration counter64BitFrontendDataTypeRegistration = new FDTCounter64Bit.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTCounter64Bit.DATA_TYPE_ID),
                    new PlatformAdapterDataType(counter64BitRepositoryDataTypeRegistration, null, counter64BitFrontendDataTypeRegistration, null));
        }
        {
            final RDTBoolean.RepositoryDataTypeRegistration booleanRepositoryDataTypeRegistration = new RDTBoolean.RepositoryDataTypeRegistration();
            final FDTBoolean.FrontendDataTypeRegistration booleanFrontendDataTypeRegistration = new FDTBoolean.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTBoolean.DATA_TYPE_ID),
                    new PlatformAdapterDataType(booleanRepositoryDataTypeRegistration, null, booleanFrontendDataTypeRegistration, null));
        }
        {
            final RDTInteger32Bit.RepositoryDataTypeRegistration integer32BitRepositoryDataTypeRegistration = new RDTInteger32Bit.RepositoryDataTypeRegistration();
            final FDTInteger32Bit.FrontendDataTypeRegistration integer32BitFrontendDataTypeRegistration = new FDTInteger32Bit.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTInteger32Bit.DATA_TYPE_ID),
                    new PlatformAdapterDataType(integer32BitRepositoryDataTypeRegistration, null, integer32BitFrontendDataTypeRegistration, null));
        }
        {
            final RDTInteger64Bit.RepositoryDataTypeRegistration integer64BitRepositoryDataTypeRegistration = new RDTInteger64Bit.RepositoryDataTypeRegistration();
            final FDTInteger64Bit.FrontendDataTypeRegistration integer64BitFrontendDataTypeRegistration = new FDTInteger64Bit.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTInteger64Bit.DATA_TYPE_ID),
                    new PlatformAdapterDataType(integer64BitRepositoryDataTypeRegistration, null, integer64BitFrontendDataTypeRegistration, null));
        }
        {
            final RDTFloat64BitIEEE754.RepositoryDataTypeRegistration float64BitRepositoryDataTypeRegistration = new RDTFloat64BitIEEE754.RepositoryDataTypeRegistration();
            final FDTFloat64BitIEEE754.FrontendDataTypeRegistration float64BitFrontendDataTypeRegistration = new FDTFloat64BitIEEE754.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTFloat64BitIEEE754.DATA_TYPE_ID),
                    new PlatformAdapterDataType(float64BitRepositoryDataTypeRegistration, null, float64BitFrontendDataTypeRegistration, null));
        }
        {
            final RDTDateUTC64Bitmsec.RepositoryDataTypeRegistration dateUTCRepositoryDataTypeRegistration = new RDTDateUTC64Bitmsec.RepositoryDataTypeRegistration();
            final FDTDateUTC64Bitmsec.FrontendDataTypeRegistration dateUTCFrontendDataTypeRegistration = new FDTDateUTC64Bitmsec.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTDateUTC64Bitmsec.DATA_TYPE_ID),
                    new PlatformAdapterDataType(dateUTCRepositoryDataTypeRegistration, null, dateUTCFrontendDataTypeRegistration, null));
        }
        {
            final RDTDuration64Bitmsec.RepositoryDataTypeRegistration durationRepositoryDataTypeRegistration = new RDTDuration64Bitmsec.RepositoryDataTypeRegistration();
            final FDTDuration64Bitmsec.FrontendDataTypeRegistration durationFrontendDataTypeRegistration = new FDTDuration64Bitmsec.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTDuration64Bitmsec.DATA_TYPE_ID),
                    new PlatformAdapterDataType(durationRepositoryDataTypeRegistration, null, durationFrontendDataTypeRegistration, null));
        }
        {
            final RDTDisplayName.RepositoryDataTypeRegistration displayNameRepositoryDataTypeRegistration = new RDTDisplayName.RepositoryDataTypeRegistration();
            final FDTDisplayName.FrontendDataTypeRegistration displayNameFrontendDataTypeRegistration = new FDTDisplayName.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTDisplayName.DATA_TYPE_ID),
                    new PlatformAdapterDataType(displayNameRepositoryDataTypeRegistration, null, displayNameFrontendDataTypeRegistration, null));
        }
        {
            final RDTFreeString.RepositoryDataTypeRegistration freeStringRepositoryDataTypeRegistration = new RDTFreeString.RepositoryDataTypeRegistration();
            final FDTFreeString.FrontendDataTypeRegistration freeStringFrontendDataTypeRegistration = new FDTFreeString.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTFreeString.DATA_TYPE_ID),
                    new PlatformAdapterDataType(freeStringRepositoryDataTypeRegistration, null, freeStringFrontendDataTypeRegistration, null));
        }
        {
            final RDTFreeText.RepositoryDataTypeRegistration freeTextRepositoryDataTypeRegistration = new RDTFreeText.RepositoryDataTypeRegistration();
            final FDTFreeText.FrontendDataTypeRegistration freeTextFrontendDataTypeRegistration = new FDTFreeText.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTFreeText.DATA_TYPE_ID),
                    new PlatformAdapterDataType(freeTextRepositoryDataTypeRegistration, null, freeTextFrontendDataTypeRegistration, null));
        }
        {
            final RDTLocale.RepositoryDataTypeRegistration localeRepositoryDataTypeRegistration = new RDTLocale.RepositoryDataTypeRegistration();
            final FDTLocale.FrontendDataTypeRegistration localeFrontendDataTypeRegistration = new FDTLocale.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTLocale.DATA_TYPE_ID),
                    new PlatformAdapterDataType(localeRepositoryDataTypeRegistration, null, localeFrontendDataTypeRegistration, null));
        }
        {
            final RDTURL.RepositoryDataTypeRegistration urlRepositoryDataTypeRegistration = new RDTURL.RepositoryDataTypeRegistration();
            final FDTURL.FrontendDataTypeRegistration urlFrontendDataTypeRegistration = new FDTURL.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTURL.DATA_TYPE_ID),
                    new PlatformAdapterDataType(urlRepositoryDataTypeRegistration, null, urlFrontendDataTypeRegistration, null));
        }
        {
            final RDTFile.RepositoryDataTypeRegistration fileRepositoryDataTypeRegistration = new RDTFile.RepositoryDataTypeRegistration();
            final FDTFile.FrontendDataTypeRegistration fileFrontendDataTypeRegistration = new FDTFile.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTFile.DATA_TYPE_ID),
                    new PlatformAdapterDataType(fileRepositoryDataTypeRegistration, null, fileFrontendDataTypeRegistration, null));
        }
        {
            final RDTUserReference.RepositoryDataTypeRegistration userReferenceRepositoryDataTypeRegistration = new RDTUserReference.RepositoryDataTypeRegistration();
            final FDTUserReference.FrontendDataTypeRegistration userReferenceFrontendDataTypeRegistration = new FDTUserReference.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTUserReference.DATA_TYPE_ID),
                    new PlatformAdapterDataType(userReferenceRepositoryDataTypeRegistration, null, userReferenceFrontendDataTypeRegistration, null));
        }
        {
            final RDTPrefixIDFormat.RepositoryDataTypeRegistration prefixIDFormatRepositoryDataTypeRegistration = new RDTPrefixIDFormat.RepositoryDataTypeRegistration();
            final FDTPrefixIDFormat.FrontendDataTypeRegistration prefixIDFormatFrontendDataTypeRegistration = new FDTPrefixIDFormat.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTPrefixIDFormat.DATA_TYPE_ID),
                    new PlatformAdapterDataType(prefixIDFormatRepositoryDataTypeRegistration, null, prefixIDFormatFrontendDataTypeRegistration, null));
        }
        {
            final RDTSingleChoice.RepositoryDataTypeRegistration singleChoiceRepositoryDataTypeRegistration = new RDTSingleChoice.RepositoryDataTypeRegistration();
            final FDTSingleChoice.FrontendDataTypeRegistration singleChoiceFrontendDataTypeRegistration = new FDTSingleChoice.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTSingleChoice.DATA_TYPE_ID),
                    new PlatformAdapterDataType(singleChoiceRepositoryDataTypeRegistration, null, singleChoiceFrontendDataTypeRegistration, null));
        }
        {
            final RDTMultipleChoice.RepositoryDataTypeRegistration multipleChoiceRepositoryDataTypeRegistration = new RDTMultipleChoice.RepositoryDataTypeRegistration();
            final FDTMultipleChoice.FrontendDataTypeRegistration multipleChoiceFrontendDataTypeRegistration = new FDTMultipleChoice.FrontendDataTypeRegistration();
            newDataTypes.put(new PlatformAdapterDataTypeID(RDTMultipleChoice.DATA_TYPE_ID),
                    new PlatformAdapterDataType(multipleChoiceRepositoryDataTypeRegistration, null, multipleChoiceFrontendDataTypeRegistration, null));
        }
        // The map becomes the final dataTypeIDsToDataTypes field; nothing adds to it after
        // construction.
        return newDataTypes;
    }

    /**
     * Scans all modules without stopping at the first match, so when more than one module is a
     * root module, the last one in adapterModules order is returned. With none, the not-null
     * assertion fails and construction stops.
     */
    private IPlatformAdapterRootModule calculateAdapterRootModule() {
        IPlatformAdapterRootModule adapterRootModule = null;
        for (final IPlatformAdapterModule adapterModule : adapterModules) {
            if (adapterModule instanceof IPlatformAdapterRootModule) {
                adapterRootModule = (IPlatformAdapterRootModule) adapterModule;
            }
        }
        Assert.checkArgumentBeeingNotNull(adapterRootModule);
        return adapterRootModule;
    }

    /**
     * Reads the field set in the constructor, so every caller sees the same root module.
     */
    private IPlatformAdapterRootModule getAdapterRootModule() {
        return rootModule;
    }

    /**
     * Returns the agent given to the constructor.
     */
    public IFrameProjectAgent getProjectAgent() {
        return projectAgent;
    }

    /**
     * Goes through findObjectTypeDeclaration, so the first call builds the object type cache. The
     * assertion fails when no module declares the type's ID.
     */
    public IObjectTypeDeclaration getObjectTypeDeclaration(final IRepositoryObjectType objectType) {
        final IObjectTypeDeclaration objectTypeDeclaration = findObjectTypeDeclaration(objectType.getRepositoryObjectTypeID());
        Assert.checkArgumentBeeingNotNull(objectTypeDeclaration);
        return objectTypeDeclaration;
    }

    /**
     * Maps repository property types to the adapter's fixed property types. It is filled one
     * object type at a time when getPropertyType misses.
     */
    private final Map<IRepositoryPropertyType, IPropertyType> repositoryPropertyType2propertyTypeCache;

    /**
     * Synchronized because the cache fill and read must not interleave with another caller's fill.
     * The assertion fails when the requested type is not among the fixed property types of its
     * object type, for example a custom property type.
     */
    public synchronized IPropertyType getPropertyType(final IRepositoryPropertyType repositoryPropertyType) {
        ensureRepositoryPropertyType2PropertyTypeCacheIsFilled(repositoryPropertyType);
        final IPropertyType propertyType = repositoryPropertyType2propertyTypeCache.get(repositoryPropertyType);
        Assert.checkArgumentBeeingNotNull(propertyType);
        return propertyType;
    }

    private void ensureRepositoryPropertyType2PropertyTypeCacheIsFilled(final IRepositoryPropertyType repositoryPropertyType) {
        // adds the fix property types of the requested property's object type unless it is already known
        if (!repositoryPropertyType2propertyTypeCache.containsKey(repositoryPropertyType)) {
            // Finds the owning object type through the property's attribute set type. All fixed
            // property types of that object type are then cached together, so later requests for
            // its other properties hit the cache.
            final IRepositoryObjectType repositoryObjectType = repositoryPropertyType.getAttributeSetType().getObjectType();
            final IObjectTypeDeclaration objectTypeDeclaration = getObjectTypeDeclaration(repositoryObjectType);
            for (final IPropertyType currentPropertyType : objectTypeDeclaration.getFixPropertyTypes()) {

                // Maps each fixed property type back to its repository counterpart by looking up,
                // on the same object type, the attribute set type and then the property type that
                // carry that property type ID. Example: a fixed type with ID p gives
                // objectType.getAttributeSetType(p).getPropertyType(p) as the key.
                final IRepositoryPropertyType currentRepositoryPropertyType = repositoryObjectType
                        .getAttributeSetType(currentPropertyType.getPropertyTypeID())
                        .getPropertyType(currentPropertyType.getPropertyTypeID());

                repositoryPropertyType2propertyTypeCache.put(currentRepositoryPropertyType, currentPropertyType);
            }
        }
    }

    /**
     * Null means not built yet. Once built, the map is never rebuilt, even if modules would report
     * different occurrence managers later.
     */
    private IMap_<IRepositoryRelationTypeID, IOccurrenceManager> repositoryRelationTypeID2occurenceManagerCache = null;

    /**
     * Builds the cache on the first call, using the type manager of the relation type passed in.
     * Later calls reuse that map and ignore their own type manager. Unlike the get methods with
     * assertions, the looked-up value is returned without a null check.
     */
    public synchronized IOccurrenceManager getOccurrenceManager(final IOccurrenceRepositoryRelationType occurenceRelationType) {
        ensureRepositoryPropertyType2OccurrenceManagerCacheIsFilled(occurenceRelationType.getRepositoryTypeManagerRO());
        final IOccurrenceManager occurenceManager = repositoryRelationTypeID2occurenceManagerCache.getByKey(occurenceRelationType.getRepositoryRelationTypeID());
        return occurenceManager;
    }

    /**
     * Scans every module's abstract declarations and data manager adapters. For each occurrence
     * manager a declaration reports, it resolves the repository relation type that the keyed
     * property occurs in and stores the manager under that relation type's ID.
     */
    private void ensureRepositoryPropertyType2OccurrenceManagerCacheIsFilled(final IRepositoryTypeManagerRO typeManager) {
        if (repositoryRelationTypeID2occurenceManagerCache == null) {

            final IMapRW_<IRepositoryRelationTypeID, IOccurrenceManager> repositoryRelationTypeID2occurenceManagerCacheRW = new HashMap_<>(
                    IRepositoryRelationTypeID.IS_EQUAL_RELATION_TYPE_ID_HASHER);
            for (final IPlatformAdapterModule adapterModule : adapterModules) {

                // The root module's base object type declaration and root data manager are
                // included through the two helpers, so their occurrence managers are indexed too.
                final IObjectTypeDeclaration[] abstractObjectTypeDeclarations = getObjectTypeDeclarationOfModule(adapterModule);
                final IDataManagerAdapter[] concreteDataManagerAdapters = getDataManagerAdaptersOfModule(adapterModule);

                // Both arrays are joined into one IObjectTypeDeclaration array, abstract
                // declarations first, so both kinds are handled by the same loop body.
                for (final IObjectTypeDeclaration currentObjectTypeDeclaration : ArrayUtils.concatenateArrays(abstractObjectTypeDeclarations, concreteDataManagerAdapters,
                        IObjectTypeDeclaration.class)) {

                    // The declaration's ID is resolved to the registered object type because the
                    // property chain below starts from the repository type, not from the adapter
                    // declaration.
                    final IRepositoryObjectType occurenceObjectType = typeManager.getObjectType(currentObjectTypeDeclaration.getRepositoryObjectTypeID());

                    for (final IEntry_<? extends IRepositoryPropertyTypeID, ? extends IOccurrenceManager> entry : currentObjectTypeDeclaration.getOccurrenceManagers()) {
                        final IRepositoryPropertyTypeID propertyTypeID = entry.getKey();
                        // Follows the property ID through the object type's attribute set type and
                        // property type to the relation contribution type it occurs in, and from
                        // there to the relation type. That relation type's ID becomes the key.
                        final IOccurrenceRepositoryRelationType occurenceRelationType = occurenceObjectType
                                .getAttributeSetType(propertyTypeID)
                                .getPropertyType(propertyTypeID)
                                .getOccuringRelationContributionType()
                                .getRelatedRelationType();
                        final IOccurrenceManager occurenceManager = entry.getValue();
                        final IRepositoryRelationTypeID relationTypeID = occurenceRelationType.getRepositoryRelationTypeID();
                        repositoryRelationTypeID2occurenceManagerCacheRW.put(relationTypeID, occurenceManager);
                    }

                }
            }

            // Assigned only after the whole scan finishes. A partial map therefore never becomes
            // visible, and a failure during the scan leaves the field null, so the next call scans
            // again.
            this.repositoryRelationTypeID2occurenceManagerCache = repositoryRelationTypeID2occurenceManagerCacheRW;
        }
    }

    /**
     * Indexes every abstract object type declaration and every data manager adapter by repository
     * object type ID, compared through the object type ID hasher.
     */
    private final IMapRW_<IRepositoryObjectTypeID, IObjectTypeDeclaration> iRepositoryObjectTypeID2objectTypeDeclarationCache;

    /**
     * Fills the cache on first use, then looks up the ID. A missing ID is not asserted here; the
     * callers that need a result, such as getObjectTypeDeclaration and getDataManagerAdapter, do
     * the check themselves.
     */
    public synchronized IObjectTypeDeclaration findObjectTypeDeclaration(final IRepositoryObjectTypeID objectTypeID) {
        ensureIRepositoryObjectTypeID2objectTypeDeclarationCacheIsFilled();
        final IObjectTypeDeclaration objectTypeDeclaration = iRepositoryObjectTypeID2objectTypeDeclarationCache.getByKey(objectTypeID);
        return objectTypeDeclaration;
    }

    /**
     * Maps each cockpit data type ID to one object type that all concrete object types of that
     * cockpit type are subtypes of.
     */
    private final Map<String, IRepositoryObjectTypeID> cockpitDataTypeIDToMostAbstractRepositoryObjectType;
    /**
     * Maps each cockpit data type ID to the IDs of the concrete object types whose data managers
     * report that ID. Emptiness doubles as the not-yet-filled flag.
     */
    private final Map<String, ISetRW_<IRepositoryObjectTypeID>> cockpitDataTypeIDToSetOfConcreteRepositoryObjectTypes;

    /**
     * The common-super-type computation runs inside the module loop, once after each module's
     * adapters are added. Entries are therefore recomputed, and put again, as later modules add
     * concrete types, and the final values reflect all modules. If no module has any data manager
     * adapter, the map stays empty and the scan repeats on every call.
     */
    private void ensureCockpitDataTypeID2RepositoryObjectTyoeCachesAreFilled() {
        if (cockpitDataTypeIDToSetOfConcreteRepositoryObjectTypes.isEmpty()) {
            for (final IPlatformAdapterModule adapterModule : adapterModules) {
                for (final IDataManagerAdapter currentDataManagerAdapter : getDataManagerAdaptersOfModule(adapterModule)) {
                    final String cockpitDataTypeID = currentDataManagerAdapter.getCockpitDataTypeID();
                    ISetRW_<IRepositoryObjectTypeID> setOfConcreteRepositoryObjectTypes = cockpitDataTypeIDToSetOfConcreteRepositoryObjectTypes.get(cockpitDataTypeID);
                    if (setOfConcreteRepositoryObjectTypes == null) {
                        // The set uses the object type ID hasher, so two adapters with equal
                        // object type IDs count as one concrete type.
                        setOfConcreteRepositoryObjectTypes = new HashSet_<>(IRepositoryObjectTypeID.IS_EQUAL_OBJECT_TYPE_ID_HASHER);
                        cockpitDataTypeIDToSetOfConcreteRepositoryObjectTypes.put(cockpitDataTypeID, setOfConcreteRepositoryObjectTypes);
                    }
                    setOfConcreteRepositoryObjectTypes.add(currentDataManagerAdapter.getRepositoryObjectTypeID());
                }

                final IRepositoryTypeManagerRO typeManager = projectAgent.getRepositoryInterface().getTypeManager();
                for (final Map.Entry<String, ISetRW_<IRepositoryObjectTypeID>> entry : cockpitDataTypeIDToSetOfConcreteRepositoryObjectTypes
                        .entrySet()) {
                    final String cockpitDataTypeID = entry.getKey();
                    final ISetRW_<IRepositoryObjectTypeID> concreteObjectTypes = entry.getValue();
                    // With a single concrete type there is nothing to compare, and that type
                    // itself is recorded as the most abstract one.
                    if (concreteObjectTypes.size() == 1) {
                        cockpitDataTypeIDToMostAbstractRepositoryObjectType.put(cockpitDataTypeID, concreteObjectTypes.iterator().next());
                    } else {
                        final List<IRepositoryObjectType> listOfConcreteObjectTypes = new ArrayList<>(concreteObjectTypes.size());
                        for (final IRepositoryObjectTypeID concreteObjectTypeID : concreteObjectTypes) {
                            // Each ID is resolved to its registered object type so that
                            // isSubTypeOf and the super-type walk can be used.
                            listOfConcreteObjectTypes.add(typeManager.getObjectType(concreteObjectTypeID));
                        }
                        // The walk starts at whichever type the set's iterator returned first, so
                        // the recorded type is the first one on that type's chain of abstract
                        // super types that passes the check below.
                        IRepositoryObjectType potentialAbstractSuperType = listOfConcreteObjectTypes.get(0);

                        // walks up the super types of the first concrete type until one is common to all
                        checkPotentialAbstractSuperType: while (true) {
                            boolean isSuperTypeOfAllConcreteTypes = true;
                            // Index 0 is the starting type itself, so only the other concrete
                            // types are tested. Example: concrete A and B with A first; if B is
                            // not a subtype of A, the walk moves to A's abstract super S, and S is
                            // recorded when B is a subtype of S.
                            for (int i = 1; i < listOfConcreteObjectTypes.size(); i++) {
                                if (!listOfConcreteObjectTypes.get(i).isSubTypeOf(potentialAbstractSuperType)) {
                                    isSuperTypeOfAllConcreteTypes = false;
                                }
                            }
                            if (isSuperTypeOfAllConcreteTypes) {
                                cockpitDataTypeIDToMostAbstractRepositoryObjectType.put(cockpitDataTypeID, potentialAbstractSuperType.getRepositoryObjectTypeID());
                                break checkPotentialAbstractSuperType;
                            } else {
                                // Moves one step up the abstract super-type chain. Reaching null
                                // means the chain ended without any type that all the concrete
                                // types share.
                                potentialAbstractSuperType = potentialAbstractSuperType.getAbstractSuperObjectType();
                                if (potentialAbstractSuperType == null) {
                                    // Logs the cockpit data type ID and then fails the state
                                    // check, because there is no common super type to record.
                                    LOGGER.warn("No common super repository object type found for cockpit data type: " + cockpitDataTypeID);
                                    Assert.checkState(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Triggers the lazy fill and asserts a result, so a cockpit data type ID that no data manager
     * reports fails the assertion.
     */
    public IRepositoryObjectTypeID getMostAbstractRepositoryObjectType(final String cockpitDataTypeID) {
        ensureCockpitDataTypeID2RepositoryObjectTyoeCachesAreFilled();
        final IRepositoryObjectTypeID mostAbstractRepositoryObjectType = cockpitDataTypeIDToMostAbstractRepositoryObjectType.get(cockpitDataTypeID);
        Assert.checkArgumentBeeingNotNull(mostAbstractRepositoryObjectType);
        return mostAbstractRepositoryObjectType;
    }

    /**
     * Returns the set stored in the cache itself, typed as read-only ISet_. An unknown cockpit
     * data type ID fails the assertion.
     */
    public ISet_<IRepositoryObjectTypeID> getConcreteRepositoryObjectTypes(final String cockpitDataTypeID) {
        ensureCockpitDataTypeID2RepositoryObjectTyoeCachesAreFilled();
        final ISet_<IRepositoryObjectTypeID> setOfConcreteRepositoryObjectTypes = cockpitDataTypeIDToSetOfConcreteRepositoryObjectTypes.get(cockpitDataTypeID);
        Assert.checkArgumentBeeingNotNull(setOfConcreteRepositoryObjectTypes);
        return setOfConcreteRepositoryObjectTypes;
    }

    /**
     * Runs only while the cache is empty, so the cache is built once, by the first lookup.
     * Abstract declarations are added before data manager adapters for each module, modules in
     * adapterModules order.
     */
    private void ensureIRepositoryObjectTypeID2objectTypeDeclarationCacheIsFilled() {
        if (iRepositoryObjectTypeID2objectTypeDeclarationCache.isEmpty()) {
            for (final IPlatformAdapterModule adapterModule : adapterModules) {
                final IObjectTypeDeclaration[] abstractObjectTypeDeclarations = getObjectTypeDeclarationOfModule(adapterModule);
                final IDataManagerAdapter[] concreteDataManagerAdapters = getDataManagerAdaptersOfModule(adapterModule);

                for (final IObjectTypeDeclaration currentObjectTypeDeclaration : ArrayUtils.concatenateArrays(abstractObjectTypeDeclarations, concreteDataManagerAdapters,
                        IObjectTypeDeclaration.class)) {
                    iRepositoryObjectTypeID2objectTypeDeclarationCache.put(currentObjectTypeDeclaration.getRepositoryObjectTypeID(), currentObjectTypeDeclaration);
                }
            }
        }
    }

    /**
     * Casts the declaration found for the concrete type's ID. An ID that belongs to an abstract
     * declaration that is not a data manager adapter makes the cast throw ClassCastException, and
     * an unknown ID fails the assertion.
     */
    public synchronized IDataManagerAdapter getDataManagerAdapter(final IRepositoryObjectType concreteObjectType) {
        final IDataManagerAdapter dataManagerAdapter = (IDataManagerAdapter) findObjectTypeDeclaration(concreteObjectType.getRepositoryObjectTypeID());
        Assert.checkArgumentBeeingNotNull(dataManagerAdapter);
        return dataManagerAdapter;
    }

    public IDataManagerAdapter getDataManagerAdapter(final ICockpitProjectData cockpitData) {
        // Wraps the project data's type ID and UID in a CockpitDataID and delegates, so the same
        // adapter search and not-null assertion apply.
        final ICockpitDataID cockpitDataID = new CockpitDataID(cockpitData.getTypeID(), cockpitData.getUID());
        final IDataManagerAdapter dataManagerAdapter = getDataManagerAdapter(cockpitDataID);
        return dataManagerAdapter;
    }

    /**
     * Filled eagerly in the constructor and never changed afterwards. Each set holds every adapter
     * that reports the cockpit data type ID used as its key.
     */
    private final Map<String, Set<IDataManagerAdapter>> cockpitDataTypeIDToSetOfDataManagerAdapters;

    /**
     * Resolves a cockpit data item to its adapter in two steps: candidates are chosen by type ID,
     * then each candidate is asked whether it finds the UID. It returns null when the type ID is
     * unknown or no candidate finds the data.
     */
    public IDataManagerAdapter findDataManagerAdapter(final ICockpitDataID cockpitDataID) {
        final String cockpitDataTypeID = cockpitDataID.getCockpitDataTypeID();
        final String cockpitDataUID = cockpitDataID.getCockpitDataUID();

        IDataManagerAdapter dataManagerAdapter;
        final Set<IDataManagerAdapter> setOfDataManagerAdapters = cockpitDataTypeIDToSetOfDataManagerAdapters.get(cockpitDataTypeID);
        if (setOfDataManagerAdapters != null) {
            dataManagerAdapter = null;
            final Iterator<IDataManagerAdapter> i = setOfDataManagerAdapters.iterator();
            // Stops at the first adapter whose findData returns non-null. Because the candidates
            // sit in a HashSet, which of several matching adapters wins depends on hash iteration
            // order.
            while (dataManagerAdapter == null && i.hasNext()) {
                final IDataManagerAdapter currentDataManagerAdapter = i.next();
                if (currentDataManagerAdapter.findData(cockpitDataUID) != null) {
                    dataManagerAdapter = currentDataManagerAdapter;
                }
            }
        } else {
            dataManagerAdapter = null;
        }
        return dataManagerAdapter;
    }

    /**
     * Same search as findDataManagerAdapter, but the assertion fails instead of returning null.
     */
    public IDataManagerAdapter getDataManagerAdapter(final ICockpitDataID cockpitDataID) {
        final IDataManagerAdapter dataManagerAdapter = findDataManagerAdapter(cockpitDataID);
        Assert.checkArgumentBeeingNotNull(dataManagerAdapter);
        return dataManagerAdapter;
    }

    /**
     * Returns the module's concrete object type data managers. For the root module, its root
     * object type data manager is prepended, so it comes first in every cache scan.
     */
    private IDataManagerAdapter[] getDataManagerAdaptersOfModule(final IPlatformAdapterModule adapterModule) {
        IDataManagerAdapter[] dataManagerAdapters = adapterModule.getConcreteObjectTypeDataManagers();
        if (adapterModule instanceof IPlatformAdapterRootModule) {
            final IPlatformAdapterRootModule adapterRootModule = (IPlatformAdapterRootModule) adapterModule;
            dataManagerAdapters = ArrayUtils.concatenateArrays(new IDataManagerAdapter[] {
                    adapterRootModule.getRootObjectTypeDataManager()
            }, dataManagerAdapters);
        }
        return dataManagerAdapters;
    }

    /**
     * Same pattern for abstract declarations: for the root module, the base object type
     * declaration is placed in front of the module's own abstract declarations.
     */
    private IObjectTypeDeclaration[] getObjectTypeDeclarationOfModule(final IPlatformAdapterModule adapterModule) {
        IObjectTypeDeclaration[] dataManagerAdapters = adapterModule.getAbstractObjectTypeDeclarations();
        if (adapterModule instanceof IPlatformAdapterRootModule) {
            final IPlatformAdapterRootModule adapterRootModule = (IPlatformAdapterRootModule) adapterModule;
            dataManagerAdapters = ArrayUtils.concatenateArrays(new IObjectTypeDeclaration[] {
                    adapterRootModule.getBaseObjectTypeDeclaration()
            }, dataManagerAdapters);
        }
        return dataManagerAdapters;
    }

    /**
     * Indexes every abstract relation type declaration and every link manager adapter by
     * repository relation type ID, compared through the relation type ID hasher.
     */
    private final IMapRW_<IRepositoryRelationTypeID, IRelationTypeDeclaration> iRepositoryRelationTypeID2relationTypeDeclarationCache;

    /**
     * Casts the declaration found for the relation type's ID. An abstract declaration that is not
     * a link manager adapter makes the cast throw ClassCastException, and an unknown ID fails the
     * assertion.
     */
    public synchronized ILinkManagerAdapter getLinkManagerAdapter(final ICrossLinkRepositoryRelationType conreteRelationType) {
        final ILinkManagerAdapter linkManagerAdapter = (ILinkManagerAdapter) findRelationTypeDeclaration(conreteRelationType.getRepositoryRelationTypeID());
        Assert.checkArgumentBeeingNotNull(linkManagerAdapter);
        return linkManagerAdapter;
    }

    /**
     * Fills the relation cache on first use. It returns null for an unknown ID, which ends the
     * super-type walks in the relation label helpers.
     */
    public synchronized IRelationTypeDeclaration findRelationTypeDeclaration(final IRepositoryRelationTypeID relationTypeID) {
        ensureIRepositoryRelationTypeID2relationTypeDeclarationCacheIsFilled();
        final IRelationTypeDeclaration relationTypeDeclaration = iRepositoryRelationTypeID2relationTypeDeclarationCache.getByKey(relationTypeID);
        return relationTypeDeclaration;
    }

    /**
     * Built once, while the cache is empty. Unlike the object type scan, the root module gets no
     * extra entries, because both helpers below return the module's arrays unchanged.
     */
    private void ensureIRepositoryRelationTypeID2relationTypeDeclarationCacheIsFilled() {
        if (iRepositoryRelationTypeID2relationTypeDeclarationCache.isEmpty()) {
            for (final IPlatformAdapterModule adapterModule : adapterModules) {
                final IRelationTypeDeclaration[] abstractRelationTypeDeclarations = getRelationTypeDeclarationOfModule(adapterModule);
                final ILinkManagerAdapter[] concreteLinkManagerAdapters = getLinkManagerAdaptersOfModule(adapterModule);

                // Abstract declarations come before link manager adapters for each module, joined
                // into one IRelationTypeDeclaration array.
                for (final IRelationTypeDeclaration currentRelationTypeDeclaration : ArrayUtils.concatenateArrays(abstractRelationTypeDeclarations,
                        concreteLinkManagerAdapters,
                        IRelationTypeDeclaration.class)) {
                    iRepositoryRelationTypeID2relationTypeDeclarationCache.put(currentRelationTypeDeclaration.getRepositoryRelationTypeID(),
                            currentRelationTypeDeclaration);
                }
            }
        }
    }

    /**
     * Returns the module's array as it is, with no root-specific additions.
     */
    private ILinkManagerAdapter[] getLinkManagerAdaptersOfModule(final IPlatformAdapterModule adapterModule) {
        final ILinkManagerAdapter[] linkManagerAdapters = adapterModule.getConcreteRelationTypeLinkManagers();
        return linkManagerAdapters;
    }

    /**
     * Returns the module's abstract relation type declarations as they are.
     */
    private IRelationTypeDeclaration[] getRelationTypeDeclarationOfModule(final IPlatformAdapterModule adapterModule) {
        final IRelationTypeDeclaration[] relationTypeDeclarations = adapterModule.getAbstractRelationTypeDeclarations();
        return relationTypeDeclarations;
    }

    /**
     * Set in the constructor by updateDeclarations.
     */
    @Override
    public IRepositoryTypeDeclaration getRootRepositoryModuleTypeDeclaration() {
        return rootRepositoryModuleTypeDeclaration;
    }

    /**
     * Returns whichever list was assigned last by updateDeclarations or a setup pass.
     */
    @Override
    public ICollection_<IRepositoryModuleTypeDeclaration> getDependentRepositoryModuleTypeDeclarations() {
        return dependentRepositoryModuleTypeDeclarations;
    }

    /**
     * Null until setup has run updateFrontendDeclarations.
     */
    @Override
    public IMap_<IRepositoryModuleType, IFrontendNonLocalizedModuleTypeDeclaration> getNonLocalizedModuleTypeDeclarations() {
        return nonLocalizedModuleTypeDeclarations;
    }

    /**
     * Null until setup has run updateGenericModificationDeclarations.
     */
    @Override
    public IMap_<IRepositoryModuleTypeID, GenericModificationModuleTypeDeclaration> getModuleTypeDeclarations() {
        return genericModificationModuleTypeDeclarations;
    }

    /**
     * Collects the locales of all labels, asks LocaleHelper for the one nearest the requested
     * locale, then takes text and icon from a label with exactly that locale. If several labels
     * share it, the last one wins. If none matches, for example with an empty label array, the
     * result has null text and null icon.
     */
    FrontendLabel createFrontendDeclaration(final ILabel[] labels, final Locale locale) {
        final ICollectionRW_<Locale> locales = new ArrayList_<>(labels.length);
        for (final ILabel label : labels) {
            locales.add(label.getLocale());
        }
        final Locale nearestLocale = LocaleHelper.findNearestLocale(locales, locale);
        // The null/null default is what the inherited-label helpers treat as nothing supplied at
        // this level, so they keep walking up.
        FrontendLabel frontendLabelDeclaration = new FrontendLabel(null, null);
        for (final ILabel label : labels) {
            if (label.getLocale().equals(nearestLocale)) {
                frontendLabelDeclaration = new FrontendLabel(label.getLabel(), label.getIcon16x16());
            }
        }
        return frontendLabelDeclaration;
    }

    /**
     * Walks from the declaration up its super object types until both a text and an icon are found
     * or the chain ends. Each part comes from the nearest level that supplies it. Example: a child
     * with text but no icon under a parent with an icon yields the child's text and the parent's
     * icon.
     */
    FrontendLabel getInheritedObjectTypeLabel(final IObjectTypeDeclaration objectTypeDeclaration, final Locale projectLanguageForLabel) {
        String label = null;
        IStreamResource icon16x16 = null;
        // The next level is looked up by the super object type ID through the object type cache; a
        // null result ends the loop. The loop also stops as soon as both parts are set.
        for (IObjectTypeDeclaration currentObjectTypeDeclaration = objectTypeDeclaration; (label == null || icon16x16 == null) && currentObjectTypeDeclaration != null; currentObjectTypeDeclaration = findObjectTypeDeclaration(currentObjectTypeDeclaration
                .getRepositorySuperObjectTypeID())) {
            final FrontendLabel childLabelDeclaration = createFrontendDeclaration(currentObjectTypeDeclaration.getLabels(), projectLanguageForLabel);
            final String childLabel = childLabelDeclaration.getText();
            // Earlier levels take precedence; a text found higher up only fills a gap.
            if (label == null && childLabel != null) {
                label = childLabel;
            }

            final IStreamResource childIcon16x16 = childLabelDeclaration.getIcon16x16();
            if (icon16x16 == null && childIcon16x16 != null) {
                icon16x16 = childIcon16x16;
            }
        }
        final FrontendLabel parentAttributeSetLabel = new FrontendLabel(label, icon16x16);
        return parentAttributeSetLabel;
    }

    /**
     * Same inheritance walk as for object types, but up the relation super types through the
     * relation type cache.
     */
    FrontendLabel getInheritedRelationTypeLabel(final IRelationTypeDeclaration relationTypeDeclaration, final Locale projectLanguageForLabel) {
        String label = null;
        IStreamResource icon16x16 = null;
        // Ends when both parts are found or when findRelationTypeDeclaration returns null for the
        // super ID.
        for (IRelationTypeDeclaration currentRelationTypeDeclaration = relationTypeDeclaration; (label == null || icon16x16 == null) && currentRelationTypeDeclaration != null; currentRelationTypeDeclaration = findRelationTypeDeclaration(currentRelationTypeDeclaration
                .getRepositorySuperRelationTypeID())) {
            final FrontendLabel childLabelDeclaration = createFrontendDeclaration(currentRelationTypeDeclaration.getLabels(), projectLanguageForLabel);
            final String childLabel = childLabelDeclaration.getText();
            if (label == null && childLabel != null) {
                label = childLabel;
            }

            final IStreamResource childIcon16x16 = childLabelDeclaration.getIcon16x16();
            if (icon16x16 == null && childIcon16x16 != null) {
                icon16x16 = childIcon16x16;
            }
        }
        final FrontendLabel parentAttributeSetLabel = new FrontendLabel(label, icon16x16);
        return parentAttributeSetLabel;
    }

    /**
     * Inherits the label of one contribution role. At each relation type level, only contribution
     * types whose role ID equals the given one, by the role ID hasher, are considered, and they
     * fill text and icon in the order the level returns them.
     */
    FrontendLabel getInheritedRelationContributionTypeLabel(final IRelationTypeDeclaration relationTypeDeclaration,
            final IRepositoryRelationContributionRoleID relationContributionRoleID, final Locale projectLanguageForLabel) {
        String label = null;
        IStreamResource icon16x16 = null;
        for (IRelationTypeDeclaration currentRelationTypeDeclaration = relationTypeDeclaration; (label == null || icon16x16 == null) && currentRelationTypeDeclaration != null; currentRelationTypeDeclaration = findRelationTypeDeclaration(currentRelationTypeDeclaration
                .getRepositorySuperRelationTypeID())) {
            for (final IRelationContributionType relationContributionType : currentRelationTypeDeclaration.getRelationContributionTypes()) {
                // Role IDs are compared through the hasher's isEqual rather than by identity, so
                // equal IDs from different declaration levels match.
                if (IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(
                        relationContributionType.getRepositoryRelationContributionRoleID(),
                        relationContributionRoleID)) {
                    final FrontendLabel childLabelDeclaration = createFrontendDeclaration(relationContributionType.getLabels(), projectLanguageForLabel);
                    final String childLabel = childLabelDeclaration.getText();
                    // A match at a deeper level takes precedence. Within one level, the first
                    // matching contribution with a text keeps it.
                    if (label == null && childLabel != null) {
                        label = childLabel;
                    }

                    final IStreamResource childIcon16x16 = childLabelDeclaration.getIcon16x16();
                    if (icon16x16 == null && childIcon16x16 != null) {
                        icon16x16 = childIcon16x16;
                    }
                }
            }
        }
        final FrontendLabel parentAttributeSetLabel = new FrontendLabel(label, icon16x16);
        return parentAttributeSetLabel;
    }

    /**
     * Produces one widget specification per custom property type, in the sorted order that
     * getCustomPropertyTypeIDs returns. With no user-defined attributes the list is empty.
     */
    List<WidgetSpecification> getWidgetsForCustomProperties(final IRepositoryTypeManagerRO typeManager, final IDataManagerAdapter dataManagerAdapter) {
        final IList_<IRepositoryPropertyTypeID> customPropertyTypeIDs = getCustomPropertyTypeIDs(typeManager, dataManagerAdapter);
        final List<WidgetSpecification> widgets = new ArrayList<>();
        if (!customPropertyTypeIDs.isEmpty()) {
            for (final IRepositoryPropertyTypeID propertyTypeID : customPropertyTypeIDs) {
                // Each widget is bound to exactly one property, identified by the canonical string
                // of its property type ID.
                final Collection<String> propertyTypeIDs = Collections.singletonList(propertyTypeID.toCanonicalString());
                // Every widget gets the same fixed settings: false, a new empty HashMap, and two
                // null arguments. Only the property ID list differs between widgets.
                final WidgetSpecification widgetSpecification = new WidgetSpecification(false, propertyTypeIDs, new HashMap<>(), null, null);
                widgets.add(widgetSpecification);
            }

        }
        return widgets;
    }

    /**
     * Turns the user-defined attribute types of the adapter's cockpit data type into repository
     * property type IDs, sorted by each attribute's sort criterium. The ID of each attribute
     * carries the object type on which that attribute's attribute set is found.
     */
    private IList_<IRepositoryPropertyTypeID> getCustomPropertyTypeIDs(final IRepositoryTypeManagerRO typeManager, final IDataManagerAdapter dataManagerAdapter) {
        final String cockpitDataTypeID = dataManagerAdapter.getCockpitDataTypeID();
        final IRepositoryObjectTypeID objectTypeID = dataManagerAdapter.getRepositoryObjectTypeID();
        final IRepositoryObjectType objectType = typeManager.getObjectType(objectTypeID);
        // The manager's collection is copied first so that sorting reorders only this local list.
        final List<IAttributeType> userDefinedAttributes = new ArrayList<>(projectAgent.getFrameUserDefinedAttributeTypesManager().getAllUserDefinedAttributeTypes(cockpitDataTypeID));
        Collections.sort(userDefinedAttributes, new Comparator<IAttributeType>() {
            @Override
            public int compare(final IAttributeType t1, final IAttributeType t2) {
                // Ordering follows the natural ordering of the sort criterium values, ascending.
                return t1.getSortCriterium().compareTo(t2.getSortCriterium());
            }

        });
        final IListRW_<IRepositoryPropertyTypeID> customPropertyTypeIDs = new ArrayList_<>(userDefinedAttributes.size());
        for (final IAttributeType userDefinedAttributeType : userDefinedAttributes) {
            IRepositoryPropertyTypeID customPropertyTypeFound = null;
            // Walks from the adapter's concrete object type up its abstract super types. For each
            // level, an ID combining that level's object type ID with the attribute is tried.
            // Example: an attribute attached at super type S fails at the concrete type and
            // matches at S, giving the ID (S, attribute).
            for (IRepositoryObjectType objectTypeToCheck = objectType; objectTypeToCheck != null; objectTypeToCheck = objectTypeToCheck.getAbstractSuperObjectType()) {
                final IRepositoryPropertyTypeID propertyTypeID = new CustomPropertyTypeID(objectTypeToCheck.getRepositoryObjectTypeID(), userDefinedAttributeType);
                // The check always asks the concrete object type, which also holds attribute sets
                // that belong to its super types, so only the object type part of the ID changes
                // between steps.
                if (objectType.findAttributeSetType(propertyTypeID) != null) {
                    customPropertyTypeFound = propertyTypeID;
                    break;
                }
            }
            // When no level matches, the attribute is left out of the result. If Java assertions
            // are enabled, the assert on the else branch fails first.
            if (customPropertyTypeFound != null) {
                customPropertyTypeIDs.add(customPropertyTypeFound);
            } else {
                assert false;
            }
        }
        return customPropertyTypeIDs;
    }

    /**
     * The Locale built in the constructor from the agent's language string.
     */
    Locale getProjectLanguage() {
        return projectLanguage;
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the map are changes to
     * this manager's data type table.
     */
    public Map<PlatformAdapterDataTypeID, PlatformAdapterDataType> getDataTypeIDsToDataTypes() {
        return dataTypeIDsToDataTypes;
    }

}
