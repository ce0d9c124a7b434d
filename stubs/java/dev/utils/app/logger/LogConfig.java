/*
 * Stand-in for DevUtils' logger settings (dev.utils.app.logger.LogConfig), a library no registry here
 * serves. Only the fields the app sets.
 */
package dev.utils.app.logger;

public class LogConfig {
    /** How many calling methods to print with each message. */
    public int methodCount = 0;
    /** How many stack frames to skip before those methods. */
    public int methodOffset = 0;
    /** Print the methods of every frame, library frames included. */
    public boolean outputMethodAll = false;
    /** Prefix each message with the thread's name. */
    public boolean displayThreadInfo = false;
    /** Print the message lines before the method lines. */
    public boolean sortLog = false;
    public LogLevel logLevel = LogLevel.DEBUG;
    public String tag = "DevLogger";
}
