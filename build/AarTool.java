import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build helper, run with the JDK's single-file launcher (no dependencies, works on any arch):
 *   java AarTool.java unpack <dir with *.aar> <aars out dir> <classes out dir>
 *       every AAR: AndroidManifest.xml, R.txt, res/** -> <aars out>/<aar name>/ ;
 *       classes.jar and libs/*.jar (nested zips) are streamed straight into <classes out>
 *       (META-INF/*.kotlin_module kept: kotlinc needs them to see top-level declarations).
 *       android.support references are rewritten to androidx ("jetified") on the way.
 *   java AarTool.java jetify <in.jar> <out.jar>
 *   java AarTool.java unshade <in.jar> <out.jar>   (org.jetbrains.kotlin.com.intellij -> com.intellij)
 */
public class AarTool {
  static final String[][] UNSHADE = {
    // kotlin-android-extensions on Maven Central is built for kotlin-compiler-embeddable (Gradle);
    // kotlin-maven-plugin runs the unshaded kotlin-compiler
    {"org/jetbrains/kotlin/com/intellij/", "com/intellij/"},
  };
  static final String[][] JETIFY = {
    {"android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"},
    {"android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"},
    {"android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"},
    {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
    {"android/support/annotation/", "androidx/annotation/"},
  };

  static String[][] MAP = JETIFY;

  static String map(String s) {
    for (String[] m : MAP) {
      s = s.replace(m[0], m[1]);
      s = s.replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
    }
    return s;
  }

  /** Rewrites the Utf8 entries of a class file's constant pool (the rest refers to it by index only). */
  static byte[] jetifyClass(byte[] in) throws IOException { return jetifyClass(in, false); }

  static byte[] jetifyClass(byte[] in, boolean downgradeError) throws IOException {
    DataInputStream d = new DataInputStream(new ByteArrayInputStream(in));
    ByteArrayOutputStream bo = new ByteArrayOutputStream(in.length + 256);
    DataOutputStream o = new DataOutputStream(bo);
    o.writeInt(d.readInt());
    o.writeShort(d.readUnsignedShort());
    o.writeShort(d.readUnsignedShort());
    int n = d.readUnsignedShort();
    o.writeShort(n);
    for (int i = 1; i < n; i++) {
      int tag = d.readUnsignedByte();
      o.writeByte(tag);
      switch (tag) {
        case 1: {
          String u = map(d.readUTF());
          // kotlin-android-extensions >= 1.8 reports "plugin is no longer supported" as an ERROR
          // (AndroidComponentRegistrar.Companion.reportRemovedError) and then works normally:
          // downgrade that one getstatic CompilerMessageSeverity.ERROR to WARNING.
          if (downgradeError && u.equals("ERROR")) u = "WARNING";
          o.writeUTF(u);
          break;
        }
        case 3: case 4: o.writeInt(d.readInt()); break;
        case 5: case 6: o.writeLong(d.readLong()); i++; break;
        case 7: case 8: case 16: case 19: case 20: o.writeShort(d.readUnsignedShort()); break;
        case 9: case 10: case 11: case 12: case 17: case 18: o.writeInt(d.readInt()); break;
        case 15: o.writeByte(d.readUnsignedByte()); o.writeShort(d.readUnsignedShort()); break;
        default: throw new IOException("bad constant pool tag " + tag);
      }
    }
    d.transferTo(o);
    o.flush();
    return bo.toByteArray();
  }

  static void write(Path out, byte[] b) throws IOException {
    Files.createDirectories(out.getParent());
    Files.write(out, b);
  }

  static Path safe(Path root, String name) throws IOException {
    Path p = root.resolve(name).normalize();
    if (!p.startsWith(root)) throw new IOException("bad zip entry " + name);
    return p;
  }

  static void extractJar(InputStream in, Path classesOut) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
      byte[] b = z.readAllBytes();
      if (e.getName().endsWith(".class")) b = jetifyClass(b);
      write(safe(classesOut, e.getName()), b);
    }
  }

  public static void main(String[] a) throws IOException {
    if (a[0].equals("jetify") || a[0].equals("unshade")) {
      if (a[0].equals("unshade")) MAP = UNSHADE;
      try (ZipInputStream zi = new ZipInputStream(new FileInputStream(a[1]));
           ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(a[2]))) {
        for (ZipEntry e; (e = zi.getNextEntry()) != null; ) {
          byte[] b = zi.readAllBytes();
          if (e.getName().endsWith(".class")) b = jetifyClass(b, MAP == UNSHADE
              && e.getName().equals("org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar$Companion.class"));
          zo.putNextEntry(new ZipEntry(e.getName()));
          zo.write(b);
          zo.closeEntry();
        }
      }
      return;
    }
    Path aarFiles = Paths.get(a[1]), aarsOut = Paths.get(a[2]).toAbsolutePath(), classesOut = Paths.get(a[3]).toAbsolutePath();
    List<Path> aars = new ArrayList<>();
    try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarFiles, "*.aar")) { ds.forEach(aars::add); }
    Collections.sort(aars);
    for (Path aar : aars) {
      Path dir = aarsOut.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      try (ZipInputStream z = new ZipInputStream(Files.newInputStream(aar))) {
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            extractJar(z, classesOut);  // nested jar: read in place (do not close z)
          } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt") || n.startsWith("res/")) {
            write(safe(dir, n), z.readAllBytes());
          }
        }
      }
    }
    System.out.println("AarTool: unpacked " + aars.size() + " AARs");
  }
}
