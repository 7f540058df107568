/*
 * Builds three custom AlertDialogs from inflated layouts and wires their buttons to listener
 * classes in this package. The forgot-password dialog reads the stored email and recovery code
 * from AppPreferences and lets the user have a reset code mailed. It opens ChangePasswordActivity
 * when either code is typed. The super forgot-password dialog shows the device's Android ID and
 * accepts only the stored recovery code. The share dialog hands its text field to
 * ShareConfirmListener, and each method only builds a dialog, leaving show() to the caller.
 */
package com.fennodex.fastapplocker.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

public class DialogFactory {

    /**
     * The recovery code is read once here and captured by the OK listener, so a code changed after
     * the dialog is built is not seen. The reset code, by contrast, is read from prefs at click
     * time by ResetCodeConfirmListener.
     */
    public static Dialog createForgotPasswordDialog(Context context) {
        AppPreferences prefs = new AppPreferences(context);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_auth_email, null);
        alertDialogBuilder.setView(dialogView);
        ((TextView)dialogView.findViewById(R.id.tv_title))
                .setText(R.string.dialog_title_forgot_password);
        TextView tvEmail = (TextView)dialogView.findViewById(R.id.tv_email);
        final String email = prefs.getString(R.string.pref_key_authetication_email);
        final String code = prefs.getString(R.string.pref_key_recovery_code);
        Button btnSendMail = (Button)dialogView.findViewById(R.id.btn_send_mail);
        // The listener reads the address from tvEmail when clicked, not from the email captured
        // here.
        btnSendMail.setOnClickListener(new SendCodeClickListener(context, tvEmail,
                prefs, btnSendMail));
        // When no email is stored the field is left blank and the send button is disabled, so no
        // reset code can be mailed from this dialog.
        if (email != null) {
            tvEmail.setText(email);
        } else {
            tvEmail.setText("");
            btnSendMail.setEnabled(false);
        }
        final EditText input = (EditText)dialogView.findViewById(R.id.et_auth_number);
        final AlertDialog dialog = alertDialogBuilder.create();
        // A system window type lets the dialog appear over whatever app is in front and from a
        // non-Activity context. It needs the system-alert-window permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        // requestWindowFeature has to run before the dialog is first shown, which is why it sits
        // after create() and before the caller's show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Button btnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new DismissForgotDialogListener(dialog));
        final Button btnOkay = (Button)dialogView.findViewById(R.id.btn_okay);
        // On a matching code the listener dismisses the dialog itself; a wrong code leaves it open
        // and shows nothing.
        btnOkay.setOnClickListener(new ResetCodeConfirmListener(input, code, prefs, dialog
                , context));
        return dialog;
    }

    public static Dialog createShareDialog(final Context context, boolean force) {
        final AlertDialog dialog;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_share, null);
        alertDialogBuilder.setView(dialogView);
        ((TextView)dialogView.findViewById(R.id.tv_title)).
                setText(R.string.fragment_more_share);
        final EditText input = (EditText)dialogView.findViewById(R.id.share_dialog_et_content);
        // Not cancelable, so the back key does not close this dialog; only its buttons' listeners
        // can.
        alertDialogBuilder.setCancelable(false);
        dialog = alertDialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Button tvCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
        tvCancel.setOnClickListener(new DismissShareDialogListener(dialog));
        Button tvOk = (Button)dialogView.findViewById(R.id.btn_okay);
        tvOk.setOnClickListener(new ShareConfirmListener(input, context, dialog));
        return dialog;
    }

    public static Dialog createSuperForgotPasswordDialog(Context context) {
        AppPreferences prefs = new AppPreferences(context);
        // ANDROID_ID is only displayed, next to the code field; it plays no part in checking the
        // typed code.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final String code = prefs.getString(R.string.pref_key_recovery_code);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_super_auth, null);
        alertDialogBuilder.setView(dialogView);
        ((TextView)dialogView.findViewById(R.id.tv_title)).setText(R.string
                .dialog_title_super_forgot_password);
        ((TextView)dialogView.findViewById(R.id.tv_android_id)).setText("Android ID: " +
                androidId);
        final EditText input = (EditText)dialogView.findViewById(R.id.et_super_auth_number);

        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        Button btnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new DismissSuperAuthDialogListener(dialog));

        final Button btnOkay = (Button)dialogView.findViewById(R.id.btn_okay);
        // Only the stored recovery code is accepted here, not the mailed reset code. The dialog is
        // not handed to the listener, so it stays open after a correct code.
        btnOkay.setOnClickListener(new SuperAuthConfirmListener(input, code, context));

        return dialog;
    }

}
