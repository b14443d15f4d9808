// Stand-in for the EChat chat SDK: a visit event shown to the staff when a chat opens.
package com.landaria.echatsdk.core.model;

public class VisEvt {
    public String eventId;
    public String title;
    public String content;
    public String imageUrl;
    public String urlForVisitor;
    public String urlForStaff;
    public String memo;
    public int visibility;
    public int customizeMsgType;
}
