/*
 * Static logging facade: each public level method hands its tag, format and arguments to a private
 * helper that builds the message with String.format, sends it to L under a tag, and may append it
 * to a file through a shared LogWriter. The writer exists only after init runs. The debugable flag
 * set by setDebug decides whether verbose and debug messages reach the file, while info, warn,
 * error and throwable messages go to the file whenever a writer exists. Failures inside logging
 * are printed and swallowed, so a call never throws to its caller.
 */
package com.raltalix.qsapp.utils;

import android.text.TextUtils;

import java.util.IllegalFormatException;

public class MLog {

   /**
    * Null until init is called, and every file write checks it first, so before init the output
    * goes only to L.
    */
   private static LogWriter sLogWriter;

   /**
    * Gates file output for the verbose and debug levels only; false by default.
    */
   private static boolean debugable = false;

    // 按tag打印日志信息 ，最终结果将多个参数填入format字符串规定的参数位置上，形成最终的字符串
   private static void logVerbose(Object tag, String format,
         Object... args) {
      // A format that doesn't match its arguments, or a null tag in toTag, throws here and is only
      // printed, so nothing is logged for that call.
      try {
         String msg = String.format(format, args);
         L.v(toTag(tag), msg);
         if (sLogWriter != null && debugable) {
            sLogWriter.writeLogToFile(msg);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   /**
    * A String tag is used as it is; any other object is logged under its class's simple name, so
    * callers can pass this. A null tag throws.
    */
   private static String toTag(Object tag) {
      String Tag = null;
      if (tag instanceof String)
         Tag = (String) tag;
      else
         Tag = tag.getClass().getSimpleName();
      return Tag;
   }

    /**
     * 打印异常信息
     */
    private static void logThrowable(Object tag, Throwable e) {
        // Logs only the throwable's toString, not its stack trace, and writes it to the file
        // without the debugable check.
        try {
            L.e(toTag(tag), e.toString());
            if (sLogWriter != null) {
                sLogWriter.writeLogToFile(e.toString());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    //打印调试信息
   private static void logDebug(Object tag, String format,
         Object... args) {
      try {
         String msg = String.format(format, args);
         L.d(toTag(tag), msg);
         if (sLogWriter != null && debugable) {
            sLogWriter.writeLogToFile(msg);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

    //打印信息
   private static void logInfo(Object tag, String format,
         Object... args) {  // ...  表示将参数列表转换为一个数组,参数列表可以是多个参数,也可以使一个数组 args
      try {
         String msg = String.format(format, args); // 拼接字符串
         L.i(toTag(tag), msg);
         if (sLogWriter != null) {
            sLogWriter.writeLogToFile(msg);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

    //警告信息
   private static void logWarn(Object tag, String format,
                                Object... args) {  // ...  表示将参数列表转换为一个数组,参数列表可以是多个参数,也可以使一个数组 args
      try {
         String msg = String.format(format, args); // 拼接字符串
         L.w(toTag(tag), msg);
         if (sLogWriter != null) {
            sLogWriter.writeLogToFile(msg);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

    //错误
   private static void logError(Object tag, String format,
                                Object... args) {  // ...  表示将参数列表转换为一个数组,参数列表可以是多个参数,也可以使一个数组 args
      try {
         String msg = String.format(format, args); // 拼接字符串
         L.e(toTag(tag), msg);
         if (sLogWriter != null) {
            sLogWriter.writeLogToFile(msg);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public static void d(Object tag, String format,
         Object... args) {
      try {
         logDebug(tag, format, args);
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public static void e(Object tag, String format,
                            Object... args) {
      try {
         logError(tag, format, args);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }


    public static void e(Object tag, Throwable e) {
        try {
            logThrowable(tag, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   public static void i(Object tag, String format,
         Object... args) {
      try {
         logInfo(tag, format, args);
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

    /**
     * A null or blank dir falls back to a fixed sdcard path. Calling init again replaces the
     * writer.
     */
    public static void init(String dir) {
        sLogWriter = new LogWriter();
        if (TextUtils.isEmpty(dir)) {
            dir = "/sdcard/if/logs/";
        }
        L.d("Simon", "dir: " + dir);
        sLogWriter.setLogPath(dir);
    }

    public static void setDebug(boolean debug){
       MLog.debugable = debug;
    }

   public static void v(Object tag, String format,
         Object... args) {
      try {
         logVerbose(tag, format, args);
      } catch (IllegalFormatException ex) {
         ex.printStackTrace();
      }
   }

    public static void w(Object tag, String format,
                            Object... args) {
        try {
            logWarn(tag, format, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
