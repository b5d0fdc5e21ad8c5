/* Stand-in for the signalling SDK (io.dcsgo): only the members this project calls. */
package io.dcsgo;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * One frame: {"UniqueID": long, "From": s, "To": s, "Type": "Reqrpc" | "Respone", "Content": string}.
 */
public class Request extends JSONObject {
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    public static class Builder {
        private final Request request = new Request();

        public Builder from(String from) {
            request.put("From", from);
            return this;
        }

        public Builder to(String to) {
            request.put("To", to);
            return this;
        }

        public Builder reqrpc(Content content) {
            return reqrpc(content.toString());
        }

        public Builder reqrpc(String content) {
            request.put("Type", "Reqrpc").put("Content", content);
            return this;
        }

        public Builder respone(String content) {
            request.put("Type", "Respone").put("Content", content);
            return this;
        }

        public Builder uuid(long uniqueID) {
            request.put("UniqueID", uniqueID);
            return this;
        }

        public Request build() {
            if (!request.has("UniqueID")) {
                uuid(nextId.incrementAndGet());
            }
            return request;
        }
    }
}
