/*
 * Response codes for requests and downloads, and a builder for a JSON reply carrying them.
 */
package com.evvilor.common.dowload;

public class TopConstant {

    public interface RESP_CODE {

        int DOWNLOAD_PAUSE = 201;
        int COMPLETED_SUCCESS = 200;
        int COMPLETED_FAIL = -101;
        int COMPLETED_NULL_FAIL = -102;
        int COMPLETED_NO_API_FAIL = -103;

    }

    /**
     * For example (200, 201) gives data true, code 200 and statusCode 201, which Gson reads into
     * DownRes as true.
     */
    public static String onResponseMsg(int retCode, int status) {
        return "{\n" +
                "    \"data\": true,\n" +
                "    \"code\": " + retCode + ",\n" +
                "    \"statusCode\": " + status +
                "}";
    }

}
