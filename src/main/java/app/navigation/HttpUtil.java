/*
 * Builds two lookup tables once, when the class is initialised: HTTP status codes to reason
 * phrases, and file extensions to MIME type strings. The static initialiser fills both through two
 * small put helpers, and afterwards the public static methods only read them. Each extension is
 * stored both bare and with a leading dot, so lookups accept either form. Alongside the tables the
 * class exposes string constants for header names and common media types, plus a check that
 * classifies a media type string as image, video or audio.
 */
package app.navigation;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static. Class initialisation runs the static block to completion before any of
 * these methods can execute, so the tables are fully populated by the time any lookup happens.
 */
public class HttpUtil {

    /**
     * Header field names exposed as constants for callers; nothing in this class reads them.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String COOKIE = "Cookie";

    /**
     * Media type strings for common payloads, kept apart from the extension table. JSON here is
     * application/json, but the table maps the json extension to text/plain, so a value from one
     * cannot be assumed to equal the other.
     */
    public static final String PLAIN_TEXT = "text/plain";
    public static final String HTML = "text/html";
    public static final String XML = "text/xml";
    public static final String JSON = "application/json";
    public static final String JAVASCRIPT = "text/javascript";
    public static final String OCTET_STREAM = "application/octet-stream";

    /**
     * Maps extensions to types. Each extension is stored twice, as "jpg" and ".jpg", so the map
     * holds twice as many keys as distinct extensions. A later put for the same key replaces the
     * earlier value, which makes the order of registration in the static block decide the final
     * type.
     */
    private static final Map<String, String> MIME_TYPES = new ConcurrentHashMap<>();
    /**
     * Maps status codes to reason phrases. SparseArray keys on int without boxing. It is written
     * only during class initialisation and read afterwards by getStatusText.
     */
    private static SparseArray<String> STATUS_TEXTS = new SparseArray<>();

    // Registers the extension both bare and with a leading dot
    private static void putMimeType(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so both arguments must be non-null or
        // this throws NullPointerException.
        MIME_TYPES.put(key, value);
        // A key that already starts with a dot is stored once, exactly as given. For "jpg" the map
        // gains both "jpg" and ".jpg" with the same value.
        if (!key.startsWith(".")) MIME_TYPES.put("." + key, value);
    }

    /**
     * If a code is registered twice, the later text replaces the earlier one, as SparseArray.put
     * overwrites.
     */
    private static void putStatusText(int key, String value) {
        STATUS_TEXTS.put(key, value);
    }

    static {
        // Codes are added in ascending order. SparseArray keeps its keys sorted and finds each
        // insertion point by binary search, so every new entry lands at the end without shifting
        // the earlier ones.
        putStatusText(100, "Continue");
        putStatusText(101, "Switching Protocols");
        putStatusText(102, "Processing");
        putStatusText(103, "Early Hints");
        putStatusText(200, "OK");
        putStatusText(201, "Created");
        putStatusText(202, "Accepted");
        putStatusText(203, "Non-Authoritative Information");
        putStatusText(204, "No Content");
        putStatusText(205, "Reset Content");
        putStatusText(206, "Partial Content");
        putStatusText(207, "Multi-Status");
        putStatusText(208, "Already Reported");
        putStatusText(226, "IM Used");
        putStatusText(300, "Multiple Choices");
        putStatusText(301, "Moved Permanently");
        putStatusText(302, "Found");
        putStatusText(303, "See Other");
        putStatusText(304, "Not Modified");
        putStatusText(305, "Use Proxy");
        // 306 returns "(Unused)" rather than the caller's default, because it is registered here.
        putStatusText(306, "(Unused)");
        putStatusText(307, "Temporary Redirect");
        putStatusText(308, "Permanent Redirect");
        putStatusText(400, "Bad Request");
        putStatusText(401, "Unauthorized");
        putStatusText(402, "Payment Required");
        putStatusText(403, "Forbidden");
        putStatusText(404, "Not Found");
        putStatusText(405, "Method Not Allowed");
        putStatusText(406, "Not Acceptable");
        putStatusText(407, "Proxy Authentication Required");
        putStatusText(408, "Request Timeout");
        putStatusText(409, "Conflict");
        putStatusText(410, "Gone");
        putStatusText(411, "Length Required");
        putStatusText(412, "Precondition Failed");
        putStatusText(413, "Payload Too Large");
        putStatusText(414, "URI Too Long");
        putStatusText(415, "Unsupported Media Type");
        putStatusText(416, "Range Not Satisfiable");
        putStatusText(417, "Expectation Failed");
        putStatusText(421, "Misdirected Request");
        putStatusText(422, "Unprocessable Entity");
        putStatusText(423, "Locked");
        putStatusText(424, "Failed Dependency");
        putStatusText(425, "Too Early");
        putStatusText(426, "Upgrade Required");
        // 427, 430 and 509 are registered with the text "Unassigned", so getStatusText returns
        // that word for them instead of the caller's default.
        putStatusText(427, "Unassigned");
        putStatusText(428, "Precondition Required");
        putStatusText(429, "Too Many Requests");
        putStatusText(430, "Unassigned");
        putStatusText(431, "Request Header Fields Too Large");
        // Unlisted codes return whatever default the caller passes to getStatusText. Examples are
        // 418, anything from 432 to 450, and anything above 511.
        putStatusText(451, "Unavailable For Legal Reasons");
        putStatusText(500, "Internal Server Error");
        putStatusText(501, "Not Implemented");
        putStatusText(502, "Bad Gateway");
        putStatusText(503, "Service Unavailable");
        putStatusText(504, "Gateway Timeout");
        putStatusText(505, "HTTP Version Not Supported");
        putStatusText(506, "Variant Also Negotiates");
        putStatusText(507, "Insufficient Storage");
        putStatusText(508, "Loop Detected");
        putStatusText(509, "Unassigned");
        putStatusText(510, "Not Extended");
        putStatusText(511, "Network Authentication Required");

        // Registers txt, json and plist, plus their dotted forms, as text/plain. txt is written
        // again further down with the same value, so its result does not change.
        for (String type : Arrays.asList("txt", "json", "plist")) {
            putMimeType(type, "text/plain");
        }

        // From here on, several extensions are registered more than once with different types, and
        // the last put wins. For example, jpg is first set to application/x-jpg and later to
        // image/jpeg, so getMimeType("jpg") returns image/jpeg.
        putMimeType("fif", "application/fractals");
        putMimeType("spl", "application/futuresplash");
        putMimeType("hta", "application/hta");
        putMimeType("hqx", "application/mac-binhex40");
        putMimeType("mdb", "application/msaccess");
        putMimeType("doc", "application/msword");
        putMimeType("dot", "application/msword");
        putMimeType("rtf", "application/msword");
        putMimeType("wiz", "application/msword");
        putMimeType("pdf", "application/pdf");
        putMimeType("pdf", "application/pdf");
        putMimeType("prf", "application/pics-rules");
        putMimeType("p10", "application/pkcs10");
        putMimeType("p7c", "application/pkcs7-mime");
        putMimeType("p7m", "application/pkcs7-mime");
        putMimeType("p7s", "application/pkcs7-signature");
        putMimeType("crl", "application/pkix-crl");
        putMimeType("ai", "application/postscript");
        putMimeType("eps", "application/postscript");
        putMimeType("ps", "application/postscript");
        putMimeType("rat", "application/rat-file");
        putMimeType("sdp", "application/sdp");
        putMimeType("smi", "application/smil");
        putMimeType("smil", "application/smil");
        putMimeType("ssm", "application/streamingmedia");
        putMimeType("edn", "application/vnd.adobe.edn");
        putMimeType("pdx", "application/vnd.adobe.pdx");
        putMimeType("rmf", "application/vnd.adobe.rmf");
        putMimeType("awf", "application/vnd.adobe.workflow");
        putMimeType("xdp", "application/vnd.adobe.xdp");
        putMimeType("xfd", "application/vnd.adobe.xfd");
        putMimeType("xfdf", "application/vnd.adobe.xfdf");
        putMimeType("apk", "application/vnd.android.package-archive");
        putMimeType("fdf", "application/vnd.fdf");
        putMimeType("ipa", "application/vnd.iphone");
        putMimeType("xls", "application/vnd.ms-excel");
        putMimeType("sst", "application/vnd.ms-pki.certstore");
        putMimeType("pko", "application/vnd.ms-pki.pko");
        putMimeType("cat", "application/vnd.ms-pki.seccat");
        putMimeType("stl", "application/vnd.ms-pki.stl");
        putMimeType("pot", "application/vnd.ms-powerpoint");
        putMimeType("ppa", "application/vnd.ms-powerpoint");
        putMimeType("pps", "application/vnd.ms-powerpoint");
        putMimeType("ppt", "application/vnd.ms-powerpoint");
        putMimeType("pwz", "application/vnd.ms-powerpoint");
        putMimeType("mpd", "application/vnd.ms-project");
        putMimeType("mpp", "application/vnd.ms-project");
        putMimeType("mpt", "application/vnd.ms-project");
        putMimeType("mpw", "application/vnd.ms-project");
        putMimeType("mpx", "application/vnd.ms-project");
        putMimeType("wpl", "application/vnd.ms-wpl");
        putMimeType("rm", "application/vnd.rn-realmedia");
        putMimeType("rms", "application/vnd.rn-realmedia-secure");
        putMimeType("rmvb", "application/vnd.rn-realmedia-vbr");
        putMimeType("rnx", "application/vnd.rn-realplayer");
        putMimeType("rjs", "application/vnd.rn-realsystem-rjs");
        putMimeType("rjt", "application/vnd.rn-realsystem-rjt");
        putMimeType("rmj", "application/vnd.rn-realsystem-rmj");
        putMimeType("rmx", "application/vnd.rn-realsystem-rmx");
        putMimeType("rec", "application/vnd.rn-recording");
        putMimeType("rmp", "application/vnd.rn-rn_music_package");
        putMimeType("rsml", "application/vnd.rn-rsml");
        putMimeType("sis", "application/vnd.symbian.install");
        putMimeType("sisx", "application/vnd.symbian.install");
        putMimeType("vdx", "application/vnd.visio");
        putMimeType("vsd", "application/vnd.visio");
        putMimeType("vss", "application/vnd.visio");
        putMimeType("vst", "application/vnd.visio");
        putMimeType("vsw", "application/vnd.visio");
        putMimeType("vsx", "application/vnd.visio");
        putMimeType("vtx", "application/vnd.visio");
        putMimeType("a11", "application/x-a11");
        putMimeType("anv", "application/x-anv");
        putMimeType("torrent", "application/x-bittorrent");
        putMimeType("bmp", "application/x-bmp");
        putMimeType("bot", "application/x-bot");
        putMimeType("c4t", "application/x-c4t");
        putMimeType("c90", "application/x-c90");
        putMimeType("cal", "application/x-cals");
        putMimeType("cdr", "application/x-cdr");
        putMimeType("cel", "application/x-cel");
        putMimeType("cgm", "application/x-cgm");
        putMimeType("cit", "application/x-cit");
        putMimeType("cmp", "application/x-cmp");
        putMimeType("cmx", "application/x-cmx");
        putMimeType("cot", "application/x-cot");
        putMimeType("csi", "application/x-csi");
        putMimeType("cut", "application/x-cut");
        putMimeType("dbf", "application/x-dbf");
        putMimeType("dbm", "application/x-dbm");
        putMimeType("dbx", "application/x-dbx");
        putMimeType("dcx", "application/x-dcx");
        putMimeType("dgn", "application/x-dgn");
        putMimeType("dib", "application/x-dib");
        putMimeType("drw", "application/x-drw");
        putMimeType("dwf", "application/x-dwf");
        putMimeType("dwg", "application/x-dwg");
        putMimeType("dxb", "application/x-dxb");
        putMimeType("dxf", "application/x-dxf");
        putMimeType("etd", "application/x-ebx");
        putMimeType("emf", "application/x-emf");
        putMimeType("epi", "application/x-epi");
        putMimeType("frm", "application/x-frm");
        putMimeType("cg4", "application/x-g4");
        putMimeType("g4", "application/x-g4");
        putMimeType("ig4", "application/x-g4");
        putMimeType("gbr", "application/x-gbr");
        putMimeType("gl2", "application/x-gl2");
        putMimeType("gp4", "application/x-gp4");
        putMimeType("hgl", "application/x-hgl");
        putMimeType("hmr", "application/x-hmr");
        putMimeType("hpg", "application/x-hpgl");
        putMimeType("hpl", "application/x-hpl");
        putMimeType("hrf", "application/x-hrf");
        putMimeType("icb", "application/x-icb");
        putMimeType("ico", "application/x-ico");
        putMimeType("uin", "application/x-icq");
        putMimeType("iff", "application/x-iff");
        putMimeType("igs", "application/x-igs");
        putMimeType("img", "application/x-img");
        putMimeType("ins", "application/x-internet-signup");
        putMimeType("isp", "application/x-internet-signup");
        putMimeType("iii", "application/x-iphone");
        // js, ls and mocha map to application/x-javascript, not to the JAVASCRIPT constant
        // text/javascript. No later entry replaces them.
        putMimeType("js", "application/x-javascript");
        putMimeType("ls", "application/x-javascript");
        putMimeType("mocha", "application/x-javascript");
        putMimeType("jpe", "application/x-jpe");
        // This value and jpe's just above are both replaced in the image group below. The same
        // happens to png and ico later in this run and to tif further down, so lookups only ever
        // see their image/ values.
        putMimeType("jpg", "application/x-jpg");
        putMimeType("lar", "application/x-laplayer-reg");
        putMimeType("latex", "application/x-latex");
        putMimeType("lbm", "application/x-lbm");
        putMimeType("ltr", "application/x-ltr");
        putMimeType("mac", "application/x-mac");
        // mdb, ppt, eps, ps, rtf, vsd, vst and xls in this application/x- run come after their
        // first registrations above. Their values here replace the earlier ones: mdb ends as
        // application/x-mdb and xls as application/x-xls.
        putMimeType("mdb", "application/x-mdb");
        putMimeType("mi", "application/x-mi");
        putMimeType("mil", "application/x-mil");
        putMimeType("mxp", "application/x-mmxp");
        putMimeType("dll", "application/x-msdownload");
        putMimeType("exe", "application/x-msdownload");
        putMimeType("wmd", "application/x-ms-wmd");
        putMimeType("wmz", "application/x-ms-wmz");
        putMimeType("cdf", "application/x-netcdf");
        putMimeType("nrf", "application/x-nrf");
        putMimeType("out", "application/x-out");
        putMimeType("pc5", "application/x-pc5");
        putMimeType("pci", "application/x-pci");
        putMimeType("pcl", "application/x-pcl");
        putMimeType("pcx", "application/x-pcx");
        putMimeType("pl", "application/x-perl");
        putMimeType("pgl", "application/x-pgl");
        putMimeType("pic", "application/x-pic");
        putMimeType("p12", "application/x-pkcs12");
        putMimeType("pfx", "application/x-pkcs12");
        putMimeType("p7b", "application/x-pkcs7-certificates");
        putMimeType("spc", "application/x-pkcs7-certificates");
        putMimeType("p7r", "application/x-pkcs7-certreqresp");
        putMimeType("plt", "application/x-plt");
        putMimeType("png", "application/x-png");
        putMimeType("ppm", "application/x-ppm");
        putMimeType("ppt", "application/x-ppt");
        putMimeType("pr", "application/x-pr");
        putMimeType("prn", "application/x-prn");
        putMimeType("prt", "application/x-prt");
        putMimeType("eps", "application/x-ps");
        putMimeType("ps", "application/x-ps");
        putMimeType("ptn", "application/x-ptn");
        putMimeType("ras", "application/x-ras");
        putMimeType("red", "application/x-red");
        putMimeType("rgb", "application/x-rgb");
        putMimeType("rlc", "application/x-rlc");
        putMimeType("rle", "application/x-rle");
        putMimeType("rtf", "application/x-rtf");
        putMimeType("sam", "application/x-sam");
        putMimeType("sat", "application/x-sat");
        putMimeType("sdw", "application/x-sdw");
        putMimeType("mfp", "application/x-shockwave-flash");
        putMimeType("swf", "application/x-shockwave-flash");
        putMimeType("xap", "application/x-silverlight-app");
        putMimeType("slb", "application/x-slb");
        putMimeType("sld", "application/x-sld");
        putMimeType("smk", "application/x-smk");
        putMimeType("sit", "application/x-stuffit");
        putMimeType("sty", "application/x-sty");
        putMimeType("tdf", "application/x-tdf");
        putMimeType("tg4", "application/x-tg4");
        putMimeType("tga", "application/x-tga");
        putMimeType("tif", "application/x-tif");
        putMimeType("man", "application/x-troff-man");
        putMimeType("vda", "application/x-vda");
        putMimeType("vpg", "application/x-vpeg005");
        putMimeType("vsd", "application/x-vsd");
        putMimeType("vst", "application/x-vst");
        putMimeType("wb1", "application/x-wb1");
        putMimeType("wb2", "application/x-wb2");
        putMimeType("wb3", "application/x-wb3");
        putMimeType("wk3", "application/x-wk3");
        putMimeType("wk4", "application/x-wk4");
        putMimeType("wkq", "application/x-wkq");
        putMimeType("wks", "application/x-wks");
        putMimeType("wmf", "application/x-wmf");
        putMimeType("wp6", "application/x-wp6");
        putMimeType("wpd", "application/x-wpd");
        putMimeType("wpg", "application/x-wpg");
        putMimeType("wq1", "application/x-wq1");
        putMimeType("wr1", "application/x-wr1");
        putMimeType("wri", "application/x-wri");
        putMimeType("wrk", "application/x-wrk");
        putMimeType("ws", "application/x-ws");
        putMimeType("ws2", "application/x-ws");
        putMimeType("x_b", "application/x-x_b");
        putMimeType("x_t", "application/x-x_t");
        putMimeType("cer", "application/x-x509-ca-cert");
        putMimeType("crt", "application/x-x509-ca-cert");
        putMimeType("der", "application/x-x509-ca-cert");
        putMimeType("xls", "application/x-xls");
        putMimeType("xlw", "application/x-xlw");
        putMimeType("xwd", "application/x-xwd");

        putMimeType("aif", "audio/aiff");
        putMimeType("aifc", "audio/aiff");
        putMimeType("aiff", "audio/aiff");
        putMimeType("au", "audio/basic");
        putMimeType("snd", "audio/basic");
        putMimeType("mid", "audio/mid");
        putMimeType("midi", "audio/mid");
        putMimeType("rmi", "audio/mid");
        putMimeType("mp1", "audio/mp1");
        putMimeType("mp2", "audio/mp2");
        putMimeType("mp3", "audio/mp3");
        putMimeType("m3u", "audio/mpegurl");
        putMimeType("mpga", "audio/rn-mpeg");
        putMimeType("pls", "audio/scpls");
        putMimeType("xpl", "audio/scpls");
        putMimeType("ra", "audio/vnd.rn-realaudio");
        putMimeType("wav", "audio/wav");
        putMimeType("lmsff", "audio/x-la-lms");
        putMimeType("la1", "audio/x-liquid-file");
        putMimeType("lavs", "audio/x-liquid-secure");
        putMimeType("acp", "audio/x-mei-aac");
        putMimeType("wax", "audio/x-ms-wax");
        putMimeType("wma", "audio/x-ms-wma");
        putMimeType("mnd", "audio/x-musicnet-download");
        putMimeType("mns", "audio/x-musicnet-stream");
        putMimeType("ram", "audio/x-pn-realaudio");
        putMimeType("rmm", "audio/x-pn-realaudio");
        putMimeType("rpm", "audio/x-pn-realaudio-plugin");
        // slk and top get drawing/ types, which isMediaType does not count as media.
        putMimeType("slk", "drawing/x-slk");
        putMimeType("top", "drawing/x-top");

        putMimeType("fax", "image/fax");
        putMimeType("gif", "image/gif");
        putMimeType("jfif", "image/jpeg");
        putMimeType("jpe", "image/jpeg");
        putMimeType("jpeg", "image/jpeg");
        putMimeType("jpg", "image/jpeg");
        putMimeType("net", "image/pnetvue");
        // Replaces application/x-png from earlier, so isMediaType(getMimeType("png")) is true.
        putMimeType("png", "image/png");
        putMimeType("tif", "image/tiff");
        putMimeType("tif", "image/tiff");
        putMimeType("tiff", "image/tiff");
        putMimeType("webp", "image/webp");
        putMimeType("rp", "image/vnd.rn-realpix");
        putMimeType("wbmp", "image/vnd.wap.wbmp");
        // ico ends as image/x-icon, replacing application/x-ico.
        putMimeType("ico", "image/x-icon");
        putMimeType("svg", "image/svg+xml");

        putMimeType("class", "java/*");
        putMimeType("java", "java/*");

        putMimeType("eml", "message/rfc822");
        putMimeType("mht", "message/rfc822");
        putMimeType("mhtml", "message/rfc822");
        putMimeType("nws", "message/rfc822");

        // dwf is replaced here, ending as this value rather than application/x-dwf. Only keys are
        // compared, so values come back exactly as written, capital M included.
        putMimeType("dwf", "Model/vnd.dwf");
        putMimeType("asa", "text/asa");
        putMimeType("asp", "text/asp");
        putMimeType("css", "text/css");
        putMimeType("htm", "text/html");
        putMimeType("html", "text/html");
        putMimeType("htx", "text/html");
        putMimeType("jsp", "text/html");
        putMimeType("plg", "text/html");
        putMimeType("stm", "text/html");
        putMimeType("xhtml", "text/html");
        putMimeType("uls", "text/iuls");
        putMimeType("sol", "text/plain");
        putMimeType("sor", "text/plain");
        putMimeType("txt", "text/plain");
        putMimeType("wsc", "text/scriptlet");
        putMimeType("rt", "text/vnd.rn-realtext");
        putMimeType("r3t", "text/vnd.rn-realtext3d");
        putMimeType("wml", "text/vnd.wap.wml");
        putMimeType("htt", "text/webviewhtml");
        putMimeType("htc", "text/x-component");
        // These XML-family extensions return text/xml, the same string as the XML constant.
        putMimeType("biz", "text/xml");
        putMimeType("cml", "text/xml");
        putMimeType("dcd", "text/xml");
        putMimeType("dtd", "text/xml");
        putMimeType("ent", "text/xml");
        putMimeType("fo", "text/xml");
        putMimeType("math", "text/xml");
        putMimeType("mml", "text/xml");
        putMimeType("mtx", "text/xml");
        putMimeType("rdf", "text/xml");
        putMimeType("spp", "text/xml");
        putMimeType("tld", "text/xml");
        putMimeType("tsd", "text/xml");
        putMimeType("vml", "text/xml");
        putMimeType("vxml", "text/xml");
        putMimeType("wsdl", "text/xml");
        putMimeType("xdr", "text/xml");
        putMimeType("xml", "text/xml");
        putMimeType("xq", "text/xml");
        putMimeType("xql", "text/xml");
        putMimeType("xquery", "text/xml");
        putMimeType("xsd", "text/xml");
        putMimeType("xsl", "text/xml");
        putMimeType("xslt", "text/xml");
        putMimeType("odc", "text/x-ms-odc");
        putMimeType("vcf", "text/x-vcard");

        // The video group follows the same rule: none of these extensions is registered again
        // later, so these are their final values.
        putMimeType("avi", "video/avi");
        putMimeType("mp2v", "video/mpeg");
        putMimeType("mpv2", "video/mpeg");
        putMimeType("m4e", "video/mpeg4");
        putMimeType("mp4", "video/mpeg4");
        putMimeType("mpeg", "video/mpg");
        putMimeType("mpg", "video/mpg");
        putMimeType("mpv", "video/mpg");
        putMimeType("rv", "video/vnd.rn-realvideo");
        putMimeType("ivf", "video/x-ivf");
        putMimeType("m1v", "video/x-mpeg");
        putMimeType("m2v", "video/x-mpeg");
        putMimeType("mpe", "video/x-mpeg");
        putMimeType("mps", "video/x-mpeg");
        putMimeType("mpa", "video/x-mpg");
        putMimeType("asf", "video/x-ms-asf");
        putMimeType("asx", "video/x-ms-asf");
        putMimeType("wm", "video/x-ms-wm");
        putMimeType("wmv", "video/x-ms-wmv");
        putMimeType("wmx", "video/x-ms-wmx");
        putMimeType("wvx", "video/x-ms-wvx");
        putMimeType("movie", "video/x-sgi-movie");
    }

    /**
     * Returns null for null or empty input, which also keeps a null key away from
     * ConcurrentHashMap.get, where it would throw. Otherwise the lookup is exact and
     * case-sensitive. "jpg" and ".jpg" both give image/jpeg, but "JPG" and "photo.jpg" give null,
     * because no lower-casing or file-name parsing happens here.
     */
    public static String getMimeType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }

        return MIME_TYPES.get(extension);
    }

    /**
     * Returns a read-only view backed by the live table, not a snapshot. Calls that try to modify
     * it throw UnsupportedOperationException. Iterating it shows each extension under both its
     * bare and its dotted key.
     */
    public static Map<String, String> getMimeTypes() {
        return Collections.unmodifiableMap(MIME_TYPES);
    }

    /**
     * Looks the code up in STATUS_TEXTS and returns defaultValue when the code was never
     * registered. For example, getStatusText(200, null) gives "OK" and getStatusText(418,
     * "Unknown") gives "Unknown"; defaultValue may itself be null.
     */
    public static String getStatusText(int code, String defaultValue) {
        return STATUS_TEXTS.get(code, defaultValue);
    }

    /**
     * Checks by substring, not by prefix, so a type with parameters such as "image/png; q=0.8"
     * matches, as does any string containing image/, video/ or audio/ anywhere. The check is
     * case-sensitive, so "Image/png" returns false. A null argument returns false before any
     * string method is called.
     */
    public static boolean isMediaType(String mediaType) {
        if (mediaType == null) return false;

        return mediaType.contains("image/")
                || mediaType.contains("video/")
                || mediaType.contains("audio/");
    }
}
