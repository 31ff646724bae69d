/*
 * Base for requests; baseUrl has no setter, so subclasses assign it.
 */
package com.evvilor.common.dowload;

public class BaseRequest {

    protected String baseUrl;

    public String getBaseUrl() {
        return this.baseUrl;
    }

}
