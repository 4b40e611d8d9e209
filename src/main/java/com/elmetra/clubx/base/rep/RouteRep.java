/*
 * Response wrapper for GPSMatchBean routes. Its getter and setter pass the list reference straight
 * through.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.GPSMatchBean;

import java.util.List;

public class RouteRep {
    private List<GPSMatchBean> routes;

    public List<GPSMatchBean> getRoutes() {
        return routes;
    }

    public void setRoutes(List<GPSMatchBean> routes) {
        this.routes = routes;
    }
}
