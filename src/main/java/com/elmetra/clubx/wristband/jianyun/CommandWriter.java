/*
 * Encodes commands for a Jianyun wristband and decodes the wristband's replies. Each outgoing
 * method builds a frame that starts with an opcode byte, and write() pads it to 20 bytes before
 * handing it to the weakly held JianyunUtil. Incoming frames reach read(), which switches on the
 * first byte, parses the fields and posts events through BleAction. The detail sync chains several
 * steps. getStepDatas sets a time window and a queue of days, and getStepData requests one day at
 * a time. getDetailInfo collects the replies into bytesList and requests the next day after the
 * 23:45 frame or a no-data reply. When the queue is empty, calStepData builds step and sleep
 * requests on a worker thread. The result goes back through stepCallbackHandler. bytesList,
 * finalMinite and isCalIng are shared under the instance monitor.
 */
package com.elmetra.clubx.wristband.jianyun;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.entity.BLEDeviceInfoBean;
import com.elmetra.clubx.base.entity.BLEHeartDataBean;
import com.elmetra.clubx.base.entity.BLERunDataBean;
import com.elmetra.clubx.base.entity.BLESleepTimeBean;
import com.elmetra.clubx.base.req.PointsBean;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.req.UserDataReq;
import com.elmetra.clubx.base.util.log.LogCollection;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.BleSummaryData;
import com.elmetra.clubx.wristband.SetMachineCodeResultCode;
import com.elmetra.clubx.wristband.event.BleBatteryInfoEvent;
import com.elmetra.clubx.wristband.event.BleSyncRepEvent;
import com.elmetra.clubx.wristband.event.EnterUpdateModelResultEvent;
import com.elmetra.clubx.wristband.event.On0X1EEvent;
import com.elmetra.clubx.wristband.event.StepDataRepEvent;
import com.elmetra.clubx.wristband.util.CommonUtil;
import com.elmetra.clubx.wristband.util.ILog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CommandWriter {
    private final String TAG = "CommandWriter";
    /**
     * Held weakly, so once JianyunUtil is collected write() silently drops every frame.
     */
    private WeakReference<JianyunUtil> bleUtil;

    /**
     * volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile CommandWriter commandWriter = null;

    //升级模式命令
    private byte[] enterUpdateModeBytes = new byte[]{0x0e,(byte)0x12,(byte)0x34,(byte)0x56,(byte)0x78, (byte)0xfe, (byte)0xdc, (byte)0xba, (byte)0x98, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    //需要获取的计步详情天数的队列
    private Queue<Integer> daysList = new LinkedList<>();
    /**
     * Optional sink: when non-null, write() logs each padded frame here and read() logs each
     * decoded result.
     */
    private ILog mILog;
    //每次获取到所有详情bytes的集合
    private List<byte[]> bytesList = new ArrayList<>();

    /**
     * Obtained lazily the first time the find-phone alert fires, then reused.
     */
    private Vibrator vibrator;

    /**
     * Created once on the first alert and reused afterwards, so the notification sound is prepared
     * again instead of being reallocated.
     */
    private MediaPlayer player;

    private long lastTimestamp; //判断三次长按震动的变量

    /**
     * Number of 0x06/0x01 find-phone frames that arrived within 5 s of each other; reset to 1
     * after a longer gap.
     */
    private int count;

    /**
     * Handler() with no looper binds to the looper of the thread that first called getInstance, so
     * the event is posted there rather than on the calStepData worker thread.
     */
    private Handler stepCallbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                DatasBean datasBean = (DatasBean) msg.obj;
                // finalMinite is read when the message is handled, not when it was sent; a new
                // sync that resets it in between would change the value reported.
                StepDataRepEvent stepDataRepEvent = new StepDataRepEvent(datasBean.getStepReqList(), datasBean.getSleepReqList(), finalMinite);
                BleAction.onNewEvent(stepDataRepEvent);
            }
        }
    };
    /**
     * Latest minute with nonzero steps, kept as the yyyyMMddHHmm digits parsed into a long;
     * getStepDatas resets it to 0 and calStepData raises it.
     */
    long finalMinite = 0;
    /**
     * Makes a second calStepData thread return at once, without posting a result, while one is
     * running.
     */
    private boolean isCalIng = false;//是否正在计算中

    /**
     * Epoch milliseconds parsed in getStepDatas; calStepData drops step minutes outside this
     * inclusive range.
     */
    private long startTimeStamp, endTimeStamp;//需要拉取的开始和结束时间
 

    /**
     * Captures JianyunUtil.getInstance() once, when the singleton is created; a later instance of
     * it is never picked up.
     */
    private CommandWriter() {
        bleUtil = new WeakReference<>(JianyunUtil.getInstance());
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps the common path lock-free, and
     * the second test inside the lock stops two threads from each creating an instance.
     */
    public static CommandWriter getInstance() {
        if (commandWriter == null) {
            synchronized (CommandWriter.class) {
                if (commandWriter == null) {
                    commandWriter = new CommandWriter();
                }
            }
        }
        return commandWriter;
    }

    /**
     * 写入当前时间
     */
    public void writeCurrentTime() {
        // Epoch seconds with eight hours (8 * 3600 * 1000 ms) added before the division;
        // getDetailInfo and calStepData subtract the same offset from the timestamps the wristband
        // returns.
        long currentTime = (System.currentTimeMillis() + 8 * 3600 * 1000) / 1000;  //时间差调整8小时
        // Eight uppercase hex digits, most significant first, which hexStringToBytes turns into
        // four bytes.
        String ms = String.format("%08X", currentTime);
        byte[] bs = HexUtil.hexStringToBytes(ms);
        byte command = 0x01;
        // Bytes are reversed into little-endian order: a value of 0x12345678 gives bs = 12 34 56
        // 78 and the frame 01 78 56 34 12.
        byte[] concat = new byte[]{command, bs[3], bs[2], bs[1], bs[0]};
        write(concat);
    }


    /**
     * The wristband answers with a 0x0C frame, which read() passes to the parsing overload
     * getDeviceInfo(int, byte[]).
     */
    public void getDeviceInfo() {
        byte command = 0x0C;
        byte[] concat = new byte[]{command};
        write(concat);
    }


    /**
     * The 0x03 reply is parsed by getSportsInfoResult into a type-0 BleSyncRepEvent.
     */
    public void getCurrentSportInfo() {
        byte command = 0x03;
        byte[] concat = new byte[]{command};
        write(concat);
    }

    /**
     * 开始了心率刷新
     */
    public void startHeader() {
        // The bytes from HexUtil.intToBytes(0x5a) follow opcode 0x14; the heart-rate frames that
        // come back with 0x14 are handled by getHeart.
        byte[] start = HexUtil.intToBytes(0x5a);
        byte command = 0x14;
        byte[] concat = CommonUtil.concatAll(new byte[]{command}, start);
        write(concat);
    }

    /**
     * 停止心率刷新
     */
    public void stopHeader() {
        byte command = 0x15;
        byte[] bytes = new byte[]{command};
        write(bytes);
    }

    /**
     * 进入升级模式
     */
    public void enterUpdateMode() {
        // The wristband echoes this frame, and read() reports success only when the echo matches
        // all 20 bytes.
        write(enterUpdateModeBytes);
    }


    /**
     * 手环消息推送
     *
     * @param type    消息类型
     * @param title   消息标题
     * @param content 消息内容
     */
    public void sendNotify(int type, String title, String content) {
        LogCollection.recordBLE("send ble notify:" + type + "," + title + "," + content);
        // Content is split into chunks of at most 17 bytes, since a 3-byte header plus 17 bytes
        // fills a 20-byte frame, and at most 4 chunks are kept, so anything beyond 68 bytes is
        // dropped.
        int maxCount = 17;
        int maxStringCount = 4;
        byte[] contentbytes = content.getBytes();
        List<byte[]> byteList = new ArrayList<>();
        int messageCount;
        int n = 0;
        for (int i = 0; i < contentbytes.length; i++) {
            // A new zero-filled chunk starts at content index 0, 17, 34 and 51; at index 68 the
            // list already holds four chunks and the loop stops. For example, 40 bytes give chunks
            // of 17, 17 and 6 bytes, the last padded with 11 zeros.
            if (i == 0 || i % maxCount == 0) {
                if (byteList.size() == maxStringCount) {
                    break;
                }
                byteList.add(new byte[maxCount]);
                n = 0;
            }
            // 为payload赋值ant_info
            byteList.get(byteList.size() - 1)[n] = contentbytes[i];
            n++;
        }
        // Total frame count carried in every frame: one summary frame, one title frame and the
        // content frames, so 40 content bytes give 5. Empty content gives 2, and only the summary
        // and title are sent.
        messageCount = byteList.size() + 2;
        //推送消息总体信息
        byte[] command = new byte[]{0x12, (byte) messageCount, (byte) 0x01, 0x00, (byte) type, 0x00, 0x00, 0x00, 0x01};
        write(command);

        //推送标题
        byte[] titleBytes = new byte[]{0x12, (byte) messageCount, (byte) 0x02};
        // getBytes() uses the platform default charset; the title is cut to 17 bytes so its frame
        // also fits in 20.
        byte[] tBytes = title.getBytes();
        if (tBytes.length > 17) {
            tBytes = Arrays.copyOf(tBytes, 17);
        }
        byte[] titileCommand = CommonUtil.concatAll(titleBytes, tBytes);
        write(titileCommand);

        //消息内容
        for (int i = 0; i < byteList.size(); i++) {
            // Content frames are numbered from 3, after the summary frame (1) and the title frame
            // (2).
            byte[] bs = new byte[]{0x12, (byte) messageCount, (byte) (i + 3)};
            byte[] messagebs = CommonUtil.concatAll(bs, byteList.get(i));
            write(messagebs);
        }
    }

    /**
     * 久坐提醒
     *
     * @param shour   开始时
     * @param smi     开始分
     * @param ehour   结束时
     * @param emi     结束分
     * @param seconds 时间限制
     */
    public void longReminder(int shour, int smi, int ehour, int emi, int seconds) {
        // Frame: 0x08, the bytes HexUtil.intToBytes2 makes from seconds, then start hour, start
        // minute, end hour and end minute, one byte each.
        byte[] start = HexUtil.intToBytes2(seconds);
        byte command = 0x08;
        byte[] concat = CommonUtil.concatAll(new byte[]{command}, start, new byte[]{HexUtil.intToByte(shour), HexUtil.intToByte(smi), HexUtil.intToByte(ehour), HexUtil.intToByte(emi)});
        write(concat);
    }

    /**
     * 睡眠时间
     *
     * @param hourStartMidday
     * @param miStartMidday
     * @param hourEndMidday
     * @param miEndMidday
     * @param hourStartNight
     * @param miStartNight
     * @param hourEndNight
     * @param miEndNight
     */
    public void setSleepTime(int hourStartMidday, int miStartMidday, int hourEndMidday, int miEndMidday, int hourStartNight, int miStartNight, int hourEndNight, int miEndNight) {
        byte command = 0x09;
        // Order matters to the wristband: opcode 0x09, then the midday start and end, then the
        // night start and end, as hour and minute bytes.
        byte[] startBytes = CommonUtil.concatAll(new byte[]{command}, new byte[]{
                HexUtil.intToByte(hourStartMidday),
                HexUtil.intToByte(miStartMidday),
                HexUtil.intToByte(hourEndMidday),
                HexUtil.intToByte(miEndMidday),
                HexUtil.intToByte(hourStartNight),
                HexUtil.intToByte(miStartNight),
                HexUtil.intToByte(hourEndNight),
                HexUtil.intToByte(miEndNight)
        });
        write(startBytes);
    }

    /**
     * 免打扰
     *
     * @param isOpen 是否开启
     * @param sh     开始时
     * @param sm     开始分
     * @param eh     结束时
     * @param em     结束分
     */
    public void setNoDisturb(boolean isOpen, int sh, int sm, int eh, int em) {
        LogUtil.e(TAG, "健云设置手环 免打扰 " + isOpen + " " + sh + " " + sm + " " + eh + " " + em);
        byte command = 0x1b;
        byte enable = 0x01;
        byte reminderMode = 0x01;
        byte reserved1 = 0x00;
        byte reserved2 = 0x00;
        byte[] snart = null;
        if (isOpen) {
            snart = new byte[]{0x01};
        } else {
            snart = new byte[]{0x00};
        }
        // Layout: 0x1b, enable 1, reminder mode 1, two reserved zeros, an on/off byte from isOpen,
        // then sh, sm, eh and em. The enable byte is always 1; the switch is carried only in the
        // sixth byte.
        byte[] startBytes = CommonUtil.concatAll(new byte[]{command}, new byte[]{enable}, new byte[]{reminderMode}, new byte[]{reserved1}, new byte[]{reserved2}, snart, new byte[]{HexUtil.intToByte(sh), HexUtil.intToByte(sm), HexUtil.intToByte(eh), HexUtil.intToByte(em)});
        write(startBytes);
    }

    /**
     * 闹钟
     *
     * @param num        闹钟编号
     * @param isOpen     是否开启
     * @param h          时
     * @param m          分
     * @param repeatTime 重复的周期
     */
    public void setAlarmClock(int num, boolean isOpen, int h, int m, boolean[] repeatTime) {
        LogUtil.e(TAG, "健云设置手环 免打扰 " + h + " " + m);
        // Fixed 13-byte frame: opcode, alarm number, on/off, hour, minute, seven day flags at
        // indices 5 to 11, and a one-shot flag at index 12.
        byte[] command = new byte[13];
        command[0] = 0x0d;
        command[1] = HexUtil.intToByte(num);
        command[2] = HexUtil.intToByte(isOpen ? 1 : 0);
        command[3] = HexUtil.intToByte(h);
        command[4] = HexUtil.intToByte(m);
        // The last array entry goes first, then entries 0 to 5 fill indices 6 to 11. repeatTime
        // must hold exactly seven entries: fewer makes repeatTime[6] throw, and more overruns the
        // 13-byte frame.
        command[5] = HexUtil.intToByte(repeatTime[6] ? 1 : 0);
        int commandIndex = 5;
        for (int i = 0; i < repeatTime.length - 1; i++) {
            command[commandIndex + 1] = HexUtil.intToByte(repeatTime[i] ? 1 : 0);
            commandIndex++;
        }
        // isSingle stays true only while every entry seen so far is false; once any day is true it
        // becomes false and stays false. Byte 12 is therefore 1 only when no day repeats.
        boolean isSingle = true;
        for (boolean dayOn : repeatTime) {
            if (isSingle == true && dayOn == false) {
                isSingle = true;
            } else {
                isSingle = false;
            }
        }
        command[12] = HexUtil.intToByte(isSingle ? 1 : 0);
        write(command);
    }

    /**
     * 拉取步数详情
     *
     * @param start          开始时间
     * @param end            结束时间
     * @param daysQueue
     */
    public synchronized void getStepDatas(String start, String end, Queue<Integer> daysQueue) {
        // Synchronized so a new sync cannot swap the window or the queue while another thread is
        // using them. A null or unparsable time, or any exception from the first request, yields a
        // StepDataRepEvent with null lists and 0.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
            startTimeStamp = simpleDateFormat.parse(start).getTime();
            endTimeStamp = simpleDateFormat.parse(end).getTime();
            // The caller's queue is kept by reference, and each later getStepData call polls it.
            this.daysList = daysQueue;
            finalMinite = 0;
            getStepData();
        } catch (Exception e) {
            e.printStackTrace();
            StepDataRepEvent stepDataRepEvent = new StepDataRepEvent(null, null, 0);
            BleAction.onNewEvent(stepDataRepEvent);
        }
    }

    //天数轮询机制，每次请求一天的数据
    private void getStepData() {
        // Takes the next day off the queue. Each value is sent as 0x10 followed by that day byte,
        // and the wristband answers with 0x10/0x11 detail frames or 0x90 FF. An empty queue means
        // every day has been answered, so the collected frames are processed.
        Integer days = daysList.poll();
        LogUtil.i("CommandWriter", "getStepData:" + days + "天");
        if (days == null) {
            try {
                // calStepData only starts a thread, so this catch sees failures to start it, not
                // errors in the calculation.
                calStepData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            byte[] ack = new byte[]{0x10, HexUtil.intToByte(days)};
            write(ack);
        }
    }

    /**
     * 清除数据
     */
    public void cleanData() {
        LogCollection.recordBLE("clean wristband data");
        // Starts with 0x0e like the update-mode frame, so its echo also reaches the 0x0e case in
        // read(), where it fails the full-frame match and is only logged.
        byte[] commandReset = {0x0e, 0x12, 0x34, 0x12, 0x34, 0x12, 0x34, 0x12, 0x34};
        write(commandReset);
    }

    /**
     * 写
     *
     * @param command
     */
    private void write(byte[] command) {
        // Every frame goes out as exactly 20 bytes, zero-padded after the command; a command
        // longer than 20 bytes would throw here.
        byte[] writeCommand = new byte[20];
        for (int i = 0; i < command.length; i++) {
            writeCommand[i] = command[i];
        }
        if (mILog != null) {
            mILog.writeLog("写->" + HexUtil.encodeHexStr(writeCommand));
        }

        LogUtil.i("luffy_test_ble", "w: " + HexUtil.encodeHexStr(writeCommand));

        JianyunUtil bleUtil = this.bleUtil.get();
        if (bleUtil != null) {
            bleUtil.write(writeCommand);
        }
    }

    /**
     * 读
     *
     * @param command
     */
    public void read(byte[] command) {
        // Defaults to the hex of the whole frame; the cases below replace it with a description
        // when they recognise the frame.
        String result = HexUtil.encodeHexStr(command);
        switch (command[0]) {
            // 0x90 followed by FF means the requested day has no detail data, so the day loop
            // moves on without waiting for a 23:45 frame.
            case (byte) 0x90:
                //详情信息无数据
                if (command[1] == (byte) 0xFF) {
                    result = "运动详情信息,无数据";
                    detailInfoNodata();
                }
                break;
            case (byte) 0x01:
                result = "写入当前时间返回成功";
                break;
            case (byte) 0x02:
                result = "写入用户个人信息返回成功";
                break;
            case (byte) 0x03:
                result = "获取当前运动信息返回:" + getSportsInfoResult(command[0], command);
                break;
            case (byte) 0x04:
                result = "震动信号发送成功";
                break;
            case (byte) 0x06:
                //手环查找手机(手环发送)
                deviceToPhone(command);
                break;
            case (byte) 0x08:
                LogUtil.i("test_luffy", "写入久坐提醒成功" + result);
                break;
            case (byte) 0x0B:
                result = "电量信息返回";
                getBatteryInfo(command); //获取电量
                break;
            case (byte) 0x0C:
                    /*设备信息返回*/
                result = "读取到手环信息";
                result += getDeviceInfo(command[0], command);
                break;
            // Step (0x10) and sleep (0x11) detail frames share one parser, which also decides when
            // to request the next day.
            case (byte) 0x10:
            case (byte) 0x11:
                 /*详情信息，步数详情和睡眠详情*/
                result = "运动/睡眠详情信息";
                result += getDetailInfo(command[0], command);
                break;
            case (byte) 0x12:
                //推送消息
                break;
            case (byte) 0X26:
                break;
            case (byte) 0x0e:
                //进入升级模式成功
                if (HexUtil.encodeHexStr(command).equals(HexUtil.encodeHexStr(enterUpdateModeBytes))) {
                    result = "手环已进入升级模式";
                    enterUpdateModeSuccess();
                }
                break;
            case (byte) 0x13:
                result = "跑步信息:" + getRunInfoResult(command[0], command);
                break;

            case (byte) 0x14:
                result = getHeart(command[0], command);
                break;

            case (byte) 0x1b:
                result = "免打扰设置成功";
                break;
            case (byte) 0x1e:
                getResultCode(command);
            default:
                break;
        }
        if (mILog != null) {
            mILog.writeLog(result);
        }
        LogUtil.i("CommandWriter", "command writer read " + result);
    }

    /**
     * 获取当前手环绑定的状态
     *
     * @param command
     */
    private void getResultCode(byte[] command) {

        // A second byte outside the four known codes leaves NONE, and the event is still posted
        // with it.
        SetMachineCodeResultCode resultCode = SetMachineCodeResultCode.NONE;

        switch (command[1]) {
            case (byte) 0x00:
                resultCode = SetMachineCodeResultCode.SetMachineCodeResultCodeSame;
                break;
            case (byte) 0x01:
                resultCode = SetMachineCodeResultCode.SetMachineCodeResultCodeConfirm;
                break;
            case (byte) 0xFF:
                resultCode = SetMachineCodeResultCode.SetMachineCodeResultCodeDiff;
                break;
            case (byte) 0xFE:
                resultCode = SetMachineCodeResultCode.SetMachineCodeResultCodeCancel;
                break;
        }
        On0X1EEvent on0X1EEvent = new On0X1EEvent(resultCode);
        BleAction.onNewEvent(on0X1EEvent);
    }

    /**
     * 手环进入升级模式
     */
    private void enterUpdateModeSuccess() {
        EnterUpdateModelResultEvent event = new EnterUpdateModelResultEvent();
        BleAction.onNewEvent(event);
    }

    /**
     * 读取电量
     */
    public void readBatteryInfo() {
        byte command = 0x0b;
        // The 0x0B reply is read by getBatteryInfo, which posts the battery percentage.
        byte[] commandget = new byte[]{command};

        write(commandget);

    }

    //每次获取一天的详情数据
    private String getDetailInfo(int type, byte[] command) {
        LogCollection.recordBLE("actually handle data : " + command);
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Bytes 1 to 4 hold the frame's start time in little-endian seconds. They are reversed for
        // bye2Long, then the eight hours that writeCurrentTime adds are subtracted.
        byte[] time = new byte[]{command[4], command[3], command[2], command[1]};
        long timel = HexUtil.bye2Long(time);
        timel = timel - 8 * 3600;
        //该条数据的时间点，精确到分钟
        String timedtail = format.format(new Date(timel * 1000));
        // Locked on the same monitor as the calStepData worker, so frames are never added while
        // that thread iterates or clears the list.
        synchronized (this) {
            bytesList.add(command);
        }
        result += "\r\n" + HexUtil.encodeHexStr(command);
        result += "\r\n" + timedtail;
        // Bytes 5 to 19 hold 15 one-byte values, one per minute from the frame's start; a frame
        // stamped 10:00 covers 10:00 to 10:14.
        if (type == 0x10) {
            int start=4;
            for (int i = 1; i <= 15; i++) {
                byte[] steps = new byte[]{command[start+i]};
                int step = HexUtil.getInt(steps, true);
                result += "\r\n" + " 第" + i + "分钟步数:" + step;
            }
        } else if (type == 0x11) {
            int start=4;
            for (int i = 1; i <= 15; i++) {
                byte[] quality = new byte[]{command[start+i]};
                int qua = HexUtil.getInt(quality, true);
                result += "\r\n" + " 第" + i + "分钟睡眠质量:" + qua;
            }
        }
        LogUtil.i("getDetailInfo", "result:" + result);

        //收到当天23:45的数据后获取下一天的数据
        if (timedtail.split(" ")[1].equals("23:45")) {
            getStepData();
        }
        return result;
    }


    /**
     * 步数或睡眠详情数据为空时调用
     */
    private void detailInfoNodata() {
        getStepData();  //获取下一天的数据
    }

    /**
     * 0x03 运动信息
     *
     * @param type
     * @param command
     * @return
     */
    private String getSportsInfoResult(int type, byte[] command) {
        // Layout: steps in bytes 5 to 8, distance in 9 to 12, calories in 13 to 16 and sleep
        // seconds in 17 to 19, each decoded by HexUtil.getInt(..., true). The values are posted as
        // a type-0 BleSyncRepEvent.
        String result = "";
        result += "\r\n当前手环计步总数:";
        //step
        byte[] step = new byte[]{command[5], command[6], command[7], command[8]};
        int stepl = HexUtil.getInt(step, true);
        result += "\r\n手环计步总数:" + stepl + "步";

        //distance
        byte[] distance = new byte[]{command[9], command[10], command[11], command[12]};
        int distancet = HexUtil.getInt(distance, true);
        result += "\r\n手环行走距离:" + distancet + "米";

        //cal
        byte[] cal = new byte[]{command[13], command[14], command[15], command[16]};
        int cals = HexUtil.getInt(cal, true);
        result += "\r\n卡路里消耗:" + cals + "大卡";

        //sleep
        byte[] sleep = new byte[]{command[17], command[18], command[19]};
        int sleepint = HexUtil.getInt(sleep, true);
        result += "\r\n睡眠时间:" + sleepint + "秒";


        BleSummaryData blEbean = new BleSummaryData();
        blEbean.setStep(stepl);
        blEbean.setDistance(distancet);
        blEbean.setCal(cals);
        blEbean.setSleep(sleepint);
        List<BleSummaryData> blEbeanList = new ArrayList<>();
        blEbeanList.add(blEbean);
        BleSyncRepEvent event = new BleSyncRepEvent(0);
        event.setType0Data(blEbeanList);
        BleAction.onNewEvent(event);

        JSONObject wristBandData = new JSONObject();
        try {
            wristBandData.put("steps", stepl);
            wristBandData.put("distance", distancet);
            wristBandData.put("calories", cals);
            wristBandData.put("sleepTime", sleepint);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 0x14 心率
     *
     * @param type
     * @param bytes
     * @return
     */
    private String getHeart(int type, byte[] bytes) {
        // The heart rate is the single byte at index 5 and is posted as a type-2 BleSyncRepEvent.
        String result = "";
        result += "\r\n心率刷新:";
        byte[] hearts = new byte[]{bytes[5]};
        int heart = HexUtil.getInt(hearts, true);
        result += "\r\n" + heart + "次/分钟";
        BLEHeartDataBean bleHeartDataBean = new BLEHeartDataBean(heart);
        BleSyncRepEvent event = new BleSyncRepEvent(2);
        event.setType2Data(bleHeartDataBean);
        BleAction.onNewEvent(event);

        JSONObject heartData = new JSONObject();
        try {
            heartData.put("heart", heart);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result;
    }

    //0x0C 获取设备信息

    /**
     * @param type
     * @param bytes
     * @return
     */
    private String getDeviceInfo(int type, byte[] bytes) {
        // The firmware version comes from bytes 1 and 2 and the model from bytes 9 to 12; both are
        // posted as a type-3 BleSyncRepEvent.
        StringBuffer sb = new StringBuffer();
        byte[] versions = new byte[]{bytes[1], bytes[2]};
        int version = HexUtil.getInt(versions, true);
        sb.append("\r\n固件版本号:" + version);
        byte[] models = new byte[]{bytes[9], bytes[10], bytes[11], bytes[12]};
        int model = HexUtil.getInt(models, true);
        sb.append("\r\n设备型号:" + model);
        BLEDeviceInfoBean bleDeviceInfoBean = new BLEDeviceInfoBean(version, model);
        BleSyncRepEvent event = new BleSyncRepEvent(3);
        event.setType3Data(bleDeviceInfoBean);
        BleAction.onNewEvent(event);
        Log.i(JianyunUtil.class.getSimpleName(), "EventBus.getDefault().post(" + event + ");");

        return sb.toString();
    }


    /**
     * 0x0B 电量信息
     */
    private void
    getBatteryInfo(byte[] bs) {
        // Byte 1 of the 0x0B reply is reported as the battery percentage.
        byte[] battery = new byte[]{bs[1]};
        int result = HexUtil.getInt(battery, true);
        BleBatteryInfoEvent event = new BleBatteryInfoEvent();
        event.setBatteryPercent(result);
        BleAction.onNewEvent(event);
    }


    /**
     * 0x06 设备发送给手机的消息
     *
     * @param bs
     */
    private void deviceToPhone(byte[] bs) {
        // Press counting: the first frame, or one more than 5 s after the previous one, sets count
        // to 1. The next two frames within 5 s raise it to 2 and 3. The fourth, and each later
        // frame within 5 s of the one before, vibrates for one second and plays the notification
        // sound. lastTimestamp starts at 0, so the first frame always resets count.
        if (bs[1] == 0x01) {
            //手环查找手机(手环发送)
            if (System.currentTimeMillis() - lastTimestamp <= 5000 && count >= 3) {
                if (vibrator == null) {
                    vibrator = (Vibrator) JianyunUtil.getApp().getSystemService(JianyunUtil.getApp().VIBRATOR_SERVICE);
                }
                vibrator.vibrate(1000);

                try {
                    // A player that is already playing is left alone, so repeated presses do not
                    // restart the sound. A finished player is stopped and prepared again before
                    // start().
                    if (player == null) {
                        player = new MediaPlayer();
                        player.setDataSource(JianyunUtil.getApp(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                        player.prepare();
                        player.start();
                    } else if (!player.isPlaying()) {
                        player.stop();
                        player.prepare();
                        player.start();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (System.currentTimeMillis() - lastTimestamp <= 5000 && count < 3) {
                count++;
            } else {
                count = 1;
            }
            // Updated on every 0x06/0x01 frame, so the 5 s window runs between consecutive
            // presses, not from the first one.
            lastTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * 0x13 跑步信息
     *
     * @param type
     * @param command
     * @return
     */
    private String getRunInfoResult(int type, byte[] command) {
        // Run step count in bytes 5 to 8 and run time in seconds in bytes 9 to 12; both are posted
        // as a type-1 BleSyncRepEvent.
        String result = "";
        byte[] runcount = new byte[]{command[5], command[6], command[7], command[8]};
        int runCount = HexUtil.getInt(runcount, true);
        result += "\r\n当前跑步总数" + runCount + "步";

        byte[] runtime = new byte[]{command[9], command[10], command[11], command[12]};
        int runTime = HexUtil.getInt(runtime, true);
        result += "\r\n当前运动总时间" + runTime + "秒";


        BLERunDataBean bleRunDataBean = new BLERunDataBean(runCount, runTime);

        List<BLERunDataBean> blEbeanList = new ArrayList<>();
        blEbeanList.add(bleRunDataBean);
        BleSyncRepEvent event = new BleSyncRepEvent(1);
        event.setType1Data(blEbeanList);
        BleAction.onNewEvent(event);

        JSONObject runDatas = new JSONObject();
        try {
            runDatas.put("runCount", runCount);
            runDatas.put("runTime", runTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Carries the step and sleep lists from the calStepData worker to stepCallbackHandler in one
     * Message.obj.
     */
    private class DatasBean {
        private List<UserDataReq> stepReqList;
        private List<SleepDataReq> sleepReqList;

        public DatasBean(List<UserDataReq> stepReqList, List<SleepDataReq> sleepReqList) {
            this.stepReqList = stepReqList;
            this.sleepReqList = sleepReqList;
        }

        public List<UserDataReq> getStepReqList() {
            return stepReqList;
        }

        public List<SleepDataReq> getSleepReqList() {
            return sleepReqList;
        }

    }

    /**
     * simpleDateFormat and dayFormater are used from calSleepBytes, which runs inside
     * calStepData's synchronized block.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dayFormater = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat HHmmFormat = new SimpleDateFormat("HH:mm");


    /**
     * 0x10 0x11 计算所有详情数据
     */
    private void calStepData() {
        // A new thread per call; all of its work holds the CommandWriter monitor, so
        // getDetailInfo's additions and getStepDatas block until it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (CommandWriter.this) {
                    List<UserDataReq> stepReqList = new ArrayList<>();  //步数详情
                    List<SleepDataReq> sleepReqList = new ArrayList<>();  //睡眠详情

                    DatasBean datasBean = new DatasBean(stepReqList, sleepReqList);

                    LogUtil.i("CommandWriter", "calStepData()-->bytesList.size():" + bytesList.size() + ", isCalIng:" + isCalIng);
                    // With no frames collected, the sync flag is cleared and empty lists are still
                    // posted, so listeners always get an answer.
                    if (isCalIng) {
                        return;
                    } else if (bytesList.size() == 0) {
                        //没有天数数据就直接返回结果
                        BleAction.setDataSyncing(false);
                        LogCollection.recordBLE("calstepdata setDataSyncing false");
                        stepCallbackHandler.obtainMessage(0, datasBean).sendToTarget();
                        return;
                    }
                    isCalIng = true;

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat detailFormat = new SimpleDateFormat("yyyyMMddHHmm");
                    String lastDay = "";
                    long finallyTime = 0;


                    UserDataReq userDataReq = null;
                    Map<Long, byte[]> sleepBytesMap = new TreeMap<>();

                    try {
                        int beforeSize = bytesList.size();
                        // Collapses repeated frames with CommonUtil.removeDuplicateBytes; the
                        // sizes before and after are compared only for the log.
                        CommonUtil.removeDuplicateBytes(bytesList);
                        int disSize = bytesList.size();
                        for (byte[] temp : bytesList) {
                            LogUtil.i("CommandWriter", HexUtil.encodeHexStr(temp));
                         }

                         if (beforeSize != disSize) {
                            LogUtil.i("CommandWriter", "本次步数详情去重操作生效,beforeCount:" + beforeSize + ", afterCount:" + disSize);
                        }

                        // A new UserDataReq starts whenever a frame's day differs from the
                        // previous frame's, so grouping depends on the order of bytesList. A day
                        // split across the list yields two entries. A day that has only sleep
                        // frames still gets an empty step entry.
                        for (byte[] bytes : bytesList) {
                            byte[] time = new byte[]{bytes[4], bytes[3], bytes[2], bytes[1]};
                            long timel = HexUtil.bye2Long(time);
                            long timeTemp = (timel - 8 * 3600) * 1000;
                            //该条数据的时间点，精确到分钟
                            Date dataTime = new Date(timeTemp);
                            String currentDay = simpleDateFormat.format(dataTime);
                            if (!lastDay.equals(currentDay)) {
                                userDataReq = new UserDataReq();
                                userDataReq.setDay(currentDay);
                                userDataReq.setSource(1);
                                userDataReq.setPoints(new ArrayList<PointsBean>());
                                stepReqList.add(userDataReq);
                                lastDay = currentDay;
                            }
                            // Sleep frames are set aside, keyed by millisecond start time; the
                            // TreeMap sorts them by time, and a second frame with the same time
                            // replaces the first.
                            if (bytes[0] == 0x11) {
                                sleepBytesMap.put(timeTemp, bytes);
                                continue;
                            }
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(dataTime);
                            int start = 4;
                            // Walks the frame's 15 minutes. The calendar advances in every branch,
                            // so each byte stays paired with its own minute. Minutes outside
                            // [startTimeStamp, endTimeStamp] and minutes with zero steps add no
                            // point.
                            for (int i = 1; i <= 15; i++) {
                                String timeOption = detailFormat.format(new Date(calendar.getTimeInMillis()));

                                if (calendar.getTimeInMillis() < startTimeStamp || calendar.getTimeInMillis() > endTimeStamp) {
                                    calendar.add(Calendar.MINUTE, 1);
                                    continue;
                                }

                                byte[] steps = new byte[]{bytes[start + i]};
                                int step = HexUtil.getInt(steps, true);

                                if (step == 0) {
                                    calendar.add(Calendar.MINUTE, 1);
                                    continue;
                                }

                                PointsBean pointsBean = new PointsBean();
                                //更新本次传过去的扩展字段
                                if (calendar.getTimeInMillis() > finallyTime) {
                                    finallyTime = calendar.getTimeInMillis();
                                    finalMinite = Long.parseLong(timeOption);
                                }

                                // For example, 12 steps in a minute add a point with that minute
                                // as a yyyyMMddHHmm long and raise the day's total_steps by 12.
                                pointsBean.setMinute(Long.parseLong(timeOption));
                                pointsBean.setSteps(step);
                                userDataReq.getPoints().add(pointsBean);
                                userDataReq.setTotal_steps(userDataReq.getTotal_steps() + pointsBean.getSteps());
                                calendar.add(Calendar.MINUTE, 1);
                            }
                        }
                    } catch (ConcurrentModificationException e) {
                        e.printStackTrace();
                    }


                    sleepReqList.addAll(calSleepBytes(sleepBytesMap));


                    // Cleared so the next sync starts empty. isCalIng is reset before the post so
                    // a later call is not rejected.
                    bytesList.clear();
                    LogUtil.i("CommandWriter", "数据获取完成,执行BleAction.setDataSyncing(false);");
                    BleAction.setDataSyncing(false);

                    isCalIng = false;
                    stepCallbackHandler.obtainMessage(0, datasBean).sendToTarget();
                }
            }
        }).start();

    }

    /**
     * Builds one SleepDataReq per day. Each frame adds 15 points with epoch-second timestamps one
     * minute apart. The sleep window from BleAction is stored as unpadded "h:m" text, so 7 and 5
     * give "7:5".
     */
    private List<SleepDataReq> calSleepBytes(Map<Long, byte[]> byteMap) {
        List<SleepDataReq> datas = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        BLESleepTimeBean bleSleepTimeBean = BleAction.getBLESleepTime();
        int sh = bleSleepTimeBean.getStartH();
        int sM = bleSleepTimeBean.getStartM();
        int eh = bleSleepTimeBean.getEndH();
        int eM = bleSleepTimeBean.getEndM();
        Map<String, SleepDataReq> daysDatas = new TreeMap<>();
        for (Map.Entry<Long, byte[]> longEntry : byteMap.entrySet()) {
            byte[] bytes = longEntry.getValue();
            long timel = HexUtil.bye2Long(new byte[]{bytes[4], bytes[3], bytes[2], bytes[1]});
            long timeTemp = (timel - 8 * 3600) * 1000;
            //该条数据的时间点，精确到分钟
            calendar.setTimeInMillis(timeTemp);
            String currentDay = dayFormater.format(calendar.getTimeInMillis());
            if (!daysDatas.containsKey(currentDay)) {
                daysDatas.put(currentDay, new SleepDataReq(currentDay, new ArrayList<SleepDataPointBean>(), sh + ":" + sM, eh + ":" + eM));
            }

            int start = 4;
            for (int i = 1; i <= 15; i++) {
                byte[] sleepLevels = new byte[]{longEntry.getValue()[start + i]};
                int sleepLevel = HexUtil.getInt(sleepLevels, true);
                SleepDataPointBean sleepDataPointBean = new SleepDataPointBean(sleepLevel, calendar.getTimeInMillis() / 1000);
                daysDatas.get(currentDay).getPoints().add(sleepDataPointBean);
                calendar.add(Calendar.MINUTE, 1);
            }
        }

        // ble_bind_time is read as a yyyy-MM-dd day. From it the previous day and that day's
        // 18:00:00, in epoch seconds, are derived. An empty value leaves every day unfiltered.
        // This local lastTimestamp shadows the field that deviceToPhone uses.
        String bind_time = PreferenceAction.getPreference().getString("ble_bind_time");
        String bind_yesterday = "";
        long lastTimestamp = 0;
        try {
            if (!CommonUtil.isEmpty(bind_time)) {
                calendar.setTime(dayFormater.parse(bind_time));
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                bind_yesterday = dayFormater.format(calendar.getTime());
                try {
                    lastTimestamp = simpleDateFormat.parse(bind_yesterday + " 18:00:00").getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Day keys sort ascending in the TreeMap, so the result is in date order.
        for (Map.Entry<String, SleepDataReq> datas_time : daysDatas.entrySet()) {
            SleepDataReq sleepDataReq = datas_time.getValue();
            if (!CommonUtil.isEmpty(bind_time)) {

                // If the bind day is D, the whole of D is skipped, and on D−1 only points stamped
                // at or before 18:00 are kept.
                if (sleepDataReq.getCurday().equals(bind_time)) {
                    continue;
                }

                if (sleepDataReq.getCurday().equals(bind_yesterday)) {
                    Iterator<SleepDataPointBean> pointBeanIterator = sleepDataReq.getPoints().iterator();
                    while (pointBeanIterator.hasNext()) {
                        SleepDataPointBean pointBean = pointBeanIterator.next();
                        if (pointBean.getTimestamp() > lastTimestamp) {
                            pointBeanIterator.remove();
                        }
                    }
                }
            }

            datas.add(datas_time.getValue());
        }
        return datas;
    }
}
