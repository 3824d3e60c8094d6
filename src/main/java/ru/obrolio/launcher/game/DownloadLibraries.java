/*
 * Downloads the game's jar libraries, the platform native jars and the server-listed client files
 * into the game folder's libraries directory on its own thread, then hands the classpath entries
 * to LaunchWrapper. run drives the whole job: downloadLibraries walks the three groups in a fixed
 * order, each file goes through downloadLibrary, which tries MIRRORS in turn, and natives and
 * client zips then go through unzip. Progress goes to the frame's two download labels, with one
 * shared counter numbering files across all groups. Both downloadLibrary and unzip keep every
 * written path inside its target folder through isInside, and the collected classPath is passed on
 * only when every step succeeded.
 */
package ru.obrolio.launcher.game;

import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ru.obrolio.launcher.Configuration;
import ru.obrolio.launcher.Frame;
import ru.obrolio.launcher.Util;

public class DownloadLibraries extends Thread {
    private final File gameFolder;
    private final Frame frame;
    /**
     * Paths relative to the libraries folder, in download order: the fixed libraries first, then
     * client jars; natives are unpacked and never added here.
     */
    private final List<String> classPath = new ArrayList<>();
    /**
     * Queued on the AWT event queue only after a fully successful run; it stays null unless
     * onFinish is called, and it is read only at the end of run, so it should be registered before
     * start().
     */
    private Runnable onFinish = null;

    public DownloadLibraries(Frame frame, Configuration config) {
        this.gameFolder = config.getGameFolder();
        this.frame = frame;
        this.setName("Libraries download thread");
    }
    /**
     * Chosen once when the class loads; windows and macos get their own natives, while every other
     * value, including solaris and unknown, falls to the Linux set in downloadLibraries.
     */
    public static EnumOS CURRENT_OS = EnumOS.getOs();

    /**
     * Each path is relative both to a mirror's base and to the local libraries folder; all of them
     * are fetched and put on the classpath whatever the OS, including the per-platform netty
     * natives.
     */
    public static String[] LIBRARIES = {
            "org/lwjgl/lwjgl/lwjgl/2.9.4-nightly-20150209/lwjgl-2.9.4-nightly-20150209.jar",
            "org/lwjgl/lwjgl/lwjgl_util/2.9.4-nightly-20150209/lwjgl_util-2.9.4-nightly-20150209.jar",
            "net/java/jinput/jinput/2.0.5/jinput-2.0.5.jar",
            "com/paulscode/soundsystem/20120107/soundsystem-20120107.jar",
            "com/paulscode/librarylwjglopenal/20100824/librarylwjglopenal-20100824.jar",
            "com/paulscode/libraryjavasound/20101123/libraryjavasound-20101123.jar",
            "com/paulscode/codecwav/20101023/codecwav-20101023.jar",
            "com/paulscode/codecjorbis/20101023/codecjorbis-20101023.jar",
            "io/netty/netty-common/4.1.76.Final/netty-common-4.1.76.Final.jar",
            "io/netty/netty-buffer/4.1.76.Final/netty-buffer-4.1.76.Final.jar",
            "io/netty/netty-codec/4.1.76.Final/netty-codec-4.1.76.Final.jar",
            "io/netty/netty-handler/4.1.76.Final/netty-handler-4.1.76.Final.jar",
            "io/netty/netty-resolver/4.1.76.Final/netty-resolver-4.1.76.Final.jar",
            "io/netty/netty-transport/4.1.76.Final/netty-transport-4.1.76.Final.jar",
            "io/netty/netty-transport-classes-epoll/4.1.76.Final/netty-transport-classes-epoll-4.1.76.Final.jar",
            "io/netty/netty-transport-native-unix-common/4.1.76.Final/netty-transport-native-unix-common-4.1.76.Final.jar",
            "io/netty/netty-transport-native-epoll/4.1.76.Final/netty-transport-native-epoll-4.1.76.Final-linux-x86_64.jar",
            "io/netty/netty-transport-native-epoll/4.1.76.Final/netty-transport-native-epoll-4.1.76.Final-linux-aarch_64.jar",
            "io/netty/netty-transport-classes-kqueue/4.1.76.Final/netty-transport-classes-kqueue-4.1.76.Final.jar",
            "io/netty/netty-transport-native-kqueue/4.1.76.Final/netty-transport-native-kqueue-4.1.76.Final-osx-x86_64.jar"
    };

    /**
     * All three natives arrays hold two entries, so counting the Windows array in
     * downloadLibraries gives the right total on every OS.
     */
    public static String[] WINDOWS_NATIVES = {
            "org/lwjgl/lwjgl/lwjgl-platform/2.9.4-nightly-20150209/lwjgl-platform-2.9.4-nightly-20150209-natives-windows.jar",
            "net/java/jinput/jinput-platform/2.0.5/jinput-platform-2.0.5-natives-windows.jar"
    };
    public static String[] LINUX_NATIVES = {
            "org/lwjgl/lwjgl/lwjgl-platform/2.9.4-nightly-20150209/lwjgl-platform-2.9.4-nightly-20150209-natives-linux.jar",
            "net/java/jinput/jinput-platform/2.0.5/jinput-platform-2.0.5-natives-linux.jar"
    };

    public static String[] MACOS_NATIVES = {
            "org/lwjgl/lwjgl/lwjgl-platform/2.9.4-nightly-20150209/lwjgl-platform-2.9.4-nightly-20150209-natives-osx.jar",
            "net/java/jinput/jinput-platform/2.0.5/jinput-platform-2.0.5-natives-osx.jar"
    };

    /**
     * Bases tried in list order for every file; the first one that answers HTTP 200 and delivers
     * the whole body wins. The list is a mutable static, so entries can be added before a download
     * starts.
     */
    public static List<String> MIRRORS = new ArrayList<>(Collections.singletonList("mirror.example/libraries/"));

    /**
     * Formats a byte count with binary units, cutting rather than rounding to two decimals by
     * slicing the decimal string: 1536000 bytes is 1500 KB or 1.46484375 MB, so "1.46MB". When the
     * fraction has fewer than two digits the substring throws and the rounded whole number is
     * used: 1572864 bytes is 1.5 MB, giving "2MB". Below 1 MB it shows whole kilobytes.
     */
    private static String getSizeLabel(Integer size) {
        String sizeLabel;
        double size_kb = (double) size / 1024;
        double size_mb = size_kb / 1024;
        double size_gb = size_mb / 1024;

        if (Math.floor(size_gb) > 0) {
            try {
                String[] parts = String.valueOf(size_gb).split("\\.");
                sizeLabel = parts[0] + "." + parts[1].substring(0, 2) + "GB";
            } catch (Exception e) {
                sizeLabel = Math.round(size_gb) + "GB";
            }

        } else if (Math.floor(size_mb) > 0) {
            try {
                String[] parts = String.valueOf(size_mb).split("\\.");
                sizeLabel = parts[0] + "." + parts[1].substring(0, 2) + "MB";

            } catch (Exception e) {
                sizeLabel = Math.round(size_mb) + "MB";
            }

        } else {
            sizeLabel = Math.round(size_kb) + "KB";

        }

        return sizeLabel;
    }

    /**
     * Switches the frame to its download scene. Only if every file came through does it publish
     * the classpath, show the launch message and queue onFinish; on failure downloadLibraries has
     * already shown the error, and nothing is handed on.
     */
    @Override
    public void run() {
        frame.setDownloadScene();
        if (downloadLibraries()) {
            LaunchWrapper.setClasspath(classPath);
            frame.getDownloadLabel().setText("Запуск клиента...");
            frame.getDownloadSecondLabel().setText("Все файлы успешно загружены!");
            if (onFinish != null) {
                EventQueue.invokeLater(onFinish);
            }
        }
    }

    /**
     * Returns true only if all three groups finished; any exception from the list request, a
     * download or an unpack stops the remaining work, sets the error labels, shows the exception
     * and returns false.
     */
    private boolean downloadLibraries() {
        // Planned total for the progress text: 20 libraries plus 2 natives, later plus the client
        // entries, so with 3 client files the counter runs from 1 to 25 in the "file N of 25"
        // label.
        int overall = LIBRARIES.length + WINDOWS_NATIVES.length;
        AtomicInteger counter = new AtomicInteger();

        try {
            // get the client file list from the server
            HttpURLConnection conn = Util.getConnection("clientpath&c=" + this.frame.getConfiguration().getClientBranch());
            List<String> clientPath;
            try (InputStream is = conn.getInputStream();
                 InputStreamReader isr = new InputStreamReader(is);
                 BufferedReader br = new BufferedReader(isr)) {
                clientPath = Arrays.asList(br.readLine().split(";"));
                overall += clientPath.size();
            }

            // first, download all libraries
            for (String lib : LIBRARIES) {
                updateDownloadLabel(lib);
                downloadLibrary(lib, counter.incrementAndGet(), overall);
                // Added even when the file was already on disk, because downloadLibrary returns
                // early for existing files without failing.
                classPath.add(lib);
            }

            // then, download natives
            String[] natives;
            switch (CURRENT_OS) {
                case windows:
                    natives = WINDOWS_NATIVES;
                    break;
                case macos:
                    natives = MACOS_NATIVES;
                    break;
                default:
                    natives = LINUX_NATIVES;
                    break;
            }
            for (String lib : natives) {
                updateDownloadLabel(lib);
                downloadLibrary(lib, counter.incrementAndGet(), overall);
                // Unpacked with overwrite on into the natives folder that LaunchWrapper passes as
                // the LWJGL and JInput library path, so each run refreshes them from the jars.
                unzip(lib, "natives", true);
            }

            // then, download the client
            if (!clientPath.isEmpty())
                // jars go to the classpath, zips are unpacked into the game folder
                for (String path : clientPath) {
                    updateDownloadLabel(path);
                    downloadLibrary(path, counter.incrementAndGet(), overall);
                    // Every entry is downloaded first; only .jar and .zip endings, compared
                    // case-insensitively, get further handling, and client zips keep files already
                    // present in the game folder because overwrite is false.
                    if (path.toLowerCase().endsWith(".jar")) classPath.add(path);
                    else if (path.toLowerCase().endsWith(".zip")) unzip(path, ".", false);
                }

            return true;
        } catch (Exception e) {
            frame.getDownloadLabel().setText("Ой! Требуется перезапуск лаунчера :(");
            frame.getDownloadSecondLabel().setText("Произошла страшная ошибка, и теперь придётся всё делать заново >:(");
            Util.showException(e);
            return false;
        }
    }

    /**
     * Ensures one file exists under libraries/; a file already there counts as done with no size
     * or content check, which is why broken downloads are deleted below. Throws if the path
     * escapes the folder or no mirror delivered it; currentFile and allFiles only feed the
     * progress label.
     */
    private void downloadLibrary(String libraryPath, int currentFile, int allFiles) {
        if (gameFolder == null) throw new RuntimeException("LAUNCHER_DIRECTORY == null");
        // prepare folder
        File targetDirectory = new File(gameFolder, "libraries");
        if (!targetDirectory.exists()) targetDirectory.mkdirs();

        // check if the file exists
        File targetFile = new File(targetDirectory, libraryPath);
        // Rejects paths such as "../x.jar" from the server list, which would otherwise write
        // outside the libraries folder.
        if (!isInside(targetDirectory, targetFile))
            throw new RuntimeException("Library path is outside of the libraries folder: " + libraryPath);
        if (targetFile.exists()) return;

        // create all directories from `libraryPath` excluding the file itself
        targetFile.getParentFile().mkdirs();

        // try to download file from mirrors
        for (String source : MIRRORS) {
            try {
                HttpURLConnection urlConnection = Util.cookConnection(source, libraryPath);
                // Only connecting is limited here, to 3000 ms, so an unreachable mirror is given
                // up quickly and the next one tried.
                urlConnection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(3));

                // A non-200 answer moves on to the next mirror without creating the target file.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) continue;

                // Is -1 when the server sends no length; the completeness check below is then
                // skipped and getSizeLabel(-1) shows the total as "0KB".
                int contentLength = urlConnection.getContentLength();
                try (BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                     FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {

                    byte[] data = new byte[4096];
                    int totalWrited = 0;

                    int readed;
                    while ((readed = in.read(data)) != -1) {
                        fileOutputStream.write(data, 0, readed);
                        totalWrited += readed;
                        // Refreshed after every chunk of up to 4096 bytes, so the label tracks the
                        // running total.
                        updateSecondLabel(totalWrited, contentLength, currentFile, allFiles);
                    }
                    // a dropped connection ends the stream early, without an error
                    if (contentLength >= 0 && totalWrited != contentLength)
                        throw new IOException("Download of " + libraryPath + " was cut off");
                }
                // Reached only after a complete copy, so the remaining mirrors are not tried.
                break;
            } catch (Exception e) {
                // a broken download is not kept, or later runs would take it as present
                targetFile.delete();
            }
        }
        // True when every mirror failed or answered non-200, since each failure deletes its
        // partial file.
        if (!targetFile.exists()) throw new RuntimeException("Library is not downloaded: " + libraryPath);
    }

    /**
     * Extracts a zip already stored in libraries/ into gameFolder/rootUnzipTarget, which is
     * "natives" or "." for the game folder itself, keeping each entry's path relative to that
     * root.
     */
    private void unzip(String relativePath, String rootUnzipTarget, boolean overwrite) throws IOException {
        if (gameFolder == null) throw new RuntimeException("LAUNCHER_DIRECTORY == null");

        File librariesDirectory = new File(gameFolder, "libraries");
        File targetDirectory = new File(gameFolder, rootUnzipTarget);

        try (ZipFile zipFile = new ZipFile(new File(librariesDirectory, relativePath))) {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                final File entryDestination = new File(targetDirectory, entry.getName());
                // Checked before the skip rules, so one escaping entry aborts the whole extraction
                // even if it is a directory or META-INF entry that would otherwise be skipped.
                if (!isInside(targetDirectory, entryDestination))
                    throw new IOException("Zip entry is outside of the target folder: " + entry.getName());
                // skip file if `overwrite` = false and the `entryDestination` already exists,
                // also skip directories and META-INF entries
                if (!overwrite && entryDestination.exists()
                        || entry.isDirectory() || entry.toString().contains("META-INF")) continue;

                // create all necessary folders
                entryDestination.getParentFile().mkdirs();
                // Reached for file entries only: && binds before ||, so directories and META-INF
                // entries are always skipped and existing files only when overwrite is false;
                // parent folders come from mkdirs above rather than from directory entries.
                try (InputStream in = zipFile.getInputStream(entry);
                     FileOutputStream out = new FileOutputStream(entryDestination);
                     ReadableByteChannel readableByteChannel = Channels.newChannel(in)) {

                    // transfer data from input channel to output file-channel
                    final FileChannel outputFileChannel = out.getChannel();
                    // One transferFrom call with Long.MAX_VALUE copies until the entry's stream
                    // ends, writing from position 0 of a freshly truncated file.
                    outputFileChannel.transferFrom(readableByteChannel, 0, Long.MAX_VALUE);
                }
            }
        }
    }

    /**
     * Both paths are made absolute and normalized, so ".." steps are resolved before comparing;
     * Path.startsWith matches whole name elements, so libraries/a.jar is inside libraries but
     * libraries2/a.jar is not. Symbolic links are not resolved.
     */
    private static boolean isInside(File base, File target) {
        return target.toPath().toAbsolutePath().normalize()
                .startsWith(base.toPath().toAbsolutePath().normalize());
    }

    private void updateDownloadLabel(String libPath) {
        // Keeps the text after the last slash; with no slash, lastIndexOf gives -1 and the whole
        // path is shown.
        String libName = libPath.substring(libPath.lastIndexOf("/") + 1);
        this.frame.getDownloadLabel().setText("Загрузка " + libName);
    }

    /**
     * Called per chunk from downloadLibrary with the bytes written so far and the server's
     * Content-Length.
     */
    private void updateSecondLabel(int downloaded, int fullSize, int currentFile, int allFiles) {
        this.frame.getDownloadSecondLabel().setText("Загружено " + getSizeLabel(downloaded) +
                " из " + getSizeLabel(fullSize) + ", файл " + currentFile + " из " + allFiles);
    }

    /**
     * Stores the callback run after a successful download; a second call replaces the first.
     */
    public void onFinish(Runnable callback) {
        onFinish = callback;
    }

}
