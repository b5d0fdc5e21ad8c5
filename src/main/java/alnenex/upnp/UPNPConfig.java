/*
 * Keeps integer port values in a Properties object loaded once from upnp.prop in the working
 * directory. The static initializer creates an empty file there if none exists, and an I/O failure
 * only prints a stack trace, leaving the set empty. Each setPort call rewrites the whole file.
 */
package alnenex.upnp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class UPNPConfig {
    static Properties properties = new Properties();

    static {
        try {
            //首先判断是否存在
            File file = new File("upnp.prop");
            //不存在创建一个新的
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileInputStream in = new FileInputStream("upnp.prop")) {
                properties.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int getPort(String key) {
        if (properties.containsKey(key)) {
            // A stored value that is not a valid integer makes parseInt throw
            // NumberFormatException here.
            return Integer.parseInt(properties.getProperty(key));
        }
        return -1;
    }

    public static void setPort(String key, int port) {
        properties.setProperty(key, port + "");
        // Saving on every call means a second setPort for the same key overwrites the file again.
        Save();
    }

    public static void Save() {
        // Opening the stream truncates upnp.prop before store writes every current key back.
        try (FileOutputStream fos = new FileOutputStream(new File("upnp.prop"))) {
            File file = new File("config.prop");

            //保存属性到upnp.prop文件
            properties.store(fos, "历史映射");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
