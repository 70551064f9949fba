package kz.mellavia.util;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ResourceUtil {

  private ResourceUtil() {
      // DO NOTHING
    }

  public static String readResourceFile(String path) throws Exception {
    // Returns null when the class loader finds no resource at this path.
    URL fileUrl = ResourceUtil.class.getClassLoader().getResource(path);
    if (null == fileUrl) {
      return null;
    }
    // The URL must map to a Path the file system can open.
    Path filePath = Paths.get(fileUrl.toURI());
    // The bytes are decoded with the platform default charset.
    return new String(Files.readAllBytes(filePath));
  }


  public static InputStream readResourceStream(String path) throws Exception {
    URL fileUrl = ResourceUtil.class.getClassLoader().getResource(path);
    if (null == fileUrl) {
      return null;
    }
    Path filePath = Paths.get(fileUrl.toURI());
    // The caller owns the returned stream and must close it.
    return Files.newInputStream(filePath);
  }
}
