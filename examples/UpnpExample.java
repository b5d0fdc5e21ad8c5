import alnenex.upnp.GatewayModel;
import alnenex.upnp.UPNPManager;
import alnenex.upnp.UpnpEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import standin.UpnpGateway;

/**
 * Maps port 8080 through a stand-in gateway on 127.0.0.2, prints the public port and the
 * gateway's mapping list, then removes the mapping.
 */
public class UpnpExample {
    public static void main(String[] args) throws Exception {
        UpnpGateway router = new UpnpGateway("127.0.0.2", "127.0.0.12");
        router.start();
        CompletableFuture<Integer> publicPort = new CompletableFuture<>();
        UPNPManager.Upnp("example", 8080, new ArrayList<>(List.of("127.0.0.2")), new UpnpEvent() {
            public void UpnpSucceedEvent(int oldPort, int newPort) { publicPort.complete(newPort); }
            public void UpnpFailEvent(String failMessage) { publicPort.completeExceptionally(new Exception(failMessage)); }
            public void ConnectGatewaySucceedEvent(GatewayModel gatewayModel) { }
            public void ConnectGatewayFailEvent(String gatewayIP) { }
            public void WriteConfigEvent(String key, int value) { }
            public int ReadConfigEvent(String key) { return -1; }
        });
        int port = publicPort.get();
        System.out.println("public port: " + port);
        GatewayModel.Create("127.0.0.2").getMappingList().forEach(System.out::println);
        System.out.println("removed: " + UPNPManager.RemoveUpnp("127.0.0.2", "TCP", port));
        router.stop();
    }
}
