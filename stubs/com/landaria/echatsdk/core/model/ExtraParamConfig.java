// Stand-in for the EChat chat SDK: the routing and first message of a chat.
package com.landaria.echatsdk.core.model;

import java.util.Map;

public class ExtraParamConfig {
    public String acdStaffId;
    public String acdType;
    public Map<String, String> fm;
}
