// Stand-in for the FIR update SDK, which no registry serves: what a version check reports.
package im.fir.sdk;

public class VersionCheckCallback {
    public void onStart() {
    }

    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }

    public void onFinish() {
    }
}
