/*
 * Stand-in for the on-device text recognition engine (shrunk name kept for TextRecognizer), which
 * can't be had here. It hands the picture to Debian's tesseract (package tesseract-ocr, English
 * data) and gives one line box for each line that tesseract reads.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class du {

    private final Context context;

    public du(Context context, dv options) {
        this.context = context;
    }

    /** Whether the engine can run: tesseract answers. */
    public boolean isOperational() {
        try {
            Process process = new ProcessBuilder("tesseract", "--version").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Reads the text in the bitmap, or in box.b when that is not empty. */
    public do_[] recognize(Bitmap bitmap, dh metadata, dq box) {
        Rect area = box.b;
        if (!area.isEmpty()) {
            bitmap = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        }
        File image = null;
        try {
            image = File.createTempFile("ocr", ".png", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Unlike the Play services engine, this stub starts the external tesseract program. If
            // the program cannot be started, start() throws IOException and recognize returns no
            // lines, just as it does for a blank picture.
            Process process = new ProcessBuilder("tesseract", image.getPath(), "-", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            List<do_> lines = readLines(new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)));
            process.waitFor();
            return lines.toArray(new do_[0]);
        } catch (IOException e) {
            return new do_[0];
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new do_[0];
        } finally {
            if (image != null) {
                image.delete();
            }
        }
    }

    /**
     * Joins tesseract's TSV words (level, page, block, paragraph, line, word, left, top, width,
     * height, confidence, text) into lines. Line numbers restart in each paragraph, so l counts
     * the lines of the block instead.
     */
    static List<do_> readLines(BufferedReader tsv) throws IOException {
        List<do_> lines = new ArrayList<>();
        String previousLine = null;
        do_ line = null;
        String row;
        while ((row = tsv.readLine()) != null) {
            String[] columns = row.split("\t", -1);
            if (columns.length < 12 || !"5".equals(columns[0]) || columns[11].trim().isEmpty()) {
                continue;
            }
            String lineKey = columns[2] + "/" + columns[3] + "/" + columns[4];
            if (lineKey.equals(previousLine)) {
                line.f += " " + columns[11];
                continue;
            }
            int block = Integer.parseInt(columns[2]);
            line = new do_(columns[11], block, line != null && line.k == block ? line.l + 1 : 1);
            lines.add(line);
            previousLine = lineKey;
        }
        return lines;
    }
}
