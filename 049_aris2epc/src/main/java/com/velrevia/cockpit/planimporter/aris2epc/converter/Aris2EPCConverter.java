/*
 * Converts an ARIS AML XML export into plan-model plans. The file is parsed by AMLReader, and its
 * font style sheets, object definitions and object occurrences are indexed into instance maps; the
 * group tree is then walked to build a Plans tree of PlanDirectory and Plan objects. Each model of
 * type MT_EEPC becomes a fresh bpre.epc plan, and its ObjOcc children are turned, over two import
 * passes, into events, functions, logical operators, optional plane comments and control flows by
 * running plan-model transactions. Geometry is scaled from tenths of a millimetre to plan units,
 * and ARIS pen, brush, font and arrow attributes are mapped to line, fill, text and marker
 * appearances. Each call of convert first sets the project language and the label counter that the
 * lookups read, and it empties the three maps once conversion returns.
 */
package com.velrevia.cockpit.planimporter.aris2epc.converter;

import com.velrevia.cockpit.planimporter.SourceFileType;
import com.velrevia.cockpit.planimporter.aris2epc.Messages;
import com.velrevia.cockpit.planimporter.aris2epc.plugin.Activator;
import com.velrevia.cockpit.planimporter.aris2epc.resource.Icons16x16;
import com.velrevia.cockpit.planimporter.converter.IPlansConverter;
import com.velrevia.cockpit.planimporter.exceptions.EXFileImportException;
import com.velrevia.cockpit.planimporter.exceptions.EXFileNotFormattedCorrectly;
import com.velrevia.cockpit.planimporter.exceptions.EXNoPlanFoundException;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.geometry.Point;
import com.velrevia.lib.geometry.Points;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.graphics.Color;
import com.velrevia.lib.graphics.FillColor;
import com.velrevia.lib.graphics.fillstyles.FillStyle;
import com.velrevia.lib.graphics.linemarkers.LineMarker;
import com.velrevia.lib.graphics.linestyles.LineStyle;
import com.velrevia.lib.graphics.text.TextStyle;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.planagent.planimporterexporter.DataElement;
import com.velrevia.planagent.planimporterexporter.IDataElement;
import com.velrevia.planagent.planimporterexporter.plans.Plan;
import com.velrevia.planagent.planimporterexporter.plans.PlanDirectory;
import com.velrevia.planagent.planimporterexporter.plans.Plans;
import com.velrevia.planagent.planmodel.PlanModelDirectAccessTool;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanElementRO;
import com.velrevia.planagent.planmodel.access.readonly.IPMPlanRO;
import com.velrevia.planagent.planmodel.access.readwrite.IPMPlanRW;
import com.velrevia.planagent.planmodel.actions.ActionParameters;
import com.velrevia.planagent.planmodel.appearance.FillAppearance;
import com.velrevia.planagent.planmodel.appearance.IFillAppearance;
import com.velrevia.planagent.planmodel.appearance.IFillAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineAppearance;
import com.velrevia.planagent.planmodel.appearance.ILineAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ILineMarkerAppearance;
import com.velrevia.planagent.planmodel.appearance.ILineMarkerAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.ITextAppearance;
import com.velrevia.planagent.planmodel.appearance.ITextAppearanceRO;
import com.velrevia.planagent.planmodel.appearance.LineAppearance;
import com.velrevia.planagent.planmodel.appearance.LineMarkerAppearance;
import com.velrevia.planagent.planmodel.appearance.TextAppearance;
import com.velrevia.planagent.planmodel.base.access.readonly.IPMPlanElementWithOptionalShadowRO;
import com.velrevia.planagent.planmodel.base.transactions.TACreateNameSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TACreatePlaneComment;
import com.velrevia.planagent.planmodel.base.transactions.TACreateTextSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TASetPlanElementNameSupplement;
import com.velrevia.planagent.planmodel.base.transactions.TAUpdateShadowFigures;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCEventRO;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCFunctionRO;
import com.velrevia.planagent.planmodel.bpre.epc.access.readonly.IPMPlanElementBPREEPCLogicalOperatorRO;
import com.velrevia.planagent.planmodel.bpre.epc.appearance.BPREEPCANDSymbolAppearance;
import com.velrevia.planagent.planmodel.bpre.epc.appearance.IBPREEPCLogicalOperatorSymbolAppearanceRO;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCControlFlow;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCEvent;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCFunction;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorAND;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorOR;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorSymbolAND;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorSymbolOR;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorSymbolXOR;
import com.velrevia.planagent.planmodel.bpre.epc.transactions.TACreateBPREEPCLogicalOperatorXOR;
import com.velrevia.planagent.planmodel.cm.access.readonly.IPMPlanElementPlaneCommentRO;
import com.velrevia.planagent.planmodel.implementation.EXPlanModelObjectFactoryException;
import com.velrevia.planagent.planmodel.implementation.PMPlan;
import com.velrevia.planagent.planmodel.implementation.PlanModelMgr;
import com.velrevia.planagent.planmodel.routing.IRoutingParameters;
import com.velrevia.planagent.planmodel.transactions.Transaction;

import de.welreren.lib.eclipse.PlugInClassExtensionFactoryException;
import de.welreren.lib.util.gui.IProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * IPlansConverter whose entry point is convert; the private helpers read the DOM tree together
 * with the maps and counters that convert prepares. Those maps and counters are instance fields
 * shared by all helpers during one conversion.
 */
public class Aris2EPCConverter implements IPlansConverter {

	private static final ILogger logger = Logger.getLogger(Aris2EPCConverter.class);
	/**
	 * A single static ActionParameters instance, built from an ArisImportAnchoringContext and the
	 * dummy routing parameters, is handed to every transaction this converter creates.
	 */
	private static final ActionParameters ARIS_IMPORT_ACTION_PARAMETERS = new ActionParameters(new ArisImportAnchoringContext(), IRoutingParameters.DUMMY );
	
	/**
	 * Preference key read from the plug-in's preference store. When true, occurrences whose symbol
	 * type is not one of the eight converted types become plane comments, and
	 * isConvertedPlanElement also lets connections to and from them through.
	 */
	private static final String IMPORT_EEPC_AS_COMMENT = "com.velrevia.cockpit.planimporter.aris2epc.importeepcascomment";
	
	/**
	 * Index of ObjDef elements by their ObjDef.ID, filled by findObjectDefinitions from groups
	 * only. Occurrences reach their name, description and custom attributes through their
	 * ObjDef.IdRef key into this map.
	 */
	Map<String, Node> objectDefinitions = new HashMap<String, Node>();
	/**
	 * Index of ObjOcc elements by ObjOcc.ID across every group and model of the file.
	 * generateControlFlow uses it to look up a connection's target symbol wherever that target
	 * sits in the file.
	 */
	Map<String, Node> objectOccurences = new HashMap<String, Node>();
	/**
	 * Index of FontStyleSheet elements by FontSS.ID, read by getTextAppearance through the
	 * FontSS.IdRef of a name AttrOcc.
	 */
	Map<String, Node> fontDefinitions = new HashMap<String, Node>();
	
	/**
	 * Running progress value passed to the quantified task. It is raised once per plan, per
	 * directory and per created event or function, so it can pass the announced total, which
	 * counts object definitions.
	 */
	private int workedReported = 0;
	/**
	 * Language code set by convert. It is compared case-insensitively with "de" to choose the
	 * unlabeled text, and with "en", "de", "es", "fr" and "ja" when choosing localized child
	 * nodes.
	 */
	private String projectLanguage;
	/**
	 * Number of unlabeled names handed out in the current convert call; getLocalizedNameFromNode
	 * turns it into the numbered suffixes.
	 */
	private int unlabeledElementCount;
	
	/* Figure Properties */
	// TODO: use planmodel.bpre.epc.DEFAULT* constants
	private static final FillColor DEFAULT_COCKPIT_EVENT_FILL_COLOR = new FillColor(255, 232, 232);
	/**
	 * The ARIS-side colors serve as comparison values: an imported fill equal to one of them is
	 * swapped for the matching cockpit default in generateEvent, generateFunction or
	 * generateLogicalOperator. The SYS and TRG colors are instead assigned directly by
	 * getFillAppearance when a brush is missing.
	 */
	private static final FillColor DEFAULT_ARIS_EVENT_FILL_COLOR = new FillColor(255, 175, 255);
	private static final FillColor DEFAULT_COCKPIT_FUNCTION_FILL_COLOR = new FillColor(224, 251, 193);
	private static final FillColor DEFAULT_ARIS_PROCESSPATH_FILL_COLOR = new FillColor(220, 220, 220);
	private static final FillColor DEFAULT_ARIS_FUNCTION_FILL_COLOR = new FillColor(150, 255, 150);
	private static final FillColor DEFAULT_ARIS_FUNCTION_SYS_FILL_COLOR = new FillColor(150, 255, 150);
	private static final FillColor DEFAULT_ARIS_FUNCTION_TRG_FILL_COLOR = new FillColor(204, 255, 153);
	private static final FillColor DEFAULT_COCKPIT_OPERATOR_FILL_COLOR = new FillColor(Color.WHITE);
	private static final FillColor DEFAULT_ARIS_OPERATOR_FILL_COLOR = new FillColor(180, 180, 180);
	
	/**
	 * Element outline widths. A parsed ARIS pen width of 0.3 (Width 3 divided by 10) is replaced
	 * by 0.5 in generatePlanElement, and 0.5 is also the width getLineAppearance uses when the pen
	 * is missing.
	 */
	private static final double DEFAULT_COCKPIT_PLAN_ELEMENT_LINE_THICKNESS = 0.5;
	private static final double DEFAULT_ARIS_PLAN_ELEMENT_LINE_THICKNESS = 0.3;
	
	/**
	 * Control-flow widths. A connection pen of 0.3 becomes 0.25 in generateControlFlow, so flows
	 * stay thinner than the 0.5 outlines of the symbols they touch.
	 */
	private static final double DEFAULT_COCKPIT_CONTROLFLOW_LINE_THICKNESS = 0.25;
	private static final double DEFAULT_ARIS_CONTROLFLOW_LINE_THICKNESS = 0.3;
	
	/* Language identifiers */
	
	private static final String LOCALE_ID = "LocaleId";
	/**
	 * ARIS LocaleId values recognised by getLocalizedChildNodeFromNode, which maps them to "en",
	 * "de", "fr", "es" and "ja". Any other LocaleId goes to the last fallback slot.
	 */
	private static final String LOCALE_ID_EN = "1033";
	private static final String LOCALE_ID_DE = "1031"; // 1031 = German - Germany
	private static final String LOCALE_ID_FR = "1036";
	private static final String LOCALE_ID_ES = "1034";
	private static final String LOCALE_ID_JP = "1041";
	
	/* Aris Units Per Cockpit Plan Units -> Aris: 1/10 mm, cockpit: mm */
	private static final double ARIS_UNITS_PER_COCKPIT_PLAN_UNIT = 10;
	
	/* Planunits per mm in x and y direction of the plan */ 
	private static final double PLANUNITS_PER_MM_X = 1;
	/**
	 * Both factors are 1, so every coordinate, size and pen width is simply divided by
	 * ARIS_UNITS_PER_COCKPIT_PLAN_UNIT; for example a Pos.X of 1250 becomes 125.0.
	 */
	private static final double PLANUNITS_PER_MM_Y = 1;

	/* Symbol Types in Aris File */
	private static final String SYMBOL_TYPE_EVENT = "ST_EV";
	/**
	 * SymbolNum values that generatePlanElement turns into events, functions, process-interface
	 * functions with shadow, and XOR, OR and AND operators. Any other value can only become a
	 * plane comment.
	 */
	private static final String SYMBOL_TYPE_FUNCTION = "ST_FUNC";
	private static final String SYMBOL_TYPE_FUNCTION_TRG = "ST_FUNC_TRG";
	private static final String SYMBOL_TYPE_FUNCTION_SYS = "ST_SYS_FUNC_TRG";
	private static final String SYMBOL_TYPE_PROCESS_INTERFACE = "ST_PRCS_IF";
	private static final String SYMBOL_TYPE_OPR_XOR = "ST_OPR_XOR_1";
	private static final String SYMBOL_TYPE_OPR_OR = "ST_OPR_OR_1";
	private static final String SYMBOL_TYPE_OPR_AND = "ST_OPR_AND_1";
	
	/**
	 * AttrDef.Type values for name and description, which extractCustomAttributes skips. The third
	 * value is the element name of connection occurrences.
	 */
	private static final String ATTRIBUTE_NAME_NAME = "AT_NAME";
	private static final String ATTRIBUTE_NAME_DESCRIPTION = "AT_DESC";
	private static final String ATTRIBUTE_NAME_CHANNEL_OCCURENCE = "CxnOcc";
	
	/**
	 * Marker role strings passed to getLineMarkerAppearance. getDefaultLineMarkerAppearance
	 * compares them to pick the default start or end marker.
	 */
	private static final String SRC_ARROW = "SrcArrow";
	private static final String TGT_ARROW = "TgtArrow";
	
	/**
	 * Only Model elements whose Model.Type equals this value are converted into plans; other
	 * models are skipped without any output.
	 */
	private static final String MODEL_TYPE_EPC = "MT_EEPC";
	
	/**
	 * Sets the language and resets the unlabeled counter before conversion, because both feed the
	 * name lookups inside convertFile. The returned Plans is empty when the file extension is
	 * rejected or the file holds no object definitions. Parse failures surface as the declared
	 * exceptions.
	 */
	public Plans convert(File file, IProgressDisplay progressDisplay, String language) throws EXNoPlanFoundException, EXFileNotFormattedCorrectly, EXFileImportException{
		
		// set language
		this.projectLanguage = language; 
		
		// set element count
		unlabeledElementCount = 0;
			
		Plans plans = new Plans();
		convertFile(file, plans, progressDisplay);
		
		// clear temporary data
		objectDefinitions.clear();
		// Clearing after the run keeps the indexes of one file out of the lookups for the next
		// file converted by the same instance.
		objectOccurences.clear();
		fontDefinitions.clear();
		
		return plans;
	}

	public IStreamResource getIcon16x16() {
		return Icons16x16.IMPORT;
	}

	public String getLocalizedDescription(Locale language) {
		return Messages.getString("Aris2EPCConverter.description", language);
	}

	public String getID() {
		return Messages.getString("Aris2EPCConverter.id");
	}

	public String getLocalizedName(Locale language) {
		return Messages.getString("Aris2EPCConverter.name", language);
	}

	/**
	 * Declares xml as the accepted extension. convertFile also uses this object to filter its
	 * input file.
	 */
	public SourceFileType getSourceFileType() {
		return new SourceFileType("xml", false);
	}

	/**
	 * Parses the file, builds the three indexes, then converts the group tree into plans. Indexing
	 * must finish before conversion, since element creation looks up definitions, fonts and
	 * connection targets across the whole file.
	 */
	private void convertFile(File f, Plans plans, IProgressDisplay progressDisplay ) throws EXFileNotFormattedCorrectly, EXFileImportException {
		
		// Filter for .arc Files
		String path = f.getAbsolutePath();
		// The extension is the text after the last dot, so "/data/model.xml" gives "xml". A path
		// with no dot yields the whole path, since lastIndexOf returns -1 and the index becomes 0.
		// A rejected extension returns with plans left empty.
		int index = path.lastIndexOf(".") + 1;
		String extension = path.substring(index);
		if (!(this.getSourceFileType().isAllowedFileExtension(extension))) {
			return;
		}
		
		// BEWARE: progress of this task now also involves the generation of plans!
		progressDisplay.beginUnquantifiedTask(getLocalizedDescription(Locale.getDefault()), false);

		// read AML file from disk
		AMLReader amlFile;
		// A SAX error means the XML itself is malformed and is reported as a formatting problem
		// without logging. Parser setup errors and I/O errors are logged and wrapped together with
		// the path.
		try {
			amlFile = new AMLReader(f);
		} catch (ParserConfigurationException e) {
			logger.error("ParserConfigurationException", e);
			throw new EXFileImportException(path, e);
		} catch (SAXException e) {
			throw new EXFileNotFormattedCorrectly(path);
		} catch (IOException e) {
			logger.error("IOException", e);
			throw new EXFileImportException(path, e);
		}
		
		// The root element is the starting point for both the style-sheet search and the lookup of
		// the first Group.
		Element root = amlFile.getAMLRootElement();
		
		// fetch all FontStyleSheets in the file
		NodeList fssNodeList = root.getElementsByTagName("FontStyleSheet");
		// getElementsByTagName searches all descendants, so style sheets anywhere in the file are
		// indexed. When a FontSS.ID repeats, the last sheet in document order is kept.
		for (int i = 0; i < fssNodeList.getLength(); i++) {
			Node fontStyleSheet = fssNodeList.item(i);
			String id = getAttributeFromNode(fontStyleSheet, "FontSS.ID");
			fontDefinitions.put(id, fontStyleSheet);
		}

		// get top group that holds all other groups
		NodeList groupNodeList = root.getElementsByTagName("Group");
		// getElementsByTagName lists groups in document order, and an ancestor comes before its
		// descendants. Item 0 is therefore a Group nested in no other group, and it serves as the
		// root for all later walks.
		Node rootGroup = groupNodeList.item(0);
		
		// go through rootGroup for ObjDefs
		findObjectDefinitions(rootGroup, 0);

		// go through rootGroup for ObjOccs
		findObjectOccurrences(rootGroup, 0);
		
		// we don't know which combinations lead to the creation of plan elements => renounce on progress report
		// -> minimum known is number of object definitions => plans to create
		int minimalNumberOfObjects = objectDefinitions.size();
		// The number of ObjDefs is the quantified total. With none, the method returns before any
		// plan is created, even if models exist.
		if (minimalNumberOfObjects > 0){
			progressDisplay.beginQuantifiedTask(getLocalizedDescription(Locale.getDefault()), minimalNumberOfObjects, false);
		} else {
			return;
		}

		// iterate over rootGroup to get plans & plandirectories
		convertPlansAndPlanDirectories(rootGroup, plans,progressDisplay);
	}
	
	/**
	 * Walks the direct children of a group. Each EPC Model becomes a Plan added to plans, and each
	 * nested Group becomes a PlanDirectory filled by a recursive call, so the directory tree
	 * mirrors the group tree. Other children, such as ObjDef elements and text nodes, are ignored
	 * here.
	 */
	private void convertPlansAndPlanDirectories(Node group, Plans plans, IProgressDisplay progressDisplay) {
		
		NodeList rootChildren = group.getChildNodes();
		
		for (int i = 0; i < rootChildren.getLength(); i++) {
			Node item = rootChildren.item(i);
			String itemName = item.getNodeName();
			if (itemName.equals("Model")){
					
				// Create and fill new plan

				if ( getAttributeFromNode(item, "Model.Type").equals(MODEL_TYPE_EPC)){ // Check Model Type
					
					// Get plan name
					String planName = getLocalizedNameFromNode(item);
					// Guards against a null name before it reaches setName and the Plan
					// constructor.
					if (planName == null) planName = "";
					
					// Create plan
					IPMPlanRO pmPlan = null;
					PlanModelMgr planManager = new PlanModelMgr();
					
					try {
						// Each model gets its own plan from a new PlanModelMgr. Any of the three
						// caught exceptions is logged and skips this model, but progress is still
						// reported for it afterwards.
						PMPlan plan = planManager.create("bpre.epc");
						
						((IPMPlanRW) plan).setName(planName);
						
						// Filled by generatePlanElements with one DataElement per created event or
						// function, keyed by the element UID, and then handed to the Plan.
						Map<String, IDataElement> planElement2planElementDescription = new HashMap<String, IDataElement>();
						
						// create plan elements		
						NodeList list = item.getChildNodes();
						
						// Two passes over the same ObjOcc children. generatePlanElement reads
						// importNodes() and importControlFlows() from the pass, so symbols and
						// connections are created in separate loops, run in list order.
						List<ImportPass> importPasses = new ArrayList<ImportPass>(2);
						importPasses.add(new ImportPass(true, false));
						importPasses.add(new ImportPass(false, true));
						
						for (ImportPass currentImportPass : importPasses){
							generatePlanElements(currentImportPass, list, (IPMPlanRO) plan, planElement2planElementDescription);
						}
						
						String planDescription = "";
						
						// The plan description is always empty. Custom attributes of the Model
						// element are copied after construction, and the plan is only added to
						// plans when creation did not throw.
						Plan newPlan = new Plan((IPMPlanRO) plan, planName, planDescription, planElement2planElementDescription, true);
						extractCustomAttributes(newPlan, item);
						plans.addPlan(newPlan);
						
					} catch (EXPlanModelObjectFactoryException e) {
						logger.error("EXPlanModelObjectFactoryException", e);
					} catch (CoreException e) {
						logger.error("CoreException", e);
					} catch (PlugInClassExtensionFactoryException e) {
						logger.error("PlugInClassExtensionFactoryException", e);
					}

					// Increase progress
					progressDisplay.reportQuantifiedProgress(workedReported++, planName);
				}
			} else if (itemName.equals("Group")){
					
				// Create new plandirectory and call itself for transposition

				// make sure that plandirectory has name
				String planDirectoryName = getLocalizedNameFromNode(item);
				if (planDirectoryName == null) planDirectoryName = "";
				
				// Group descriptions keep line breaks and are null when the group has no AT_DESC
				// value. Group names use the same unlabeled fallback as plans.
				String planDirectoryDescription = getLocalizedAttributeFromNode(item, ATTRIBUTE_NAME_DESCRIPTION, true);
				
				PlanDirectory planDirectory = new PlanDirectory(planDirectoryName, planDirectoryDescription, true);
				
				// The recursion fills the directory before it is attached. Passing a PlanDirectory
				// where Plans is expected means PlanDirectory is a Plans, so nested models and
				// groups land inside the directory.
				convertPlansAndPlanDirectories(item, planDirectory, progressDisplay);
				
				extractCustomAttributes(planDirectory, item);
				plans.addPlanDirectory(planDirectory);
				
				// increase Progress
				workedReported++;
			}
		}
	}
	
	/**
	 * Creates elements for every ObjOcc child of a model under the given pass. In the control-flow
	 * pass generatePlanElement leaves its result null, so description entries are only added
	 * during the node pass. Operators and comments also return null and get no entry.
	 */
	private void generatePlanElements(ImportPass currentImportPass, NodeList list, IPMPlanRO pmPlan, Map<String, IDataElement> planElement2planElementDescription) {
		for (int j = 0; j < list.getLength(); j++) {
			
			Node node = list.item(j);
			String nodeName = node.getNodeName();
			
			// Other children such as AttrDef elements or text nodes are skipped; CxnOcc elements
			// are reached through their owning ObjOcc.
			if (nodeName.equals("ObjOcc")) {
				
				IPMPlanElementRO planElement = generatePlanElement(node, pmPlan, currentImportPass);
				
				if (planElement != null) {
					IDataElement pde = null;
					// put plan element description into map
					// get description string of ObjectDefinition
					String objectDefinitionID = getAttributeFromNode(node, "ObjDef.IdRef");
					// Description and custom attributes come from the ObjDef the occurrence refers
					// to, so several occurrences of one definition share the same text.
					Node objectDefinition = objectDefinitions.get(objectDefinitionID);
					String planElementDescription = getLocalizedAttributeFromNode(objectDefinition, ATTRIBUTE_NAME_DESCRIPTION, true);
					
					pde = new DataElement(planElement.getName(), planElementDescription);
					extractCustomAttributes(pde, objectDefinition);
					// Keyed by the UID that generateEvent or generateFunction replaced with a
					// fresh unique ID right after creation.
					planElement2planElementDescription.put(planElement.getUid(),pde);
					
					// Increasing progress size
					this.workedReported++;
				}
			}
		}
	}
	
	/**
	 * Copies every AttrDef child except name and description onto the data element, using its
	 * localized AttrValue with line breaks kept. AttrDefs without any AttrValue child are skipped.
	 */
	private void extractCustomAttributes(IDataElement dataElement, Node node){
		Collection<Node> attributes = getChildrenFromNode(node, "AttrDef");
		
		for ( Node attribute : attributes ){
			
			String attributeType = getAttributeFromNode(attribute, "AttrDef.Type");
			
			if ( !(attributeType.equals(ATTRIBUTE_NAME_NAME) || attributeType.equals(ATTRIBUTE_NAME_DESCRIPTION)) ){

				// get localized attribute value node
				Node attributeValueNode = getLocalizedChildNodeFromNode(attribute, "AttrValue");
				
				if ( attributeValueNode != null ){
					String attributeValue = getPlainTextContent(attributeValueNode, true);
					
					// The AttrDef.Type string is the key, and paragraph breaks in the value arrive
					// as newline characters.
					dataElement.setCustomAttribute(attributeType, attributeValue);
				}
			}
		}
		
	}

	/**
	 * Uses the German text only when the project language is "de" in any letter case, and the
	 * English text for every other language.
	 */
	private String getStringForUnlabeledElement(){
		String groupname;
		
		if (this.projectLanguage.equalsIgnoreCase("de")){
			groupname = Messages.getString("Aris2EPCConverter.unlabeled", Locale.GERMAN);
		} else {
			groupname = Messages.getString("Aris2EPCConverter.unlabeled", Locale.ENGLISH);
		}
		
		return groupname;
	}

	/**
	 * Recurses through nested Group elements only, so ObjDef elements inside a Model are not
	 * visited. When an ObjDef.ID repeats, the last one found is kept.
	 */
	private void findObjectDefinitions(Node group, int level) {
		
		NodeList rootChildren = group.getChildNodes();
		
		for (int i = 0; i < rootChildren.getLength(); i++) {
			Node item = rootChildren.item(i);
			String itemName = item.getNodeName();
			if (itemName.equals("Group")) {
				findObjectDefinitions(item, level + 1);
			}
			if (itemName.equals("ObjDef")) {
				String id = getAttributeFromNode(item, "ObjDef.ID");
				objectDefinitions.put(id, item);
			}
		}
	}

	/**
	 * Recurses into both Groups and Models, because occurrences sit inside models, and indexes
	 * every ObjOcc by its ID.
	 */
	private void findObjectOccurrences(Node group, int level) {

		NodeList rootChildren = group.getChildNodes();
		
		for (int i = 0; i < rootChildren.getLength(); i++) {
			
			Node item = rootChildren.item(i);
			String itemName = item.getNodeName();
			
			if (itemName.equals("Group")) {
				findObjectOccurrences(item, level + 1);
			} else if (itemName.equals("Model")) {
				findObjectOccurrences(item, level + 1);
			} else if (itemName.equals("ObjOcc")) {
				String id = getAttributeFromNode(item, "ObjOcc.ID");
				objectOccurences.put(id, item);
			}
		}
	}

	/**
	 * Reads one ObjOcc. In the node pass it gathers geometry, pen, brush and name-label attributes
	 * and creates the matching element. In the control-flow pass it only creates connections from
	 * its CxnOcc children. It returns the created event or function, and null for operators,
	 * comments, unsupported types and the whole control-flow pass.
	 */
	private IPMPlanElementRO generatePlanElement(Node objOcc, IPMPlanRO pmPlan, ImportPass importPass) {
		
		// These defaults stand in for missing children. A missing Size gives a zero-size
		// rectangle, and a missing Pen keeps width 0, which makes getLineAppearance use its
		// defaults. Missing Brush or name AttrOcc values lead to the default fill and text looks.
		double posX = 0;
		double posY = 0;
		double sizeX = 0;
		double sizeY = 0;
		String penColor = null;
		String penStyle = null;
		double penWidth = 0;
		String brushColor = null;
		String brushStyle = null;
		String brushHatch = null;
		String textAlignment = null;
		String fontID = null;
		IPMPlanElementRO planElement = null;

		// SymbolNum selects the element kind below, and it also decides whether outgoing
		// connections are considered at all.
		String type = getAttributeFromNode(objOcc, "SymbolNum");

		NodeList objOccChildren = objOcc.getChildNodes();
		
		for (int i = 0; i < objOccChildren.getLength(); i++) {
			
			Node item = objOccChildren.item(i);
			String itemName = item.getNodeName();

			if (importPass.importNodes()){
				if (itemName.equals("Position")) {
					// Positions are divided by 10, so Pos.X 1250 and Pos.Y 800 give an upper-left
					// corner of (125.0, 80.0). A repeated Position child overwrites the earlier
					// one.
					posX = Double.parseDouble(getAttributeFromNode(item, "Pos.X")) * PLANUNITS_PER_MM_X / ARIS_UNITS_PER_COCKPIT_PLAN_UNIT;
					posY = Double.parseDouble(getAttributeFromNode(item, "Pos.Y")) * PLANUNITS_PER_MM_Y / ARIS_UNITS_PER_COCKPIT_PLAN_UNIT;
				} else if (itemName.equals("Size")) {
					// Sizes scale the same way and are added to the position. Size.dX 400 and
					// Size.dY 200 from (125, 80) give a lower-right corner of (165, 100).
					sizeX = Double.parseDouble(getAttributeFromNode(item,"Size.dX")) * PLANUNITS_PER_MM_X / ARIS_UNITS_PER_COCKPIT_PLAN_UNIT;
					sizeY = Double.parseDouble(getAttributeFromNode(item,"Size.dY")) * PLANUNITS_PER_MM_Y / ARIS_UNITS_PER_COCKPIT_PLAN_UNIT;
				} else if (itemName.equals("Pen")) {
					penColor = getAttributeFromNode(item, "Color");
					penStyle = getAttributeFromNode(item, "Style");
					penWidth = Double.parseDouble(getAttributeFromNode(item,"Width")) * PLANUNITS_PER_MM_X / ARIS_UNITS_PER_COCKPIT_PLAN_UNIT;
				} else if (itemName.equals("Brush")) {
					brushColor = getAttributeFromNode(item, "Color");
					brushStyle = getAttributeFromNode(item, "Style");
					brushHatch = getAttributeFromNode(item, "Hatch");
				} else if (itemName.equals("AttrOcc")) {
					
					// Only the AttrOcc of the name attribute supplies the label port and the font
					// reference used for the text appearance.
					if ( getAttributeFromNode(item, "AttrTypeNum").equals("AT_NAME") ){
					
						textAlignment = getAttributeFromNode(item, "Port");
						fontID = getAttributeFromNode(item, "FontSS.IdRef");
					}
				}
			}
			// Connections are only created from a source whose type would be converted;
			// generateControlFlow then checks the target in the same way.
			if (importPass.importControlFlows() && itemName.equals("CxnOcc") && isConvertedPlanElement(type)) {
				generateControlFlow(pmPlan, item);
			}
		}

		if (importPass.importNodes()){

			// Convert Aris image styles into cockpit image styles
			ILineAppearanceRO lineAppearance = getLineAppearance(penColor, penStyle, penWidth);
			// For example, Width 3 gives 0.3, which equals the ARIS default, so the outline
			// becomes 0.5. Any other width, such as 0.4 from Width 4, is kept.
			if (lineAppearance.getLineThickness() == DEFAULT_ARIS_PLAN_ELEMENT_LINE_THICKNESS) {
				// event, function and operator line thickness  must be different from control flow line thickness 
				//  => TA may remove overlapping lines
				((ILineAppearance)lineAppearance).setLineThickness(DEFAULT_COCKPIT_PLAN_ELEMENT_LINE_THICKNESS);
			}
			IFillAppearanceRO fillAppearance = getFillAppearance(brushColor, brushStyle, brushHatch, type);
			ITextAppearanceRO textAppearance = getTextAppearance(textAlignment, fontID);

			// create the plan element
			String objectDefinitionID = getAttributeFromNode(objOcc, "ObjDef.IdRef");
			Node objectDefinition = objectDefinitions.get(objectDefinitionID);
			// The visible name comes from the referenced ObjDef and falls back to the numbered
			// unlabeled text.
			String planElementName = getLocalizedNameFromNode(objectDefinition);
			
			Point upperLeft = new Point(posX, posY);
			Point lowerRight = new Point(posX+sizeX, posY+sizeY);
			Rectangle rec = new Rectangle(upperLeft, lowerRight);

			// Events take the rectangle itself, while the other kinds take its corner points.
			// Process interfaces are created as functions with a shadow.
			if (type.equals(SYMBOL_TYPE_EVENT) ) {
				planElement = generateEvent(pmPlan, planElementName, rec, lineAppearance, fillAppearance, textAppearance);
			} else if (type.equals(SYMBOL_TYPE_FUNCTION) || type.equals(SYMBOL_TYPE_FUNCTION_SYS) || type.equals(SYMBOL_TYPE_FUNCTION_TRG)) {
				planElement = generateFunction(pmPlan, planElementName, rec.toPoints(), lineAppearance, fillAppearance, textAppearance, false);
			} else if (type.equals(SYMBOL_TYPE_PROCESS_INTERFACE)) {
				planElement = generateFunction(pmPlan, planElementName, rec.toPoints(), lineAppearance, fillAppearance, textAppearance, true);
			} else if (type.equals(SYMBOL_TYPE_OPR_XOR) || type.equals(SYMBOL_TYPE_OPR_OR) || type.equals(SYMBOL_TYPE_OPR_AND)) {
				// The operator is created, but its result is not assigned, so the method returns
				// null for operators.
				generateLogicalOperator(pmPlan, rec.toPoints(), lineAppearance, fillAppearance, textAppearance, type);
			} else {
				// The preference is read for each unrecognised occurrence; when it is false, the
				// occurrence produces nothing.
				if ( Activator.getDefault().getPreferenceStore().getBoolean(IMPORT_EEPC_AS_COMMENT) ){
					//Not recognized or non-eEPC -> draw Comment
					// TODO use comment appearance class?
					generateComment(pmPlan, planElementName, rec.toPoints(), lineAppearance, fillAppearance, textAppearance);
				}
			}
			
		}
		return planElement;
	}
	
	/**
	 * Returns true for the eight converted symbol types. For any other non-null type it returns
	 * the comment preference, and for null it returns false, so a connection to an occurrence
	 * without SymbolNum is dropped.
	 */
	private boolean isConvertedPlanElement(String type){
		if ( type != null ){
			if ( type.equals(SYMBOL_TYPE_EVENT) || 
					type.equals(SYMBOL_TYPE_FUNCTION) ||
					type.equals(SYMBOL_TYPE_FUNCTION_SYS) ||
					type.equals(SYMBOL_TYPE_FUNCTION_TRG) ||
					type.equals(SYMBOL_TYPE_OPR_AND) ||
					type.equals(SYMBOL_TYPE_OPR_OR) ||
					type.equals(SYMBOL_TYPE_OPR_XOR) ||
					type.equals(SYMBOL_TYPE_PROCESS_INTERFACE) ){
				return true;
			} else {

				if ( Activator.getDefault().getPreferenceStore().getBoolean(IMPORT_EEPC_AS_COMMENT) ){
					return true;
				}
				
			}
		}else {
			return false;
		}
		return false;
	}
	
	/**
	 * Reads AT_NAME without line breaks, so a name spread over several paragraphs is joined with
	 * spaces. The first unnamed item in a call gets the unlabeled text with no suffix.
	 */
	private String getLocalizedNameFromNode(Node arisNode){
		String arisNodeName = getLocalizedAttributeFromNode(arisNode, ATTRIBUTE_NAME_NAME, false);
		if (arisNodeName == null || arisNodeName.equals("")) {
			arisNodeName = getStringForUnlabeledElement();
			// The counter is shared by plans, directories and elements within one convert call,
			// and convert resets it to 0. Unlabeled items therefore get "(1)", "(2)", … in the
			// order their names are requested.
			if (this.unlabeledElementCount > 0) {
				arisNodeName = arisNodeName + " (" + unlabeledElementCount + ")";
			}
			unlabeledElementCount++;
		}
		
		return arisNodeName;
	};
	
	/**
	 * Builds a polyline control flow from a CxnOcc. The target is resolved through ToObjOcc.IdRef
	 * in the file-wide occurrence index, and the flow is only created when that target's type
	 * would be converted. Points come from the Position children in document order, so the first
	 * and last points are the ends of the line.
	 */
	private void generateControlFlow(IPMPlanRO pmPlan, Node channelOcc) {

		// check if controlflow should become part of the plan
		String toObjOccID = getAttributeFromNode(channelOcc, "ToObjOcc.IdRef");
		Node toObjOcc = objectOccurences.get(toObjOccID);
		String symbolNum = getAttributeFromNode(toObjOcc, "SymbolNum");

		if (isConvertedPlanElement(symbolNum)){
			// variables for the drawing style
			double penWidth = 0;
			String penColor = null;
			String penStyle = null;
			ILineAppearanceRO lineAppearance = null;
	
			Points linePoints = new Points();
	
			NodeList objOccChildren = channelOcc.getChildNodes();
			for (int i = 0; i < objOccChildren.getLength(); i++) {
				Node item = objOccChildren.item(i);
				String itemName = item.getNodeName();
				if (itemName.equals("Position")) {
					// Each bend point is divided by 10 like symbol positions, so (1250, 800)
					// becomes (125.0, 80.0).
					double x = Double.parseDouble(getAttributeFromNode(item, "Pos.X")) * PLANUNITS_PER_MM_X / ARIS_UNITS_PER_COCKPIT_PLAN_UNIT;
					double y = Double.parseDouble(getAttributeFromNode(item, "Pos.Y")) * PLANUNITS_PER_MM_Y / ARIS_UNITS_PER_COCKPIT_PLAN_UNIT;
					linePoints.add(new Point(x, y));
				} else if (itemName.equals("Pen")) {
					penColor = getAttributeFromNode(item, "Color");
					penStyle = getAttributeFromNode(item, "Style");
					penWidth = Double.parseDouble(getAttributeFromNode(item,"Width")) * PLANUNITS_PER_MM_X / ARIS_UNITS_PER_COCKPIT_PLAN_UNIT;
				}
			}
	
			lineAppearance = getLineAppearance(penColor, penStyle, penWidth);
			
			// Default EPC look: Connector has corner radius
			((ILineAppearance)lineAppearance).setCornerRadius(2.5);

			if (lineAppearance.getLineThickness() == DEFAULT_ARIS_CONTROLFLOW_LINE_THICKNESS) {
				// event, function and operator line thickness  must be different from control flow line thickness 
				//  => TA may remove overlapping lines
				((ILineAppearance)lineAppearance).setLineThickness(DEFAULT_COCKPIT_CONTROLFLOW_LINE_THICKNESS);
			}

			// get start and end marker appearance
			String srcArrow = getAttributeFromNode(channelOcc, "SrcArrow");
			String tgtArrow = getAttributeFromNode(channelOcc, "TgtArrow");
			
			ILineMarkerAppearanceRO startMarkerAppearance = getLineMarkerAppearance(srcArrow, SRC_ARROW, penColor);
			ILineMarkerAppearanceRO endMarkerAppearance = getLineMarkerAppearance(tgtArrow, TGT_ARROW, penColor);
			
			// The flow receives only points and appearances, not the source or target elements.
			TACreateBPREEPCControlFlow createControlFlowTransaction = new TACreateBPREEPCControlFlow(pmPlan, ARIS_IMPORT_ACTION_PARAMETERS, linePoints, lineAppearance, startMarkerAppearance, endMarkerAppearance);
			executeTransaction(createControlFlowTransaction);
		}
	}
	
	/**
	 * Creates the operator element, then a symbol of the matching kind on it, both with the same
	 * points. The symbol transaction takes the created operator, so it runs second. Both
	 * appearances are changed in place, which works because getLineAppearance and
	 * getFillAppearance return mutable instances.
	 */
	private void generateLogicalOperator(IPMPlanRO pmPlan, Points points, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance, ITextAppearanceRO textAppearance, String type) {

		// A grey ARIS operator fill (180, 180, 180) is replaced by white; any other imported fill
		// stays.
		if (fillAppearance.getFillColor().equalsFillColor(DEFAULT_ARIS_OPERATOR_FILL_COLOR)) {
			((IFillAppearance)fillAppearance).setFillColor(DEFAULT_COCKPIT_OPERATOR_FILL_COLOR);
		}
		
		IPMPlanElementBPREEPCLogicalOperatorRO planElement = null;
		 
		// Cockpit default Operator roundness (Aris uses no roundness)
		((ILineAppearance)lineAppearance).setCornerRadius(10.0);

		// The branches differ only in their transaction classes. generatePlanElement calls this
		// method only for the three operator types.
		if (type.equals(SYMBOL_TYPE_OPR_XOR)) {
				TACreateBPREEPCLogicalOperatorXOR createLogicalOperatorTransaction = new TACreateBPREEPCLogicalOperatorXOR(pmPlan, ARIS_IMPORT_ACTION_PARAMETERS, points, lineAppearance, fillAppearance);
				executeTransaction(createLogicalOperatorTransaction);
				planElement = createLogicalOperatorTransaction.getCreatedLogicalOperator();
				
				executeTransaction(new TACreateBPREEPCLogicalOperatorSymbolXOR(planElement, ARIS_IMPORT_ACTION_PARAMETERS, points, getLogicalOperatorSymbolAppearance(lineAppearance, textAppearance)));
			} else if (type.equals(SYMBOL_TYPE_OPR_OR)) {
				TACreateBPREEPCLogicalOperatorOR createLogicalOperatorTransaction = new TACreateBPREEPCLogicalOperatorOR(pmPlan, ARIS_IMPORT_ACTION_PARAMETERS, points, lineAppearance, fillAppearance);
				executeTransaction(createLogicalOperatorTransaction);
				planElement = createLogicalOperatorTransaction.getCreatedLogicalOperator();
				
				executeTransaction(new TACreateBPREEPCLogicalOperatorSymbolOR(planElement, ARIS_IMPORT_ACTION_PARAMETERS, points, getLogicalOperatorSymbolAppearance(lineAppearance, textAppearance)));
			} else if (type.equals(SYMBOL_TYPE_OPR_AND)) {
				TACreateBPREEPCLogicalOperatorAND createLogicalOperatorTransaction = new TACreateBPREEPCLogicalOperatorAND(pmPlan, ARIS_IMPORT_ACTION_PARAMETERS, points, lineAppearance, fillAppearance);
				executeTransaction(createLogicalOperatorTransaction);
				planElement = createLogicalOperatorTransaction.getCreatedLogicalOperator();
				
				executeTransaction(new TACreateBPREEPCLogicalOperatorSymbolAND(planElement, ARIS_IMPORT_ACTION_PARAMETERS, points, getLogicalOperatorSymbolAppearance(lineAppearance, textAppearance)));
			}
		
	}
	
	/**
	 * Creates an event from the rectangle and gives it a new unique UID. It then adds a name
	 * supplement over the same area and sets its text in a second transaction.
	 */
	private IPMPlanElementRO generateEvent(IPMPlanRO pmPlan, String elementName, Rectangle rec, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance, ITextAppearanceRO textAppearance) {
		
		// A fill equal to the ARIS event default is swapped for the cockpit event color; other
		// fills stay.
		if (fillAppearance.getFillColor().equalsFillColor(DEFAULT_ARIS_EVENT_FILL_COLOR)) {
			((IFillAppearance)fillAppearance).setFillColor(DEFAULT_COCKPIT_EVENT_FILL_COLOR);
		}
		
		//Create event
		TACreateBPREEPCEvent createEventTransaction = new TACreateBPREEPCEvent(pmPlan, ARIS_IMPORT_ACTION_PARAMETERS, rec, lineAppearance, fillAppearance);
		executeTransaction(createEventTransaction);
		IPMPlanElementBPREEPCEventRO eventPlanElement = createEventTransaction.getCreatedEvent();
		IPMPlanElementRO event = eventPlanElement;

		// The UID is replaced right after creation and before any supplement. This new UID is the
		// key later used in the description map.
		PlanModelDirectAccessTool.setPlanElementUID(event, UUIDGenerator.getUniqueID());

		//Create name
		TACreateNameSupplement addNameSupplementTransaction = new TACreateNameSupplement(eventPlanElement, eventPlanElement.getGeometryFigureRO(), ARIS_IMPORT_ACTION_PARAMETERS, textAppearance, rec.toPoints());
		executeTransaction(addNameSupplementTransaction);
		
		// The text is set after the supplement has been created. elementName is the localized or
		// unlabeled name taken from the ObjDef.
		TASetPlanElementNameSupplement setNameSupplementTransaction = new TASetPlanElementNameSupplement(eventPlanElement, ARIS_IMPORT_ACTION_PARAMETERS, elementName);
		executeTransaction(setNameSupplementTransaction);
		
		return event;
	}
	
	/**
	 * Creates a function, with a shadow for process interfaces. Fill replacement depends on the
	 * kind: a plain function swaps the ARIS green (150, 255, 150), and a process interface swaps
	 * the ARIS grey (220, 220, 220), both for the cockpit function color.
	 */
	private IPMPlanElementRO generateFunction(IPMPlanRO pmPlan, String elementName, Points elementPoints, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance, ITextAppearanceRO textAppearance, boolean hasShadow) {

		// elePoints starts as the given corners and is replaced by shrunk corners for a process
		// interface; the name supplement then uses the same points.
		Points elePoints = elementPoints;
		// set fillcolor
		if (!hasShadow && fillAppearance.getFillColor().equalsFillColor(DEFAULT_ARIS_FUNCTION_FILL_COLOR)) {
			((IFillAppearance) fillAppearance).setFillColor(DEFAULT_COCKPIT_FUNCTION_FILL_COLOR);
		} else if (hasShadow && fillAppearance.getFillColor().equalsFillColor(DEFAULT_ARIS_PROCESSPATH_FILL_COLOR)) {
			((IFillAppearance) fillAppearance).setFillColor(DEFAULT_COCKPIT_FUNCTION_FILL_COLOR);
		}
		
		// Shadow bounds are smaller than plan element bounds
		if (hasShadow) {
			Rectangle rec = elePoints.getBounds();
			Point lowerRight = rec.lowerRight;
			// The lower-right corner moves in by 5.2 in x and 6.6 in y, so (10, 20)-(50, 40)
			// becomes (10, 20)-(44.8, 33.4).
			Rectangle correctedRec = new Rectangle(rec.upperLeft, new Point(lowerRight.x - 5.2, lowerRight.y - 6.6)); 
			elePoints = correctedRec.toPoints();
		}

		// create function
		TACreateBPREEPCFunction createFunctionTransaction = new TACreateBPREEPCFunction(pmPlan, ARIS_IMPORT_ACTION_PARAMETERS, elePoints, lineAppearance, fillAppearance);
		executeTransaction(createFunctionTransaction);
		IPMPlanElementBPREEPCFunctionRO functionPlanElement = createFunctionTransaction.getCreatedFunction();
		IPMPlanElementRO function = functionPlanElement;
		
		// set new UID
		PlanModelDirectAccessTool.setPlanElementUID(function, UUIDGenerator.getUniqueID());
		
		// update figure
		if (hasShadow) {
			// Shadow figures are updated only once the function exists, and only for process
			// interfaces.
			TAUpdateShadowFigures updateShadowTransaction = new TAUpdateShadowFigures((IPMPlanElementWithOptionalShadowRO)functionPlanElement, true, ARIS_IMPORT_ACTION_PARAMETERS);
			executeTransaction(updateShadowTransaction);
		}
		
		TACreateNameSupplement addNameSupplementTransaction = new TACreateNameSupplement(functionPlanElement, ARIS_IMPORT_ACTION_PARAMETERS, textAppearance, elePoints);
		executeTransaction(addNameSupplementTransaction);
		
		TASetPlanElementNameSupplement setNameSupplementTransaction = new TASetPlanElementNameSupplement(functionPlanElement, ARIS_IMPORT_ACTION_PARAMETERS, elementName);
		executeTransaction(setNameSupplementTransaction);
		
		return function;
	}
	
	/**
	 * Represents an unsupported symbol as a plane comment with a fresh UID and a text supplement
	 * that carries the element name. Nothing is returned, so comments get no description entry.
	 */
	private void generateComment(IPMPlanRO pmPlan, String elementName, Points elementPoints, ILineAppearanceRO lineAppearance, IFillAppearanceRO fillAppearance, ITextAppearanceRO textAppearance) {

		TACreatePlaneComment createPlaneCommentTransaction = new TACreatePlaneComment(pmPlan, ARIS_IMPORT_ACTION_PARAMETERS, elementPoints, lineAppearance, fillAppearance);
		executeTransaction(createPlaneCommentTransaction);
		IPMPlanElementPlaneCommentRO planeCommentPlanElement = createPlaneCommentTransaction.getCreatedPlaneComment();
		IPMPlanElementRO comment = planeCommentPlanElement;

		PlanModelDirectAccessTool.setPlanElementUID(comment, UUIDGenerator.getUniqueID());

		TACreateTextSupplement createTextSupplementTransaction = new TACreateTextSupplement(planeCommentPlanElement.getOutlineFigureRO(), "text", ARIS_IMPORT_ACTION_PARAMETERS, textAppearance, elementPoints, elementName);
		executeTransaction(createTextSupplementTransaction);
	}
	
	/**
	 * Returns the attribute value, or null when the attribute is absent. In DOM only element nodes
	 * have an attribute map, so callers pass element nodes.
	 */
	private String getAttributeFromNode(Node node, String attribute) {
		
		NamedNodeMap map = node.getAttributes();
		Node attr = map.getNamedItem(attribute);
		if (attr != null) {
			return attr.getNodeValue();
		}
		return null;
	}
	
	/**
	 * Collects direct children with the given node name in document order. Grandchildren are not
	 * searched, and no match gives an empty list.
	 */
	private Collection<Node> getChildrenFromNode( Node node, String childNodeName ){
		
		NodeList children = node.getChildNodes();
		Collection<Node> collection = new ArrayList<Node>();
		
		for ( int i = 0; i < children.getLength(); i++ ) {
			Node item = children.item(i);
			String itemName = item.getNodeName();
			if ( itemName.equals( childNodeName ) ) {
				collection.add( item );
			}
		}
		return collection;
	}
	
	/**
	 * Returns the child node whose locale matches the project language; otherwise the first one found
	 * in the order EN, DE, ES, FR, JP, other; or null if there are no such child nodes.
	 */
	private Node getLocalizedChildNodeFromNode(Node node, String nodeName ){
		

		Collection<Node> nodes = getChildrenFromNode(node, nodeName);
		
		// Mapped list of received nodes
		//  array index mapping: LOCALE_ID_EN = 0, LOCALE_ID_DE = 1, LOCALE_ID_ES = 2, LOCALE_ID_FR = 3, LOCALE_ID_JP = 4, other = 5
		Node[] localizedNodes = new Node[6];
		
		// translate all received node into understandable values and put them in mapped array
		for ( Node childNode : nodes ){
			
			// Each child is expected to carry a LocaleId attribute. A child in the project
			// language is returned at once; otherwise the last child seen for each locale slot is
			// kept. For example, project "fr" with EN and DE children returns the EN child, and a
			// lone child with an unlisted LocaleId is returned from the last slot.
			String localeId = getAttributeFromNode(childNode, LOCALE_ID);
		
			String formattedId = null;
			if ( localeId.equals(LOCALE_ID_EN) ){
				formattedId = "en";
				localizedNodes[0] = childNode;
			} else if (localeId.equals(LOCALE_ID_DE) ){
				formattedId = "de";
				localizedNodes[1] = childNode;
			} else if (localeId.equals(LOCALE_ID_ES) ){
				formattedId = "es";
				localizedNodes[2] = childNode;
			} else if (localeId.equals(LOCALE_ID_FR) ){
				formattedId = "fr";
				localizedNodes[3] = childNode;
			} else if (localeId.equals(LOCALE_ID_JP) ){
				formattedId = "ja";
				localizedNodes[4] = childNode; 
			} else {
				localizedNodes[5] = childNode;
			}
			
			// return received node if converted node equals users project language
			if (this.projectLanguage.equalsIgnoreCase(formattedId))
				return childNode;
		}
		
		// find most relevant node in following order: EN, DE, ES, FR, JP, other
		for ( Node candidate : localizedNodes ){
			if (candidate != null)
				return candidate;
		}
		
		// there is no name node for the localized node
		return null;
		
	}
	
	/**
	 * Scans the AttrDef children whose type matches and returns the text of the first one that has
	 * a localized AttrValue. Returns null when there is none, which callers treat as a missing
	 * name or description.
	 */
	private String getLocalizedAttributeFromNode(Node arisNode, String attributeName, boolean lineBreaksAllowed){
		
		Collection<Node> nodes = getChildrenFromNode(arisNode, "AttrDef");
		
		for ( Node attrDef : nodes ){
			String attributeType = getAttributeFromNode(attrDef, "AttrDef.Type");
			 
			if ( attributeType.equals( attributeName ) ){
				
				Node nameNode = getLocalizedChildNodeFromNode(attrDef, "AttrValue");
				
				if (nameNode != null)
					return getPlainTextContent(nameNode, lineBreaksAllowed);
			}
		}
		
		return null;
	}
	
	/**
	 * Prefers the DOM text content and returns it untrimmed. Only when that content is blank does
	 * it rebuild the text from ARIS Paragraph and PlainText elements, whose content lives in
	 * TextValue attributes rather than in text nodes.
	 */
	private String getPlainTextContent(Node textNode, boolean lineBreaksAllowed){
		
		String plainTextContent = textNode.getTextContent();
		if (plainTextContent.trim().length() == 0) {
			// Try Aris-specific way
			StringBuffer textBuffer = new StringBuffer();
			appendPlainTextContent(textNode, textBuffer, lineBreaksAllowed);
			plainTextContent = textBuffer.toString();
		}
		
		return plainTextContent;
	}
	
	/**
	 * Walks element nodes depth first. A Paragraph adds a separator only after earlier text and is
	 * not descended into; a PlainText adds its TextValue; any other element recurses; text nodes
	 * are ignored. For example, the children Paragraph, PlainText A, Paragraph, PlainText B give
	 * "A", a newline, then "B", or "A B" without line breaks.
	 */
	private void appendPlainTextContent(Node currentNode, StringBuffer textBuffer, boolean lineBreaksAllowed){
		
		if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
			if (currentNode.getNodeName().equals("Paragraph")) {
				if (textBuffer.length() > 0){
					if ( lineBreaksAllowed )
						textBuffer.append('\n');
					else
						textBuffer.append(' ');
				}
			} else if (currentNode.getNodeName().equals("PlainText")) {
				String content = getAttributeFromNode(currentNode, "TextValue");
				textBuffer.append(content);
			} else {
				// recurse for all other nodes
				for (Node childNode = currentNode.getFirstChild(); childNode != null; childNode = childNode.getNextSibling()) {
					appendPlainTextContent(childNode, textBuffer, lineBreaksAllowed);
				}
			}
		}
	}
	
	/**
	 * Maps the label port to an alignment and the referenced font sheet to color, height and
	 * style. In each alignment pair the first value follows the horizontal part of the port (W
	 * gives 1, centre 2, E 4) and the second the vertical part (N gives 8, middle 16, S 32). An
	 * unknown or missing port gives the centred pair.
	 */
	private ITextAppearanceRO getTextAppearance(String textAlignment, String fontID) {
		ITextAppearance textAppearance = new TextAppearance();
		if (textAlignment != null) {
			if (textAlignment.equals("N")) {
				textAppearance.setAlignment(new Alignment(2, 8));
			} else if (textAlignment.equals("NE")) {
				textAppearance.setAlignment(new Alignment(4, 8));
			} else if (textAlignment.equals("E")) {
				textAppearance.setAlignment(new Alignment(4, 16));
			} else if (textAlignment.equals("SE")) {
				textAppearance.setAlignment(new Alignment(4, 32));
			} else if (textAlignment.equals("S")) {
				textAppearance.setAlignment(new Alignment(2, 32));
			} else if (textAlignment.equals("SW")) {
				textAppearance.setAlignment(new Alignment(1, 32));
			} else if (textAlignment.equals("W")) {
				textAppearance.setAlignment(new Alignment(1, 16));
			} else if (textAlignment.equals("NW")) {
				textAppearance.setAlignment(new Alignment(1, 8));
			} else {
				textAppearance.setAlignment(new Alignment(2, 16));
			}
		} else {
			textAppearance.setAlignment(new Alignment(2, 16));
		}

		// falls keine ID vorhanden -> standard Textbild
		if (fontID != null) {
			// load font style sheet node via ID from idHashMap
			Node fontStyleSheet = fontDefinitions.get(fontID);
			
			// load correct font node
			Node fontNode = getLocalizedChildNodeFromNode(fontStyleSheet, "FontNode");

			// take care of token with no childs
			if (fontNode != null) {
				// get attributes of font node
				String fontColor = getAttributeFromNode(fontNode, "Color");
				// The font color uses the same blue-green-red hex decoding as fills and lines.
				Color textColor = parseArisColor(fontColor);
				textAppearance.setTextColor(textColor);

				double textSize = Double.parseDouble(getAttributeFromNode(fontNode, "Height"));
				// Height is taken as its absolute value and divided by three fixed factors. A
				// Height of -20 gives 20 / 2.8346 ≈ 7.06, then / 0.8076 ≈ 8.74, then / 1.3333 ≈
				// 6.55, which becomes the line height.
				textSize = Math.abs(textSize)/2.8346456692913384;
				// Scale font size, compensate for differences
				textSize = textSize / 0.8075987144168962
						/ 1.3333333333333333;
				
				textAppearance.setTextLineHeight(textSize);

				String fontFace = getAttributeFromNode(fontNode, "FaceName");
				String italic = getAttributeFromNode(fontNode, "Italic");
				// A Weight above 400 means bold, so 700 is bold and 400 is not. Any Italic value
				// other than NO makes the text italic.
				int bold = Integer.parseInt(getAttributeFromNode(fontNode, "Weight"));

				if (italic.equals("NO")) {
					textAppearance.setTextStyle(new TextStyle(fontFace, bold > 400, false));
				} else {
					textAppearance.setTextStyle(new TextStyle(fontFace, bold > 400, true));
				}
			}
		} else {
			// Labels without a font reference are blue. A reference whose sheet has no font node
			// keeps the TextAppearance defaults.
			textAppearance.setTextColor(Color.BLUE);
		}
		return textAppearance;
	}

	/**
	 * Uses the brush color only when the color, style and hatch attributes are all present; the
	 * style and hatch values themselves are not read. Otherwise it sets a solid fill with a
	 * default color chosen by symbol type. A type outside the listed ones gets a solid style with
	 * no color set here.
	 */
	private IFillAppearanceRO getFillAppearance(String color, String brushStyle, String brushHatch, String type) {
		IFillAppearance fillAppearance = new FillAppearance();
		
		String brushColor = color;

		if (brushColor != null && brushStyle != null && brushHatch != null) {
			Color fillColor = parseArisColor(brushColor);
			
			fillAppearance.setFillStyle(FillStyle.SOLID);
			fillAppearance.setFillColor(new FillColor(fillColor));
			
		} else {
			// SystemHintergrundfarbe
			fillAppearance.setFillStyle(FillStyle.SOLID);
			
			if (type.equals(SYMBOL_TYPE_EVENT)) {
				fillAppearance.setFillColor(DEFAULT_COCKPIT_EVENT_FILL_COLOR);
			} else if (type.equals(SYMBOL_TYPE_FUNCTION) ||
					type.equals(SYMBOL_TYPE_PROCESS_INTERFACE)) {
				fillAppearance.setFillColor(DEFAULT_COCKPIT_FUNCTION_FILL_COLOR);
			} else if ( type.equals(SYMBOL_TYPE_FUNCTION_SYS) ){
				// SYS and TRG functions get ARIS-side colors here. The SYS color has the same
				// channels as the ARIS function default that generateFunction compares against.
				fillAppearance.setFillColor(DEFAULT_ARIS_FUNCTION_SYS_FILL_COLOR);
			} else if ( type.equals(SYMBOL_TYPE_FUNCTION_TRG) ){
				fillAppearance.setFillColor(DEFAULT_ARIS_FUNCTION_TRG_FILL_COLOR);
			} else if ( type.equals(SYMBOL_TYPE_OPR_AND) ||
					type.equals(SYMBOL_TYPE_OPR_OR) ||
					type.equals(SYMBOL_TYPE_OPR_XOR) ) {
				fillAppearance.setFillColor(DEFAULT_COCKPIT_OPERATOR_FILL_COLOR);
			}
		}
		return fillAppearance;
	}

	/**
	 * Uses the pen only when color and style are present and the width is non-zero. Style 1 is
	 * dashed, style 2 short-dashed and anything else solid. Without a usable pen the line is
	 * black, solid and 0.5 wide. The returned LineAppearance is mutable, which the callers' casts
	 * to ILineAppearance rely on.
	 */
	private ILineAppearanceRO getLineAppearance(String penColor, String penStyle, double penWidth) {
		
		LineAppearance appearance = new LineAppearance();

		if (penColor != null && penStyle != null && penWidth != 0) {
			Color lineColor = parseArisColor(penColor);
			
			LineStyle lineStyle = null;
			if (penStyle.equals("1")) {
				lineStyle = LineStyle.DASH;
			} else if (penStyle.equals("2")) {
				lineStyle = LineStyle.DASHSHORT;
			} else {
				lineStyle = LineStyle.SOLID;
			}

			((ILineAppearance)appearance).setLineColor(lineColor);
			((ILineAppearance)appearance).setLineStyle(lineStyle);
			((ILineAppearance)appearance).setLineThickness(penWidth);
			
		} else {
			((ILineAppearance)appearance).setLineColor(Color.BLACK);
			((ILineAppearance)appearance).setLineStyle(LineStyle.SOLID);
			((ILineAppearance)appearance).setLineThickness(DEFAULT_COCKPIT_PLAN_ELEMENT_LINE_THICKNESS);
		}
		
		return appearance;
	}

	/**
	 * Maps an ARIS arrow symbol name to a marker style, fill and size, and falls back to the role
	 * default for null or unknown names. In every case the pen color is applied last, so markers
	 * take the connection color.
	 */
	private ILineMarkerAppearanceRO getLineMarkerAppearance(String arrowStyle, String arrow, String penColor) {
		
		ILineMarkerAppearance lineMarkerAppearance = new LineMarkerAppearance();
		
		if (arrowStyle == null) {
			
			// A missing attribute replaces the fresh instance with the default marker for the
			// role.
			lineMarkerAppearance = getDefaultLineMarkerAppearance(arrow);
			
		} else if (arrowStyle.equals("ST_ARROW_SMPL_PNT") || // Simple, small line arrowhead
				arrowStyle.equals("ST_ARROW_2") || // Simple, small line arrowhead, filled black
				arrowStyle.equals("ST_SAP_ARROW_GREEN") || // Simple, small line arrowhead, green
				arrowStyle.equals("ST_SAP_ARROW_LIGHT_BLUE")) { // Simple, small line arrowhead, light blue 

			lineMarkerAppearance.setLineMarkerStyle(LineMarker.ARROW);

		} else if (arrowStyle.equals("ST_ARROW_FILLED_CIRCLE")) { // Filled black circle
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.BOBBLE);
			
		} else if (arrowStyle.equals("ST_ARROW_15")) { // Empty circle (Size: 2)
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.BOBBLE);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.WHITE));
			lineMarkerAppearance.setLineMarkerSize(3.0);
			
		} else if (arrowStyle.equals("ST_ARROW_16")) { // Empty circle, Black (Size: 2)
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.BOBBLE);
			lineMarkerAppearance.setLineMarkerSize(3.0);
			
		} else if (arrowStyle.equals("ST_ARROW_23")) {
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.BOBBLE);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.GRAY));
			lineMarkerAppearance.setLineMarkerSize(3.0);
			
		} else if (arrowStyle.equals("ST_ARROW_EMPTY_CIRCLE") ||
				arrowStyle.equals("ST_BPMN_MESSAGE_FLOW") ){ // Empty white circle
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.BOBBLE);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.WHITE));
			lineMarkerAppearance.setLineMarkerSize(2.0);
			
		} else if (arrowStyle.equals("ST_ARROW_18") ||	// Filled black rhombus
				arrowStyle.equals("ST_ARR_DIAM") ) {	// Smaller black rhombus

			lineMarkerAppearance.setLineMarkerStyle(LineMarker.RHOMBUS);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.BLACK));
			
		} else if (arrowStyle.equals("ST_ARR_GNRL") || // Filled isosceles triangle
				arrowStyle.equals("ST_ARROW_8")) { // Filled isosceles triangle, no center line
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.TRIANGLE);

		} else if (arrowStyle.equals("ST_ARROW_FILLED_PNT_WHITE")) { // Black (filled) equilateral triangle

			lineMarkerAppearance.setLineMarkerStyle(LineMarker.TRIANGLE);
			lineMarkerAppearance.setLineMarkerSize(0.5);

		} else if (arrowStyle.equals("ST_ARROW_6")) { // White (not filled) equilateral triangle

			lineMarkerAppearance.setLineMarkerStyle(LineMarker.TRIANGLE);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.BLACK));

		} else if (arrowStyle.equals("ST_ARROW_FILLED_PNT") || // Black (filled) small equilateral triangle
				arrowStyle.equals("ST_SAP_ARROW_BLUE") || // Black (filled) not so small equilateral triangle, blue
				arrowStyle.equals("ST_SAP_ARROW_ORANGE")) { // Black (filled) not so small equilateral triangle, orange
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.TRIANGLE);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.BLACK));
			lineMarkerAppearance.setLineMarkerSize(0.5);
			
		} else if (arrowStyle.equals("ST_ARROW_1")) { // buggy, empty isosceles triangle, huge
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.TRIANGLE);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.GRAY));
			
		} else if (arrowStyle.equals("ST_ARROW_7")) { // black, thin "speech marks"
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.PEAKED_ARC);
			
		} else if (arrowStyle.equals("ST_ARROW_22")) { // dark gray, half circles, standard size
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.PEAKED_ARC_FILLED);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.WHITE));
			
		} else if (arrowStyle.equals("ST_ARROW_3")) { // gray, half circles, standard size
	
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.PEAKED_ARC_FILLED);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.GRAY));
			
		} else if (arrowStyle.equals("ST_ARROW_21")) { // white, half circles, standard size
	
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.PEAKED_ARC_FILLED);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.WHITE));
			
		} else if (arrowStyle.equals("ST_AGGREG")		||
				arrowStyle.equals("ST_ARROW_20") 		||
				arrowStyle.equals("ST_ARROW_19")) { // gray, empty black rhombus
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.RHOMBUS);

		} else if (arrowStyle.equals("ST_ARROW_17")) { // gray, filled gray rhombus
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.RHOMBUS);
			lineMarkerAppearance.setLineMarkerFillColor(new FillColor(Color.GRAY));
			
		} else if (arrowStyle.equals("ST_ARROW_IEF_1")	||
				arrowStyle.equals("ST_ARROW_IEF_C")		||
				arrowStyle.equals("ST_ARROW_IEF_2")		||
				arrowStyle.equals("ST_ARROW_IEF_CN")	||
				arrowStyle.equals("ST_ARROW_IEF_N")		||
				arrowStyle.equals("65535")) {	// Link is drawn without arrow
			
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.NONE);
			
		} else {
			lineMarkerAppearance = getDefaultLineMarkerAppearance(arrow);
		}
		
		// With no pen color, parseArisColor returns a default Color instance.
		Color lineMarkerColor = parseArisColor(penColor);
		lineMarkerAppearance.setLineMarkerColor(lineMarkerColor);
		
		return lineMarkerAppearance;
	}
	
	/**
	 * The end of a flow gets a rounded arc and the start gets no marker. Any other role string
	 * leaves the style unset.
	 */
	private ILineMarkerAppearance getDefaultLineMarkerAppearance(String arrow){
		ILineMarkerAppearance lineMarkerAppearance;
		lineMarkerAppearance = new LineMarkerAppearance();

		if (arrow.equals("TgtArrow")) {
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.ROUNDED_ARC);
		} else if (arrow.equals("SrcArrow")) {
			// No start arrow
			lineMarkerAppearance.setLineMarkerStyle(LineMarker.NONE);
		}
		
		return lineMarkerAppearance;
	}

	/**
	 * Reads the value as hex in blue-green-red order after left-padding it to six digits; only the
	 * first six digits are read. For example, "FF" becomes "0000FF", giving blue 0, green 0 and
	 * red 255, while "FF8000" gives blue 255, green 128 and red 0. Null or "0" returns a default
	 * Color.
	 */
	private Color parseArisColor(String arisColor) {

		Color color = null;

		if (arisColor == null || arisColor.equals("0")) {
			color = new Color();
		} else {
			String fullArisColor = arisColor;
			while (fullArisColor.length() < 6) {
				fullArisColor = "0" + fullArisColor;
			}
			int b = Integer.parseInt(fullArisColor.substring(0, 2), 16);
			int g = Integer.parseInt(fullArisColor.substring(2, 4), 16);
			int r = Integer.parseInt(fullArisColor.substring(4, 6), 16);
			
			color = new Color(r, g, b);
		}
			
		return color;
	}
	
	/**
	 * The AND appearance class is used for all three operator kinds; only the line color and the
	 * text appearance are copied into it.
	 */
	private IBPREEPCLogicalOperatorSymbolAppearanceRO getLogicalOperatorSymbolAppearance(ILineAppearanceRO lineAppearance, ITextAppearanceRO textAppearance) {
		BPREEPCANDSymbolAppearance andSymbolAppearance = new BPREEPCANDSymbolAppearance();
		andSymbolAppearance.setColor(lineAppearance.getLineColor());
		andSymbolAppearance.setTextAppearance(textAppearance);
		return andSymbolAppearance;
	}

	/**
	 * Runs a transaction only when isValid is true. An invalid transaction is skipped without any
	 * logging.
	 */
	private void executeTransaction(Transaction transaction) {
		if (transaction.isValid()) {
			transaction.dodo();
		}
	}
}
