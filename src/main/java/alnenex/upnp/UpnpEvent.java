/*
 * Callbacks UPNPManager fires on gateway connection and mapping outcomes, plus hooks to store and
 * read integers by key.
 */
package alnenex.upnp;

public interface UpnpEvent {
    void UpnpSucceedEvent(int oldPort, int newPort);

    void UpnpFailEvent(String failMessage);

    void ConnectGatewaySucceedEvent(GatewayModel gatewayModel);

    void ConnectGatewayFailEvent(String gatewayIP);

    void WriteConfigEvent(String key, int value);

    int ReadConfigEvent(String key);
}
