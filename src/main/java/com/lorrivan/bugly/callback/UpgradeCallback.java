/*
 * Single-method callback through which Bugly's UpgradeInfo is handed to an implementer.
 */
package com.lorrivan.bugly.callback;

import com.tencent.bugly.beta.UpgradeInfo;

/**
 * 版本升级的回调，返回的是升级信息
 */
public interface UpgradeCallback {
    void onUpgrade(UpgradeInfo upgradeInfo);
}
