/*
 * Holds one found junk item's path, a short name to show and its size.
 */
package app.cache.clean;

public final class CacheFileInfo {
	public String path;
	public String displayName;
	public long size;

	public CacheFileInfo(String path, String displayName, long size) {
		this.path = path;
		this.displayName = displayName;
		this.size = size;
	}
}
