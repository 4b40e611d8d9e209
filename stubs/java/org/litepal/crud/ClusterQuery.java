package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery (LitePal is not served): the query that
 * DataSupport.where(conditions) starts, finished by find, findFirst or an aggregate.
 */
public class ClusterQuery {

    private final String[] mConditions;
    private String mOrderBy;
    private String mLimit;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    /** An order by clause such as "timestamp desc". */
    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** With isEager the models each row holds (model fields and lists of models) are loaded too. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return Tables.find(modelClass, DataSupport.whereClause(mConditions), DataSupport.whereArgs(mConditions),
                mOrderBy, mLimit, isEager);
    }

    public <T> T findFirst(Class<T> modelClass) {
        return DataSupport.first(Tables.find(modelClass, DataSupport.whereClause(mConditions),
                DataSupport.whereArgs(mConditions), mOrderBy, "1", false));
    }

    public int count(Class<?> modelClass) {
        return aggregate(modelClass, "count(1)", int.class);
    }

    /** The sum of the column over the matching rows (0 when none), read as columnType. */
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return aggregate(modelClass, "sum(" + columnName + ")", columnType);
    }

    private <T> T aggregate(Class<?> modelClass, String function, Class<T> columnType) {
        return Tables.aggregate(modelClass, function, DataSupport.whereClause(mConditions),
                DataSupport.whereArgs(mConditions), columnType);
    }
}
