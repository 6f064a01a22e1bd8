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
	packagerMsg(msg, 2);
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
	// Maps type codes 0, 1 and 4 to prefixes; every other code, including 2 used for plain
	// messages, gets no prefix.
	String m;

	switch (type) {
	    case 0:
		m = "[ DEBUG ] ";
		break;
	    case 1:
		m = "[ ERROR ] ";
		break;
	    case 4:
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
