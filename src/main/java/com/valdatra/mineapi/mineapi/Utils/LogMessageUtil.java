package com.valdatra.mineapi.mineapi.Utils;

import com.mojang.logging.LogUtils;
import com.valdatra.mineapi.mineapi.ModConfig;

import org.slf4j.Logger;

// Util class with functions for logging messages to the minecraft server console
// Messages are only printed to the console if the config "logMessages" is enabled

public class LogMessageUtil {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String PREFIX = "[Omi's API] ";
    /**
     * Read once when the class loads, so changing logMessages afterwards has no effect while the
     * server keeps running.
     */
    private static final Boolean LOGS_ENABLED = ModConfig.logMessages.get();

    public static enum MessageLevel {
        INFO,
        WARN,
        ERROR
    }

    public static void LogMessage(String message, MessageLevel level) {
        if (LOGS_ENABLED) {
            // A null level throws NullPointerException here, but only when logging is enabled.
            switch (level) {
                case INFO:
                    LOGGER.info(PREFIX + message);
                    break;
                case WARN:
                    LOGGER.warn(PREFIX + message);
                    break;
                case ERROR:
                    LOGGER.error(PREFIX + message);
                    break;
            }
        }
    }

    public static void LogMessage(String message) {
        LogMessage(message, MessageLevel.INFO);
    }

}
