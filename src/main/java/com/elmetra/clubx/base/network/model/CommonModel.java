/*
 * Wraps the app's shared server calls (industry and city lists, ads, image and file uploads, SMS
 * code request and check, update checks, feedback, share records and the VIP lock) and adds a
 * direct APK download. Every call method except downLoadFile asks ServiceFactory for an
 * ICommonService proxy, builds the parameters or multipart parts, and hands the resulting
 * Observable and the caller's DataCallback to the inherited setSubscribe, so results come back
 * through that callback. downLoadFile instead runs a raw OkHttp call on the generic client,
 * reports through a ReqProgressCallBack, and caches the file on disk under a hash of its URL.
 */
package com.elmetra.clubx.base.network.model;

import android.os.Handler;
import android.os.Looper;

import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.ICommonService;
import com.elmetra.clubx.base.rep.AdRep;
import com.elmetra.clubx.base.rep.CityRep;
import com.elmetra.clubx.base.rep.IndustryRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.OKUrlRep;
import com.elmetra.clubx.base.rep.Upgrade;
import com.elmetra.clubx.base.rep.VipLockRep;
import com.elmetra.clubx.base.req.FeedbackReq;
import com.elmetra.clubx.base.req.UserShareReq;
import com.elmetra.clubx.base.util.MD5Uitls;
import com.elmetra.clubx.base.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;

public class CommonModel extends BaseModel {

    /**
     * The same DataCallback goes both to ServiceFactory when the proxy is built and to
     * setSubscribe, which delivers the result; the other request methods here follow this pattern.
     */
    public void getIndustries(DataCallback<IndustryRep> dataCallback) {
        ICommonService iCommonService = ServiceFactory.provideClientApi(ICommonService.class, dataCallback);
        setSubscribe(iCommonService.getIndustries(),dataCallback);
    }

    public void getCities(DataCallback<CityRep> dataCallback) {
        ICommonService iCommonService = ServiceFactory.provideClientApi(ICommonService.class, dataCallback);
        setSubscribe(iCommonService.getCities(),dataCallback);
    }

    public void getAds(int club_id,String tags,DataCallback<AdRep> callback){
        // The platform string is fixed to lowercase "android", and the club id is passed last,
        // after the tags, unlike the order of this method's own parameters.
        Observable<AdRep> observable = ServiceFactory.provideClientApi(ICommonService.class, callback).getAds("android",tags,club_id);
        setSubscribe(observable,callback);
    }

    public void uploadImage(String path, DataCallback<Avatar> dataCallback) {
        File file = new File(path);

        // The expiry is the current time plus 30 days, sent as epoch milliseconds; a call at
        // 1,000,000,000,000 ms sends "1002592000000" (30 × 86,400,000 ms later).
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 30);

        Map<String, RequestBody> params = new HashMap<>();
        // The map key closes the part name after image and appends a filename, so a file a.jpg
        // yields the key image";filename="a.jpg; placed inside a quoted name= header, this gives
        // the part both a name and a filename. The file itself is read only when the body is
        // written, so a missing path fails during the request rather than here.
        params.put("image\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        params.put("expires", RequestBody.create(MediaType.parse("text/plain"), "" + calendar.getTime().getTime()));
        ICommonService iCommonService = ServiceFactory.provideClientApi(ICommonService.class,dataCallback);
        Observable<Avatar> observable = iCommonService.uploadImage(params);
        setSubscribe(observable, dataCallback);
    }
    /**
     * The mobile number is sent as given, with no format check, in a one-entry map.
     */
    public void requestSmsCode(String mobile,DataCallback<OKRep> callback){
        ICommonService iCommonService = ServiceFactory.provideClientApi(ICommonService.class, callback);
        Map<String,String> param = new HashMap<>();
        param.put("mobile",mobile);
        setSubscribe(iCommonService.requestSmsCode(param),callback);
    }
    /**
     * Sends the mobile number and code together; the result arrives as an OKRep through the
     * callback.
     */
    public void verifySmsCode(String mobile,String code,DataCallback<OKRep> callback){
        ICommonService iCommonService = ServiceFactory.provideClientApi(ICommonService.class, callback);
        Map<String,String> param = new HashMap<>();
        param.put("mobile",mobile);
        param.put("code",code);
        setSubscribe(iCommonService.verifySmsCode(param),callback);
    }

    public void uploadFile(String tag,String path,DataCallback<OKUrlRep> callback){
        ICommonService service = ServiceFactory.provideClientApi(ICommonService.class, callback);
        File file = new File(path);
        String fileName = file.getName();
        // A name with no dot anywhere gets ".log" appended, so "crash" is sent as "crash.log",
        // while "trace.txt" or ".hidden" keep their names.
        if(!fileName.contains(".")){
            fileName=fileName+".log";
        }
        /** 创建RequestBody，用于封装构建RequestBody */
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The multipart field is named "file" and carries the possibly extended name, while the
        // bytes still come from the path as given.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", fileName, requestFile);
        Observable<OKUrlRep> observable = service.uploadFile(tag,body);
        setSubscribe(observable,callback);
    }

    public void checkupdate(DataCallback<Upgrade> callback){
        // Sends the platform as capitalised "Android", unlike the lowercase value used by getAds
        // and newVersionNotify.
        Observable<Upgrade> observable = ServiceFactory.provideClientApi(ICommonService.class, callback).checkupdate("Android");
        setSubscribe(observable,callback);
    }

    public void newVersionNotify(DataCallback<OKRep> callback){
        ICommonService service = ServiceFactory.provideClientApi(ICommonService.class, callback);
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "android");
        // The version sent is a fixed string in the code, not read from the installed app, so it
        // must be changed here when the reported version should change.
        map.put("version", "1.9.1");
        Observable<OKRep> observable = service.newVersionNotify(map);
        setSubscribe(observable, callback);
    }


    /**
     * 下载文件
     *
     * @param fileUrl         请求的链接
     * @param destFileDir     请文件储存的文件夹
     * @param callBack        下载的回调
     */
    public <T>void downLoadFile(final String fileUrl, final String destFileDir,final ReqProgressCallBack<File> callBack) {


        // The cache name is the MD5 of the URL plus ".apk", so the same URL always maps to the
        // same file and a different URL, even for the same APK, downloads again.
        String fileName = MD5Uitls.encode(fileUrl);
        final File file = new File(destFileDir, fileName+".apk");
        // A file already present counts as finished: onSuccess runs at once on the caller's
        // thread, with no request and no onProgress calls.
        if(file.exists()){
            callBack.onSuccess(file);
        }else{
            Request request = new Request.Builder().url(fileUrl).build();

            Call call = ServiceFactory.genericClient().newCall(request);
            // OkHttp 在工作线程回调, 结果转到主线程交给 callBack (弹 toast / 安装 APK)
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // enqueue returns at once; exactly one of onFailure or onResponse later runs on an
            // OkHttp worker thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    final com.elmetra.clubx.base.entity.Error error = new com.elmetra.clubx.base.entity.Error();
                    error.setCode("download_fail");
                    error.setDetail("下载失败");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // is and fos start as null so the finally block can tell which streams were
                    // actually opened before an error.
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        // A non-2xx status is turned into an IOException, so it takes the same
                        // path as a network error below: the file is deleted and onFailure is
                        // posted with code "download_fail".
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("HTTP " + response.code());
                        }
                        // contentLength is -1 when the server sends no length, so onProgress may
                        // get a negative total while current keeps growing.
                        long total = response.body().contentLength();
                        LogUtil.e("download","total------>" + total);
                        long current = 0;

                        is = response.body().byteStream();
                        // Opening the stream creates or truncates the cache file, so from here an
                        // interrupted download leaves a partial file on disk until the catch block
                        // removes it.
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            current += len;
                            fos.write(buf, 0, len);
                            LogUtil.e("download","current------>" + current);
                            // Unlike success and failure, progress is not posted to the main
                            // handler; onProgress runs on the OkHttp worker thread once per chunk
                            // of up to 2048 bytes.
                            callBack.onProgress(total, current);
                        }
                        // Flushing before posting onSuccess makes sure the written bytes have
                        // reached the file before the callback is queued.
                        fos.flush();
                        LogUtil.e("download","current------>" + "success");
                        //下载完成
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(file);
                            }
                        });
                    } catch (IOException e) {
                        // a partial file would otherwise be taken as a finished download next time
                        file.delete();
                        // The error object is built once and made final so the posted Runnable can
                        // hand it to onFailure on the main thread.
                        final com.elmetra.clubx.base.entity.Error error = new com.elmetra.clubx.base.entity.Error();
                        error.setCode("download_fail");
                        error.setDetail("下载失败");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(error);
                            }
                        });
                    } finally {
                        // Errors while closing are swallowed so that they cannot trigger a second
                        // callback after success or failure has already been posted.
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }


    }

    public void feedback(FeedbackReq feedbackReq,DataCallback<OKRep> callback){
        ICommonService service = ServiceFactory.provideClientApi(ICommonService.class, callback);
        Observable<OKRep> observable = service.feedback(feedbackReq);
        setSubscribe(observable,callback);
    }

    public void updateUserShare(UserShareReq req,DataCallback<OKRep> callback){
        ICommonService service = ServiceFactory.provideClientApi(ICommonService.class, callback);
        HashMap<String,String> params = new HashMap<>();
        // The three fields of the request are copied into a flat map; a null field is stored as a
        // null value, since HashMap accepts nulls.
        params.put("content",req.getContent());
        params.put("target",req.getTarget());
        params.put("type",req.getType());
        Observable<OKRep> observable = service.updateUserShare(params);
        setSubscribe(observable,callback);
    }

    public void getVipLock(int clubId, DataCallback<VipLockRep> dataCallback) {
        ICommonService iCommonService = ServiceFactory.provideClientApi(ICommonService.class,dataCallback);
        Map<String,Integer> param = new HashMap<>();
        param.put("club_id",clubId);
        // Only the club id itself is passed to the service call.
        setSubscribe(iCommonService.getVipLock(clubId),dataCallback);
    }

}
