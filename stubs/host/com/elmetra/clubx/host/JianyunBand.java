package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stand-in for the jianyun ("THIRD") wristband, a BLE device that cannot be had here. It acts
 * through Robolectric's Bluetooth shadows: while switched on it advertises as "elmetra-XXXX" to
 * every running LE scan, accepts GATT connections to its MAC (ShadowBluetoothDevice connection
 * interceptor) and serves service 000056ff with the write characteristic 33f3 and the notify
 * characteristic 33f4 (CCCD 2902). It answers the jianyun command table
 * from its own state: a clock set by the phone (01), the bound user (1E, with confirm/refuse on
 * the band), sit-down reminder (08), sleep window (09), battery (0B), version and model (0C), five
 * alarms (0D), clean data and upgrade mode (0E), per-minute steps and sleep levels read per day
 * (10 -> 10/11 records, the day's last one stamped 23:45, 90 FF for an empty day), phone
 * notifications (12), heart rate (14), do-not-disturb (1B); it sends "find phone" (06 01).
 * In upgrade mode it advertises as its MAC without colons and takes a firmware image over the
 * SUOTA service the app's SuotaManager writes (the same UUIDs), checks it ("JYFW" + version) and
 * reboots into the new version. The band clock runs at the phone's epoch time + 8 h, as the phone
 * sets it; its days are those of the phone in UTC+8 (the host runs the phone in that zone).
 */
public final class JianyunBand {
    static final UUID SERVICE = UUID.fromString("000056ff-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("000033f3-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("000033f4-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID SUOTA_SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    static final UUID MEM_DEV = UUID.fromString("6b0f1c01-49d2-4c1e-9a77-3d2b5e8a41c0");
    static final UUID GPIO_MAP = UUID.fromString("6b0f1c02-49d2-4c1e-9a77-3d2b5e8a41c0");
    static final UUID PATCH_LEN = UUID.fromString("6b0f1c03-49d2-4c1e-9a77-3d2b5e8a41c0");
    static final UUID PATCH_DATA = UUID.fromString("6b0f1c04-49d2-4c1e-9a77-3d2b5e8a41c0");
    static final UUID STATUS = UUID.fromString("6b0f1c05-49d2-4c1e-9a77-3d2b5e8a41c0");
    static final int STATUS_OK = 0x02;
    static final int STATUS_BAD_IMAGE = 0x05;
    private static final long EIGHT_HOURS = 8 * 3600;
    private static final byte[] CLEAN = {0x12, 0x34, 0x12, 0x34, 0x12, 0x34, 0x12, 0x34};
    private static final byte[] UPGRADE = {0x12, 0x34, 0x56, 0x78, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0x98};

    private final String mac;
    private final String name;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Link> links = new ArrayList<>();
    private boolean on;
    private boolean upgradeMode;

    private long clockSkewSec;
    private String boundUser;
    private String waitingUser;
    private Link waitingLink;
    private int battery = 86;
    private int version = 106;
    private final int model = 2;
    private final int heart = 72;
    /** band minute (band seconds, a multiple of 60) -> steps in that minute */
    private final TreeMap<Long, Integer> steps = new TreeMap<>();
    /** band minute -> sleep level (0 awake, below 30 light, 30 and up deep) */
    private final TreeMap<Long, Integer> sleep = new TreeMap<>();
    private int sitSeconds;
    private byte[] sitWindow = new byte[4];
    private byte[] sleepWindow = new byte[8];
    private final byte[][] alarms = new byte[5][];
    private boolean dnd;
    private byte[] dndWindow = new byte[4];
    private final List<String> messages = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private ByteArrayOutputStream image;
    private int blockSize;
    private int blockFill;

    public JianyunBand(String mac) {
        this.mac = mac;
        this.name = "elmetra-" + mac.replace(":", "").substring(8);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
    }

    public String mac() {
        return mac;
    }

    public String name() {
        return upgradeMode ? mac.replace(":", "") : name;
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
        dropLinks();
    }

    public boolean isOn() {
        return on;
    }

    public int version() {
        return version;
    }

    /** The user id the band is bound to (written by the phone with 1E), or null. */
    public String boundUser() {
        return boundUser;
    }

    public boolean isConnected() {
        pruneLinks();
        return !links.isEmpty();
    }

    /** Messages the band has shown: "type title: content" (0 call, 1 SMS, 2 WeChat, 3 QQ). */
    public List<String> messages() {
        return new ArrayList<>(messages);
    }

    /** Sit-down reminder as the phone wrote it: seconds and start/end hour and minute. */
    public String sitReminder() {
        return sitSeconds + "s " + time(sitWindow[0], sitWindow[1]) + "-" + time(sitWindow[2], sitWindow[3]);
    }

    /** Do-not-disturb as the phone wrote it. */
    public String doNotDisturb() {
        return (dnd ? "on " : "off ") + time(dndWindow[0], dndWindow[1]) + "-" + time(dndWindow[2], dndWindow[3]);
    }

    /** Night sleep window as the phone wrote it. */
    public String sleepWindow() {
        return time(sleepWindow[4], sleepWindow[5]) + "-" + time(sleepWindow[6], sleepWindow[7]);
    }

    /** Alarm slot 0-4 as written: "on HH:mm days" (days Sun..Sat as 0/1), or null if never set. */
    public String alarm(int slot) {
        byte[] a = alarms[slot];
        if (a == null) {
            return null;
        }
        StringBuilder days = new StringBuilder();
        for (int i = 5; i <= 11; i++) {
            days.append(a[i]);
        }
        return (a[2] == 1 ? "on " : "off ") + time(a[3], a[4]) + " " + days;
    }

    /** Steps counted since the band's midnight. */
    public int stepsToday() {
        int total = 0;
        for (int s : steps.subMap(dayStart(0), dayStart(0) + 86400).values()) {
            total += s;
        }
        return total;
    }

    /**
     * Walking: n steps counted in the minutes before the current one, at most 120 a minute
     * (a minute holds at most 255).
     */
    public void walk(int n) {
        long minute = (bandNow() / 60 - 1) * 60;
        while (n > 0) {
            int have = steps.containsKey(minute) ? steps.get(minute) : 0;
            int add = Math.min(Math.min(120, n), 255 - have);
            if (add > 0) {
                steps.put(minute, have + add);
                n -= add;
            }
            minute -= 60;
        }
    }

    /**
     * Last night's sleep: from 22:30 yesterday for the given minutes (not past the minute before
     * now), in 90-minute cycles of 30 minutes light sleep (level 20) and 60 minutes deep sleep
     * (level 60).
     */
    public void sleepLastNight(int minutes) {
        long start = dayStart(0) - 5400;
        for (int i = 0; i < minutes && start + i * 60L < bandNow() - 60; i++) {
            sleep.put(start + i * 60L, i % 90 < 30 ? 20 : 60);
        }
    }

    /** The wearer accepts a waiting bind request of another user on the band. */
    public boolean confirm() {
        if (waitingUser == null) {
            return false;
        }
        boundUser = waitingUser;
        waitingUser = null;
        send(waitingLink, new byte[]{0x1E, 0x01});
        return true;
    }

    /** The wearer refuses a waiting bind request on the band. */
    public boolean refuse() {
        if (waitingUser == null) {
            return false;
        }
        waitingUser = null;
        send(waitingLink, new byte[]{0x1E, (byte) 0xFE});
        return true;
    }

    /** The wearer presses "find phone" the given number of times in quick succession. */
    public void pressFindPhone(int times) {
        for (int i = 0; i < times; i++) {
            for (Link link : linksNow()) {
                send(link, new byte[]{0x06, 0x01});
            }
        }
    }

    /** One line on what the band knows, for the host's "band" command. */
    public String status() {
        StringBuilder s = new StringBuilder();
        s.append("band ").append(name()).append(' ').append(mac).append(on ? " on" : " off");
        s.append(upgradeMode ? " (upgrade mode)" : "").append(isConnected() ? ", connected" : ", not connected");
        s.append(", bound to ").append(boundUser == null ? "nobody" : boundUser);
        s.append(", firmware ").append(version / 100).append('.').append(version / 10 % 10).append('.').append(version % 10);
        s.append(", battery ").append(battery).append('%');
        s.append("\n  today ").append(stepsToday()).append(" steps; sit ").append(sitReminder());
        s.append("; dnd ").append(doNotDisturb()).append("; sleep ").append(sleepWindow());
        for (int i = 0; i < alarms.length; i++) {
            if (alarms[i] != null) {
                s.append("\n  alarm ").append(i).append(": ").append(alarm(i));
            }
        }
        for (String m : messages) {
            s.append("\n  shown: ").append(m);
        }
        return s.toString();
    }

    // ---- radio ----

    /**
     * Every LE scanner the band has been in range of. Robolectric makes a new adapter for each test
     * while the app's band driver keeps the one it started with, so the band reaches them all.
     */
    private static final Set<BluetoothLeScanner> scanners = Collections.newSetFromMap(new WeakHashMap<BluetoothLeScanner, Boolean>());

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
                scanners.add(adapter.getBluetoothLeScanner());
                for (BluetoothLeScanner scanner : new ArrayList<>(scanners)) {
                    for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                                new ScanResult(device, null, -55, SystemClock.elapsedRealtimeNanos()));
                    }
                }
            }
            main.postDelayed(this, 1000);
        }
    };

    /** A phone opened a GATT connection to this MAC; the band answers it if switched on. */
    private void attach(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        final BluetoothGattCallback phone = shadow.getGattCallback();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!on) {
                    return;
                }
                final Link link = new Link(gatt, phone, upgradeMode);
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

    /** One GATT connection from the phone: the band's side of it, in front of the phone's callback. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback phone;
        final boolean suota;
        final BluetoothGattService service;
        final BluetoothGattCharacteristic notify;

        Link(BluetoothGatt gatt, BluetoothGattCallback phone, boolean suota) {
            this.gatt = gatt;
            this.phone = phone;
            this.suota = suota;
            if (suota) {
                service = new BluetoothGattService(SUOTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                for (UUID uuid : new UUID[]{MEM_DEV, GPIO_MAP, PATCH_LEN, PATCH_DATA}) {
                    service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
                }
                notify = notifyCharacteristic(STATUS);
            } else {
                service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
                notify = notifyCharacteristic(NOTIFY);
            }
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
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic c, int status) {
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            phone.onCharacteristicWrite(g, c, status);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (suota) {
                        upgrade(Link.this, c.getUuid(), value);
                    } else if (WRITE.equals(c.getUuid()) && value.length > 0) {
                        command(Link.this, value);
                    }
                }
            });
        }
    }

    private static BluetoothGattCharacteristic notifyCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Notifies the phone on this link (padded to 20 bytes), after what is already queued. */
    private void send(final Link link, byte[] bytes) {
        final byte[] frame = Arrays.copyOf(bytes, Math.max(20, bytes.length));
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

    private List<Link> linksNow() {
        pruneLinks();
        return new ArrayList<>(links);
    }

    private void pruneLinks() {
        for (Link link : new ArrayList<>(links)) {
            if (((ShadowBluetoothGatt) Shadow.extract(link.gatt)).isClosed()) {
                links.remove(link);
            }
        }
    }

    private void dropLinks() {
        for (Link link : new ArrayList<>(links)) {
            links.remove(link);
            ShadowBluetoothGatt shadow = Shadow.extract(link.gatt);
            if (!shadow.isClosed()) {
                shadow.notifyDisconnection(mac);
            }
        }
    }

    // ---- the jianyun command table ----

    private void command(Link link, byte[] v) {
        switch (v[0] & 0xFF) {
            case 0x1E: {
                int end = 1;
                while (end < v.length && v[end] != 0) {
                    end++;
                }
                String user = new String(v, 1, end - 1, StandardCharsets.UTF_8);
                if (boundUser == null) {
                    boundUser = user;
                    send(link, new byte[]{0x1E, 0x01});
                } else if (boundUser.equals(user)) {
                    send(link, new byte[]{0x1E, 0x00});
                } else {
                    waitingUser = user;
                    waitingLink = link;
                    System.out.println("[band] another user asks to bind: confirm on the band (band confirm / band refuse)");
                    send(link, new byte[]{0x1E, (byte) 0xFF});
                }
                break;
            }
            case 0x01:
                clockSkewSec = le(v, 1, 4) - (System.currentTimeMillis() / 1000 + EIGHT_HOURS);
                send(link, new byte[]{0x01});
                break;
            case 0x03:
                send(link, sport());
                break;
            case 0x08:
                sitSeconds = (int) be(v, 1, 4);
                sitWindow = Arrays.copyOfRange(v, 5, 9);
                send(link, new byte[]{0x08});
                break;
            case 0x09:
                sleepWindow = Arrays.copyOfRange(v, 1, 9);
                break;
            case 0x0B:
                send(link, new byte[]{0x0B, (byte) battery});
                break;
            case 0x0C: {
                byte[] info = new byte[20];
                info[0] = 0x0C;
                info[1] = (byte) version;
                info[2] = (byte) (version >> 8);
                info[9] = (byte) model;
                send(link, info);
                break;
            }
            case 0x0D:
                if (v[1] >= 0 && v[1] < alarms.length) {
                    alarms[v[1]] = Arrays.copyOf(v, 13);
                }
                break;
            case 0x0E:
                if (Arrays.equals(Arrays.copyOfRange(v, 1, 9), CLEAN)) {
                    steps.clear();
                    sleep.clear();
                } else if (Arrays.equals(Arrays.copyOfRange(v, 1, 9), UPGRADE)) {
                    send(link, v);
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enterUpgradeMode();
                        }
                    }, 500);
                }
                break;
            case 0x10:
                sendDay(link, v[1] & 0xFF);
                break;
            case 0x12:
                notification(v);
                break;
            case 0x14:
                send(link, new byte[]{0x14, 0, 0, 0, 0, (byte) heart});
                break;
            case 0x1B:
                dnd = v[5] == 1;
                dndWindow = Arrays.copyOfRange(v, 6, 10);
                send(link, new byte[]{0x1B});
                break;
            default:
                break;
        }
    }

    /** 03: steps, distance (m), kcal and sleep seconds of today, little-endian. */
    private byte[] sport() {
        int today = stepsToday();
        int sleepSeconds = sleep.subMap(dayStart(0) - 6 * 3600, bandNow()).size() * 60;
        byte[] b = new byte[20];
        b[0] = 0x03;
        putLe(b, 5, today, 4);
        putLe(b, 9, today * 6 / 10, 4);
        putLe(b, 13, today / 25, 4);
        putLe(b, 17, sleepSeconds, 3);
        return b;
    }

    /**
     * 10 dd: the records of the band day dd days ago, in time order, one 15-minute block each:
     * steps (10) and sleep (11) where there are any; the 23:45 block is always sent, as exactly one
     * record (its steps, else its sleep), and ends the day. A day without any data is 90 FF.
     */
    private void sendDay(Link link, int daysAgo) {
        long start = dayStart(daysAgo);
        if (steps.subMap(start, start + 86400).isEmpty() && sleep.subMap(start, start + 86400).isEmpty()) {
            send(link, new byte[]{(byte) 0x90, (byte) 0xFF});
            return;
        }
        for (int block = 0; block < 96; block++) {
            long from = start + block * 900L;
            byte[] stepRecord = record(0x10, from, steps);
            byte[] sleepRecord = record(0x11, from, sleep);
            if (block == 95) {
                send(link, stepRecord != null ? stepRecord : sleepRecord != null ? sleepRecord : record(0x10, from, null));
            } else {
                if (stepRecord != null) {
                    send(link, stepRecord);
                }
                if (sleepRecord != null) {
                    send(link, sleepRecord);
                }
            }
        }
    }

    /** A record of 15 minutes from the given values, or null when all are 0 (values null: all 0). */
    private static byte[] record(int type, long from, TreeMap<Long, Integer> values) {
        byte[] r = new byte[20];
        r[0] = (byte) type;
        putLe(r, 1, from, 4);
        boolean any = false;
        for (int i = 0; i < 15; i++) {
            Integer value = values == null ? null : values.get(from + i * 60L);
            if (value != null && value > 0) {
                r[5 + i] = (byte) (int) value;
                any = true;
            }
        }
        return any || values == null ? r : null;
    }

    /** 12: frames of one message; shown when the last of the n frames is in. */
    private void notification(byte[] v) {
        int total = v[1] & 0xFF;
        int index = v[2] & 0xFF;
        if (index == 1) {
            frames.clear();
        }
        frames.add(v);
        if (index == total && frames.size() == total) {
            int type = frames.get(0)[4];
            String title = text(frames.size() > 1 ? frames.get(1) : null);
            StringBuilder content = new StringBuilder();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int i = 2; i < frames.size(); i++) {
                bytes.write(frames.get(i), 3, 17);
            }
            content.append(new String(trim(bytes.toByteArray()), StandardCharsets.UTF_8));
            String shown = type + " " + title + ": " + content;
            messages.add(shown);
            System.out.println("[band] shows " + shown);
            frames.clear();
        }
    }

    private static String text(byte[] frame) {
        return frame == null ? "" : new String(trim(Arrays.copyOfRange(frame, 3, frame.length)), StandardCharsets.UTF_8);
    }

    private static byte[] trim(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }

    // ---- upgrade mode (SUOTA) ----

    private void enterUpgradeMode() {
        dropLinks();
        upgradeMode = true;
        image = new ByteArrayOutputStream();
        shadowOf(device).setName(name());
        System.out.println("[band] upgrade mode, advertising as " + name());
    }

    private void upgrade(Link link, UUID uuid, byte[] v) {
        if (MEM_DEV.equals(uuid)) {
            long word = le(v, 0, 4);
            if ((word >>> 24) == 0xFE) {
                byte[] img = image.toByteArray();
                boolean good = img.length > 6 && img[0] == 'J' && img[1] == 'Y' && img[2] == 'F' && img[3] == 'W';
                send(link, new byte[]{(byte) (good ? STATUS_OK : STATUS_BAD_IMAGE)});
            } else if ((word >>> 24) == 0xFD) {
                reboot(image.toByteArray());
            } else {
                image = new ByteArrayOutputStream();
                blockFill = 0;
                send(link, new byte[]{0x10});
            }
        } else if (PATCH_LEN.equals(uuid)) {
            blockSize = (int) le(v, 0, 2);
            blockFill = 0;
        } else if (PATCH_DATA.equals(uuid)) {
            image.write(v, 0, v.length);
            blockFill += v.length;
            if (blockFill >= blockSize) {
                blockFill = 0;
                send(link, new byte[]{STATUS_OK});
            }
        }
    }

    private void reboot(byte[] img) {
        dropLinks();
        if (img.length > 6 && img[0] == 'J' && img[1] == 'Y' && img[2] == 'F' && img[3] == 'W') {
            version = (img[4] & 0xFF) | (img[5] & 0xFF) << 8;
        }
        upgradeMode = false;
        image = null;
        shadowOf(device).setName(name());
        System.out.println("[band] rebooted, firmware " + version);
    }

    // ---- time and bytes ----

    /** The band clock: seconds, the phone's epoch time + 8 h as set by the phone. */
    private long bandNow() {
        return System.currentTimeMillis() / 1000 + EIGHT_HOURS + clockSkewSec;
    }

    /** Band midnight of the day dd days ago. */
    private long dayStart(int daysAgo) {
        return (bandNow() / 86400 - daysAgo) * 86400;
    }

    private static long le(byte[] b, int from, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[from + i] & 0xFF);
        }
        return v;
    }

    private static long be(byte[] b, int from, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (b[from + i] & 0xFF);
        }
        return v;
    }

    private static void putLe(byte[] b, int from, long value, int n) {
        for (int i = 0; i < n; i++) {
            b[from + i] = (byte) (value >> (8 * i));
        }
    }

    private static String time(byte h, byte m) {
        return String.format("%02d:%02d", h, m);
    }

}
