/* Stand-in for the signalling SDK (io.dcsgo): only the members this project calls. */
package io.dcsgo;

import org.json.JSONObject;

public interface ServerCmdListener {
    /** A Reqrpc frame whose Content is a JSON object with a Body. */
    void onReceiceRequestData(JSONObject data);

    /** Any other Reqrpc frame. */
    void onReceiveData(JSONObject message);
}
