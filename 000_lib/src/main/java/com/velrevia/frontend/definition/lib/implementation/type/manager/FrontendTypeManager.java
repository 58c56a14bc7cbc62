/*
 * Builds lookup tables from a frontend declaration for one repository type manager and one
 * language, and answers frontend types and object labels from them. The constructor fills maps
 * keyed by canonical ID strings: first the data types, then, for each module, its localized
 * declaration together with that module's object, property and cross-link relation declarations.
 * It then registers the instance in a static identity map, which the static getter reads and a
 * dispose listener clears. Type lookups walk the abstract super types for labels and fall back to
 * the canonical ID as text. Object labels go through LabelEvaluation, which evaluates text,
 * condition, value and icon trees against a sample and records when a time-based result expires.
 */
package com.velrevia.frontend.definition.lib.implementation.type.manager;

import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataType;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeParameters;
import com.velrevia.frontend.definition.lib.interFace.datatype.IFrontendDataTypeRegistration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendModuleTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendObjectTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendPropertyTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendRelationContributionTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.FrontendRelationTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.IFrontendDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.IFrontendNonLocalizedModuleTypeDeclaration;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Condition;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionAnd;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionNot;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionOr;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionValue1IsLowerThanValue2;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ConditionValuesAreEqual;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.FrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconIf;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconObject;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconObjectType;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.IconObjectWithStatusDecorator;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextConcatenation;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextConstant;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextIf;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextObjectTypeName;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Value;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValueConstantForProperty;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValueNow;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.ValuePropertyValue;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.label.IFrontendLabel;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendModuleType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendObjectType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendPropertyType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendRelationContributionType;
import com.velrevia.frontend.definition.lib.interFace.type.IFrontendRelationType;
import com.velrevia.frontend.definition.lib.interFace.type.manager.IFrontendTypeManager;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.listener.ListenerKey;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.ui.editor.specification.editor.Editor;
import com.velrevia.lib.ui.editor.specification.sequential.Sequence;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerListener;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.interFace.registration.type.data.IRepositoryDataType;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.registration.type.relationcontribution.ICrossLinkRepositoryRelationContributionType;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Binds the frontend declaration to a repository type manager, in one language; it stays
 * registered until that type manager shuts down. The labels of objects are evaluated from the
 * label declarations of their types and the values of their properties.
 */
public class FrontendTypeManager implements IFrontendTypeManager {

	/**
	 * Keyed by the identity of the repository type manager, not by equals. The constructor, the
	 * static getter and the dispose listener all synchronize on the map itself before touching it.
	 */
	private static final Map<IRepositoryTypeManagerRO, FrontendTypeManager> INSTANCES = new IdentityHashMap<IRepositoryTypeManagerRO, FrontendTypeManager>();

	private final IRepositoryTypeManagerRO typeManager;
	/**
	 * May be null; it is not checked in the constructor and only steers selectLocalized.
	 */
	private final Locale locale;
	/**
	 * Each of these maps is keyed by the canonical string of an ID, so lookups match by that
	 * string rather than by the ID object. A later entry with the same string replaces an earlier
	 * one.
	 */
	private final Map<String, IFrontendDataType> dataTypes = new HashMap<String, IFrontendDataType>();
	private final Map<String, FrontendModuleTypeDeclaration> moduleTypeDeclarations = new HashMap<String, FrontendModuleTypeDeclaration>();
	private final Map<String, FrontendObjectTypeDeclaration> objectTypeDeclarations = new HashMap<String, FrontendObjectTypeDeclaration>();
	private final Map<String, FrontendPropertyTypeDeclaration> propertyTypeDeclarations = new HashMap<String, FrontendPropertyTypeDeclaration>();
	private final Map<String, FrontendRelationTypeDeclaration> relationTypeDeclarations = new HashMap<String, FrontendRelationTypeDeclaration>();
	/**
	 * Key under which the dispose listener is added to the type manager's listener manager.
	 */
	private final ListenerKey typeManagerListenerKey = new ListenerKey();

	public FrontendTypeManager(final IRepositoryTypeManagerRO typeManager, final IFrontendDeclaration declaration, final Locale locale,
			final ICollection_<IFrontendDataTypeRegistration> dataTypeRegistrations) {
		// Only the type manager and the declaration are checked. A null locale is accepted and
		// makes selectLocalized keep the first declaration of each module.
		Assert.checkArgumentBeeingNotNull(typeManager);
		Assert.checkArgumentBeeingNotNull(declaration);
		this.typeManager = typeManager;
		this.locale = locale;
		for (final IFrontendDataTypeRegistration registration : dataTypeRegistrations) {
			// Indexed by the repository data type ID that the frontend data type itself reports,
			// which is the key getFrontendDataType and getPropertyText look up.
			this.dataTypes.put(registration.getFrontendDataType().getRepositoryDataTypeID().toCanonicalString(), registration.getFrontendDataType());
		}
		for (final IEntry_<? extends IRepositoryModuleType, ? extends IFrontendNonLocalizedModuleTypeDeclaration> entry : declaration.getNonLocalizedModuleTypeDeclarations()) {
			// A module whose declaration collection is empty gets null here and is left out, so
			// lookups of its types fall back to ID labels.
			final FrontendModuleTypeDeclaration moduleTypeDeclaration = selectLocalized(entry.getValue().getFrontendModuleTypeDeclarations());
			if (moduleTypeDeclaration != null) {
				this.moduleTypeDeclarations.put(entry.getKey().getRepositoryModuleTypeID().toCanonicalString(), moduleTypeDeclaration);
				// Object and property declarations go into flat maps shared by all modules.
				// Property entries are keyed by property ID alone, so two declarations with the
				// same property ID keep only the last one put.
				for (final FrontendObjectTypeDeclaration objectTypeDeclaration : moduleTypeDeclaration.getObjectTypeDeclarations()) {
					this.objectTypeDeclarations.put(objectTypeDeclaration.getObjectTypeID().toCanonicalString(), objectTypeDeclaration);
					for (final FrontendPropertyTypeDeclaration propertyTypeDeclaration : objectTypeDeclaration.getPropertyTypeDeclarations()) {
						this.propertyTypeDeclarations.put(propertyTypeDeclaration.getPropertyTypeID().toCanonicalString(), propertyTypeDeclaration);
					}
				}
				// Only cross-link relation declarations are indexed; both relation and
				// contribution labels are looked up through this map.
				for (final FrontendRelationTypeDeclaration relationTypeDeclaration : moduleTypeDeclaration.getCrossLinkRelationTypeDeclarations()) {
					this.relationTypeDeclarations.put(relationTypeDeclaration.getRelationTypeID().toCanonicalString(), relationTypeDeclaration);
				}
			}
		}
		// Published only after all maps are filled. A second manager built for the same type
		// manager object replaces the first here.
		synchronized (INSTANCES) {
			INSTANCES.put(typeManager, this);
		}
		// When the type manager disposes, its entry is removed; from then on
		// getFrontendTypeManager fails its state check for it.
		typeManager.getListenerManager().addListener(this.typeManagerListenerKey, new IRepositoryTypeManagerListener() {
			@Override
			public void dispose() {
				synchronized (INSTANCES) {
					INSTANCES.remove(typeManager);
				}
			}
		});
	}

	/**
	 * The declaration in the language of this manager, else the first one.
	 */
	private FrontendModuleTypeDeclaration selectLocalized(final ICollection_<FrontendModuleTypeDeclaration> declarations) {
		// Example: declarations en, de, fr with locale de. The first pass takes en because nothing
		// is selected yet, the second replaces it with de, and fr does not match, so de is
		// returned. With no match the first stays; with several matches the last one wins.
		FrontendModuleTypeDeclaration selected = null;
		for (final FrontendModuleTypeDeclaration declaration : declarations) {
			if (selected == null || (this.locale != null && this.locale.equals(declaration.getLocale()))) {
				selected = declaration;
			}
		}
		return selected;
	}

	/**
	 * Returns the manager most recently constructed for this exact type manager object.
	 */
	public static IFrontendTypeManager getFrontendTypeManager(final IRepositoryTypeManagerRO typeManager) {
		final IFrontendTypeManager frontendTypeManager;
		synchronized (INSTANCES) {
			frontendTypeManager = INSTANCES.get(typeManager);
		}
		// Fails when no manager was built for the type manager or when it has already been
		// disposed.
		Assert.checkState(frontendTypeManager != null, "no frontend declared for the type manager");
		return frontendTypeManager;
	}

	@Override
	public IRepositoryTypeManagerRO getRepositoryTypeManager() {
		return this.typeManager;
	}

	@Override
	public Locale getRepositoryLocale() {
		return this.locale;
	}

	@Override
	public IFrontendDataType getFrontendDataType(final IRepositoryDataType dataType) {
		final IFrontendDataType frontendDataType = this.dataTypes.get(dataType.getRepositoryDataTypeID().toCanonicalString());
		// Fails the argument check, naming the canonical ID, when no registration supplied a
		// frontend for this data type.
		Assert.checkArgument(frontendDataType != null, "no frontend for the data type " + dataType.getRepositoryDataTypeID().toCanonicalString());
		return frontendDataType;
	}

	@Override
	public IFrontendModuleType getFrontendModuleType(final IRepositoryModuleType moduleType) {
		final FrontendModuleTypeDeclaration declaration = this.moduleTypeDeclarations.get(moduleType.getRepositoryModuleTypeID().toCanonicalString());
		// Without a declaration the label text is the canonical module type ID and there is no
		// icon. The label is fixed when the frontend type is created, not on each getLabel call.
		final IFrontendLabel label = declaration != null ? declaration.getLabel() : new FrontendLabel(moduleType.getRepositoryModuleTypeID().toCanonicalString(), null);
		return new IFrontendModuleType() {
			@Override
			public IRepositoryModuleType getRepositoryModuleType() {
				return moduleType;
			}

			@Override
			public IFrontendLabel getLabel() {
				return label;
			}
		};
	}

	@Override
	public IFrontendObjectType getFrontendObjectType(final IRepositoryObjectType objectType) {
		// The type's own declaration is captured once. The layout getters return null when the
		// type has no declaration of its own; unlike the label, they do not look at super types.
		final FrontendObjectTypeDeclaration declaration = this.objectTypeDeclarations.get(objectType.getRepositoryObjectTypeID().toCanonicalString());
		final IFrontendLabel label = getObjectTypeLabel(objectType);
		return new IFrontendObjectType() {
			@Override
			public IRepositoryObjectType getRepositoryObjectType() {
				return objectType;
			}

			@Override
			public IFrontendLabel getLabel() {
				return label;
			}

			@Override
			public Editor getFormEditorLayoutSpecification() {
				return declaration != null ? declaration.getFormEditorLayoutSpecification() : null;
			}

			@Override
			public Sequence getSequentialLayoutSpecification() {
				return declaration != null ? declaration.getSequentialLayoutSpecification() : null;
			}
		};
	}

	/**
	 * The label of the type; text and icon missing in its declaration are taken from the super
	 * types.
	 */
	private IFrontendLabel getObjectTypeLabel(final IRepositoryObjectType objectType) {
		String text = null;
		IStreamResource icon = null;
		// The walk stops as soon as both parts are found. Example: B's declaration gives only a
		// text and its abstract super type A gives an icon; the result is B's text with A's icon.
		// A declaration whose label is null is skipped entirely.
		for (IRepositoryObjectType type = objectType; type != null && (text == null || icon == null); type = type.getAbstractSuperObjectType()) {
			final FrontendObjectTypeDeclaration declaration = this.objectTypeDeclarations.get(type.getRepositoryObjectTypeID().toCanonicalString());
			if (declaration != null && declaration.getLabel() != null) {
				text = text != null ? text : declaration.getLabel().getText();
				icon = icon != null ? icon : declaration.getLabel().getIcon16x16();
			}
		}
		// When no type in the chain gives a text, the canonical ID of the starting type is used;
		// the icon may still be null.
		return new FrontendLabel(text != null ? text : objectType.getRepositoryObjectTypeID().toCanonicalString(), icon);
	}

	@Override
	public IFrontendPropertyType getFrontendPropertyType(final IRepositoryPropertyType propertyType) {
		final FrontendPropertyTypeDeclaration declaration = this.propertyTypeDeclarations.get(propertyType.getRepositoryPropertyTypeID().toCanonicalString());
		// Fallback order: the declared label, then the property type's user ID, then its
		// repository ID. Both fallbacks have no icon.
		final IFrontendLabel label = declaration != null && declaration.getLabel() != null ? declaration.getLabel() : new FrontendLabel(
				propertyType.getPropertyTypeUserID() != null ? propertyType.getPropertyTypeUserID().toCanonicalString() : propertyType.getRepositoryPropertyTypeID().toCanonicalString(), null);
		return new IFrontendPropertyType() {
			@Override
			public IRepositoryPropertyType getRepositoryPropertyType() {
				return propertyType;
			}

			@Override
			public IFrontendLabel getLabel() {
				return label;
			}

			@Override
			public IFrontendDataTypeParameters getFrontendDataTypeParameters() {
				return declaration != null ? declaration.getFrontendDataTypeParameters() : null;
			}
		};
	}

	@Override
	public IFrontendRelationType getFrontendRelationType(final ICrossLinkRepositoryRelationType relationType) {
		final IFrontendLabel label = getRelationTypeLabel(relationType);
		return new IFrontendRelationType() {
			@Override
			public ICrossLinkRepositoryRelationType getRepositoryRelationType() {
				return relationType;
			}

			@Override
			public IFrontendLabel getLabel() {
				return label;
			}

			@Override
			public IFrontendRelationContributionType getFrontendRelationContributionType(final ICrossLinkRepositoryRelationContributionType relationContributionType) {
				final IFrontendLabel contributionLabel = getRelationContributionTypeLabel(relationType, relationContributionType);
				return new IFrontendRelationContributionType() {
					@Override
					public ICrossLinkRepositoryRelationContributionType getRepositoryRelationContributionType() {
						return relationContributionType;
					}

					@Override
					public IFrontendLabel getLabel() {
						return contributionLabel;
					}
				};
			}
		};
	}

	private IFrontendLabel getRelationTypeLabel(final ICrossLinkRepositoryRelationType relationType) {
		// Unlike object type labels, the first label in the super chain that has a text is
		// returned whole, icon included. Text and icon are not merged across types.
		for (ICrossLinkRepositoryRelationType type = relationType; type != null; type = type.getAbstractSuperRelationType()) {
			final FrontendRelationTypeDeclaration declaration = this.relationTypeDeclarations.get(type.getRepositoryRelationTypeID().toCanonicalString());
			if (declaration != null && declaration.getLabel() != null && declaration.getLabel().getText() != null) {
				return declaration.getLabel();
			}
		}
		return new FrontendLabel(relationType.getRepositoryRelationTypeID().toCanonicalString(), null);
	}

	private IFrontendLabel getRelationContributionTypeLabel(final ICrossLinkRepositoryRelationType relationType, final ICrossLinkRepositoryRelationContributionType relationContributionType) {
		// Walks the same super chain. Within each declaration the contribution is matched by role
		// ID through the role-ID hasher, and only a label with a text counts.
		for (ICrossLinkRepositoryRelationType type = relationType; type != null; type = type.getAbstractSuperRelationType()) {
			final FrontendRelationTypeDeclaration declaration = this.relationTypeDeclarations.get(type.getRepositoryRelationTypeID().toCanonicalString());
			if (declaration != null) {
				for (final FrontendRelationContributionTypeDeclaration contributionDeclaration : declaration.getRelationContributionTypeDeclarations()) {
					if (IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER.isEqual(contributionDeclaration.getRoleID(),
							relationContributionType.getRepositoryRelationContributionRoleID()) && contributionDeclaration.getLabel() != null && contributionDeclaration.getLabel().getText() != null) {
						return contributionDeclaration.getLabel();
					}
				}
			}
		}
		// With no match anywhere in the chain, the canonical role ID becomes the text, without an
		// icon.
		return new FrontendLabel(relationContributionType.getRepositoryRelationContributionRoleID().toCanonicalString(), null);
	}

	/**
	 * Samples the object and evaluates the label of its type on the sample. A snapshot that is no
	 * longer current makes an IllegalStateException.
	 */
	public IExpiringFrontendLabel getLabelForObject(final IRepositoryObject object, final PresentationContext presentationContext) {
		try {
			return getLabelForObject(object.sample(), presentationContext);
		} catch (final EXNotReproducibleSnapshot e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Evaluates the label of the sample's type on the sample's values.
	 */
	public IExpiringFrontendLabel getLabelForObject(final IRepositoryObjectSample objectSample, final PresentationContext presentationContext) {
		// The object type comes from the type manager by the sample's type ID, so the label
		// follows the sampled type, not a caller's view of it.
		final IRepositoryObjectType objectType = this.typeManager.getObjectType(objectSample.getObjectTypeID());
		Text text = null;
		Icon icon = null;
		// Text and icon trees are searched independently up the super chain, so a subtype may
		// supply the text while an ancestor supplies the icon.
		for (IRepositoryObjectType type = objectType; type != null && (text == null || icon == null); type = type.getAbstractSuperObjectType()) {
			final FrontendObjectTypeDeclaration declaration = this.objectTypeDeclarations.get(type.getRepositoryObjectTypeID().toCanonicalString());
			if (declaration != null) {
				text = text != null ? text : declaration.getObjectLabelText();
				icon = icon != null ? icon : declaration.getObjectLabelIcon();
			}
		}
		// One evaluation serves both trees, so every ValueNow reached in either one feeds the same
		// expiry.
		final LabelEvaluation evaluation = new LabelEvaluation(objectType, objectSample, presentationContext);
		// When no declaration in the chain has a text or icon tree, the plain type label from
		// getObjectTypeLabel is used for that part; it involves no time values.
		final String labelText = text != null ? evaluation.evaluate(text) : getObjectTypeLabel(objectType).getText();
		final IStreamResource labelIcon = icon != null ? evaluation.evaluate(icon) : getObjectTypeLabel(objectType).getIcon16x16();
		// Read only after both evaluations, because each ValueNow reached during them may lower
		// it. It stays null when no ValueNow was evaluated.
		final Date expiryDate = evaluation.expiryDate;
		return new IExpiringFrontendLabel() {
			@Override
			public String getText() {
				return labelText;
			}

			@Override
			public IStreamResource getIcon16x16() {
				return labelIcon;
			}

			@Override
			public Date getExpiryDate() {
				return expiryDate;
			}
		};
	}

	/**
	 * Evaluates a label declaration on the values of one object; a label that compares with the
	 * present time expires when the next day (or minute) begins.
	 */
	private class LabelEvaluation {

		private final IRepositoryObjectType objectType;
		private final IRepositoryObjectSample objectSample;
		private final PresentationContext presentationContext;
		/**
		 * Earliest expiry seen so far across all ValueNow evaluations on this instance; null until
		 * the first one.
		 */
		private Date expiryDate;

		LabelEvaluation(final IRepositoryObjectType objectType, final IRepositoryObjectSample objectSample, final PresentationContext presentationContext) {
			this.objectType = objectType;
			this.objectSample = objectSample;
			this.presentationContext = presentationContext;
		}

		/**
		 * Dispatches on the class of the text node and recurses with this same instance for nested
		 * nodes.
		 */
		String evaluate(final Text text) {
			final String result;
			if (text instanceof TextConstant) {
				result = ((TextConstant) text).getText();
			} else if (text instanceof TextConcatenation) {
				// Null parts are skipped. Example: parts "A", null, "B" give "AB". If every part
				// is null, or there are no parts, the result is null rather than an empty string.
				StringBuilder concatenation = null;
				for (final Text part : ((TextConcatenation) text).getTexts()) {
					final String partText = evaluate(part);
					if (partText != null) {
						concatenation = concatenation == null ? new StringBuilder() : concatenation;
						concatenation.append(partText);
					}
				}
				result = concatenation == null ? null : concatenation.toString();
			} else if (text instanceof TextIf) {
				final TextIf textIf = (TextIf) text;
				// Only the branch the condition picks is evaluated, so a ValueNow in the other
				// branch does not touch the expiry.
				result = evaluate(evaluate(textIf.getCondition()) ? textIf.getThenText() : textIf.getElseText());
			} else if (text instanceof TextPropertyValue) {
				// An unset property yields whatever text the data type presentation gives for
				// null; for AbstractFrontendDataType subclasses that is null, which a
				// concatenation then skips.
				result = getPropertyText(((TextPropertyValue) text).getPropertyTypeID());
			} else if (text instanceof TextObjectTypeName) {
				// Uses the inherited type label, so the text falls back to the canonical type ID.
				result = getObjectTypeLabel(this.objectType).getText();
			} else {
				// Any text node class not handled above ends evaluation with this exception.
				throw new IllegalArgumentException("unknown text " + text);
			}
			return result;
		}

		private String getPropertyText(final IRepositoryPropertyTypeID propertyTypeID) {
			// The property type is reached through the attribute set type that holds the property
			// ID. Its text comes from the frontend data type registered for its data type, with
			// the repository parameters and the declared frontend parameters (null without a
			// declaration).
			final IRepositoryPropertyType propertyType = this.objectType.getAttributeSetType(propertyTypeID).getPropertyType(propertyTypeID);
			final IRepositoryData value = getPropertyValue(propertyTypeID);
			final FrontendPropertyTypeDeclaration declaration = FrontendTypeManager.this.propertyTypeDeclarations.get(propertyTypeID.toCanonicalString());
			return getFrontendDataType(propertyType.getDataType())
					.getLabelForValue(value, propertyType.getDataTypeParameters(), declaration != null ? declaration.getFrontendDataTypeParameters() : null, this.presentationContext)
					.getText();
		}

		private IRepositoryData getPropertyValue(final IRepositoryPropertyTypeID propertyTypeID) {
			// Null when the sample holds no sample for this property. The presentation and the
			// conditions both treat that null as an unset value.
			final IRepositoryPropertySample propertySample = this.objectSample.getPropertySetSample().getPropertySample(propertyTypeID);
			return propertySample == null ? null : propertySample.getValue();
		}

		boolean evaluate(final Condition condition) {
			final boolean result;
			if (condition instanceof ConditionAnd) {
				boolean all = true;
				for (final Condition part : ((ConditionAnd) condition).getConditions()) {
					// The && short-circuits, so after the first false part later parts are not
					// evaluated and their ValueNow expiries are not recorded. An empty AND is
					// true.
					all = all && evaluate(part);
				}
				result = all;
			} else if (condition instanceof ConditionOr) {
				boolean any = false;
				for (final Condition part : ((ConditionOr) condition).getConditions()) {
					// Likewise, after the first true part later parts are skipped. An empty OR is
					// false.
					any = any || evaluate(part);
				}
				result = any;
			} else if (condition instanceof ConditionNot) {
				result = !evaluate(((ConditionNot) condition).getCondition());
			} else if (condition instanceof ConditionValuesAreEqual) {
				final ConditionValuesAreEqual equal = (ConditionValuesAreEqual) condition;
				result = isEqual(evaluate(equal.getValue1()), evaluate(equal.getValue2()));
			} else if (condition instanceof ConditionValue1IsLowerThanValue2) {
				final ConditionValue1IsLowerThanValue2 lower = (ConditionValue1IsLowerThanValue2) condition;
				// compare gives 0 for a null or incomparable pair, so such a test is false. For
				// example, an unset date property is never lower than now.
				result = compare(evaluate(lower.getValue1()), evaluate(lower.getValue2())) < 0;
			} else {
				throw new IllegalArgumentException("unknown condition " + condition);
			}
			return result;
		}

		/**
		 * Values of different data types (e.g. the present time and a date property) are
		 * compared by their Java values.
		 */
		private Object evaluate(final Value value) {
			final Object result;
			if (value instanceof ValuePropertyValue) {
				// An unset property, or data whose type is not an AbstractRepositoryDataType,
				// becomes null here.
				result = toJavaValue(getPropertyValue(((ValuePropertyValue) value).getPropertyTypeID()));
			} else if (value instanceof ValueConstantForProperty) {
				result = toJavaValue(((ValueConstantForProperty) value).getValue());
			} else if (value instanceof ValueNow) {
				result = now(((ValueNow) value).getWithTimeComponent());
			} else {
				throw new IllegalArgumentException("unknown value " + value);
			}
			return result;
		}

		private Object toJavaValue(final IRepositoryData data) {
			Object javaValue = null;
			// Conversion needs the repository type's dataToValue, which only
			// AbstractRepositoryDataType offers.
			if (data != null && data.getDataType() instanceof AbstractRepositoryDataType) {
				javaValue = ((AbstractRepositoryDataType<?>) data.getDataType()).dataToValue(data);
			}
			return javaValue;
		}

		private Date now(final boolean withTimeComponent) {
			// Example at 14:37:25.500. With a time component, start is 14:37:00.000, expiry is
			// 14:38:00.000 and the returned date is the unrounded 14:37:25.500. Without one, start
			// is today at 00:00, expiry is 00:00 of the next day and start is returned. Calendar
			// uses the default time zone.
			final long now = System.currentTimeMillis();
			final Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(now);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			if (!withTimeComponent) {
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
			}
			final long start = calendar.getTimeInMillis();
			calendar.add(withTimeComponent ? Calendar.MINUTE : Calendar.DAY_OF_MONTH, 1);
			final Date expiry = calendar.getTime();
			// Keeps the earliest of all expiries computed on this evaluation.
			if (this.expiryDate == null || expiry.before(this.expiryDate)) {
				this.expiryDate = expiry;
			}
			return withTimeComponent ? new Date(now) : new Date(start);
		}

		private boolean isEqual(final Object value1, final Object value2) {
			// Uses equals without widening, so unlike compare, Integer 1 and Long 1 are not equal.
			return value1 == null ? value2 == null : value1.equals(value2);
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		private int compare(final Object value1, final Object value2) {
			// Null on either side counts as neither lower nor higher.
			if (value1 == null || value2 == null) {
				return 0;
			}
			if (value1 instanceof Number && value2 instanceof Number) {
				// Numbers of any classes are compared as doubles; for example, Integer 3 against
				// Long 5 gives a negative result.
				return Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
			}
			// value2 must be an instance of value1's class, a subclass included; any other pair
			// falls through to 0.
			if (value1 instanceof Comparable && value1.getClass().isInstance(value2)) {
				return ((Comparable) value1).compareTo(value2);
			}
			return 0;
		}

		IStreamResource evaluate(final Icon icon) {
			final IStreamResource result;
			if (icon instanceof IconIf) {
				final IconIf iconIf = (IconIf) icon;
				result = evaluate(evaluate(iconIf.getCondition()) ? iconIf.getThenIcon() : iconIf.getElseIcon());
			} else if (icon instanceof IconObject || icon instanceof IconObjectType || icon instanceof IconObjectWithStatusDecorator) {
				result = getObjectTypeLabel(this.objectType).getIcon16x16();
			} else if (icon == null) {
				result = null;
			} else {
				throw new IllegalArgumentException("unknown icon " + icon);
			}
			return result;
		}
	}
}
