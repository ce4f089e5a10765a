// Stand-in for the host's InstalledProperties: whether a product is installed, from the setting wt.installed.products.
package wt.util;

import java.io.IOException;
import java.util.Arrays;

public class InstalledProperties {
    public static boolean isInstalled(String product) throws IOException {
        return Arrays.asList(WTProperties.getServerProperties().getProperty("wt.installed.products", "").split(",")).contains(product);
    }
}
