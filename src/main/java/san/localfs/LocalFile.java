/*
 * Adapts java.io.File to the VirtualFile abstraction, passing path and metadata operations
 * straight to the wrapped File. Byte-level reads, writes and seeks go through a RandomAccessFile
 * that exists only after open(Mode) and is released by close(), so open must come first. Streams
 * from getInputStream and getOutputStream are separate from that handle and belong to the caller.
 * Parents and children are wrapped as new LocalFile instances through the File constructor.
 */
package san.localfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import san.common.FileChecks;
import san.common.IoUtils;
import san.fs.VirtualFile;

public class LocalFile extends VirtualFile {

    private File file;
    /**
     * Null until open is called; read, write and seek all go through it.
     */
    private RandomAccessFile randomAccessFile;


    public LocalFile(String pathname) {
        file = new File(pathname);
    }

    public LocalFile(LocalFile parent, String child) {
        file = new File(parent.file, child);
    }

    /**
     * getParent and listFiles use this constructor, so every wrapped parent or child passes
     * through FileChecks.check.
     */
    public LocalFile(File child) {
        FileChecks.check(child);
        file = child;
    }

    @Override
    public boolean renameTo(VirtualFile dest) {
        // dest is cast to LocalFile, so a VirtualFile of another type throws ClassCastException
        // instead of returning false.
        return file.renameTo(((LocalFile) dest).file);
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Turns use before open into a descriptive IOException rather than a NullPointerException.
        if(randomAccessFile == null)
            throw new IOException("Target file do not opened!");
        // Returns the number of bytes read, or -1 at end of file, as RandomAccessFile.read does.
        return randomAccessFile.read(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if(randomAccessFile == null)
            throw new IOException("Target file do not opened!");
        randomAccessFile.write(b, off, len);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // FileOutputStream truncates an existing file; this stream does not share the position of
        // the open handle, and the caller must close it.
        return new FileOutputStream(file);
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean createNewFile() {
        // An IOException, such as a missing parent directory, also maps to false, so false means
        // either the file already existed or creation failed.
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public long length() {
        return file.length();
    }

    @Override
    public void seek(VirtualFile.Mode mode, long size) throws IOException {
        // Positions the handle at the absolute byte offset size from the start of the file; the
        // mode argument is not consulted.
        randomAccessFile.seek(size);
    }

    @Override
    public boolean mkdir() {
        return file.mkdir();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    @Override
    public VirtualFile getParent() {
        // A bare name such as new LocalFile("a.txt") has no parent component, so this yields null.
        final File parentFile = file.getParentFile();
        if(parentFile != null)
            return new LocalFile(parentFile);
        return null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public File toFile() {
        return file;
    }

    @Override
    public boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public String[] list() {
        if(file == null)
            return null;
        return file.list();
    }

    @Override
    public VirtualFile[] listFiles() {
        final File[] files = file.listFiles();
        // File.listFiles returns null when the path is not a directory or on I/O error; that null
        // is passed on rather than an empty array.
        if(files == null)
            return null;
        ArrayList<VirtualFile> array = new ArrayList<>();
        for (File file : files)
            array.add(new LocalFile(file));
        return array.toArray(new VirtualFile[array.size()]);
    }

    @Override
    public boolean mkdirs() {
        return file.mkdirs();
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    @Override
    public void open(Mode mode) throws FileNotFoundException {
        // Only Mode.Read opens read-only; every other mode opens "rw", which creates the file when
        // it is missing.
        final String fileMode = mode == Mode.Read ? "r" : "rw";
        randomAccessFile = new RandomAccessFile(file, fileMode);
    }

    @Override
    public void close() {
        // Only the handle from open is released here; streams from getInputStream and
        // getOutputStream are closed by their callers.
        IoUtils.close(randomAccessFile);
    }
}
