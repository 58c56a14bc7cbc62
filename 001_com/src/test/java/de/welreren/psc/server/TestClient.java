/*
 * Talks to the server under test over HTTP POST. login sends one unzipped client request and keeps
 * the segment protocol session ID from its answer. Every later request, upload and download goes
 * through transfer, which numbers requests within that session and repeats segment posts until the
 * whole answer has arrived. request sends its parameter as zipped XML and unpacks the zipped
 * answer, and responseData turns an exception answer into ServerError. Cookies the server sets are
 * kept in one CookieManager and sent back on each post, so the calls on one client share its
 * server session.
 */
package de.welreren.psc.server;

import de.welreren.lib.util.PasswordEncoder2;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLDecoder;
import de.welreren.psc.shared.message.ClientSegmentHeader;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.message.EOLoginResponse;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.RequestFamily;
import de.welreren.psc.shared.message.RequestID;
import de.welreren.psc.shared.message.RequestStatus;
import de.welreren.psc.shared.message.ServerSegmentHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A client of the server under test, speaking its protocol as the cockpit does: the login as a
 * plain client request, every other request in segments of its request family.
 */
public class TestClient {

	private final String url;
	/**
	 * Holds the cookies from earlier answers; post sends back only the first stored cookie.
	 */
	private final CookieManager cookies = new CookieManager();
	/**
	 * Set by login and put into every RequestID, so transfer needs login to have run first.
	 */
	private String protocolSessionID;
	/**
	 * Pre-incremented in transfer, so the first request of a client is number 1.
	 */
	private long requestNumber;

	public TestClient(String url) {
		this.url = url;
	}

	/**
	 * Fails the test with an AssertionError unless the status is loginOk, so callers get only
	 * logged-in clients.
	 */
	public static TestClient loggedIn(String user, String password) throws Exception {
		TestClient client = new TestClient(TestServer.url());
		EOLoginResponse response = client.login(user, password);
		if (!"loginOk".equals(response.getLoginStatus())) {
			throw new AssertionError("login of " + user + ": " + response.getLoginStatus());
		}
		return client;
	}

	public EOLoginResponse login(String user, String password) throws Exception {
		EOGenericMessage parameter = new EOGenericMessage();
		parameter.addAttribute("username", user);
		// The password is sent encoded with PasswordEncoder2, not as typed.
		parameter.addAttribute("password2", PasswordEncoder2.encodePassword(password));
		parameter.addAttribute("clientVersion", "3.8.0");
		// The login is the one request sent as a plain, unzipped client request in a single post
		// rather than in segments.
		EOLoginResponse response = (EOLoginResponse) responseData(post("application/psc-client-request", toXML(new EOClientRequest("User", "Login", parameter), false)));
		protocolSessionID = response.getSegmentExchangeProtocolSessionID();
		return response;
	}

	/**
	 * @return the response data; an exception answer is thrown as ServerError
	 */
	public EncodableObjectBase request(String group, String subID, EncodableObjectBase parameter) throws Exception {
		// Standard requests carry no extra header fields and their XML is zipped; the answer comes
		// back as a zip as well.
		byte[] response = transfer(RequestFamily.REQUEST_FAMILY_StandardRequest, new LinkedHashMap<String, String>(), toXML(new EOClientRequest(group, subID, parameter), true));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response));
		// Only the first entry of the answer zip is read, and it holds the response XML.
		zip.getNextEntry();
		return responseData(zip);
	}

	public byte[] download(String transferID) throws Exception {
		// A download sends an empty body, and the collected answer bytes are the file content.
		return transfer(RequestFamily.REQUEST_FAMILY_FileTransfer, transferFields(transferID, "Download"), new byte[0]);
	}

	public void upload(String transferID, byte[] content) throws Exception {
		// The answer of an upload is discarded; failures still surface as exceptions from
		// transfer.
		transfer(RequestFamily.REQUEST_FAMILY_FileTransfer, transferFields(transferID, "Upload"), content);
	}

	/**
	 * The fields keep insertion order: TransferID first, then Direction.
	 */
	private static LinkedHashMap<String, String> transferFields(String transferID, String direction) {
		LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("TransferID", transferID);
		fields.put("Direction", direction);
		return fields;
	}

	/**
	 * Sends the bytes of one request in segments and collects the bytes of its answer.
	 */
	public byte[] transfer(RequestFamily family, LinkedHashMap<String, String> extraFields, byte[] requestBytes) throws Exception {
		// One ID per call, reused by every round of the loop below, so the server sees the rounds
		// as parts of one request.
		RequestID id = new RequestID(protocolSessionID, ++requestNumber);
		ByteArrayOutputStream response = new ByteArrayOutputStream();
		long sent = 0;
		// Polls for at most 60 seconds; each round posts one segment and reads one segment of the
		// answer.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// After the first round sent equals the full length, so later rounds carry a
			// zero-length body and only ask for more of the answer. For a 300-byte request, round
			// one has length 300 and every later round has length 0.
			int length = (int) (requestBytes.length - sent);
			// The header gets the offset already sent, this segment's length, the total request
			// length and the count of answer bytes received so far.
			new ClientSegmentHeader(id, family, extraFields, id, Collections.singleton(id), sent, length, requestBytes.length, response.size(), 1024 * 1024)
				.serializeIntoStream(body);
			body.write(requestBytes, (int) sent, length);
			sent = requestBytes.length;
			ServerSegmentHeader header;
			try (InputStream in = post("application/psc-client-segment", body.toByteArray())) {
				header = ServerSegmentHeader.parseStreamEncodedHeader(in);
				// Reads exactly the number of answer bytes the header announces for this segment
				// and appends them.
				response.write(in.readNBytes((int) header.getResponseBytesSegmentLength()));
			}
			RequestStatus status = header.getRequestStatus();
			// Finishes only when data is reported available and the collected bytes reach the
			// announced total; a partial answer goes round again to fetch the rest.
			if (status == RequestStatus.ResponseDataAvailable && response.size() == header.getResponseBytesTotalLength()) {
				return response.toByteArray();
			}
			// Any status other than data available, in progress or waiting for a processor ends
			// the request with an exception.
			if (status != RequestStatus.ResponseDataAvailable && status != RequestStatus.InProgress && status != RequestStatus.WaitingForProcessor) {
				throw new IllegalStateException("request " + id + ": " + status);
			}
		}
		// Reached when 60 seconds pass without a complete answer.
		throw new AssertionError("no answer to request " + id);
	}

	private static EncodableObjectBase responseData(InputStream in) throws Exception {
		// Decodes with the factory that combines the frame and module message types.
		EOServerResponse response = (EOServerResponse) new XMLDecoder().decodeXML(in, TestServer.messageFactory(), true);
		if (response.getException() != null) {
			throw new ServerError(response.getException());
		}
		return response.getResponseData();
	}

	/**
	 * A zipped request puts the XML into a single entry named content.xml. Closing the zip stream
	 * finishes the entry and the archive before the bytes are taken.
	 */
	public static byte[] toXML(EncodableObjectBase eo, boolean zipped) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (zipped) {
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("content.xml"));
			eo.writeToXMLStream(zip, false);
			zip.close();
		}
		else {
			eo.writeToXMLStream(bytes, false);
		}
		return bytes.toByteArray();
	}

	public InputStream post(String contentType, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Only the first stored cookie is sent, as one Cookie header.
		String cookie = cookies.getCookieStore().getCookies().isEmpty() ? null : cookies.getCookieStore().getCookies().get(0).toString();
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		// An HTTP error status makes this throw an IOException.
		InputStream in = connection.getInputStream();
		// Cookies from the answer are stored only after a successful response, ready for the next
		// post.
		cookies.put(connection.getURL().toURI(), connection.getHeaderFields());
		// The stream is returned open for the caller to read.
		return in;
	}

	/**
	 * An exception the server answered with.
	 */
	public static class ServerError extends Exception {

		private static final long serialVersionUID = 1L;

		public final EOException exception;

		ServerError(EOException exception) {
			// The message joins the group, ID and description of the server exception; tests check
			// the ID through the exception field.
			super(exception.getGroup() + "/" + exception.getId() + ": " + exception.getDescription());
			this.exception = exception;
		}
	}
}
