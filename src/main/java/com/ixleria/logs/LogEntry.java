/*
 * Plain record for one listed file: its name, absolute path, byte length and last-modified time.
 */
package com.ixleria.logs;

public class LogEntry {
    public String name;
    public String path;
    public long size;
    public long lastModified;
}
