package app.image;

public class FileHeader {
    public int width;
    public int height;
    public int count;
    public int stride;
    public byte[] data;

    public FileHeader(int width, int height, int count) {
        this.width = width;
        this.height = height;
        this.count = count;
        this.stride = height * 2;
        this.data = null;
        buildHeader();
    }

    public static byte[] create(int width, int height, int count) {
        FileHeader header = new FileHeader(width, height, count);
        return header.data;
    }

    @Override
    public String toString() {
        if (data == null) return "";

        String dataString = "";

        int i = 0;
        for (byte b : data) {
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

        int fileSize = count * stride + 36;
        data[4] = (byte)(fileSize & 0x000000FF);
        data[5] = (byte)((fileSize >> 8) & 0x000000FF);
        data[6] = (byte)((fileSize >> 16) & 0x000000FF);
        data[7] = (byte)((fileSize >> 24) & 0x000000FF);

        System.arraycopy(new byte[]{'W', 'A', 'V', 'E'}, 0, data, 8, 4);

        System.arraycopy(new byte[]{'f', 'm', 't', ' '}, 0, data, 12, 4);

        System.arraycopy(new byte[]{16, 0, 0, 0}, 0, data, 16, 4);

        System.arraycopy(new byte[]{1, 0}, 0, data, 20, 2);

        data[22] = (byte)(height & 0x000000FF);
        data[23] = (byte)((height >> 8) & 0x000000FF);

        data[24] = (byte)(width & 0x000000FF);
        data[25] = (byte)((width >> 8) & 0x000000FF);
        data[26] = (byte)((width >> 16) & 0x000000FF);
        data[27] = (byte)((width >> 24) & 0x000000FF);

        int frameSize = width * stride;
        data[28] = (byte)(frameSize & 0x000000FF);
        data[29] = (byte)((frameSize >> 8) & 0x000000FF);
        data[30] = (byte)((frameSize >> 16) & 0x000000FF);
        data[31] = (byte)((frameSize >> 24) & 0x000000FF);

        data[32] = (byte)(stride & 0x000000FF);
        data[33] = (byte)((stride >> 8) & 0x000000FF);

        System.arraycopy(new byte[]{16, 0}, 0, data, 34, 2);

        System.arraycopy(new byte[]{'d', 'a', 't', 'a'}, 0, data, 36, 4);

        int dataSize = count * stride;
        data[40] = (byte)(dataSize & 0x000000FF);
        data[41] = (byte)((dataSize >> 8) & 0x000000FF);
        data[42] = (byte)((dataSize >> 16) & 0x000000FF);
        data[43] = (byte)((dataSize >> 24) & 0x000000FF);
    }
}
