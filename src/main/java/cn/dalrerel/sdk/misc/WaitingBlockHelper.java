/*
 * Stores waiting blocks, time ranges with a present type, in the local table. insertWaitingBlock
 * deletes every stored block that matches any of four overlap conditions, then inserts the new
 * one, so the newest block wins. insertWaitingBlocks builds the same conditions but only counts
 * matches, inserting a block only when nothing matches, so stored blocks win.
 */
package cn.dalrerel.sdk.misc;

import cn.dalrerel.sdk.DatabaseModule;
import cn.dalrerel.sdk.db.DBWaitingBlock;
import cn.dalrerel.sdk.db.DBWaitingBlockDao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;

/**
 * 管理Waiting Block的本地存储
 */
public class WaitingBlockHelper {

  /**
   * 添加一个Waiting Block
   *
   * @param wb 将要缓存入sql的Waiting Block
   */
  public static void insertWaitingBlock(DBWaitingBlock wb) {
    // Both times are unboxed here, so a block with a null start or end throws
    // NullPointerException.
    long startTime = wb.getStart_time();
    long endTime = wb.getEnd_time();

    QueryBuilder<DBWaitingBlock> qb = DatabaseModule.getWaitingBlockDao().queryBuilder();

    // 查找相交的时间段，并删除。逻辑为要么是start在中间,要么start不在而end在中间,要么start、end分别比起始端点
    WhereCondition delFather = qb.and(
        DBWaitingBlockDao.Properties.End_time.ge(endTime),
        DBWaitingBlockDao.Properties.Start_time.le(startTime));


    // Matches a stored block that starts at or before the new start and ends inside the new range.
    // For new 100–200, a stored 50–150 matches. The earlier condition matches one covering it,
    // such as 50–250.
    WhereCondition delContain = qb.and(
        DBWaitingBlockDao.Properties.End_time.between(startTime, endTime),
        DBWaitingBlockDao.Properties.Start_time.le(startTime),
        DBWaitingBlockDao.Properties.End_time.gt(startTime));


    // Matches a stored block that starts in [start, end) and ends at or after end. For new
    // 100–200, a stored 150–250 matches.
    WhereCondition delCross = qb.and(
        DBWaitingBlockDao.Properties.Start_time.between(startTime, endTime),
        DBWaitingBlockDao.Properties.End_time.ge(endTime),
        DBWaitingBlockDao.Properties.Start_time.lt(endTime)
    );

    // A stored block with the same start always matches, whatever its end.
    WhereCondition delEqual = DBWaitingBlockDao.Properties.Start_time.eq(startTime);

    // 执行删除
    qb.whereOr(delEqual, delFather, delContain, delCross);
    // The four conditions are joined with OR and deleted in one statement before the insert.
    qb.buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();

    // 缓存新的数据
    DatabaseModule.getWaitingBlockDao().insertOrReplaceInTx(wb);
  }

  /**
   * 添加一组Waiting Block，与已有时间段相交的跳过
   */
  public static void insertWaitingBlocks(ArrayList<DBWaitingBlock> waitingBlockArrayList) {
    // A null or empty list does nothing.
    if (waitingBlockArrayList == null || waitingBlockArrayList.size() == 0) {
      return;
    }

    for (DBWaitingBlock dwb : waitingBlockArrayList) {
      long startTime = dwb.getStart_time();
      long endTime = dwb.getEnd_time();

      QueryBuilder<DBWaitingBlock> qb = DatabaseModule.getWaitingBlockDao().queryBuilder();

      WhereCondition delFather = qb.and(
          DBWaitingBlockDao.Properties.End_time.ge(endTime),
          DBWaitingBlockDao.Properties.Start_time.le(startTime));

      WhereCondition delContain = qb.and(
          DBWaitingBlockDao.Properties.End_time.between(startTime, endTime),
          DBWaitingBlockDao.Properties.Start_time.le(startTime),
          DBWaitingBlockDao.Properties.End_time.gt(startTime));

      WhereCondition delCross = qb.and(
          DBWaitingBlockDao.Properties.Start_time.between(startTime, endTime),
          DBWaitingBlockDao.Properties.End_time.ge(endTime),
          DBWaitingBlockDao.Properties.Start_time.lt(endTime)
      );

      WhereCondition delEqual = DBWaitingBlockDao.Properties.Start_time.eq(startTime);

      qb.whereOr(delEqual, delFather, delContain, delCross);

      // Each block is inserted before the next one is checked, so later blocks in the same list
      // are also tested against earlier ones.
      if (qb.buildCount().forCurrentThread().count() == 0) {

        DatabaseModule.getWaitingBlockDao().insertOrReplace(dwb);
      }
    }
  }

}
