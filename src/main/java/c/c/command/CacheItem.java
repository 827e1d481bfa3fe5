package c.c.command;

/**
 * One app's cache found by CacheCleaner: its package, label and bytes, and the "package://" path.
 */
public class CacheItem {
    public String packageName;
    public String name;
    public long size;
    public String path;

    public CacheItem(String packageName, String name, long size) {
        this.packageName = packageName;
        this.name = name;
        this.size = size;
    }
}
