/*
 * Keeps city and industry lists in a local LitePal database and serves them to province/city and
 * parent/child industry lookups, plus a fixed table of club scale entries. updateCacheFromServer
 * starts two independent checks on new threads. Each check that finds its table empty then
 * requests the data through CommonModel on the main thread. On success the data is written on
 * another background thread after the old rows are deleted. The lookups read only the local
 * database, so until a download has been saved they return empty lists or placeholder entries.
 */
package com.elmetra.clubx.dao.cache;

import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.entity.CityBean;
import com.elmetra.clubx.base.entity.ClubScaleBean;
import com.elmetra.clubx.base.entity.IndustryBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.rep.CityRep;
import com.elmetra.clubx.base.rep.IndustryBeanRep;
import com.elmetra.clubx.base.rep.IndustryRep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonCache {

    private static volatile CommonCache sCommonCache = null;

    /**
     * Positions in this array are the scale ids. getScaleById returns the entry at position id,
     * and getAllScaleBean lists positions 1 to 6, so the first entry is never offered in the list.
     */
    private static String[] scales = {"", "0-100人", "100人-500人", "500人-1000人", "1000人-5000人", "5000人-10000人", "10000人以上"};

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock is taken only while the instance is still null.
     */
    public static CommonCache getInstance() {
        if (sCommonCache == null) {
            synchronized (CommonCache.class) {
                if (sCommonCache == null) {
                    sCommonCache = new CommonCache();
                }
            }
        }
        return sCommonCache;
    }

    private CommonCache() {

    }

    /**
     * 更新本地缓存数据
     */
    public void updateCacheFromServer() {
        // Neither call waits for the other, and both return before any network request is made.
        getCityDataFromServer();
        getIndustryDataFromServer();
    }

    /**
     * 从服务端获取城市数据
     */
    private void getCityDataFromServer() {
        // The database check runs on a new thread. It emits only when the city table has no row,
        // so an existing cache is not refreshed by this path.
        Observable.create(new Observable.OnSubscribe<CityBean>() {
            @Override
            public void call(Subscriber<? super CityBean> subscriber) {
                CityBean bean = DataSupport.findFirst(CityBean.class);
                if (bean == null) {
                    // The null value is only a signal; the observer ignores it and starts the
                    // download.
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CityBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CityBean cityBean) {
                        getCityList();
                    }
                });
    }

    private void getCityList() {
        CommonModel commonModel = new CommonModel();
        commonModel.getCities(new DataCallback<CityRep>() {
            @Override
            public void onSuccess(final CityRep cityRep) {
                super.onSuccess(cityRep);
                // The deletes and inserts run on a fresh thread rather than on the thread that
                // delivered the callback.
                new Thread() {
                    @Override
                    public void run() {
                        //存入本地数据库
                        saveCityCache(cityRep.provinces, cityRep.cities);
                    }
                }.start();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * 从服务端获取行业数据
     */
    private void getIndustryDataFromServer() {
        // Same pattern as the city check: emits only when the industry table is empty, and the
        // observer then requests industries on the main thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                IndustryBean bean = DataSupport.findFirst(IndustryBean.class);
                if (bean == null) {
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        CommonModel commonModel = new CommonModel();
                        commonModel.getIndustries(new DataCallback<IndustryRep>() {
                            @Override
                            public void onSuccess(final IndustryRep industryRep) {
                                super.onSuccess(industryRep);

                                new Thread() {
                                    @Override
                                    public void run() {
                                        saveIndustryCache(industryRep.industries);
                                    }
                                }.start();
                            }

                            @Override
                            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                super.onFailure(error);
                            }
                        });
                    }
                });
    }

    /**
     * Deletes every city row first, since "1 = 1" matches all rows, so the table holds only the
     * latest download. Provinces are saved with the province flag set. Each city is tagged with
     * the key of its map entry as province id; e.g. the list under key "11" gets province_id "11",
     * which getCityListByProvinceCode later queries.
     */
    private void saveCityCache(Map<String, String> provinces, Map<String, ArrayList<CityBean>> cities) {
        //清空数据
        DataSupport.deleteAll(CityBean.class, "1 = 1");
        //省份数据
        Iterator<String> iterator = provinces.keySet().iterator();
        List<CityBean> provinceBeens = new ArrayList<>();
        while (iterator.hasNext()) {
            String code = iterator.next();
            String name = provinces.get(code);
            CityBean bean = new CityBean(code, name, true);
            provinceBeens.add(bean);
        }
        DataSupport.saveAll(provinceBeens);
        //城市数据
        iterator = cities.keySet().iterator();
        while (iterator.hasNext()) {
            String code = iterator.next();
            List<CityBean> beans = cities.get(code);
            for (CityBean cityBean : beans) {
                cityBean.setProvince_id(code);
            }
            DataSupport.saveAll(beans);
        }
    }

    /**
     * Clears the industry table, then saves each top-level industry with parent id 0 followed by
     * its whole subtree, so getIndustryList(0) returns the top level.
     */
    private void saveIndustryCache(List<IndustryBeanRep> industryBeanList) {
        //先清空数据
        DataSupport.deleteAll(IndustryBean.class, "1 = 1");
        //存入数据库
        for (IndustryBeanRep beanRep : industryBeanList) {
            IndustryBean industryBean = new IndustryBean(beanRep.getId(), beanRep.getName(), 0);
            industryBean.save();
            saveIndustryChild(beanRep);
        }

    }

    /**
     * Recurses depth first. Each child keeps the parent id from the response, and a node with null
     * or no children ends that branch.
     */
    private void saveIndustryChild(IndustryBeanRep parent) {
        if (parent.getChildren() == null || parent.getChildren().size() <= 0) {
            return;
        }
        for (IndustryBeanRep industryBeanRep : parent.getChildren()) {
            IndustryBean bean = new IndustryBean(industryBeanRep.getId(), industryBeanRep.getName(), industryBeanRep.getParent_id());
            bean.save();
            saveIndustryChild(industryBeanRep);
        }
    }

    ///////////////////////////////////////////////////////////////////
    //                        城市联动                                 //
    ///////////////////////////////////////////////////////////////////

    /**
     * 从本地缓存获取省份数据列表
     */
    public List<CityBean> getProvinceListFromCache() {
        // Matches the rows saved with the province flag set in saveCityCache.
        return DataSupport.where("province = 1").find(CityBean.class);
    }

    /**
     * 从本地缓存获取指定省份的城市数据
     */
    public List<CityBean> getCityListByProvinceCode(String province_code) {
        return DataSupport.where("province_id = ?", province_code).find(CityBean.class);
    }

    /**
     * 根据城市code获取城市
     */
    public CityBean getCityByCode(String city_code) {
        CityBean cityBean;
        // A null or empty code gives a new placeholder with id "-1" and a localized not-found name
        // rather than null, the same result as a code with no stored row.
        if (TextUtils.isEmpty(city_code)) {
            cityBean = new CityBean();
            cityBean.setId("-1");
            cityBean.setName(ElmetraApp.getContext().getString(R.string.nonexist_city));;
            return cityBean;
        }
        List<CityBean> cityBeanList = DataSupport.where("city_id = ?", city_code).find(CityBean.class);
        // If several rows share the code, the first one found is returned.
        if (cityBeanList.size() > 0) {
            cityBean = cityBeanList.get(0);
        } else {
            cityBean = new CityBean();
            cityBean.setId("-1");
            cityBean.setName(ElmetraApp.getContext().getString(R.string.nonexist_city));;
        }
        return cityBean;
    }

    ///////////////////////////////////////////////////////////////////
    //                        行业联动                                 //
    ///////////////////////////////////////////////////////////////////

    /**
     * 根据父ID，获取下一级行业列表
     */
    public List<IndustryBean> getIndustryList(int parent_id) {
        // The id is joined into the where clause. Parent 0 selects the top-level industries as
        // saved by saveIndustryCache.
        return DataSupport.where("parent_id = " + parent_id).find(IndustryBean.class);
    }

    /**
     * 根据行业ID获取
     */
    public IndustryBean getIndustryById(int industry_id) {
        List<IndustryBean> beans = DataSupport.where("industry_id = " + industry_id).find(IndustryBean.class);
        IndustryBean returnBean;
        if (beans.size() > 0) {
            returnBean = beans.get(0);
        } else {
            // An unknown id yields a placeholder with id -1, a localized not-found name and parent
            // 0 instead of null.
            returnBean = new IndustryBean(-1, ElmetraApp.getContext().getString(R.string.nonexist_industry), 0);
        }
        return returnBean;
    }

    public static ClubScaleBean getScaleById(int id) {
        ClubScaleBean clubScaleBean = new ClubScaleBean();
        // Ids above the last position give id -1 and the name "error scale". With seven entries, 6
        // maps to the last range and 7 is the first out-of-range id.
        if (scales.length - 1 < id) {
            clubScaleBean.setId(-1);
            clubScaleBean.setName("error scale");
        } else {
            clubScaleBean.setId(id);
            clubScaleBean.setName(scales[id]);
        }
        return clubScaleBean;
    }

    public static List<ClubScaleBean> getAllScaleBean() {
        List<ClubScaleBean> datas = new ArrayList<>();
        // Starts at 1, so ids 1 through 6 are returned, one new bean per range on each call.
        for (int i = 1, len = scales.length; i < len; i++) {
            ClubScaleBean clubScaleBean = new ClubScaleBean();
            clubScaleBean.setId(i);
            clubScaleBean.setName(scales[i]);
            datas.add(clubScaleBean);
        }
        return datas;
    }
}
