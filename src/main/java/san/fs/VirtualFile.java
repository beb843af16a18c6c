package san.fs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file the SDK reads and writes, opened for random access with {@link #open(Mode)}.
 */
public abstract class VirtualFile {
    public enum Mode {
        Read, Write
    }

    public abstract boolean renameTo(VirtualFile dest);

    public abstract int read(byte[] b) throws IOException;

    public abstract void write(byte[] b, int off, int len) throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract boolean exists();

    public abstract String getName();

    public abstract boolean createNewFile();

    public abstract long length();

    public abstract void seek(Mode mode, long size) throws IOException;

    public abstract boolean mkdir();

    public abstract String getAbsolutePath();

    public abstract VirtualFile getParent();

    public abstract InputStream getInputStream() throws IOException;

    public abstract File toFile();

    public abstract boolean canWrite();

    public abstract boolean isDirectory();

    public abstract long lastModified();

    public abstract String[] list();

    public abstract VirtualFile[] listFiles();

    public abstract boolean mkdirs();

    public abstract boolean delete();

    public abstract void open(Mode mode) throws FileNotFoundException;

    public abstract void close();
}
