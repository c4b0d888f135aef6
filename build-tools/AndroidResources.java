/*
 * Prepares Android resources for a plain Java build and skips any stage whose inputs have not
 * changed. main holds a file lock on the target directory for the whole run. It re-unpacks the
 * AARs only when their list changes or the unpacked androidx classes are gone. It reruns the
 * resource steps only when that list changes or any resource, asset, manifest or build-tools file
 * gets newer. Those steps run in a fixed order: mergeManifest writes the manifest aapt reads, aapt
 * writes R.txt and the app's R, writeLibraryR reads that R.txt, and the test properties point at
 * the merged manifest and resource package.
 */
import java.io.*;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources) with the JDK's single-file launcher:
 * unpacks the AAR dependencies (classes into target/classes or target/test-classes), merges the
 * manifests, runs Debian's aapt over the app's and the libraries' resources (with the assets), writes
 * the R class of the app and of each library, and the configuration Robolectric reads.
 * Usage: java AndroidResources.java BASEDIR TARGETDIR
 */
public class AndroidResources {
    static final String PACKAGE = "de.slova.huawei";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Files.createDirectories(target);
        // An exclusive lock on target/.android.lock, held until main returns, makes concurrent
        // runs on the same target directory wait for each other instead of unpacking or writing
        // the same files at once.
        try (FileChannel lock = FileChannel.open(target.resolve(".android.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE); var l = lock.lock()) {
            List<Path> aars = readList(target.resolve("aars.txt"));
            List<Path> testAars = readList(target.resolve("aars-test.txt"));
            // An AAR listed for both main and test stays only in the main list, so it is unpacked
            // once and its classes go to target/classes.
            testAars.removeAll(aars);
            List<Path> all = new ArrayList<>(aars);
            all.addAll(testAars);
            Path stamp = target.resolve("aar/.stamp");
            // The list text is the unpack stamp, e.g. "[/repo/a.aar, /repo/b.aar]"; adding,
            // removing or reordering an AAR changes it and forces a full unpack of every AAR.
            String aarKey = all.toString();
            // Also re-unpacks when target/classes/androidx is missing, so a matching stamp alone
            // cannot keep deleted classes from being restored.
            if (!Files.exists(stamp) || !Files.readString(stamp).equals(aarKey)
                    || !Files.isDirectory(target.resolve("classes/androidx"))) {
                for (Path aar : all) {
                    unpack(aar, target.resolve("aar").resolve(name(aar)),
                            target.resolve(testAars.contains(aar) ? "test-classes" : "classes"));
                }
                Files.writeString(stamp, aarKey);
            }
            Path rStamp = target.resolve("generated-sources/.stamp");
            // The resource stamp is the AAR key followed by the newest modification time in
            // milliseconds under the app's res, assets, manifest and build-tools; editing any of
            // them raises that number and reruns the steps below.
            String resKey = aarKey + newest(base.resolve("src/main/res"), base.resolve("src/main/assets"),
                    base.resolve("src/main/AndroidManifest.xml"), base.resolve("build-tools"));
            if (Files.exists(rStamp) && Files.readString(rStamp).equals(resKey)) {
                return;
            }
            // Only main AARs contribute manifests and resources; test-only AARs stop at class
            // unpacking.
            List<Path> libs = new ArrayList<>();
            for (Path aar : aars) {
                libs.add(target.resolve("aar").resolve(name(aar)));
            }
            Path manifest = mergeManifest(base.resolve("src/main/AndroidManifest.xml"), libs,
                    target.resolve("AndroidManifest.xml"));
            // aapt must follow mergeManifest, which writes the manifest it packages, and precede
            // writeLibraryR, which reads the R.txt it emits and writes into its output folder.
            aapt(base, target, manifest, libs);
            writeLibraryR(target, libs);
            // Absolute paths keep the properties valid whatever the working directory of the test
            // run.
            Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
            Files.createDirectories(config.getParent());
            Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath()
                    + "\nandroid_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath()
                    + "\nandroid_custom_package=" + PACKAGE + "\n");
            // Written last, so a run that stops earlier, including an aapt failure that exits
            // while keeping the old R, repeats the steps next time.
            Files.writeString(rStamp, resKey);
        }
    }

    /**
     * Splits on the platform path separator (":" on Unix, ";" on Windows) and drops blank entries;
     * a missing file yields an empty list. The list is mutable, which main relies on for
     * removeAll.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (Files.exists(file)) {
            for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
                if (!s.isBlank()) {
                    list.add(Paths.get(s.trim()));
                }
            }
        }
        return list;
    }

    /**
     * Only a trailing ".aar" is removed, e.g. "core-1.2.0.aar" becomes the folder "core-1.2.0".
     */
    static String name(Path aar) {
        return aar.getFileName().toString().replaceAll("\\.aar$", "");
    }

    /**
     * Walks every file and directory below each root, the roots included, and returns the largest
     * last-modified time in milliseconds; missing roots are ignored, and 0 comes back when none
     * exists.
     */
    static long newest(Path... roots) throws IOException {
        long max = 0;
        for (Path root : roots) {
            if (Files.exists(root)) {
                try (Stream<Path> s = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) s::iterator) {
                        max = Math.max(max, Files.getLastModifiedTime(p).toMillis());
                    }
                }
            }
        }
        return max;
    }

    /** Unzips the AAR, then its classes.jar and libs/*.jar into the class folder; patches res for aapt 1. */
    static void unpack(Path aar, Path dir, Path classes) throws IOException {
        // Clearing the folder first keeps files of an earlier version of the same AAR from
        // surviving in it.
        deleteTree(dir);
        unzip(Files.newInputStream(aar), dir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // Every jar unzips into one shared class folder with replacement, so a class present in
        // several jars ends up as the copy from the last one unpacked.
        for (Path jar : jars) {
            unzip(Files.newInputStream(jar), classes);
        }
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    if (p.toString().endsWith(".xml")) {
                        patch(p);
                    }
                }
            }
        }
    }

    /** The textual fixes aapt 1 needs in these library versions (BUILD-NOTES.md). */
    static void patch(Path xml) throws IOException {
        String text = Files.readString(xml, StandardCharsets.UTF_8);
        // Turns a standalone id declaration such as <id name="x"/> into the form <item type="id"
        // name="x"/>.
        String out = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // In values folders the format is dropped from declarations of android: attributes, in
        // either attribute order, e.g. <attr name="android:textSize" format="dimension"/> becomes
        // <attr name="android:textSize"/>.
        if (xml.getParent().getFileName().toString().startsWith("values")) {
            out = out.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                    .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        } else {
            // Outside values folders, every "@id/ reference becomes "@+id/, which declares the id
            // if no other file does.
            out = out.replace("\"@id/", "\"@+id/");
        }
        if (!out.equals(text)) {
            Files.writeString(xml, out, StandardCharsets.UTF_8);
        }
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Normalizing removes ".." steps, so an entry such as "../x" resolves outside dir
                // and is skipped by the check below. META-INF entries are skipped so that jar
                // manifests and signature files don't land in the class folder.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // The ZipInputStream reads only to the end of the current entry, and an
                    // existing file is overwritten.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse path order puts each directory after everything inside it, so every
                // directory is already empty when it is deleted.
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(p);
                }
            }
        }
    }

    /** The app manifest with the libraries' permissions and application children added. */
    static Path mergeManifest(Path app, List<Path> libs, Path out) throws IOException {
        // Merging works on text, not on parsed XML. The app manifest must contain "<application"
        // and "</application>"; without the closing tag, lastIndexOf gives -1 and substring
        // throws.
        String text = Files.readString(app, StandardCharsets.UTF_8);
        StringBuilder permissions = new StringBuilder(), children = new StringBuilder();
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) {
                continue;
            }
            String lm = Files.readString(m, StandardCharsets.UTF_8).replace("${applicationId}", PACKAGE);
            Matcher p = Pattern.compile("<uses-permission[^>]*/>").matcher(lm);
            while (p.find()) {
                // A permission is copied only when its exact tag text is neither in the app
                // manifest nor already collected, so the same permission written with other
                // spacing or attribute order counts as new.
                if (!text.contains(p.group()) && permissions.indexOf(p.group()) < 0) {
                    permissions.append("    ").append(p.group()).append('\n');
                }
            }
            // The match is greedy and uses DOTALL, so everything from the library's first
            // application start tag to its last closing tag, newlines included, is copied as
            // children.
            Matcher a = Pattern.compile("<application[^>]*?>(.*)</application>", Pattern.DOTALL).matcher(lm);
            if (a.find()) {
                children.append(a.group(1)).append('\n');
            }
        }
        // quoteReplacement keeps any "$" or backslash in the collected tags literal; the
        // permissions go right before the app's first application tag.
        text = text.replaceFirst("<application", Matcher.quoteReplacement(permissions + "    <application"));
        int end = text.lastIndexOf("</application>");
        // Library children go right before the app's last closing application tag, after the app's
        // own children.
        text = text.substring(0, end) + children + text.substring(end);
        // Copied library children may carry tools: attributes, so the manifest root gets the tools
        // namespace when it lacks one.
        if (!text.contains("xmlns:tools")) {
            text = text.replaceFirst("<manifest", "<manifest xmlns:tools=\"http://schemas.android.com/tools\"");
        }
        Files.writeString(out, text, StandardCharsets.UTF_8);
        return out;
    }

    static void aapt(Path base, Path target, Path manifest, List<Path> libs) throws Exception {
        // aapt writes into r-new, which replaces generated-sources/r only after a successful run.
        Path gen = target.resolve("generated-sources/r-new"), symbols = target.resolve("r-symbols");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m creates package folders under -J, --auto-add-overlay lets later -S folders add
        // resources and not only override them, -I resolves framework references, -F writes the
        // packaged resources named in the test properties, and --output-text-symbols writes R.txt
        // into r-symbols.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", FRAMEWORK,
                "-F", target.resolve("resources.ap_").toString(), "-J", gen.toString(),
                "--output-text-symbols", symbols.toString()));
        // The app's res folder is the first -S; aapt gives the leftmost folder precedence, so app
        // resources override library resources of the same name.
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        }
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) {
                cmd.addAll(List.of("-S", lib.resolve("res").toString()));
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            // A failed run keeps the R of the last good one, so that sources still compile meanwhile.
            System.err.println("aapt failed");
            // The build fails only when no earlier R exists; the resource stamp isn't written, so
            // the next build reruns aapt.
            System.exit(Files.isDirectory(target.resolve("generated-sources/r")) ? 0 : 1);
        }
        // Files.move throws when the destination exists, so the old R is removed first.
        deleteTree(target.resolve("generated-sources/r"));
        Files.move(gen, target.resolve("generated-sources/r"));
    }

    /** Each library's R in its own package, from its R.txt, with the ids aapt gave the merged resources. */
    static void writeLibraryR(Path target, List<Path> libs) throws IOException {
        Map<String, String> ids = new HashMap<>();
        // An R.txt line reads like "int string app_name 0x7f0b0001": Java type, resource type,
        // name, value. Splitting into at most 4 fields keeps values with spaces whole, e.g. "int[]
        // styleable Foo { 0x0101, 0x7f010001 }" is keyed "styleable Foo" with the value "{ 0x0101,
        // 0x7f010001 }".
        for (String line : Files.readAllLines(target.resolve("r-symbols/R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) {
                ids.put(f[1] + " " + f[2], f[3]);
            }
        }
        // Sorted maps and sets give packages, types and fields a fixed order, so equal input
        // yields identical sources; libraries sharing a package merge into one R.
        Map<String, Map<String, Set<String>>> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt"), m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(m)) {
                continue;
            }
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
            // A library whose package equals the app's is skipped, because aapt already wrote that
            // R.
            if (!pm.find() || pm.group(1).equals(PACKAGE)) {
                continue;
            }
            Map<String, Set<String>> types = byPackage.computeIfAbsent(pm.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // Only names present in the merged symbols get a field, and each takes the merged
                // value instead of the library's own, so library code sees the ids in the packaged
                // resources.
                if (f.length == 4 && ids.containsKey(f[1] + " " + f[2])) {
                    types.computeIfAbsent(f[1], k -> new TreeSet<>())
                            .add("public static final " + f[0] + " " + f[2] + " = " + ids.get(f[1] + " " + f[2]) + ";");
                }
            }
        }
        for (var e : byPackage.entrySet()) {
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                src.append("    public static final class ").append(t.getKey()).append(" {\n");
                for (String field : t.getValue()) {
                    src.append("        ").append(field).append('\n');
                }
                src.append("    }\n");
            }
            src.append("}\n");
            // The output goes into generated-sources/r, the folder aapt just replaced, so this
            // must run after aapt.
            Path out = target.resolve("generated-sources/r").resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
        }
    }
}
