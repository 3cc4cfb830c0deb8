/*
 * Relaunches an app's launcher activity in a fresh task after a delay, then ends the current
 * process. onStartCommand reads the delay and the target package from the start intent into the
 * static delay and the instance field, then posts one runnable on the handler that starts the
 * launch intent, stops the service and kills the process.
 */
package com.zalbezo.gp.lang.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;

public class killSelfService extends Service {

    public static long delayMillis=2000;
    public String packageName;
    /**
     * Built with the service object, so it posts to the looper of the thread that constructs the
     * service, normally the main thread.
     */
    public Handler handler = new Handler();

    public static String getTargetPackage(killSelfService service) {
        return service.packageName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start overwrites this static delay. "Delayed" comes as a String (EyouSdkFacade puts
        // "1000"); without it the delay is 1000 ms, so the 2000 initializer never applies to a run.
        String delayed=intent.getStringExtra("Delayed");
        delayMillis=delayed!=null?Long.parseLong(delayed):1000;
        packageName=intent.getStringExtra("PackageName");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent home = getPackageManager().getLaunchIntentForPackage(getTargetPackage(killSelfService.this));
                // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK
                // empties that task first so the launcher activity becomes its only entry.
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
                stopSelf();
                // Comes after startActivity and stopSelf, so the launch request is already with
                // the system when this process ends.
                Process.killProcess(Process.myPid());
            }
        }, delayMillis);
        return super.onStartCommand(intent, flags, startId);
    }
}
