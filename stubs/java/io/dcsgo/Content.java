/* Stand-in for the signalling SDK (io.dcsgo): only the members this project calls. */
package io.dcsgo;

import org.json.JSONObject;

/**
 * The Content of a request: {"ReceiveType": "...", "Body": {...}}, sent as a string.
 */
public class Content extends JSONObject {
    public enum ReceiveType { Response }

    public static class Builder {
        private final Content content = new Content();

        public Builder(ReceiveType receiveType) {
            content.put("ReceiveType", receiveType.name());
        }

        public Builder body(JSONObject body) {
            content.put("Body", body);
            return this;
        }

        public Content build() {
            return content;
        }
    }
}
