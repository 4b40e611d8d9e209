package com.elmetra.clubx.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in: the device's service manager. Robolectric only records startService and
 * bindService; with this shadow (@Config(shadows = HostServices.class), as the Launcher has it)
 * the app's own services run as on a device: the first start or bind creates the service
 * (onCreate), every start is delivered (onStartCommand), a bind gets the binder of onBind handed
 * to its connection, and a service that is neither started nor bound any more is destroyed
 * (onDestroy). Each step runs later on the main looper, like the system's calls. Services of other
 * packages keep Robolectric's behaviour.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostServices extends ShadowContextImpl {

    private static final class Running {
        ComponentName name;
        ServiceController<? extends Service> controller;
        boolean started;
        int startId;
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        final List<ServiceConnection> connections = new ArrayList<>();
    }

    private static Application owner;
    private static final Map<ComponentName, Running> running = new HashMap<>();
    private static final Map<ServiceConnection, Running> bound = new HashMap<>();

    /** The running instance of that service class, or null when it is not running. */
    public static <T extends Service> T get(Class<T> type) {
        for (Running r : running.values()) {
            if (type.isInstance(r.controller.get())) {
                return type.cast(r.controller.get());
            }
        }
        return null;
    }

    /** The app's services that run now: class name -> the starts delivered to it (onStartCommand). */
    public static Map<String, Integer> running() {
        Map<String, Integer> names = new HashMap<>();
        for (Running r : running.values()) {
            names.put(r.name.getClassName(), r.startId);
        }
        return names;
    }

    /**
     * Called by the launcher after each step. Starts and binds are served as they happen, so this
     * only forgets the services of an earlier application.
     */
    public static void settle(Application app) {
        if (owner != app) {
            owner = app;
            running.clear();
            bound.clear();
        }
    }

    /**
     * Ends every service of the app that still runs, as the end of the app's process would (a
     * test's app goes away without it, and its services would keep their timers and links).
     */
    public static void endProcess() {
        for (Running r : new ArrayList<>(running.values())) {
            r.started = false;
            bound.values().removeAll(java.util.Collections.singleton(r));
            r.connections.clear();
            destroyIfIdle(r);
        }
    }

    @Implementation
    protected ComponentName startService(final Intent intent) {
        final Class<? extends Service> type = ours(intent);
        if (type == null) {
            return super.startService(intent);
        }
        super.startService(intent);
        final Intent copy = new Intent(intent).setComponent(component(intent));
        post(new Runnable() {
            @Override
            public void run() {
                Running r = create(type, copy);
                r.started = true;
                r.controller.get().onStartCommand(copy, 0, ++r.startId);
            }
        });
        return copy.getComponent();
    }

    @Implementation
    protected boolean stopService(Intent intent) {
        Class<? extends Service> type = ours(intent);
        if (type == null) {
            return super.stopService(intent);
        }
        super.stopService(intent);
        final Running r = running.get(component(intent));
        if (r == null || !r.started) {
            return false;
        }
        r.started = false;
        post(new Runnable() {
            @Override
            public void run() {
                destroyIfIdle(r);
            }
        });
        return true;
    }

    @Implementation
    protected boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        final Class<? extends Service> type = ours(intent);
        if (type == null) {
            return super.bindService(intent, connection, flags);
        }
        final Intent copy = new Intent(intent).setComponent(component(intent));
        if ((flags & Context.BIND_AUTO_CREATE) == 0 && !running.containsKey(copy.getComponent())) {
            return true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Running r = create(type, copy);
                Intent.FilterComparison key = new Intent.FilterComparison(copy);
                if (!r.binders.containsKey(key)) {
                    r.binders.put(key, r.controller.get().onBind(copy));
                }
                r.connections.add(connection);
                bound.put(connection, r);
                IBinder binder = r.binders.get(key);
                if (binder != null) {
                    connection.onServiceConnected(r.name, binder);
                } else {
                    connection.onNullBinding(r.name);
                }
            }
        });
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection connection) {
        final Running r = bound.remove(connection);
        if (r == null) {
            super.unbindService(connection);
            return;
        }
        r.connections.remove(connection);
        post(new Runnable() {
            @Override
            public void run() {
                destroyIfIdle(r);
            }
        });
    }

    /** The service class when the intent names a service of the app's own package, else null. */
    private static Class<? extends Service> ours(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        settle(app);
        ComponentName name = component(intent);
        if (name == null || !app.getPackageName().equals(name.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(name.getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            return null;
        }
    }

    /** The intent's component, or the service the package manager resolves it to. */
    private static ComponentName component(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info == null || info.serviceInfo == null
                ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private static Running create(Class<? extends Service> type, Intent intent) {
        Running r = running.get(intent.getComponent());
        if (r == null) {
            r = new Running();
            r.name = intent.getComponent();
            r.controller = Robolectric.buildService(type, intent);
            running.put(r.name, r);
            r.controller.create();
        }
        return r;
    }

    private static void destroyIfIdle(Running r) {
        if (r.started || !r.connections.isEmpty() || running.get(r.name) != r) {
            return;
        }
        running.remove(r.name);
        for (Intent.FilterComparison key : r.binders.keySet()) {
            r.controller.get().onUnbind(key.getIntent());
        }
        r.controller.destroy();
    }

    private static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }
}
