/*
 * Stand-in for DevUtils' logger level (dev.utils.app.logger.LogLevel), a library no registry here
 * serves. Only the level the app names.
 */
package dev.utils.app.logger;

public enum LogLevel {
    /** Everything is printed. */
    DEBUG
}
