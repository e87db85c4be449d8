/*
 * Static SDK settings: fixed version values, test-server and offline flags switched by
 * SphereApp.setUserLevel, and URL building. getBaseUrl is empty unless the test server is on, so
 * getAppUrl("x") gives "/app/x".
 */
package com.galdetor.core.runtime;

public class SdkConfig {
    public static String getVersion() { return "1.0.3"; }
    public static int getVersionCode() { return 1030; }

    public static boolean testServerEnabled = false;
    public static boolean offlineModeEnabled = false;

    private static String serverUrl = "https://test.example:8881";
    public static String getAppUrl(String path) { return getBaseUrl() + "/app/" + path; }

    public static String getBaseUrl() {
        return testServerEnabled ? serverUrl : "";
    }

    public static void setOfflineMode(boolean enabled) {
        offlineModeEnabled = enabled;
    }

    public static void setTestServer(boolean enabled, String testServer) {
        testServerEnabled = enabled;

        // A null or empty value keeps the previous server URL.
        if(testServer != null && !testServer.isEmpty()) {
            serverUrl = testServer;
        }
    }
}
