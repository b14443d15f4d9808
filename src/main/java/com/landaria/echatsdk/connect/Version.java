/*
 * Reports the SDK version as a fixed, hard-coded string.
 */
package com.landaria.echatsdk.connect;

public class Version {
    public static String version(){
        return "1.0.8.4";
    }
}
