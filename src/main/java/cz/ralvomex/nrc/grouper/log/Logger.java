/*
 * Static logging helpers write plain or timestamped lines to an output stream and error or debug
 * lines to an error stream. Both streams can be replaced through setOut and setErr. Debug lines,
 * and stack traces from error(String, Exception), appear only when GrouperSetup reports a verbose
 * mode above zero.
 */
package cz.ralvomex.nrc.grouper.log;

import cz.ralvomex.nrc.grouper.GrouperSetup;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger
{
  private static PrintStream out = System.out;
  private static PrintStream err = System.err;
  public static String EOL = System.getProperty("line.separator");

  public Logger()
  {
  }

  public static void info(String message)
  {
    out.println(message);
  }

  public static void infoTimestamped(String message)
  {
    Date datum = new Date();
    // The pattern has no zero padding, so each field prints with only as many digits as it needs,
    // and milliseconds follow the seconds after a colon.
    DateFormat df = new SimpleDateFormat("d.M.y H:m:s:S");
    out.println(df.format(datum) + " " + message);
  }

  public static void error(String message, Exception e)
  {
    err.println("[CHYBA] " + message);
    if(GrouperSetup.getInstance().getVerboseMode() > 0)
    {
      e.printStackTrace(System.err);
    }
  }

  public static void error(String message)
  {
    err.println("[CHYBA] " + message);
  }

  public static void debug(String message)
  {
    if(GrouperSetup.getInstance().getVerboseMode() > 0)
    {
      err.println(message);
    }
  }

  public static void setErr(PrintStream err)
  {
    Logger.err = err;
  }

  public static void setOut(PrintStream out)
  {
    Logger.out = out;
  }
}
