// Stand-in for the Getui SDK: a command result message (the app reads nothing from it).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
