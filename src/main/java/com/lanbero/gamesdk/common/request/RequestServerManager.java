/*
 * Holds the base URLs of the SDK's backend services and hands out one host resolver per service
 * from a lazily created singleton. Each resolver implements IRequestServer and reads the env field
 * of the AppSDK config on every getHost call, so a change of environment takes effect without
 * recreating the resolver. getCommonParams adds identifiers from the same config and from the
 * device to a caller's parameter map, in place. AppSDK and its config must be set up before any
 * getHost or getCommonParams call, because each one dereferences getAppSDKConfig() directly.
 */
package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.SignCheck;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class RequestServerManager {

    /**
     * Each service has test, dev and prod base URLs chosen by env, though some services define
     * only test and prod.
     */
    public static final String HOST_TEST = "https://comb-platform-test.gamesdk.example";
    public static final String HOST_DEV = "https://comb-platform-dev.gamesdk.example";
    public static final String HOST_PROD = "https://comb-platform.gamesdk.example";


    public static final String HOST_UC_TEST = "https://ucenter-app-server-test.gamesdk.example";
    public static final String HOST_UC_DEV = "https://ucenter-app-server-dev.gamesdk.example";
    public static final String HOST_UC_PROD = "https://ucenter-app-server.gamesdk.example";

    public static final String HOST_PLATFORM_TEST = "https://platform-test.gamesdk.example";
    public static final String HOST_PLATFORM_DEV = "https://platform-dev.gamesdk.example";
    public static final String HOST_PLATFORM_PROD = "https://platform.gamesdk.example";

    public static final String HOST_PAY_TEST = "https://pay-app-server-test.gamesdk.example";
    public static final String HOST_PAY_DEV = "https://pay-app-server-dev.gamesdk.example";
    public static final String HOST_PAY_PROD = "https://pay-app-server.gamesdk.example";

    public static final String HOST_CUSTOMER_SERVICE_TEST = "https://customer-service-test.gamesdk.example";
    public static final String HOST_CUSTOMER_SERVICE_PROD = "https://customer-service.gamesdk.example";

    public static final String HOST_VOICE_TEST = "https://speech-recognize-server-test.gamesdk.example";
    public static final String HOST_VOICE_DEV = "https://speech-recognize-server-dev.gamesdk.example";
    public static final String HOST_VOICE_PROD = "https://speech-recognize-server.gamesdk.example";

    public static final String HOST_COMMUNITY_TEST = "https://community-server-test.gamesdk.example";
    /**
     * The community prod host is the same URL as HOST_PROD.
     */
    public static final String HOST_COMMUNITY_PROD = "https://comb-platform.gamesdk.example";

    public static final String HOST_HT_LOG_TEST = "https://platform-stat-test.gamesdk.example";
    public static final String HOST_HT_LOG_PROD = "https://platform-stat.gamesdk.example";


    public static final String HOST_SECRET_TEST = "https://kms-server-test.gamesdk.example";
    public static final String HOST_SECRET_DEV = "https://kms-server-dev.gamesdk.example";
    public static final String HOST_SECRET_PROD = "https://kms-server.gamesdk.example";

    public static final String HOST_APM_DEV = "https://platform-apm-dev.gamesdk.example";
    public static final String HOST_APM_PROD = "https://platform-apm.gamesdk.example";
    public static final String HOST_APM_TEST = "https://platform-apm-test.gamesdk.example";

    /**
     * This lock guards only the creation of the singleton in getInstance.
     */
    private static final Object objectLock = new Object();
    private static RequestServerManager requestServerManager;

    /**
     * Each resolver below is created on the first call to its getter and reused after that.
     */
    private HostServer hostServer;
    private UserCenterServer userCenterServer;
    private PlatformServer platformServer;
    private PayServer payServer;
    private VoiceServer voiceServer;
    private HTLogServer htLogServer;
    private SecretServer secretServer;

    /**
     * The fields already default to null, and the private constructor leaves getInstance as the
     * only way to create the manager.
     */
    private RequestServerManager() {
        hostServer = null;
        userCenterServer = null;
        platformServer = null;
        payServer = null;
        voiceServer = null;
        htLogServer = null;
    }

    /**
     * Adds keys to the same map and returns it, so a null map is returned unchanged with nothing
     * added.
     */
    private static Map<String, Object> getCommonParams(Map<String, Object> param) {
        if (param != null) {
            param.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            // channel is added only when it is set, and oaId only when the config enables OAID
            // support, so callers cannot count on either key being present.
            if (AppSDK.getInstance().getAppSDKConfig().Channel != null) {
                param.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            }
            param.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
            // The id goes through String.valueOf, so a null id is sent as the text null.
            param.put("androidId", String.valueOf(Utils.getAndroidID_FromUUID()));
            // sysInfo is sent as a ready-made JSON string rather than as a nested map.
            param.put("sysInfo", "{\"system\":\"Android\"}");
            param.put("signPrint", new SignCheck().getCertificateSHA1Fingerprint());
            if (AppSDK.getInstance().getAppSDKConfig().isSupportOAID) {
                param.put("oaId", AppSDK.getInstance().getAppSDKConfig().OAID);
            }
        }
        return param;
    }

    public static RequestServerManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (requestServerManager == null) {
            synchronized (objectLock) {
                if (requestServerManager == null) {
                    requestServerManager = new RequestServerManager();
                }
            }
        }
        return requestServerManager;
    }

    /**
     * The resolvers hold no fields of their own, so any instance returns the same host for a given
     * env.
     */
    public HTLogServer getHTLogServer() {
        if (htLogServer == null) {
            htLogServer = new HTLogServer();
        }
        return htLogServer;
    }

    public HostServer getHostServer() {
        if (hostServer == null) {
            hostServer = new HostServer();
        }
        return hostServer;
    }

    public PayServer getPayServer() {
        if (payServer == null) {
            payServer = new PayServer();
        }
        return payServer;
    }

    public PlatformServer getPlatformServer() {
        if (platformServer == null) {
            platformServer = new PlatformServer();
        }
        return platformServer;
    }

    public SecretServer getSecretServer() {
        if (secretServer == null) {
            secretServer = new SecretServer();
        }
        return secretServer;
    }

    public UserCenterServer getUserCenterServer() {
        if (userCenterServer == null) {
            userCenterServer = new UserCenterServer();
        }
        return userCenterServer;
    }

    public VoiceServer getVoiceServer() {
        if (voiceServer == null) {
            voiceServer = new VoiceServer();
        }
        return voiceServer;
    }

    public static class HostServer implements IRequestServer {

        @Override
        public String getHost() {
            // env 1 selects the test host, 0 selects the prod host and any other value selects the
            // dev host; for example, env 2 gives HOST_DEV.
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_TEST;
            } else if (env == 0) {
                return HOST_PROD;
            } else {
                return HOST_DEV;
            }
        }
    }

    /**
     * This class is not static, so each instance is bound to a manager and is created here through
     * getUserCenterServer.
     */
    public class UserCenterServer implements IRequestServer {

        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_UC_TEST;
            } else if (env == 0) {
                return HOST_UC_PROD;
            } else {
                return HOST_UC_DEV;
            }
        }
    }

    /**
     * Uses the same 1/0/other mapping as HostServer, over the platform URLs.
     */
    public static class PlatformServer implements IRequestServer {

        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_PLATFORM_TEST;
            } else if (env == 0) {
                return HOST_PLATFORM_PROD;
            } else {
                return HOST_PLATFORM_DEV;
            }
        }
    }

    /**
     * Uses the same 1/0/other mapping as HostServer, over the pay URLs.
     */
    public static class PayServer implements IRequestServer {

        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_PAY_TEST;
            } else if (env == 0) {
                return HOST_PAY_PROD;
            } else {
                return HOST_PAY_DEV;
            }
        }
    }

    /**
     * Like UserCenterServer, this class is not static and is created through getVoiceServer.
     */
    public class VoiceServer implements IRequestServer {

        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_VOICE_TEST;
            } else if (env == 0) {
                return HOST_VOICE_PROD;
            } else {
                return HOST_VOICE_DEV;
            }
        }
    }

    public class HTLogServer implements IRequestServer {

        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            // Unlike the other resolvers, any env other than 0 resolves to the test host, and no
            // dev log host is defined.
            if (env == 1) {
                return HOST_HT_LOG_TEST;
            } else if (env == 0) {
                return HOST_HT_LOG_PROD;
            } else {
                return HOST_HT_LOG_TEST;
            }
        }
    }

    /**
     * Uses the same 1/0/other mapping as HostServer, over the secret-service URLs.
     */
    public static class SecretServer implements IRequestServer {

        @Override
        public String getHost() {
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_SECRET_TEST;
            } else if (env == 0) {
                return HOST_SECRET_PROD;
            } else {
                return HOST_SECRET_DEV;
            }
        }
    }
}
