/*
 * Reads the SMTP host and port out of the mail resource XML with a regex, starts GreenMail bound
 * to them, then loops forever. seen counts the mails printed so far, so each pass waits for one
 * more and prints only the newcomers.
 */
package com.fennodex.fastapplocker;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

/**
 * For a person's run: starts the local SMTP server (GreenMail) that the app's recovery mail goes
 * to, on the host and port of src/main/res/values/strings_mail.xml, and prints each mail it gets.
 * Run from the project folder; stop with Ctrl-C.
 */
public class LocalMailServer {

    public static void main(String[] args) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings_mail.xml")),
                StandardCharsets.UTF_8);
        String host = value(xml, "string", "mail_smtp_host");
        int port = Integer.parseInt(value(xml, "integer", "mail_smtp_port"));
        GreenMail server = new GreenMail(new ServerSetup(port, host, ServerSetup.PROTOCOL_SMTP));
        server.start();
        System.out.println("SMTP server on " + host + ":" + port);
        int seen = 0;
        while (true) {
            // Blocks until at least seen+1 mails have arrived in total.
            server.waitForIncomingEmail(Long.MAX_VALUE, seen + 1);
            MimeMessage[] messages = server.getReceivedMessages();
            // getReceivedMessages returns every mail since the start, so printing begins at index
            // seen; e.g. with seen 2 and three mails, only messages[2] is printed.
            for (; seen < messages.length; seen++) {
                MimeMessage m = messages[seen];
                System.out.println("To: " + m.getAllRecipients()[0] + " | " + m.getSubject() + " | "
                        + GreenMailUtil.getBody(m));
            }
        }
    }

    private static String value(String xml, String type, String name) {
        // Matches only the exact form with name as the sole attribute; another attribute or a <
        // inside the value makes find fail and throw.
        Matcher m = Pattern.compile("<" + type + " name=\"" + name + "\">([^<]*)</" + type + ">").matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException(name + " not found");
        }
        return m.group(1).trim();
    }
}
