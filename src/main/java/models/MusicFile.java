/*
 * A plain bean with no checks; MusicAdapter reads all four fields.
 */
package models;

/**
 * An audio file found on the device: its name, size in bytes, path and date in milliseconds.
 */
public class MusicFile {

    private String name;
    /**
     * Bytes, shown in short units and passed to the player as a decimal string.
     */
    private long size;
    private String path;
    /**
     * Epoch milliseconds, which is how DateFormat.format reads a number.
     */
    private long date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
