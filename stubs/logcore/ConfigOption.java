/*
 * Stand-in for the cloud log service's client SDK (its producer options). Part of the log service
 * stand-in: logclient, logcore, logerror, network.IpAddressUtils and util.KotlinUtil.
 */
package logcore;

/** How the client sends: DEFAULT sends each batch as soon as it is appended. */
public enum ConfigOption {
    DEFAULT
}
