/*
 * Makes pictures for the recognition stand-ins (Recognition.java, which stands in for the card
 * and ID-card recognition services): a small JPEG whose comment segment carries "KEY:value"
 * lines, also drawn on it as blocks, the text the stand-ins "recognise". Self-contained, so it
 * runs as a source file:
 *   java stubs/src/stubs/CardPicture.java card.jpg "FN:张三" "TITLE:经理" "TEL:13900000000" \
 *       "ORG:上海星辰科技有限公司" "ADR:中国;上海市;浦东新区张江路88号"
 *   java stubs/src/stubs/CardPicture.java id.jpg "NAME:张三" "ID_NUMBER:310101199001011234"
 * (with a UTF-8 locale, e.g. LANG=C.UTF-8). Tests call CardPicture.write(file, lines...).
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public final class CardPicture {

    private CardPicture() {
    }

    /** Side of one drawn bit, the JPEG block size, so re-encoding keeps each block's shade. */
    static final int BLOCK = 8;
    /** Drawn bits a row; the drawn text starts one blank block row below the band. */
    static final int ROW = 32;

    /**
     * A card-like JPEG carrying the lines in a comment segment, and also drawn under its band as
     * black and white blocks (a 16-bit length, then the UTF-8 bytes, ROW bits a row) that survive
     * the app re-encoding the picture (PicHelper.compressPic), as printed text would.
     */
    public static byte[] make(String... lines) throws IOException {
        byte[] text = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
        int bits = 16 + text.length * 8;
        BufferedImage img = new BufferedImage(ROW * BLOCK, (2 + (bits + ROW - 1) / ROW) * BLOCK, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x2a5caa));
        g.fillRect(0, 0, img.getWidth(), BLOCK);
        g.setColor(Color.BLACK);
        for (int i = 0; i < bits; i++) {
            int v = i < 16 ? text.length >> (15 - i) : text[(i - 16) / 8] >> (7 - (i - 16) % 8);
            if ((v & 1) != 0) {
                g.fillRect(i % ROW * BLOCK, (2 + i / ROW) * BLOCK, BLOCK, BLOCK);
            }
        }
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        if (text.length > 65533) {
            throw new IOException("text too long for one comment segment");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(image, 0, 2); // SOI
        out.write(0xFF);
        out.write(0xFE); // COM
        out.write((text.length + 2) >> 8);
        out.write((text.length + 2) & 0xFF);
        out.write(text);
        out.write(image, 2, image.length - 2);
        return out.toByteArray();
    }

    public static void write(File file, String... lines) throws IOException {
        Files.write(file.toPath(), make(lines));
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/src/stubs/CardPicture.java OUT.jpg [KEY:value ...]");
            System.exit(2);
        }
        String[] lines = new String[args.length - 1];
        System.arraycopy(args, 1, lines, 0, lines.length);
        write(new File(args[0]), lines);
    }
}
