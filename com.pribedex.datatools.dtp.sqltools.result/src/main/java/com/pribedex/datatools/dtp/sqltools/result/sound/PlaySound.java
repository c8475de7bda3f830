/*
 * Plays one audio file on a daemon thread that the caller starts. Another thread may call quit to
 * stop playback between chunks and may poll getStatus, which stays PLAYING until run finishes.
 * Both fields the threads share are volatile. run streams the file through a SourceDataLine in
 * fixed-size chunks and maps each way of ending, normal or failed, to one Status value.
 */
package com.pribedex.datatools.dtp.sqltools.result.sound;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays a sound file on its own thread; quit() stops it early. getStatus() tells how it ended.
 */
public class PlaySound extends Thread {

    public enum Status {
        PLAYING, PLAYED, PLAYED_BUT_QUIT, FILE_NOT_FOUND, UNSUPPORTED_AUDIO_FILE_TYPE, IO_EXCEPTION,
        LINE_UNAVAILABLE, RUNTIME_EXCEPTION
    }

    private static final int BUFFER_SIZE = 4096;

    private final String fileName;
    /**
     * The quit flag and status are volatile because one thread writes them while another reads
     * them.
     */
    private volatile boolean quit;
    private volatile Status status = Status.PLAYING;

    public PlaySound(String fileName) {
        this.fileName = fileName;
        // Being a daemon thread, playback never keeps the JVM running at exit.
        setDaemon(true);
    }

    public void quit() {
        quit = true;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void run() {
        // A null file name becomes an empty path, which fails isFile and so ends as
        // FILE_NOT_FOUND.
        File file = new File(fileName == null ? "" : fileName); //$NON-NLS-1$
        try {
            if (!file.isFile()) {
                throw new FileNotFoundException(fileName);
            }
            try (AudioInputStream in = AudioSystem.getAudioInputStream(file);
                    SourceDataLine line = AudioSystem.getSourceDataLine(in.getFormat())) {
                line.open(in.getFormat());
                line.start();
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                // quit is checked before each 4096-byte read, so a stop takes effect after at most
                // one more chunk is written.
                while (!quit && (read = in.read(buffer)) != -1) {
                    line.write(buffer, 0, read);
                }
                // On quit, stop and flush discard the audio still queued in the line; otherwise
                // drain blocks until all of it has played.
                if (quit) {
                    line.stop();
                    line.flush();
                } else {
                    line.drain();
                }
                line.close();
            }
            // This line is reached only if no exception was thrown, so an early quit gives
            // PLAYED_BUT_QUIT and a full run gives PLAYED.
            status = quit ? Status.PLAYED_BUT_QUIT : Status.PLAYED;
        } catch (FileNotFoundException e) {
            status = Status.FILE_NOT_FOUND;
        } catch (UnsupportedAudioFileException e) {
            status = Status.UNSUPPORTED_AUDIO_FILE_TYPE;
        } catch (IOException e) {
            status = Status.IO_EXCEPTION;
        } catch (LineUnavailableException | IllegalArgumentException e) {
            status = Status.LINE_UNAVAILABLE;
        } catch (RuntimeException e) {
            status = Status.RUNTIME_EXCEPTION;
        }
    }
}
