/*
 * Stand-in for the cloud log service's client SDK: a client's settings. Part of the log service
 * stand-in (logclient, logcore, logerror, network.IpAddressUtils, util.KotlinUtil), which keeps
 * every record it is sent on this machine: see LogStore.
 */
package logclient;

import logcore.ConfigOption;

public final class ClientConfig {
    public ConfigOption option = ConfigOption.DEFAULT;
    public int batchSizeBytes = 512 * 1024;
    public int batchCount = 4096;
    public int lingerMs = 2000;
    public int retries = 10;
    public int maxReservedAttempts = 11;
    public long baseRetryBackoffMs = 100;
    public long maxRetryBackoffMs = 50_000;
    /** Host name of the service, without scheme or trailing slash. */
    public String endpoint;
    public String scheme = "http://";
    public String secretId;
    public String secretKey;
    public String securityToken;
    public String sourceIp;
}
