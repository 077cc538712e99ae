/*
 * Turns the real-name server reply into a result whose error code is remapped: after the shared
 * header is parsed, a reply with result 1 has its server code translated and appended to the error
 * detail, while any other result clears the error code to 0.
 */
package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.http.JsonResponse;
import com.tencent.ysdk.libware.log.YsdkLog;
import com.tencent.ysdk.libware.util.JsonWrapper;

public class RealNameResponse extends JsonResponse {

    @Override
    public void parseData(JsonWrapper body) {
        super.parseHeader(body);
        // Only a result of exactly 1 takes the remapping path; for example server code 101 becomes
        // 3, and 32 and 104 both become 103001.
        if (1 == this.result) {
            YsdkLog.debug("YSDK_RealName", body.toString());
            // maps the server's error codes to the real-name error codes
            switch (this.errorCode) {
                case 5:
                    this.errorCode = 1;
                    break;
                case 6:
                    this.errorCode = 2;
                    break;
                case 100:
                    this.errorCode = 6;
                    break;
                case 101:
                    this.errorCode = 3;
                    break;
                case 102:
                    this.errorCode = 4;
                    break;
                case 103:
                    this.errorCode = 5;
                    break;
                case 32:
                case 104:
                    this.errorCode = 103001;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                // Any code without its own case, including 1 to 4 and 7, ends as 100105.
                default:
                    this.errorCode = 100105;
                    break;
            }
            // The remapped code is appended to the detail text, so a detail of "err" with server
            // code 5 ends as "err1".
            this.errorDetail = this.errorDetail.toString() + this.errorCode;
            return;
        }
        this.errorCode = 0;
    }

}
