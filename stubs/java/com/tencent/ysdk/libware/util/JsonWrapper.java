// Stand-in for Tencent YSDK's JSON response wrapper, which cannot be had here (no member is read).
package com.tencent.ysdk.libware.util;

public class JsonWrapper {
}
