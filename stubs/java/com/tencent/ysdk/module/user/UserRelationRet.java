// Stand-in for Tencent YSDK's relation result bean, which cannot be had here (no member is read).
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
