// Stand-in of the host platform's logging, handed on to java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    public void info(String message, Object... args) {
        logger.log(Level.INFO, message, args);
    }
}
