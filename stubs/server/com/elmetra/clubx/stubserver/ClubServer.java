package com.elmetra.clubx.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's servers, which cannot be had here: the club REST server
 * (https://api.sportsclub.example/, Retrofit services in base/network/model/ioption), the company
 * sign-in/account server behind com.elmetra.cauth (rest/I*), and the WeChat/QQ/Weibo token and
 * user-info hosts (IExInfo), and beside them the IM server (ImServer, TLS). One HTTP server on
 * 127.0.0.1 with in-memory state (Store), no canned answers:
 * <ul>
 * <li>{@code /api/} the club API (AuthRoutes, UserRoutes, ClubRoutes, CommonRoutes,
 * UserDataRoutes, DailyTaskRoutes); errors are the status with {"code", "detail"}.</li>
 * <li>{@code /cauth/} the sign-in service (CauthApi).</li>
 * <li>any other path: the social hosts (SocialApi) at their own paths, e.g. /sns/userinfo; the
 * app keeps the path and swaps scheme, host and port for clubx.ex.url.</li>
 * </ul>
 * The app finds it through the system properties clubx.api.url, clubx.cauth.url and clubx.ex.url
 * (useIt sets them). Each area's routes are one *Routes class registered in start.
 */
public class ClubServer {
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;
    private ImServer im;

    /**
     * Starts listening on 127.0.0.1:port; port 0 takes a free port (see port()).
     */
    public ClubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);

        Router api = new Router("/api/", store, Router.Errors.CLUB);
        AuthRoutes.register(api, store);
        UserRoutes.register(api, store);
        ClubRoutes.register(api, store);
        CommonRoutes.register(api, store, http);
        UserDataRoutes.register(api, store);
        DailyTaskRoutes.register(api, store);
        SportsBarRoutes.register(api, store);
        MatchRoutes.register(api, store);
        PkRoutes.register(api, store);
        HomeRoutes.register(api, store);
        ProfileRoutes.register(api, store);
        SignUpRoutes.register(api, store);
        BandRoutes.register(api, store, http);
        RankRoutes.register(api, store);
        VrRoutes.register(api, store);
        GpsRoutes.register(api, store);
        http.createContext("/api/", api);

        Router cauth = new Router("/cauth/", store, Router.Errors.CAUTH);
        CauthApi.register(cauth, store);
        http.createContext("/cauth/", cauth);

        Router social = new Router("/", store, Router.Errors.SOCIAL);
        SocialApi.register(social, store);
        PushRoutes.register(api, social, store);
        http.createContext("/", social);

        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
        im = new ImServer(store).start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            im.stop();
        }
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public String cauthUrl() {
        return "http://127.0.0.1:" + port() + "/cauth/";
    }

    public String exUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The IM stand-in (ImServer, TLS): host:port */
    public String imHost() {
        return "127.0.0.1:" + im.port();
    }

    /** The settings useIt makes, as java options (-D...), for another JVM on this machine. */
    public String settings() {
        return "-Dclubx.api.url=" + apiUrl() + " -Dclubx.cauth.url=" + cauthUrl() + " -Dclubx.ex.url=" + exUrl()
                + " -Dclubx.im.host=" + imHost() + " -Dclubx.im.trust=" + im.certFile();
    }

    /** Whether that user is signed in on the IM stand-in now (its login was acked). */
    public boolean imOnline(String userId) {
        return im.isOnline(userId);
    }

    /**
     * Points the app at this server: sets clubx.api.url, clubx.cauth.url and clubx.ex.url, and
     * clubx.im.host (host:port) and clubx.im.trust (the certificate the IM client trusts).
     */
    public ClubServer useIt() {
        System.setProperty("clubx.api.url", apiUrl());
        System.setProperty("clubx.cauth.url", cauthUrl());
        System.setProperty("clubx.ex.url", exUrl());
        System.setProperty("clubx.im.host", imHost());
        System.setProperty("clubx.im.trust", im.certFile());
        return this;
    }

    /**
     * The SMS code last sent to this phone number (what the phone would show), or null.
     */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /**
     * Standalone: {@code java ... ClubServer [port]} serves until killed and prints the settings.
     */
    public static void main(String[] args) throws Exception {
        ClubServer server = new ClubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        System.out.println(server.settings());
        Thread.currentThread().join();
    }
}
