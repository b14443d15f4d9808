// Stand-in for the EChat chat SDK: the parameters of a chat that is opened.
package com.landaria.echatsdk.core.model;

public class ChatParamConfig {
    public String echatTag;
    public String myData;
    public int routeEntranceId;
    public VisEvt visEvt;
}
