package kz.mellavia.util;

import java.io.InputStream;
import java.net.URL;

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
    // Read through the URL, so a resource inside a jar is read as well as a plain file.
    try (InputStream stream = fileUrl.openStream()) {
      // The bytes are decoded with the platform default charset.
      return new String(stream.readAllBytes());
    }
  }


  public static InputStream readResourceStream(String path) throws Exception {
    URL fileUrl = ResourceUtil.class.getClassLoader().getResource(path);
    if (null == fileUrl) {
      return null;
    }
    // The caller owns the returned stream and must close it.
    return fileUrl.openStream();
  }
}
