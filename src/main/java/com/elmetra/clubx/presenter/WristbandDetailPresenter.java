/*
 * Drives a wristband detail screen that shows sleep and heart-rate data for the timeline date at
 * index, at one of three levels chosen by type: 0 for a day, 1 for a week, 2 for a month.
 * updateData picks the path. Day views first fetch or reuse per-day detail points, trim and sort
 * them, then go on to the summary request; week and month views go straight to the summary
 * request. Each network callback moves its work to a private HandlerThread through workerH, and
 * every view update is posted back through the supplied uiH. Fetched records are kept in LruCaches
 * keyed by day string, and summary ranges are rebuilt from those caches day by day rather than
 * read from one response alone.
 */
package com.elmetra.clubx.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.elmetra.clubx.adapter.TimelineWheelAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.BLESleepTimeBean;
import com.elmetra.clubx.base.entity.HeartDataSummary;
import com.elmetra.clubx.base.entity.HeartItemPayload;
import com.elmetra.clubx.base.entity.SleepDataDetail;
import com.elmetra.clubx.base.entity.SleepDataSummary;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserDataModle;
import com.elmetra.clubx.base.rep.HeartDataRep;
import com.elmetra.clubx.base.rep.HeartDataSummaryRep;
import com.elmetra.clubx.base.rep.SleepDataSummaryRep;
import com.elmetra.clubx.base.req.SleepDataPointBean;
import com.elmetra.clubx.base.req.SleepDataReq;
import com.elmetra.clubx.base.req.UploadHeartDataPayload;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.presenter.iview.IWristbandDetailView;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WristbandDetailPresenter extends BasePresenter {

    private IWristbandDetailView view;
    private HandlerThread workerThread;
    /**
     * Runs the cache updates, filtering and range walks that follow network callbacks, so they
     * stay off the thread that delivers the callback.
     */
    private Handler workerH;
    /**
     * Handler supplied by the caller; every view.update* call in this class is posted through it.
     */
    private Handler uiH;

    /**
     * The model field is already built when this body runs, because field initializers execute
     * before the constructor body wherever they appear in the class. The worker thread starts here
     * and lives until release().
     */
    public WristbandDetailPresenter(IWristbandDetailView view, LifecycleTransformer lt, Handler uiH) {
        model.setLifecycleTransformer(lt);
        this.view = view;
        workerThread = new HandlerThread("worker");
        workerThread.start();
        workerH = new Handler(workerThread.getLooper());
        this.uiH = uiH;
    }

    /**
     * Ends the worker thread when the screen goes; work still queued on it is dropped.
     */
    public void release() {
        workerThread.quit();
    }

    private UserDataModle model = new UserDataModle();

    /**
     * Per-day sleep detail records keyed by their curday string, at most 20 entries. Lookups use
     * yyyy-MM-dd strings, so a hit needs the server's curday in that same form.
     */
    private LruCache<String, SleepDataReq> lruDetails = new LruCache<>(20);
    private LruCache<String, SleepDataReq> lruPreDetails = new LruCache<>(20);
    /**
     * Per-day sleep summaries shared by all summary requests, at most 62 entries. Because range
     * walks read from here, days cached by earlier requests also count toward later totals.
     */
    private LruCache<String, SleepDataSummary> lruSummaries = new LruCache<>(62);

    /**
     * Per-day heart detail records keyed by curday, filled by getHeartDetailData and read on its
     * next call for the same day.
     */
    private LruCache<String, UploadHeartDataPayload> lruHeartDetails = new LruCache<>(20);
    /**
     * Per-day heart summaries that getHeartDataSummary walks day by day to build the chart list
     * and the value range.
     */
    private LruCache<String, HeartDataSummary> lruHeartSummaries = new LruCache<>(62);

    /**
     * Requests sleep summaries for two adjacent periods around the indexed date and shows the
     * result. detail, detailBegin and detailEnd come from filterSleepData for day views; they are
     * null and 0 for week and month. Both success and failure end in handleSleepData, so the
     * summary UI is always refreshed once the request completes.
     */
    public void getSleepDataSummary(final int index, final int type, final List<SleepDataPointBean> detail, final long detailBegin, final long detailEnd) {

        final TimelineWheelAdapter adapter = view.getTimelineAdapter();
        // An index past the end of the adapter's list returns without any UI update; a negative
        // index is not checked here.
        if (index > adapter.getData().size() - 1) {
            return;
        }
        final Date date = adapter.getData().get(index);
        final Calendar begin = Calendar.getInstance();
        begin.setTime(date);

        final Calendar end = Calendar.getInstance();
        end.setTime(date);
        final Calendar beginMonthEnd = Calendar.getInstance();
        final Calendar endMonthBegin = Calendar.getInstance();
        // begin through beginMonthEnd becomes the previous period and endMonthBegin through end
        // becomes the current one; handleSleepData totals the first and charts the second.
        switch (type) {
            // Day: the previous period is the single day before the date, and the current period
            // is the date itself.
            case 0:
                begin.add(Calendar.DAY_OF_YEAR, -1);
                beginMonthEnd.setTime(begin.getTime());

                endMonthBegin.setTime(end.getTime());
                break;
            // Week: in a locale whose week starts on Monday, a Wednesday date gives the previous
            // week's Monday to Sunday and the current week's Monday to Sunday.
            case 1:
                begin.add(Calendar.WEEK_OF_YEAR, -1);
                begin.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                beginMonthEnd.setTime(begin.getTime());
                beginMonthEnd.add(Calendar.DAY_OF_YEAR, 6);

                end.add(Calendar.WEEK_OF_YEAR, 1);
                end.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                end.add(Calendar.DAY_OF_YEAR, -1);
                endMonthBegin.setTime(end.getTime());
                endMonthBegin.add(Calendar.DAY_OF_YEAR, -6);
                break;
            // Month: begin is the 1st of the previous month and beginMonthEnd is one month later
            // minus a day, its last day; end steps to the next month's 1st and back a day, the
            // current month's last day.
            case 2:
                begin.add(Calendar.MONTH, -1);
                begin.set(Calendar.DAY_OF_MONTH, 1);
                beginMonthEnd.setTime(begin.getTime());
                beginMonthEnd.add(Calendar.MONTH, 1);
                beginMonthEnd.add(Calendar.DAY_OF_YEAR, -1);

                end.add(Calendar.MONTH, 1);
                end.set(Calendar.DAY_OF_MONTH, 1);
                end.add(Calendar.DAY_OF_YEAR, -1);
                endMonthBegin.setTime(end.getTime());
                endMonthBegin.set(Calendar.DAY_OF_MONTH, 1);
                break;
        }

        // One request covers both periods, from begin to end, as yyyy-MM-dd strings in the
        // device's default time zone.
        model.getSleepDataSummary(UserAction.getInstance().getUserId(), new SimpleDateFormat("yyyy-MM-dd").format(begin.getTime()),
                new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), new DataCallback<SleepDataSummaryRep>() {
                    @Override
                    public void onSuccess(final SleepDataSummaryRep rep) {
                        LogUtil.i("wlk", "onSuccess " + (null == rep));
                        super.onSuccess(rep);
                        workerH.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Day views with points show them directly. Otherwise
                                    // updateCurrentDay fills in an empty chart window, but only
                                    // when the date is today.
                                    if (detail != null && !detail.isEmpty()) {
                                        uiH.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.updateDetailUI(detail, detailBegin, detailEnd);
                                            }
                                        });
                                    } else {
                                        updateCurrentDay(date);
                                    }
                                    LogUtil.i("wlk", "onsuccess handleSleepData ");
                                    // handleSleepData mutates these four calendars. That is
                                    // harmless only because each call of this method builds fresh
                                    // ones.
                                    handleSleepData(begin, beginMonthEnd, endMonthBegin, end, rep);
                                } catch (Exception e) {
                                    LogUtil.w("wlk", "", e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                        super.onFailure(error);
                        LogUtil.w("wlk", "onFailure " + error);
                        workerH.post(new Runnable() {
                            @Override
                            public void run() {
                                if (detail != null && !detail.isEmpty()) {
                                    uiH.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.updateDetailUI(detail, detailBegin, detailEnd);
                                        }
                                    });
                                } else {
                                    updateCurrentDay(date);
                                }
                                LogUtil.i("wlk", "onfail handleSleepData ");
                                // A null rep selects the branch that charts every day of the
                                // current period as empty.
                                handleSleepData(begin, beginMonthEnd, endMonthBegin, end, null);
                            }
                        });
                    }
                });
    }

    /**
     * Posts an empty detail chart framed by the band's current sleep window, but only when target
     * falls on today's local date. Example: start 22:30 and end 07:00 gives today 22:30, which is
     * later than 07:00, so the window runs from yesterday 22:30 to today 07:00.
     */
    private void updateCurrentDay(Date target) {
        if (TextUtils.equals(new SimpleDateFormat("yyyyMMdd").format(target), new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
            final BLESleepTimeBean bleSleepTimeBean = BleAction.getBLESleepTime();
            final Calendar calendar = Calendar.getInstance();
            // The calendar keeps today's date and the current seconds. Only the hour and minute
            // come from the band; a start later than the end is placed on the previous day.
            calendar.set(Calendar.HOUR_OF_DAY, bleSleepTimeBean.getEndH());
            calendar.set(Calendar.MINUTE, bleSleepTimeBean.getEndM());
            final long end = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, bleSleepTimeBean.getStartH());
            calendar.set(Calendar.MINUTE, bleSleepTimeBean.getStartM());
            if (calendar.getTimeInMillis() > end) {
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            }
            final long begin = calendar.getTimeInMillis();
            uiH.post(new Runnable() {
                @Override
                public void run() {
                    view.updateDetailUI(new ArrayList<SleepDataPointBean>(), begin, end);
                }
            });

        }
    }

    /**
     * Loads sleep detail for the indexed day and the day before, because a night that crosses
     * midnight starts on the previous day. Every branch ends in filterSleepData on the worker
     * thread, which then chains into getSleepDataSummary.
     */
    public void getSleepDetailData(final int index, final int type) {

        final TimelineWheelAdapter adapter = view.getTimelineAdapter();

        // There is no bounds check here, so an index outside the adapter's list throws on the
        // calling thread.
        final Date indexDay = adapter.getData().get(index);
        // The previous day is taken as exactly 24 hours earlier in milliseconds, then formatted as
        // a local yyyy-MM-dd string.
        final Date preDay = new Date(indexDay.getTime() - 3600000l * 24);

        final String indexYMD = new SimpleDateFormat("yyyy-MM-dd").format(indexDay);
        final String preYMD = new SimpleDateFormat("yyyy-MM-dd").format(preDay);
        final SleepDataReq preData = lruPreDetails.get(preYMD);
        final SleepDataReq indexData = lruDetails.get(indexYMD);
        // Only when both days are already cached is the network skipped; the filtering is still
        // posted to the worker thread.
        if (preData != null && indexData != null) {
            workerH.post(new Runnable() {
                @Override
                public void run() {
                    filterSleepData(preData, indexData, indexYMD, indexDay, index, type);
                }
            });
        } else {
            // Fetches the two-day range preYMD..indexYMD in one request and caches every returned
            // day before reading the two needed ones back.
            model.getSleepData(UserAction.getInstance().getUserId(), preYMD, indexYMD, new DataCallback<SleepDataDetail>() {
                                   @Override
                                   public void onSuccess(final SleepDataDetail data) {
                                       super.onSuccess(data);
                                       workerH.post(new Runnable() {
                                           @Override
                                           public void run() {
                                               try {
                                                   if (data != null && data.getDetails() != null) {
                                                       List<SleepDataReq> sleepDataReqList = new ArrayList<>();
                                                       for (SleepDataReq sleepDataReq : data.getDetails()) {
                                                           lruDetails.put(sleepDataReq.getCurday(), sleepDataReq);
                                                       }
                                                       SleepDataReq preData = lruDetails.get(preYMD);
                                                       SleepDataReq indexData = lruDetails.get(indexYMD);
                                                       filterSleepData(preData, indexData, indexYMD, indexDay, index, type);
                                                   } else {
                                                       // A missing response still calls filterSleepData, so
                                                       // the summary request and UI update still happen,
                                                       // just without detail points.
                                                       filterSleepData(null, null, indexYMD, indexDay, index, type);
                                                   }
                                               } catch (Exception e) {
                                                   LogUtil.w("wlk", "", e);
                                                   filterSleepData(null, null, indexYMD, indexDay, index, type);
                                               }
                                           }
                                       });
                                   }

                                   @Override
                                   public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                       workerH.post(new Runnable() {
                                           @Override
                                           public void run() {
                                               // Failure takes the same no-data path as an empty
                                               // response, so the screen still refreshes.
                                               filterSleepData(null, null, indexYMD, indexDay, index, type);
                                           }
                                       });
                                   }
                               }

            );
        }

    }

    /**
     * Orders heart points by ascending timestamp and puts null entries last; equal timestamps
     * compare as 0.
     */
    Comparator<HeartItemPayload> heartDetailComparator = new Comparator<HeartItemPayload>() {
        @Override
        public int compare(HeartItemPayload o1, HeartItemPayload o2) {
            int ret = 0;
            if (o1 == o2) ret = 0;
            else if (o1 == null) ret = 1;
            else if (o2 == null) ret = -1;
            else if (o1.getTimestamp() < o2.getTimestamp()) ret = -1;
            else if (o1.getTimestamp() > o2.getTimestamp()) ret = 1;
            return ret;
        }
    };
    /**
     * Same ordering as heartDetailComparator, for sleep points.
     */
    Comparator<SleepDataPointBean> sleepDetailComparator = new Comparator<SleepDataPointBean>() {
        @Override
        public int compare(SleepDataPointBean o1, SleepDataPointBean o2) {
            int ret = 0;
            if (o1 == o2) ret = 0;
            else if (o1 == null) ret = 1;
            else if (o2 == null) ret = -1;
            else if (o1.getTimestamp() < o2.getTimestamp()) ret = -1;
            else if (o1.getTimestamp() > o2.getTimestamp()) ret = 1;
            return ret;
        }
    };

    /**
     * Merges the two days' points into the sleep window and hands them to getSleepDataSummary
     * along with the window's start and end. The point lists of preData and indexData are trimmed
     * in place through their iterators.
     */
    private void filterSleepData(SleepDataReq preData, SleepDataReq indexData, String indexYMD, Date indexDay, int index, int type) {
        List<SleepDataPointBean> detail = new ArrayList<>();
        try {
            boolean isToday = TextUtils.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), indexYMD);

            int bleSH = 0;
            int bleSM = 0;
            int bleEH = 0;
            int bleEM = 0;
            boolean read = false;
            // Server times are parsed as hour and minute split on ':'. The end time is parsed
            // whenever the start time is present.
            if (indexData != null && !StringUtil.isEmpty(indexData.getStart_time())) {
                bleSH = Integer.parseInt(indexData.getStart_time().split(":")[0]);
                bleSM = Integer.parseInt(indexData.getStart_time().split(":")[1]);
                bleEH = Integer.parseInt(indexData.getEnd_time().split(":")[0]);
                bleEM = Integer.parseInt(indexData.getEnd_time().split(":")[1]);
                read = true;
            }
            // Today always uses the band's live sleep setting, even if the server sent times;
            // other days fall back to it only when no server times exist.
            if (!read || isToday) {
                BLESleepTimeBean bleSleepTimeBean = BleAction.getBLESleepTime();
                bleSH = bleSleepTimeBean.getStartH();
                bleSM = bleSleepTimeBean.getStartM();
                bleEH = bleSleepTimeBean.getEndH();
                bleEM = bleSleepTimeBean.getEndM();
            }

            // sleep window crosses midnight: keep the previous day's points from the start time on
            if ((bleSH > bleEH || (bleSH == bleEH && bleSM > bleEM)) && preData != null) {
                Iterator<SleepDataPointBean> iterator = preData.getPoints().iterator();
                Calendar c = Calendar.getInstance();
                while (iterator.hasNext()) {
                    SleepDataPointBean sleepDataPointBean = iterator.next();
                    c.setTime(new Date(sleepDataPointBean.getTimestamp() * 1000L));
                    int h = c.get(Calendar.HOUR_OF_DAY);
                    int m = c.get(Calendar.MINUTE);
                    // Compares only hour and minute. With a 22:00 start, a previous-day point at
                    // 21:59 is dropped and one at 22:00 is kept.
                    if (h < bleSH || (h == bleSH && m < bleSM)) {
                        iterator.remove();
                    }
                }
                detail.addAll(preData.getPoints());
            }

            // keep the day's points up to the end time
            if (indexData != null) {
                Iterator<SleepDataPointBean> iterator = indexData.getPoints().iterator();
                Calendar c = Calendar.getInstance();
                while (iterator.hasNext()) {
                    SleepDataPointBean sleepDataPointBean = iterator.next();
                    c.setTime(new Date(sleepDataPointBean.getTimestamp() * 1000L));
                    int h = c.get(Calendar.HOUR_OF_DAY);
                    int m = c.get(Calendar.MINUTE);
                    // Only the end bound is applied to the indexed day's points. With a 07:00 end,
                    // 07:00:59 is kept and 07:01 is dropped. When the window does not cross
                    // midnight, points before the start are not removed here.
                    if (h > bleEH || (h == bleEH && m > bleEM)) {
                        iterator.remove();
                    }
                }
                detail.addAll(indexData.getPoints());
            }

            SimpleDateFormat timeFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dayFormater = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            // The returned array's first two values are used as the window's start and end for the
            // detail chart.
            long[] startEnd = CommonUtil.calStartEndTimestamp(c, timeFormater, dayFormater, indexDay.getTime(), bleSH, bleSM, bleEH, bleEM);

            // Sorting after the merge puts previous-evening points ahead of the morning's,
            // whatever order the server returned.
            Collections.sort(detail, sleepDetailComparator);
            getSleepDataSummary(index, type, detail, startEnd[0], startEnd[1]);
        } catch (Exception e) {
            // On any parse or processing failure, the points gathered so far are still shown, with
            // 0 and 0 as window bounds.
            getSleepDataSummary(index, type, detail, 0, 0);
            LogUtil.w("wlk", "", e);
        }
    }

    /**
     * Totals the previous period, charts each day of the current period with its min and max, and
     * posts both to updateSummaryUI. beginBottom is the previous period's last day and endTop is
     * the current period's first day.
     */
    private void handleSleepData(Calendar begin, Calendar beginBottom, Calendar endTop, Calendar end, final SleepDataSummaryRep rep) {
        if (rep != null && rep.getDatas() != null && !rep.getDatas().isEmpty()) {
            // Sentinels in a long that any real day replaces; if no day of the current period is
            // found, they are turned into -1 below.
            long min = Integer.MAX_VALUE;
            long max = Integer.MIN_VALUE;
            LogUtil.i("wlk", "handleSleepData while not nul;");
            final List<SleepDataSummary> indexSummary = new ArrayList<>();
            for (SleepDataSummary summary : rep.getDatas()) {
                // The whole response goes into the cache first, so the walks below read from the
                // cache and also see days stored by earlier requests.
                lruSummaries.put(summary.getCurday(), summary);
            }
            int monthCount = 0;
            long monthDurationTotal = 0;
            long monthDepthDurationTotal = 0;
            // Both ends of each walk are set to the same 00:00:00.001, so the <= comparison
            // includes the last day, and stepping by DATE lands on each local day.
            begin.set(Calendar.HOUR_OF_DAY, 0);
            begin.set(Calendar.MINUTE, 0);
            begin.set(Calendar.SECOND, 0);
            begin.set(Calendar.MILLISECOND, 1);
            beginBottom.set(Calendar.HOUR_OF_DAY, 0);
            beginBottom.set(Calendar.MINUTE, 0);
            beginBottom.set(Calendar.SECOND, 0);
            beginBottom.set(Calendar.MILLISECOND, 1);
            // Previous period: counts days with data and sums total and deep sleep. Missing days
            // add nothing.
            while (begin.getTimeInMillis() <= beginBottom.getTimeInMillis()) {
                SleepDataSummary target = lruSummaries.get(new SimpleDateFormat("yyyy-MM-dd").format(begin.getTime()));
                if (target != null) {
                    monthCount++;
                    monthDurationTotal += target.getTotal();
                    monthDepthDurationTotal += target.getDeep_sleep();
                }
                begin.add(Calendar.DATE, 1);
            }
            int weekCount = 0;
            long weekDurationTotal = 0;
            long weekDepthDurationTotal = 0;
            endTop.set(Calendar.HOUR_OF_DAY, 0);
            endTop.set(Calendar.MINUTE, 0);
            endTop.set(Calendar.SECOND, 0);
            endTop.set(Calendar.MILLISECOND, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 1);

            // Current period: one entry per day in order, with totals and the min and max of deep
            // plus light sleep over days that have data.
            while (endTop.getTimeInMillis() <= end.getTimeInMillis()) {
                SleepDataSummary target = lruSummaries.get(new SimpleDateFormat("yyyy-MM-dd").format(endTop.getTime()));
                if (target != null) {
                    // The range uses deep plus light sleep, not getTotal(); the totals use
                    // getTotal().
                    long t = target.getDeep_sleep() + target.getLight_sleep();
                    weekCount++;
                    weekDepthDurationTotal += target.getDeep_sleep();
                    weekDurationTotal += target.getTotal();
                    if (t > max) {
                        max = t;
                    }
                    if (t < min) {
                        min = t;
                    }
                    indexSummary.add(target);
                } else {
                    // A placeholder with zero sleep keeps one chart entry per calendar day, even
                    // when a day has no data.
                    SleepDataSummary empty = new SleepDataSummary();
                    empty.setCurday(new SimpleDateFormat("yyyy-MM-dd").format(endTop.getTime()));
                    empty.setDeep_sleep(0);
                    empty.setLight_sleep(0);
                    indexSummary.add(empty);
                }
                endTop.add(Calendar.DATE, 1);
            }
            if (max == Integer.MIN_VALUE) {
                max = -1;
                min = -1;
            }
            final long fmax = max;
            final long fmin = min;
            final long fmonthDurationTotal = monthDurationTotal;
            final long fmonthDepthDurationTotal = monthDepthDurationTotal;
            final long fweekDurationTotal = weekDurationTotal;
            final long fweekDepthDurationTotal = weekDepthDurationTotal;
            uiH.post(new Runnable() {
                @Override
                public void run() {
                    view.updateSummaryUI(indexSummary, fmin, fmax, fmonthDurationTotal, fmonthDepthDurationTotal, fweekDurationTotal, fweekDepthDurationTotal);
                }
            });
        } else {
            // No data: the current period is still charted as empty days, so the axis length
            // matches the period.
            final List<SleepDataSummary> indexSummary = new ArrayList<>();
            endTop.set(Calendar.HOUR_OF_DAY, 0);
            endTop.set(Calendar.MINUTE, 0);
            endTop.set(Calendar.SECOND, 0);
            endTop.set(Calendar.MILLISECOND, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 1);
            while (endTop.getTimeInMillis() <= end.getTimeInMillis()) {
                SleepDataSummary empty = new SleepDataSummary();
                empty.setCurday(new SimpleDateFormat("yyyy-MM-dd").format(endTop.getTime()));
                empty.setDeep_sleep(0);
                empty.setLight_sleep(0);
                indexSummary.add(empty);
                endTop.add(Calendar.DATE, 1);
            }
            uiH.post(new Runnable() {
                @Override
                public void run() {
                    // A fixed axis of 0 to 60 * 9 is used, and -1 for every total.
                    view.updateSummaryUI(indexSummary, 0, 60 * 9, -1, -1, -1, -1);
                }
            });
        }
    }

    /**
     * Requests heart summaries for the period of the indexed date and shows them, together with
     * the detail points in data when they are given. min and max are the detail range worked out
     * by filterHeartData; they are used only on the failure path.
     */
    public void getHeartDataSummary(final int index, final int type, final List<HeartItemPayload> data, final long min, final long max) {

        final TimelineWheelAdapter adapter = view.getTimelineAdapter();
        Date date = adapter.getData().get(index);
        final Calendar begin = Calendar.getInstance();
        begin.setTime(date);

        final Calendar end = Calendar.getInstance();
        end.setTime(date);
        final Calendar endMonthBegin = Calendar.getInstance();
        final List<HeartDataSummary> indexSummary = new ArrayList<>();
        // Unlike sleep, only the current period is queried: endMonthBegin through end is walked,
        // and begin only sets the request's start.
        switch (type) {
            case 0:
                endMonthBegin.setTime(end.getTime());
                break;
            case 1:
                // Week: begin is the Monday of the date's week and end is that week's last day,
                // found by going to the next week's Monday and back one day; endMonthBegin is six
                // days before end.
                begin.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                end.add(Calendar.WEEK_OF_YEAR, 1);
                end.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                end.add(Calendar.DAY_OF_YEAR, -1);
                endMonthBegin.setTime(end.getTime());
                endMonthBegin.add(Calendar.DAY_OF_YEAR, -6);
                break;
            case 2:
                begin.set(Calendar.DAY_OF_MONTH, 1);

                end.add(Calendar.MONTH, 1);
                end.set(Calendar.DAY_OF_MONTH, 1);
                end.add(Calendar.DAY_OF_YEAR, -1);
                endMonthBegin.setTime(end.getTime());
                // Month: end is the last day of the month. One day later gives the next month's
                // 1st, and one month back gives this month's 1st.
                endMonthBegin.add(Calendar.DAY_OF_YEAR, 1);
                endMonthBegin.add(Calendar.MONTH, -1);
                break;
        }

        new SimpleDateFormat("yyyy-MM-dd").format(begin.getTime());
        new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        String beginFormat = new SimpleDateFormat("yyyy-MM-dd").format(begin.getTime());
        String endFormat = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());

        // Requests begin..end as local yyyy-MM-dd strings.
        model.getHeartDataSummary(UserAction.getInstance().getUserId(), beginFormat, endFormat, new DataCallback<HeartDataSummaryRep>() {
            @Override
            public void onSuccess(final HeartDataSummaryRep rep) {
                super.onSuccess(rep);
                // An empty or null response runs the failure path directly on the callback thread,
                // which then posts to the worker like a real failure.
                if (rep == null || rep.getDatas() == null || rep.getDatas().isEmpty()) {
                    onFailure(null);
                    return;
                }
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        for (HeartDataSummary dataSummary : rep.getDatas()) {
                            lruHeartSummaries.put(dataSummary.getCurday(), dataSummary);
                        }
                        long max = Integer.MIN_VALUE;
                        long min = Integer.MAX_VALUE;
                        final List<HeartDataSummary> nSummary = new ArrayList<>();
                        // Both ends of the walk are set to 00:00:00.001 so the inclusive
                        // comparison covers the last day.
                        end.set(Calendar.HOUR_OF_DAY, 0);
                        end.set(Calendar.MILLISECOND, 1);
                        end.set(Calendar.MINUTE, 0);
                        end.set(Calendar.SECOND, 0);
                        endMonthBegin.set(Calendar.HOUR_OF_DAY, 0);
                        endMonthBegin.set(Calendar.MILLISECOND, 1);
                        endMonthBegin.set(Calendar.MINUTE, 0);
                        endMonthBegin.set(Calendar.SECOND, 0);
                        while (endMonthBegin.getTimeInMillis() <= end.getTimeInMillis()) {
                            HeartDataSummary target = lruHeartSummaries.get(new SimpleDateFormat("yyyy-MM-dd").format(endMonthBegin.getTime()));
                            if (target != null) {
                                // indexSummary collects only days that have data, while nSummary
                                // has one entry per calendar day, with empty placeholders.
                                indexSummary.add(target);
                                if (target.getHighest() > max) {
                                    max = target.getHighest();
                                }
                                if (target.getLowest() < min) {
                                    min = target.getLowest();
                                }
                                nSummary.add(target);
                            } else {
                                HeartDataSummary empty = new HeartDataSummary();
                                empty.setCurday(new SimpleDateFormat("yyyy-MM-dd").format(endMonthBegin.getTime()));
                                nSummary.add(empty);
                            }
                            endMonthBegin.add(Calendar.DATE, 1);
                        }
                        // When no day in the period has data, the range falls back to 50..90.
                        if (min == Integer.MAX_VALUE) {
                            min = 50;
                            max = 90;
                        }
                        final long fmin = min;
                        final long fmax = max;
                        uiH.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    // On success the detail chart gets the summary range, not the
                                    // min and max arguments.
                                    view.updateHeartDetailUI(data, fmin, fmax);
                                }
                                view.updateHeartSummaryUI(indexSummary, nSummary, fmin, fmax);
                            }
                        });
                    }
                };
                workerH.post(runnable);

            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                LogUtil.w("wlk", error + "");
                super.onFailure(error);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        final List<HeartDataSummary> list = new ArrayList<>();
                        end.set(Calendar.HOUR_OF_DAY, 0);
                        end.set(Calendar.MILLISECOND, 1);
                        end.set(Calendar.MINUTE, 0);
                        end.set(Calendar.SECOND, 0);
                        endMonthBegin.set(Calendar.HOUR_OF_DAY, 0);
                        endMonthBegin.set(Calendar.MILLISECOND, 1);
                        endMonthBegin.set(Calendar.MINUTE, 0);
                        endMonthBegin.set(Calendar.SECOND, 0);
                        while (endMonthBegin.getTimeInMillis() <= end.getTimeInMillis()) {
                            HeartDataSummary target = new HeartDataSummary();
                            target.setCurday(new SimpleDateFormat("yyyy-MM-dd").format(endMonthBegin.getTime()));
                            list.add(target);
                            endMonthBegin.add(Calendar.DATE, 1);
                        }
                        uiH.post(new Runnable() {
                            @Override
                            public void run() {
                                if (data != null) {
                                    // The failure path passes the detail range that the caller
                                    // worked out.
                                    view.updateHeartDetailUI(data, min, max);
                                }
                                // indexSummary is filled only inside the success runnable, so here
                                // it is the empty list created above.
                                view.updateHeartSummaryUI(indexSummary, list, -1, -1);

                            }
                        });
                    }
                };
                workerH.post(runnable);

            }
        });

    }

    /**
     * Loads one day's heart detail from the cache or the network and passes it to filterHeartData,
     * which then requests the summary.
     */
    public void getHeartDetailData(final int index, final int type) {

        final TimelineWheelAdapter adapter = view.getTimelineAdapter();

        final String indexYMD = new SimpleDateFormat("yyyy-MM-dd").format(adapter.getData().get(index));
        UploadHeartDataPayload indexData = lruHeartDetails.get(indexYMD);

        // On a cache miss, the request covers only the indexed day, as both start and end.
        if (indexData == null) {
            model.getHeartData(UserAction.getInstance().getUserId(), indexYMD, indexYMD, new DataCallback<HeartDataRep>() {
                @Override
                public void onSuccess(final HeartDataRep data) {
                    super.onSuccess(data);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (data != null && data.getDetails() != null && !data.getDetails().isEmpty()) {
                                for (UploadHeartDataPayload req : data.getDetails()) {
                                    lruHeartDetails.put(req.getCurday(), req);
                                }
                                // This may be null if the server's curday string does not match
                                // indexYMD; filterHeartData treats null as no points.
                                final UploadHeartDataPayload indexData = lruHeartDetails.get(indexYMD);
                                filterHeartData(indexData, index, type);
                            } else {
                                // An empty payload takes filterHeartData's no-points branch, so
                                // the default range and an empty average list are used.
                                filterHeartData(new UploadHeartDataPayload(), index, type);
                            }
                        }
                    };
                    workerH.post(runnable);
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    LogUtil.w("wlk", "心率详情报错 " + error);
                    super.onFailure(error);
                    workerH.post(new Runnable() {
                        @Override
                        public void run() {
                            filterHeartData(new UploadHeartDataPayload(), index, type);
                        }
                    });
                }
            });
        } else {
            // On a cache hit, filtering runs on the calling thread, not on workerH.
            filterHeartData(indexData, index, type);
        }

    }


    /**
     * Sorts the day's points, reduces them to one average per clock hour, and widens the 50..90
     * range to cover every raw reading. It then passes the averages and that range to
     * getHeartDataSummary.
     */
    private void filterHeartData(final UploadHeartDataPayload indexData, final int index, final int type) {
        final List<HeartItemPayload> data = new ArrayList<>();

        // Starting at 90 and 50 means the range always covers at least 50..90.
        long max = 90;
        long min = 50;
        List<HeartItemPayload> hourlyAverages = new ArrayList<>();
        if (indexData != null && indexData.getPoints() != null && !indexData.getPoints().isEmpty()) {
            data.addAll(indexData.getPoints());
            Collections.sort(data, heartDetailComparator);
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(data.get(0).getTimestamp() * 1000L));
            int tempH = c.get(Calendar.HOUR_OF_DAY);
            int count = 0;
            int total = 0;
            // average the heart rate per hour
            for (int i = 0; i < data.size(); i++) {
                c.setTime(new Date(data.get(i).getTimestamp() * 1000L));
                // Points are grouped by hour of day as they come in sorted order. Example: 08:10
                // at 60, 08:40 at 70 and 09:05 at 80 emit 65, with the timestamp of 08:40, when
                // the hour changes.
                if (c.get(Calendar.HOUR_OF_DAY) == tempH) {
                    count++;
                    total += data.get(i).getHeart();
                } else {
                    if (count > 0) {
                        // The average uses integer division and carries the timestamp of the last
                        // point in the finished hour.
                        hourlyAverages.add(new HeartItemPayload(total / count, data.get(i - 1).getTimestamp()));
                    }
                    count = 1;
                    total = data.get(i).getHeart();
                    c.setTime(new Date(data.get(i).getTimestamp() * 1000L));
                    tempH = c.get(Calendar.HOUR_OF_DAY);
                }
                HeartItemPayload req = data.get(i);
                if (req.getHeart() > max) {
                    max = req.getHeart();
                }
                if (req.getHeart() < min) {
                    min = req.getHeart();
                }
            }
            if (count > 0) {
                // c was last set to the final point's time, so the last hour's average carries
                // that point's timestamp in seconds.
                hourlyAverages.add(new HeartItemPayload(total / count, c.getTimeInMillis() / 1000));
            }
        }
        // The list is never null here, so the day view always updates the detail chart, even when
        // the list is empty.
        getHeartDataSummary(index, type, hourlyAverages, min, max);

    }

    /**
     * Types 1 and 2 call the summary methods with no detail, which leaves the detail chart
     * unchanged; any other type does nothing.
     */
    public void updateData(boolean isHeart, final int type, final int index) {
        if (isHeart) {
            switch (type) {
                case 0:
                    getHeartDetailData(index, type);
                    break;
                case 1:
                    getHeartDataSummary(index, type, null, -1, -1);
                    break;
                case 2:
                    getHeartDataSummary(index, type, null, -1, -1);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    getSleepDetailData(index, type);
                    break;
                case 1:
                    getSleepDataSummary(index, type, null, 0, 0);
                    break;
                case 2:
                    getSleepDataSummary(index, type, null, 0, 0);
                    break;
            }
        }
    }
}
