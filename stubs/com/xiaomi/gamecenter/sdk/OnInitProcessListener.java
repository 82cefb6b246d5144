/*
 * Stand-in for the store SDK's init callback (stubs/, see README).
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> list, int code);

    void onMiSplashEnd();
}
