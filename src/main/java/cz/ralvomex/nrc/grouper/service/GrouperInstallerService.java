/*
 * Singleton that builds an installer package with the IzPack compiler. createInstaller sets the
 * IzPack home to "installer", compiles the descriptor "installer/grouper-installer.xml" into
 * outputFile with fixed installation and compression settings, and reports progress through a
 * LoggerListener. It waits for the compiler thread to end before logging success. Any exception is
 * logged and rethrown as GrouperException.
 */
package cz.ralvomex.nrc.grouper.service;

import com.izforge.izpack.compiler.CompilerConfig;

import cz.ralvomex.nrc.grouper.exception.GrouperException;
import cz.ralvomex.nrc.grouper.listener.LoggerListener;
import cz.ralvomex.nrc.grouper.log.Logger;

import java.io.File;

/**
 * This service is used for creating installer.
 */
public class GrouperInstallerService {
		private static GrouperInstallerService ourInstance = new GrouperInstallerService();

		private static String installerHome = "installer";
		private static String packageHome = "installer";
		private static String installerXml = "grouper-installer.xml";
		private static String compressionType = "default";
		private static String installationType = "standard";
		private static int compressionLevel = -1;

		private LoggerListener listener = null;

		public static GrouperInstallerService getInstance() {
				return ourInstance;
		}

		private GrouperInstallerService() {
				listener = new LoggerListener();
		}

		/**
		 * Creates installer package.
		 *
		 * @param outputFile  path of created installer
		 * @throws GrouperException if no installer was created
		 */
		public void createInstaller(String outputFile) throws GrouperException {
				// This is a static IzPack setting, so it must be set before the CompilerConfig is
				// built.
				com.izforge.izpack.compiler.Compiler.setIzpackHome(installerHome);
				try {
						CompilerConfig compiler = new CompilerConfig(packageHome + File.separator + installerXml,
										installerHome, installationType, outputFile, compressionType, compressionLevel, listener,
										null);
						compiler.executeCompiler();
						// The compiler runs on its own thread, and this loop polls every 100 ms.
						// As a result, the success message is logged only after compilation ends.
						while (compiler.isAlive()) {
								Thread.sleep(100);
						}
						Logger.info("Instalacni balicek " + outputFile + " vytvoren.");
				} catch (Exception e) {
						Logger.error("Chyba pri tvorbe instalacniho balicku.", e);
						throw new GrouperException("Chyba pri tvorbe instalacniho balicku.", e);
				}

		}

}
