/*
 * Holds the current authorization (access token, refresh token, user id) in a process-wide
 * singleton. It persists the authorization in the "base64" SharedPreferences file under "Auth" as
 * Java-serialized, Base64-encoded bytes. The constructor reloads that saved object, so the first
 * getInstance call restores an earlier session. setAuthorization updates memory at once and writes
 * in the background. setAccessToken changes only memory.
 */
package com.elmetra.cauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elmetra.cauth.models.login.AuthorizationJSON;
import com.elmetra.cauth.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 管理access_token和refresh_token
 *
 */
public class TokenManager {

    private static volatile TokenManager instance;
    private Context mContext;
    public AuthorizationJSON mAuthorization;
    private String accessToken;

    /**
     * Double-checked locking on a volatile field builds one instance. The context from the first
     * call is kept and later ones are ignored.
     */
    public static TokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Loading here means the saved authorization is available before getInstance returns.
     */
    private TokenManager(Context context) {
        this.mContext = context;
        getAuth();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // The object's token is updated too, because getAccess_token reads from the object when
        // one exists; this change is not saved to storage.
        if (mAuthorization != null) {
            mAuthorization.access_token = accessToken;
        }
    }

    public void setAuthorization(final AuthorizationJSON json) {
        // Memory is set before the save runs, so readers see the new value immediately while
        // serialization happens on an AsyncTask thread.
        this.mAuthorization = json;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveAuth(json);
                return null;
            }
        }.execute();
    }

    public String getAccess_token() {
        if (null == mAuthorization) {
            // With no authorization object, falls back to the loose token, or "" if none is set.
            return !TextUtils.isEmpty(accessToken) ? accessToken : "";
        }
        return mAuthorization.access_token;
    }

    public String getRefresh_token() {
        if (null == mAuthorization) {
            return "";
        }
        return mAuthorization.refresh_token;
    }

    public String getUser_id() {
        if (null == mAuthorization) {
            return "";
        }
        return mAuthorization.user_id;

    }

    //保存认证数据
    private synchronized void saveAuth(final AuthorizationJSON json) {
        // A null argument leaves the stored value untouched rather than clearing it; any other
        // failure is silently ignored.
        if (json == null) {
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(json);
            SharedPreferences mySharedPreferences = mContext.getSharedPreferences("base64",
                    Context.MODE_PRIVATE);
            byte[] tmpByte = baos.toByteArray();
            // The serialized bytes are Base64-encoded because SharedPreferences stores only text.
            String productBase64 = new String(Base64.encode(tmpByte, 0, tmpByte.length));
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("Auth", productBase64);
            editor.commit();
        } catch (Exception e) {
        }

    }

    //获取认证数据
    private void getAuth() {
        try {
            SharedPreferences mySharedPreferences = mContext.getSharedPreferences("base64",
                    Context.MODE_PRIVATE);
            // A missing key yields "", and mAuthorization stays null; decode or cast failures also
            // leave it null.
            String productBase64 = mySharedPreferences.getString("Auth", "");
            if (!TextUtils.isEmpty(productBase64)) {
                byte[] base64Bytes;
                base64Bytes = Base64.decode(productBase64);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                mAuthorization = (AuthorizationJSON) ois.readObject();
            }
        } catch (Exception e) {
        }
    }
}
