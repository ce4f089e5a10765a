// Stand-in for the host's WTProperties: the server's settings, read once from wt.properties on the class path.
package wt.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WTProperties {
    private static Properties serverProperties;

    public static synchronized Properties getServerProperties() throws IOException {
        if (serverProperties == null) {
            Properties properties = new Properties();
            try (InputStream in = WTProperties.class.getResourceAsStream("/wt.properties")) {
                properties.load(in);
            }
            serverProperties = properties;
        }
        return serverProperties;
    }
}
