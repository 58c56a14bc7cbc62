/*
 * Sends one email from the command line: main turns option/value pairs into a subject, recipient
 * lists and attachment files, checks them, loads mail server settings from a properties file,
 * reads the body from standard input, builds a MIME message and sends it. Each failure goes
 * through exitWithError, which ends the process with status 1, so every later step can rely on the
 * checks before it having passed.
 */
package com.velrevia.commandlinemailer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class CmdMailer {
	/**
	 * Option names are matched exactly and case-sensitively against each argument.
	 */
	static final String ARG_PROPETYFILE = "-propertyfile";
	static final String ARG_SUBJECT = "-subject";
	static final String ARG_TO = "-to";
	static final String ARG_CC = "-cc";
	static final String ARG_BCC = "-bcc";
	static final String ARG_ATTACHMENT = "-attachment";

	public static void main(final String[] args) {

		File propertiesFile = null;
		String mailSubject = "";
		final StringBuilder mailText = new StringBuilder();
		final ArrayList<Address> toList = new ArrayList<>();
		final ArrayList<Address> ccList = new ArrayList<>();
		final ArrayList<Address> bccList = new ArrayList<>();
		final ArrayList<File> attachments = new ArrayList<>();

		// arg parsing=============================================

		int i = 0;
		// Each recognised option consumes two entries, its name and its value, through the ++i in
		// its branch and the i++ below; for ["-to","x@y","-subject","Hi"], i goes 0 to 1 to 2,
		// then 2 to 3 to 4 and the loop ends. An option given last with no value fails its length
		// check and is reported as unknown.
		while (i < args.length) {
			if (ARG_PROPETYFILE.equals(args[i]) && (i + 1) < args.length) {
				// A repeated -propertyfile or -subject keeps only the last value, while -to, -cc,
				// -bcc and -attachment add to their lists.
				propertiesFile = new File(args[++i]);
			} else if (ARG_SUBJECT.equals(args[i]) && (i + 1) < args.length) {
				mailSubject = args[++i];
			} else if (ARG_TO.equals(args[i]) && (i + 1) < args.length) {
				try {
					toList.add(new InternetAddress(args[++i]));
				} catch (final AddressException e) {
					// i has already been advanced, so args[i] is the rejected address, not the
					// option name.
					exitWithError("Malformed address '" + args[i] + "' in '" + ARG_TO + "' argument\n", e);
				}
			} else if (ARG_CC.equals(args[i]) && (i + 1) < args.length) {
				try {
					ccList.add(new InternetAddress(args[++i]));
				} catch (final AddressException e) {
					exitWithError("Malformed address '" + args[i] + "' in '" + ARG_CC + "' argument", e);
				}
			} else if (ARG_BCC.equals(args[i]) && (i + 1) < args.length) {
				try {
					bccList.add(new InternetAddress(args[++i]));
				} catch (final AddressException e) {
					exitWithError("Malformed address '" + args[i] + "' in '" + ARG_BCC + "' argument\n", e);
				}
			} else if (ARG_ATTACHMENT.equals(args[i]) && (i + 1) < args.length) {
				attachments.add(new File(args[++i]));

			} else {
				exitWithError("Unknown option '" + args[i] + "'.");
			}
			i++;
		}

		// params check=============================================

		if (propertiesFile == null) {
			exitWithError("No property file specified");
		}
		// exitWithError halts the process, so control reaches here only with a file set.
		assert (propertiesFile != null);

		if (!propertiesFile.isFile() || !propertiesFile.canRead()) {
			exitWithError("Cannot read property file " + propertiesFile);
		}

		// Only To is required; Cc or Bcc addresses alone are rejected.
		if (toList.isEmpty()) {
			exitWithError("No recepients specified");
		}

		// Attachments are checked before standard input is read, so a bad path fails before any
		// body is typed.
		for (final File singleAttachment : attachments) {
			if (!(singleAttachment.isFile() && singleAttachment.canRead())) {
				exitWithError("Cannot read attachment file '" + singleAttachment.toString() + "'");
			}
		}

		// get props=================================================

		final Properties propertiesFromFile = new Properties();

		try {
			// A name ending in ".xml" selects the XML properties format; any other name uses
			// key=value format.
			if (propertiesFile.getName().endsWith(".xml")) {
				propertiesFromFile.loadFromXML(new FileInputStream(propertiesFile));
			} else {
				try (FileInputStream propertiesStream = new FileInputStream(propertiesFile)) {
					propertiesFromFile.load(propertiesStream);
				}
			}

		} catch (final FileNotFoundException e) {
			exitWithError("Cannot find properties file " + propertiesFile, e);

		} catch (final IOException e) {
			exitWithError("Cannot read properties file " + propertiesFile, e);
		}

		// parse message=============================================


		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String line;

		try {
			
		// Every line gets "\n" appended, so line endings become "\n" and the body ends with one;
		// empty input gives an empty body.
		while( (line = reader.readLine()) != null ){   
			mailText.append(line).append("\n");
			}
		} catch (IOException e) {
			exitWithError("Cannot read message body", e);
		}

		// create message============================================

		final Properties props = new Properties();
		// This makes the mail library print a protocol trace while sending.
		props.put("mail.debug", "true");
		String proto = "smtp";
		// Only the value "true", ignoring case, selects smtps; the chosen prefix names every
		// session key below and the transport, so with ssl=true the host goes under
		// mail.smtps.host.
		if (Boolean.parseBoolean(propertiesFromFile.getProperty("ssl", "false"))) {
			proto = "smtps";
		}

		if (propertiesFromFile.containsKey("host")) {
			props.put("mail." + proto + ".host", propertiesFromFile.getProperty("host"));
		} else {
			exitWithError("No host specified in properties file");
		}

		if (propertiesFromFile.containsKey("port")) {
			// Port is optional; without it the library's default port for the protocol applies.
			props.put("mail." + proto + ".port", propertiesFromFile.getProperty("port"));
		}

		Session mailSession;
		// With auth enabled, a missing username or password becomes an empty string and the
		// Authenticator hands both to the session when the transport connects.
		if (!Boolean.parseBoolean(propertiesFromFile.getProperty("auth", "false"))) {
			props.put("mail." + proto + ".auth", "false");
			mailSession = Session.getInstance(props);
		} else {
			props.put("mail." + proto + ".auth", "true");
			final String username = propertiesFromFile.getProperty("username", "");
			final String password = propertiesFromFile.getProperty("password", "");
			mailSession = Session.getInstance(props, new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
			});
		}

		final MimeMessage message = new MimeMessage(mailSession);

		try {
			if (propertiesFromFile.containsKey("from")) {
				message.setFrom(propertiesFromFile.getProperty("from"));
			}
		} catch (final MessagingException e) {
			exitWithError("Malformed from adress in properties file", e);
		}

		try {
			message.setSubject(mailSubject);
		} catch (final MessagingException e) {
			exitWithError("Cannot set mail subjet", e);
		}

		// With attachments the body is multipart: the text part first, then one part per file in
		// command-line order; without them the message is plain text.
		if (attachments.size() > 0) {
			final MimeMultipart content = new MimeMultipart();

			final MimeBodyPart contentText = new MimeBodyPart();
			try {
				contentText.setText(mailText.toString());
				content.addBodyPart(contentText);
			} catch (final MessagingException e) {
				exitWithError("Cannot set mail body", e);
			}

			for (final File singleAttachment : attachments) {
				try {
					final MimeBodyPart contentAttachment = new MimeBodyPart();
					// attachFile reads the file here, so it can still fail with IOException if the
					// file changed after the earlier readability check.
					contentAttachment.attachFile(singleAttachment);
					content.addBodyPart(contentAttachment);
				} catch (final MessagingException e) {
					exitWithError("Cannot create attachment for file '" + singleAttachment + "'", e);
				} catch (final IOException e) {
					exitWithError("Cannot read attachment file '" + singleAttachment + "'", e);
				}
			}

			try {
				message.setContent(content);
			} catch (final MessagingException e) {
				exitWithError("Cannot create mail content", e);
			}
		} else {
			try {
				message.setText(mailText.toString());
			} catch (final MessagingException e) {
				exitWithError("Cannot set mail body text", e);
			}
		}


		for (final Address singleaAddress : toList) {
			try {
				message.addRecipient(Message.RecipientType.TO, singleaAddress);
			} catch (final MessagingException e) {
				exitWithError("Cannot add recipient '" + singleaAddress.toString() + "' to 'To' field", e);
			}
		}
		for (final Address singleaAddress : ccList) {
			try {
				message.addRecipient(Message.RecipientType.CC, singleaAddress);
			} catch (final MessagingException e) {
				exitWithError("Cannot add recipient '" + singleaAddress.toString() + "' to 'CC' field", e);
			}
		}
		for (final Address singleaAddress : bccList) {
			try {
				message.addRecipient(Message.RecipientType.BCC, singleaAddress);
			} catch (final MessagingException e) {
				exitWithError("Cannot add recipient '" + singleaAddress.toString() + "' to 'BCC' field", e);
			}
		}

		// send the message=========================================

		try {
			final Transport transport = mailSession.getTransport(proto);
			transport.connect();
			// sendMessage does not update headers itself, so saveChanges is called first to set
			// headers such as content types and the message ID.
			message.saveChanges();
			// getAllRecipients covers To, Cc and Bcc, so Bcc addresses are delivered too.
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();

		} catch (final MessagingException e) {
			exitWithError("Cannot send mail", e);
		}

	}

	private static void exitWithError(final String message) {
		exitWithError(message, null);
	}

	/**
	 * Prints the message and, when an exception is given, its localized message to standard error,
	 * then exits with status 1 and never returns to the caller.
	 */
	private static void exitWithError(final String message, final Exception e) {
		System.err.println("Error: " + message);
		if (e != null) {
			System.err.println(e.getLocalizedMessage());
		}
		Runtime.getRuntime().exit(1);
	}
}
