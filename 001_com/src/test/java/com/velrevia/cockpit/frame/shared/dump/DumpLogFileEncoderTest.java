/*
 * Writes a dump log with DumpLogFileEncoder and reads it back with decodeDumpLogFile, recording
 * each processor callback as a string so the whole sequence can be compared at once. Writing
 * follows a fixed order: begin a container per data type, write its items, end the container, then
 * end the encoder. The first test checks that two versions of one item, text with a newline and an
 * ampersand, a link log and an empty container all come back in order. The second checks that a
 * dump cut off before its ends makes decoding throw EXDecoderException.
 */
package com.velrevia.cockpit.frame.shared.dump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;

import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DumpLogFileEncoderTest {

	/**
	 * Builds a historic requirement item of project-1 whose name attribute carries the text to
	 * check.
	 */
	private static EOModuleData item(String uid, int modCount, String name) {
		EOModuleData item = new EOModuleData();
		item.setUID(uid);
		item.setProjectUID("project-1");
		item.setTypeID("requirement");
		item.setModCount(modCount);
		item.setIsHistoricItem(true);
		item.addAttribute("name", name);
		return item;
	}

	/**
	 * Each processor callback appends one line: the container with its type UID, the item with its
	 * UID, mod count, name and out-link log count, or end.
	 */
	private static List<String> decode(byte[] dump) throws EXDecoderException {
		List<String> calls = new ArrayList<String>();
		DumpLogFileEncoder.decodeDumpLogFile(new ByteArrayInputStream(dump), new XMLDecoder(), MessageDataFactory.getInstance(), new IDumpLogFileProcessor() {
			public void nextModuleDataContainer(String dataTypeUID) {
				calls.add("container " + dataTypeUID);
			}

			public void nextItem(EOCockpitProjectData item) {
				EOModuleData moduleData = (EOModuleData) item;
				calls.add("item " + item.getUID() + " v" + item.getModCount() + " " + moduleData.getAttribute("name")
						+ " links " + item.getOutLinkLogs().size());
			}

			public void end() {
				calls.add("end");
			}
		});
		return calls;
	}

	@Test
	void dumpLogRoundTripsItemByItem() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DumpLogFileEncoder encoder = new DumpLogFileEncoder(out);
		EOCockpitProjectDataContainerEncoder requirements = encoder.beginCockpitProjectDataContainer("requirement");
		requirements.writeItem(item("r1", 1, "Login"));
		// Same UID as the first item, as version 2. The newline and ampersand check that such text
		// survives the XML round trip.
		EOModuleData second = item("r1", 2, "Log in\nand out & more");
		EOLinkLog link = new EOLinkLog();
		link.setLinkTypeID("refines");
		link.setModuleDataUID("r1");
		link.setLinkableObjectUID("ue-7");
		// This link log makes the second item report one out-link log, while the first reports 0.
		second.addOutLinkLog(link);
		requirements.writeItem(second);
		requirements.end();
		// A container with no items still produces its container callback.
		encoder.beginCockpitProjectDataContainer("issue").end();
		// After this, the decoder's end callback is the last entry in the expected sequence.
		encoder.end();

		assertEquals(List.of("container requirement", "item r1 v1 Login links 0", "item r1 v2 Log in\nand out & more links 1",
				"container issue", "end"), decode(out.toByteArray()));
	}

	@Test
	void truncatedDumpLogGivesTheDecoderException() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DumpLogFileEncoder encoder = new DumpLogFileEncoder(out);
		// Neither the container nor the encoder is ended, so the output stops right after the
		// first item.
		encoder.beginCockpitProjectDataContainer("requirement").writeItem(item("r1", 1, "Login"));
		String cut = out.toString(StandardCharsets.UTF_8);
		assertThrows(EXDecoderException.class, () -> decode(cut.getBytes(StandardCharsets.UTF_8)));
	}
}
