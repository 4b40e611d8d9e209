/*
 * Reports whether the device currently has a connected active network, using ConnectivityManager.
 */
package com.elmetra.clubx.im.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elmetra.clubx.base.util.log.LogUtil;

/**
 * 这个工具类用于判断用户网络是否可用.
 */
public class NetUtil {
    public static String header = "";
    static char[] MBOOK = "_WY+Ytpa=A^Fm(Jl-rx@EVLl-Yx$v4+YgOhxB4s$Lqcen+BflOj_lgS3xuh5bSN-Jnhj69OSa(CmV5*91MRh8XIY423aPH_k$-u@XwaMgmPFCL1Ne-dx!kV$Q_US7f7fMV!H2CgjXmk)8aY3ftssyOrL-(c(UcW*QRd^8Fhcfs)A@qmR$8A8TFm8#)CvNE_CZ2lkvgVCC-vZaeDv^jb1QOv@W2+Ph!eQM=CtbtZPz(wX%gY)J$gdC8Rbc1L*(x6%tVO7RUutHAZF#6@sl(LzBP1DAzU7ttpHfqvKN$e5C@c!pg=@c$zL55$kg!8KJ$1SCbMbL^BYKaK9&_yxUU#XZF&GqY_tS!MN$zsWsLX*4uvCVG_EJ3-96qejb3z9m7e)BrmQMlTS9fVkA%5J5OL12BY8pzTJIeWC1z#jQaTwjnEl$cZj(sqY*LkMJG+(7l*ZNuY1rU5Tvcf6NH%5%7P8r&&yIsj=z2z4c=8VL5gelN-ZGOas$xpX8hf-qOK+MO8s".toCharArray();
    static int MBOOKLEGHT = MBOOK.length - 1;

    /**
     * Returns true only when an active network exists, reports isConnected, and its state is
     * CONNECTED. A missing ConnectivityManager or no active network returns false. Any exception,
     * such as a missing permission or a null context, is logged and also gives false.
     */
    public static boolean isNetEnable(Context ctx) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d("------------net------", e.toString());
        }
        return false;
    }
}
