/*
 * Keeps one process-wide registry of the app's live activities and services, used to find the
 * newest activity and to shut the whole app down. Components register and unregister themselves
 * through the add and remove methods. getCurrentAct reads the last activity in the list. killApp
 * finishes all registered activities, stops all services, runs processExit, and then drops the
 * singleton so the next getInstance starts with empty lists.
 */
package com.elmetra.clubx.base.exception;

import android.app.Activity;
import android.app.Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppManager {
    public List<Activity> activitys;
    private static AppManager INSTANCE;
    private List<Service> services;

    /**
     * Ends the process. Every exit of the app (killApp, HomeActivity, LoginActivity) goes through
     * here, so a host that runs the app inside its own process can replace it.
     */
    public static Runnable processExit = new Runnable() {
        @Override
        public void run() {
            System.exit(0);
        }
    };

    private AppManager() {
        // Copy-on-write lists let killApp keep iterating while a finishing activity calls
        // removeActivity on the same list, without a ConcurrentModificationException.
        activitys = new CopyOnWriteArrayList<>();
        services = new CopyOnWriteArrayList<>();
    }

    /**
     * Creates the instance lazily with no locking; after killApp clears INSTANCE, this builds a
     * fresh instance.
     */
    public static AppManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppManager();
        }
        return INSTANCE;
    }

    public Activity getCurrentAct() {
        Activity activity = null;

        if (activitys != null && activitys.size() > 0) {
            // The newest added activity sits at the end of the list; with [A, B], size 2 gives
            // index 1, which is B.
            int currentIndex = activitys.size();
            activity = activitys.get(currentIndex - 1);
        }
        return activity;
    }

    public void killApp() {
        for (Activity act : activitys) {
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
        }

        for (Service service : services) {
            service.stopSelf();
        }
        // processExit runs before INSTANCE is cleared, so the reset only takes effect if the
        // runnable returns.
        processExit.run();
        INSTANCE = null;
    }

    public void addActivity(Activity act) {
        // A duplicate add is ignored, so an activity added twice keeps its first position in the
        // list.
        if (!activitys.contains(act)) {
            activitys.add(act);
        }
    }

    public void removeActivity(Activity act) {
        try {
            activitys.remove(act);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeService(Service service) {
        try {
            services.remove(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addServices(Service service) {
        if (!services.contains(service)) {
            services.add(service);
        }
    }
}
