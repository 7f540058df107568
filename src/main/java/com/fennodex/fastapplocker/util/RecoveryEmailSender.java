/*
 * Builds and sends one plain-text mail holding a code, its body formatted from a resource with the
 * code as argument. The three-argument constructor only stores values and needs send; the callback
 * constructor reads the stored recovery code and sends at once. run does the network work on the
 * new thread and hands the result to the main thread through ResultRunnable.
 */
package com.fennodex.fastapplocker.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vnnewsolutions.applockpro.R;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails a code over SMTP to the server named by the mail_smtp_host and mail_smtp_port resources.
 * The mail is sent on a thread of its own; a callback hears the result on the main looper.
 */
public class RecoveryEmailSender implements Runnable {

    public interface Callback {
        void onEmailSent(boolean sent);
    }

    final Context context;
    final String email;
    final String code;
    /**
     * Stays null with the three-argument constructor, and then no result is reported.
     */
    Callback callback;

    public RecoveryEmailSender(Context context, String email, String code) {
        this.context = context.getApplicationContext();
        this.email = email;
        this.code = code;
    }

    /**
     * Mails the stored recovery code. Starts sending at once, as the caller keeps no reference.
     */
    public RecoveryEmailSender(Context context, String email, Callback callback) {
        this(context, email, new AppPreferences(context).getString(R.string.pref_key_recovery_code));
        this.callback = callback;
        send();
    }

    public void send() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        boolean sent = false;
        Properties props = new Properties();
        props.put("mail.smtp.host", context.getString(R.string.mail_smtp_host));
        // Properties values are put as strings, so the integer port resource is turned into text
        // first.
        props.put("mail.smtp.port", String.valueOf(context.getResources().getInteger(R.integer.mail_smtp_port)));
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(context.getString(R.string.mail_sender)));
            // A malformed address throws AddressException, a MessagingException, so it ends as
            // sent false.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
            message.setSubject(context.getString(R.string.mail_subject));
            message.setText(context.getString(R.string.mail_body, code));
            Transport.send(message);
            sent = true;
        } catch (MessagingException e) {
            Log.w("RecoveryEmailSender", "Mail not sent", e);
        }
        if (callback != null) {
            // Bound to the main looper, so onEmailSent always runs on the main thread after the
            // send finished or failed.
            new Handler(Looper.getMainLooper()).post(new ResultRunnable(callback, sent));
        }
    }

    /**
     * Static, so the posted task holds only the callback and the result, not the sender.
     */
    static class ResultRunnable implements Runnable {

        final Callback callback;
        final boolean sent;

        ResultRunnable(Callback callback, boolean sent) {
            this.callback = callback;
            this.sent = sent;
        }

        @Override
        public void run() {
            callback.onEmailSent(sent);
        }
    }

}
