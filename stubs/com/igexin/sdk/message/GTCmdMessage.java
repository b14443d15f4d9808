// Stand-in for the Getui push SDK: a command result message.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
