// Stand-in for the Tencent QQ SDK, which no registry serves: result of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
