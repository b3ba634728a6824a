/*
 * Copies this process's logcat output into one file under the app's internal files directory, on a
 * background thread. A lazily created singleton fixes the log directory and process id when built;
 * start creates the reader thread if none exists and starts it, and stop signals the reader and
 * drops it, so a later start builds a new reader that replaces the previous log file.
 */
package com.game.sdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatHelper {
    private static LogcatHelper instance = null;
    private static String logDir;

    private LogcatReader logcatThread = null;
    private int pid;

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context is passed.
     */
    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    private LogcatHelper(Context context) {
        initLogDir(context);
        pid = android.os.Process.myPid();
    }

    public void start() {
        if (logcatThread == null)
            logcatThread = new LogcatReader(String.valueOf(pid), logDir);
        logcatThread.start();
    }

    /**
     * Writes the static logDir, so calling it again with another context redirects files for
     * readers created afterwards.
     */
    public void initLogDir(Context context) {
        logDir = context.getFilesDir().getAbsolutePath()+File.separator+"DemoSdk-Log";

        File dir = new File(logDir);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * Only raises the stop flag; the thread ends by itself once its loop sees it, then closes the
     * process and the file.
     */
    public void stop() {
        if (logcatThread != null) {
            logcatThread.stopReading();
            logcatThread = null;
        }
    }

    // Copies this process's logcat lines into a log file.
    private class LogcatReader extends Thread {
        private String pidFilter;
        private Process process;
        private BufferedReader reader = null;
        /**
         * Volatile so the flag set by stop on another thread is seen by run; it is checked between
         * lines, so a blocked readLine ends the loop only when another line arrives or the stream
         * ends.
         */
        private volatile boolean running = true;
        String command = null;
        private FileOutputStream output = null;

        public void stopReading() {
            this.running = false;
        }

        public LogcatReader(String pid, String logDir) {
            pidFilter = pid;
            try {
                File logfile = new File(logDir, "DemoSdk-Log"+".log");
                if (logfile.exists()) {
                    LogUtil.getInstance("-----LogcatHelper-----").d("文件存在");
                    // Output from an earlier reader is discarded, so the file holds only this
                    // reader's lines.
                    logfile.delete();
                }
                // If the file cannot be opened, output stays null and run reads lines but writes
                // none.
                output = new FileOutputStream(logfile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            command = "logcat  | grep \"(" + this.pidFilter + ")\"";
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process
                        .getInputStream()), 1024);
                String line = null;
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Only lines containing the pid text are written, each prefixed with
                    // TimeUtil's current time and two spaces.
                    if (output != null && line.contains(pidFilter)) {
                        output.write((TimeUtil.getCurrentTime() + "  " + line + "\n").getBytes());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleanup runs on normal end, stop or IOException: the logcat process is destroyed
                // first, then the reader and the file are closed.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = null;
                }
            }
        }
    }

}
