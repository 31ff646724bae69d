/*
 * Stand-in for DSBridge (wendu.dsbridge, not on Maven Central): the short name the app's bridge
 * callback (IJsCallback) gives the handler of an asynchronous call. Every CompletionHandler is one.
 */
package wendu.dsbridge;

public interface a_2 {
}
