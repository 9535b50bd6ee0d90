/*
 * Stand-in for the hot-update server (not the real one): a small working replacement that answers
 * rnversion and addUpdateResult with the library's own AES envelope, and serves the files it
 * names, all computed from a releases folder:
 *   settings.properties          appMinVersion, jsRelyAppMinVersion, hotForceUpdate, updateMsg, jsExplain
 *   bundle/<version>.zip         or bundle/<version>/bundle/index.android.bundle (zipped on start)
 *   apk/<version>.apk
 * Start by hand: UpdateServer <releasesDir> <port>
 */
package updateserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvidex.www.hotupdate.net.request.QueryInfoReq;
import com.zalvidex.www.hotupdate.net.request.ResultReq;
import com.zalvidex.www.hotupdate.net.response.VersionInfoBean;
import com.zalvidex.www.hotupdate.util.encrypt.AESUtils;
import com.zalvidex.www.hotupdate.util.file.FileMd5Util;
import com.zalvidex.www.hotupdate.util.update.UpdateUtil;

import io.sigpipe.jbsdiff.ui.FileUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    private static final String BUNDLE_ENTRY = "bundle/index.android.bundle";

    private final File mReleases;
    private final File mFiles;
    private final Gson mGson = new Gson();
    private final List<ResultReq> mResults = Collections.synchronizedList(new ArrayList<ResultReq>());
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    // Versions in order part by part as numbers (1.0.10 after 1.0.9), as the library compares them.
    private final TreeMap<String, File> mBundles = new TreeMap<>(UpdateUtil::compareVersion);
    private final TreeMap<String, File> mApks = new TreeMap<>(UpdateUtil::compareVersion);
    private final Properties mSettings = new Properties();
    private HttpServer mServer;

    public UpdateServer(File releases) throws IOException {
        mReleases = releases;
        mFiles = Files.createTempDirectory("update-server").toFile();
    }

    public static void main(String[] args) throws Exception {
        UpdateServer server = new UpdateServer(new File(args[0]));
        System.out.println("update server: " + server.start(Integer.parseInt(args[1])));
    }

    /** Prepares the served files from the releases folder, then listens on 127.0.0.1:port (0 for any). */
    public String start(int port) throws IOException {
        prepare();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
        return getHostUrl();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** What the app configures as hostUrl: the endpoints are {hostUrl}rnversion and {hostUrl}addUpdateResult. */
    public String getHostUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/";
    }

    /** The folder whose files are served under /files/ (bundle/, patch/, apk/). */
    public File getFilesDir() {
        return mFiles;
    }

    /** The results reported through addUpdateResult, in order. */
    public List<ResultReq> getResults() {
        return mResults;
    }

    /** Every request received, in order, as "METHOD path" followed by its Range header if any. */
    public List<String> getRequests() {
        return mRequests;
    }

    private void prepare() throws IOException {
        File settings = new File(mReleases, "settings.properties");
        if (settings.isFile()) {
            try (InputStream in = new FileInputStream(settings)) {
                mSettings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        for (File release : list(new File(mReleases, "bundle"))) {
            String name = release.getName();
            String version = release.isDirectory() ? name : name.replaceFirst("\\.zip$", "");
            File zip = new File(mFiles, "bundle/" + version + ".zip");
            zip.getParentFile().mkdirs();
            if (release.isDirectory()) {
                zipFolder(release.toPath(), zip);
            } else {
                Files.copy(release.toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            mBundles.put(version, zip);
        }
        for (File apk : list(new File(mReleases, "apk"))) {
            File served = new File(mFiles, "apk/" + apk.getName());
            served.getParentFile().mkdirs();
            Files.copy(apk.toPath(), served.toPath(), StandardCopyOption.REPLACE_EXISTING);
            mApks.put(apk.getName().replaceFirst("\\.apk$", ""), served);
        }
        if (mBundles.isEmpty()) {
            return;
        }
        File latest = mBundles.lastEntry().getValue();
        for (String version : mBundles.keySet()) {
            File patch = patchFile(version);
            patch.getParentFile().mkdirs();
            try {
                FileUI.diff(mBundles.get(version), latest, patch);
            } catch (Exception e) {
                throw new IOException("bsdiff " + version + ": " + e.getMessage(), e);
            }
        }
    }

    private File patchFile(String fromVersion) {
        return new File(mFiles, "patch/" + fromVersion + "-" + mBundles.lastKey() + ".patch");
    }

    private static List<File> list(File dir) {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            Collections.addAll(list, files);
        }
        Collections.sort(list);
        return list;
    }

    /** Zips the same folder to the same bytes on every start: sorted entries, one fixed time. */
    private static void zipFolder(Path folder, File zip) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Path file : files) {
                ZipEntry entry = new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/'));
                entry.setTime(315532800000L);
                out.putNextEntry(entry);
                Files.copy(file, out);
                out.closeEntry();
            }
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        mRequests.add(exchange.getRequestMethod() + " " + path + (range != null ? " " + range : ""));
        if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/rnversion")) {
            QueryInfoReq query = mGson.fromJson(readEnvelope(exchange), QueryInfoReq.class);
            JsonObject res = new JsonObject();
            res.add("resultData", mGson.toJsonTree(versionInfo(query.getJsVersion())));
            sendEnvelope(exchange, res);
        } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/addUpdateResult")) {
            ResultReq result = mGson.fromJson(readEnvelope(exchange), ResultReq.class);
            mResults.add(result);
            System.out.println("addUpdateResult: " + result.getUpdateStatus() + ", jsVersion " + result.getJsVersion()
                    + ", account " + result.getAppUserID() + ", phone " + result.getPhone());
            JsonObject res = new JsonObject();
            res.addProperty("resultData", "success");
            sendEnvelope(exchange, res);
        } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")
                && new File(mFiles, path.substring("/files/".length())).isFile()) {
            serveFile(exchange, new File(mFiles, path.substring("/files/".length())));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private VersionInfoBean versionInfo(String jsVersion) throws IOException {
        VersionInfoBean info = new VersionInfoBean();
        if (!mBundles.isEmpty()) {
            String origin = mBundles.firstKey();
            String latest = mBundles.lastKey();
            String jsFileMd5 = entryMd5(mBundles.get(latest));

            VersionInfoBean.CurrentVersionOriginBundleBean originBean = new VersionInfoBean.CurrentVersionOriginBundleBean();
            originBean.setOriginBundleZipUrl(url(mBundles.get(origin)));
            originBean.setOriginBundleZipMd5(md5(mBundles.get(origin)));
            info.setCurrentVersionOriginBundle(originBean);

            VersionInfoBean.PatchDetailBean patch = new VersionInfoBean.PatchDetailBean();
            patch.setJsVersion(latest);
            patch.setJsRelyAppMinVersion(mSettings.getProperty("jsRelyAppMinVersion", ""));
            patch.setHotForceUpdate(Boolean.parseBoolean(mSettings.getProperty("hotForceUpdate", "false")));
            patch.setPatchUrl(url(patchFile(origin)));
            patch.setPatchMd5(md5(patchFile(origin)));
            patch.setBundleZipUrl(url(mBundles.get(latest)));
            patch.setBundleZipMd5(md5(mBundles.get(latest)));
            patch.setJsFileMd5(jsFileMd5);
            info.setPatchDetail(patch);

            if (jsVersion != null && mBundles.containsKey(jsVersion) && !jsVersion.equals(origin) && !jsVersion.equals(latest)) {
                VersionInfoBean.MiniPatchInfoBean mini = new VersionInfoBean.MiniPatchInfoBean();
                mini.setPatchUrl(url(patchFile(jsVersion)));
                mini.setPatchMd5(md5(patchFile(jsVersion)));
                mini.setCurrentBundleZipUrl(url(mBundles.get(jsVersion)));
                mini.setCurrentBundleZipMd5(md5(mBundles.get(jsVersion)));
                mini.setJsFileMd5(jsFileMd5);
                info.setMiniPatchInfo(mini);
            }
        }
        if (!mApks.isEmpty()) {
            VersionInfoBean.LatestVersionInfoBean apk = new VersionInfoBean.LatestVersionInfoBean();
            apk.setAppVersion(mApks.lastKey());
            apk.setAppUrl(url(mApks.lastEntry().getValue()));
            apk.setApkMd5(md5(mApks.lastEntry().getValue()));
            apk.setAppMinVersion(mSettings.getProperty("appMinVersion", ""));
            apk.setUpdateMsg(mSettings.getProperty("updateMsg", ""));
            apk.setJsExplain(mSettings.getProperty("jsExplain", ""));
            info.setLatestVersionInfo(apk);
        }
        return info;
    }

    private String url(File file) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/files/"
                + mFiles.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    private static String md5(File file) {
        return FileMd5Util.getFileMD5ToString(file.getPath());
    }

    private static String entryMd5(File zip) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(BUNDLE_ENTRY);
            if (entry == null) {
                return null;
            }
            byte[] digest;
            try (InputStream in = zipFile.getInputStream(entry)) {
                digest = MessageDigest.getInstance("MD5").digest(readAll(in));
            }
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private String readEnvelope(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        JsonObject envelope = JsonParser.parseString(body).getAsJsonObject();
        return AESUtils.decrypt(envelope.get("kvlwzrgbbglzx").getAsString());
    }

    private void sendEnvelope(HttpExchange exchange, JsonObject res) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("kvlwzrgbbglzxr", AESUtils.encrypt(res.toString()).replaceAll("\n", ""));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Honours "Range: bytes=a-b" (b optional) with 206, Content-Range and Content-Length. */
    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring("bytes=".length()).split("-", -1);
            start = Long.parseLong(parts[0].trim());
            if (!parts[1].trim().isEmpty()) {
                end = Math.min(Long.parseLong(parts[1].trim()), length - 1);
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        byte[] bytes = new byte[(int) Math.max(0, end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(bytes);
        }
        send(exchange, range != null ? 206 : 200, bytes);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
