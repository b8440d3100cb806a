// Build step run by exec-maven-plugin in generate-sources: unpacks the AAR dependencies onto the class paths,
// patches their res for Debian's aapt, runs aapt to make R.java and the resource apk, and writes Robolectric's test config.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Every helper is static and shares no state, and main reads its ten positional arguments in a
 * fixed order, with args[0] and args[1] holding list files and args[8] and args[9] holding the
 * framework jar and the aapt binary.
 */
public class AndroidRes {
    public static void main(String[] args) throws Exception {
        // Every AAR in the full list is unpacked, but only those also named in args[1] have their
        // res, assets and packages passed to aapt.
        List<String> allAars = readList(args[0]);
        Set<String> mainAars = new HashSet<>(readList(args[1]));
        Path manifest = Paths.get(args[2]).toAbsolutePath(), res = Paths.get(args[3]).toAbsolutePath(), assets = Paths.get(args[4]).toAbsolutePath();
        Path build = Paths.get(args[5]).toAbsolutePath(), classes = Paths.get(args[6]).toAbsolutePath(), testClasses = Paths.get(args[7]).toAbsolutePath();
        String framework = args[8], aapt = args[9];
        List<String> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>(), packages = new ArrayList<>();
        for (String aar : allAars) {
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = build.resolve("aar").resolve(name);
            // AARs outside the main list have their classes extracted into the test class
            // directory instead.
            Path classesOut = mainAars.contains(aar) ? classes : testClasses;
            // The marker name carries the target class directory's name, for example
            // ".unpacked-classes", so an AAR whose target changes is unpacked again, while an
            // existing marker skips the unzip, the patching and the class copy on later runs.
            Path marker = dir.resolve(".unpacked-" + classesOut.getFileName());
            if (!Files.exists(marker)) {
                unzip(Paths.get(aar), dir);
                // Patching runs only right after unzip, since the marker stops both on later runs;
                // it returns at once when the AAR has no res folder.
                patchRes(dir.resolve("res"));
                if (Files.exists(dir.resolve("classes.jar"))) unzipClasses(dir.resolve("classes.jar"), classesOut);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path j : ds) unzipClasses(j, classesOut);
                }
                // This makes sure the folder exists before the marker is written, even when the
                // archive held no entries.
                Files.createDirectories(dir);
                Files.writeString(marker, "");
            }
            if (!mainAars.contains(aar)) continue;
            Path r = dir.resolve("res");
            // An existing but empty res folder is not passed to aapt as a -S directory.
            if (Files.isDirectory(r) && Files.list(r).findAny().isPresent()) resDirs.add(r.toString());
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets").toString());
            Path rtxt = dir.resolve("R.txt");
            // Only libraries with a non-empty R.txt get their manifest package added, so that aapt
            // writes an R class for that package too.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(packageOf(dir.resolve("AndroidManifest.xml")));
        }
        Path android = build.resolve("android"), rTmp = android.resolve("r"), rOut = build.resolve("generated-sources").resolve("r");
        // Output from an earlier run is removed first, so only this run's generated files reach
        // the copy step below.
        deleteTree(rTmp);
        Files.createDirectories(rTmp);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "-M", manifest.toString(),
                "-I", framework, "-J", rTmp.toString(), "-F", android.resolve("resources.ap_").toString()));
        // A LinkedHashSet drops duplicate package names and keeps their first-seen order before
        // they are joined with ':'.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", new LinkedHashSet<>(packages))); }
        // The project's own res and assets come ahead of the library directories, each only if the
        // directory exists.
        if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (String d : assetDirs) { cmd.add("-A"); cmd.add(d); }
        // inheritIO sends aapt's output to the build log, and any nonzero exit aborts the step.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // A file is copied into rOut only when its bytes differ or it is missing there, so an
        // unchanged R.java keeps its timestamp; files in rOut with no counterpart are never
        // deleted.
        try (var files = Files.walk(rTmp)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path target = rOut.resolve(rTmp.relativize(f));
                byte[] now = Files.readAllBytes(f);
                if (!Files.exists(target) || !Arrays.equals(now, Files.readAllBytes(target))) {
                    Files.createDirectories(target.getParent());
                    Files.write(target, now);
                }
            }
        }
        Path cfg = build.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // The resource apk path is the same file that aapt was told to write with -F.
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + android.resolve("resources.ap_")
                + "\nandroid_merged_assets=" + assets + "\nandroid_custom_package=" + packageOf(manifest) + "\n");
    }

    /**
     * The trimmed text is split on the platform path separator and only entries ending in ".aar"
     * are kept, so an empty file gives an empty list.
     */
    static List<String> readList(String file) throws IOException {
        String s = Files.readString(Paths.get(file)).trim();
        List<String> out = new ArrayList<>();
        for (String e : s.split(File.pathSeparator)) if (e.endsWith(".aar")) out.add(e);
        return out;
    }

    /**
     * The first package="..." match found by regex anywhere in the text wins, and the method
     * throws if there is none.
     */
    static String packageOf(Path manifest) throws IOException {
        String s = Files.readString(manifest);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(s);
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entry names such as "../x" normalize outside the target directory and are
                // skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Directory entries and everything under META-INF/ are skipped, and a later jar overwrites
     * same-named classes from an earlier one.
     */
    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // What only aapt2 accepts: <id name=".."/> in values, android: attrs with a format in declare-styleable, forward "@id/" refs.
    static void patchRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (var files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                String s = Files.readString(f, StandardCharsets.UTF_8), t;
                // Files are sorted by their parent folder's name: values folders such as
                // values-v21 get the regex rewrites, and all other XML gets only the id change.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // For example, <id name="foo"/> becomes <item type="id" name="foo"/>, and
                    // format is dropped from android: attrs whichever order the two attributes
                    // come in.
                    t = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                         .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                         .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
                } else {
                    // Rewriting every "@id/ reference as "@+id/ makes each one also declare the
                    // id, so forward references resolve.
                    t = s.replace("\"@id/", "\"@+id/");
                }
                // A file is written back only when it changed.
                if (!t.equals(s)) Files.writeString(f, t, StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * Reverse order sorts each path after its children, so files and subfolders are deleted before
     * their parent; a missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var files = Files.walk(p)) {
            for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
