// Stand-in for the EChat chat SDK: makes the visitor metadata that a login carries, the app's
// user info as JSON under the app key (the real SDK also encrypts it for its server).
package com.landaria.echatsdk.utils;

import com.landaria.echatsdk.core.utils.GsonUtils;

import java.util.Map;
import java.util.TreeMap;

public class EChatUtils {
    public static String create2MetaData(Map<String, Object> userInfo, String appKey, String encodingKey) {
        Map<String, Object> metaData = new TreeMap<>(userInfo);
        metaData.put("appKey", appKey);
        return GsonUtils.toJson(metaData);
    }
}
