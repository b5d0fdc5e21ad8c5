/* Stand-in for the signalling SDK (io.dcsgo): only the members this project calls. */
package io.dcsgo;

import org.json.JSONObject;

/**
 * The Content of a request: {"ReceiveType": "...", "Body": {...}}, sent as a string.
 */
public class Content {
    public enum ReceiveType { Response }

    private final JSONObject json;

    private Content(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        public Builder(ReceiveType receiveType) {
            json.put("ReceiveType", receiveType.name());
        }

        public Builder body(JSONObject body) {
            json.put("Body", body);
            return this;
        }

        public Content build() {
            return new Content(json);
        }
    }
}
