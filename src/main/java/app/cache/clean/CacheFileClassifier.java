/*
 * Sorts a file into a numeric junk category by matching regular expressions against its absolute
 * path, with empty directories, APKs and large files as separate categories.
 */
package app.cache.clean;

import app.clean.CleanHelper;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

public class CacheFileClassifier {

	/**
	 * Needs a non-alphanumeric character on both sides, so "/cache/" matches but "/mycache/" does
	 * not.
	 */
	public static final Pattern cacheNamePattern = Pattern.compile("[^a-zA-Z0-9](cache|caches|tmp|temp)[^a-zA-Z0-9]");
	/**
	 * Needs a non-alphanumeric character only after the word, so "/mycache/" matches here.
	 */
	public static final Pattern cacheWordPattern = Pattern.compile("(cache|caches|tmp|temp)[^a-zA-Z0-9]");
	public static final Pattern thumbnailPattern = Pattern.compile("[^a-zA-Z0-9](thumbnails|iconcache|imgcache|imagecache)");
	public static final Pattern logPattern = Pattern.compile("[^a-zA-Z0-9](log|logs)[^a-zA-Z0-9]");

	// Returns the junk category of the file, or -1 if it falls in none.
	public static int classify(File file) {
		String path = file.getAbsolutePath();

		// A directory can only be category 4 or -1; the path checks below apply to files only.
		if (file.isDirectory()) {
			if (CleanHelper.isEmptyDir(file)) return 4;
		} else {
			// Checks run in order and the first hit wins, so "/logs/cache/a.txt" is category 0,
			// not 3.
			if (cacheNamePattern.matcher(path).find() || cacheWordPattern.matcher(path).find()) return 0;
			if (thumbnailPattern.matcher(path).find()) return 1;
			if (logPattern.matcher(path).find()) return 3;
			// Only this check ignores case; the regexes above are case-sensitive, so "/Cache/"
			// does not hit category 0.
			if (path.toLowerCase(Locale.ROOT).contains("lost.dir")) return 2;

			if (path.endsWith(".apk")) return 5;

			// A file over 10 MiB (10,485,760 bytes) that matched nothing above is category 6.
			if (file.length() > 10 * 1024 * 1024) return 6;
		}
		return -1;
	}

}
