package cz.ralvomex.nrc.grouper.listener;

import com.izforge.izpack.compiler.PackagerListener;

import cz.ralvomex.nrc.grouper.log.Logger;

/**
 * Naslouchá událostem izpackového packageru a přeposílá je logger
 * třídě.
 * Class LoggerListener
 *
 */
public class LoggerListener implements PackagerListener {

    /**
     * Printing informative total message.
     *
     * @param msg
     * 		message to be printed
     */
    public void packagerMsg(String msg) {
	packagerMsg(msg, MSG_INFO);
    }

    /**
     * Printin informative message according to a type.
     *
     * @param msg
     * 		message to be printed
     * @param type
     * 		message type according to PackagerListener constants
     */
    public void packagerMsg(String msg, int type) {
	// Maps MSG_DEBUG, MSG_ERR and MSG_WARN to prefixes; every other type, including MSG_INFO
	// used for plain messages, gets no prefix.
	String m;

	switch (type) {
	    case MSG_DEBUG:
		m = "[ DEBUG ] ";
		break;
	    case MSG_ERR:
		m = "[ ERROR ] ";
		break;
	    case MSG_WARN:
		m = "[ WARNING ] ";
		break;
	    default:
		m = "";
	}
	m += msg;
	// Every packager message, errors included, goes through debug, so nothing is printed unless
	// verbose mode is above zero.
	Logger.debug(m);
    }

    /**
     * It's called when packager starting is invoked. Logs the start.
     */
    public void packagerStart() {
	Logger.debug("[ Begin ]");
    }

    /**
     * It's called when packager has stopped the job. Logs the end.
     */
    public void packagerStop() {
	Logger.debug("[ End ]");
    }
}
