/*
 * Serves WebView resource requests from registered asset sources, which are zip archives or
 * directories, instead of the network or file system. Each source is registered under one or more
 * URL path prefixes. interceptRequest resolves a URI against the first matching prefix in
 * registration order, opens the rest of the path in that source and wraps the stream in a response
 * with a MIME type taken from the extension. URLs that failed to open are remembered and skipped
 * until another archive is added, and rewriteUri redirects bundled platform URLs to a directory
 * registered through addEmbedPath.
 */
package app.game.download;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.RequiresApi;

import app.asset.AssetSource;
import app.asset.FileAssetSource;
import app.context.GlobalContext;
import app.log.Logger2;
import app.navigation.HttpUtil;
import app.coreutils.network.NetworkUtils2;
import app.storage2.FileNames;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameAssetManager {

    public static final String TAG = "GameDownloader";
    /**
     * Maps each slash-terminated prefix to its source; registering the same prefix again replaces
     * the earlier source.
     */
    private final ConcurrentHashMap<Object, AssetSource> archiveMap = new ConcurrentHashMap<>();
    /**
     * Keeps prefixes in first-registration order, which decides which source wins when several
     * prefixes match one path.
     */
    private final List<String> prefixList = new CopyOnWriteArrayList<>();
    /**
     * Maps a URL prefix to the file URI of the directory that replaces it in rewriteUri.
     */
    private final ConcurrentHashMap<String, String> internalPathMap = new ConcurrentHashMap<>();
    /**
     * URLs whose open failed; interceptRequest declines these straight away.
     */
    private final HashSet<String> failedUrls = new HashSet<>();
    public static class GameManagerHolder {
        public static final GameAssetManager INSTANCE = new GameAssetManager();
    }

    public static GameAssetManager getInstance() {
        return GameManagerHolder.INSTANCE;
    }


    /**
     * A null assetSource is built from file: a directory becomes a file source, a regular file is
     * read as a possibly encrypted zip, and anything else registers nothing. When urlfromfile is
     * set, prefixes stored in the source itself come first, then commonPrefix.
     */
    public void addArchive(AssetSource assetSource, File file, List<String> commonPrefix, boolean urlfromfile) {
        List<String> list = new ArrayList();
        if (assetSource == null) {
            if (file.isDirectory()) {
                assetSource = FileAssetSource.fromFile(file);
            } else if (file.isFile()) {
                assetSource = ArchiveStream.fromFile2(file);
            }
        }
        if (assetSource == null) {
            return;
        }
        if (urlfromfile) {
            List<String> urls = ArchiveManager.readArchivePrefixes(assetSource);
            if (!urls.isEmpty()) {
                list.addAll(urls);
            }
        }
        if (commonPrefix != null) {
            list.addAll(commonPrefix);
        }
        // A new source may hold files that failed before, so earlier failures are forgotten.
        failedUrls.clear();
        for (String next : list) {
            String prefix = ensureTrailingSlash(next);
            Logger2.debug(TAG, "GameAssetsManager - AddGameArchive: " + file.getName() + " @" + prefix);
            archiveMap.put(prefix, assetSource);
            if (!this.prefixList.contains(prefix)) {
                prefixList.add(prefix);
            }
        }
    }

    /**
     * The trailing slash makes "a/b" match "a/b/x.js" but not "a/bc/x.js", and it leaves the
     * remaining path without a leading slash.
     */
    public static String ensureTrailingSlash(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.endsWith("/") ? str : str + "/";
    }

    public void addEmbedPath(File embedPathSrc, String urlSchema) {
        Logger2.debug(TAG, "GameAssetsManager - addEmbedPathMap: " + urlSchema + " @" + embedPathSrc.getPath());
        String prefix = ensureTrailingSlash(Uri.fromFile(embedPathSrc).toString());
        // Only prefixes stored inside the directory are registered here; the directory's own URI
        // is used only for rewriting.
        addArchive(null, embedPathSrc, null, true);
        this.internalPathMap.put(urlSchema, prefix);
    }

    public void addEmbedFile(File embedPathSrc, File assetPaths) {
        // The absolute path of assetPaths becomes the prefix, so file URLs under that directory
        // are answered from the zip.
        addArchiveFile(embedPathSrc, assetPaths.getAbsoluteFile().getPath());
    }

    public void addArchiveFile(File zip, String commonPath) {
        if (TextUtils.isEmpty(commonPath) || zip == null) {
            return;
        }
        addArchive(ArchiveStream.fromFile2(zip), zip, Collections.singletonList(commonPath), true);
    }

    @org.jetbrains.annotations.Nullable
    public WebResourceResponse interceptRequest(Uri uri) {
        // Returning null lets the WebView load the resource itself.
        if (failedUrls.contains(uri.toString())) {
            return null;
        }
        AssetLocation loc = resolveAsset(uri);
        if (loc == null || loc.archive == null || TextUtils.isEmpty(loc.path)) {
            return null;
        }
        InputStream is;
        try {
            is = loc.archive.open(loc.path);
        } catch (IOException e) {
            failedUrls.add(uri.toString());
            is = null;
        }
        if (is == null) {
            return null;
        }
        String filename = FileNames.getFileName(loc.path, false);
        String mime = HttpUtil.getMimeType(FileNames.getExtension(filename, false));
        if (TextUtils.isEmpty(mime)) {
            mime = "application/octet-stream";
        }
        // Media files on file URLs are left to the WebView, so the stream already opened is closed
        // before declining.
        if (HttpUtil.isMediaType(mime) && "file".equals(uri.getScheme())) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return null;
        }
        Logger2.debug(TAG, "GameAssetsManager - InterceptRequest: " + mime + " " + loc.path);
        // Before Lollipop the response cannot carry a status code or headers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new WebResourceResponse(mime, resolveEncoding(mime), is);
        }
        HashMap<String, String> headers = new HashMap<>();
        // Allows pages from any origin to read the asset.
        headers.put("Access-Control-Allow-Origin", "*");
        return new WebResourceResponse(mime, resolveEncoding(mime), 200, "OK", headers, is);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse interceptWebRequest(WebResourceRequest webReq) {
        Uri uri = webReq.getUrl();
        return interceptRequest(uri);
    }


    /**
     * File URLs are matched on the URI path. For http and https the scheme-specific part is used,
     * which begins with two slashes and the host, so those prefixes must too. Example: prefix
     * "//host/game/" and part "//host/game/a.js" give the path "a.js".
     */
    private AssetLocation resolveAsset(Uri uri) {
        String uriStr = uri.toString();
        if (uriStr.startsWith("file://")) {
            Logger2.debug(TAG, "GameAssets url = " + uriStr);
            String path = uri.getPath();
            if (path != null) {
                for (String prefix : prefixList) {
                    if (path.startsWith(prefix)) {
                        AssetSource a = archiveMap.get(prefix);
                        if (a != null) {
                            AssetLocation loc = new AssetLocation();
                            loc.archive = a;
                            loc.path = path.substring(prefix.length());
                            Logger2.debug(TAG, "GameAssets == " + loc.path + " url = " + uriStr);
                            return loc;
                        }
                    }
                }
            }
        } else if (uri.getScheme() != null && Arrays.asList("http", "https").contains(uri.getScheme())) {
            String cleanPath = uri.getSchemeSpecificPart();
            if (cleanPath != null && cleanPath.indexOf(63) != -1) {
                cleanPath = cleanPath.substring(0, cleanPath.indexOf(63));
            }
            if (!TextUtils.isEmpty(cleanPath) && cleanPath != null) {
                for (String prefix : prefixList) {
                    if (cleanPath.startsWith(prefix)) {
                        AssetSource a = archiveMap.get(prefix);
                        if (a != null) {
                            AssetLocation loc = new AssetLocation();
                            loc.archive = a;
                            loc.path = cleanPath.substring(prefix.length());
                            // The entry page is served from the archive only while offline; when
                            // online this returns null, so the network copy loads.
                            if ("web-mobile/index.html".equals(loc.path)) {
                                if (!NetworkUtils2.isNetworkConnected(GlobalContext.getInstanceContext())) {
                                    return loc;
                                }
                                return null;
                            } else {
                                Logger2.debug(TAG, "GameAssets == " + loc.path + " url = " + uriStr);
                                return loc;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Text, JSON and JavaScript types get utf-8, while images, video and all other types get no
     * encoding.
     */
    private String resolveEncoding(String contentType) {
        if (contentType == null) {
            return null;
        }
        String str = null;
        if (contentType.contains("text/") || contentType.contains("/json") || contentType.contains("javascript")) {
            str = "utf-8";
        }
        if (contentType.contains("image/") || contentType.contains("video/")) {
            return null;
        }
        return str;
    }

    // 将内置平台资源地址映射到已登记的嵌入目录
    public Uri rewriteUri(Uri oldUri) {
        // Only PLATFORM_URL_PREFIX is looked up, so the rewrite happens only if addEmbedPath was
        // called with exactly that string as urlSchema. Example: a mapped directory URI D turns
        // the prefix plus "web-mobile/index.html" into D plus "web-mobile/index.html". Without a
        // mapping, the string is parsed again unchanged.
        Uri newUri;
        String oldStr = oldUri.toString();
        if (oldStr.startsWith(ArchiveConfig.PLATFORM_URL_PREFIX)) {
            String replacement = internalPathMap.get(ArchiveConfig.PLATFORM_URL_PREFIX);
            if (!TextUtils.isEmpty(replacement)) {
                oldStr = replacement + oldStr.substring(ArchiveConfig.PLATFORM_URL_PREFIX.length());
            }
            newUri = Uri.parse(oldStr);
        } else {
            newUri = oldUri;
        }
        return newUri;
    }


    /**
     * Result of resolveAsset: the matching source and the path inside it with the prefix removed.
     */
    public static class AssetLocation {
        public String path;
        public AssetSource archive;
    }
}
