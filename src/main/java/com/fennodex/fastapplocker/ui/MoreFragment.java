/*
 * Builds the "More" screen and sends taps on its rows and button to outside actions: the store
 * listing for rating or browsing more apps, an email chooser for feedback or localization offers,
 * a web page, a share dialog, and the change-log and licence dialogs. onCreateView inflates the
 * layout, caches the hosting activity as context and registers the fragment as click listener on
 * each row, so onClick can dispatch on the tapped view's id. Every startActivityForResult call
 * uses request code 500, and onActivityResult only logs that a result came back.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennodex.about.ChangeLogDialog;
import com.fennodex.about.LicencesDialog;
import com.fennodex.fastapplocker.util.AppHelper;
import com.vnnewsolutions.applockpro.R;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Hosting activity, set in onCreateView and passed to the share, change-log and licence
     * dialogs; it stays null until the view is first created.
     */
    private Context context;
    private TextView versionText;
    private RelativeLayout emailLayout;
    private RelativeLayout facebookLayout;
    private RelativeLayout changeLogLayout;
    private RelativeLayout rateLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout localizationLayout;
    private RelativeLayout licencesLayout;
    private Button moreAppButton;

    /**
     * Stores both values in the arguments bundle under the keys "someInt" and "someTitle", so they
     * survive the fragment being re-created by the system.
     */
    public static MoreFragment newInstance(int someInt, String someTitle) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // Cached here rather than in a constructor because the activity is only attached once the
        // view is being created.
        context = getActivity();
        getActivity().setTitle("More");


        versionText = (TextView) rootView.findViewById(R.id.tv_version_name);
        versionText.setText("V 3.1.3");
        // Each row id registered here must also have a case in onClick, or taps on that row fall
        // through to the default branch and do nothing.
        emailLayout = (RelativeLayout) rootView.findViewById(R.id.layout_email);
        emailLayout.setOnClickListener(this);
        facebookLayout = (RelativeLayout) rootView.findViewById(R.id.layout_facebook);
        facebookLayout.setOnClickListener(this);
        rateLayout = (RelativeLayout) rootView.findViewById(R.id.layout_rate);
        rateLayout.setOnClickListener(this);
        shareLayout = (RelativeLayout) rootView.findViewById(R.id.layout_share);
        shareLayout.setOnClickListener(this);
        localizationLayout = (RelativeLayout) rootView.findViewById(R.id.layout_localization);
        localizationLayout.setOnClickListener(this);
        changeLogLayout = (RelativeLayout) rootView.findViewById(R.id.layout_change_log);
        changeLogLayout.setOnClickListener(this);
        licencesLayout = (RelativeLayout) rootView.findViewById(R.id.layout_open_source_licences);
        licencesLayout.setOnClickListener(this);
        moreAppButton = (Button) rootView.findViewById(R.id.btn_more_app);
        moreAppButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        Log.d("MoreFragment", "onActivityResult");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the id of the tapped view; ids without a case fall to default and are
        // ignored.
        switch (v.getId()) {
            case R.id.layout_rate:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                // Opens the store only when at least one activity resolves the market: URI, so
                // devices with no store app skip the launch instead of throwing
                // ActivityNotFoundException.
                if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                    getActivity().startActivityForResult(intent, 500);
                    // The app is marked as rated as soon as the store page opens, whether or not
                    // the user actually leaves a rating.
                    AppHelper.markAsRated(getActivity());
                }
                break;
            case R.id.layout_email:
                intent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of recipients, so the single address from resources
                // is wrapped in a one-element array.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.application_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                intent.setType("message/rfc822");
                // createChooser shows the picker every time, even if the user set a default email
                // app.
                startActivityForResult(Intent.createChooser(intent, "Choose an Email client :"), 500);
                break;
            case R.id.layout_facebook:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
                startActivityForResult(intent, 500);
                break;
            case R.id.layout_share:
                DialogFactory.createShareDialog(context, false).show();
                break;
            case R.id.layout_localization:
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.application_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "I want to contribute to localization");
                // Prefills questions so a volunteer's reply states which language and whether it
                // is new or existing.
                String emailBody = "Thank for your support.\nPlease let me know: \n"
                        + " - Which language can you translate to?\n\n\n"
                        + "Do you want to translate to a new language (1) or an old one(2)?\n\n\n"
                        + "We will reply to you soon";

                intent.putExtra(Intent.EXTRA_TEXT, emailBody);
                intent.setType("message/rfc822");
                startActivityForResult(Intent.createChooser(intent, "Choose an Email client :"), 500);
                break;
            case R.id.layout_change_log:
                final ChangeLogDialog dialog = new ChangeLogDialog(context);
                dialog.show(true);
                break;
            case R.id.layout_open_source_licences:
                final LicencesDialog licencesDialog = new LicencesDialog(context);
                licencesDialog.create().show();
                break;

            case R.id.btn_more_app:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
                // Same resolve check as the rate case, but launched through the fragment and
                // without marking anything as rated.
                if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() >= 1) {
                    startActivityForResult(intent, 500);
                }
                break;
            default:
                break;
        }
    }

}
