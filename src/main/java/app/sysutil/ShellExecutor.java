package app.sysutil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Shell命令执行
 */
public abstract class ShellExecutor {

    /***
     * 使用系统Runtime执行shell命令
     * @param cmd 命令内容
     * @return 命令执行执行返回内容
     */
    public static String exec2(String cmd) {
        Process process = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            // The command is fed to sh on stdin, and closing stdin lets sh reach end of input and
            // exit so waitFor can return. Error output, which is never read, goes to /dev/null so
            // it cannot fill its pipe and block the child.
            out.write("exec 2>/dev/null\n".getBytes());
            out.write(cmd.getBytes());
            out.write('\n');
            out.flush();
            out.close();
            // Output is read to its end before waiting, so output larger than the pipe buffer
            // cannot block the child before it exits.
            String result = readStream(in);
            process.waitFor();
            return result;
        } catch (Exception ignore) {

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }

            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    private static String readStream(BufferedInputStream in) {
        if (in == null) {
            return "";
        }
        int len;
        byte[] buf = new byte[512];
        StringBuilder builder = new StringBuilder();
        try {
            do {
                len = in.read(buf);
                if (len > 0) {
                    // Bytes are decoded with the platform default charset per chunk, so a
                    // multi-byte character split across chunks may decode wrongly.
                    builder.append(new String(buf, 0, len));
                }
            } while (len >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

}
