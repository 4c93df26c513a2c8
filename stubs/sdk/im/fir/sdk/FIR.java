// Stand-in for the FIR update SDK, which no registry serves: no service is here, so a check
// reports onStart, onFail, onFinish.
package im.fir.sdk;

public class FIR {

    public static void checkForUpdateInFIR(String apiToken, VersionCheckCallback callback) {
        callback.onStart();
        callback.onFail(new Exception("无法连接更新服务"));
        callback.onFinish();
    }
}
