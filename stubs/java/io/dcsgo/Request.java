/* Stand-in for the signalling SDK (io.dcsgo): only the members this project calls. */
package io.dcsgo;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * One frame: {"UniqueID": long, "From": s, "To": s, "Type": "Reqrpc" | "Respone", "Content": string}.
 */
public class Request {
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private final JSONObject json;

    private Request(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        public Builder from(String from) {
            json.put("From", from);
            return this;
        }

        public Builder to(String to) {
            json.put("To", to);
            return this;
        }

        public Builder reqrpc(Content content) {
            return reqrpc(content.toString());
        }

        public Builder reqrpc(String content) {
            json.put("Type", "Reqrpc").put("Content", content);
            return this;
        }

        public Builder respone(String content) {
            json.put("Type", "Respone").put("Content", content);
            return this;
        }

        public Builder uuid(long uniqueID) {
            json.put("UniqueID", uniqueID);
            return this;
        }

        public Request build() {
            if (!json.has("UniqueID")) {
                uuid(nextId.incrementAndGet());
            }
            return new Request(json);
        }
    }
}
