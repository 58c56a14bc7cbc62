package com.velrevia.commandlinemailer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Runs CmdMailer as the command it is (a JVM of its own, since it ends with exit code 1 on an
 * error) against GreenMail's SMTP server on this machine.
 */
public class CmdMailerTest {

	/**
	 * Static initialisers run in order, so the port exists before the extension below is built;
	 * the same number is written into each properties file.
	 */
	private static final int PORT = freePort();

	@RegisterExtension
	static final GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(PORT, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@TempDir
	Path dir;

	@Test
	public void sendsMailWithRecipientsAndAttachment() throws Exception {
		final Path properties = this.dir.resolve("mail.properties");
		// The properties file gives host, port and sender address; the failing test leaves out the
		// sender.
		Files.writeString(properties, "host=127.0.0.1\nport=" + PORT + "\nfrom=cockpit@example.org\n");
		final Path attachment = this.dir.resolve("report.txt");
		Files.writeString(attachment, "attached content");

		final Result result = run("Body line 1\nBody line 2\n", "-propertyfile", properties.toString(), "-subject", "Nightly report",
				"-to", "anna@example.org", "-cc", "bert@example.org", "-bcc", "carl@example.org", "-attachment", attachment.toString());
		assertEquals(0, result.exitCode, result.err);

		final MimeMessage[] received = greenMail.getReceivedMessages();
		// one delivery per recipient: to, cc and bcc
		assertEquals(3, received.length);
		// All three deliveries carry these headers, so the first one is checked; the bcc address
		// is checked separately by the message count in carl's inbox, read through GreenMail's
		// user and IMAP managers.
		final MimeMessage message = received[0];
		assertEquals("Nightly report", message.getSubject());
		assertEquals("cockpit@example.org", message.getFrom()[0].toString());
		assertEquals("anna@example.org", message.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("bert@example.org", message.getRecipients(Message.RecipientType.CC)[0].toString());
		assertEquals(1, greenMail.getManagers().getImapHostManager()
				.getInbox(greenMail.getManagers().getUserManager().getUserByEmail("carl@example.org")).getMessageCount());

		final Multipart content = (Multipart) message.getContent();
		assertEquals(2, content.getCount());
		// SMTP carries lines ending in CRLF, so they are turned back into LF before the body is
		// compared with what was sent.
		assertEquals("Body line 1\nBody line 2\n", ((String) content.getBodyPart(0).getContent()).replace("\r\n", "\n"));
		// The second part is the file: its disposition, its name without the directory, and its
		// bytes read as UTF-8.
		assertEquals(Part.ATTACHMENT, content.getBodyPart(1).getDisposition());
		assertEquals("report.txt", content.getBodyPart(1).getFileName());
		assertEquals("attached content", new String(content.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void missingRecipientIsAnError() throws Exception {
		final Path properties = this.dir.resolve("mail.properties");
		Files.writeString(properties, "host=127.0.0.1\nport=" + PORT + "\n");

		// The body is empty and there is no -to, -cc or -bcc argument.
		final Result result = run("", "-propertyfile", properties.toString(), "-subject", "No one");
		assertEquals(1, result.exitCode);
		assertTrue(result.err.contains("Error: No recepients specified"), result.err);
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	private static final class Result {
		int exitCode;
		String err;
	}

	/**
	 * Builds the command as the running JVM's java binary with -cp set to this class path, then
	 * CmdMailer and the arguments. stderr and stdout go to files in the temp directory, so no pipe
	 * is left unread. Each call overwrites both files because their names are fixed. The body is
	 * written to stdin and the stream is closed so the program reads to end of input, and waitFor
	 * then gives the exit code.
	 */
	private Result run(final String body, final String... args) throws IOException, InterruptedException {
		final List<String> command = new ArrayList<>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(CmdMailer.class.getName());
		command.addAll(Arrays.asList(args));
		final File errFile = this.dir.resolve("stderr.txt").toFile();
		final Process process = new ProcessBuilder(command).redirectError(errFile).redirectOutput(this.dir.resolve("stdout.txt").toFile()).start();
		process.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		process.getOutputStream().close();
		final Result result = new Result();
		result.exitCode = process.waitFor();
		result.err = Files.readString(errFile.toPath());
		return result;
	}

	/**
	 * The port is bound, read and released again; IOException becomes IllegalStateException
	 * because the static field initialiser that calls this cannot throw a checked exception.
	 */
	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
