/*
 * Empty option holder; TracertForAndorid creates one and returns it from getOption.
 */
package alnenex.upnp.tracert;

public class OptionForAndroid {
}
