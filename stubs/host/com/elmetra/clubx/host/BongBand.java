package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stand-in for the bong ("FORTH") wristband, a BLE device that cannot be had here. It acts through
 * Robolectric's Bluetooth shadows: while switched on it advertises as "Elmetra-XXXX" to every
 * running legacy LE scan (BluetoothAdapter.startLeScan), accepts GATT connections to its MAC and
 * serves service ff10 with the write characteristic ff11 and the notify characteristic ff12 (CCCD
 * 2902), the UUIDs of the SDK's XBleManager. It answers the SDK's frames (the table in
 * com.dalrerel.sdk.util.BongCoder) from its own state: every write is acked; reads
 * are answered with data frames and the end frame FF FF; the uid bind (290000001A) with
 * 290000001A ss (00 same user, 02 bound anew, 01 another user is bound: the wearer confirms, 02,
 * or refuses, 03). State: its clock (set by the phone), per-minute steps, sleep (light/deep) and
 * heart rates (measured every 10 minutes while automatic measuring is on and the band is worn),
 * the settings the phone writes (screen content, notify switches, sit reminder, do-not-disturb,
 * five alarms) and the notifications it shows. Band times are the phone's local time. On
 * 2700000055 it drops the link and its bootloader advertises at MAC+1 with the DFU service of the
 * app's DfuBaseService; the image written there (the stand-in server's firmware file) becomes its
 * firmware version.
 */
public final class BongBand {
    static final UUID SERVICE = UUID.fromString("0000ff10-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff11-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] END = {(byte) 0xFF, (byte) 0xFF};
    private static final int UID_CHUNK = 14;
    /** Light and deep sleep, as the band records a minute. */
    private static final int LIGHT = 1;
    private static final int DEEP = 2;

    private final String mac;
    private final String name;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Link> links = new ArrayList<>();
    private boolean on;

    private long clockSkewMs;
    private String boundUid;
    private String waitingUid;
    private Link waitingLink;
    private final int battery = 90;
    private int versionMajor = 1;
    private int versionMinor = 6;
    /** In DFU mode (after 2700000055) the band advertises at MAC+1 and takes a firmware image. */
    private final BluetoothDevice dfuDevice;
    private boolean dfu;
    private BluetoothGatt dfuGatt;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    /** minute (epoch seconds, a multiple of 60) -> steps / sleep (LIGHT, DEEP) / heart rate */
    private final TreeMap<Long, Integer> steps = new TreeMap<>();
    private final TreeMap<Long, Integer> sleep = new TreeMap<>();
    private final TreeMap<Long, Integer> heart = new TreeMap<>();
    private boolean autoHeart;
    private int autoHeartMinutes = 10;
    private String screen = "";
    private String notify = "";
    private String sit = "";
    private String dnd = "";
    private final String[] alarms = new String[5];
    private final List<String> messages = new ArrayList<>();

    public BongBand(String mac) {
        this.mac = mac;
        this.name = "Elmetra-" + mac.replace(":", "").substring(8);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
        String last = String.format("%02X", (Integer.parseInt(mac.substring(15), 16) + 1) & 0xFF);
        dfuDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.substring(0, 15) + last);
        shadowOf(dfuDevice).setName("DfuTarg");
        shadowOf(dfuDevice).setGattConnectionInterceptor(this::attachDfu);
    }

    /** The firmware version the band runs, "major.minor". */
    public String version() {
        return versionMajor + "." + versionMinor;
    }

    public String mac() {
        return mac;
    }

    public String name() {
        return name;
    }

    /** Switches the band on: it advertises about once a second and takes connections. */
    public void on() {
        if (!on) {
            on = true;
            main.post(advertise);
        }
    }

    /** Switches the band off: links drop, advertising stops. Its memory keeps its data. */
    public void off() {
        on = false;
        main.removeCallbacks(advertise);
        for (Link link : new ArrayList<>(links)) {
            links.remove(link);
            ShadowBluetoothGatt shadow = Shadow.extract(link.gatt);
            if (!shadow.isClosed()) {
                shadow.notifyDisconnection(mac);
            }
        }
    }

    public boolean isConnected() {
        pruneLinks();
        return !links.isEmpty();
    }

    /** The uid the band is bound to (written by the phone with 290000001A), or null. */
    public String boundUser() {
        return boundUid;
    }

    /** Screen content as written: "weather message call" flags 0/1. */
    public String screen() {
        return screen;
    }

    /** Notify switches as written: "message call app vibrate" flags 0/1. */
    public String notifySwitches() {
        return notify;
    }

    /** Sit reminder as written: "on|off days HH:mm-HH:mm" (days Monday first, 0/1). */
    public String sitReminder() {
        return sit;
    }

    /** Do-not-disturb as written: "on|off HH:mm-HH:mm". */
    public String doNotDisturb() {
        return dnd;
    }

    /** Alarm 0-4 as written: "on|off HH:mm days" (days Monday first, 0/1), or null. */
    public String alarm(int index) {
        return alarms[index];
    }

    /** Messages the band has shown: "type title: content" (4 app, 5 call, 6 SMS). */
    public List<String> messages() {
        return new ArrayList<>(messages);
    }

    /** Steps counted since the band's midnight. */
    public int stepsToday() {
        int total = 0;
        for (int s : steps.tailMap(dayStart(0)).values()) {
            total += s;
        }
        return total;
    }

    /** Walking: n steps in the minutes before the current one, at most 120 a minute. */
    public void walk(int n) {
        long minute = minute(bandNow()) - 60;
        while (n > 0) {
            int have = steps.containsKey(minute) ? steps.get(minute) : 0;
            int add = Math.min(Math.min(120, n), 255 - have);
            if (add > 0) {
                steps.put(minute, have + add);
                sleep.remove(minute);
                measureHeart(minute, 96);
                n -= add;
            }
            minute -= 60;
        }
    }

    /**
     * Last night's sleep: from 22:30 yesterday for the given minutes (not past the minute before
     * now), in 90-minute cycles of 30 minutes light and 60 minutes deep sleep.
     */
    public void sleepLastNight(int minutes) {
        long start = dayStart(0) - 5400;
        for (int i = 0; i < minutes && start + i * 60L < minute(bandNow()) - 60; i++) {
            long m = start + i * 60L;
            sleep.put(m, i % 90 < 30 ? LIGHT : DEEP);
            measureHeart(m, i % 90 < 30 ? 62 : 54);
        }
    }

    /** The wearer accepts a waiting bind request of another user on the band. */
    public boolean confirm() {
        if (waitingUid == null) {
            return false;
        }
        bind(waitingUid);
        waitingUid = null;
        send(waitingLink, bindAnswer(2));
        return true;
    }

    /** The wearer refuses a waiting bind request on the band. */
    public boolean refuse() {
        if (waitingUid == null) {
            return false;
        }
        waitingUid = null;
        send(waitingLink, bindAnswer(3));
        return true;
    }

    /** One line on what the band knows, for the host's "bong" command. */
    public String status() {
        StringBuilder s = new StringBuilder();
        s.append("bong ").append(name).append(' ').append(mac).append(on ? " on" : " off");
        s.append(isConnected() ? ", connected" : ", not connected");
        s.append(", bound to ").append(boundUid == null ? "nobody" : boundUid);
        s.append(", firmware ").append(versionMajor).append('.').append(versionMinor);
        s.append(", battery ").append(battery).append('%');
        s.append("\n  today ").append(stepsToday()).append(" steps; heart ").append(autoHeart ? "every " + autoHeartMinutes + " min" : "off");
        s.append("; screen ").append(screen).append("; notify ").append(notify);
        s.append("\n  sit ").append(sit).append("; dnd ").append(dnd);
        for (int i = 0; i < alarms.length; i++) {
            if (alarms[i] != null) {
                s.append("\n  alarm ").append(i).append(": ").append(alarms[i]);
            }
        }
        for (String m : messages) {
            s.append("\n  shown: ").append(m);
        }
        return s.toString();
    }

    // ---- radio ----

    /**
     * Every adapter the band has been in range of: the app's band driver keeps the adapter of the
     * application it started with, while Robolectric makes new ones for each test.
     */
    private static final Set<BluetoothAdapter> adapters = Collections.newSetFromMap(new WeakHashMap<BluetoothAdapter, Boolean>());

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            adapters.add(BluetoothAdapter.getDefaultAdapter());
            BluetoothManager bm = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bm != null && bm.getAdapter() != null) {
                adapters.add(bm.getAdapter());
            }
            if (dfu && dfuGatt != null && ((ShadowBluetoothGatt) Shadow.extract(dfuGatt)).isClosed()) {
                flash();
            }
            BluetoothDevice from = dfu ? dfuDevice : device;
            byte[] record = advertisement();
            for (BluetoothAdapter adapter : new ArrayList<>(adapters)) {
                if (adapter.isEnabled()) {
                    for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                        callback.onLeScan(from, -60, record);
                    }
                }
            }
            main.postDelayed(this, 1000);
        }
    };

    /** Flags, then the complete local name (AD type 09). */
    private byte[] advertisement() {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[3 + 2 + n.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (n.length + 1);
        record[4] = 0x09;
        System.arraycopy(n, 0, record, 5, n.length);
        return record;
    }

    /** A phone opened a GATT connection to this MAC; the band answers it if switched on. */
    private void attach(final BluetoothGatt gatt) {
        if (dfu) {
            return;
        }
        final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        final BluetoothGattCallback phone = shadow.getGattCallback();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!on) {
                    return;
                }
                final Link link = new Link(gatt, phone);
                links.add(link);
                shadow.addDiscoverableService(link.service);
                shadow.allowCharacteristicNotification(link.notify);
                shadow.setGattCallback(link);
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (on && links.contains(link)) {
                            shadow.notifyConnection(mac);
                        }
                    }
                }, 50);
            }
        });
    }

    /**
     * DFU mode: service fe59 with the packet characteristic of the app's DfuBaseService; every
     * packet written is acked and kept. When the phone closes the link the band checks the image
     * (the server's "JYFW" header with the version as a little-endian number, 17 = 1.7) and runs it.
     */
    private void attachDfu(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        final BluetoothGattCallback phone = shadow.getGattCallback();
        main.post(() -> {
            if (!on || !dfu) {
                return;
            }
            dfuGatt = gatt;
            image.reset();
            BluetoothGattService service = new BluetoothGattService(
                    UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("5a0d3002-6e1f-4b8c-a1d4-3c7e9b2f6a10"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadow.addDiscoverableService(service);
            shadow.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    phone.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    phone.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    image.write(c.getValue(), 0, c.getValue().length);
                    phone.onCharacteristicWrite(g, c, status);
                }
            });
            main.postDelayed(() -> shadow.notifyConnection(dfuDevice.getAddress()), 50);
        });
    }

    private void flash() {
        byte[] b = image.toByteArray();
        if (b.length > 6 && new String(b, 0, 4, StandardCharsets.US_ASCII).equals("JYFW")) {
            int number = (b[4] & 0xFF) | (b[5] & 0xFF) << 8;
            versionMajor = number / 10;
            versionMinor = number % 10;
            System.out.println("[bong] firmware " + version() + " installed, restarting");
        }
        dfu = false;
        dfuGatt = null;
    }

    /** One GATT connection from the phone: the band's side of it, in front of the phone's callback. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback phone;
        final BluetoothGattService service;
        final BluetoothGattCharacteristic notify;
        final ByteArrayOutputStream uid = new ByteArrayOutputStream();
        final List<byte[]> notification = new ArrayList<>();

        Link(BluetoothGatt gatt, BluetoothGattCallback phone) {
            this.gatt = gatt;
            this.phone = phone;
            service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != BluetoothProfile.STATE_CONNECTED) {
                links.remove(this);
            }
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic c, int status) {
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            phone.onCharacteristicWrite(g, c, status);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (WRITE.equals(c.getUuid()) && value.length > 0) {
                        command(Link.this, value);
                    }
                }
            });
        }
    }

    /** Notifies the phone on this link, after what is already queued. */
    private void send(final Link link, final byte[] frame) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (link != null && links.contains(link) && !((ShadowBluetoothGatt) Shadow.extract(link.gatt)).isClosed()) {
                    link.notify.setValue(frame);
                    link.phone.onCharacteristicChanged(link.gatt, link.notify);
                }
            }
        });
    }

    private void pruneLinks() {
        for (Link link : new ArrayList<>(links)) {
            if (((ShadowBluetoothGatt) Shadow.extract(link.gatt)).isClosed()) {
                links.remove(link);
            }
        }
    }

    // ---- the command table ----

    private void command(Link link, byte[] v) {
        int head = v[0] & 0xFF;
        if (head >= 0x2A && head <= 0x2D) {
            notification(link, v);
            return;
        }
        if (v.length < 5) {
            return;
        }
        int cmd = (head << 8) | (v[4] & 0xFF);
        switch (cmd) {
            case 0x2011:
                send(link, Arrays.copyOf(new byte[]{0x20, 0, 0, 0, 0x11, 0, (byte) versionMajor, (byte) versionMinor}, 14));
                send(link, END);
                break;
            case 0x2610: {
                byte[] b = new byte[11];
                b[0] = 0x26;
                b[4] = 0x10;
                b[10] = (byte) battery;
                send(link, b);
                send(link, END);
                break;
            }
            case 0x2015: {
                int s = stepsToday();
                send(link, ByteBuffer.allocate(12).putInt(s).putInt(s * 70).putInt(s * 167).array());
                send(link, END);
                break;
            }
            case 0x2018:
                for (byte[] frame : curve(time(v, 5), time(v, 10))) {
                    send(link, frame);
                }
                send(link, END);
                break;
            case 0x2014:
                for (Map.Entry<Long, Integer> h : heart.subMap(time(v, 5), true, time(v, 10) + 59, true).entrySet()) {
                    send(link, heartFrame(h.getKey(), h.getValue()));
                }
                send(link, END);
                break;
            case 0x2013:
                for (byte[] frame : raw(time(v, 5), time(v, 10))) {
                    send(link, frame);
                }
                send(link, END);
                break;
            case 0x2755:
                // DFU mode: the link drops, the bootloader advertises at MAC+1
                main.postDelayed(() -> {
                    dfu = true;
                    for (Link l : new ArrayList<>(links)) {
                        links.remove(l);
                        ((ShadowBluetoothGatt) Shadow.extract(l.gatt)).notifyDisconnection(mac);
                    }
                }, 300);
                break;
            case 0x2016:
                // no sport started by hand on the band
                send(link, END);
                break;
            case 0x2910:
                clockSkewMs = clock(v) - System.currentTimeMillis();
                break;
            case 0x2911:
                screen = flags(v, 5, 3);
                break;
            case 0x2912:
                notify = flags(v, 5, 4);
                break;
            case 0x2914:
                sit = onOff(v[5]) + (v.length >= 11 ? " " + days(v[6]) + " " + hm(v[7], v[8]) + "-" + hm(v[9], v[10]) : "");
                break;
            case 0x2915: {
                int minutes = (v[8] & 0xFF) << 8 | (v[9] & 0xFF);
                if (v[5] >= 0 && v[5] < alarms.length) {
                    alarms[v[5]] = onOff(v[6]) + " " + hm(minutes / 60, minutes % 60) + " " + days(v[7]);
                }
                break;
            }
            case 0x2916:
                dnd = onOff(v[5]) + " " + hm(v[6], v[7]) + "-" + hm(v[8], v[9]);
                break;
            case 0x291A:
                uidFrame(link, v);
                break;
            case 0x291B:
                steps.clear();
                sleep.clear();
                heart.clear();
                break;
            case 0x2654:
                autoHeart = v[5] == 1;
                if (v.length > 6 && v[6] > 0) {
                    autoHeartMinutes = v[6];
                }
                break;
            default:
                break;
        }
    }

    private void uidFrame(Link link, byte[] v) {
        if (v[5] == 1) {
            link.uid.reset();
        }
        link.uid.write(v, 6, v.length - 6);
        if (v.length - 6 >= UID_CHUNK && link.uid.size() < 36) {
            return;
        }
        String uid = new String(link.uid.toByteArray(), StandardCharsets.US_ASCII);
        link.uid.reset();
        if (boundUid == null) {
            bind(uid);
            send(link, bindAnswer(2));
        } else if (boundUid.equals(uid)) {
            send(link, bindAnswer(0));
        } else {
            waitingUid = uid;
            waitingLink = link;
            System.out.println("[bong] another user asks to bind: confirm on the band (bong confirm / bong refuse)");
            send(link, bindAnswer(1));
        }
    }

    private void bind(String uid) {
        boundUid = uid;
        steps.clear();
        sleep.clear();
        heart.clear();
    }

    private static byte[] bindAnswer(int status) {
        return new byte[]{0x29, 0, 0, 0, 0x1A, (byte) status};
    }

    /** 2A header, 2B title, 2C chunks, 2D last chunk: the band shows the message. */
    private void notification(Link link, byte[] v) {
        if (v[0] == 0x2A) {
            link.notification.clear();
        }
        link.notification.add(v);
        if (v[0] != 0x2D || link.notification.size() < 3 || link.notification.get(0)[0] != 0x2A) {
            return;
        }
        byte[] h = link.notification.get(0);
        String title = new String(link.notification.get(1), 1, link.notification.get(1).length - 1, StandardCharsets.UTF_8);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (int i = 2; i < link.notification.size(); i++) {
            byte[] f = link.notification.get(i);
            content.write(f, 1, f.length - 1);
        }
        link.notification.clear();
        if (h[6] == 2) {
            messages.add(h[1] + " (removed)");
            return;
        }
        String shown = h[1] + " " + title + ": " + new String(content.toByteArray(), StandardCharsets.UTF_8);
        messages.add(shown);
        System.out.println("[bong] shows " + shown);
    }

    /** Heart rate taken automatically every few minutes while the band is worn. */
    private void measureHeart(long minute, int bpm) {
        if (autoHeart && (minute / 60) % autoHeartMinutes == 0) {
            heart.put(minute, bpm);
        }
    }

    /** Curve frames: yy MM dd HH mm of the minute after the pair, then steps, distance, energy per minute. */
    private List<byte[]> curve(long from, long to) {
        List<byte[]> frames = new ArrayList<>();
        TreeSet<Long> pairs = new TreeSet<>();
        for (long m : steps.subMap(from, true, to, true).keySet()) {
            pairs.add(m - (m / 60 % 2) * 60);
        }
        for (long pair : pairs) {
            ByteBuffer b = ByteBuffer.allocate(15);
            b.put(stamp(pair + 120));
            for (long m = pair; m <= pair + 60; m += 60) {
                int s = steps.containsKey(m) ? steps.get(m) : 0;
                b.put((byte) s).putShort((short) (s * 70)).putShort((short) (s * 167));
            }
            frames.add(b.array());
        }
        return frames;
    }

    /** Raw sport frames, two minutes each (the pair's first minute stamps it). */
    private List<byte[]> raw(long from, long to) {
        TreeSet<Long> pairs = new TreeSet<>();
        for (TreeMap<Long, Integer> worn : Arrays.asList(steps, sleep)) {
            for (long m : worn.subMap(from, true, to, true).keySet()) {
                pairs.add(m - (m / 60 % 2) * 60);
            }
        }
        List<byte[]> frames = new ArrayList<>();
        for (long pair : pairs) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(pair * 1000);
            int s0 = steps.containsKey(pair) ? steps.get(pair) : 0;
            int s1 = steps.containsKey(pair + 60) ? steps.get(pair + 60) : 0;
            int w0 = (c.get(Calendar.MONTH) + 1) << 28 | c.get(Calendar.DAY_OF_MONTH) << 23 | c.get(Calendar.HOUR_OF_DAY) << 18
                    | c.get(Calendar.MINUTE) << 12 | (s0 >= 128 ? 1 : 0) << 11 | (s1 >= 128 ? 1 : 0) << 10
                    | (c.get(Calendar.YEAR) - 2000) << 4 | 1 << 2 | 1;
            frames.add(ByteBuffer.allocate(16).putInt(w0).putInt(counts(pair)).putInt(counts(pair + 60))
                    .putInt(amp(pair) << 16 | amp(pair + 60)).array());
        }
        return frames;
    }

    /** quiet, alert, move, walk, run (2-second windows, 5 bits each) and the low 7 bits of the steps. */
    private int counts(long m) {
        int quiet = 0;
        int move = 0;
        int walk = 0;
        int s = steps.containsKey(m) ? steps.get(m) : 0;
        if (s > 0) {
            quiet = 10;
            walk = 20;
        } else if (sleep.containsKey(m)) {
            quiet = sleep.get(m) == DEEP ? 30 : 28;
            move = sleep.get(m) == DEEP ? 0 : 2;
        }
        return quiet << 27 | move << 17 | walk << 12 | (s & 127);
    }

    private int amp(long m) {
        return steps.containsKey(m) ? 800 : sleep.containsKey(m) ? 20 : 0;
    }

    private static byte[] heartFrame(long minute, int bpm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(minute * 1000);
        int w0 = (c.get(Calendar.MONTH) + 1) << 28 | c.get(Calendar.DAY_OF_MONTH) << 23 | c.get(Calendar.HOUR_OF_DAY) << 18
                | c.get(Calendar.MINUTE) << 12 | (c.get(Calendar.YEAR) - 2000) << 4;
        return ByteBuffer.allocate(8).putInt(w0).putInt(bpm << 24).array();
    }

    // ---- time and bytes ----

    /** The band clock in seconds, as the phone set it. */
    private long bandNow() {
        return (System.currentTimeMillis() + clockSkewMs) / 1000;
    }

    private static long minute(long seconds) {
        return seconds / 60 * 60;
    }

    /** Local midnight of the band's day dd days ago, in seconds. */
    private long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(bandNow() * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.getTimeInMillis() / 1000;
    }

    /** 5 bytes yy MM dd HH mm of local time at v[from], in seconds. */
    private static long time(byte[] v, int from) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + (v[from] & 0xFF), (v[from + 1] & 0xFF) - 1, v[from + 2] & 0xFF, v[from + 3] & 0xFF, v[from + 4] & 0xFF, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The phone's clock in 2900000010 yy MM dd HH mm ss, in ms. */
    private static long clock(byte[] v) {
        return time(v, 5) * 1000 + (v.length > 10 ? (v[10] & 0xFF) * 1000L : 0);
    }

    private static byte[] stamp(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE)};
    }

    private static String flags(byte[] v, int from, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < from + n && i < v.length; i++) {
            s.append(i > from ? " " : "").append(v[i]);
        }
        return s.toString();
    }

    private static String days(byte mask) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            s.append((mask >> i) & 1);
        }
        return s.toString();
    }

    private static String onOff(byte flag) {
        return flag == 1 ? "on" : "off";
    }

    private static String hm(int h, int m) {
        return String.format("%02d:%02d", h, m);
    }
}
