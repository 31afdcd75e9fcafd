/*
 * Stands in for business-card recognition (https://bcr2.intsig.net/BCRService/BCR_VCF2) and
 * ID-card recognition (https://imgs-sandbox.intsig.net/icr/recognize_id_card). The request body is
 * the picture. No card or face is recognised: the answer comes from "KEY:value"
 * text lines the picture carries (JPEG comment segments, PNG tEXt chunks, or text after the image
 * data; a body that is no JPEG/PNG is read as text; failing those, the lines CardPicture draws as
 * blocks, which outlive re-encoding), in the shapes of bean/cmd_s/Cmd_S_VcCardBean
 * and Cmd_S_CardIdBean, with nothing recognised when it carries none.
 * Card keys: FN or NAME (name), N (family;given), TITLE, TEL, ORG, ADR (country;locality;street,
 * or just the street), EMAIL, URL, NOTE. ID-card keys: NAME (or FN), ID_NUMBER (or ID).
 * Pictures carrying such lines: stubs/src/stubs/CardPicture.java.
 */
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.StubServer.Resp;

final class Recognition {

    private Recognition() {
    }

    static Resp card(byte[] picture) {
        Map<String, List<String>> t = lines(picture);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("rotation_angle", "0");
        List<Object> names = new ArrayList<>();
        for (String n : t.get("N")) {
            String[] parts = (n + ";").split(";", -1);
            names.add(entry(map("family_name", parts[0], "given_name", parts[1])));
        }
        List<String> formatted = new ArrayList<>(t.get("FN"));
        formatted.addAll(t.get("NAME"));
        if (names.isEmpty()) {
            for (String n : formatted) {
                // 张三 -> family 张, given 三 (the client joins them again)
                names.add(entry(map("family_name", n.isEmpty() ? "" : n.substring(0, 1),
                        "given_name", n.isEmpty() ? "" : n.substring(1))));
            }
        }
        card.put("name", names);
        card.put("formatted_name", plain(formatted));
        card.put("title", plain(t.get("TITLE")));
        List<Object> tels = new ArrayList<>();
        for (String tel : t.get("TEL")) {
            tels.add(entry(map("number", tel, "type", Collections.singletonList("cellular"))));
        }
        card.put("telephone", tels);
        List<Object> orgs = new ArrayList<>();
        for (String org : t.get("ORG")) {
            orgs.add(entry(map("name", org)));
        }
        card.put("organization", orgs);
        List<Object> addresses = new ArrayList<>();
        for (String adr : t.get("ADR")) {
            String[] parts = adr.split(";", -1);
            String[] full = new String[3];
            Arrays.fill(full, "");
            System.arraycopy(parts, 0, full, 3 - Math.min(3, parts.length), Math.min(3, parts.length));
            addresses.add(entry(map("country", full[0], "locality", full[1], "street", full[2],
                    "type", Collections.singletonList("work"))));
        }
        card.put("address", addresses);
        card.put("label", new ArrayList<>());
        card.put("email", plain(t.get("EMAIL")));
        card.put("url", plain(t.get("URL")));
        card.put("comment", plain(t.get("NOTE")));
        return ascii(card);
    }

    static Resp idCard(byte[] picture) {
        Map<String, List<String>> t = lines(picture);
        Map<String, Object> id = new LinkedHashMap<>();
        id.put("name", first(t, "NAME", "FN"));
        id.put("id_number", first(t, "ID_NUMBER", "ID"));
        return ascii(id);
    }

    private static String first(Map<String, List<String>> t, String... keys) {
        for (String k : keys) {
            if (!t.get(k).isEmpty()) {
                return t.get(k).get(0);
            }
        }
        return "";
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> entry(Object item) {
        return map("item", item, "position", "");
    }

    private static List<Object> plain(List<String> values) {
        List<Object> list = new ArrayList<>();
        for (String v : values) {
            list.add(entry(v));
        }
        return list;
    }

    /**
     * JSON with every non-ASCII character escaped: HttpUtil.cardRecognize decodes the answer with
     * the platform's default charset.
     */
    private static Resp ascii(Object answer) {
        StringBuilder sb = new StringBuilder();
        for (char c : StubServer.GSON.toJson(answer).toCharArray()) {
            sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return Resp.json(sb.toString());
    }

    /** The KEY:value lines the picture carries, by upper-cased key (without ;parameters). */
    private static Map<String, List<String>> lines(byte[] picture) {
        Map<String, List<String>> t = new LinkedHashMap<String, List<String>>() {
            @Override
            public List<String> get(Object key) {
                return computeIfAbsent((String) key, k -> new ArrayList<>());
            }
        };
        String text = text(picture);
        for (String line : (text.contains(":") ? text : drawn(picture)).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                String key = line.substring(0, colon).split(";")[0].trim().toUpperCase();
                String value = line.substring(colon + 1).trim();
                if (key.matches("[A-Z_]+") && !value.isEmpty()) {
                    t.get(key).add(value);
                }
            }
        }
        return t;
    }

    /** The text CardPicture draws as blocks, or "" when the picture holds none. */
    private static String drawn(byte[] picture) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(picture));
            if (img == null || img.getWidth() != CardPicture.ROW * CardPicture.BLOCK) {
                return "";
            }
            int length = 0;
            for (int i = 0; i < 16; i++) {
                length = length << 1 | bit(img, i);
            }
            if (16 + length * 8 > (img.getHeight() / CardPicture.BLOCK - 2) * CardPicture.ROW) {
                return "";
            }
            byte[] bytes = new byte[length];
            for (int i = 0; i < length * 8; i++) {
                bytes[i / 8] |= bit(img, 16 + i) << (7 - i % 8);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** Drawn bit i: 1 when its block is dark. */
    private static int bit(BufferedImage img, int i) {
        int half = CardPicture.BLOCK / 2;
        int rgb = img.getRGB(i % CardPicture.ROW * CardPicture.BLOCK + half, (2 + i / CardPicture.ROW) * CardPicture.BLOCK + half);
        return (rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff) < 384 ? 1 : 0;
    }

    private static String text(byte[] b) {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        int rest = 0;
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            // JPEG: comment segments up to the start of scan, then whatever follows the end marker
            int i = 2;
            while (i + 4 <= b.length && (b[i] & 0xff) == 0xFF) {
                int marker = b[i + 1] & 0xff;
                if (marker == 0xDA || marker == 0xD9) {
                    break;
                }
                int len = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                if (marker == 0xFE && i + 2 + len <= b.length) {
                    t.write(b, i + 4, len - 2);
                    t.write('\n');
                }
                i += 2 + len;
            }
            rest = b.length;
            for (int j = b.length - 2; j >= 2; j--) {
                if ((b[j] & 0xff) == 0xFF && (b[j + 1] & 0xff) == 0xD9) {
                    rest = j + 2;
                    break;
                }
            }
        } else if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            // PNG: tEXt chunks (keyword NUL text), then whatever follows IEND
            int i = 8;
            rest = b.length;
            while (i + 12 <= b.length) {
                int len = ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                String type = new String(b, i + 4, 4, StandardCharsets.ISO_8859_1);
                if (len < 0 || i + 12 + len > b.length) {
                    break;
                }
                if ("tEXt".equals(type)) {
                    int nul = i + 8;
                    while (nul < i + 8 + len && b[nul] != 0) {
                        nul++;
                    }
                    if (nul < i + 8 + len) {
                        t.write(b, nul + 1, i + 8 + len - nul - 1);
                        t.write('\n');
                    }
                }
                i += 12 + len;
                if ("IEND".equals(type)) {
                    rest = i;
                    break;
                }
            }
        }
        t.write(b, rest, b.length - rest);
        return new String(t.toByteArray(), StandardCharsets.UTF_8);
    }
}
