/*
 * Holds one picture's pixel size, remote url and local storage path as a LitePal row, and can
 * rewrite that row's url column in place.
 */
package com.elmetra.clubx.im.model.base;

import android.content.ContentValues;

import com.elmetra.clubx.base.util.log.LogUtil;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PrivatePic extends DataSupport implements Serializable {
    private int width;
    private int height;
    private String url;
    private String sdpath;


    public PrivatePic() {
    }

    public PrivatePic(int width, int height, String url, String sdpath) {
        this.width = width;
        this.height = height;
        this.url = url;
        this.sdpath = sdpath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSdpath() {
        return sdpath;
    }

    public void setSdpath(String sdpath) {
        this.sdpath = sdpath;
    }

    /**
     * Writes only the url column of the stored row whose id is this object's base id. The url
     * field on this object is left as it was, so call setUrl as well if the object will be used
     * again. The number of updated rows is logged, and it is 0 when no row has that id.
     */
    public void updateUrlDb(String url){
        ContentValues cv = new ContentValues();
        cv.put("url",url);
        int rowId = DataSupport.update(PrivatePic.class,cv,getBaseObjId());
        LogUtil.d("PrivatePic","rowId == "+rowId);
    }

    @Override
    public String toString() {
        return "PrivatePic{" +
                "height=" + height +
                ", width=" + width +
                ", url='" + url + '\'' +
                ", sdpath='" + sdpath + '\'' +
                '}';
    }
}
