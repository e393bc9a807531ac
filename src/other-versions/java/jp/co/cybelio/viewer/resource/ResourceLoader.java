package jp.co.cybelio.viewer.resource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class ResourceLoader {
    public static final String cvsid = "$Revision: 5.0 $";

    // Loads the resource through the class loader of the "Resource" class in the resource's package.
    public static byte[] load(String resourcePath) {
        try {
            // The prefix is optional, so a bare class-path path is accepted too.
            if (resourcePath.startsWith("jar://")) {
                resourcePath = resourcePath.substring("jar://".length());
            }
            String resourceClass = ".Resource";
            // Example: jp/co/x/img.gif gives jp/co/x and then jp.co.x.Resource; a path with no
            // slash makes substring throw, so null is returned.
            String baseClass = resourcePath.substring(0, resourcePath.lastIndexOf('/'));
            baseClass += resourceClass;
            baseClass = baseClass.replace('/', '.');

            // Throws ClassNotFoundException, returned as null, unless the resource's package holds
            // a class named Resource.
            Class resourceClassObj = Class.forName(baseClass);
            ClassLoader cl = resourceClassObj.getClassLoader();
            InputStream is = cl.getResourceAsStream(resourcePath);

            return loadBytes(is);
        } catch (Exception ex) {
            return null;
        }
    }
    public static byte[] loadBytes(String uri) {
        try {
            // The scheme is matched case-insensitively, but URL receives the string unchanged.
            if (uri.toLowerCase().startsWith("file://") ||
                    uri.toLowerCase().startsWith("http://") ||
                    uri.toLowerCase().startsWith("ftp://")) {
                URL url = new URL(uri);
                return loadBytes(url);
            } else if (uri.toLowerCase().startsWith("jar://")) {
                return load(uri);
            } else {
                InputStream input = new BufferedInputStream(new DataInputStream(new FileInputStream(uri)));
                return loadBytes(input);
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public static byte[] loadBytes(URL url) {
        try {
            InputStream input = url.openStream();
            return loadBytes(input);
        } catch (Exception ex) {
            return null;
        }
    }
    public static byte[] loadBytes(InputStream input) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int b;

            // Reads byte by byte until read returns -1 at end of stream.
            while ((b = input.read()) != -1) {
                bout.write(b);
            }
            // This method closes the stream it was given.
            input.close();
            return bout.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }
}
