/*
 * Checks for root by looking for an su binary, and runs shell commands through a child sh or su
 * process. runCommands writes each command to the shell's stdin, then exit, and reads stdout and
 * stderr to the end into a CommandResult; for su it first proves access with FakeCommandThread,
 * which echoes a marker and waits for it to come back. isRooted builds on runCommand with a plain
 * shell, so it never asks for root itself.
 */
package com.welvelix.privatespace.utils;

import android.text.TextUtils;

import com.welvelix.common.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class RootUtils {

    private static final Logger logger = new Logger(RootUtils.class.getSimpleName());

    /**
     * Fallback search directories that isRooted uses when echo $PATH prints nothing, including
     * when the shell could not start and output is null.
     */
    private static final String[] paths = new String[]{
            "/system/bin",
            "/system/xbin",
            "/data/local/xbin",
            "/data/local/bin",
            "/system/sd/xbin",
            "/system/bin/failsafe",
            "/data/local"
    };

    // checks whether the file exists by listing it
    private static boolean isBinaryPresent(String path) {
        // ls prints the path itself when the file exists and writes to stderr otherwise, so output
        // trimmed of readStream's trailing newline matches only on success; null output from a
        // failed shell counts as absent.
        CommandResult c = runCommand("ls " + path, false);
        return (c.output != null && (c.output.trim().equals(path)));
    }

    /**
     * Probes PATH entries one by one, each in its own shell: a PATH of "/sbin:/system/bin" checks
     * /sbin/su, then /system/bin/su, and stops at the first hit.
     */
    public static boolean isRooted() {
        CommandResult c = runCommand("echo $PATH", false);
        String pathCollection[];
        if (!TextUtils.isEmpty(c.output)) {
            pathCollection = c.output.trim().split(":");
        } else {
            pathCollection = paths;
        }
        for (String path : pathCollection) {
            if (isBinaryPresent(path + "/su")) {
                logger.logDebug("su was found here: " + path);
                return true;
            }
        }
        logger.logDebug("su was not found");
        return false;
    }

    /**
     * Reads until end of stream, which arrives only once the shell exits, and appends the system
     * line separator after every line, so non-empty output always ends with one.
     */
    private static String readStream(InputStreamReader streamReader) throws IOException {
        BufferedReader reader = new BufferedReader(streamReader);
        StringBuilder sb = new StringBuilder();
        String line;
        String newLine = System.getProperty("line.separator");
        while ((line = reader.readLine()) != null) {
            sb.append(line).append(newLine);
        }
        return sb.toString();
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                logger.logDeprecatedError(e.getMessage());
            }
        }
    }


    /**
     * output and error stay null unless the commands were actually written; exception holds the
     * IOException or a SuperUserPermissionDeniedException.
     */
    public static class CommandResult {
        public String output = null;
        public String error = null;
        public Exception exception = null;
    }

    public static class SuperUserPermissionDeniedException extends Exception {
    }

    public static CommandResult runCommand(String command, boolean asRoot) {
        return runCommands(new String[]{command}, asRoot);
    }

    /**
     * Waits at most 20 seconds (1000 * 20 ms) for the probe; if it has not finished by then,
     * permissionGranted is still its default false, so an unanswered root prompt counts as denied.
     */
    private static boolean checkSuPermission(OutputStreamWriter out, InputStreamReader in) {
        FakeCommandThread fakeCommandThread = new FakeCommandThread(out, in);
        fakeCommandThread.start();
        try {
            fakeCommandThread.join(1000 * 20);
            return fakeCommandThread.permissionGranted;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static CommandResult runCommands(String[] command, boolean asRoot) {
        Runtime runtime = null;
        Process process = null;
        OutputStreamWriter out = null;
        InputStreamReader in = null;
        InputStreamReader error = null;
        boolean executed = true;
        CommandResult result = new CommandResult();
        try {
            runtime = Runtime.getRuntime();
            // exec throws IOException when the shell binary cannot be started; the catch below
            // records it in result.exception and leaves output null.
            process = runtime.exec(asRoot ? "su" : "sh");

            out = new OutputStreamWriter(process.getOutputStream());
            in = new InputStreamReader(process.getInputStream());
            error = new InputStreamReader(process.getErrorStream());

            if (asRoot) {
                // On denial the su shell is destroyed and no commands are written, so the caller
                // sees only the exception.
                if (!checkSuPermission(out, in)) {
                    result.exception = new SuperUserPermissionDeniedException();
                    process.destroy();
                    logger.logError("run fake command occurs SuperUserPermissionDenyException", result.exception);
                    executed = false;
                }
            }

            if (executed) {
                for (String cmd : command) {
                    logger.logDebug("Command: " + cmd);
                    out.write(cmd + "\n");
                    out.flush();
                }

                // call exit() to terminate
                out.write("exit \n");
                // Without the exit line the shell would keep waiting for input, and readStream
                // would never see end of stream.
                out.flush();

                // record whole output
                result.output = readStream(in);
                logger.logDebug("Command result output: " + result.output);

                // error inputstream
                result.error = readStream(error);
                if (result.error != null) {
                    logger.logDebug("Command result error: " + result.error);
                }

                // wait for the shell to finish
                if (process != null) {
                    try {
                        process.waitFor();
                    } catch (InterruptedException e) {
                        logger.logError("Command interrupted", e);
                    }
                }
            }

        } catch (IOException e) {
            logger.logError("RunCommands failed", e);
            result.exception = e;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            closeQuietly(error);
        }
        return result;
    }

    /**
     * Runs the probe on its own thread so that checkSuPermission can give up while readLine blocks
     * on an unanswered su prompt.
     */
    private static class FakeCommandThread extends Thread {

        OutputStreamWriter out;
        InputStreamReader in;
        boolean permissionGranted;

        public FakeCommandThread(OutputStreamWriter out, InputStreamReader in) {
            super();
            this.out = out;
            this.in = in;
        }

        @Override
        public void run() {
            try {
                out.write("echo HappyThinker\n");
                out.flush();

                BufferedReader reader = new BufferedReader(in);
                String line;
                boolean result = false;
                // Any line other than the marker is skipped; end of stream before the marker, as
                // when su exits after refusing, leaves result false.
                while ((line = reader.readLine()) != null) {
                    if (line != null && line.trim().equals("HappyThinker")) {
                        result = true;
                        break;
                    }
                }
                if (result) {
                    logger.logDebug("user accepts permission");
                    permissionGranted = true;
                } else {
                    permissionGranted = false;
                    logger.logDebug("user denied permission");
                }
            } catch (IOException e) {
                logger.logError("run FakeCommandThread failed", e);
                permissionGranted = false;
            }
        }
    }
}
