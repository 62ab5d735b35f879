// Stand-in for the media library's native video recorder (a device: the video and audio encoder).
// It encodes nothing: each recorded segment is kept as a plain file of the raw preview frames it
// was given (segment_N.yuv in the output folder, a header line with the segment's settings first),
// the sound as a plain WAV file (audio.wav), so the segments can be counted, dropped and handed on.
// Joined (concat), the segments' frames make one raw video whose header line gives its frame size
// and length (ms): what a reader of the video (readInfo) takes in place of a container's.
package com.ss.android.medialib.recorder;

import com.ss.android.medialib.model.RecordSegment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class VideoRecorder {
    private final RecorderCallback callback;
    private File outputDir;
    private final List<File> segments = new ArrayList<File>();
    /** Each kept segment's length in the video (ms): its recorded time at its speed. */
    private final List<Long> durations = new ArrayList<Long>();
    private long segmentStart;
    private double segmentSpeed;
    private int frameWidth;
    private int frameHeight;
    private OutputStream segmentOut;
    private RandomAccessFile wav;
    private int wavBytes;
    private int sampleRate;
    private int channelCount;
    private String musicPath;

    public VideoRecorder(RecorderCallback callback) {
        this.callback = callback;
    }

    public void prepare() {
        segments.clear();
        durations.clear();
    }

    /** The folder the segments go to, the preview's and the output's sizes; 0 when the folder can be written. */
    public synchronized int initOutput(String dir, int previewWidth, int previewHeight, int outWidth, int outHeight) {
        outputDir = new File(dir);
        frameWidth = previewWidth;
        frameHeight = previewHeight;
        if (!outputDir.isDirectory() && !outputDir.mkdirs()) {
            return -1;
        }
        return outputDir.canWrite() ? 0 : -1;
    }

    /** Opens a new segment. */
    public synchronized int startRecord(int rotation, int facing, double speed, int hasMusic) {
        if (outputDir == null) {
            return -1;
        }
        closeSegment();
        File file = new File(outputDir, "segment_" + segments.size() + ".yuv");
        try {
            segmentOut = new FileOutputStream(file);
            String header = "rotation=" + rotation + " facing=" + facing + " speed=" + speed
                    + " music=" + (hasMusic != 0 ? musicPath : "") + "\n";
            segmentOut.write(header.getBytes(Charset.forName("UTF-8")));
            segments.add(file);
            segmentStart = System.currentTimeMillis();
            segmentSpeed = speed;
            return 0;
        } catch (IOException e) {
            segmentOut = null;
            return -1;
        }
    }

    /** Adds a preview frame to the open segment. */
    public synchronized int encodeFrame(byte[] data) {
        if (segmentOut == null || data == null) {
            return -1;
        }
        try {
            segmentOut.write(data);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The segment's music: {@code path} from {@code startMs}, played at {@code rate}. */
    public synchronized int startMusic(String tempDir, String path, double rate, long startMs) {
        musicPath = path + "@" + startMs + "x" + rate;
        return 0;
    }

    public synchronized void stopRecord() {
        closeSegment();
    }

    /** The open segment is closed and kept. */
    public synchronized void finishRecord() {
        closeSegment();
    }

    public synchronized void deleteLastSegment() {
        closeSegment();
        if (!segments.isEmpty()) {
            segments.remove(segments.size() - 1).delete();
            durations.remove(durations.size() - 1);
        }
    }

    /** The kept segments' files, in order. */
    public synchronized List<File> getSegments() {
        return new ArrayList<File>(segments);
    }

    public synchronized int initWavFile(int sampleRate, int channelCount, double speed) {
        if (outputDir == null) {
            return -1;
        }
        closeWavFile();
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        try {
            wav = new RandomAccessFile(new File(outputDir, "audio.wav"), "rw");
            wav.setLength(0);
            wav.write(new byte[44]);
            wavBytes = 0;
            return 0;
        } catch (IOException e) {
            wav = null;
            return -1;
        }
    }

    public synchronized int addPCMData(byte[] data, int size) {
        if (wav == null) {
            return -1;
        }
        try {
            wav.write(data, 0, size);
            wavBytes += size;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Writes the WAV header (16-bit PCM) and closes the file. */
    public synchronized int closeWavFile() {
        if (wav == null) {
            return 0;
        }
        try {
            int byteRate = sampleRate * channelCount * 2;
            wav.seek(0);
            wav.writeBytes("RIFF");
            wav.writeInt(Integer.reverseBytes(36 + wavBytes));
            wav.writeBytes("WAVEfmt ");
            wav.writeInt(Integer.reverseBytes(16));
            wav.writeShort(Short.reverseBytes((short) 1));
            wav.writeShort(Short.reverseBytes((short) channelCount));
            wav.writeInt(Integer.reverseBytes(sampleRate));
            wav.writeInt(Integer.reverseBytes(byteRate));
            wav.writeShort(Short.reverseBytes((short) (channelCount * 2)));
            wav.writeShort(Short.reverseBytes((short) 16));
            wav.writeBytes("data");
            wav.writeInt(Integer.reverseBytes(wavBytes));
            wav.close();
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            wav = null;
        }
    }

    public synchronized void release() {
        closeSegment();
        closeWavFile();
    }

    /**
     * Joins the kept segments into one video at {@code videoPath} (a header line with its frame size
     * and length, then each segment's frames in order, their own header lines left out) and copies
     * the sound to {@code wavPath}; the callback's onConcatStatus is told the result, also returned:
     * 0 when both were written, else -1.
     */
    public int concat(String videoPath, String wavPath) {
        int status;
        synchronized (this) {
            status = join(videoPath, wavPath);
        }
        callback.onConcatStatus(status);
        return status;
    }

    private int join(String videoPath, String wavPath) {
        closeSegment();
        long duration = 0;
        for (long d : durations) {
            duration += d;
        }
        String header = "width=" + frameWidth + " height=" + frameHeight + " duration=" + duration + "\n";
        try (OutputStream out = new FileOutputStream(videoPath)) {
            out.write(header.getBytes(Charset.forName("UTF-8")));
            for (File segment : segments) {
                try (InputStream in = new BufferedInputStream(new FileInputStream(segment))) {
                    int b;
                    while ((b = in.read()) != -1 && b != '\n') {
                        // the segment's header line
                    }
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
            Files.copy(new File(outputDir, "audio.wav").toPath(), new File(wavPath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * A joined video's {length ms, width, height} from its header line (as concat writes it), or
     * null when the file does not start with one.
     */
    public static int[] readInfo(String path) {
        if (path == null) {
            return null;
        }
        StringBuilder line = new StringBuilder();
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            int b;
            while ((b = in.read()) != -1 && b != '\n' && line.length() < 100) {
                line.append((char) b);
            }
        } catch (IOException e) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("width=(\\d+) height=(\\d+) duration=(\\d+)").matcher(line);
        return m.matches() ? new int[]{Integer.parseInt(m.group(3)), Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(2))} : null;
    }

    private void closeSegment() {
        if (segmentOut != null) {
            durations.add(RecordSegment.calculateDuration(System.currentTimeMillis() - segmentStart, segmentSpeed));
            try {
                segmentOut.close();
            } catch (IOException ignored) {
            }
            segmentOut = null;
        }
    }
}
