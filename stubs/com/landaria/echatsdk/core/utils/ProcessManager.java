// Stand-in for the EChat chat SDK: tells whether this process is the chat process, the one whose
// name ends in BuildConfig.CHAT_PROCESS.
package com.landaria.echatsdk.core.utils;

import android.app.Application;

import com.landaria.echatsdk.core.BuildConfig;

public class ProcessManager {
    private static final ProcessManager INSTANCE = new ProcessManager();

    public static ProcessManager getInstance() {
        return INSTANCE;
    }

    public boolean isChatProcess() {
        String name = Application.getProcessName();
        return name != null && name.endsWith(BuildConfig.CHAT_PROCESS);
    }
}
