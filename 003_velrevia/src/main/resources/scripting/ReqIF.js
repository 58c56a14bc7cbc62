/*
 * Default script of the console command "reqifsync": writes the project's model elements into the
 * ReqIF file <logDir>/<project name>.reqif, one specification object per element with its name,
 * type and description, and logs what it did in <logDir>/ReqIF.log.
 */

var logDir = cockpit.logDir;
logDir.mkdirs();

var logWriter = new java.io.PrintWriter(new java.io.OutputStreamWriter(
		new java.io.FileOutputStream(new java.io.File(logDir, "ReqIF.log"), true), "UTF-8"));

function log(message) {
	logWriter.println(new java.util.Date() + " " + message);
	logWriter.flush();
}

function xml(text) {
	return String(text).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;").replace(/\n/g, "&#10;");
}

// ReqIF identifiers are XML IDs: a cockpit UID may start with a digit
function identifier(uid) {
	return "_" + String(uid).replace(/[^A-Za-z0-9_.\-]/g, "_");
}

function newIdentifier() {
	return identifier(cockpit.UUIDGenerator.getUniqueID());
}

function description(modelElement) {
	var lines = [];
	if (modelElement.hasDescription()) {
		var paragraphs = modelElement.getDescription();
		for (var i = 0; i < paragraphs.size(); i++) {
			lines.push(String(paragraphs.get(i)));
		}
	}
	return lines.join("\n");
}

function attributeDefinition(id, name, now) {
	return '<ATTRIBUTE-DEFINITION-STRING IDENTIFIER="' + id + '" LAST-CHANGE="' + now + '" LONG-NAME="' + name + '">' +
		'<TYPE><DATATYPE-DEFINITION-STRING-REF>_string</DATATYPE-DEFINITION-STRING-REF></TYPE></ATTRIBUTE-DEFINITION-STRING>';
}

try {
	var project = cockpit.project.getProject();
	var modelElements = project.getAllModelElements();
	log("reqifsync of project \"" + project.getName() + "\": " + modelElements.size() + " model elements");

	var now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new java.util.Date());
	var typeID = newIdentifier();
	var nameID = newIdentifier();
	var elementTypeID = newIdentifier();
	var descriptionID = newIdentifier();
	var specificationTypeID = newIdentifier();

	var objects = [];
	var hierarchy = [];
	for (var i = 0; i < modelElements.size(); i++) {
		var modelElement = modelElements.get(i);
		var objectID = identifier(modelElement.getUniqueIdentifier());
		objects.push(
			'<SPEC-OBJECT IDENTIFIER="' + objectID + '" LAST-CHANGE="' + now + '" LONG-NAME="' + xml(modelElement.getName()) + '">' +
			'<TYPE><SPEC-OBJECT-TYPE-REF>' + typeID + '</SPEC-OBJECT-TYPE-REF></TYPE><VALUES>' +
			'<ATTRIBUTE-VALUE-STRING THE-VALUE="' + xml(modelElement.getName()) + '"><DEFINITION><ATTRIBUTE-DEFINITION-STRING-REF>' + nameID + '</ATTRIBUTE-DEFINITION-STRING-REF></DEFINITION></ATTRIBUTE-VALUE-STRING>' +
			'<ATTRIBUTE-VALUE-STRING THE-VALUE="' + xml(modelElement.getElementTypeName()) + '"><DEFINITION><ATTRIBUTE-DEFINITION-STRING-REF>' + elementTypeID + '</ATTRIBUTE-DEFINITION-STRING-REF></DEFINITION></ATTRIBUTE-VALUE-STRING>' +
			'<ATTRIBUTE-VALUE-STRING THE-VALUE="' + xml(description(modelElement)) + '"><DEFINITION><ATTRIBUTE-DEFINITION-STRING-REF>' + descriptionID + '</ATTRIBUTE-DEFINITION-STRING-REF></DEFINITION></ATTRIBUTE-VALUE-STRING>' +
			'</VALUES></SPEC-OBJECT>');
		hierarchy.push('<SPEC-HIERARCHY IDENTIFIER="' + newIdentifier() + '" LAST-CHANGE="' + now + '"><OBJECT><SPEC-OBJECT-REF>' + objectID + '</SPEC-OBJECT-REF></OBJECT></SPEC-HIERARCHY>');
		log("element " + modelElement.getUniqueIdentifier() + " \"" + modelElement.getName() + "\"");
	}

	var reqif = '<?xml version="1.0" encoding="UTF-8"?>\n' +
		'<REQ-IF xmlns="http://www.omg.org/spec/ReqIF/20110401/reqif.xsd">\n' +
		'<THE-HEADER><REQ-IF-HEADER IDENTIFIER="' + newIdentifier() + '"><CREATION-TIME>' + now + '</CREATION-TIME>' +
		'<REQ-IF-TOOL-ID>cockpit</REQ-IF-TOOL-ID><REQ-IF-VERSION>1.0</REQ-IF-VERSION><SOURCE-TOOL-ID>cockpit</SOURCE-TOOL-ID>' +
		'<TITLE>' + xml(project.getName()) + '</TITLE></REQ-IF-HEADER></THE-HEADER>\n' +
		'<CORE-CONTENT><REQ-IF-CONTENT>\n' +
		'<DATATYPES><DATATYPE-DEFINITION-STRING IDENTIFIER="_string" LAST-CHANGE="' + now + '" MAX-LENGTH="2147483647"/></DATATYPES>\n' +
		'<SPEC-TYPES><SPEC-OBJECT-TYPE IDENTIFIER="' + typeID + '" LAST-CHANGE="' + now + '"><SPEC-ATTRIBUTES>' +
		attributeDefinition(nameID, "Name", now) + attributeDefinition(elementTypeID, "Type", now) + attributeDefinition(descriptionID, "Description", now) +
		'</SPEC-ATTRIBUTES></SPEC-OBJECT-TYPE>' +
		'<SPECIFICATION-TYPE IDENTIFIER="' + specificationTypeID + '" LAST-CHANGE="' + now + '"/></SPEC-TYPES>\n' +
		'<SPEC-OBJECTS>\n' + objects.join("\n") + '\n</SPEC-OBJECTS>\n' +
		'<SPECIFICATIONS><SPECIFICATION IDENTIFIER="' + identifier(project.getUniqueIdentifier()) + '" LAST-CHANGE="' + now + '" LONG-NAME="' + xml(project.getName()) + '">' +
		'<TYPE><SPECIFICATION-TYPE-REF>' + specificationTypeID + '</SPECIFICATION-TYPE-REF></TYPE>' +
		'<CHILDREN>\n' + hierarchy.join("\n") + '\n</CHILDREN></SPECIFICATION></SPECIFICATIONS>\n' +
		'</REQ-IF-CONTENT></CORE-CONTENT>\n</REQ-IF>\n';

	var reqifFile = new java.io.File(logDir, String(project.getName()).replace(/[\\\/:*?"<>|]/g, "_") + ".reqif");
	var reqifWriter = new java.io.OutputStreamWriter(new java.io.FileOutputStream(reqifFile), "UTF-8");
	reqifWriter.write(reqif);
	reqifWriter.close();
	log("written " + reqifFile);
} finally {
	logWriter.close();
}
