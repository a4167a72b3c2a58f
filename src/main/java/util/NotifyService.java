/*
 * Keeps one delayed notification per id: onStartCommand parses the request, queues a Runnable on a
 * main-thread Handler and records it in pending under its id, so that a later request or a removal
 * for that id can take it off the queue. When the Runnable fires, it drops itself from pending and
 * posts the notification through show. It then stops the service if nothing else is waiting, the
 * same check every start command ends with.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseArray;

/**
 * Shows the game's local notifications. The extra "obj" ({type, id, content, time}) schedules the
 * notification id with the text content once time seconds have passed, replacing a pending one with
 * the same id; "removeid" cancels that id. The service runs while notifications are pending.
 */
public class NotifyService extends Service {

    private static final String CHANNEL_ID = "notify";
    /**
     * Created with the service on the main thread, so the delayed Runnables run on the main
     * looper.
     */
    private final Handler handler = new Handler();
    /**
     * Holds at most one queued Runnable per id; its size decides when the service stops.
     */
    private final SparseArray<Runnable> pending = new SparseArray<Runnable>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart of the sticky service delivers a null intent, which skips both branches.
        String[] obj = intent == null ? null : intent.getStringArrayExtra("obj");
        if (obj != null) {
            final int id = Integer.parseInt(obj[1]);
            final String content = obj[2];
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    pending.remove(id);
                    show(id, content);
                    stopIfIdle();
                }
            };
            handler.removeCallbacks(pending.get(id));
            pending.put(id, show);
            // obj[3] is a number of seconds as a decimal string, so "1.5" waits 1500 ms.
            handler.postDelayed(show, (long) (Double.parseDouble(obj[3]) * 1000));
        } else if (intent != null && intent.hasExtra("removeid")) {
            int id = intent.getIntExtra("removeid", 0);
            handler.removeCallbacks(pending.get(id));
            pending.remove(id);
            getSystemService(NotificationManager.class).cancel(id);
        }
        stopIfIdle();
        return START_STICKY;
    }

    private void stopIfIdle() {
        if (pending.size() == 0) {
            stopSelf();
        }
    }

    private void show(int id, String content) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label,
                NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(label)
                .setContentText(content)
                .setAutoCancel(true)
                .build());
    }
}
