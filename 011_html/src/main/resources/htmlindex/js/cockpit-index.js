/*
 * Global anchor index of an HTML report: finds the page that holds an anchor.
 * The index is split into 256 files js/data/anchorIndices/anchorIndexXX.xml, XX being the hash
 * below of the URL encoded, lower case anchor name; each holds lines "{name}/page.html#anchor;".
 */
function cockpitAnchorHashcode(name) {
	var hash = 0;
	for (var i = 0; i < name.length; i++) {
		var c = name.charCodeAt(i);
		hash *= 3;
		if ((c > 47 && c < 58) || (c > 96 && c < 123)) {
			hash += c;
		} else {
			hash += 1;
		}
		hash %= 256;
	}
	var digits = "0123456789ABCDEF";
	return digits.charAt(Math.floor(hash / 16)) + digits.charAt(hash % 16);
}

/* The page and anchor ("page.html#anchor") for the anchor name, or null. */
function cockpitFindAnchor(anchorName) {
	var key = encodeURIComponent(anchorName).toLowerCase();
	var request = new XMLHttpRequest();
	request.open("GET", "js/data/anchorIndices/anchorIndex" + cockpitAnchorHashcode(key) + ".xml", false);
	request.send(null);
	var text = request.responseText;
	if (!text) {
		return null;
	}
	var start = text.indexOf("{" + key + "}/");
	if (start < 0) {
		return null;
	}
	start += key.length + 3;
	return text.substring(start, text.indexOf(";", start));
}

/* Opens the page of the anchor named after "?" in this page's address, else the report's start. */
function cockpitJump() {
	var query = window.location.search;
	var target = null;
	if (query && query.length > 1) {
		try {
			target = cockpitFindAnchor(decodeURIComponent(query.substring(1)));
		} catch (e) {
			target = null;
		}
	}
	window.location.replace(target ? target : "index.html");
}
