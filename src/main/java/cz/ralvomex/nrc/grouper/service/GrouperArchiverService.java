package cz.ralvomex.nrc.grouper.service;

import cz.ralvomex.nrc.grouper.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * This service is used for creating zip archives.
 */
public class GrouperArchiverService {

		/**
		 * A single instance is shared. Streams and paths are held in fields for the duration of
		 * one create call, so calls must not overlap.
		 */
		private static GrouperArchiverService ourInstance = new GrouperArchiverService();

		FileOutputStream fileOutputStream = null;
		CheckedOutputStream checkedOutputStream = null;
		ZipOutputStream zipOutputStream = null;
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		CheckedInputStream checkedInputStream = null;
		final int BUFFER = 4096;
		byte[] data = new byte[BUFFER];
		private String targetArchive;
		private String sourcePath;


		public static GrouperArchiverService getInstance() {
				return ourInstance;
		}

		private GrouperArchiverService() {

		}

		/**
		 * Creates zip package from a folder.
		 *
		 * @param fileName  path of zip file
		 * @param folder    full path of folder, which is included in zip
		 * @param fullPath  boolean value. If true path of folder in zip file will have full path.
		 * @throws IOException
		 */
		public void create(String fileName, String folder, boolean fullPath) throws IOException {
				// Get and set the path of archive and uncompressed folder; both as File gives them,
				// the archive absolute and the folder without a trailing separator
				targetArchive = new File(fileName).getAbsolutePath();
				sourcePath = new File(folder).getPath();

				// Set needed streams
				fileOutputStream = new FileOutputStream(targetArchive);
				// The Adler32 checksum is computed over the compressed bytes written, but it is
				// never read.
				checkedOutputStream = new CheckedOutputStream(fileOutputStream, new Adler32());
				zipOutputStream = new ZipOutputStream(new BufferedOutputStream(checkedOutputStream));

				// Source folder
				File uncompressedFile = new File(sourcePath);
				filesCompression(uncompressedFile, uncompressedFile.getAbsolutePath(), fullPath);

				// Close zip
				zipOutputStream.finish();
				zipOutputStream.close();

		}

		/**
		 * Method inserts file in zip stream.
		 *
		 * @param file                   instace of file to compress
		 * @param pathUncompressedFolder string path of sourcec folder
		 * @param fullPath               boolean value. If true path of folder in zip file will have full path.
		 * @throws IOException if a file cannot be read or written into the archive
		 */
		private void filesCompression(File file, String pathUncompressedFolder, boolean fullPath) throws IOException {

				String strZipEntryName = null;


				// Recursively call for all subfolders and files in folder
				if (file.isDirectory()) {
						File[] fileList = file.listFiles();
						for (int i = 0; i < fileList.length; i++) {
								filesCompression(fileList[i], pathUncompressedFolder, fullPath);
						}
				} else {
						try {
								// Compared case-insensitively against the absolute path of the
								// archive, so the archive is never read into itself.
								if (!file.getAbsolutePath().equalsIgnoreCase(targetArchive)) {
										// Get full path except folder to compress(for zip compatibility)
										strZipEntryName = file.getPath();
										if (!fullPath) {
												// Strips the folder and one separator. Example:
												// folder "data" and file "data/a/b.txt" give the
												// entry "a/b.txt". The file path starts with folder as
												// File gives it, which create keeps in sourcePath.
												strZipEntryName = strZipEntryName.substring(sourcePath.length() + 1, strZipEntryName.length());
										}

										// Create zip entry
										Logger.debug("Pridavam: " + strZipEntryName);
										fileInputStream = new FileInputStream(file);    // input stream for compress file
										bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER);    // buffer for compress file
										ZipEntry entry = new ZipEntry(strZipEntryName);

										// Insert in archive
										zipOutputStream.putNextEntry(entry);
										int count;
										// Writes a file into the zip file
										while ((count = bufferedInputStream.read(data, 0, BUFFER)) != -1) {
												zipOutputStream.write(data, 0, count);
										}

										// Close input stream
										bufferedInputStream.close();
								}

						} catch (Exception e) {
								e.printStackTrace();
								throw e;
						}
				}
		}

}
