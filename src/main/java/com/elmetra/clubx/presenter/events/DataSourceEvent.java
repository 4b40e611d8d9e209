/*
 * Carries one int data source value, set only by the constructor and read through getDataSource.
 */
package com.elmetra.clubx.presenter.events;

public class DataSourceEvent {

    private int dataSource;

    public DataSourceEvent(int dataSource) {
        this.dataSource = dataSource;
    }

    public int getDataSource() {
        return dataSource;
    }
}
