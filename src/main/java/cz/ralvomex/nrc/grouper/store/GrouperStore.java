/*
 * Persists objects as Java-serialized entries in a jar archive, with each subclass choosing its
 * entry name through setFileName. The constructor resolves the archive path from GrouperSetup and
 * picks a mode: with no XML file name it opens the archive for reading, otherwise it runs
 * initWriteMode and leaves writing to ZipOutputStreams that callers pass to save and saveTable.
 * load and loadElement read back from the archive opened in read mode. If initialization throws,
 * initialized stays false and every save and load call returns at once, loads yielding null.
 */
package cz.ralvomex.nrc.grouper.store;

import cz.ralvomex.nrc.grouper.GrouperSetup;
import cz.ralvomex.nrc.grouper.exception.GrouperStoreException;
import cz.ralvomex.nrc.grouper.log.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GrouperStore {

    /**
     * Never reassigned, so it stays empty; it is only a prefix in load's log messages and the
     * value getRootFolder returns.
     */
    private String storeFolder = "";
    private String fileName;
    public static long LOGICAL_NULL = -1;
    /**
     * Holds the last object load read and is kept between calls, so a failed load returns the
     * previous result, or null if none has succeeded yet.
     */
    private Object genericObject;
    /**
     * Opened by initReadMode; in write mode nothing assigns it, so it stays null.
     */
    private JarFile archive;
    public static final String ARCHIVE_NAME = "lib/grouper-definice.jar";
    private String archivePath;
    /**
     * Becomes true only when the mode initialization in the constructor finishes without a
     * GrouperStoreException.
     */
    private boolean initialized = false;

    /**
     * Runs when each subclass's static instance is created, before the subclass body sets
     * fileName, so GrouperSetup must already hold the home or jar path and the XML file name by
     * then.
     */
    public GrouperStore() {
        if(GrouperSetup.getInstance().getGrouperHome() == null) {
            this.archivePath = GrouperSetup.getInstance().getGrouperDefinitionJarPath();
        }else{
            // Example: home /opt/g gives /opt/g/lib/grouper-definice.jar on a system whose
            // separator is /.
            this.archivePath = GrouperSetup.getInstance().getGrouperHome() + File.separator + ARCHIVE_NAME;
        }

        try {
            // A null XML file name selects read mode; any other value selects write mode, which
            // opens no archive.
            if(null == GrouperSetup.getInstance().getXmlFileName()) {
                initReadMode();
            }else{
                initWriteMode();
            }
            setInitialized(true);
        } catch (GrouperStoreException e) {
            // The failure is logged rather than thrown, leaving the store uninitialized and all
            // later loads and saves as no-ops.
            Logger.error("Chyba pri inicializace archivu definice.", e);
        }
    }

    /**
     * Initial capacity of each in-memory serialization buffer; ByteArrayOutputStream grows past it
     * for larger objects.
     */
    final int BUFFER = 4096;
    byte data[] = new byte[BUFFER];

    /**
     * The whole object is serialized into memory first and then written as one entry named
     * fileName. The caller owns the stream and must close it. A write error is logged and
     * rethrown.
     */
    public void save(ZipOutputStream zipOutputStream, Object object) throws GrouperStoreException {

        // An uninitialized store writes nothing and reports no error to the caller.
        if(!isInitialized()) return;

        ObjectOutputStream oos = null;
        ByteArrayOutputStream bos = null;
        ZipEntry entry = null;

        try {
            // ZipOutputStream rejects a name already written to the same stream with a
            // ZipException, which the IOException handler below wraps.
            entry = new ZipEntry(fileName);
            zipOutputStream.putNextEntry(entry);
            bos = new ByteArrayOutputStream(BUFFER);
            // The object stream wraps only the in-memory buffer, so closing it below leaves the
            // caller's zip stream open for further entries.
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            zipOutputStream.write(bos.toByteArray());

            // Closing a ByteArrayOutputStream has no effect, so closing bos before oos loses no
            // bytes.
            bos.close();
            oos.close();
            zipOutputStream.closeEntry();
            Logger.debug("Soubor "+fileName+" ulozen.");
        } catch (FileNotFoundException e) {
            Logger.error("Soubor "+fileName+" nenalezen.", e);
            throw new GrouperStoreException("Soubor "+fileName+" nenalezen.", e);
        } catch (IOException e) {
            Logger.error("Nemohu cist ze souboru "+fileName+". Pravdepodobne problem s pravy.", e);
            throw new GrouperStoreException("Chyba pri zapisu souboru "+fileName+".", e);
        }
    }

    /**
     * Writes the key list under fileName, then each value under its own entry. Keys must be
     * Strings; a key missing from the table writes a null. A write error is logged and rethrown.
     */
    public void saveTable(ZipOutputStream zipOutputStream, ArrayList keys, Hashtable table) throws GrouperStoreException {

        // Same silent no-op as save when the store is uninitialized.
        if(!isInitialized()) return;

        ObjectOutputStream oos = null;
        ByteArrayOutputStream bos = null;
        String key = null;
        String listFileName = null;
        Object value = null;
        ZipEntry entry = null;

        try {
            // The key list goes first under the plain fileName, so load on the read side returns
            // just the keys.
            entry = new ZipEntry(fileName);
            zipOutputStream.putNextEntry(entry);
            bos = new ByteArrayOutputStream(BUFFER);
            oos = new ObjectOutputStream(bos);
            oos.writeObject(keys);
            zipOutputStream.write(bos.toByteArray());
            bos.close();
            oos.close();
            zipOutputStream.closeEntry();

            Logger.debug("Soubor "+fileName+" ulozen.");
        } catch (FileNotFoundException e) {
            Logger.error("Soubor "+fileName+" nenalezen.", e);
            throw new GrouperStoreException("Soubor "+fileName+" nenalezen.", e);
        } catch (IOException e) {
            Logger.error("Nemohu cist ze souboru "+fileName+". Pravdepodobne problem s pravy.", e);
            throw new GrouperStoreException("Chyba pri zapisu souboru "+fileName+".", e);
        }

        // each value gets its own entry named "<fileName>.<key>" with spaces replaced by underscores
        Iterator iter = keys.iterator();
        // A failure on one value rethrows and stops the loop; entries already written stay in the
        // caller's stream.
        while (iter.hasNext()) {
            key = (String) iter.next();
            value = table.get(key);
            // Example: fileName list.ser and key "A B" give list.ser.A_B; keys "A B" and "A_B"
            // produce the same name and the second putNextEntry fails with a ZipException. A
            // non-String key throws ClassCastException and a null key NullPointerException,
            // neither wrapped.
            listFileName = fileName+"."+key.replace(' ', '_');
            try {
                entry = new ZipEntry(listFileName);
                zipOutputStream.putNextEntry(entry);
                bos = new ByteArrayOutputStream(BUFFER);
                oos = new ObjectOutputStream(bos);
                oos.writeObject(value);
                zipOutputStream.write(bos.toByteArray());
                bos.close();
                oos.close();
                zipOutputStream.closeEntry();
            } catch (FileNotFoundException e) {
                Logger.error("Soubor "+listFileName+" nenalezen.", e);
                throw new GrouperStoreException("Soubor "+listFileName+" nenalezen.", e);
            } catch (IOException e) {
                Logger.error("Nemohu cist ze souboru "+listFileName+". Pravdepodobne problem s pravy.", e);
                throw new GrouperStoreException("Chyba pri zapisu souboru "+listFileName+".", e);
            }
        }
    }

    public Object load() {
        // Uninitialized stores return null without touching the archive.
        if(!isInitialized()) return null;

        ObjectInputStream ois = null;
        InputStream fi = null;
        BufferedInputStream bi = null;

        try {
            // getEntry returns null for a missing entry, and a null entry or null archive makes
            // this line throw a NullPointerException, caught below, so the method then returns
            // whatever genericObject already held.
            fi = archive.getInputStream(archive.getEntry(fileName));
            bi = new BufferedInputStream(fi);
            ois = new ObjectInputStream(bi);
            genericObject = ois.readObject();
            // Closing the object stream also closes the buffered and entry streams beneath it.
            ois.close();
        } catch (FileNotFoundException e) {
            Logger.error("Soubor "+storeFolder+fileName+" nenalezen.", e);
        } catch (IOException e) {
            Logger.error("Nemohu cist ze souboru "+storeFolder+fileName+". Pravdepodobne problem s pravy.", e);
        } catch (ClassNotFoundException e) {
            Logger.error("Trida nenalezena.", e);
        } catch (NullPointerException e) {
            Logger.error("NULL Exceptiona!!! "+fileName);
        }

        return genericObject;
    }

    /**
     * Uses the same name mapping as saveTable. There is no NullPointerException handler here, so a
     * missing entry propagates to the caller. A failed read returns null.
     */
    public Object loadElement(String key) {
        if(!isInitialized()) return null;

        Object element = null;
        ObjectInputStream ois = null;
        InputStream fi = null;
        BufferedInputStream bi = null;
        // Example: for the list store, key "A B" reads the entry list.ser.A_B written by
        // saveTable.
        String listFileName = fileName+"."+key.replace(' ', '_');

        try {
            fi = archive.getInputStream(archive.getEntry(listFileName));
            bi = new BufferedInputStream(fi);
            ois = new ObjectInputStream(bi);
            // The result stays in a local variable, so one call's element never appears in another
            // call's return value.
            element = ois.readObject();
            ois.close();
            Logger.debug("Soubor "+listFileName+" nacten.");
        } catch (FileNotFoundException e) {
            Logger.error("Soubor "+fileName+" nenalezen.", e);
        } catch (IOException e) {
            Logger.error("Nemohu cist ze souboru "+fileName+". Pravdepodobne problem s pravy.", e);
        } catch (ClassNotFoundException e) {
            Logger.error("Trida nenalezena.", e);
        }

        return element;
    }

    /**
     * Opens the archive at archivePath; the JarFile stays open for later load and loadElement
     * calls until initWriteMode closes it, and each subclass instance opens its own handle on the
     * same path.
     */
    public void initReadMode() throws GrouperStoreException {
        try {
            archive = new JarFile(archivePath);
        } catch (IOException e) {
            // An absent or unreadable archive surfaces as GrouperStoreException, which the
            // constructor logs.
            throw new GrouperStoreException("Chyba inicializace archivu definice.", e);
        }
    }

    /**
     * Closes an archive opened in read mode; it does not reset archive to null or open anything
     * for writing, since writes go to streams passed into save and saveTable.
     */
    public void initWriteMode() throws GrouperStoreException {
        if(null != archive) {
            try {
                archive.close();
            } catch (IOException e) {
                throw new GrouperStoreException("Chyba pri uzavirani archivu definice.", e);
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns storeFolder, which stays the empty string set at construction.
     */
    public String getRootFolder() {
        return storeFolder;
    }

    public String getArchivePath() {
        return archivePath;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
