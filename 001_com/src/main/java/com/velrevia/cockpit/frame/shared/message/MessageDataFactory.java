/*
 * Maps XML element names to factories that build the matching encodable message objects, so a
 * decoder can turn each element it reads into a typed object. A single shared instance is created
 * when the class is initialised. Its private constructor registers one IFactory per name, and each
 * factory calls the type's XMLContext constructor, leaving the object to fill itself from
 * attributes and children afterwards. Lookups go first to these registrations and fall through to
 * the default PSC plain message factory when that yields null. The names cover frame plan data,
 * unique elements and their relationships, files, stakeholders, commits, repository adapter
 * information and locks.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.dump.EOCockpitProjectDataContainer;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOCrossLinkLock;
import com.velrevia.repository.cockpitadapter.locks.EODataLockA;
import com.velrevia.repository.cockpitadapter.locks.EODataLockMS;
import com.velrevia.repository.cockpitadapter.locks.EODataLockMX;
import com.velrevia.repository.cockpitadapter.locks.EODataLockN;
import com.velrevia.repository.cockpitadapter.locks.EODataLockS;
import com.velrevia.repository.cockpitadapter.locks.EODataLockX;
import com.velrevia.repository.cockpitadapter.locks.EOOccurrenceLinkLock;

import de.welreren.lib.xml.encoding.AbstractEncodableObjectFactory;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.shared.message.PSCPlainMessageDataFactory;

/**
 * Singleton factory for all objects used for frame plan data communication. <br>
 * <br>
 */
public class MessageDataFactory extends AbstractEncodableObjectFactory {

    /**
     * Built eagerly during class initialisation, so all registrations are in place before
     * getInstance can hand it out, and every caller shares the one registry.
     */
    private static final MessageDataFactory singleton = new MessageDataFactory();

    /**
     * Returns the same instance on every call; no other can be made, because the constructor is
     * private.
     */
    public static MessageDataFactory getInstance() {
        return singleton;
    }

    /**
     * Constructor.
     */
    private MessageDataFactory() {
        // Registrations follow in this order. Each key must be exactly the element name its class
        // is encoded under, or decoding that element will not find this entry.
        super();

        // Generic frame data, its modification message and its attributes. Every factory below
        // builds a fresh object per call, so decoded elements never share an instance.
        this.addConstructor("frame.frameData", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOFrameData(context);
            }
        });
        this.addConstructor("frame.framedata.modification", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                // The diamond lets the compiler infer the type argument, so no specific argument
                // is fixed for decoded modifications.
                return new EOFrameDataModification<>(context);
            }
        });
        this.addConstructor("frame.attribute", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOAttribute(context);
            }
        });
        // User-defined attribute types and the message that modifies a set of them.
        this.addConstructor("frame.EOUserDefinedAttributeTypesModification", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOUserDefinedAttributeTypesModification(context);
            }
        });
        this.addConstructor("frame.UserDefinedAttributeType", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOUserDefinedAttributeType(context);
            }
        });
        // Object type categories and their IDs, registered under literal keys.
        this.addConstructor("frame.ObjectTypeCategory", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOObjectTypeCategory(context);
            }
        });
        this.addConstructor("frame.objectTypeCategoryID", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOObjectTypeCategoryID(context);
            }
        });
        // File-related messages: modifications, request parameters and file IDs.
        this.addConstructor("frame.fileModification", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOFileModification(context);
            }
        });
        this.addConstructor("frame.fileRequestParameter", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOFileRequestParameter(context);
            }
        });
        this.addConstructor("frame.fileID", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOFileID(context);
            }
        });
        // Attribute type IDs, used by the frame data types above.
        this.addConstructor("frame.attributeTypeID", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOAttributeTypeID(context);
            }
        });
        // Keyed by the class's own XML_NAME constant, so the key changes along with that constant.
        this.addConstructor(EOFileMetaInformation.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOFileMetaInformation(context);
            }
        });
        // Containers, sections, plans and plan transfer requests. The frame.plan entry builds the
        // EOPlan type that EOUniqueElementRelationshipModification accepts as its plan child.
        this.addConstructor("frame.datatype.eocontainer", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOContainer(context);
            }
        });
        this.addConstructor("frame.section", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOSection(context);
            }
        });
        this.addConstructor("frame.plan", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOPlan(context);
            }
        });
        this.addConstructor(EOPlanTransferRequest.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOPlanTransferRequest(context);
            }
        });
        // Projects, unique elements and their occurrences.
        this.addConstructor("frame.project", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOProject(context);
            }
        });
        this.addConstructor(EOUniqueElement.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOUniqueElement(context);
            }
        });
        this.addConstructor(EOUniqueElementOccurrence.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOUniqueElementOccurrence(context);
            }
        });
        // Commits and module changes.
        this.addConstructor("frame.commit", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOCommit(context);
            }
        });
        this.addConstructor(EOModuleChanges.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOModuleChanges(context);
            }
        });
        // Modification messages for unique elements, relationships, and sections together with
        // plans. The relationship modification is keyed by the same XML_NAME constant its
        // constructors pass to super, so encoding and decoding use one string.
        this.addConstructor("frame.uniqueElementModification", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOUniqueElementModification(context);
            }
        });
        this.addConstructor(EOUniqueElementRelationshipModification.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOUniqueElementRelationshipModification(context);
            }
        });
        this.addConstructor("frame.sectionandplanmodification", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOSectionAndPlanModifications(context);
            }
        });
        // Locks and the parameter for restoring a project.
        this.addConstructor("frame.lock", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOLock(context);
            }
        });
        this.addConstructor("frame.restoreproject", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EORestoreParameter(context);
            }
        });
        // Keyed by EOUniqueElementRelationship.XML_NAME, whose string is read once when this
        // singleton is built; reassigning that non-final field afterwards would not change this
        // registration.
        this.addConstructor(EOUniqueElementRelationship.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOUniqueElementRelationship(context);
            }
        });
        // Link modification containers and single links.
        this.addConstructor("frame.linkmodificationcontainer", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOLinkModificationContainer(context);
            }
        });
        this.addConstructor(EOLink.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOLink(context);
            }
        });
        this.addConstructor(EOFileMetaInformation.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOFileMetaInformation(context);
            }
        });
        // Requests to download a specific file version.
        this.addConstructor(EOFileVersionDownloadRequest.XML_NAME, new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOFileVersionDownloadRequest(context);
            }
        });
        // Stakeholders, their roles, stakeholder modifications and role–stakeholder pairs.
        this.addConstructor("frame.stakeholder", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOStakeholder(context);
            }
        });
        this.addConstructor("frame.stakeholderrole", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOStakeholderRole(context);
            }
        });
        this.addConstructor("frame.stakeholdermodification", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOStakeholderModification(context);
            }
        });
        this.addConstructor("frame.roleandstakeholder", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EORoleAndStakeholder(context);
            }
        });
        // Deletion of a linked item, registered under a shortened key.
        this.addConstructor("frame.loDeletion", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOLinkedItemDeletion(context);
            }
        });
        // Repository adapter information types, registered under names without the frame. prefix
        // used above.
        this.addConstructor("workspaceinformation", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOWorkspaceInformation(context);
            }
        });
        this.addConstructor("commitinformation", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOCommitInformation(context);
            }
        });
        this.addConstructor("commitcountandcommitinformation", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOCommitCountAndCommitInformation(context);
            }
        });
        this.addConstructor("userinformation", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOUserInformation(context);
            }
        });
        // Data lock classes from the repository adapter, one key per class under the lock.data.
        // prefix.
        this.addConstructor("lock.data.s", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EODataLockS(context);
            }
        });
        this.addConstructor("lock.data.ms", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EODataLockMS(context);
            }
        });
        this.addConstructor("lock.data.mx", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EODataLockMX(context);
            }
        });
        this.addConstructor("lock.data.x", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EODataLockX(context);
            }
        });
        this.addConstructor("lock.data.a", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EODataLockA(context);
            }
        });
        this.addConstructor("lock.data.n", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EODataLockN(context);
            }
        });
        // Cross-link and occurrence-link locks, outside the lock.data. group.
        this.addConstructor("lock.crosslink", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOCrossLinkLock(context);
            }
        });
        this.addConstructor("lock.occurence", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOOccurrenceLinkLock(context);
            }
        });
        // Commit parameters, built with the diamond in the same way as the frame data
        // modification.
        this.addConstructor("frame.framedata.commitparameter", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOCommitParameter<>(context);
            }
        });
        // Parameters for fetching a historic item.
        this.addConstructor("frame.getHistoricItemParam", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOGetHistoricItemParameter(context);
            }
        });
        // Commit version updates and the current commit versions.
        this.addConstructor("commitVersionUpdate", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOCommitVersionUpdate(context);
            }
        });
        this.addConstructor("currentCommitVersions", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOCurrentCommitVersions(context);
            }
        });
        // Lock requests and requests for locks held by others.
        this.addConstructor("lockrequest", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOLockRequest(context);
            }
        });
        this.addConstructor("foreignlocksrequest", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOForeignLocksRequest(context);
            }
        });
        // Project data container from the dump package, registered under a moduleLib. name.
        this.addConstructor("moduleLib.moduleDataContainer", new IFactory() {
            @Override
            public EncodableObjectBase createEO(final XMLContext context) {
                return new EOCockpitProjectDataContainer(context);
            }
        });
    }

    @Override
    public EncodableObjectBase createEncodableObject(final String name, final XMLContext context) {
        // Tries this factory's own registrations first.
        EncodableObjectBase eo = super.createEncodableObject(name, context);
        // A null from the inherited lookup hands the same name and context to the PSC default
        // factory. Callers can therefore decode both frame and PSC plain message types through
        // this one instance, and if that factory also yields null, null is returned.
        if (eo == null) {
            eo = PSCPlainMessageDataFactory.getDefault().createEncodableObject(name, context);
        }
        return eo;
    }
}
