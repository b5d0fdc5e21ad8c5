/*
 * Stand-in for a UPnP router (JDK only): answers M-SEARCH on bindIp:1900, serves an
 * InternetGatewayDevice description with a WANIPConnection:1 service, and answers the SOAP actions
 * that weupnp sends on an in-memory mapping table. The external IP it reports is only a value.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpnpGateway {
    private static final String WAN_IP = "urn:schemas-upnp-org:service:WANIPConnection:1";
    private static final Pattern ARG = Pattern.compile("<(New\\w+)>([^<]*)</\\1>");

    private final String bindIp;
    private final String externalIp;
    /** Mappings by "protocol externalPort", each the SOAP fields of GetSpecificPortMappingEntry. */
    private final Map<String, Map<String, String>> mappings = new LinkedHashMap<>();
    private DatagramSocket ssdp;
    private HttpServer http;

    public UpnpGateway(String bindIp, String externalIp) {
        this.bindIp = bindIp;
        this.externalIp = externalIp;
    }

    public static void main(String[] args) throws IOException {
        new UpnpGateway(args[0], args[1]).start();
        System.out.println("UpnpGateway on " + args[0] + ", external IP " + args[1]);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(bindIp, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        ssdp = new DatagramSocket(new InetSocketAddress(bindIp, 1900));
        Thread thread = new Thread(this::answerSearches, "ssdp-" + bindIp);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        ssdp.close();
        http.stop(0);
    }

    private String base() {
        return "http://" + bindIp + ":" + http.getAddress().getPort() + "/";
    }

    private void answerSearches() {
        byte[] buffer = new byte[1536];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(search);
                if (!new String(buffer, 0, search.getLength(), StandardCharsets.US_ASCII).startsWith("M-SEARCH")) {
                    continue;
                }
                // Every M-SEARCH gets the InternetGatewayDevice answer whatever its ST header asks
                // for, whereas an SSDP device answers only a search whose ST it matches, or
                // ssdp:all.
                byte[] reply = ("HTTP/1.1 200 OK\r\n" +
                        "CACHE-CONTROL: max-age=120\r\n" +
                        "ST: urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n" +
                        "USN: uuid:upnp-gateway-" + bindIp + "::urn:schemas-upnp-org:device:InternetGatewayDevice:1\r\n" +
                        "LOCATION: " + base() + "description.xml\r\n" +
                        "\r\n").getBytes(StandardCharsets.US_ASCII);
                ssdp.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Any GET path returns the device description, including the SCPDURL paths, where a UPnP
        // device would serve each service's own description.
        if (exchange.getRequestMethod().equals("GET")) {
            reply(exchange, 200, "<?xml version=\"1.0\"?>" +
                    "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>" +
                    "<deviceType>urn:schemas-upnp-org:device:InternetGatewayDevice:1</deviceType>" +
                    "<friendlyName>UpnpGateway " + bindIp + "</friendlyName>" +
                    "<manufacturer>stand-in</manufacturer><modelName>UpnpGateway</modelName>" +
                    "<presentationURL>" + base() + "</presentationURL>" +
                    "<serviceList>" +
                    "<service><serviceType>urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1</serviceType>" +
                    "<controlURL>/cif</controlURL><eventSubURL>/cif/event</eventSubURL><SCPDURL>/cif.xml</SCPDURL></service>" +
                    "<service><serviceType>" + WAN_IP + "</serviceType>" +
                    "<controlURL>/control</controlURL><eventSubURL>/event</eventSubURL><SCPDURL>/wanip.xml</SCPDURL></service>" +
                    "</serviceList></device></root>");
            return;
        }
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
        String action = soapAction.substring(soapAction.indexOf('#') + 1).replace("\"", "");
        Map<String, String> args = new HashMap<>();
        Matcher matcher = ARG.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        while (matcher.find()) {
            args.put(matcher.group(1), matcher.group(2));
        }
        String key = args.get("NewProtocol") + " " + args.get("NewExternalPort");
        Map<String, String> out = new LinkedHashMap<>();
        synchronized (mappings) {
            switch (action) {
                case "GetStatusInfo":
                    // Only NewConnectionStatus is returned; in WANIPConnection:1 this action also
                    // returns NewLastConnectionError and NewUptime.
                    out.put("NewConnectionStatus", "Connected");
                    break;
                case "GetExternalIPAddress":
                    out.put("NewExternalIPAddress", externalIp);
                    break;
                case "AddPortMapping":
                    // The lease is dropped, so a mapping never expires, and a mapping already held
                    // under the same protocol and port is overwritten, where a gateway may refuse
                    // it with fault 718.
                    args.remove("NewLeaseDuration");
                    mappings.put(key, args);
                    break;
                case "GetSpecificPortMappingEntry":
                    Map<String, String> entry = mappings.get(key);
                    if (entry == null) {
                        fault(exchange, 714, "NoSuchEntryInArray");
                        return;
                    }
                    // NewLeaseDuration, also an output of this action and of
                    // GetGenericPortMappingEntry in WANIPConnection:1, is never returned by
                    // either.
                    for (String name : List.of("NewInternalPort", "NewInternalClient", "NewEnabled", "NewPortMappingDescription")) {
                        out.put(name, entry.get(name));
                    }
                    break;
                case "DeletePortMapping":
                    if (mappings.remove(key) == null) {
                        fault(exchange, 714, "NoSuchEntryInArray");
                        return;
                    }
                    break;
                case "GetGenericPortMappingEntry":
                    int index = Integer.parseInt(args.get("NewPortMappingIndex"));
                    List<Map<String, String>> entries = new ArrayList<>(mappings.values());
                    if (index >= entries.size()) {
                        fault(exchange, 713, "SpecifiedArrayIndexInvalid");
                        return;
                    }
                    out.putAll(entries.get(index));
                    break;
                case "GetPortMappingNumberOfEntries":
                    out.put("NewPortMappingNumberOfEntries", String.valueOf(mappings.size()));
                    break;
                default:
                    fault(exchange, 401, "Invalid Action");
                    return;
            }
        }
        StringBuilder body = new StringBuilder("<u:" + action + "Response xmlns:u=\"" + WAN_IP + "\">");
        out.forEach((name, value) -> body.append("<").append(name).append(">").append(value).append("</").append(name).append(">"));
        reply(exchange, 200, envelope(body.append("</u:").append(action).append("Response>").toString()));
    }

    private static void fault(HttpExchange exchange, int code, String description) throws IOException {
        reply(exchange, 500, envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>" +
                "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code +
                "</errorCode><errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
