/* Stand-in for WebRTC's PeerConnectionFactory (native, not rebuilt): initialize records and logs, loads nothing. */
package org.webrtc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * initialize here only stores the OS type and options and logs the library name, whereas WebRTC's
 * initialize loads its native library; no peer connections can be made from this class.
 */
public class PeerConnectionFactory {
    private static final Logger logger = LoggerFactory.getLogger(PeerConnectionFactory.class);

    public enum OSType { Linux, MacOs, Windows }

    public static OSType osType;
    public static InitializationOptions options;

    public static void initialize(OSType osType, InitializationOptions options) {
        PeerConnectionFactory.osType = osType;
        PeerConnectionFactory.options = options;
        logger.info("stand-in: {} {} not loaded", osType, options.nativeLibraryName);
    }

    public static class InitializationOptions {
        public final String nativeLibraryName;

        private InitializationOptions(String nativeLibraryName) {
            this.nativeLibraryName = nativeLibraryName;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String nativeLibraryName;

            public Builder setNativeLibraryName(String nativeLibraryName) {
                this.nativeLibraryName = nativeLibraryName;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(nativeLibraryName);
            }
        }
    }
}
