/*
 * Widget provider that binds each placed widget to layout_widget. Tapping the app_icon view opens
 * the package's launch activity. CLEAR_TOP with SINGLE_TOP brings a running instance forward
 * instead of stacking a new one.
 */
package com.solrirex.cityracing3d;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int pendingAppWidgetId : appWidgetIds) {

            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with the same launch intent yields one shared PendingIntent for every
            // widget id. FLAG_UPDATE_CURRENT refreshes its extras on each update.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
            views.setOnClickPendingIntent(R.id.app_icon, pendingIntent);
            appWidgetManager.updateAppWidget(pendingAppWidgetId, views);
        }
    }
}
