/*
 * Builds the RIFF/WAVE header for 16-bit PCM audio from a sample rate, a channel count and a frame
 * count. The constructor computes blockAlign and fills data at once, and create returns only those
 * bytes. toString renders the header as hex for inspection.
 */
package app.image;

public class FileHeader {
    public int sampleRate;
    public int channels;
    public int frameCount;
    public int blockAlign;
    public byte[] data;

    public FileHeader(int sampleRate, int channels, int frameCount) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameCount = frameCount;
        // Two bytes per sample times the channel count, matching the 16 bits per sample written at
        // offset 34. buildHeader reads this field rather than recomputing it from channels.
        this.blockAlign = channels * 2;
        this.data = null;
        buildHeader();
    }

    public static byte[] create(int sampleRate, int channels, int frameCount) {
        FileHeader header = new FileHeader(sampleRate, channels, frameCount);
        return header.data;
    }

    @Override
    public String toString() {
        if (data == null) return "";

        String dataString = "";

        int i = 0;
        for (byte b : data) {
            // Bytes print as two hex digits each, with a space before every fourth byte and a
            // newline instead before every 32nd. The 44 header bytes therefore come out as one
            // line of 32 and one of 12.
            boolean isNewLine = (i > 0) && i % 32 == 0;
            boolean isSpace = (i > 0) && i % 4 == 0 && !isNewLine;

            if (isNewLine) dataString += "\n";
            if (isSpace) dataString += " ";

            dataString += String.format("%02X", b);
            i++;
        }
        return dataString;
    }

    // Builds a 44-byte header; multi-byte values are written little-endian.
    public final void buildHeader() {
        data = new byte[44];

        System.arraycopy(new byte[]{'R', 'I', 'F', 'F'}, 0, data, 0, 4);

        // For example, 44100 Hz stereo with 1000 frames gives blockAlign 4, dataSize 4000,
        // fileSize 4036 (written C4 0F 00 00) and byteRate 176400. These int products wrap if
        // frameCount * blockAlign + 36 exceeds Integer.MAX_VALUE.
        int fileSize = frameCount * blockAlign + 36;
        data[4] = (byte)(fileSize & 0x000000FF);
        data[5] = (byte)((fileSize >> 8) & 0x000000FF);
        data[6] = (byte)((fileSize >> 16) & 0x000000FF);
        data[7] = (byte)((fileSize >> 24) & 0x000000FF);

        System.arraycopy(new byte[]{'W', 'A', 'V', 'E'}, 0, data, 8, 4);

        System.arraycopy(new byte[]{'f', 'm', 't', ' '}, 0, data, 12, 4);

        // A fmt chunk length of 16 followed by format tag 1 are the values the WAVE format uses
        // for plain PCM.
        System.arraycopy(new byte[]{16, 0, 0, 0}, 0, data, 16, 4);

        System.arraycopy(new byte[]{1, 0}, 0, data, 20, 2);

        data[22] = (byte)(channels & 0x000000FF);
        data[23] = (byte)((channels >> 8) & 0x000000FF);

        data[24] = (byte)(sampleRate & 0x000000FF);
        data[25] = (byte)((sampleRate >> 8) & 0x000000FF);
        data[26] = (byte)((sampleRate >> 16) & 0x000000FF);
        data[27] = (byte)((sampleRate >> 24) & 0x000000FF);

        int byteRate = sampleRate * blockAlign;
        data[28] = (byte)(byteRate & 0x000000FF);
        data[29] = (byte)((byteRate >> 8) & 0x000000FF);
        data[30] = (byte)((byteRate >> 16) & 0x000000FF);
        data[31] = (byte)((byteRate >> 24) & 0x000000FF);

        data[32] = (byte)(blockAlign & 0x000000FF);
        data[33] = (byte)((blockAlign >> 8) & 0x000000FF);

        System.arraycopy(new byte[]{16, 0}, 0, data, 34, 2);

        System.arraycopy(new byte[]{'d', 'a', 't', 'a'}, 0, data, 36, 4);

        int dataSize = frameCount * blockAlign;
        data[40] = (byte)(dataSize & 0x000000FF);
        data[41] = (byte)((dataSize >> 8) & 0x000000FF);
        data[42] = (byte)((dataSize >> 16) & 0x000000FF);
        data[43] = (byte)((dataSize >> 24) & 0x000000FF);
    }
}
