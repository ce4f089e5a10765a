// Stand-in for the host's LogR: hands on to log4j.
package wt.log4j;

import org.apache.log4j.Logger;

public class LogR {
    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
