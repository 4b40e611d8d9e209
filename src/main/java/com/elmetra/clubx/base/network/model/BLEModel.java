/*
 * Wraps the wristband (BLE device) endpoints: the latest firmware version for a model, bind,
 * unbind, and reading or updating the band's settings. Every method gets an IBLEService proxy from
 * ServiceFactory and passes the call's Observable to BaseModel.setSubscribe, which delivers the
 * result or an Error to the callback on the main thread.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.WristbandSetting;
import com.elmetra.clubx.base.entity.WristbandSettingDetail;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IBLEService;
import com.elmetra.clubx.base.rep.DeviceLastVersion;
import com.elmetra.clubx.base.rep.OKRep;

import java.util.HashMap;

public class BLEModel extends BaseModel {
    /**
     * 获取设备最新版本号
     *
     * @param model
     * @param dataCallback
     */
    public void getDeviceLastVersion(String model, final DataCallback<DeviceLastVersion> dataCallback) {
        IBLEService iBLEService = ServiceFactory.provideClientApi(IBLEService.class, dataCallback);
        // The device model string is the only input; the callback receives a DeviceLastVersion.
        setSubscribe(iBLEService.getDeviceLastVersion(model), dataCallback);
    }

    /**
     * 绑定手环
     *
     * @param model
     * @param sn
     * @param mac
     * @param firm_version
     * @param dataCallback
     */
    public void bindBand(String model, String sn, String mac, String firm_version, final DataCallback<OKRep> dataCallback) {
        IBLEService iBLEService = ServiceFactory.provideClientApi(IBLEService.class, dataCallback);
        // Binding sends all four identifying fields as a string map under these exact keys. A null
        // argument is stored as a null value, because HashMap allows it.
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        map.put("sn", sn);
        map.put("mac", mac);
        map.put("firm_version", firm_version);
        setSubscribe(iBLEService.bindBand(map), dataCallback);
    }

    /**
     * 解绑手环
     *
     * @param model
     * @param sn
     * @param dataCallback
     */
    public void unbindBand(String model, String sn, final DataCallback<OKRep> dataCallback) {
        IBLEService iBLEService = ServiceFactory.provideClientApi(IBLEService.class, dataCallback);
        // Unbinding needs only model and sn, not the mac or firmware version used when binding.
        HashMap<String, String> map = new HashMap<>();
        map.put("model", model);
        map.put("sn", sn);
        setSubscribe(iBLEService.unbindBand(map), dataCallback);
    }

    /**
     * 查询手环
     *
     * @param model
     * @param sn
     * @param dataCallback
     */
    public void getWristbandSetting(String model, String sn, final DataCallback<WristbandSettingDetail> dataCallback) {
        IBLEService iBLEService = ServiceFactory.provideClientApi(IBLEService.class, dataCallback);
        // Model and sn go to the service as separate arguments here, unlike the maps used for bind
        // and unbind.
        setSubscribe(iBLEService.getWristbandSetting(model, sn), dataCallback);
    }

    /**
     * 修改手环
     *
     * @param setting
     * @param dataCallback
     */
    public void updateWristbandSetting(WristbandSetting setting, final DataCallback<OKRep> dataCallback) {
        IBLEService iBLEService = ServiceFactory.provideClientApi(IBLEService.class, dataCallback);
        // The whole WristbandSetting object is handed to the service unchanged.
        setSubscribe(iBLEService.updateWristbandSetting(setting), dataCallback);
    }
}
