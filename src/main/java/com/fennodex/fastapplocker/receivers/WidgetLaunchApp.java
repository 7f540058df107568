/*
 * Home-screen widget whose single image opens MainActivity; onUpdate builds one RemoteViews,
 * attaches a click PendingIntent to img_open_app and pushes it to every widget id in one call.
 */
package com.fennodex.fastapplocker.receivers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.fennodex.fastapplocker.ui.MainActivity;
import com.vnnewsolutions.applockpro.R;

public class WidgetLaunchApp extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        Intent intent = new Intent(context, MainActivity.class);
        // The whole id array goes under the "appWidgetId" key, not one id per widget.
        intent.putExtra("appWidgetId", appWidgetIds);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Setting the data to the intent's own URI form gives it a data field, which PendingIntent
        // matching compares; FLAG_UPDATE_CURRENT then refreshes the extras of any matching pending
        // intent.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.img_open_app, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
